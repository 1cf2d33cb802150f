// Stand-in for android-maps-utils' ClusterManager: keeps the items and, when the camera comes to rest
// (or cluster() is called), puts one marker per item on the map through its renderer; it never groups
// items. A click on one of its markers goes to the item-click listener.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClusterManager<T extends ClusterItem>
        implements GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener {

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    private final GoogleMap map;
    private final List<T> items = new ArrayList<>();
    private final Map<Marker, T> markerItems = new HashMap<>();
    private DefaultClusterRenderer<T> renderer;
    private OnClusterClickListener<T> onClusterClickListener;
    private OnClusterItemClickListener<T> onClusterItemClickListener;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        renderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public DefaultClusterRenderer<T> getRenderer() {
        return renderer;
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer = renderer;
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        onClusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        onClusterItemClickListener = listener;
    }

    /**
     * May be called from any thread; the items show on the map at the next cluster().
     */
    public void addItems(Collection<T> items) {
        synchronized (this.items) {
            this.items.addAll(items);
        }
    }

    /**
     * Replaces the markers this manager put on the map with one marker per item. Main thread only.
     */
    public void cluster() {
        for (Marker marker : markerItems.keySet()) {
            marker.remove();
        }
        markerItems.clear();

        List<T> current;
        synchronized (items) {
            current = new ArrayList<>(items);
        }
        for (T item : current) {
            MarkerOptions markerOptions = new MarkerOptions().position(item.getPosition());
            renderer.onBeforeClusterItemRendered(item, markerOptions);
            markerItems.put(map.addMarker(markerOptions), item);
        }
    }

    @Override
    public void onCameraIdle() {
        cluster();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        T item = markerItems.get(marker);
        if (item == null || onClusterItemClickListener == null) return false;
        return onClusterItemClickListener.onClusterItemClick(item);
    }
}
