/*
 * Gives the Robolectric tests a clean starting point and ways to wait for asynchronous work.
 * resetAppState points blankj's utilities at the current test application and empties the
 * process-wide stores, so each test should call it before it builds anything. idle runs the main
 * looper's due tasks. waitFor alternates short real-time sleeps with idle until a condition holds
 * or ten seconds pass. InstantMediaScanner shadows MediaScannerConnection so that connecting and
 * scanning answer the client synchronously, inside the same call.
 */
package com.vallelia.dd.wmcamera

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Looper
import app.switchmodel.SwitchModel
import com.blankj.utilcode.util.CacheDiskUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.vallelia.dd.wmcamera.orm.bo.location.LocationBO
import com.vallelia.dd.wmcamera.orm.vo.WeatherVO
import locator.LocationHelper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration

/** The app's process-wide state outlives one test in the sandbox: point it at this test's application, empty. */
fun resetAppState() {
    val app = RuntimeEnvironment.getApplication()
    Utils.init(app) // what blankj's file provider does at start (Robolectric starts no providers)
    // blankj's SPUtils and CacheDiskUtils keep their stores in static maps that outlive each test's app
    SPUtils.getInstance().clear()
    CacheDiskUtils.getInstance().clear()
    // Fresh empty objects replace the shared location and weather, so
    // weatherErrorPathsLeaveWeatherUnchanged relies on this reset when it expects
    // SharedData.weather to carry no text.
    SharedData.location = LocationBO()
    SharedData.weather = WeatherVO()
    SwitchModel.instance = null
    // the process-wide location holder of an earlier test holds that test's application
    LocationHelper::class.java.getDeclaredField("helper").apply { isAccessible = true }.set(null, null)
}

/** Runs the main looper's due tasks, [ms] of its clock later. */
fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Work arrives from Rx io threads (and the stand-in server): idle the main looper until [cond] holds, 10 s at most. */
fun waitFor(what: String = "condition", cond: () -> Boolean) {
    // The deadline uses wall-clock time because the work runs on real threads. When it passes,
    // check throws IllegalStateException naming [what]. A condition that already holds returns at
    // once without idling.
    val end = System.currentTimeMillis() + 10_000
    while (!cond()) {
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        // Sleeping lets io threads make progress, and idle() then delivers whatever they posted to
        // the main looper.
        Thread.sleep(20)
        idle()
    }
}

/** Stands for the device's media scanner (a system service): a scan indexes the file and answers at once with its Uri. */
@Implements(MediaScannerConnection::class)
class InstantMediaScanner {
    /**
     * Robolectric injects the shadowed MediaScannerConnection here, and it is the source of the
     * client read below.
     */
    @field:RealObject
    lateinit var real: MediaScannerConnection

    /**
     * Reads the private mClient by reflection on every access, so it always uses the client the
     * real constructor stored.
     */
    private val client get() = ReflectionHelpers.getField<MediaScannerConnection.MediaScannerConnectionClient>(real, "mClient")

    @Implementation
    fun connect() = client.onMediaScannerConnected()

    @Implementation
    fun scanFile(path: String, mimeType: String?) = client.onScanCompleted(path, Uri.fromFile(File(path)))

    @Implementation
    fun disconnect() {}

    companion object {
        @JvmStatic
        @Implementation
        fun scanFile(context: Context, paths: Array<String>, mimeTypes: Array<String>?, callback: MediaScannerConnection.OnScanCompletedListener?) {
            // Each path is reported once, in order. Context and mimeTypes are ignored, and a null
            // callback makes the call do nothing.
            paths.forEach { callback?.onScanCompleted(it, Uri.fromFile(File(it))) }
        }
    }
}
