/*
 * Counts the satellites that the latest GNSS status reports as used in the position fix and stores
 * that count in the shared GpsLocation's satelliteCount field. The count is reset to zero when
 * GNSS reporting stops. The first-fix and started callbacks only read GpsLocation's static
 * lastLocation.
 */
package app.cloud;

import android.location.GnssStatus;
import android.os.Build;

import com.amap.api.location.AMapLocation;

/** Used for watching the GNSS satellite status and first fix updates. */
public final class GnssStatusListener extends GnssStatus.Callback {
    public final GpsLocation locator;

    public GnssStatusListener(GpsLocation locator) {
        this.locator = locator;
    }

    @Override
    public final void onSatelliteStatusChanged(GnssStatus status) {
        int satellites;
        GpsLocation locator = this.locator;
        int usedInFix = 0;
        if (status != null) {
            try {
                // getSatelliteCount and usedInFix are only called on API level 24 and above, so on
                // lower levels the stored count stays 0.
                if (Build.VERSION.SDK_INT >= 24) {
                    int satelliteCount = status.getSatelliteCount();
                    int i = 0;
                    while (true) {
                        if (i >= satelliteCount) {
                            break;
                        }
                        if (status.usedInFix(i)) {
                            usedInFix++;
                        }
                        i++;
                    }
                }
                satellites = usedInFix;
            } catch (Throwable th) {
                Logger.logError("GpsLocation_Gnss", "GPS_EVENT_SATELLITE_STATUS", th);
                // keep the satellites counted before the failure
                satellites = usedInFix;
            }
        } else {
            // A null status stores zero satellites instead of keeping the previous count.
            satellites = 0;
        }
        locator.satelliteCount = satellites;
    }

    @Override
    public final void onFirstFix(int ttff) {
        AMapLocation location = GpsLocation.lastLocation;
    }

    @Override
    public final void onStarted() {
        AMapLocation location = GpsLocation.lastLocation;
    }

    @Override
    public final void onStopped() {
        // Clearing the count here stops the locator from reporting the last satellite number after
        // GNSS has stopped.
        this.locator.satelliteCount = 0;
    }
}
