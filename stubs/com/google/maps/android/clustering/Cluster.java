// Stand-in for android-maps-utils' Cluster: a group of items at one position. The stand-in
// ClusterManager never groups items, so none is ever made.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface Cluster<T extends ClusterItem> {
    LatLng getPosition();
}
