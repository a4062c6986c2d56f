// Stand-in: AMap SDK map type named by the unreachable fragments (app/map/model, app/parcel); members as used.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolygonOptions {
    public final ArrayList<LatLng> d = new ArrayList<>();
    public final ArrayList<List<LatLng>> e_4 = new ArrayList<>();
    public final List<Object> k = new ArrayList<>();
    public float f, i;
    public int g, h;
    public boolean j, m, n;
    public String l;
}
