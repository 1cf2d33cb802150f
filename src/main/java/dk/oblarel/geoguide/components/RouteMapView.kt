/*
 * Shows a route as non-interactive polylines on an embedded Google map. Callers call initialize
 * with the route, which drives the MapView lifecycle and requests the map asynchronously.
 * onMapReady then clears the map, draws each route part, collects every drawn coordinate in
 * thingsOnMap and fits the camera to them. A map click is forwarded to onMapClick only if that
 * handler was set before the map became ready.
 */
package dk.oblarel.geoguide.components

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.PolylineOptions
import dk.oblarel.geoguide.R
import dk.oblarel.geoguide.extensions.parseColor
import dk.oblarel.geoguide.models.Route
import dk.oblarel.geoguide.models.RoutePart

class RouteMapView(context: Context, attributeSet: AttributeSet) : LinearLayout(context, attributeSet), OnMapReadyCallback {
    private val mapView: MapView
    /**
     * Every coordinate drawn for the current route; it is cleared on each onMapReady and then used
     * to fit the camera.
     */
    private val thingsOnMap = mutableListOf<LatLng>()

    /**
     * onMapReady reads this, so it must be set before the map callback arrives.
     */
    private lateinit var route: Route
    private var googleMap: GoogleMap? = null

    var onMapClick: (() -> Any)? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.route_map_view, this)
        mapView = view.findViewById(R.id.mapContentView)
    }

    fun initialize(savedInstanceState: Bundle?, route: Route) {
        // The MapView needs its lifecycle calls forwarded; here create and resume both run at
        // initialization.
        mapView.onCreate(savedInstanceState)
        mapView.onResume()

        // Initialize the map to retrieve the GoogleMap
        mapView.getMapAsync(this)

        // Store route details
        this.route = route
    }

    override fun onMapReady(googleMap: GoogleMap?) {
        // A null map ends the callback without drawing anything.
        val map = googleMap?.also { this.googleMap = it } ?: return
        map.uiSettings.setAllGesturesEnabled(false)
        map.uiSettings.isMapToolbarEnabled = false
        map.uiSettings.isTiltGesturesEnabled = false

        // A recycled row's map still holds the route it showed before.
        map.clear()
        thingsOnMap.clear()

        // Draw each part of the route
        route.routeParts.forEach { routePart ->
            drawRoutePart(map, routePart, route)
        }

        // If specified, proxy click event to the activity
        if (onMapClick != null) {
            // The handler is looked up at click time, so later reassignments are honoured, but the
            // listener is only installed if a handler exists now.
            map.setOnMapClickListener { onMapClick?.invoke() }
        }

        // Zoom to the correct area for the map
        zoomToBounds(map, thingsOnMap)
    }

    private fun drawRoutePart(map: GoogleMap, routePart: RoutePart, route: Route) {
        // Elements without both coordinates are skipped
        val shape = routePart.elements.mapNotNull { item ->
            val longitude = item.longitude ?: return@mapNotNull null
            val latitude = item.latitude ?: return@mapNotNull null
            // Each kept point is also recorded so the camera can frame the whole route.
            LatLng(latitude, longitude).also { thingsOnMap.add(it) }
        }

        // Create a polyline for the part
        val line = map.addPolyline(PolylineOptions().clickable(true).add(*shape.toTypedArray()))
        // Without a stroke color code, the polyline keeps the map's default color.
        if (route.strokeColorCode != null) {
            line.color = route.strokeColorCode!!.parseColor()
        }
        line.width = 6f
    }

    @Suppress("SameParameterValue")
    private fun zoomToBounds(map: GoogleMap, points: List<LatLng>) {
        // With no points the camera is left unchanged; a single point has no area to fit, so the
        // camera centers on it at a fixed zoom instead.
        if (points.isEmpty()) return
        else if (points.size == 1) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(points[0], 12.5f))
        } else {
            val bounds = LatLngBounds.builder().also { builder ->
                points.forEach { builder.include(it) }
            }

            // Fits all points with 100 pixels of padding around the bounds.
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 100))
        }
    }
}
