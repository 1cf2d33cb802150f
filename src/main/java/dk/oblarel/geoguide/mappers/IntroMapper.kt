/*
 * Reads an intro page's heading, description and order, plus optional icon and background image
 * references, from a cursor row; each NULL integer stays null rather than 0.
 */
package dk.oblarel.geoguide.mappers

import android.database.Cursor

import dk.oblarel.geoguide.models.Intro

class IntroMapper : BaseCursorMapper<Intro>() {
    override fun fromResult(cursor: Cursor): Intro {
        val intro = Intro()

        intro.heading = cursor.toString("Heading")
        intro.description = cursor.toString("Description")
        intro.sortIndex = cursor.toIntOrNull("SortIndex")
        intro.iconImageId = cursor.toIntOrNull("IconImageId")
        intro.backgroundImageId = cursor.toIntOrNull("BackgroundImageId")

        return intro
    }
}
