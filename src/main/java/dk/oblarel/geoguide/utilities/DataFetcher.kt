/*
 * Loads popular place ids, popular route ids and events from a remote API through Volley and keeps
 * them in fields of this singleton, so they stay empty until their responses arrive. Events are
 * also pushed to onEventsLoaded after being stored. getCrowdConnectedKey reads a settings object
 * and hands the key to the caller's callback only when the server allows it. Each fetch builds its
 * own request queue and stops it when its requests finish, so separate calls never share a queue.
 */
package dk.oblarel.geoguide.utilities

import android.content.Context
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import dk.oblarel.geoguide.mappers.EventMapper
import dk.oblarel.geoguide.models.Event
import io.reactivex.subjects.PublishSubject
import java.util.HashMap
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

object DataFetcher {
    /**
     * Replaced as a whole by each successful places response; a failed request leaves the earlier
     * value, initially an empty list.
     */
    var popularPlaceIds: List<Int> = listOf()
    var popularRouteIds: List<Int> = listOf()

    /**
     * Holds the last successfully mapped events list; stays empty until the first events response.
     */
    var events: List<Event> = listOf()
    /**
     * A PublishSubject only emits to subscribers present at the time, so anyone subscribing after
     * the response arrives misses it and should read events instead.
     */
    var onEventsLoaded: PublishSubject<List<Event>> = PublishSubject.create()

    /**
     * The three requests run independently and may finish in any order. Each call builds a new
     * request queue, which is stopped once all three have finished.
     */
    fun fetchData(context: Context) {
        val queue = Volley.newRequestQueue(context)
        // Counts the outstanding requests; the prefix decrement compares the new value, so 3, 2, 1
        // and the third finish reaching 0 stops the queue.
        var unfinished = 3
        queue.addRequestEventListener { _, event ->
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED && --unfinished == 0) queue.stop()
        }

        queue.add(getPopularPlacesRequest())
        queue.add(getPopularRoutesRequest())
        queue.add(getEventsRequest())
    }

    /**
     * The callback runs only when the response's Allow flag is true; when it is false or the
     * request fails, nothing is called back.
     */
    fun getCrowdConnectedKey(context: Context, callback: DataFetcherCallback<String>) {
        val queue = Volley.newRequestQueue(context)

        val request = object : JsonObjectRequest(
            Request.Method.GET,
            "https://geoguide.example/api/settings",
            JSONObject(),
            Response.Listener { response ->
                queue.stop()
                // Expects a body shaped like {"CrowdConnected": {"Allow": true, "Key": "..."}};
                // the org.json getters throw JSONException when a field is missing.
                val crowdConnectedResponse = response.getJSONObject("CrowdConnected")
                val allow = crowdConnectedResponse.getBoolean("Allow")

                if (!allow) {
                    return@Listener
                }

                val key = crowdConnectedResponse.getString("Key")
                callback.onSuccess(key)
            },
            Response.ErrorListener { error ->
                queue.stop()
            }) {
            // Overrides Volley's header map, so only Host and Content-Type are sent; for example
            // the Host value becomes "geoguide.example".
            override fun getHeaders(): MutableMap<String, String> {
                val params = HashMap<String, String>()

                // Host header is the base address without its scheme
                params["Host"] = "https://geoguide.example".replace("https://", "").replace("http://", "")
                params["Content-Type"] = "application/json"

                return params
            }
        }

        queue.add(request)
    }

    /**
     * The response must be a JSON array of integers, since each element is cast to Int and any
     * other type throws ClassCastException.
     */
    private fun getPopularPlacesRequest(): JsonArrayRequest {
        return object : JsonArrayRequest(
            Request.Method.GET,
            "https://geoguide.example/umbraco/api/homepage/GetTop10Poi",
            JSONArray(),
            Response.Listener { response ->
                popularPlaceIds = (0 until response.length()).map { i -> response[i] as Int }
            },
            Response.ErrorListener { error ->
            }) {
            // Every request to this endpoint sends only a Version header of "1.0".
            override fun getHeaders(): MutableMap<String, String> {
                val params = HashMap<String, String>()

                params["Version"] = "1.0"

                return params
            }
        }
    }

    /**
     * Same contract as the places request, but it fills popularRouteIds.
     */
    private fun getPopularRoutesRequest(): JsonArrayRequest {
        return object : JsonArrayRequest(
            Request.Method.GET,
            "https://geoguide.example/umbraco/api/homepage/GetTop10Routes",
            JSONArray(),
            Response.Listener { response ->
                popularRouteIds = (0 until response.length()).map { i -> response[i] as Int }
            },
            Response.ErrorListener { error ->
            }) {
            override fun getHeaders(): MutableMap<String, String> {
                val params = HashMap<String, String>()

                params["Version"] = "1.0"

                return params
            }
        }
    }

    private fun getEventsRequest(): JsonArrayRequest {
        return object : JsonArrayRequest(
            Request.Method.GET,
            "https://geoguide.example/umbraco/api/event/GetEvents",
            JSONArray(),
            Response.Listener { response ->
                val mapper = EventMapper()

                /**
                 * Stored before emitting, so a subscriber that reads events during onNext sees the
                 * same list.
                 */
                events = mapper.fromResult(response)
                onEventsLoaded.onNext(events)
            },
            Response.ErrorListener { error ->

            }) {
            override fun getHeaders(): MutableMap<String, String> {
                val params = HashMap<String, String>()

                // Sends the device's default locale as a BCP 47 tag such as "da-DK", so the server
                // can pick the response language.
                val locale = Locale.getDefault().toLanguageTag()

                params["Accept-Language"] = locale

                return params
            }
        }
    }
}
