/*
 * Maps JSON to models: the array form runs the subclass's single-object fromResult on each
 * element, keeping their order.
 */
package dk.oblarel.geoguide.mappers

import dk.oblarel.geoguide.extensions.iterator

import org.json.JSONArray
import org.json.JSONObject

abstract class BaseJsonMapper<T> {
    fun fromResult(jsonArray: JSONArray): List<T> {
        // Each element is cast to JSONObject, so a non-object element throws ClassCastException.
        return jsonArray.iterator().asSequence().map { fromResult(it as JSONObject) }.toList()
    }

    abstract fun fromResult(json: JSONObject): T
}
