// Stand-in for AMap's location SDK (a device and the vendor's server, not served by Maven Central): the settings of a location request.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationPurpose {
        SignIn,
        Transport,
        Sport
    }

    public enum AMapLocationMode {
        Battery_Saving,
        Device_Sensors,
        Hight_Accuracy
    }

    private AMapLocationPurpose locationPurpose;
    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    /**
     * These three settings are stored but never read, because the client reads only the mode,
     * unlike AMap, where they change how each fix is taken.
     */
    private boolean onceLocation;
    private boolean onceLocationLatest;
    private boolean locationCacheEnable = true;

    public AMapLocationClientOption setLocationPurpose(AMapLocationPurpose purpose) {
        this.locationPurpose = purpose;
        if (purpose == AMapLocationPurpose.SignIn) {
            // The sign-in preset asks for one fresh, accurate fix.
            locationMode = AMapLocationMode.Hight_Accuracy;
            onceLocation = true;
            onceLocationLatest = true;
            locationCacheEnable = false;
        }
        return this;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.locationMode = mode;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public AMapLocationClientOption setOnceLocationLatest(boolean onceLocationLatest) {
        this.onceLocationLatest = onceLocationLatest;
        return this;
    }

    public AMapLocationClientOption setLocationCacheEnable(boolean locationCacheEnable) {
        this.locationCacheEnable = locationCacheEnable;
        return this;
    }

    AMapLocationMode getLocationMode() {
        return locationMode;
    }
}
