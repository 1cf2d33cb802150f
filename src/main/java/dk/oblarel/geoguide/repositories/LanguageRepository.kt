/*
 * Reads languages from the Language table.
 */
package dk.oblarel.geoguide.repositories

import android.content.Context

import dk.oblarel.geoguide.mappers.LanguageMapper
import dk.oblarel.geoguide.models.Language

class LanguageRepository(context: Context) :
    BaseRepository<Language>(context, LanguageMapper()) {
    override val tableName = "Language"

    fun getDefault(): Language? {
        // If several rows have DefaultLanguage = 1, the first one returned wins; if none do, the
        // result is null.
        return getAll("WHERE DefaultLanguage = 1").firstOrNull()
    }

}
