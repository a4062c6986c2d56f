package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.model.CameraPosition;

/**
 * Rebuilds AMapOptions from a parcel by reading fields in a fixed order, so the writer must write
 * them in that same order.
 */
public final class AMapOptionsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        CameraPosition cameraPosition;
        boolean[] zS;
        int z;
        AMapOptions options = new AMapOptions();
        // The camera position comes first, then an int, then a boolean array.
        cameraPosition = parcel.readParcelable(CameraPosition.class.getClassLoader());
        z = parcel.readInt();

        options.a = z;
        options.g = cameraPosition;
        zS = parcel.createBooleanArray();
        // A null array, or one with fewer than six entries, leaves b through e at their defaults.
        if (zS != null && zS.length >= 6) {
            options.b = zS[0];
            options.c = zS[1];
            options.d = zS[2];
            options.e = zS[3];
        }

        return options;
    }

    @Override
    public final Object[] newArray(int i) {
        return new AMapOptions[i];
    }
}
