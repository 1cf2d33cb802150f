package dk.oblarel.geoguide.models

/**
 * Options for which related objects are loaded from DB. All default values are `true`.
 */
class PoiRepositoryOptions {
    var loadFacilities: Boolean = true
    var loadThemes: Boolean = true
    var loadQuizzes: Boolean = true

    /**
     * Changes this instance and returns it, so calls can be chained.
     */
    fun withBasicOnly(): PoiRepositoryOptions {
        setAllToFalse()
        return this
    }

    /**
     * Clears every flag first, so only themes load whatever was set before.
     */
    fun withThemesOnly(): PoiRepositoryOptions {
        setAllToFalse()
        loadThemes = true
        return this
    }

    fun setAllToFalse() {
        loadFacilities = false
        loadThemes = false
        loadQuizzes = false
    }
}
