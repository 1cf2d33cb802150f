/*
 * Reads routes from the Route table and fills in their related data after each load: themes, POI
 * ids, images, parts and starting points. Each of these is fetched only when its flag in options
 * is set. Related rows are fetched once per batch by route id and then handed out to the matching
 * route, so one query serves the whole batch rather than one query per route. Search, favourite
 * and theme lookups all go through getAll with a WHERE clause.
 */
package dk.oblarel.geoguide.repositories

import android.content.Context
import dk.oblarel.geoguide.enums.SortBy
import dk.oblarel.geoguide.mappers.RouteMapper
import dk.oblarel.geoguide.models.Route
import dk.oblarel.geoguide.models.RouteRepositoryOptions
import java.util.Locale

class RouteRepository(context: Context, private val options: RouteRepositoryOptions = RouteRepositoryOptions()) :
    BaseRepository<Route>(context, RouteMapper()) {

    override val tableName = "Route"

    private val routeThemeRepository = RouteThemeRepository(context)
    private val themeRepository = ThemeRepository(context)
    private val poiRouteRepository = PoiRouteRepository(context)
    private val routeBinaryRepository = RouteBinaryRepository(context)
    private val routePartRepository = RoutePartRepository(context)
    private val startPointRepository = RouteStartPointRepository(context)

    /**
     * For route ids [3, 4], links (3,7) and (4,8) load themes 7 and 8. Route 3 then keeps only
     * theme 7, because each route filters the batch lists by its own id.
     */
    override fun onResults(result: List<Route>) {
        val ids = result.map { route -> route.id }

        val routeThemes =
            if (options.loadThemes) routeThemeRepository.getByRouteIds(ids) else mutableListOf()
        val themes =
            themeRepository.getByIds(routeThemes
                .mapNotNull { it.themeId })
        val pois = if (options.loadPois) poiRouteRepository.getByRouteIds(ids) else mutableListOf()
        val images = if (options.loadImages) routeBinaryRepository.getByRouteIds(ids) else mutableListOf()
        val parts = if (options.loadParts) routePartRepository.getByRouteIds(ids) else mutableListOf()
        val startingPoints = if (options.loadStartingPoints) startPointRepository.getByRouteIds(ids) else mutableListOf()

        result.forEach {
            it.themes =
                themes.filter { t -> t.id in routeThemes.filter { rt -> rt.routeId == it.id }
                    .map { rt -> rt.themeId } }.toMutableList()

            // Null names are dropped, and with no themes the list is empty rather than null.
            it.categoryNames = it.themes?.mapNotNull { t -> t.name }?.toMutableList() ?: mutableListOf()

            it.poiIds = pois.filter { rp -> rp.routeId == it.id }
                .mapNotNull { rp -> rp.poiId }.toMutableList()

            it.images = images.filter { img -> img.routeId == it.id }.toMutableList()
            it.routeParts = parts.filter { part -> part.routeId == it.id }.toMutableList()
            it.startingPoints =
                startingPoints.filter { start -> start.routeId == it.id }.toMutableList()

            // The primary theme is the first one with the lowest sort index
            val primaryTheme = it.themes?.minByOrNull { t -> t.sortIndex ?: 0 }

            // A null sortIndex counts as 0, so among themes with sortIndex 2, null and 1 the null
            // one is picked. With no themes, both fields below become null.
            it.primaryThemeName = primaryTheme?.name
            it.primaryThemeImageId = primaryTheme?.hiddenIconImageId
        }

    }

    /**
     * Empty text returns no routes without running a query. Otherwise the lowercased text, for
     * example "Kirk" becoming "%kirk%", is matched as a substring of Name or Description,
     * returning at most 50 rows.
     */
    fun search(text: String, sortBy: SortBy): List<Route> {
        if (text == "") {
            return mutableListOf()
        }

        val searchText = "%${text.lowercase(Locale.getDefault())}%"
        return getAll("WHERE LOWER(Name) LIKE ? OR LOWER(Description) LIKE ?" +
                " ORDER BY ${ when (sortBy) {
                    SortBy.ClosestToMe -> "Distance"
                    SortBy.Alphabetical -> "Name"
                    SortBy.BestMatch -> "Id"
        }} LIMIT 50",
            arrayOf(searchText, searchText))
    }

    fun getRecommended() : List<Route> {
        return getAll("WHERE Favourite = 1 LIMIT 10")
    }

    fun getByThemeId(id: Int) : List<Route> {
        return getByThemeIds(mutableListOf(id))
    }

    fun getByThemeIds(ids: List<Int>) : List<Route> {
        if (ids.isEmpty()) {
            return mutableListOf()
        }

        return getAll("WHERE Id IN (SELECT RouteId FROM RouteTheme WHERE ThemeId IN (" +
                ids.joinToString() +
                ") )")
    }

}
