/*
 * Wraps a Google MapView in a layout that draws points of interest, routes, themed map areas and
 * offline tile overlays, then moves the camera to frame what it drew. A caller first calls one
 * initializeMap overload, which stores the content and the mode, Plain or Clustered, and asks for
 * the map; onMapReady then applies the UI settings, draws through prepareMap, sets the map type
 * and adds the offline overlays. The host must forward onResume, onPause, onDestroy and
 * onLowMemory to the view. Each draw step appends positions to thingsOnMap, which zoomToBounds
 * reads to frame the camera. Taps are reported through the onMapItemSelected and
 * onMapItemUnselected subjects, or through onMapClick in Plain mode.
 */
package dk.oblarel.geoguide.components

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.location.Location
import android.os.Bundle
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import androidx.core.app.ActivityCompat

import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import dk.oblarel.geoguide.R
import dk.oblarel.geoguide.extensions.parseColor
import dk.oblarel.geoguide.external.CanvasTileProvider
import dk.oblarel.geoguide.external.ExpandedMBTilesTileProvider
import dk.oblarel.geoguide.models.GeoItem
import dk.oblarel.geoguide.models.MapArea
import dk.oblarel.geoguide.models.Poi
import dk.oblarel.geoguide.models.PoiRepositoryOptions
import dk.oblarel.geoguide.models.Route
import dk.oblarel.geoguide.models.RoutePart
import dk.oblarel.geoguide.models.RouteRepositoryOptions
import dk.oblarel.geoguide.models.Theme
import dk.oblarel.geoguide.renderer.GeoItemRenderer
import dk.oblarel.geoguide.repositories.MapAreaRepository
import dk.oblarel.geoguide.repositories.MapRepository
import dk.oblarel.geoguide.repositories.PoiRepository
import dk.oblarel.geoguide.repositories.RouteRepository
import dk.oblarel.geoguide.services.BinaryService
import dk.oblarel.geoguide.utilities.MapType
import dk.oblarel.geoguide.utilities.OfflineMapManager
import dk.oblarel.geoguide.utilities.UserPreferences

import io.reactivex.subjects.PublishSubject

import java.io.File

import kotlin.math.floor
import kotlin.math.roundToLong

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SimpleMapView : LinearLayout, OnMapReadyCallback {
    private var googleMap: GoogleMap? = null
    /**
     * Set by onMapReady and by the first onResume, so that resume draws the map at most once, and
     * only if the map is already there.
     */
    private var loaded = false

    private var type = SmallMapType.Plain
    private var places = listOf<Poi>()
    // null means that all map areas are drawn
    private var filteredMapAreas: List<MapArea>? = null

    private var routes = listOf<Route>()
    private var routeParts = listOf<RoutePart>()

    /**
     * Every position drawn (markers, route vertices, start points, route items) goes here, and
     * zoomToBounds uses the list to frame the camera. It is reset only in
     * updateSelectedCategories.
     */
    private var thingsOnMap = mutableListOf<LatLng>()

    private lateinit var mapView: MapView
    /**
     * Created only in Clustered mode. It stays null in Plain mode, so the clusterManager?. calls
     * there do nothing.
     */
    private var clusterManager: ClusterManager<GeoItem>? = null

    private var tileOverlays: MutableList<TileOverlay> = mutableListOf()
    /**
     * Keeps each Picasso target strongly reachable until its image arrives. It is emptied when the
     * map is cleared.
     */
    private val markerTargets = mutableListOf<Target>()
    /**
     * The route-drawing coroutine started by drawRoutes. onDestroy cancels it so it stops touching
     * the map.
     */
    private var routesJob: Job? = null

    /**
     * Read only while a Plain map is prepared, so it must be set before the map is ready to take
     * effect.
     */
    var onMapClick: (() -> Any?)? = null

    /**
     * Emits the tapped place or cluster item.
     */
    val onMapItemSelected = PublishSubject.create<GeoItem>()
    /**
     * Emits true when a cluster or empty map space is tapped in Clustered mode.
     */
    val onMapItemUnselected = PublishSubject.create<Boolean>()
    private var attrs: AttributeSet? = null

    constructor(context: Context) : super(context) {
        val view = View.inflate(context, R.layout.simple_map_view, this)

        mapView = view.findViewById(R.id.mapContentView)

        if (attrs != null) {
            val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.SimpleMapView, 0, 0)
            try {
                // Property initializers run before a secondary constructor body, so the default on
                // userInteractionEnabled does not overwrite the value read here.
                userInteractionEnabled = typedArray.getBoolean(R.styleable.SimpleMapView_userInteractionEnabled, true)
            } finally {
                typedArray.recycle()
            }
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val view = View.inflate(context, R.layout.simple_map_view, this)

        mapView = view.findViewById(R.id.mapContentView)

        if (attrs != null) {
            val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.SimpleMapView, 0, 0)
            try {
                // The attribute defaults to true when it is absent from the XML.
                userInteractionEnabled = typedArray.getBoolean(R.styleable.SimpleMapView_userInteractionEnabled, true)
            } finally {
                typedArray.recycle()
            }
        }

        this.attrs = attrs
    }

    private var userInteractionEnabled = true

    enum class SmallMapType {
        Plain,
        Clustered,
    }

    fun updateSelectedCategories(themeRemoteIds: List<Int>) {
        // All three lookups use the same theme ids. Only routes, places and areas are replaced;
        // routeParts and type are left unchanged.
        val routes = RouteRepository(context, RouteRepositoryOptions().withPartsAndThemes()).getByThemeIds(themeRemoteIds)
        val places = PoiRepository(context, PoiRepositoryOptions().withThemesOnly()).getByThemeIds(themeRemoteIds)
        filteredMapAreas = MapAreaRepository(context).getByThemeIds(themeRemoteIds, true)

        this@SimpleMapView.routes = routes
        this@SimpleMapView.places = places
        this.thingsOnMap = mutableListOf()

        // clear() removes all markers, shapes and tile overlays, so they are redrawn from the new
        // lists and the offline maps are added again. thingsOnMap was reset above so the camera
        // frames only the new items.
        googleMap?.let { map ->
            map.clear()
            // The cleared markers' icons are no longer wanted.
            markerTargets.clear()
            prepareMap(map)
            loadOfflineMap()
        }
    }

    /**
     * The MapView lifecycle call is always forwarded. Drawing happens here only when the map
     * exists and neither onMapReady nor an earlier resume has drawn it.
     */
    fun onResume() {
        mapView.onResume()
        if (!loaded) {
            loaded = true
            googleMap?.let { prepareMap(it) }
        }
    }

    fun onPause() {
        mapView.onPause()
    }

    fun onDestroy() {
        // The job is cancelled before the MapView is destroyed so no pending draw reaches a
        // destroyed map.
        routesJob?.cancel()
        mapView.onDestroy()
    }

    fun onLowMemory() {
        mapView.onLowMemory()
    }

    override fun onMapReady(map: GoogleMap?) {
        // With no map nothing is drawn, and googleMap stays null, so the later calls that use
        // googleMap?. do nothing.
        if (map == null) return

        googleMap = map
        // Everything is drawn below, so a later first resume has nothing to redraw.
        loaded = true

        // When interaction is off, every gesture and the map toolbar are turned off. Tilt and the
        // my-location button are always off.
        map.uiSettings.setAllGesturesEnabled(userInteractionEnabled)
        map.uiSettings.isMapToolbarEnabled = userInteractionEnabled
        map.uiSettings.isTiltGesturesEnabled = false
        map.uiSettings.isMyLocationButtonEnabled = false

        // The blue location dot is shown only when both fine and coarse permissions are granted.
        if (hasLocationPermission()) {
            map.isMyLocationEnabled = true
        }

        prepareMap(map)
        loadMapType()

        // Overlays are added after the content is drawn, and because of their negative z-index
        // they sit below the other tile layers.
        loadOfflineMap()
    }

    /**
     * Returns true only if both the fine and the coarse location permissions are granted.
     */
    private fun hasLocationPermission(): Boolean {
        return ActivityCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }


    /**
     * Rebuilds the tile overlays from the offline map ids stored for this context. It is called
     * again after updateSelectedCategories clears the map.
     */
    fun loadOfflineMap() {
        val offlineMapIds = OfflineMapManager.getOfflineMapsRemoteIds(context)

        // Removes the previous overlays first so that repeated calls don't stack copies of the
        // same tiles.
        tileOverlays.forEach { tileOverlay -> tileOverlay.remove() }

        val offlineMapsList = MapRepository(context).getByIds(offlineMapIds)
        for (map in offlineMapsList) {
            // If a map can't be fetched again by its id, the loop stops and the maps after it get
            // no overlay.
            val fetchedMap = MapRepository(context).getById(map.id) ?: break
            val filePath = fetchedMap.filePath ?: ""
            // Tiles are read from the map's MBTiles file at 256x256 px and drawn through a
            // CanvasTileProvider.
            val tileProvider = ExpandedMBTilesTileProvider(File(filePath), 256, 256)
            val tileOverlay = googleMap?.addTileOverlay(
                TileOverlayOptions()
                    .tileProvider(CanvasTileProvider(tileProvider))
                    .zIndex(-1.0f)
            )
            if (tileOverlay != null) {
                tileOverlays.add(tileOverlay)
            }
        }
    }

    fun zoomToMyLocation() {
        // Without both permissions this returns silently and the camera stays where it is.
        if (!hasLocationPermission()) {
            return
        }

        val locationClient = LocationServices.getFusedLocationProviderClient(context)

        locationClient.lastLocation
            .addOnCompleteListener(object : OnCompleteListener<Location> {
                override fun onComplete(task: Task<Location>) {
                    // A failed task or a null last location, which can happen when no recent fix
                    // exists, leaves the camera unchanged.
                    if (!task.isSuccessful) return

                    val location = task.result
                    if (location != null) {
                        val position = LatLng(location.latitude, location.longitude)
                        // Centres on the fix at zoom 12.5, the same zoom zoomToBounds uses for a
                        // single point.
                        googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 12.5f))
                    }
                }
            })
    }

    fun loadMapType() {
        // Maps the stored user preference to the GoogleMap constant. The when covers every MapType
        // value, so it needs no else branch.
        val mapType = when (UserPreferences.getPreferredMapType(context)) {
            MapType.STANDARD -> GoogleMap.MAP_TYPE_NORMAL
            MapType.SATELLITE -> GoogleMap.MAP_TYPE_SATELLITE
            MapType.HYBRID -> GoogleMap.MAP_TYPE_HYBRID
        }

        googleMap?.mapType = mapType
    }

    /**
     * Draws the mode-specific content first and then the map areas. Both onMapReady and
     * updateSelectedCategories depend on this single entry point.
     */
    private fun prepareMap(map: GoogleMap) {
        when (type) {
            SmallMapType.Plain -> readyPlainMap(map)
            SmallMapType.Clustered -> readyClusteredMap(map, this.context)
        }

        drawAreas(map, context)
    }

    private fun drawAreas(map: GoogleMap, context: Context) {
        // A null filter draws every area in the repository. An empty list draws none.
        val mapAreas = filteredMapAreas ?: MapAreaRepository(context).getAll()

        for (mapArea in mapAreas) {
            for (part in mapArea.parts) {
                // Elements missing either coordinate are dropped from the polygon instead of
                // failing.
                val polygonOptions = PolygonOptions().addAll(part.elements.mapNotNull { mapItem ->
                    val latitude = mapItem.latitude ?: return@mapNotNull null
                    val longitude = mapItem.longitude ?: return@mapNotNull null
                    LatLng(latitude, longitude)
                })

                part.fillColorCode?.let { fillColorCode ->
                    val colorCode = if (part.fillOpacity != null) {
                        // The opacity fraction is scaled to 0..255 and written in hex. For
                        // example, 0.5 becomes 127.5, which rounds to 128, or "80", so "#FF0000"
                        // becomes "#80FF0000". A result of one digit, such as 0.02 × 255 = 5.1,
                        // which rounds to 5, is zero-padded to "05" so the alpha always takes two
                        // digits.
                        val hexOpacity = java.lang.Long.toHexString((part.fillOpacity!!.toDouble() * 255).roundToLong())
                        fillColorCode
                            .replace("#", "#${if (hexOpacity.length == 1) "0${hexOpacity}" else hexOpacity}")
                    }
                    else {
                        fillColorCode
                    }

                    polygonOptions.fillColor(colorCode.parseColor())
                }

                part.borderColorCode?.let { borderColorCode ->
                    polygonOptions.strokeColor(borderColorCode.parseColor())
                }

                // The border is always 4 px wide, even when no border colour is set.
                polygonOptions.strokeWidth(4f)

                map.addPolygon(polygonOptions)
            }
        }
    }

    /**
     * In Clustered mode the ClusterManager handles camera-idle and marker-click events, so the
     * library can recluster on every camera stop and turn marker taps into cluster and item
     * callbacks.
     */
    private fun readyClusteredMap(map: GoogleMap, context: Context) {
        // init the manager with the current map
        clusterManager = ClusterManager<GeoItem>(context, map)

        // make sure google triggers clustering code
        map.setOnCameraIdleListener(clusterManager)
        map.setOnMarkerClickListener(clusterManager)

        clusterManager?.setOnClusterClickListener(object : ClusterManager.OnClusterClickListener<GeoItem> {
            override fun onClusterClick(cluster: Cluster<GeoItem>): Boolean {
                // Zooms in one level past the current zoom, rounded down. For example, 10.6
                // becomes floor(11.6) = 11, centred on the cluster.
                val newZoom = floor(map.cameraPosition.zoom + 1)
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(cluster.position, newZoom))
                // Tapping a cluster also clears any selection the host shows.
                onMapItemUnselected.onNext(true)
                return true
            }
        })

        clusterManager?.setOnClusterItemClickListener(object :
            ClusterManager.OnClusterItemClickListener<GeoItem> {
            override fun onClusterItemClick(clusterable: GeoItem?): Boolean {

                onMapItemSelected.onNext(clusterable!!)
                return true
            }
        })

        // In this mode a tap on empty map space always signals unselect, whatever onMapClick
        // holds.
        map.setOnMapClickListener(object : GoogleMap.OnMapClickListener {
            override fun onMapClick(latLng: LatLng?) {
                onMapItemUnselected.onNext(true)
            }
        })

        clusterManager?.let { manager -> manager.renderer = GeoItemRenderer(context, map, manager) }

        // Add the places to the ClusterManager.
        val geoItems = mutableListOf<GeoItem>()

        clusterManager?.let { manager -> manager.renderer = GeoItemRenderer(context, googleMap!!, manager) }

        // Each place becomes a cluster item, and its position is recorded for the camera framing
        // done later in drawRoutes.
        places.forEach { place ->
            val item = GeoItem(place)
            geoItems.add(item)
            thingsOnMap.add(item.position)
        }

        clusterManager?.addItems(geoItems)



        // Routes are drawn asynchronously, and that job also frames the camera, after the place
        // positions above are already in thingsOnMap.
        drawRoutes(map, routes)
    }

    private fun readyPlainMap(map: GoogleMap) {
        // Draw the places as markers.
        drawPlaces(map, places)

        // In Plain mode the lines come from the routeParts field and are coloured with the first
        // route's colour. Start markers are drawn from the first route's starting points.
        if (routes.isNotEmpty()) {
            for (part in routeParts) {
                drawRoutePart(map, part, routes.first())
            }
            val firstStrokeColorCode = routes.first().strokeColorCode
            val firstStrokeColor = firstStrokeColorCode?.parseColor()
            val startingPoints = GeoItem(
                routes.first(),
                routeParts
            ).startingPoints
            for (point in startingPoints) {
                // With no stroke colour, the circles use colour int 0.
                drawPoint(map, point, firstStrokeColor ?: 0)
            }
        }

        if (onMapClick != null) {
            map.setOnMapClickListener(object : GoogleMap.OnMapClickListener {
                override fun onMapClick(latLng: LatLng?) {
                    onMapClick?.invoke()
                }
            })
        }



        // In Plain mode only drawPlaces adds markers, and it tags each one with its Poi, so the
        // cast reads the place back.
        map.setOnMarkerClickListener(object : GoogleMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker): Boolean {
                val poi = marker.tag as Poi
                onMapItemSelected.onNext(GeoItem(poi))
                return true
            }
        })

        // Frames the places, every route vertex and the start points drawn above.
        zoomToBounds(map, thingsOnMap);
    }

    /**
     * For a single place. The map areas are limited to the themes of that place's POI themes.
     */
    fun initializeMap(
        savedInstanceState: Bundle?,
        place: Poi
    ) {
        // The MapView gets onCreate and onResume here, before the map is requested. The host's
        // later onResume then only draws if the map is ready.
        mapView.onCreate(savedInstanceState)
        mapView.onResume()
        mapView.getMapAsync(this)

        type = SmallMapType.Plain
        places = listOf(place)
        filteredMapAreas = MapAreaRepository(context).getByThemeIds(place.poiThemes.mapNotNull { it.themeId }, true)
    }

    /**
     * For lists of routes and places shown with clustering.
     */
    fun initializeMap(
        savedInstanceState: Bundle?,
        routes: List<Route>,
        places: List<Poi>,
        category: Theme?
    ) {
        mapView.onCreate(savedInstanceState)
        mapView.onResume()
        mapView.getMapAsync(this)

        type = SmallMapType.Clustered
        this.places = places
        this.routes = routes

        // With no category the filter stays null, so every map area is drawn.
        filteredMapAreas = category?.let { listOf(category.id) } ?.let { MapAreaRepository(context).getByThemeIds(it, true) }
    }

    /**
     * For one route with its parts and places, drawn without clustering.
     */
    fun initializeMap(
        savedInstanceState: Bundle?,
        route: Route,
        routeParts: List<RoutePart>,
        places: List<Poi>
    ) {
        mapView.onCreate(savedInstanceState)
        mapView.onResume()
        mapView.getMapAsync(this)

        type = SmallMapType.Plain
        this.routeParts = routeParts
        this.places = places
        routes = listOf(route)
        // When the route has no themes, the empty list means no map areas are drawn, unlike the
        // null used for a missing category.
        filteredMapAreas = if (route.themes != null) MapAreaRepository(context).getByThemeIds(route.themes!!.map { it.id }, true) else
            listOf()
    }


    /**
     * Adds one default marker per place with coordinates, then replaces its icon once the theme
     * image has loaded.
     */
    private fun drawPlaces(map: GoogleMap, places: List<Poi>) {
        if (places.isEmpty()) {
            return
        }

        places@ for (place in places) {
            // A place without coordinates gets no marker; the places after it still do.
            val latitude = place.latitude ?: continue@places
            val longitude = place.longitude ?: continue@places
            val position = LatLng(latitude, longitude)
            val marker = map.addMarker(MarkerOptions().position(position))
            marker?.tag = place



            // The marker first shows the default pin. Its icon is swapped only once the image
            // loads, scaled to fit 120x120 px. If loading fails, the default pin stays. Picasso
            // holds the target weakly, so the view keeps it.
            Picasso
                .get()
                .load(BinaryService(this.context).getFilePathOrUrl(place.primaryThemeImageId))
                .resize( 120, 120)
                .centerInside()
                .into(object : Target {
                    override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                        Log.e("Image load error", e.toString())
                    }

                    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}

                    override fun onBitmapLoaded(
                        bitmap: Bitmap?,
                        from: Picasso.LoadedFrom?
                    ) {
                        marker?.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap))
                    }
                }.also { markerTargets.add(it) })




            // A position is recorded only for places that got a marker.
            thingsOnMap.add(position)
        }
    }

    /**
     * Draws each route's parts on the main thread from an IO coroutine, collects one cluster item
     * per route, and frames the camera at the end.
     */
    private fun drawRoutes(map: GoogleMap, routes: List<Route>) {
        clusterManager?.let { clusterManager -> clusterManager.renderer = GeoItemRenderer(context, googleMap!!, clusterManager)}

        routesJob = GlobalScope.launch(Dispatchers.IO) {
            val routeItems = mutableListOf<GeoItem>()

            for (route in routes) {
                for (part in route.routeParts) {
                    // Map objects must be created on the main thread, so each part is drawn there.
                    withContext(Dispatchers.Main) {
                        drawRoutePart(map, part, route)
                    }
                }
                val item = GeoItem(route, route.routeParts)
                routeItems.add(item)
                // On Main, where the list is also reset and read.
                withContext(Dispatchers.Main) {
                    thingsOnMap.add(item.position)
                }
            }
            // Route items join the same ClusterManager as the places, so routes and places cluster
            // together.
            clusterManager?.addItems(routeItems)
            withContext(Dispatchers.Main) {
                // Runs after every route is drawn, so the camera frames places, route vertices and
                // route items together.
                zoomToBounds(map, thingsOnMap)
            }
        }


    }

    /**
     * Builds one clickable polyline from the part's elements, skipping any element without a
     * latitude or longitude, and adds every kept vertex to thingsOnMap.
     */
    fun drawRoutePart(map: GoogleMap, routePart: RoutePart, route: Route) {
        val lineDots: MutableList<LatLng> = mutableListOf<LatLng>()
        routePart.elements.forEach{ mapItem ->
            val longitude = mapItem.longitude
            longitude ?: return@forEach
            val latitude = mapItem.latitude
            latitude ?: return@forEach
            val location = LatLng(latitude, longitude)
            lineDots.add(location)
            thingsOnMap.add(location)
        }

        val polylineOptions = PolylineOptions().clickable(true).add(*lineDots.toTypedArray())
        val polyline = map.addPolyline(polylineOptions)
        // Without a route colour the polyline keeps the default colour of the map library. The
        // width is always 6 px.
        route.strokeColorCode?.let { strokeColorCode ->
            polyline.color = strokeColorCode.parseColor()
        }

        polyline.width = 6f
    }

    /**
     * No points leaves the camera untouched. A single point can't form a bounds box, so it is
     * centred at zoom 12.5.
     */
    fun zoomToBounds(map: GoogleMap, points: List<LatLng>) {
        if (points.isEmpty()) {
            return
        }

        if (points.size == 1) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(points[0], 12.5F))
            return
        }

        val bounds = LatLngBounds.builder();
        for (item in points) {
            bounds.include(item)
        }

        // Fits every point with 100 px of padding. This call needs the map view to have been laid
        // out.
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 100))
    }

    /**
     * Draws a start marker as a filled 20 m circle inside a 35 m ring with a 7 px stroke, both in
     * the route colour, and records the point for framing.
     */
    private fun drawPoint(map: GoogleMap, point: LatLng, strokeColor: Int) {
        val circleOptions = CircleOptions()
        circleOptions.center(point)
        circleOptions.radius(20.0)
        circleOptions.strokeColor(strokeColor)
        circleOptions.fillColor(strokeColor)
        circleOptions.strokeWidth(2f)
        map.addCircle(circleOptions)

        val circleStrokeOptions = CircleOptions()
        circleStrokeOptions.center(point)
        circleStrokeOptions.radius(35.0)
        circleStrokeOptions.strokeColor(strokeColor)
        circleStrokeOptions.strokeWidth(7f)
        map.addCircle(circleStrokeOptions)

        thingsOnMap.add(point)
    }

}
