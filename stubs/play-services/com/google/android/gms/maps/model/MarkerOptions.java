// Stand-in for Play services' MarkerOptions (no Play services app runs here).
package com.google.android.gms.maps.model;

public class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng l) { position = l; return this; }

    public MarkerOptions icon(BitmapDescriptor d) { icon = d; return this; }
}
