/*
 * Completes a plain save on the save screen: it re-enables the save button, keeps the path, logs
 * it, toasts success, hides the progress bar and closes the activity.
 */
package com.vallelia.dd.wmcamera.ui.activity

import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.Toast

suspend fun SaveBitmapSuspend(activity: SavePicActivity, path: String, uri: Uri?) {
    activity.binding.tvSave.isEnabled = true
    activity.savedPath = path
    Log.d(SavePicActivity.TAG, "accept: 保存结果: $path uri: $uri")
    Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show()
    activity.binding.loadingProgress.visibility = View.GONE

    activity.finish()
}
