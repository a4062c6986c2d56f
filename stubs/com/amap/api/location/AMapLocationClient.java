// Stand-in for AMap's location SDK (a device and the vendor's server, not served by Maven Central): reports Android's last known fix with the Geocoder's address.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    /**
     * Both privacy flags are stored here but never read, so this stub locates without consent,
     * unlike AMap's client, which will not locate until the privacy notice has been shown and
     * agreed to.
     */
    private static boolean privacyShown;
    private static boolean privacyAgreed;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Geocoder geocoder;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private Runnable pendingReport;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.geocoder = new Geocoder(this.context, Locale.getDefault());
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /**
     * Reports once to the listener, on the main looper: the first last known fix of the providers the
     * mode allows, with the Geocoder's address (empty fields when it has none); the lookup runs when the
     * report is delivered.
     */
    public void startLocation() {
        // Each call gives one report here, unlike AMap's client, which keeps reporting at the
        // option's interval until stopLocation unless once-location is set.
        stopLocation();
        Runnable report = new Runnable() {
            @Override
            public void run() {
                if (pendingReport != this) {
                    return;
                }
                pendingReport = null;
                AMapLocation result = locate();
                if (listener != null) {
                    listener.onLocationChanged(result);
                }
            }
        };
        pendingReport = report;
        mainHandler.post(report);
    }

    /** Drops a report not yet delivered. */
    public void stopLocation() {
        if (pendingReport != null) {
            mainHandler.removeCallbacks(pendingReport);
            pendingReport = null;
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        boolean denied = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
        // Only the cached last known fix of each provider is read, so a device with none cached
        // reports failure, unlike AMap's client, which obtains a new fix.
        for (String provider : denied ? new String[0] : providers(option.getLocationMode())) {
            try {
                fix = manager == null ? null : manager.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                denied = true;
            } catch (IllegalArgumentException e) {
                // this device has no such provider
            }
            if (fix != null) {
                break;
            }
        }
        if (fix == null) {
            AMapLocation failure = new AMapLocation("lbs");
            if (denied) {
                failure.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
                failure.setErrorInfo("缺少定位权限");
            } else {
                failure.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
                failure.setErrorInfo("未获取到定位结果");
            }
            return failure;
        }
        AMapLocation location = new AMapLocation(fix);
        fillAddress(location);
        return location;
    }

    private static String[] providers(AMapLocationClientOption.AMapLocationMode mode) {
        if (mode == AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            return new String[]{LocationManager.GPS_PROVIDER};
        }
        if (mode == AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            return new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
        }
        return new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
    }

    @SuppressWarnings("deprecation")
    private void fillAddress(AMapLocation location) {
        List<Address> addresses;
        try {
            addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException | IllegalArgumentException e) {
            return;
        }
        if (addresses == null || addresses.isEmpty()) {
            return;
        }
        Address address = addresses.get(0);
        location.setProvince(orEmpty(address.getAdminArea()));
        location.setCity(orEmpty(address.getLocality() != null ? address.getLocality() : address.getSubAdminArea()));
        location.setDistrict(orEmpty(address.getSubLocality()));
        location.setStreet(orEmpty(address.getThoroughfare()));
        location.setAoiName(orEmpty(address.getFeatureName()));
        location.setPoiName(orEmpty(address.getFeatureName()));
        location.setAddress(address.getMaxAddressLineIndex() >= 0 ? orEmpty(address.getAddressLine(0)) : "");
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
