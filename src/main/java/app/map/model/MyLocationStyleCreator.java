/*
 * Rebuilds a MyLocationStyle from a Parcel. It reads a BitmapDescriptor, two floats, two ints, a
 * float, an int and a one-slot boolean array, in that order, into fields a through h.
 */
package app.map.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.MyLocationStyle;

public final class MyLocationStyleCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        MyLocationStyle style = new MyLocationStyle();
        style.a = (BitmapDescriptor)parcel.readParcelable(BitmapDescriptor.class.getClassLoader());
        float firstValue = parcel.readFloat();
        float secondValue = parcel.readFloat();
        style.b = firstValue;
        style.c = secondValue;
        style.d = parcel.readInt();
        style.e = parcel.readInt();
        style.f = parcel.readFloat();
        style.g = parcel.readInt();
        // The array length has to equal the count written, one here, or readBooleanArray throws.
        boolean[] flags = new boolean[1];
        parcel.readBooleanArray(flags);
        style.h = flags[0];
        return style;
    }

    @Override
    public final Object[] newArray(int size) {
        return new MyLocationStyle[size];
    }
}
