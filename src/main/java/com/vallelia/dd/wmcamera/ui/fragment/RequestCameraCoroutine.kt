/*
 * Requests camera permission once, setting AppSettings.requestCamera first so later calls skip it.
 */
package com.vallelia.dd.wmcamera.ui.fragment

import settings.AppSettings

    suspend fun TakePhotoFragment.requestCamera() {
        if (!AppSettings.requestCamera) {
            AppSettings.requestCamera = true

            requestCameraPermission()

        }
    }
