// Stand-in for Play services' CameraUpdate (no Play services app runs here).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public class CameraUpdate {
    final CameraPosition a;

    CameraUpdate(CameraPosition a) { this.a = a; }
}
