package dk.oblarel.geoguide.fragments

/**
 * Private to this file, so only EventFragment.kt code can use this key.
 */
private const val EXTRAS_EVENT_KEY = "EXTRAS_EVENT_KEY"
