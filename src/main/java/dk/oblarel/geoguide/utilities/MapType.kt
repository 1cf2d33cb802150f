/*
 * Lists the map display styles: hybrid, satellite and standard.
 */
package dk.oblarel.geoguide.utilities

enum class MapType {
    HYBRID, SATELLITE,STANDARD
}
