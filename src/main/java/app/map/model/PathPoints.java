/*
 * Cloud object that supplies a list of LatLng points.
 */
package app.map.model;

import cloud.CloudObject;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public abstract class PathPoints extends CloudObject {
    public abstract List<LatLng> getPoints();
}
