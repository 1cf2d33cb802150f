/*
 * Supplies the two tabs of a map and list screen: position 0 is a MapFragment and position 1 a
 * GeoItemsFragment, both built from the same geoItems and titled from string resources. When
 * reloadMap is set, each fragment also follows FavouritesService. Whenever the favourite ids
 * change, its list is replaced with freshly loaded favourites.
 */
package dk.oblarel.geoguide.adapters

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import dk.oblarel.geoguide.R
import dk.oblarel.geoguide.fragments.GeoItemsFragment
import dk.oblarel.geoguide.fragments.MapFragment
import dk.oblarel.geoguide.models.GeoItem
import dk.oblarel.geoguide.models.PoiRepositoryOptions
import dk.oblarel.geoguide.models.RouteRepositoryOptions
import dk.oblarel.geoguide.models.Theme
import dk.oblarel.geoguide.repositories.PoiRepository
import dk.oblarel.geoguide.repositories.RouteRepository
import dk.oblarel.geoguide.utilities.FavouritesService

class GeoItemsPagerAdapter(private val context: Context,
                           fragmentManager: FragmentManager,
                           val category: Theme? = null,
                           var geoItems: List<GeoItem>,
                           private val reloadMap: Boolean = false,
                           private val isExploreFragment: Boolean = false)
    : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Loads the POIs and routes matching the ids from two repositories, wraps both as GeoItem and
     * sorts them by distance with missing distances last. For example, distances 300, null, 120
     * come out as 120, 300, null.
     */
    private fun getFavoriteGeoItems(ids: List<Int>): List<GeoItem> {
        val pois = PoiRepository(context, PoiRepositoryOptions().withThemesOnly())
                .getByIds(ids)
                .map { GeoItem(it) }
        val routes = RouteRepository(context, RouteRepositoryOptions().withThemesAndStartingPoints())
                .getByIds(ids)
                .map { GeoItem(it) }
        // Distance goes through toInt() before comparing, so values with the same whole part tie,
        // and the stable sortedBy keeps their order.
        return (pois + routes)
                .sortedBy { it.distance?.toInt() ?: Int.MAX_VALUE }
    }

    /**
     * FragmentPagerAdapter calls this only when no fragment exists for the position. For the
     * favourites pager (reloadMap), each call adds another onFavoritesChanged subscription that
     * replaces that fragment's list with the favourites. The fragment holds it, and disposes of
     * it when it is destroyed.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> {
                // category, reloadMap and isExploreFragment reach only the map tab; the list tab
                // at position 1 gets just geoItems.
                MapFragment.newInstance(geoItems, category, reloadMap, isExploreFragment).also { fragment ->
                    if (reloadMap) fragment.disposables.add(FavouritesService.onFavoritesChanged.subscribe { ids ->
                        fragment.geoItems = getFavoriteGeoItems(ids)
                    })
                }
            }
            1 -> {
                GeoItemsFragment.newInstance(geoItems).also { fragment ->
                    if (reloadMap) fragment.disposables.add(FavouritesService.onFavoritesChanged.subscribe { ids ->
                        fragment.geoItems = getFavoriteGeoItems(ids)
                    })
                }
            }
            else -> Fragment()
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> context.getString(R.string.map)
            1 -> context.getString(R.string.list)
            else -> ""
        }
    }

    override fun getCount(): Int {
        // This must match the two cases in getItem and getPageTitle; a third page would get an
        // empty Fragment and a blank title.
        return 2
    }
}
