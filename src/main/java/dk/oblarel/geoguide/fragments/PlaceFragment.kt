/*
 * Shows the details of one place of interest, passed in as a parcelable argument: its name,
 * contact rows, theme categories, facilities, an optional quiz and a small map. onCreate reads the
 * place, onCreateView inflates the layout and keeps the map view, and onViewCreated fills the
 * views and wires listeners and adapter streams into the inherited disposables. The map's
 * lifecycle calls are forwarded from the matching fragment callbacks. The favourite toggle is
 * refreshed from FavouritesService on each resume and writes back to it when changed.
 */
package dk.oblarel.geoguide.fragments

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatToggleButton
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import dk.oblarel.geoguide.MediaActivity
import dk.oblarel.geoguide.QuizActivity
import dk.oblarel.geoguide.R
import dk.oblarel.geoguide.adapters.FacilityAdapter
import dk.oblarel.geoguide.adapters.PlaceCategoriesAdapter
import dk.oblarel.geoguide.components.SimpleMapView
import dk.oblarel.geoguide.models.Facility
import dk.oblarel.geoguide.models.Poi
import dk.oblarel.geoguide.models.QuizKeys
import dk.oblarel.geoguide.utilities.FavouritesService
import java.io.Serializable
import java.net.URLEncoder

class PlaceFragment : BaseFragment() {
    /**
     * Set only from the arguments in onCreate, so the fragment must be created through newInstance
     * or given an equivalent bundle.
     */
    private lateinit var place: Poi

    private lateinit var myMapView: SimpleMapView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // A bundle without a "place" entry throws here; a null arguments bundle leaves place
            // unset, and the first later access throws.
            place = it.getParcelable("place")!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.fragment_place, container, false)

        myMapView = view.findViewById(R.id.customMap)

        // Set initial toolbar properties
        backButtonEnabled = true
        shareButtonEnabled = true
        toolbarTitleText = ""

        return view
    }

    override fun onResume() {
        super.onResume()

        // Reading on each resume picks up favourite changes made elsewhere. onViewCreated has
        // already attached the listener, so if this changes the checked state, the listener writes
        // that same stored value back.
        val isInFavouritesBefore = FavouritesService.isInFavourites(requireContext(), place.id)

        val favouriteButton: AppCompatToggleButton = requireView().findViewById(R.id.favouriteButton)
        favouriteButton.isChecked = isInFavouritesBefore

        myMapView.onResume()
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

    /**
     * The shared text is only the place name.
     */
    override fun getShareMessage(): String? {
        return place.name
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val favouriteButton: AppCompatToggleButton = requireView().findViewById(R.id.favouriteButton)

        // Toggling updates the stored favourites at once, keyed by the place id.
        favouriteButton.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked)
                FavouritesService.addToFavourites(requireContext(), place.id)
            else
                FavouritesService.removeFromFavourites(requireContext(), place.id)
        }

        // The adapter gets the fragment's disposables, and its image and video streams are
        // subscribed into the same container.
        val categoriesAdapter = PlaceCategoriesAdapter(requireContext(), place.poiThemes, disposables)

        disposables.add(categoriesAdapter.onImageSelected.subscribe { image ->
            goToFragment(ImageFragment.newInstance(image), "ImageFragment")
        })

        disposables.add(categoriesAdapter.onVideoSelected.subscribe { image ->
            val mediaIntent = Intent(requireContext(), MediaActivity::class.java)
            // The selected item's binaryId is passed as the media path for MediaActivity.
            mediaIntent.putExtra(MediaActivity.KEY_PATH, image.binaryId)
            startActivity(mediaIntent)
        })

        // The saved state is passed on to the map, and its lifecycle is forwarded in onResume,
        // onPause, onDestroyView and onLowMemory.
        myMapView.initializeMap(savedInstanceState, place)

        val rvPlaceCategories = requireView().findViewById<RecyclerView>(R.id.placeCategories)
        rvPlaceCategories.adapter = categoriesAdapter

        // Each list is hidden when the place has no entries for it.
        requireView().findViewById<RecyclerView>(R.id.placeCategories).visibility = if (place.poiThemes.any()) View.VISIBLE else View.GONE

        val facilitiesAdapter = FacilityAdapter(requireContext(), place.facilities, FacilityAdapter.Layout.Place)
        disposables.add(facilitiesAdapter.onFacilitySelected.subscribe { facility ->
            showFacilityDialog(facility)
        })

        val rvFacilities = requireView().findViewById<RecyclerView>(R.id.facilities)
        rvFacilities.adapter = facilitiesAdapter

        requireView().findViewById<RecyclerView>(R.id.facilities).visibility = if (place.facilities.any()) View.VISIBLE else View.GONE

        // The button shows only when the place has a quiz; the click handler below checks again
        // and does nothing when it is null.
        requireView().findViewById<MaterialButton>(R.id.quizButton).visibility = if (place.quiz == null) View.GONE else View.VISIBLE;

        requireView().findViewById<MaterialButton>(R.id.quizButton).setOnClickListener {
            place.quiz?.let {
                val quizIntent = Intent(requireContext(), QuizActivity::class.java)
                // The quiz travels as a Serializable extra under the shared QuizKeys key.
                quizIntent.putExtra(QuizKeys.KEY_ARGUMENT_QUIZ, it as Serializable)
                startActivity(quizIntent)
            }
        }

        requireView().findViewById<TextView>(R.id.nameTextView).text = place.name
        requireView().findViewById<TextView>(R.id.addressTextView).text = place.address
        requireView().findViewById<TextView>(R.id.emailTextView).text = place.mailAddress
        Linkify.addLinks(requireView().findViewById<TextView>(R.id.emailTextView), Linkify.EMAIL_ADDRESSES)
        requireView().findViewById<TextView>(R.id.internetAddressTextView).text = place.internetAddress
        Linkify.addLinks(requireView().findViewById<TextView>(R.id.internetAddressTextView), Linkify.WEB_URLS)
        requireView().findViewById<TextView>(R.id.phoneTextView).text = place.phoneNumber
        Linkify.addLinks(requireView().findViewById<TextView>(R.id.phoneTextView), Linkify.PHONE_NUMBERS)
        // Built as "latitude, longitude", for example 55.6 and 12.5 give "55.6, 12.5".
        requireView().findViewById<TextView>(R.id.geoLinkTextView).text = place.latitude?.toString() + ", " + place.longitude?.toString()

        requireView().findViewById<LinearLayout>(R.id.addressView).visibility = if (place.address == null) View.GONE else View.VISIBLE
        // The coordinate row is a fallback: it shows only when there is no address and both
        // coordinates exist, so at most one of the address and coordinate rows is visible.
        requireView().findViewById<LinearLayout>(R.id.geoLinkView).visibility = if (place.address == null && place.latitude != null && place.longitude != null) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.emailView).visibility = if (place.mailAddress == null) View.GONE else View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.internetAddressView).visibility = if (place.internetAddress == null) View.GONE else View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.phoneView).visibility = if (place.phoneNumber == null) View.GONE else View.VISIBLE

        // The contact heading is hidden only when all six contact fields are null.
        requireView().findViewById<TextView>(R.id.contactTextView).visibility =
            if (place.address == null && place.mailAddress == null && place.internetAddress == null &&
                place.phoneNumber == null && place.latitude == null && place.longitude == null)
                View.GONE
            else
                View.VISIBLE

        requireView().findViewById<LinearLayout>(R.id.addressView).setOnClickListener {
            // Queries a map app by the displayed address text, URL-encoded, so "Main St 1" becomes
            // "geo:0,0?q=Main+St+1". The 0,0 is only a required coordinate slot before the query.
            val uri = "geo:0,0?q=" + URLEncoder.encode(requireView().findViewById<TextView>(R.id.addressTextView).text.toString(), "UTF-8")
            val geoIntent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            requireContext().startActivity(geoIntent)
        }

        requireView().findViewById<LinearLayout>(R.id.geoLinkView).setOnClickListener {
            // Opens the exact coordinates, such as "geo:55.6,12.5". The row is visible only when
            // both values are non-null.
            val uri = "geo:" + place.latitude.toString() + "," + place.longitude.toString()
            val geoIntent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            requireContext().startActivity(geoIntent)
        }

        // Tapping the small map opens a full MapFragment for the same place.
        myMapView.onMapClick = {
            val mapFragment = MapFragment.newInstance(place)
            goToFragment(mapFragment, "MapFragment")
        }
    }

    /**
     * Shows the facility's name and description in a dialog with one OK button that only dismisses
     * it.
     */
    private fun showFacilityDialog(facility: Facility) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(facility.name)
        builder.setMessage(facility.description)
        builder.setPositiveButton(getString(R.string.OK)) { dialog, _ -> dialog.dismiss() }
        builder.show()
    }

    companion object {
        /**
         * Puts the place into the arguments under the same "place" key that onCreate reads, so it
         * survives fragment re-creation.
         */
        @JvmStatic
        fun newInstance(place: Poi): PlaceFragment {
            return PlaceFragment().apply {
                val args = Bundle()
                args.putParcelable("place", place)
                arguments = args
            }
        }
    }
}
