// Stand-in: AMap SDK map type named by the unreachable fragments (app/map/model, app/parcel); members as used.
package com.amap.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LatLngBounds implements Parcelable {
    /**
     * Both corners are dropped here, unlike AMap's LatLngBounds, which keeps them as southwest and
     * northeast.
     */
    public LatLngBounds(int version, LatLng southwest, LatLng northeast) { }

    @Override public int describeContents() { return 0; }
    @Override public void writeToParcel(Parcel dest, int flags) { }
}
