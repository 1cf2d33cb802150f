/*
 * Builds a PoiThemeImage from a cursor row. The owning PoiThemeId is read as a required integer,
 * while the sort index and the image and video image ids are read as nullable integers.
 */
package dk.oblarel.geoguide.mappers

import android.database.Cursor

import dk.oblarel.geoguide.models.PoiThemeImage

class PoiThemeImageMapper : BaseCursorMapper<PoiThemeImage>() {
    public override fun fromResult(cursor : Cursor) : PoiThemeImage {
        val themeImg = PoiThemeImage()
        themeImg.poiThemeId = cursor.toInt("PoiThemeId")
        themeImg.text = cursor.toString("Text")
        themeImg.sortIndex = cursor.toIntOrNull("SortIndex")
        themeImg.imageId = cursor.toIntOrNull("ImageId")
        themeImg.videoImageId = cursor.toIntOrNull("VideoImageId")
        return themeImg
    }
}
