// Stand-in: AMap SDK internal type named by the unreachable fragments (app/cloud); members as used.
package app.cloud;

import android.location.GpsStatus;
import android.location.LocationManager;

import com.amap.api.location.AMapLocation;

final class GpsLocation {
    static AMapLocation lastLocation;
    LocationManager locationManager;
    GpsStatus gpsStatus;
    int satelliteCount;
}
