package dk.oblarel.geoguide.enums

/**
 * Choices offered by the sort bottom sheet and passed to onSortBySelected.
 */
enum class SortBy {
    BestMatch,
    Alphabetical,
    ClosestToMe
}
