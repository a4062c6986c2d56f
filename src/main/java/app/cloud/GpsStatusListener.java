/*
 * Keeps the owning GpsLocation's cached GpsStatus and satellite count in step with GPS status
 * callbacks. Each event first refreshes gps.gpsStatus, passing the previous object back to
 * LocationManager.getGpsStatus so it can be refilled. Satellite-status events recount the
 * satellites used in the fix, and stop events reset the count to zero. Started and first-fix
 * events only read the shared lastLocation and change no state. Failures are logged rather than
 * passed to the caller.
 */
package app.cloud;

import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;

import com.amap.api.location.AMapLocation;

import java.util.Iterator;

public final class GpsStatusListener implements GpsStatus.Listener {
   public final GpsLocation owner;

   public GpsStatusListener(GpsLocation owner) {
      this.owner = owner;
   }

   @Override
   public final void onGpsStatusChanged(int event) {
      GpsLocation gps = this.owner;

      try {
         LocationManager locationManager = gps.locationManager;
         // Without a location manager there is nothing to refresh, so the event is dropped before
         // the cached status is touched.
         if (locationManager == null) {
            return;
         }

         gps.gpsStatus = locationManager.getGpsStatus(gps.gpsStatus);
         if (event != GpsStatus.GPS_EVENT_STARTED) {
            if (event != GpsStatus.GPS_EVENT_STOPPED) {
               if (event != GpsStatus.GPS_EVENT_FIRST_FIX) {
                  if (event != GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
                     return;
                  }

                  // Count the satellites used in the current fix
                  int usedInFix = 0;
                  try {
                     GpsStatus status = gps.gpsStatus;
                     if (status != null) {
                        Iterable<GpsSatellite> satellites = status.getSatellites();
                        if (satellites != null) {
                           Iterator<GpsSatellite> iterator = satellites.iterator();
                           int maxSatellites = gps.gpsStatus.getMaxSatellites();
                           // The count is capped at the status's maximum satellite count, so the
                           // loop also stops once that many used satellites are found.
                           while (iterator.hasNext() && usedInFix < maxSatellites) {
                              if (iterator.next().usedInFix()) {
                                 usedInFix++;
                              }
                           }
                        }
                     }
                  } catch (Throwable e) {
                     Logger.logError("GpsLocation", "GPS_EVENT_SATELLITE_STATUS", e);
                  }

                  // If the count throws partway, the satellites counted before the failure are
                  // still stored, which may be zero.
                  gps.satelliteCount = usedInFix;
                  return;
               }

               AMapLocation lastLocation = GpsLocation.lastLocation;
               return;
            }

            // GPS stopped, so no satellite can be in use.
            gps.satelliteCount = 0;
            return;
         }

         AMapLocation lastLocation = GpsLocation.lastLocation;
      } catch (Throwable e) {
         StringBuilder message = new StringBuilder("GpsLocation | onGpsStatusChanged error: ");
         message.append(e.getMessage());
         Logger.logError("GpsLocation", "onGpsStatusChanged", e);
      }
   }
}
