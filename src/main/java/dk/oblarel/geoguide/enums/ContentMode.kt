/*
 * Maps stored integer codes to content modes; fromInt throws NoSuchElementException for unknown
 * codes.
 */
package dk.oblarel.geoguide.enums

enum class ContentMode(val value: Int) {
    Online(0),
    Download(1);

    companion object {
        fun fromInt(value: Int) = values().first { it.value == value }
    }
}
