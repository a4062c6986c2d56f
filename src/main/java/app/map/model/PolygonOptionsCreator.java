/*
 * Rebuilds PolygonOptions from a Parcel: a typed list of LatLng outline points, a float, two ints,
 * a float, a byte flag, a string, a list of PathPoints and a trailing byte. The outline points are
 * appended to the options' list d. Each PathPoints adds its points as another ring in e_4 after
 * the outline. Reads have to follow the writer's order exactly.
 */
package app.map.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PolygonOptionsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        PolygonOptions options = new PolygonOptions();
        ArrayList points = options.d;
        ArrayList readPoints = new ArrayList();
        parcel.readTypedList(readPoints, LatLng.CREATOR);
        float firstFloat = parcel.readFloat();
        int firstInt = parcel.readInt();
        int secondInt = parcel.readInt();
        float secondFloat = parcel.readFloat();
        // Only a byte of exactly 1 counts as true; any other value gives false.
        boolean flag = parcel.readByte() == 1;
        LatLng[] pointArray = new LatLng[readPoints.size()];
        for(int i = 0; i < readPoints.size(); ++i) {
            pointArray[i] = (LatLng)readPoints.get(i);
        }

        try {
            points.addAll(Arrays.asList(pointArray));
            options.m = true;
        }
        catch(Throwable e) {
            e.printStackTrace();
        }

        options.f = firstFloat;
        options.g = firstInt;
        options.h = secondInt;
        options.i = secondFloat;
        options.j = flag;
        options.l = parcel.readString();
        ArrayList holeList = new ArrayList();
        parcel.readList(holeList, PathPoints.class.getClassLoader());

        try {
            for (Object item : holeList) {
                List holePoints = ((PathPoints) item).getPoints();
                ArrayList holes = options.e_4;
                // The first extra ring pushes the outline list in as ring zero, so e_4 holds the
                // outline and then each extra ring. With no PathPoints, e_4 is left untouched.
                if (holes.size() == 0) {
                    holes.add(points);
                }
                holes.add(holePoints);
                options.k.add((PathPoints) item);
            }

            options.n = true;

        }
        catch(Throwable e) {
            e.printStackTrace();
        }

        // The trailing byte is consumed but ignored, so reading ends where the writer's data ends.
        parcel.readByte();

        return options;
    }

    @Override
    public final Object[] newArray(int size) {
        return new PolygonOptions[size];
    }
}
