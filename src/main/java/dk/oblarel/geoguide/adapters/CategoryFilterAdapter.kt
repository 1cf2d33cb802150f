/*
 * Drives an expandable checklist: each group is a ThemeGroup header and its children are that
 * group's Theme entries. Both kinds of checkbox add or remove ids in the caller's selectedThemes
 * list, which is shared by reference, so the caller reads the final selection straight from it. A
 * group with themes stands for all of their ids and shows an expand arrow. A group without themes
 * stands for its own id and shows its tag loaded as an icon. Group checkboxes are worked out from
 * selectedThemes on each bind rather than stored.
 */
package dk.oblarel.geoguide.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso

import dk.oblarel.geoguide.R
import dk.oblarel.geoguide.models.Theme
import dk.oblarel.geoguide.models.ThemeGroup
import dk.oblarel.geoguide.services.BinaryService

class CategoryFilterAdapter(
    private val context: Context,
    private val selectedThemes: MutableList<Int>,
    private val groups: List<Pair<ThemeGroup, List<Theme>>>,
) : BaseExpandableListAdapter() {

    override fun getGroupCount(): Int {
        return groups.count()
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return groups[groupPosition].second.count()
    }

    override fun getGroup(groupPosition: Int): Any {
        return groups[groupPosition]
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return groups[groupPosition].second[childPosition]
    }

    /**
     * Ids are plain positions and hasStableIds reports false, so the list view cannot keep row
     * identity across data changes.
     */
    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?,
    ): View {
        val (group, groupThemes) = groups[groupPosition]
        val view: View

        if (convertView == null) {
            val layoutInflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = layoutInflater.inflate(
                R.layout.cell_category_filter_parent,
                parent,
                false
            )
        } else {
            view = convertView
        }

        val textView = view.findViewById<TextView>(R.id.categoryName)
        textView.text = group.name

        // The arrow and the icon never show together: the arrow appears only when the group has
        // themes, the icon only when it has none.
        val downSelectorView = view.findViewById<ImageView>(R.id.iconDown)
        downSelectorView.visibility = if (groupThemes.any()) View.VISIBLE else View.GONE

        val iconView = view.findViewById<ImageView>(R.id.icon)
        iconView.visibility = if (groupThemes.any()) View.GONE else View.VISIBLE
        if (!groupThemes.any()) {
            // The tag is handed straight to Picasso as the load target, unlike child icons, which
            // go through BinaryService.
            val url = group.tag
            // Cleared first, so a recycled row never shows the previous group's icon.
            iconView.setImageDrawable(null)
            Picasso.get()
                .load(url)
                .noPlaceholder()
                .into(iconView)
        }

        val checkBox = view.findViewById<CheckBox>(R.id.checkbox)

        checkBox.isChecked = getIfGroupShouldBeChecked(group, groupThemes)

        // Checking a group with themes adds all of their ids, and unchecking it removes every
        // occurrence of them; a group without themes adds or removes its own id.
        // notifyDataSetChanged then rebinds the rows so the child checkboxes follow.
        checkBox.setOnClickListener { clickedView ->
            val groupsCategoryIds = groupThemes.map { it.id }

            if ((clickedView as CompoundButton).isChecked) {
                if (groupsCategoryIds.any()) {
                    selectedThemes.addAll(groupsCategoryIds)
                } else {
                    selectedThemes.add(group.id)
                }
            } else {
                if (groupsCategoryIds.any()) {
                    selectedThemes.removeAll { id -> groupsCategoryIds.contains(id) }
                } else {
                    selectedThemes.remove(group.id)
                }
            }

            notifyDataSetChanged()
        }

        return view
    }

    /**
     * With themes 4 and 7, a selection of [4] gives false and [4, 7, 9] gives true. A group with
     * no themes and id 3 is checked when 3 is selected. An empty selection always gives false.
     */
    private fun getIfGroupShouldBeChecked(
        group: ThemeGroup,
        groupThemes: List<Theme>,
    ): Boolean {
        if (selectedThemes.isEmpty()) return false

        if (groupThemes.isEmpty() && selectedThemes.contains(group.id)) return true

        val groupsCategoryIds = groupThemes.map { it.id }

        // This is reached only by a group with no themes whose id is not selected, so that group
        // shows unchecked.
        if (groupsCategoryIds.isEmpty()) return false

        return selectedThemes.containsAll(groupsCategoryIds)
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?,
    ): View {
        var view = convertView
        if (view == null) {
            val layoutInflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = layoutInflater.inflate(R.layout.cell_category_filter_child, parent, false)
        }

        val theme = groups[groupPosition].second[childPosition]

        val textView = view!!.findViewById<TextView>(R.id.categoryName)
        textView.text = theme.name

        val iconView = view.findViewById<ImageView>(R.id.icon)
        // Cleared first, so a recycled row never shows the previous theme's icon.
        iconView.setImageDrawable(null)
        Picasso.get()
            .load(BinaryService(context).getFilePathOrUrl(theme.hiddenIconImageId))
            .noPlaceholder()
            .into(iconView)

        val checkBox = view.findViewById<CheckBox>(R.id.checkbox)
        checkBox.isChecked = selectedThemes.contains(theme.id)
        // Only this id changes, every copy of it on uncheck, as checking the group may have added
        // it again. The group checkbox is recomputed from selectedThemes when its row is next
        // bound.
        checkBox.setOnClickListener {
            if ((it as CompoundButton).isChecked) {
                selectedThemes.add(theme.id)
            } else {
                selectedThemes.removeAll { id -> id == theme.id }
            }
        }
        return view
    }

    /**
     * Returning false keeps the list view from treating child rows as selectable, so state changes
     * come only through the checkbox listeners.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return false
    }
}
