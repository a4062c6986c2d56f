// Stand-in: AMap SDK map type named by the unreachable fragments (app/map/model, app/parcel); members as used.
package com.amap.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.map.model.LatLngCreator;

public class LatLng implements Parcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<LatLng> CREATOR = new LatLngCreator();

    /**
     * Both coordinates are dropped here, unlike AMap's LatLng, which keeps them as its latitude
     * and longitude.
     */
    public LatLng(double latitude, double longitude) { }

    @Override public int describeContents() { return 0; }
    @Override public void writeToParcel(Parcel dest, int flags) { }
}
