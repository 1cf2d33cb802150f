/*
 * Shows a dialog where the user picks a map display type and which offline maps are active, and
 * saves both only when OK is pressed. The maps are loaded from the repository, and the ids already
 * flagged selected seed a local list. Adapter events for download, remove, select and deselect
 * change the map objects and that list, then refresh the recycler view. OK writes the list and the
 * radio choice to storage, sends two local broadcasts and dismisses the dialog.
 */
package dk.oblarel.geoguide.dialogs

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioGroup

import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import dk.oblarel.geoguide.R
import dk.oblarel.geoguide.adapters.OfflineMapSelectableAdapter
import dk.oblarel.geoguide.repositories.MapRepository
import dk.oblarel.geoguide.utilities.MapType
import dk.oblarel.geoguide.utilities.OfflineMapManager
import dk.oblarel.geoguide.utilities.StringConstants
import dk.oblarel.geoguide.utilities.UserPreferences

class MapSettingsDialog : DialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_map_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val maps = MapRepository(requireContext()).getAll()

        // Seeding from the stored flags means pressing OK without changes keeps the earlier
        // selection.
        val selectedMapIds = maps.filter { it.selected }.map { it.id }.toMutableList()

        val adapter = OfflineMapSelectableAdapter(requireContext(), maps)

        val mapType = UserPreferences.getPreferredMapType(requireContext())
        // The when covers every MapType value, so a radio button is always checked on open.
        requireView().findViewById<RadioGroup>(R.id.mapTypeRadioGroup).check(
            when (mapType) {
                MapType.HYBRID -> R.id.hybrid
                MapType.SATELLITE -> R.id.satellite
                MapType.STANDARD -> R.id.standard
            }
        )

        // The block runs only after the download finishes, so the row shows as downloaded only at
        // that point.
        adapter.onMapDownloadClick.subscribe { map ->
            OfflineMapManager.downloadMap(requireContext(), map, this.parentFragmentManager) {
                map.downloaded = true
                requireView().findViewById<RecyclerView>(R.id.offlineMapsRecyclerView)
                    .adapter?.notifyDataSetChanged()
            }
        }

        // Removing a map also drops it from the selection, so a deleted map is not saved as
        // selected on OK.
        adapter.onMapRemoveClick.subscribe { map ->
            OfflineMapManager.removeMap(requireContext(), map) {
                map.downloaded = false
                map.selected = false
                selectedMapIds.remove(map.id)
                requireView().findViewById<RecyclerView>(R.id.offlineMapsRecyclerView)
                    .adapter?.notifyDataSetChanged()
            }
        }

        // A map that is not yet downloaded is downloaded first, and its id is added only in the
        // completion block. If that block never runs, the map stays out of the selection.
        adapter.onMapSelected.subscribe { map ->
            if (map.downloaded) {
                selectedMapIds.add(map.id)
            } else {
                OfflineMapManager.downloadMap(
                    requireContext(),
                    map,
                    this.parentFragmentManager
                ) {
                    selectedMapIds.add(map.id)
                    map.selected = true
                    map.downloaded = true
                    adapter.notifyDataSetChanged()
                }
            }
        }

        // Deselecting only edits the local list; nothing is saved until OK.
        adapter.onMapDeselected.subscribe { map ->
            selectedMapIds.remove(map.id)
        }

        val offlineMapsRecyclerView = requireView().findViewById<RecyclerView>(R.id.offlineMapsRecyclerView)
        offlineMapsRecyclerView.adapter = adapter

        requireView().findViewById<Button>(R.id.okButton).setOnClickListener {
            OfflineMapManager.setSelectedMapIds(requireContext(), selectedMapIds)

            // If the checked id is anything other than hybrid or satellite, including no
            // selection, STANDARD is used.
            val mapType = when (requireView().findViewById<RadioGroup>(R.id.mapTypeRadioGroup).checkedRadioButtonId) {
                R.id.hybrid ->
                    MapType.HYBRID
                R.id.satellite ->
                    MapType.SATELLITE
                else ->
                    MapType.STANDARD
            }
            UserPreferences.setPreferredMapType(requireContext(), mapType)

            // Both broadcasts are sent after the selection and the map type have been stored.
            sendBroadcast(StringConstants.OfflineMapSelectIntent)
            sendBroadcast(StringConstants.MapTypeSelectedIntent)

            dismiss()
        }
    }

    /**
     * The intent carries only the action name and no extras. LocalBroadcastManager delivers it
     * inside this app only.
     */
    private fun sendBroadcast(intentName: String) {
        val intent = Intent(intentName)
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
    }
}
