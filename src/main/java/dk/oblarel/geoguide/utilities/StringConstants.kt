/*
 * Holds fixed string values, including intent and filter keys and the SQLite database name, so
 * every user of a key refers to one definition.
 */
package dk.oblarel.geoguide.utilities

class StringConstants {
    companion object {
        const val OfflineMapSelectIntent = "offline-map-selection";
        const val MapTypeSelectedIntent = "map-type-selection";
        const val ThemeIntentFilter = "theme-filter";
        const val ThemeIntentFilterIds = "theme-filter-ids";
        const val EventsDateRangeFilter = "events-date-range-filter";
        const val EventsDistanceFilter = "events-distance-filter";
        const val SQLiteDatabaseName = "cr"
    }
}
