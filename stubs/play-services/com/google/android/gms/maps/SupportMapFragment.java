// Stand-in for Play services' SupportMapFragment (no Play services app runs here).
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    final GoogleMap map = new GoogleMap();

    // A plain placeholder instead of map tiles
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View v = new View(inflater.getContext());
        v.setBackgroundColor(0xFFE5E3DF);
        return v;
    }

    public void a(OnMapReadyCallback c) { c.onMapReady(map); }
}
