// Stand-in for Play services' Marker (no Play services app runs here).
package com.google.android.gms.maps.model;

import java.util.List;

public class Marker {
    final List<Marker> map;
    final LatLng position;
    Object tag;

    public Marker(List<Marker> map, MarkerOptions o) { this.map = map; position = o.position; }

    public void a(Object t) { tag = t; }

    public Object d() { return tag; }

    public LatLng b() { return position; }

    // Removes it from its map
    public void a() { map.remove(this); }
}
