// Stand-in for Play services' BitmapDescriptorFactory (no Play services app runs here).
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int res) { return new BitmapDescriptor(res); }
}
