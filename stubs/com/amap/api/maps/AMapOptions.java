// Stand-in: AMap SDK map type named by the unreachable fragments (app/map/model, app/parcel); members as used.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public class AMapOptions {
    public int a;
    public boolean b, c, d, e;
    public CameraPosition g;
}
