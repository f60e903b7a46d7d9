// Stand-in for Play services' CameraPosition (no Play services app runs here).
package com.google.android.gms.maps.model;

public class CameraPosition {
    public final LatLng a; // target

    public CameraPosition(LatLng a) { this.a = a; }
}
