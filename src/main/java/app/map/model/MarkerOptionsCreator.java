package app.map.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

public final class MarkerOptionsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        BitmapDescriptor bitmapDescriptor;
        // Fields are read in the exact order the writer wrote them. Reordering any read shifts
        // every value after it.
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.d = parcel.readParcelable(LatLng.class.getClassLoader());
        // c() runs after the position is set and again after the flags are copied, so each call
        // follows those assignments.
        markerOptions.c();
        markerOptions.e = parcel.readString();
        markerOptions.f = parcel.readString();
        float f = parcel.readFloat();
        float f2 = parcel.readFloat();
        markerOptions.g = f;
        markerOptions.h = f2;
        int i = parcel.readInt();
        int i2 = parcel.readInt();
        markerOptions.m = i;
        markerOptions.n = i2;
        // The array length must equal the written length of nine, or readBooleanArray throws.
        boolean[] zArr = new boolean[9];
        parcel.readBooleanArray(zArr);
        markerOptions.k = zArr[0];
        markerOptions.j = zArr[1];
        markerOptions.p = zArr[2];
        markerOptions.c();
        markerOptions.y = zArr[5];
        markerOptions.v = zArr[8];
        markerOptions.l = parcel.readString();
        markerOptions.i = parcel.readFloat();
        markerOptions.A = parcel.readFloat();
        bitmapDescriptor = parcel.readParcelable(BitmapDescriptor.class.getClassLoader());

        // Without an icon in the parcel, o and r keep their defaults.
        if (null != bitmapDescriptor) {
            try {
                markerOptions.o = bitmapDescriptor;
                markerOptions.r = false;

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return markerOptions;
    }

    @Override
    public final Object[] newArray(int i) {
        return new MarkerOptions[i];
    }
}
