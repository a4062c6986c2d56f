// Stand-in: AMap SDK map type named by the unreachable fragments (app/map/model, app/parcel); members as used.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class BitmapDescriptor implements Parcelable {
    public Bitmap c_4;
    public int a, b;

    public BitmapDescriptor(String id, Bitmap bitmap) { }

    @Override public int describeContents() { return 0; }
    @Override public void writeToParcel(Parcel dest, int flags) { }
}
