/*
 * Rebuilds a BitmapDescriptor from a Parcel by reading a string, a Bitmap and two ints in that
 * fixed order, which has to match the order the writer used.
 */
package app.map.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.BitmapDescriptor;

public final class BitmapDescriptorCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        BitmapDescriptor bitmapDescriptor = new BitmapDescriptor(parcel.readString(), null);
        // The bitmap is unparceled with Bitmap's own class loader.
        bitmapDescriptor.c_4 = (Bitmap) parcel.readParcelable(Bitmap.class.getClassLoader());
        bitmapDescriptor.a = parcel.readInt();
        bitmapDescriptor.b = parcel.readInt();
        return bitmapDescriptor;
    }

    @Override
    public final Object[] newArray(int i) {
        return new BitmapDescriptor[i];
    }
}
