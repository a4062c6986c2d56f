/*
 * Continues the splash flow once the ad reports success; the show event does nothing.
 */
package com.vallelia.dd.wmcamera.ui.activity

import app.splash.SplashListener

class SplashAdListener(private val activity: SplashActivity): SplashListener {
    override fun onShow() {
    }

    override fun onSuccess() {
        activity.tryNavigate()
    }
}
