/*
 * Base for the app's screens: subclasses set the toolbar flags and title, and onViewCreated then
 * finds an optional toolbar in the layout and wires its title, back, share, category, lock-pattern
 * and background-image views from them. Navigation pushes and pops through MainActivity's fragment
 * navigation controller, so the host must be that activity. Share text comes from the overridable
 * getShareMessage, and sort choices from the bottom sheet come back through onSortBySelected.
 * Theme selections are reloaded on each view creation into a list shared by all instances and
 * handed to the category filter dialog.
 */
package dk.oblarel.geoguide.fragments

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ncapdevi.fragnav.FragNavTransactionOptions
import com.squareup.picasso.Picasso

import dk.oblarel.geoguide.MainActivity
import dk.oblarel.geoguide.R
import dk.oblarel.geoguide.dialogs.CategoryFilterDialog
import dk.oblarel.geoguide.dialogs.LockPatternDialog
import dk.oblarel.geoguide.enums.SortBy
import dk.oblarel.geoguide.services.BinaryService
import dk.oblarel.geoguide.services.EnvironmentService
import dk.oblarel.geoguide.utilities.Sharer
import dk.oblarel.geoguide.utilities.ThemeSelectionHelper

import io.reactivex.disposables.CompositeDisposable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

abstract class BaseFragment : Fragment() {
    /**
     * clear() disposes every held subscription in onDestroy, and the container can still take new
     * ones afterwards.
     */
    var disposables = CompositeDisposable()

    /**
     * Work launched here runs on the IO dispatcher, off the main thread.
     */
    val mScope = CoroutineScope(Dispatchers.IO)

    /**
     * These flags and toolbarTitleText are read once in setupToolbar, so subclasses must set them
     * before onViewCreated; later changes don't update the toolbar.
     */
    var backButtonEnabled = false
    var shareButtonEnabled = false
    var lockPatternButtonEnabled = false
    var showCategoriesButton = false
    var toolbarTitleText = ""

    companion object {
        /**
         * Shared by all fragment instances and overwritten on each onViewCreated.
         */
        private var selectedThemes: MutableList<Int> = mutableListOf()
    }

    /**
     * Subscriptions held in disposables end with the fragment.
     */
    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Layouts without a toolbar skip all toolbar, share, category, lock and background-image
        // setup.
        view.findViewById<Toolbar?>(R.id.toolbar)?.let {
            setupToolbar(it, view)
        }

        // The category click handler reads this list when clicked, so it gets the themes loaded by
        // the latest onViewCreated of any fragment.
        selectedThemes = ThemeSelectionHelper.getThemesSelected(requireContext()).toMutableList()
    }

    fun goToFragment(fragment: Fragment, tag: String) {
        // allowStateLoss lets the push go through even after the activity has saved its state.
        val transactionOptions = FragNavTransactionOptions
            .newBuilder()
            .allowStateLoss(true)
            .transition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)

        (this.activity as MainActivity).fragmentNavigationController.pushFragment(fragment, transactionOptions.build())
    }

    private fun setupToolbar(toolbar: Toolbar, view: View) {
        // The toolbar's own title is blanked and hidden, so toolbarTitleText is shown only through
        // the custom title view.
        toolbar.title = ""
        view.findViewById<TextView?>(R.id.toolbarTitleTextView)?.let {
            it.text = toolbarTitleText
        }
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        (activity as AppCompatActivity).supportActionBar?.setDisplayShowTitleEnabled(false)
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(backButtonEnabled)
        // The navigation icon is shown only when backButtonEnabled, and tapping it pops the top
        // fragment.
        toolbar.setNavigationOnClickListener { popFragment() }

        // The message is fetched once here; the button shows only when it is non-empty, which is
        // what the !! in the click handler relies on.
        val shareMessage = getShareMessage()
        view.findViewById<ImageView?>(R.id.shareButton)?.let {
            it.visibility =
                if (shareButtonEnabled && shareMessage != null && shareMessage.isNotEmpty()) View.VISIBLE else View.GONE
            it.setOnClickListener {
                Sharer.share(requireContext(), shareMessage!!)
            }
        }

        view.findViewById<TextView?>(R.id.categoriesTextView)?.let {
            it.visibility =
                if (showCategoriesButton) View.VISIBLE else View.GONE
            it.setOnClickListener {
                CategoryFilterDialog(selectedThemes)
                    .show(parentFragmentManager, "CategoryFilterDialog")
            }
        }

        (view.findViewById<ImageView?>(R.id.lockScreenButton))?.let {
            it.visibility =
                if (lockPatternButtonEnabled) View.VISIBLE else View.GONE
            it.setOnClickListener {
                // The dialog hands back a fragment, which is pushed onto the navigation stack.
                LockPatternDialog { fragment ->
                    goToFragment(fragment, "LockPatternFragment")
                }.show(parentFragmentManager, "LockPatternDialog")
            }
        }

        view.findViewById<ImageView?>(R.id.backgroundImage)?.let {
            val filePathOrUrl = EnvironmentService.getAppBarImagePath(requireContext())
            // Because let is inline, this return leaves setupToolbar itself, so this block has to
            // stay last.
            if (filePathOrUrl == "") return

            // Key is always non-positive: hashCode 12345 and -12345 both give -12345;
            // Int.MIN_VALUE stays Int.MIN_VALUE, because abs and the negation both overflow.
            val hash = Math.abs(filePathOrUrl.hashCode()) * -1
            // When no path or URL is found, no image load is started.
            val imagePath = BinaryService(requireContext()).getFilePathOrUrl(hash) ?: return

            // fit() waits for the view to be measured, then centerCrop scales the image to fill
            // it.
            Picasso
                .get()
                .load(imagePath)
                .placeholder(R.drawable.placeholder_image)
                .fit()
                .centerCrop()
                .into(it)
        }
    }

    /**
     * Returning null keeps the share button hidden; subclasses override to enable sharing.
     */
    open fun getShareMessage(): String? {
        return null
    }

    private fun popFragment() {
        // Any exception from the activity cast or the pop is swallowed, so a failed back press
        // does nothing.
        try {
            val transactionOptions = FragNavTransactionOptions
                .newBuilder()
                .allowStateLoss(true)
                .transition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)

            (activity as MainActivity).fragmentNavigationController.popFragment(transactionOptions.build())
        } catch (ex: Exception) {
        }
    }

    /**
     * No-op by default; subclasses override it to act on the chosen order.
     */
    open fun onSortBySelected(sortBy: SortBy) {

    }

    /**
     * The best-match row shows only when showBestMatch is true; every choice dismisses the dialog
     * after notifying.
     */
    fun showSortByBottomSheetDialog(showBestMatch: Boolean = false) {
        try {
            val view = requireActivity().layoutInflater.inflate(
                R.layout.dialog_sort_by_bottom_sheet,
                null
            )
            val dialog = BottomSheetDialog(requireContext())
            dialog.setContentView(view)
            dialog.show()

            // Cancel closes the sheet without calling onSortBySelected.
            view.findViewById<LinearLayout>(R.id.cancel).setOnClickListener {
                dialog.dismiss()
            }

            val sortByBestMatchLayout = view.findViewById<LinearLayout>(R.id.sort_by_best_match)
            // The best-match row is hidden unless the caller passes true.
            sortByBestMatchLayout.visibility = if (showBestMatch) View.VISIBLE else View.GONE
            sortByBestMatchLayout.setOnClickListener {
                onSortBySelected(SortBy.BestMatch)
                dialog.dismiss()
            }

            view.findViewById<LinearLayout>(R.id.sort_by_closest_to_me)
                .setOnClickListener {
                    onSortBySelected(SortBy.ClosestToMe)
                    dialog.dismiss()
                }

            view.findViewById<LinearLayout>(R.id.sort_by_alphabetical)
                .setOnClickListener {
                    onSortBySelected(SortBy.Alphabetical)
                    dialog.dismiss()
                }


            // Clear the sheet's default background
            dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)!!.background = null
        } catch (e: Exception) {
            // A failure after show() leaves the sheet open, possibly with some click handlers not
            // yet attached.
            e.printStackTrace()
        }
    }
}
