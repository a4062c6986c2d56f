/*
 * Rebuilds a VisibleRegion from a Parcel. It reads a leading int, four LatLng points and a
 * LatLngBounds, then hands them to the six-argument constructor in read order.
 */
package app.map.model;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

public final class VisibleRegionCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        VisibleRegion visibleRegion;
        LatLng firstPoint;
        LatLng secondPoint;
        LatLng thirdPoint;
        LatLng fourthPoint;
        LatLngBounds bounds;
        int i = parcel.readInt();
        firstPoint = null;
        secondPoint = null;
        thirdPoint = null;
        fourthPoint = null;
        bounds = null;

        // Reads stop at the first BadParcelableException, and the failing value and every value
        // after it stay null. For example, with a bad second point, the third point, the fourth
        // point and the bounds are all null, yet a region is still built and returned.
        try {
            firstPoint = parcel.readParcelable(LatLng.class.getClassLoader());
            secondPoint = parcel.readParcelable(LatLng.class.getClassLoader());
            thirdPoint = parcel.readParcelable(LatLng.class.getClassLoader());
            fourthPoint = parcel.readParcelable(LatLng.class.getClassLoader());
            bounds = parcel.readParcelable(LatLngBounds.class.getClassLoader());

        } catch (BadParcelableException e) {
            e.printStackTrace();
        }

        visibleRegion = new VisibleRegion(i, firstPoint, secondPoint, thirdPoint, fourthPoint, bounds);
        return visibleRegion;
    }

    @Override
    public final Object[] newArray(int i) {
        return new VisibleRegion[i];
    }
}
