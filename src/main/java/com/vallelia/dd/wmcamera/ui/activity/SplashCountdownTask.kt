/*
 * Runs one of the splash screen's two timers, chosen by action: 0 is a half-second tick counter
 * and any other value is a one-second retry countdown, and both end in tryNavigate.
 */
package com.vallelia.dd.wmcamera.ui.activity

class SplashCountdownTask(private val activity: SplashActivity, private val action: Int): Runnable {
    override fun run() {
        when (action) {
            0 -> {
                // If tickCount starts at 0, five 500 ms reposts pass before the sixth run
                // navigates, about 2.5 s in all.
                if (activity.tickCount >= 5){
                    activity.canJump = true
                    activity.tryNavigate()
                } else {
                    activity.tickCount ++
                    activity.handler.postDelayed(activity.delayedRunnable!!, 500)
                }
            }

            else -> {
                // With maxRetry 3, two one-second reposts happen, then the third run clears
                // pending launchRunnable posts and navigates.
                if (activity.maxRetry == 1){
                    activity.handler.removeCallbacks(activity.launchRunnable!!)
                    activity.tryNavigate()
                } else {
                    activity.maxRetry--
                    activity.handler.postDelayed(activity.launchRunnable!!, 1000)
                }
            }
        }
    }
}
