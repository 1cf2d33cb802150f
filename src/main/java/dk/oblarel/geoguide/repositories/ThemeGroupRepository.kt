/*
 * Loads theme groups and, after each load, attaches to each group the themes whose themeGroupId
 * matches its id. All themes for the batch come from one getByThemeGroupIds call and are then
 * split per group in memory.
 */
package dk.oblarel.geoguide.repositories

import android.content.Context
import dk.oblarel.geoguide.mappers.ThemeGroupMapper
import dk.oblarel.geoguide.models.ThemeGroup

class ThemeGroupRepository(context: Context) : BaseRepository<ThemeGroup>(context, ThemeGroupMapper()) {
    override val tableName = "ThemeGroup"

    private val themeRepository = ThemeRepository(context)

    override fun onResults(result: List<ThemeGroup>) {
        val ids = result.map { themeGroup -> themeGroup.id }
        val themes = themeRepository.getByThemeGroupIds(ids)

        result.forEach {
            it.themes = themes.filter { t -> t.themeGroupId == it.id}.toMutableList()
        }

    }
}
