// Stand-in for Play services' GoogleMap (no Play services app runs here).
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    final List<Marker> markers = new ArrayList<>();
    CameraPosition camera = new CameraPosition(new LatLng(0, 0));
    a_2 idle;
    boolean myLocation;

    GoogleMap() {}

    public Marker a(MarkerOptions o) {
        Marker m = new Marker(markers, o);
        markers.add(m);
        return m;
    }

    // Moves the camera; the idle listener hears of it on the main thread
    public void a(CameraUpdate u) {
        camera = u.a;
        new Handler(Looper.getMainLooper()).post(() -> { if (idle != null) idle.k(); });
    }

    public void a(a_2 l) { idle = l; }

    public void a(boolean enabled) { myLocation = enabled; }

    public CameraPosition a() { return camera; }

    // Camera-idle listener
    public interface a_2 {
        void k();
    }
}
