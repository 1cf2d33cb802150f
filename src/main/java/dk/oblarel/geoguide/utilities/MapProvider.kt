/*
 * Caches one SimpleMapView per key, returning the same view for that key until removeMapView drops
 * it.
 */
package dk.oblarel.geoguide.utilities

import android.content.Context
import dk.oblarel.geoguide.components.SimpleMapView

object MapProvider {

    val maps = mutableMapOf<String, SimpleMapView>()
    fun createMapView(context: Context, key: String): SimpleMapView{
        if(maps.get(key) == null){
            // The view keeps the context of the first call for its key.
            maps.put(key, SimpleMapView(context))
        }
        return maps[key]!!
    }
    fun removeMapView(key: String){
        maps.remove(key)
    }

}
