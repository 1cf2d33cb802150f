/*
 * Loads Poi rows and, as PoiRepositoryOptions allows, attaches facilities, theme links, a quiz and
 * derived theme fields. Each of these is fetched in one batch for all loaded POIs. Queries cover
 * text search, favourites, nearest places and theme filters. Several queries order by the stored
 * Distance column, which updateDistances writes back in batches.
 */
package dk.oblarel.geoguide.repositories

import android.content.Context
import dk.oblarel.geoguide.enums.SortBy
import dk.oblarel.geoguide.mappers.PoiMapper
import dk.oblarel.geoguide.models.Poi
import dk.oblarel.geoguide.models.PoiRepositoryOptions
import java.util.Locale

class PoiRepository(context: Context,
                     private val options: PoiRepositoryOptions = PoiRepositoryOptions(),
                    ) : BaseRepository<Poi>(context, PoiMapper()) {

    override val tableName = "Poi"
    private val poiFacilityRepository = PoiFacilityRepository(context)
    private val facilityRepository = FacilityRepository(context)
    private val poiThemeRepository = PoiThemeRepository(context)
    private val quizRepository = QuizRepository(context)

    override fun onResults(result: List<Poi>) {
        // Each related set is queried only when its option flag is set. Otherwise the empty list
        // leaves the POIs with no facilities or themes and a null quiz.
        val poiFacilities = if (options.loadFacilities) poiFacilityRepository.getByPoiIds(result.map { poi -> poi.id }) else emptyList()
        val facilities = if (options.loadFacilities) facilityRepository.getByPoiIds(result.map { poi -> poi.id }) else emptyList()
        val poiThemes = if (options.loadThemes) poiThemeRepository.getByPoiIds(result.map { poi -> poi.id }) else emptyList()
        val quizzes = if (options.loadQuizzes) quizRepository.getByPoiIds(result.map { poi -> poi.id }) else emptyList()

        result.forEach { poi ->
            val poiFacilitiesByPoi = poiFacilities.filter { pf -> pf.poiId ==  poi.id }

            // Facilities are matched through this POI's PoiFacility links. Their facility ids are
            // collected, and only facilities with those ids are kept.
            poi.facilities = facilities.filter { facility -> poiFacilitiesByPoi.map{ pf -> pf.facilityId }.contains(facility.id) }
            poi.poiThemes = poiThemes.filter { poiTheme -> poiTheme.poiId ==  poi.id }
            poi.quiz = quizzes.firstOrNull { quiz -> quiz.poiId == poi.id }

            // A null sortIndex counts as 0, so with sortIndexes null and 2 the null one becomes
            // primary. With no themes, primaryTheme is null and both theme fields are null.
            val primaryTheme = poi.poiThemes.minByOrNull { it.sortIndex ?: 0 }

            poi.primaryThemeName = primaryTheme?.theme?.name
            poi.primaryThemeImageId = primaryTheme?.theme?.hiddenIconImageId

            poi.categoryNames = poi.poiThemes.mapNotNull { it.theme?.name }
        }
    }

    fun search(text: String, sortBy: SortBy) : List<Poi>{
        if (text == "") return listOf()

        val lowerCaseText = text.lowercase(Locale.getDefault())
        // Text Beach becomes %beach%. That pattern is bound to both ? placeholders, so it matches
        // lower-cased POI names or facility names that contain it.
        val textPattern = "%${lowerCaseText}%"

        val sortColumn = when (sortBy) {
            SortBy.ClosestToMe -> "Distance"
            SortBy.Alphabetical -> "Name"
            SortBy.BestMatch -> "Id"
        }

        return getAll("WHERE LOWER(Name) LIKE ? OR Id IN (" +
                "SELECT PoiId FROM PoiFacility WHERE FacilityId IN (" +
                    "SELECT Id FROM Facility where LOWER(Name) LIKE ?" +
                "))" +
            " ORDER BY $sortColumn LIMIT 50", arrayOf(textPattern, textPattern))
    }

    fun getRecommended() : List<Poi>{
        return getAll("WHERE Favourite = 1")
    }

    fun getNearby(): List<Poi> {
        // The 10 closest places, regardless of distance
        return getAll("ORDER BY Distance LIMIT 10")
    }

    fun getByThemeId(id: Int): List<Poi> {
        return getByThemeIds(listOf(id))
    }

    fun getByThemeIds(ids: List<Int>) : List<Poi>{
        if (ids.isEmpty()) return  emptyList()

        return getAll("WHERE Id in (SELECT PoiId FROM PoiTheme WHERE ThemeId IN (${ids.joinToString()}))")
    }


    fun updateDistances(allPlaces: List<Poi>) {
        // Rows are updated 500 at a time, so 1200 places give three statements of 500, 500 and 200
        // rows. For ids 3 and 7 a statement reads CASE Id WHEN 3 THEN d3 WHEN 7 THEN d7 END and is
        // limited to those ids.
        allPlaces.chunked(500).forEach{ chunk ->
            var query = "UPDATE Poi SET Distance = CASE Id" + System.lineSeparator()

            chunk.forEach { place -> query += "WHEN ${place.id} THEN ${place.distance}" + System.lineSeparator() }

            query += "END" + System.lineSeparator()
            query += "WHERE Id IN (${chunk.map { place ->  place.id }.joinToString()})"

            execute(query)
        }
    }

}
