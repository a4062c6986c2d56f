/*
 * Rebuilds AMapOptions from a Parcel: a CameraPosition, an int, then a boolean array created from
 * the parcel.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.model.CameraPosition;

public final class AMapOptionsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        CameraPosition cameraPosition;
        boolean[] flags;
        AMapOptions options = new AMapOptions();
        cameraPosition = parcel.readParcelable(CameraPosition.class.getClassLoader());
        options.a = parcel.readInt();

        options.g = cameraPosition;
        flags = parcel.createBooleanArray();
        // The array is applied only when it has at least six entries, and only its first four are
        // used. A shorter or null array leaves b through e at their defaults.
        if (flags != null && flags.length >= 6) {
            options.b = flags[0];
            options.c = flags[1];
            options.d = flags[2];
            options.e = flags[3];
        }

        return options;
    }

    @Override
    public final Object[] newArray(int i) {
        return new AMapOptions[i];
    }
}
