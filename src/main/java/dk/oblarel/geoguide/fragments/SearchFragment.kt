/*
 * Runs a search screen that merges points of interest and routes into one result list, and shows a
 * facility list while there are no results. Text in the search field becomes a stream that is
 * debounced, deduplicated and turned into a fresh result list. onSearchResultsReceived puts that
 * list into the adapter and switches which list is visible. Picking a sort order reruns the search
 * for the current text, and picking a result loads the full record and opens its detail fragment.
 */
package dk.oblarel.geoguide.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dk.oblarel.geoguide.R
import dk.oblarel.geoguide.adapters.FacilityAdapter
import dk.oblarel.geoguide.adapters.SearchResultsAdapter
import dk.oblarel.geoguide.enums.SortBy
import dk.oblarel.geoguide.models.PoiRepositoryOptions
import dk.oblarel.geoguide.models.RouteRepositoryOptions
import dk.oblarel.geoguide.models.SearchResult
import dk.oblarel.geoguide.repositories.FacilityRepository
import dk.oblarel.geoguide.repositories.PoiRepository
import dk.oblarel.geoguide.repositories.RouteRepository
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class SearchFragment : BaseFragment() {

    /**
     * getSearchResults reads this both for the repository query and for the local re-sort; only
     * onSortBySelected changes it.
     */
    private var sortBy: SortBy = SortBy.BestMatch
    private lateinit var poiRepository: PoiRepository
    private lateinit var routeRepository: RouteRepository
    private lateinit var searchResultsAdapter: SearchResultsAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        toolbarTitleText = getString(R.string.search)
        lockPatternButtonEnabled = true

        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val searchResults: List<SearchResult> = listOf()

        searchResultsAdapter = SearchResultsAdapter(searchResults, requireContext())

        // The search repositories use the themes-only options, while the selection handlers below
        // build plain repositories to load the complete record by id.
        poiRepository =
            PoiRepository(requireContext(), PoiRepositoryOptions().withThemesOnly())

        routeRepository =
            RouteRepository(
                requireContext(),
                RouteRepositoryOptions().withThemesOnly()
            )

        val searchResultsContainer = requireView().findViewById<LinearLayout>(R.id.searchResultsContainer)
        // Stays hidden until the first non-empty result list arrives.
        searchResultsContainer.visibility = View.GONE

        val facilities = FacilityRepository(requireContext()).getAll()
        val facilitiesAdapter = FacilityAdapter(requireContext(), facilities, FacilityAdapter.Layout.Search)
        val facilitiesRecyclerView =  requireView().findViewById<RecyclerView>(R.id.facilitiesRecyclerView)
        facilitiesRecyclerView.adapter = facilitiesAdapter

        val searchResultsRecyclerView =  requireView().findViewById<RecyclerView>(R.id.searchResultsRecyclerView)
        searchResultsRecyclerView.adapter = searchResultsAdapter

        disposables.add(
            facilitiesAdapter.onFacilitySelected.subscribe { facility ->
                val txtSearch = requireView().findViewById<EditText>(R.id.txtSearch)
                // setText fires the text watcher, so a chosen facility name is searched through
                // the same debounced stream as typed text.
                txtSearch.setText(facility.name)
            }
        )

        disposables.add(
            searchResultsAdapter.onPoiSelected.subscribe { poi ->
                val fullPoi = PoiRepository(requireContext()).getById(poi.id)

                // If getById returns null, the tap does nothing.
                if (fullPoi != null) {
                    goToFragment(
                        PlaceFragment.newInstance(fullPoi),
                        "PlaceFragment",
                    )
                }
            }
        )

        disposables.add(
            searchResultsAdapter.onRouteSelected.subscribe { route ->
                val fullRoute = RouteRepository(requireContext()).getById(route.id)

                if (fullRoute != null) {
                    goToFragment(
                        RouteFragment.newInstance(fullRoute),
                        "RouteFragment",
                    )
                }
            }
        )

        val searchEditText = requireView().findViewById<EditText>(R.id.txtSearch)

        // Only text left unchanged for 500 ms passes, and a value equal to the previous one is
        // dropped. For example, typing "ab", then "abc", then back to "ab" within half a second
        // after "ab" was already searched produces no new search. switchMap drops any older result
        // stream, and results are observed on the main thread because onSearchResultsReceived
        // updates views.
        disposables.add(
            searchEditText.toObservable()
                .debounce(500, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .switchMap { getSearchResults(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onSearchResultsReceived, {
                    Log.d("Search", "Failed to get search results")
                })
        )

        val sortByBtn = requireView().findViewById<LinearLayout>(R.id.sortByBtn)
        sortByBtn.setOnClickListener {
            showSortByBottomSheetDialog(true)
        }
    }

    private fun onSearchResultsReceived(searchResults: List<SearchResult>) {
        // An empty list brings the facility list back and hides the results container, so clearing
        // the query to no matches returns to the facilities.
        requireView().findViewById<RecyclerView>(R.id.facilitiesRecyclerView).visibility =
            if (searchResults.any()) View.GONE else View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.searchResultsContainer).visibility =
            if (searchResults.any()) View.VISIBLE else View.GONE

        // The label shows the order in force when the results arrive, which matches the order
        // getSearchResults used.
        when (sortBy) {
            SortBy.BestMatch -> requireView().findViewById<TextView>(R.id.sortedBy).text =
                requireContext().getString(R.string.sort_by_best_match)
            SortBy.ClosestToMe -> requireView().findViewById<TextView>(R.id.sortedBy).text =
                requireContext().getString(R.string.sort_by_closest_to_me)
            SortBy.Alphabetical -> requireView().findViewById<TextView>(R.id.sortedBy).text =
                requireContext().getString(R.string.sort_by_alphabetical)
        }

        searchResultsAdapter.searchResults = searchResults
        // The whole list is replaced, so a full rebind is needed.
        searchResultsAdapter.notifyDataSetChanged()
    }

    /**
     * The order is stored before searching because getSearchResults reads this.sortBy. The search
     * reruns at once for the current text, without the debounce.
     */
    override fun onSortBySelected(sortBy: SortBy) {
        this.sortBy = sortBy

        disposables.add(
            getSearchResults(requireView().findViewById<EditText>(R.id.txtSearch).text)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onSearchResultsReceived)
        )
    }

    /**
     * Both repository searches run synchronously when this is called, and Observable.just only
     * wraps the finished list. With BestMatch, repository order is kept, with all POIs before all
     * routes.
     */
    private fun getSearchResults(query: CharSequence): Observable<List<SearchResult>> {
        val searchResults = mutableListOf<SearchResult>()
        val poiResults = poiRepository.search(query.toString(), this.sortBy).map { poi -> SearchResult(poi) }
        val routeResults = routeRepository.search(query.toString(), this.sortBy).map { route -> SearchResult(route) }

        searchResults.addAll(poiResults)
        searchResults.addAll(routeResults)

        if (this.sortBy == SortBy.Alphabetical) {
            // sortBy is stable, so equal titles keep their POI-before-route order.
            searchResults.sortBy { result -> result.title }
        }

        if (this.sortBy == SortBy.ClosestToMe) {
            // Results without a known distance go last
            searchResults.sortBy { result -> result.distance ?: Int.MAX_VALUE.toFloat() }
        }

        // The cap applies after sorting. With BestMatch, 40 POIs and 30 routes give all 40 POIs
        // and the first 10 routes.
        return Observable.just(searchResults.take(50))
    }

    /**
     * Emits the full field text on every change, and removes the watcher when the subscription is
     * disposed, so the listener does not outlive the stream.
     */
    private fun EditText.toObservable() = Observable.create<String> { emitter ->
        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(text: Editable?) { }
            override fun beforeTextChanged(text: CharSequence?,
                                           start: Int, count: Int, after: Int) { }
            override fun onTextChanged(text: CharSequence?,
                                       start: Int, before: Int, count: Int) {
                emitter.onNext(text.toString())
            }
        }
        addTextChangedListener(textWatcher)
        emitter.setCancellable {
            removeTextChangedListener(textWatcher)
        }
    }
}
