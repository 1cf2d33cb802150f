// Stand-in for the Google Maps SDK's CircleOptions: keeps the centre, radius (metres), colours and
// stroke width set.
package com.google.android.gms.maps.model;

import android.graphics.Color;

/**
 * Collects a circle's settings through chainable setters; unlike the SDK's CircleOptions, it has
 * no options for z-index, visibility or clickability.
 */
public final class CircleOptions {
    private LatLng center;
    private double radius = 0;
    private int fillColor = Color.TRANSPARENT;
    private int strokeColor = Color.BLACK;
    private float strokeWidth = 10f;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }
}
