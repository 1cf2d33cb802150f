/*
 * Lenient readers for org.json: each getter returns a default (null, zero, false or a new empty
 * array) when the key is absent or holds JSON null, and otherwise calls the strict getter, which
 * can still throw JSONException on an unconvertible value.
 */
package dk.oblarel.geoguide.extensions

import org.json.JSONArray
import org.json.JSONObject

/**
 * Each element is cast to JSONObject, so iterating an array that holds any other value throws
 * ClassCastException.
 */
fun JSONArray.iterator(): Iterator<JSONObject> =
    (0 until length()).asSequence().map { this[it] as JSONObject }.iterator()

fun JSONObject.getStringOrNull(key: String): String? {
    return if (has(key) && !isNull(key)) getString(key) else null
}

fun JSONObject.getIntOrZero(key: String): Int {
    return if (has(key) && !isNull(key)) getInt(key) else 0
}

fun JSONObject.getDoubleOrZero(key: String): Double {
    return if (has(key) && !isNull(key)) getDouble(key) else 0.0
}

fun JSONObject.getDoubleOrNull(key: String): Double? {
    return if (has(key) && !isNull(key)) getDouble(key) else null
}

fun JSONObject.getBooleanOrFalse(key: String): Boolean {
    return if (has(key) && !isNull(key)) getBoolean(key) else false
}

fun JSONObject.getJSONArrayOrEmpty(key: String): JSONArray {
    return if (has(key) && !isNull(key)) getJSONArray(key) else JSONArray()
}
