/*
 * Decides, each time the app returns to the foreground, whether the activity on screen may show
 * the "full_video" scene. onStop records when the app went to the background. The next onStart
 * skips the cold launch and reads the switch and its interval. It then checks the current
 * activity's short name against excludedActivities, with BaseApp keeping currentActivity up to
 * date.
 */
package com.vallelia.dd.wmcamera

import android.util.Log

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import app.switchmodel.SwitchModel

class ProcessLifecycleObserver(private val application: BaseApp) : DefaultLifecycleObserver {
    private var lastStopTime: Long = 0 // 上次进入后台的时间
    var currentActivity: String? = null
    /**
     * The first onStart is the cold launch, not a return from the background, so it only clears
     * this flag.
     */
    private var firstLaunch = true
    var adIntervalSeconds = 1
    var excludedActivities = arrayOf("SplashActivity")
    override fun onCreate(owner: LifecycleOwner) {
        Log.e("AppObserver", "onCreate")
    }

    override fun onStart(owner: LifecycleOwner) {
        if (firstLaunch) {
            firstLaunch = false
        } else {
            try {
                if (SwitchModel.getIns().isSwitchOpen(
                            application,
                            "full_video"
                        )
                ) {
                    val config = SwitchModel.getIns().getConfigBySceneKey(application, "full_video")
                    if (config != null && config.uadIntervalSeconds >= 1) {
                        adIntervalSeconds = config.uadIntervalSeconds
                    } else {
                        // A missing config or an interval below 1 falls back to 5 seconds; e.g. a
                        // configured 0 becomes 5, and a configured 3 stays 3.
                        adIntervalSeconds = 5
                    }
                    if ((System.currentTimeMillis() - lastStopTime)
                        % 60000 / 1000 > adIntervalSeconds && adIntervalSeconds > 0
                    ) {
                        if (currentActivity != null && currentActivity!!.isNotEmpty()) {
                            // Keeps the text after the last dot: "ui.CameraActivity" gives
                            // "CameraActivity", and a name with no dot is used whole.
                            val parts: List<String> = currentActivity!!.split(".").toList()
                            val clazz = if (parts.isNotEmpty()) {
                                if (parts.size > 1) {
                                    parts[parts.size - 1]
                                } else {
                                    parts[0]
                                }
                            } else {
                                null
                            }
                            if (clazz != null) {
                                var excluded = false
                                // Names must match exactly, case included; any matching entry
                                // marks the activity as excluded.
                                for (name in excludedActivities) {
                                    if (clazz == name) {
                                        excluded = true
                                        break
                                    }
                                }
                                if (!excluded) {
                                    if (com.vallelia.dd.wmcamera.BaseApp.debugFlag) {
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // An exception from the switch lookup is printed and swallowed, so onStart still
                // logs.
                e.printStackTrace()
            }
        }
        Log.e("AppObserver", "onStart")
    }

    override fun onResume(owner: LifecycleOwner) {
        Log.e("AppObserver", "onResume")
    }

    override fun onPause(owner: LifecycleOwner) {
        Log.e("AppObserver", "onPause")
    }

    override fun onStop(owner: LifecycleOwner) {
        Log.e("AppObserver", "onStop")
        lastStopTime = System.currentTimeMillis()
    }

    override fun onDestroy(owner: LifecycleOwner) {}
}
