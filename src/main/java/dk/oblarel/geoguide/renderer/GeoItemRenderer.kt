/*
 * Sets each map marker's icon to the item's own bitmap before the cluster renderer draws it. The
 * clustering library calls onBeforeClusterItemRendered for each unclustered item, and this
 * override fills in the marker options it is given.
 */
package dk.oblarel.geoguide.renderer

import android.content.Context

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer

import dk.oblarel.geoguide.models.GeoItem

class GeoItemRenderer(
    context: Context, map: GoogleMap,
    clusterManager: ClusterManager<GeoItem>
) : DefaultClusterRenderer<GeoItem>(context, map, clusterManager) {
    override fun onBeforeClusterItemRendered(item: GeoItem?, markerOptions: MarkerOptions?) {
        // With a null item or a null icon nothing in this block runs, so the marker options keep
        // whatever they already held.
        item?.icon?.let {
            markerOptions?.icon(BitmapDescriptorFactory.fromBitmap(it))
            super.onBeforeClusterItemRendered(item, markerOptions)
        }
    }
}
