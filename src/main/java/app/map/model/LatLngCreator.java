/*
 * Rebuilds a LatLng from a Parcel that holds two doubles.
 */
package app.map.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;

public final class LatLngCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        LatLng latLng;
        double longitude;
        double latitude;

        // Longitude comes first in the parcel, but the constructor takes latitude first, so the
        // two values are swapped when passed on.
        longitude = parcel.readDouble();
        latitude = parcel.readDouble();
        latLng = new LatLng(latitude, longitude);
        return latLng;
    }

    @Override
    public final Object[] newArray(int i) {
        return new LatLng[i];
    }
}
