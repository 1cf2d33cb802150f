/*
 * Hosts five bottom-navigation tabs, each with its own fragment stack managed by a
 * FragNavController. onCreate attaches this activity as the controller's root-fragment source,
 * initialises it on the first tab (restoring from saved state when there is any), and only then
 * hooks up the menu listener. Menu taps map item ids to tab indices and switch tab with a fade,
 * while getRootFragment supplies the fragment for a tab index. Back first pops within a tab, then
 * returns to home, and only then leaves the activity.
 */
package dk.oblarel.geoguide

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ncapdevi.fragnav.FragNavController
import com.ncapdevi.fragnav.FragNavTransactionOptions

import dk.oblarel.geoguide.fragments.ExploreFragment
import dk.oblarel.geoguide.fragments.FavouritesFragment
import dk.oblarel.geoguide.fragments.HomeFragment
import dk.oblarel.geoguide.fragments.MoreFragment
import dk.oblarel.geoguide.fragments.SearchFragment

class MainActivity : BaseActivity(), FragNavController.RootFragmentListener {

    /**
     * Returning false for an unmapped item keeps BottomNavigationView from marking it selected,
     * while true marks it.
     */
    private val onNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        val index = when (item.itemId) {
            R.id.menu_home -> FragNavController.TAB1
            R.id.menu_map -> FragNavController.TAB2
            R.id.menu_favourites -> FragNavController.TAB3
            R.id.menu_search -> FragNavController.TAB4
            R.id.menu_more -> FragNavController.TAB5
            else -> -1
        }
        if (index > -1 && index < numberOfRootFragments) {
            val options = FragNavTransactionOptions.newBuilder()
                    .allowStateLoss(true).transition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            fragmentNavigationController.switchTab(index, options.build())
        } else return@OnNavigationItemSelectedListener false
        true
    }

    /**
     * Must match the tabs getRootFragment handles, because the listener rejects any index at or
     * above it.
     */
    override val numberOfRootFragments: Int = 5

    /**
     * Built with the container the tab fragments go into, it cannot be used until onCreate sets
     * the listener and calls initialize.
     */
    var fragmentNavigationController: FragNavController = FragNavController(supportFragmentManager, R.id.rootFragmentLayout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Set before initialize so the controller can ask this activity for root fragments.
        fragmentNavigationController.rootFragmentListener = this
        // Passing savedInstanceState lets the controller restore tab stacks after recreation
        // rather than start fresh.
        fragmentNavigationController.initialize(FragNavController.TAB1, savedInstanceState)

        findViewById<BottomNavigationView>(R.id.bottomNavigationView).setOnNavigationItemSelectedListener(onNavigationItemSelectedListener)
    }

    /**
     * Unknown indices fall back to HomeFragment, so a fragment is returned for every index.
     */
    override fun getRootFragment(index: Int): Fragment {
        return when (index) {
            FragNavController.TAB1 -> HomeFragment()
            FragNavController.TAB2 -> ExploreFragment()
            FragNavController.TAB3 -> FavouritesFragment()
            FragNavController.TAB4 -> SearchFragment()

            FragNavController.TAB5 -> MoreFragment()
            else -> HomeFragment()
        }
    }

    override fun onBackPressed() {
        val options = FragNavTransactionOptions.newBuilder().transition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                .allowStateLoss(true)

        // If the current tab has fragments above its root, the top one is popped.
        if (!fragmentNavigationController.isRootFragment) {
            fragmentNavigationController.popFragment(options.build())
        } else {
            // On the root of any other tab, back goes home, and on the home root it falls through
            // to the default and closes the activity.
            if (fragmentNavigationController.currentStackIndex > FragNavController.TAB1) {
                fragmentNavigationController.switchTab(FragNavController.TAB1, options.build())
                // The bottom bar marks the home tab too, so the tab left can be tapped again.
                findViewById<BottomNavigationView>(R.id.bottomNavigationView).menu.findItem(R.id.menu_home).isChecked = true
            } else
                super.onBackPressed()
        }
    }
}
