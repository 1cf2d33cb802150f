/*
 * Shows a single route passed in as a parcelable argument: its map, the places it visits, an image
 * and video gallery, the name, an HTML description, distance, estimated time and a favourite
 * toggle. newInstance stores the route in the arguments, onCreate reads it back, onCreateView
 * inflates the layout and keeps the map view, and onViewCreated fills every widget and wires taps
 * to navigation. The lifecycle overrides forward to the map view so it follows the fragment. Each
 * Rx subscription goes into the inherited disposables collection.
 */
package dk.oblarel.geoguide.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatToggleButton
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import dk.oblarel.geoguide.MediaActivity
import dk.oblarel.geoguide.R
import dk.oblarel.geoguide.adapters.GalleryAdapter
import dk.oblarel.geoguide.adapters.PlacesAdapter
import dk.oblarel.geoguide.components.SimpleMapView
import dk.oblarel.geoguide.models.GalleryImage
import dk.oblarel.geoguide.models.PoiRepositoryOptions
import dk.oblarel.geoguide.models.Route
import dk.oblarel.geoguide.repositories.BinaryRepository
import dk.oblarel.geoguide.repositories.PoiRepository
import dk.oblarel.geoguide.utilities.DataFormatter
import dk.oblarel.geoguide.utilities.FavouritesService

class RouteFragment : BaseFragment() {
    private lateinit var myMapView: SimpleMapView
    /**
     * Assigned only in onCreate, and only when arguments exist; without arguments, the first read
     * in onResume or onViewCreated throws UninitializedPropertyAccessException.
     */
    lateinit var route: Route

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // The !! throws if the bundle has no "route" entry; the key must match the one
            // newInstance writes.
            route = it.getParcelable("route")!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.fragment_route, container, false)
        myMapView = view.findViewById(R.id.customMap)
        backButtonEnabled = true
        shareButtonEnabled = true

        return view
    }

    override fun onResume() {
        super.onResume()

        myMapView.onResume()

        // Read on every resume, so the toggle shows favourite changes made while this fragment was
        // paused. The listener from onViewCreated is already attached by now, so a state change
        // here also calls addToFavourites or removeFromFavourites with the value just read.
        val isFavourite = FavouritesService.isInFavourites(requireContext(), route.id)
        val favoriteButton = requireView().findViewById<AppCompatToggleButton>(R.id.favouriteButton)
        favoriteButton.isChecked = isFavourite
    }

    override fun onPause() {
        super.onPause()

        myMapView.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Each view has its own map view, so each is destroyed with its view.
        myMapView.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()

        myMapView.onLowMemory()
    }

    override fun getShareMessage(): String? {
        return route.name
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<AppCompatToggleButton>(R.id.favouriteButton)
            .setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    FavouritesService.addToFavourites(requireContext(), route.id)
                } else {
                    FavouritesService.removeFromFavourites(requireContext(), route.id)
                }
            }

        // The list keeps the order that getByIds returns, and this same list also goes to the map
        // view and to MapFragment.
        val placesRepository = PoiRepository(requireContext(), PoiRepositoryOptions().withThemesOnly())
        val places = placesRepository.getByIds(route.poiIds)

        // on clicking place go to a place fragment
        val placesAdapter = PlacesAdapter(requireContext(), places, R.layout.cell_place_vertical)
        disposables.add(placesAdapter.onPlaceSelected.subscribe { poi ->
            val repo = PoiRepository(requireContext())
            val resolvedPoi = repo.getById(poi.id)
            if (resolvedPoi != null) {
                goToFragment(PlaceFragment.newInstance(resolvedPoi), "PlaceFragment")
            }
        })

        val placesView = requireView().findViewById<RecyclerView>(R.id.routePlaces)
        placesView.adapter = placesAdapter
        // The list and its label are hidden together when the route has no places.
        placesView.visibility = if (places.isEmpty()) View.GONE else View.VISIBLE

        val placesLabel = requireView().findViewById<TextView>(R.id.routePlacesLabel)
        placesLabel.visibility = if (places.isEmpty()) View.GONE else View.VISIBLE

        // savedInstanceState is passed so the map view can restore its own state. The onResume,
        // onPause, onDestroyView and onLowMemory overrides forward to it for the same reason.
        myMapView.initializeMap(savedInstanceState, route, route.routeParts, places)

        val binaryRepository = BinaryRepository(requireContext())
        // Route images with a null binaryId are dropped before the lookup, so they can never reach
        // the gallery.
        val binaries = binaryRepository.getByIds(route.images.mapNotNull { it.binaryId })
        val images = mutableListOf<GalleryImage>()

        for (binary in binaries) {
            // first throws if a returned binary id matches no entry in route.images; with duplicate
            // binary ids, the first entry's text is used.
            val routeImage = route.images.first { it.binaryId == binary.id }
            val mime = GalleryImage.determineMimeType(binary.mimeType)
            // Binaries whose mime type determineMimeType maps to null are skipped. For example,
            // with 3 route images where one has no binaryId and one has an unrecognised type, the
            // gallery shows 1 item, and it stays hidden only when none are left.
            if (mime != null) {
                images.add(GalleryImage(binary.id, null, routeImage.text, mime))
            }
        }

        val galleryAdapter = GalleryAdapter(requireContext(), images)
        disposables.add(galleryAdapter.onImageSelected.subscribe { image ->
            goToFragment(ImageFragment.newInstance(image), "ImageFragment")
        })
        disposables.add(galleryAdapter.onVideoSelected.subscribe { image ->
            val intent = Intent(requireContext(), MediaActivity::class.java)
            // The binary id itself is passed under the KEY_PATH extra.
            intent.putExtra(MediaActivity.KEY_PATH, image.binaryId)
            startActivity(intent)
        })

        val gallery = requireView().findViewById<RecyclerView>(R.id.galleryRecyclerView)
        gallery.adapter = galleryAdapter
        gallery.visibility = if (images.isEmpty()) View.GONE else View.VISIBLE

        val titleView = requireView().findViewById<TextView>(R.id.nameTextView)
        titleView.text = route.name

        val descriptionView = requireView().findViewById<TextView>(R.id.descriptionTextView)
        // A null description becomes empty text rather than failing in fromHtml.
        descriptionView.text = HtmlCompat.fromHtml(route.descriptionText ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)

        val distanceText = requireView().findViewById<TextView>(R.id.distanceTextView)
        distanceText.text = DataFormatter.getFormattedDistance(route.distance)

        val timeText = requireView().findViewById<TextView>(R.id.durationTextView)
        timeText.text = DataFormatter.getFormattedTime(route.estimatedTime)

        // A plain map tap and a map item selection both open the same MapFragment with the route,
        // its parts and the resolved places.
        myMapView.onMapClick = {
            goToFragment(MapFragment.newInstance(route, route.routeParts, places), "MapFragment")
        }

        disposables.add(myMapView.onMapItemSelected.subscribe {
            goToFragment(MapFragment.newInstance(route, route.routeParts, places), "MapFragment")
        })
    }

    companion object {
        @JvmStatic
        fun newInstance(route: Route) =
            RouteFragment().apply {
                // Keeping the route in the arguments bundle lets onCreate read it again whenever
                // the fragment is recreated.
                arguments = Bundle().apply {
                    putParcelable("route", route)
                }
            }
    }
}
