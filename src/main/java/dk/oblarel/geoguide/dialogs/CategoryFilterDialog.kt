/*
 * Shows a dialog where the user ticks themes, listed as an expandable list of theme groups
 * followed by ungrouped themes. The selection list is restored in onCreate before the adapter is
 * built, so the adapter and the OK button hold the same list object. Pressing OK stores the
 * selection through ThemeSelectionHelper, sends a local broadcast with the ids, and closes the
 * dialog.
 */
package dk.oblarel.geoguide.dialogs

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ExpandableListView
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import dk.oblarel.geoguide.R
import dk.oblarel.geoguide.adapters.CategoryFilterAdapter
import dk.oblarel.geoguide.models.Theme
import dk.oblarel.geoguide.models.ThemeGroup
import dk.oblarel.geoguide.repositories.ThemeGroupRepository
import dk.oblarel.geoguide.repositories.ThemeRepository
import dk.oblarel.geoguide.services.BinaryService
import dk.oblarel.geoguide.utilities.StringConstants
import dk.oblarel.geoguide.utilities.ThemeSelectionHelper

/**
 * The default selection is for the system, which recreates the dialog without arguments; the
 * selection being edited is then restored from the saved state.
 */
class CategoryFilterDialog(
    private var selectedThemes: MutableList<Int> = mutableListOf()
) : DialogFragment() {
    /**
     * Built in onCreate rather than onViewCreated, so it exists before the view and is handed the
     * current selection list.
     */
    private lateinit var categoryFilterAdapter: CategoryFilterAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before the adapter is created; otherwise the adapter would keep the empty
        // default list instead of the restored one.
        savedInstanceState?.getIntegerArrayList("selectedThemes")?.let { selectedThemes = it }
        val groups = getGroups()
        categoryFilterAdapter = CategoryFilterAdapter(requireContext(), selectedThemes, groups)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.dialog_category_filter, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ExpandableListView>(R.id.listView).setAdapter(categoryFilterAdapter)
        // Each branch returns the Boolean result of collapseGroup or expandGroup, and that value
        // becomes the listener's return value; a true result tells the list the click was handled.
        requireView().findViewById<ExpandableListView>(R.id.listView).setOnGroupClickListener { parent, _, groupPosition, _ ->
            if (parent.isGroupExpanded(groupPosition)) {
                parent.collapseGroup(groupPosition)
            } else {
                parent.expandGroup(groupPosition, true)
            }
        }

        requireView().findViewById<Button>(R.id.okButton).setOnClickListener {
            // The selection is stored before the broadcast goes out, and the dialog is dismissed
            // last.
            ThemeSelectionHelper.setThemesSelected(selectedThemes)
            sendBroadcast()
            dismiss()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The list is copied into an ArrayList because the Bundle only accepts that type.
        outState.putIntegerArrayList("selectedThemes", ArrayList(selectedThemes))
    }

    private fun sendBroadcast() {
        val intent = Intent(StringConstants.ThemeIntentFilter)
        intent.putIntegerArrayListExtra(StringConstants.ThemeIntentFilterIds, ArrayList(selectedThemes))
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
    }

    /**
     * Real groups come first and ungrouped themes after them, so the adapter's group positions
     * follow this order.
     */
    private fun getGroups(): List<Pair<ThemeGroup, List<Theme>>> {
        val groups = ArrayList<Pair<ThemeGroup, List<Theme>>>()
        val themeGroupRepository = ThemeGroupRepository(requireContext())
        val themeRepository = ThemeRepository(requireContext())

        groups.addAll(themeGroupRepository.getAll().map {
            Pair(it, it.themes)
        })
        groups.addAll(convertToGroups(themeRepository.getNonGroupedThemes()))

        return groups
    }

    // Wraps each ungrouped theme in a childless group of its own
    private fun convertToGroups(themes: List<Theme>): List<Pair<ThemeGroup, List<Theme>>> {
        return themes.map {
            val group = ThemeGroup()
            // The stand-alone group reuses the theme's id and name.
            group.id = it.id
            group.name = it.name
            group.themes = emptyList()
            // A new BinaryService is created for each theme, and the tag holds the file path or
            // URL of that theme's hidden icon image.
            group.tag = BinaryService(requireContext()).getFilePathOrUrl(it.hiddenIconImageId)
            Pair(group, emptyList())
        }
    }
}
