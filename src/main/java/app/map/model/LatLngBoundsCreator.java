/*
 * Rebuilds a LatLngBounds from a Parcel: a leading int, then the southwest and the northeast
 * corners, all passed to the three-argument constructor.
 */
package app.map.model;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class LatLngBoundsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        LatLngBounds latLngBounds;
        LatLng northeast;
        LatLng southwest;
        int i = parcel.readInt();
        northeast = null;
        southwest = null;

        // If a corner fails to unparcel, the error is printed and the unread corners stay null.
        // Because southwest is read first, a bad southwest also leaves northeast null. The bounds
        // are still built.
        try {
            southwest = parcel.readParcelable(LatLngBounds.class.getClassLoader());
            northeast = parcel.readParcelable(LatLngBounds.class.getClassLoader());
        } catch (BadParcelableException e) {
            e.printStackTrace();
        }

        latLngBounds = new LatLngBounds(i, southwest, northeast);
        return latLngBounds;
    }

    @Override
    public final Object[] newArray(int i) {
        return new LatLngBounds[i];
    }
}
