// Stand-in for Play services' LocationServices (no Play services app runs here).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public class LocationServices {
    public static final Api a = new Api();
    public static final Fused b = new Fused();

    public static class Fused {
        // Last known location: GPS, else network; the client must be connected
        public Location a(GoogleApiClient g) {
            if (!g.isConnected()) throw new IllegalStateException("GoogleApiClient is not connected yet.");
            LocationManager m = (LocationManager) g.context.getSystemService(Context.LOCATION_SERVICE);
            Location l = m.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return l != null ? l : m.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
    }
}
