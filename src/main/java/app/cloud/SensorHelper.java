/*
 * Turns pressure, rotation-vector and accelerometer readings into public fields: altitude, a
 * compass bearing, and a rolling average of linear acceleration. The constructor looks up each
 * sensor, onSensorChanged sends each event to the handling for its type, and stop unregisters the
 * sensors. stop acts only while registered is true and clears it first. Events for a sensor whose
 * lookup returned null are ignored. The accelerometer state (gravity, deltas, sum, count, last
 * time) carries over between calls, so values build up over successive events.
 */
package app.cloud;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

public final class SensorHelper implements SensorEventListener {
   public SensorManager sensorManager = null;
   public Sensor pressureSensor = null;
   public Sensor rotationSensor = null;
   public Sensor accelerometer = null;
   public boolean registered = false;
   /**
    * Metres, truncated to two decimals in onSensorChanged.
    */
   public double altitude = 0.0D;
   /**
    * Whole degrees after flooring; non-positive azimuths are shifted up by 360, so the range is 1
    * to 360 and due north reads 360.
    */
   public float bearing = 0.0F;
   public final Handler handler = new Handler();
   public double deltaX = 0.0D;
   public double deltaY = 0.0D;
   public double deltaZ = 0.0D;
   public double averageAcceleration = 0.0D;
   /**
    * Per-axis gravity estimate starting at zero, so the first samples count most of the reading as
    * motion: a first z of 9.8 gives gravity 1.96 and deltaZ 7.84.
    */
   public final double[] gravity = new double[3];
   /**
    * Sum of acceleration magnitudes since the last average was taken.
    */
   public volatile double accelerationSum = 0.0D;
   public long lastSampleTime = 0L;
   public long sampleCount = 0L;

   public SensorHelper(Context context) {
      try {
         if (this.sensorManager == null) {
            this.sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
         }

         try {
            // Each lookup is guarded alone, so one failure leaves the others set. An absent sensor
            // stays null and its events are ignored.
            this.pressureSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
         } catch (Throwable e) {
            ;
         }

         try {
            this.rotationSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
         } catch (Throwable e) {
            ;
         }

         try {
            this.accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
         } catch (Throwable e) {
            ;
         }

      } catch (Throwable e) {
         Logger.logError("AMapSensorManager", "<init>", e);
      }
   }

   public final void processAccelerometer(float[] values) {
      // Low-pass filter isolates gravity; the remainder is linear acceleration
      double[] gravity = this.gravity;
      // Each new reading adds a fifth of its value, and the estimate keeps four fifths of its
      // previous value.
      double smoothing = 0.800000011920929D;
      float x = values[0];
      gravity[0] = gravity[0] * smoothing + x * 0.19999999f;
      float y = values[1];
      gravity[1] = gravity[1] * smoothing + y * 0.19999999f;
      float z = values[2];
      gravity[2] = smoothing * gravity[2] + 0.19999999f * z;
      this.deltaX = (double)x - gravity[0];
      this.deltaY = (double)y - gravity[1];
      this.deltaZ = (double)z - gravity[2];
      long now = System.currentTimeMillis();
      // Samples are taken at most once per 100 ms, so a 30-sample window spans at least three
      // seconds.
      if (now - this.lastSampleTime >= 100L) {
         double dx = this.deltaX;
         double dy = this.deltaY;
         double dz = this.deltaZ;
         double magnitude = Math.sqrt(dz * dz + (dy * dy + dx * dx));
         ++this.sampleCount;
         this.lastSampleTime = now;
         this.accelerationSum += magnitude;
         // Average over every 30 samples
         if (this.sampleCount >= 30L) {
            // sampleCount is 30 here, so this is the mean of the window. It holds until the next
            // window completes.
            this.averageAcceleration = this.accelerationSum / (double)this.sampleCount;
            this.accelerationSum = 0.0D;
            this.sampleCount = 0L;
         }

      }
   }

   public final void stop() {
      SensorManager manager = this.sensorManager;
      if (manager != null) {
         boolean wasRegistered = this.registered;
         if (wasRegistered) {
            // Cleared before unregistering, so a second stop call does nothing.
            this.registered = false;

            try {
               Sensor sensor = this.pressureSensor;
               if (sensor != null) {
                  manager.unregisterListener(this, sensor);
               }
            } catch (Throwable e) {
               ;
            }

            try {
               Sensor sensor = this.rotationSensor;
               if (sensor != null) {
                  this.sensorManager.unregisterListener(this, sensor);
               }
            } catch (Throwable e) {
               ;
            }

            try {
               Sensor sensor = this.accelerometer;
               if (sensor != null) {
                  this.sensorManager.unregisterListener(this, sensor);
               }
            } catch (Throwable e) {
               ;
            }

         }
      }
   }

   @Override
   public final void onAccuracyChanged(Sensor sensor, int accuracy) {
   }

   @Override
   public final void onSensorChanged(SensorEvent event) {
      if (event != null) {
         int type;
         try {
            type = event.sensor.getType();
            if (type == Sensor.TYPE_ACCELEROMETER) {
               if (this.accelerometer != null) {
                  // A copy of the event values is processed, so the event's own array is never
                  // kept or changed.
                  this.processAccelerometer((float[])event.values.clone());
               }
               return;
            }
         } catch (Throwable e) {
            // If reading the sensor type fails, the whole event is dropped.
            return;
         }

         if (type == Sensor.TYPE_PRESSURE) {
            try {
               if (this.pressureSensor != null) {
                  // Altitude from pressure against standard sea-level pressure, truncated to two decimals
                  double rawAltitude = SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, ((float[])event.values.clone())[0]) * 100.0D;
                  // The long cast truncates toward zero: 123.456 m becomes 12345.6, then 12345,
                  // then 123.45. The float cast may add small rounding.
                  this.altitude = (double)(float)((double)((long)rawAltitude) / 100.0D);
               }
            } catch (Throwable e) {
               ;
            }
         } else if (type == Sensor.TYPE_ROTATION_VECTOR) {
            try {
               if (this.rotationSensor != null) {
                  float[] rotationVector = (float[])event.values.clone();
                  float[] rotationMatrix = new float[9];
                  SensorManager.getRotationMatrixFromVector(rotationMatrix, rotationVector);
                  float[] orientation = new float[3];
                  SensorManager.getOrientation(rotationMatrix, orientation);
                  float degrees = (float)Math.toDegrees((double)orientation[0]);
                  this.bearing = degrees;
                  // The azimuth lies in -180 to 180 degrees. For example, -90.4 becomes 269.6 and
                  // floors to 269, while 45.7 floors to 45.
                  this.bearing = (float)Math.floor(!(degrees > 0.0F) ? degrees + 360.0F : degrees);
               }
            } catch (Throwable e) {
               ;
            }
         }
      }
   }
}
