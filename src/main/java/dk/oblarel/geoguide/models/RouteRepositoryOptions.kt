/*
 * Flags choose which related data a route load includes. Every flag starts true, and each preset
 * clears all of them before setting its own and returns the same instance, so presets can be
 * chained.
 */
package dk.oblarel.geoguide.models

class RouteRepositoryOptions()
{
    var loadThemes : Boolean = true
    var loadPois : Boolean = true
    var loadImages : Boolean = true
    var loadParts : Boolean = true
    var loadStartingPoints : Boolean = true

    fun withPartsAndThemes() : RouteRepositoryOptions
    {
        setAllToFalse()
        this.loadParts = true
        this.loadThemes = true

        return this
    }

    fun withThemesOnly() : RouteRepositoryOptions
    {
        setAllToFalse()
        this.loadThemes = true

        return this
    }

    fun withThemesAndStartingPoints() : RouteRepositoryOptions
    {
        setAllToFalse()
        this.loadThemes = true
        this.loadStartingPoints = true

        return this
    }

    /**
     * Every preset calls this first, so flags set by an earlier preset on the same instance do not
     * carry over.
     */
    private fun setAllToFalse()
    {
        loadThemes = false
        loadPois = false
        loadImages = false
        loadParts = false
        loadStartingPoints = false
    }
}
