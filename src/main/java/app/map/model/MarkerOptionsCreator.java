/*
 * Rebuilds MarkerOptions from a Parcel by reading its fields in one fixed sequence: a position,
 * two strings, two floats, two ints, a nine-slot boolean array, a string, two floats and finally
 * an optional BitmapDescriptor. Any change to the order or count here has to match the writer, or
 * every later field is misread.
 */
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
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.d = parcel.readParcelable(LatLng.class.getClassLoader());
        markerOptions.c();
        markerOptions.e = parcel.readString();
        markerOptions.f = parcel.readString();
        markerOptions.g = parcel.readFloat();
        markerOptions.h = parcel.readFloat();
        markerOptions.m = parcel.readInt();
        markerOptions.n = parcel.readInt();
        // Only slots 0, 1, 2, 5 and 8 are used, but the array must still be sized nine, because
        // readBooleanArray throws when its length differs from the count written.
        boolean[] flags = new boolean[9];
        parcel.readBooleanArray(flags);
        markerOptions.k = flags[0];
        markerOptions.j = flags[1];
        markerOptions.p = flags[2];
        markerOptions.c();
        markerOptions.y = flags[5];
        markerOptions.v = flags[8];
        markerOptions.l = parcel.readString();
        markerOptions.i = parcel.readFloat();
        markerOptions.A = parcel.readFloat();
        bitmapDescriptor = parcel.readParcelable(BitmapDescriptor.class.getClassLoader());

        // A null descriptor leaves o at its default; otherwise o is stored and r is cleared.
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
