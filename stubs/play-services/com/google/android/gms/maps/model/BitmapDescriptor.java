// Stand-in for Play services' BitmapDescriptor (no Play services app runs here).
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
    final int res;

    BitmapDescriptor(int res) { this.res = res; }
}
