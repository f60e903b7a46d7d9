// Stand-in for Play services' CameraUpdateFactory (no Play services app runs here).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class CameraUpdateFactory {
    public static CameraUpdate newLatLngZoom(LatLng l, float zoom) {
        return new CameraUpdate(new CameraPosition(l));
    }
}
