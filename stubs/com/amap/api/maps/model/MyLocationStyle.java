// Stand-in: AMap SDK map type named by the unreachable fragments (app/map/model, app/parcel); members as used.
package com.amap.api.maps.model;

public class MyLocationStyle {
    public BitmapDescriptor a;
    public float b, c, f;
    public int d, e, g;
    public boolean h;
}
