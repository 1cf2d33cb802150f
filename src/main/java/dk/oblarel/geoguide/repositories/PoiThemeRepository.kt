/*
 * Loads POI theme rows joined with their Theme rows, filtering by theme id or POI id through
 * getAll on top of the shared baseSelect.
 */
package dk.oblarel.geoguide.repositories

import android.content.Context
import dk.oblarel.geoguide.mappers.PoiThemeMapper
import dk.oblarel.geoguide.models.PoiTheme

/**
 * Repository used for managing the database entities of poi theme data
 */
class PoiThemeRepository(context: Context) : BaseRepository<PoiTheme>(context, PoiThemeMapper()) {

    override val tableName = "PoiTheme"

    /**
     * Qualified as pt.Id because the join also brings in t.Id, so a bare Id would be ambiguous;
     * yields null when no row matches.
     */
    override fun getById(id: Int): PoiTheme? {
        return getAll("WHERE pt.Id = $id").firstOrNull()
    }

    override fun getByIds(ids: List<Int>): List<PoiTheme> {
        if (ids.isEmpty()) {
            return emptyList()
        }
        return getAll("WHERE pt.Id IN (${ids.joinToString()})")
    }

    /**
     * Results come ordered by pt.SortIndex; ids [3, 7] become "IN (3, 7)".
     */
    fun getByPoiIds(ids: List<Int>): List<PoiTheme> {
        if (ids.isEmpty()) {
            return emptyList()
        }
        return getAll("WHERE pt.PoiId IN (${ids.joinToString()}) ORDER BY pt.SortIndex ASC")
    }

    /**
     * Theme's SortIndex is renamed ThemeSortIndex so it does not clash with pt.SortIndex.
     */
    override val baseSelect: String
        get() = """
            SELECT pt.Id, pt.PoiId, pt.Description, pt.ThemeId, pt.SortIndex, pt.ThemeImageId, pt.IsHTML,
                   t.Name, t.ToggleButtonEnabledImageId, t.ToggleButtonDisabledImageId, t.DefaultSelected,
                   t.StrokeColorId, t.IconImageId, t.SortIndex as ThemeSortIndex, t.MultipleIconImageId, 
                   t.HiddenIconImageId, t.Publish, t.HideInFilterMenu, t.ThemeGroupId
              FROM PoiTheme pt
              inner join Theme t on pt.ThemeId = t.Id
        """
}
