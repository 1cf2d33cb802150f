/*
 * Builds a bottom-sheet legend with one table row per map area, showing the area's border colour,
 * a half-transparent fill colour and its name. Areas arrive through the constructor, and the
 * default empty list yields an empty table.
 */
package dk.oblarel.geoguide.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TableLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import dk.oblarel.geoguide.R
import dk.oblarel.geoguide.extensions.parseColor
import dk.oblarel.geoguide.models.MapArea

import kotlin.math.roundToLong

class MapLegendDialog(private val areas: List<MapArea> = emptyList()) : BottomSheetDialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_map_legend, container, false)

        val tableLayout = view.findViewById<TableLayout>(R.id.legendTable)

        for (area in areas) {
            setupCell(inflater, tableLayout, area)
        }

        return view;
    }

    private fun setupCell(inflater: LayoutInflater, tableLayout: TableLayout, area: MapArea) {
        val view = inflater.inflate(R.layout.table_row_map_legend, tableLayout, false)

        // A missing colour code leaves that colour view as the layout draws it.
        val borderColorCode = area.borderColorCode
        if (borderColorCode != null) {
            val borderColorView = view.findViewById<CardView>(R.id.boarderColorView)
            borderColorView.setCardBackgroundColor(borderColorCode.parseColor())
        }

        val fillColorCode = area.fillColorCode
        if (fillColorCode != null) {
            // Fill is shown at 50% opacity
            var alpha = (255 * 0.5f).roundToLong().toString(16)

            if (alpha.length == 1) {
                alpha = "0$alpha"
            }

            // The alpha goes right after the '#', so "#3366FF" becomes "#803366FF", an ARGB code.
            val colorCodeWithAlpha = fillColorCode.replace("#", "#$alpha")

            view.findViewById<View>(R.id.fillColorView).setBackgroundColor(colorCodeWithAlpha.parseColor())
        }

        // Each row is added in list order, so the legend follows the order of areas.
        view.findViewById<TextView>(R.id.textView).text = area.name

        tableLayout.addView(view)
    }
}
