/*
 * Expands shorthand colors before Color.parseColor, e.g. "#f0a" becomes "#ff00aa"; other lengths
 * pass straight through.
 */
package dk.oblarel.geoguide.extensions

import android.graphics.Color

fun String.parseColor(): Int {
    if (this.length != 4) return Color.parseColor(this)

    return Color.parseColor("#"+substring(1, 2).repeat(2)+substring(2, 3).repeat(2)+substring(3, 4).repeat(2))
}
