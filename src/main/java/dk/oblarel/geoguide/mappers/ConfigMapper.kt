/*
 * Copies a name and value pair from a cursor row into a Config; either may be null, as the helper
 * returns String?.
 */
package dk.oblarel.geoguide.mappers

import android.database.Cursor

import dk.oblarel.geoguide.models.Config

class ConfigMapper : BaseCursorMapper<Config>() {
    override fun fromResult(cursor: Cursor): Config {
        val config = Config()

        config.value = cursor.toString("Value")
        config.name = cursor.toString("Name")

        return config
    }
}
