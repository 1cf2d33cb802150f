/*
 * Shows one event passed in through the fragment arguments: its name, HTML description with
 * clickable links, price, date, media gallery, street, an action button, a map pin and a list of
 * related routes and places. onCreate reads the event from the arguments bundle. onCreateView sets
 * the toolbar flags and shows the child map only when the event has geo data. onViewCreated fills
 * every view and then calls loadRelatedItems, which fetches related content in a coroutine on
 * mScope and switches to the main dispatcher before touching views. Selection streams from the
 * gallery and related-item adapters are subscribed into the inherited disposables, and taps lead
 * to goToFragment calls or external activities.
 */
package dk.oblarel.geoguide.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.appbar.AppBarLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dk.oblarel.geoguide.MediaActivity
import dk.oblarel.geoguide.R
import dk.oblarel.geoguide.adapters.GalleryAdapter
import dk.oblarel.geoguide.adapters.GeoItemsAdapter
import dk.oblarel.geoguide.models.Event
import dk.oblarel.geoguide.models.GalleryImage
import dk.oblarel.geoguide.models.GeoItem
import dk.oblarel.geoguide.models.PoiRepositoryOptions
import dk.oblarel.geoguide.models.RouteRepositoryOptions
import dk.oblarel.geoguide.repositories.PoiRepository
import dk.oblarel.geoguide.repositories.RouteRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EventFragment : BaseFragment(), OnMapReadyCallback {
    /**
     * Assigned only in onCreate from the arguments bundle, and read by every later callback, so
     * the fragment must be built through newInstance.
     */
    private lateinit var event: Event

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The `!!` throws if the bundle exists but has no event under EXTRAS_EVENT_KEY.
            event = it.getParcelable(EXTRAS_EVENT_KEY)!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        backButtonEnabled = true
        shareButtonEnabled = true

        val view = inflater.inflate(R.layout.fragment_event, container, false)
        // The map is a child fragment declared in the inflated layout, so it is looked up in
        // childFragmentManager right after inflation; the cast fails if that id is not a
        // SupportMapFragment, and requireView throws if the map fragment has no view yet.
        val mapFragment: SupportMapFragment =
            childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.requireView().visibility = if (!event.hasGeoData()) View.GONE else View.VISIBLE
        // The map is only requested when there are coordinates; onMapReady still repeats the check
        // before using them.
        if (event.hasGeoData()) {
            mapFragment.getMapAsync(this)
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val appBarLayout = view.findViewById<AppBarLayout>(R.id.appBarLayout)
        appBarLayout.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.grayBackground))

        // Handle name text view
        val nameTextView = requireView().findViewById<TextView>(R.id.nameTextView)
        nameTextView.text = event.name

        // Handle description text view, rendered from HTML with clickable links
        val descriptionTextView = requireView().findViewById<TextView>(R.id.descriptionTextView)
        // A null description becomes an empty string, so the view is blank rather than showing
        // "null"; legacy mode puts blank lines between block elements.
        val spanned =
            HtmlCompat.fromHtml(event.description ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
        descriptionTextView.text = spanned
        // Linkify runs after the HTML text is set, so it scans the rendered text; without
        // LinkMovementMethod on the next statement the link spans would not react to taps.
        Linkify.addLinks(
            requireView().findViewById<TextView>(R.id.descriptionTextView),
            Linkify.ALL
        )
        requireView().findViewById<TextView>(R.id.descriptionTextView).movementMethod =
            LinkMovementMethod.getInstance()

        // Handle price text view
        val priceTextView = requireView().findViewById<TextView>(R.id.priceTextView)
        // The price text and its icon are hidden together when there is no price.
        priceTextView.visibility = if (event.price == null) View.GONE else View.VISIBLE
        val priceTextViewIcon = requireView().findViewById<ImageView>(R.id.priceTextViewIcon)
        priceTextViewIcon.visibility = if (event.price == null) View.GONE else View.VISIBLE
        priceTextView.text = event.price

        // Handle date text view
        val dateTextView = requireView().findViewById<TextView>(R.id.dateTextView)
        // Hidden when the event has no date; a tap hands the event to addToCalendar.
        dateTextView.visibility = if (event.date == null) View.GONE else View.VISIBLE
        dateTextView.text = event.formatDate(requireContext())
        dateTextView.setOnClickListener {
            event.addToCalendar(requireContext())
        }

        // Handle gallery
        val imageMedia = event.media
            .mapNotNull {
                // Media whose type has no MIME type are dropped by mapNotNull, so only recognised
                // image or video entries reach the gallery; each is given id 0.
                val mimeType = GalleryImage.determineMimeType(it.type)
                if (mimeType != null) {
                    GalleryImage(0, it.url, it.description, mimeType)
                } else {
                    null
                }
            }

        val adapter = GalleryAdapter(requireContext(), ArrayList(imageMedia))
        // Image taps open ImageFragment inside the app, while video taps start MediaActivity with
        // the media URL as an extra.
        disposables.add(adapter.onImageSelected.subscribe { item: GalleryImage ->
            goToFragment(
                ImageFragment.newInstance(item),
                "ImageFragment"
            )
        })
        disposables.add(adapter.onVideoSelected.subscribe { item: GalleryImage ->
            val intent = Intent(requireContext(), MediaActivity::class.java)
            intent.putExtra(MediaActivity.KEY_URL, item.url)
            startActivity(intent)
        })

        val galleryRecyclerView = requireView().findViewById<RecyclerView>(R.id.galleryRecyclerView)
        galleryRecyclerView.adapter = adapter
        galleryRecyclerView.visibility = if (event.media.isEmpty()) View.GONE else View.VISIBLE

        // Handle street and coordinate
        val streetTextView = requireView().findViewById<TextView>(R.id.streetTextView)
        streetTextView.visibility = if (event.street == null) View.GONE else View.VISIBLE
        streetTextView.text = event.street
        // The tap is ignored when there are no coordinates, because openMapApplication builds its
        // URI from latitude and longitude.
        streetTextView.setOnClickListener {
            if (!event.hasGeoData()) {
                return@setOnClickListener
            }
            openMapApplication()
        }

        // Handle action buttons
        requireView().findViewById<LinearLayout>(R.id.btnNextContainer).visibility =
            if (event.buttonName == null || event.eventUrl == null)
                View.GONE
            else
                View.VISIBLE
        // The container set just above is gone unless both buttonName and eventUrl are present, so
        // this button can only be tapped with a non-null URL to parse.
        val btnNext = requireView().findViewById<Button>(R.id.btnNext)
        btnNext.text = event.buttonName
        btnNext.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(event.eventUrl)
            startActivity(intent)
        }

        loadRelatedItems()
    }

    /**
     * Builds a geo URI from the coordinates and limits the intent to the Google Maps package; for
     * latitude 55.6 and longitude 12.5 the URI is "geo:55.6,12.5".
     */
    private fun openMapApplication() {
        val gmmIntentUri =
            Uri.parse("geo:" + event.latitude + "," + event.longitude)
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        mapIntent.setPackage("com.google.android.apps.maps")
        startActivity(mapIntent)
    }

    /**
     * Hides the related list and its label first, so they appear only after related items have
     * loaded. Related content of type "route" and "poi" is fetched by id; entries of any other
     * type are ignored. Routes are added before places, and the list is not sorted. Any exception
     * inside the coroutine is logged and sent to Crashlytics instead of failing the screen.
     */
    private fun loadRelatedItems() {
        // Initial UI
        val relatedRecyclerView = requireView().findViewById<RecyclerView>(R.id.related)
        relatedRecyclerView.visibility = View.GONE
        val relatedTextView = requireView().findViewById<TextView>(R.id.relatedLabel)
        relatedTextView.visibility = View.GONE

        mScope.launch {
            try {
                val routeRepository = RouteRepository(
                    requireContext(),
                    RouteRepositoryOptions().withThemesAndStartingPoints()
                )
                val poiRepository = PoiRepository(
                    requireContext(),
                    PoiRepositoryOptions().withThemesOnly()
                )

                val routeIds = event.relatedContent
                    .filter { content -> content.type == "route" }
                    .map { content -> content.id }
                val poiIds = event.relatedContent
                    .filter { content -> content.type == "poi" }
                    .map { content -> content.id }
                val routes = routeRepository.getByIds(routeIds)
                val pois = poiRepository.getByIds(poiIds)

                val relatedItems = mutableListOf<GeoItem>()
                relatedItems.addAll(routes.map { route -> GeoItem(route) })
                relatedItems.addAll(pois.map { place -> GeoItem(place) })

                // View changes must happen on the main thread, so the results are switched there
                // before the adapter is created.
                withContext(Dispatchers.Main) {
                    if (relatedItems.isEmpty()) {
                        return@withContext
                    }
                    // A null context means the fragment is no longer attached, and requireContext
                    // or requireView below would throw.
                    if (context == null) {
                        return@withContext
                    }

                    // Configure adapter
                    val geoItemsAdapter = GeoItemsAdapter(
                        requireContext(),
                        relatedItems,
                        R.layout.cell_place_vertical
                    )
                    // Subscribing into disposables lets the subscription be released along with
                    // the fragment's others.
                    disposables.add(geoItemsAdapter.onGeoItemSelected.subscribe { geoItem ->
                        navigateToItem(
                            geoItem
                        )
                    })
                    requireView().findViewById<RecyclerView>(R.id.related).adapter = geoItemsAdapter

                    // Toggle visibility
                    requireView().findViewById<RecyclerView>(R.id.related).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.relatedLabel).visibility = View.VISIBLE
                }
            } catch (e: Exception) {
                Log.e(
                    "EventFragment",
                    "Error in getting related content",
                    e
                )
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    /**
     * Looks up the full route or place by the item's id with a default repository and opens its
     * detail fragment. It returns without navigating if the id is not found, and does nothing when
     * the item has no type.
     */
    fun navigateToItem(geoItem: GeoItem) {
        when (geoItem.type) {
            GeoItem.Type.Route -> {
                val routeRepository = RouteRepository(requireContext())
                val route = routeRepository.getById(geoItem.id) ?: return
                goToFragment(
                    RouteFragment.newInstance(route),
                    "RouteFragment"
                )
            }
            GeoItem.Type.Poi -> {
                val placeRepository = PoiRepository(requireContext())
                val place = placeRepository.getById(geoItem.id) ?: return
                goToFragment(
                    PlaceFragment.newInstance(place),
                    "PlaceFragment"
                )
            }
            null -> {}
        }
    }

    /**
     * Shares the event URL when there is one, otherwise the event name.
     */
    override fun getShareMessage(): String? {
        return event.eventUrl ?: event.name
    }

    /**
     * Draws a marker titled with the event name at the event's coordinates on a hybrid map and
     * animates the camera to zoom 16. The `!!` on the coordinates relies on hasGeoData having
     * returned true just before.
     */
    override fun onMapReady(map: GoogleMap?) {
        if (map == null) {
            return
        }

        if (!event.hasGeoData()) {
            return
        }

        map.mapType = GoogleMap.MAP_TYPE_HYBRID

        val latLng = LatLng(event.latitude!!, event.longitude!!)
        map.addMarker(
            MarkerOptions().position(latLng).title(event.name)
        )
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16F))
    }

    companion object {
        @JvmStatic
        fun newInstance(
            event: Event
        ): EventFragment {
            val fragment = EventFragment()
            val args = Bundle()
            // Stores the event under the same key that onCreate reads back.
            args.putParcelable(EXTRAS_EVENT_KEY, event)
            fragment.arguments = args
            return fragment
        }
    }
}

/**
 * File-private key shared by newInstance and onCreate for the event argument.
 */
private const val EXTRAS_EVENT_KEY = "EXTRAS_EVENT_KEY"
