/*
 * Shows a menu of navigation buttons and wires each one when the view is created. The information
 * and settings buttons always push their fragments through goToFragment. The instructions button
 * is enabled only when the intro repository has records, and then it launches IntroActivity. The
 * events button is hidden when DataFetcher has no events. Each button's state is set once per view
 * creation from what the repository and DataFetcher hold at that moment.
 */
package dk.oblarel.geoguide.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.button.MaterialButton

import dk.oblarel.geoguide.IntroActivity
import dk.oblarel.geoguide.R
import dk.oblarel.geoguide.repositories.IntroRepository
import dk.oblarel.geoguide.utilities.DataFetcher
import dk.oblarel.geoguide.utilities.ViewHelper

class MoreFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(R.layout.fragment_more, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Read once here, so the events button's visibility reflects this snapshot until the view
        // is created again.
        val events = DataFetcher.events

        requireView().findViewById<MaterialButton>(R.id.informationButton).setOnClickListener {
            goToFragment(PagesFragment(), "PagesFragment")
        }

        requireContext().also { context ->
            if (IntroRepository(context).countRecords() > 0) {
                ViewHelper.enableView(requireView().findViewById<MaterialButton>(R.id.instructionsButton))
                requireView().findViewById<MaterialButton>(R.id.instructionsButton)
                    .setOnClickListener {
                        // this.context is the fragment's nullable context at click time, not the
                        // context captured above.
                        Intent(this.context, IntroActivity::class.java).also { intent ->
                            intent.putExtra("shouldOnlyClose", true)
                            startActivity(intent)
                        }
                    }
            } else {
                ViewHelper.disableView(requireView().findViewById<MaterialButton>(R.id.instructionsButton))
                requireView().findViewById<MaterialButton>(R.id.instructionsButton)
                    .setOnClickListener(null)
            }
        }

        // GONE rather than INVISIBLE, so a hidden button leaves no gap in the layout.
        requireView().findViewById<MaterialButton>(R.id.eventsButton).visibility = if (events.any()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // The listener is attached even when the button is hidden; it simply cannot be tapped
        // then.
        requireView().findViewById<MaterialButton>(R.id.eventsButton).setOnClickListener {
            goToFragment(EventsFragment(), "EventsFragment")
        }

        requireView().findViewById<MaterialButton>(R.id.settingsButton).setOnClickListener {
            goToFragment(SettingsFragment(), "SettingsFragment")
        }
    }
}
