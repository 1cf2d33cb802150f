/*
 * Shows a paged list of events from DataFetcher.events, filtered by an optional date range and an
 * optional maximum distance. The filter dialogs report their choices by local broadcast. Each
 * receiver stores the new value, relabels its button, resets paging and replaces the adapter's
 * list with the first page of filterEvents(). onCreate registers the receivers, picks the starting
 * distance and builds the adapter. onViewCreated binds the buttons and a scroll listener that
 * appends later pages, and onDestroy unregisters the receivers. The update*UI methods need the
 * buttons bound in onViewCreated.
 */
package dk.oblarel.geoguide.fragments

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import dk.oblarel.geoguide.R
import dk.oblarel.geoguide.adapters.EventListAdapter
import dk.oblarel.geoguide.dialogs.EventsDateFilterDialog
import dk.oblarel.geoguide.dialogs.EventsDistanceFilterDialog
import dk.oblarel.geoguide.models.Event
import dk.oblarel.geoguide.utilities.DataFetcher
import dk.oblarel.geoguide.utilities.StringConstants
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class EventsFragment : BaseFragment() {

    /**
     * Null start or end leaves that side of the range open; both null means no date filtering.
     */
    var startDate: Date? = null
    var endDate: Date? = null
    /**
     * Maximum distance shown on the button as "$distance km"; null disables the distance filter.
     */
    var distance: Int? = null
    /**
     * Number of events appended per page; the adapter starts with the first 20 filtered events.
     */
    val pageSize = 20

    /**
     * Zero-based index of the last page appended; page n covers filtered items n*20 to n*20+19.
     */
    var currentPage = 0
    // False once the list is exhausted; a filter change starts paging again.
    private var canLoadMore = true

    private val dateRangeBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (context != null && intent != null) {
                // A missing extra, or one that is not a Date, yields null and opens that side of
                // the range.
                startDate = intent.extras?.get("start") as? Date
                endDate = intent.extras?.get("end") as? Date
                updateDateUI()
                currentPage = 0
                canLoadMore = true
                // The list is rebuilt from page 0, so rows appended by earlier scrolling are
                // dropped.
                eventsAdapter.events = filterEvents().take(pageSize).toMutableList()
                eventsAdapter.notifyDataSetChanged()
            }
        }
    }

    private val distanceBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (context != null && intent != null) {
                // A missing extra gives null, meaning all distances; a value whose text is not an
                // integer makes toInt() throw.
                distance = intent.extras?.get("distance")?.toString()?.toInt()
                updateDistanceUI()
                currentPage = 0
                canLoadMore = true
                eventsAdapter.events = filterEvents().take(pageSize).toMutableList()
                eventsAdapter.notifyDataSetChanged()
            }
        }
    }

    lateinit var eventsAdapter: EventListAdapter

    lateinit var btnPeriod: MaterialButton
    lateinit var btnDistance: MaterialButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(dateRangeBroadcastReceiver, IntentFilter(StringConstants.EventsDateRangeFilter))

        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(distanceBroadcastReceiver, IntentFilter(StringConstants.EventsDistanceFilter))

        // Start with the largest event distance, capped at 40 km
        distance = DataFetcher
            .events
            .map { it.distance?.toInt() ?: 0 }
            .maxOrNull()

        // A largest distance of 55 becomes 40, while 12 stays 12. With no events, maxOrNull()
        // leaves distance null and no distance filter applies.
        if ((distance ?: 0) > 40) {
            distance = 40
        }

        // The adapter's list is mutable because the scroll listener appends later pages to it in
        // place.
        eventsAdapter = EventListAdapter(
            requireContext(),
            filterEvents().take(pageSize).toMutableList()
        )

        // Selecting an event opens an EventFragment for that event.
        disposables.add(
            eventsAdapter.onEventSelected.subscribe {
                val eventFragment = EventFragment.newInstance(it)
                goToFragment(eventFragment, "EventFragment")
            }
        )

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        backButtonEnabled = true
        shareButtonEnabled = false
        toolbarTitleText = getString(R.string.events)
        return inflater.inflate(R.layout.fragment_events, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        btnPeriod = view.findViewById(R.id.btnPeriod)
        btnDistance = view.findViewById(R.id.btnDistance)

        requireView().findViewById<RecyclerView>(R.id.events).adapter = eventsAdapter
        val layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.events).layoutManager = layoutManager

        canLoadMore = true
        // These counters live in the listener's closure and are refreshed on each qualifying
        // scroll.
        var pastVisibleItems = 0
        var visibleItemCount = 0
        var totalItemCount = 0

        // Append the next page of events when scrolled to the end of the list
        requireView().findViewById<RecyclerView>(R.id.events).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls (positive dy) can trigger loading.
                if (dy > 0) {
                    if (canLoadMore) {
                        visibleItemCount = layoutManager.childCount
                        totalItemCount = layoutManager.itemCount
                        pastVisibleItems = layoutManager.findFirstVisibleItemPosition()

                        // With 20 items, the first visible at position 14 and 6 rows on screen, 6
                        // + 14 >= 20 triggers the next page.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            // Cleared before loading so that scroll callbacks arriving meanwhile
                            // do not fetch the same page twice.
                            canLoadMore = false

                            // Page 1 drops the first 20 filtered events and takes the next 20. The
                            // full filter is recomputed on every load.
                            currentPage++
                            val events = filterEvents()
                                .drop(currentPage * pageSize)
                                .take(pageSize)

                            if (events.any()) {
                                eventsAdapter.events.addAll(events)
                                // The notify is posted so that the adapter change runs after the
                                // current scroll callback returns.
                                requireView().findViewById<RecyclerView>(R.id.events)
                                    .post {
                                        eventsAdapter.notifyDataSetChanged()
                                    }
                                // Loading is re-armed only after a non-empty page, so once the
                                // list is exhausted no further pages are fetched on scroll until
                                // a filter changes.
                                canLoadMore = true
                            }
                        }
                    }
                }
            }
        })

        btnDistance.setOnClickListener {
            // The dialog's upper bound is the largest distance among events that have coordinates
            // and a start date. A missing distance counts as 0, and an empty list gives 0.
            val maxDistance = DataFetcher
                .events
                .filter {
                    it.hasCoordinates() && it.startDate != null
                }
                .map { it.distance?.toInt() ?: 0 }
                .maxOrNull() ?: 0

            EventsDistanceFilterDialog
                .newInstance(distance, maxDistance)
                .show(childFragmentManager, "eventsDistanceFilterDialog")
        }

        btnPeriod.setOnClickListener {
            EventsDateFilterDialog
                .newInstance(startDate, endDate)
                .show(childFragmentManager, "eventsDateFilterDialog")
        }

        // Distance filtering is offered only when both fine and coarse location permission are
        // granted; otherwise the button is greyed out.
        btnDistance.isEnabled = hasLocationPermission()

        if (!btnDistance.isEnabled) {
            btnDistance.background.setTint(ContextCompat.getColor(requireContext(), R.color.grayBackground))
            btnDistance.setTextColor(ContextCompat.getColor(requireContext(), R.color.grayPrimary))
            btnDistance.icon.setTint(ContextCompat.getColor(requireContext(), R.color.grayBackground))
        }

        updateDateUI()
        updateDistanceUI()
    }

    fun filterEvents(): List<Event> {
        // Events without a start date are always excluded, whatever the filters.
        var filteredEvents = DataFetcher.events.filter { it.startDate != null }

        if (startDate != null && endDate == null) {
            filteredEvents =
                filteredEvents
                    .filter {
                        // Open-ended range: an event passes if it starts on or after startDate.
                        it.startDate!! >= startDate!!
                    }
        }

        if (startDate == null && endDate != null) {
            filteredEvents = filteredEvents.filter {
                // An event passes if it starts no later than endDate and either has no end date or
                // ends between today's midnight and endDate, inclusive.
                it.startDate!! <= endDate!! && (it.endDate == null || it.endDate!! >= today() && it.endDate!! <= endDate!!)
            }
        }

        if (startDate != null && endDate != null) {
            // An event without an end date passes only by its start date.
            filteredEvents = filteredEvents.filter {
                // A closed range admits an event whose start or end falls inside it, so an event
                // that overlaps the range only partly still passes.
                isBetweenDates(it.startDate!!, startDate!!, endDate!!) || (it.endDate != null && isBetweenDates(it.endDate!!, startDate!!, endDate!!))
            }
        }

        filteredEvents = filteredEvents.filter {
            if (distance != null) {
                // With a distance set, events without coordinates are dropped. An event with
                // coordinates but no distance counts as 0 and passes.
                return@filter it.hasCoordinates() && (it.distance?.toInt() ?: 0) <= distance!!
            }

            return@filter true
        }

        return filteredEvents.toMutableList()
    }

    private fun isBetweenDates(date: Date, startDate: Date, endDate: Date): Boolean {
        // Inclusive at both ends, comparing down to the millisecond.
        return !date.before(startDate) && !date.after(endDate)
    }

    /**
     * Midnight at the start of the current day in the device's default time zone.
     */
    private fun today(): Date {
        val cal = Calendar.getInstance()
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)

        return cal.time
    }

    fun updateDateUI() {
        val simpleDateFormat = SimpleDateFormat("dd.MM.yy", Locale.US)

        var period = ""

        if (startDate == null && endDate == null) {
            period = getString(R.string.all_dates)
        }

        // Both dates null: the button shows the "all dates" text and the range formatting is
        // skipped.
        if (period == getString(R.string.all_dates)) {
            btnPeriod.text = period
            return
        }

        // A missing side is shown as "...", so a start-only range reads "<start> - ...".
        period += if (startDate != null)
            simpleDateFormat.format(startDate!!)
        else
            "..."

        // At least one date is set here, because the both-null case has already returned, so the
        // separator is always added.
        period += if (startDate != null || endDate != null) " - " else ""

        period += if (endDate != null)
            simpleDateFormat.format(endDate!!)
        else
            "..."

        btnPeriod.text = period
    }

    fun updateDistanceUI() {
        // A null distance shows the "all distances" text instead of a number.
        btnDistance.text = if (distance == null)
            getString(R.string.all_distances)
        else
            "$distance km"
    }

    override fun onDestroy() {
        // Unregistering here matches the registration in onCreate, so the receivers stay active
        // for the fragment's whole lifetime, including while it has no view.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(dateRangeBroadcastReceiver)
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(distanceBroadcastReceiver)
        super.onDestroy()
    }

    private fun hasLocationPermission(): Boolean {
        // Both permissions must be granted; either one alone returns false.
        return ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }
}
