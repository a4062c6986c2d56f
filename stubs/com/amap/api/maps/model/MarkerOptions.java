// Stand-in: AMap SDK map type named by the unreachable fragments (app/map/model, app/parcel); members as used.
package com.amap.api.maps.model;

public class MarkerOptions {
    public LatLng d;
    public String e, f, l;
    public float g, h, i, A;
    public int m, n;
    public boolean k, j, p, y, v, r;
    public BitmapDescriptor o;

    public void c() { }
}
