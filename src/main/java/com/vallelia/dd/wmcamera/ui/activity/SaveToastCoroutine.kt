/*
 * Ends a picture save: re-enables the save button, logs the path and uri, then shows the toast
 * view for 3000 ms; it suspends and touches views, so call it from a main-thread coroutine.
 */
package com.vallelia.dd.wmcamera.ui.activity

import android.net.Uri
import android.util.Log
import android.view.View
import kotlinx.coroutines.delay

class SaveToastCoroutine(private val activity: PictureEditActivity, private val path: String, private val uri: Uri?) {
    suspend operator fun invoke() {
        activity.binding.tvSave.isEnabled = true
        Log.d(PictureEditActivity.TAG, "accept: 保存结果: $path uri: $uri")
        activity.binding.tvToast.visibility = View.VISIBLE
        delay(3000)
        activity.binding.tvToast.visibility = View.GONE
    }
}
