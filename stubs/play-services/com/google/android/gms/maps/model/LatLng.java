// Stand-in for Play services' LatLng (no Play services app runs here).
package com.google.android.gms.maps.model;

public class LatLng {
    public final double a, b; // latitude, longitude

    public LatLng(double a, double b) { this.a = a; this.b = b; }
}
