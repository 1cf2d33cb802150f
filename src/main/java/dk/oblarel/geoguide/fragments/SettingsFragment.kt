/*
 * Builds the settings screen, where the user chooses between online and downloaded content, frees
 * stored content and manages offline maps. Each radio button asks for confirmation in a yes/no
 * dialog, then deletes or downloads binaries through BinaryService and saves the new mode in
 * UserPreferences. Binary downloads report progress to a non-cancelable ProgressDialog. The
 * mPaused and mDownloadFinished flags hold back dialog updates between onPause and onResume. Maps
 * from MapRepository feed an OfflineMapAdapter, whose click streams call OfflineMapManager, and
 * those subscriptions are kept in disposables.
 */
package dk.oblarel.geoguide.fragments

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.recyclerview.widget.RecyclerView
import dk.oblarel.geoguide.R
import dk.oblarel.geoguide.adapters.OfflineMapAdapter
import dk.oblarel.geoguide.dialogs.ProgressDialog
import dk.oblarel.geoguide.enums.ContentMode
import dk.oblarel.geoguide.repositories.BinaryRepository
import dk.oblarel.geoguide.repositories.MapRepository
import dk.oblarel.geoguide.services.BinaryService
import dk.oblarel.geoguide.utilities.OfflineMapManager
import dk.oblarel.geoguide.utilities.UserPreferences

class SettingsFragment : BaseFragment() {

    private var progressDialog: ProgressDialog? = null
    private lateinit var binaryService: BinaryService

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        backButtonEnabled = true
        toolbarTitleText = getString(R.string.settings)
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = requireContext()
        binaryService = BinaryService(context)
        // A download's dialog that is still shown when the view is made again is kept.
        progressDialog = childFragmentManager.findFragmentByTag("SettingsProgressDialog") as? ProgressDialog ?: ProgressDialog()
        // Non-cancelable, so the user cannot close the dialog while a download is still running.
        progressDialog?.isCancelable = false

        val contentMode = UserPreferences.getContentMode(requireContext())
        val btnOnline = view.findViewById<AppCompatRadioButton>(R.id.btnOnline)
        btnOnline.isChecked = contentMode == ContentMode.Online
        val btnDownload = view.findViewById<AppCompatRadioButton>(R.id.btnDownload)
        btnDownload.isChecked = contentMode == ContentMode.Download

        btnOnline.setOnClickListener {
            // The mode only changes while the other button is still checked. Yes clears the other
            // button and stores the new mode, while No clears this button again. Closing the
            // dialog with back or an outside tap runs neither branch.
            if (btnDownload.isChecked) {
                showYesNoDialog(getString(R.string.free_up_space), R.string.remove_content, {
                    deleteBinaries()
                    btnDownload.isChecked = false
                    UserPreferences.setContentMode(requireContext(), ContentMode.Online)
                }, {
                    btnOnline.isChecked = false
                })
            }
        }

        btnDownload.setOnClickListener {
            if (btnOnline.isChecked) {
                showYesNoDialog(getString(R.string.download_content_title), R.string.downloading_content, {
                    downloadBinaries()
                    btnOnline.isChecked = false
                    UserPreferences.setContentMode(requireContext(), ContentMode.Download)
                }, {
                    btnDownload.isChecked = false
                })
            }
        }

        val freeUpSpaceLabel = view.findViewById<TextView>(R.id.freeUpSpace)
        freeUpSpaceLabel.setOnClickListener {
            showYesNoDialog(getString(R.string.free_up_space), R.string.remove_content, {
                // Unlike switching to online, this keeps the stored content mode as it is.
                binaryService.deleteAll()
                showDoneDialog(R.string.content_removed)
            }, {
                // Nothing happens on no
            })
        }

        val offlineMapRepository = MapRepository(requireContext())
        // The list is read once each time the view is created, so it does not track changes made
        // elsewhere.
        val mapList = offlineMapRepository.getAll()

        val mapAdapter = OfflineMapAdapter(requireContext(), mapList)
        disposables.add(
            mapAdapter.onMapDownloadClick.subscribe { selectedMap ->
                OfflineMapManager.downloadMap(requireContext(), selectedMap, childFragmentManager) {
                    // The downloaded flag is set on the shared map object before the whole list is
                    // redrawn.
                    selectedMap.downloaded = true
                    mapAdapter.notifyDataSetChanged()
                }
            }
        )

        disposables.add(
            mapAdapter.onMapRemoveClick.subscribe { selectedMap ->
                OfflineMapManager.removeMap(requireContext(), selectedMap) {
                    selectedMap.downloaded = false
                    // Removing a map also clears its selection, so a removed map is never left
                    // marked as selected.
                    selectedMap.selected = false
                    mapAdapter.notifyDataSetChanged()
                }
            }
        )

        // Display the maps
        val mapRecyclerView = view.findViewById<RecyclerView>(R.id.offlineMapsRecyclerView)
        mapRecyclerView.adapter = mapAdapter
    }

    /**
     * Set between onPause and onResume; download callbacks check it before touching the progress
     * dialog. A download that finishes meanwhile has its dialog dismissed on resume.
     */
    private var mPaused = false
    /**
     * Set when every binary finishes while the fragment is paused, so that onResume can dismiss
     * the dialog then.
     */
    private var mDownloadFinished = false

    override fun onPause() {
        super.onPause()
        mPaused = true
    }

    override fun onResume() {
        super.onResume()
        mPaused = false
        if (mDownloadFinished) {
            // Cleared before dismissing, so a later resume does not dismiss the dialog a second
            // time.
            mDownloadFinished = false
            progressDialog?.dismiss()
        }
    }

    fun deleteBinaries() {
        // Only deletes the files; the caller stores the content mode.
        binaryService.deleteAll()
    }

    fun downloadBinaries() {
        val binaryRepository = BinaryRepository(requireContext())
        val binaries = binaryRepository.getAll()
        var downloadedCount = 0f

        // The tag matches the lookup in onViewCreated, which lets a recreated view reuse this
        // dialog.
        progressDialog!!.show(childFragmentManager, "SettingsProgressDialog")
        // downloadedCount is a Float, so the division below is not integer division. For example,
        // 3 of 8 gives 37.5, which is truncated to 37. With no binaries, the per-binary callback
        // does not run, so the division never sees a zero size.
        binaryService.download(binaries = binaries, onBinaryDownloaded = {
            // Called once per downloaded binary
            downloadedCount += 1
            val percent = (((downloadedCount / binaries.size) * 100f)).toInt()
            if (!mPaused) {
                // Updates that arrive while paused are dropped; the next update after resume shows
                // the current percent.
                progressDialog?.setProgress(percent, getString(R.string.downloading_content))
            }
        }, onBinariesDownloaded = {
            // Called when all files are downloaded
            if (!mPaused) progressDialog?.dismiss() else mDownloadFinished = true
        })
    }

    /**
     * Each button dismisses the dialog and then runs its callback, and only one of the two
     * callbacks can run.
     */
    fun showYesNoDialog(title: String, messageId: Int, onYesSelected: () -> Unit, onNoSelected: () -> Unit) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(title)
            .setMessage(messageId)
            .setCancelable(true)
            .setPositiveButton(getString(R.string.yes)) { dialog, _ ->
                dialog.dismiss()
                onYesSelected()
            }
            .setNegativeButton(getString(R.string.no)) { dialog, _ ->
                dialog.dismiss()
                onNoSelected()
            }
            .show()
    }

    /**
     * A message with a single close button and no callback, used to confirm that content was
     * removed.
     */
    fun showDoneDialog(messageId: Int) {
        val builder = AlertDialog.Builder(context)
        builder
            .setMessage(messageId)
            .setCancelable(true)
            .setPositiveButton(getString(R.string.close)) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }
}
