// Stand-in for the Google Maps SDK's OnMapReadyCallback: called once the stand-in GoogleMap is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
