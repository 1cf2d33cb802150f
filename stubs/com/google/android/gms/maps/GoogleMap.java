// Stand-in for the Google Maps SDK's GoogleMap: draws nothing. It keeps what was added (markers,
// polylines, polygons, circles, tile overlays), the camera, the map type, the my-location flag, the UI
// settings and the listeners, so that what the app put on the map can be read back and clicks fired.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the SDK's GoogleMap, every call here only updates fields of this object, and the getters
 * for added shapes and listeners at the end have no counterpart in the SDK's class.
 */
public final class GoogleMap {
    /**
     * The SDK also defines MAP_TYPE_NONE and MAP_TYPE_TERRAIN; this stub has no constants for
     * them, and setMapType stores any int unchecked.
     */
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final List<TileOverlay> tileOverlays = new ArrayList<>();

    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0f);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled = false;

    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnCameraIdleListener onCameraIdleListener;

    GoogleMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /**
     * The SDK throws SecurityException here when location permission is missing; this stub only
     * stores the flag.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /**
     * Moves at once; the idle listener is then called on the main thread, as after a real move.
     */
    public void moveCamera(CameraUpdate update) {
        cameraPosition = new CameraPosition(
                update.target, update.zoom != null ? update.zoom : cameraPosition.zoom);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (onCameraIdleListener != null) {
                onCameraIdleListener.onCameraIdle();
            }
        });
    }

    /**
     * No animation: the same as moveCamera.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options, polygons);
        polygons.add(polygon);
        return polygon;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, circles);
        circles.add(circle);
        return circle;
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay tileOverlay = new TileOverlay(options, tileOverlays);
        tileOverlays.add(tileOverlay);
        return tileOverlay;
    }

    /**
     * Removes every marker, polyline, polygon, circle and tile overlay.
     */
    public void clear() {
        markers.clear();
        polylines.clear();
        polygons.clear();
        circles.clear();
        tileOverlays.clear();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public OnMapClickListener getOnMapClickListener() {
        return onMapClickListener;
    }

    public OnMarkerClickListener getOnMarkerClickListener() {
        return onMarkerClickListener;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public List<Polyline> getPolylines() {
        return polylines;
    }

    public List<Polygon> getPolygons() {
        return polygons;
    }

    public List<Circle> getCircles() {
        return circles;
    }

    public List<TileOverlay> getTileOverlays() {
        return tileOverlays;
    }
}
