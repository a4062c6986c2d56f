// Stand-in for AMap's location SDK (a device and the vendor's server, not served by Maven Central): receives each location report.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
