/*
 * Handles the result of a camera permission request made through PermissionUtils. A grant
 * dismisses the popup and binds the camera, then briefly shows a location notice if location
 * access is missing. A denial records the refusal in AppSettings.isRejectCamera and dismisses the
 * popup.
 */
package com.vallelia.dd.wmcamera.ui.fragment

import android.view.View
import com.blankj.utilcode.util.PermissionUtils
import settings.AppSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import popup.PopupManager

class CameraPermissionCallback(
    val fragment: TakePhotoFragment
) : PermissionUtils.FullCallback {

    override fun onGranted(granted: List<String>) {
        PopupManager.getInstance().dismiss()
        // The camera is bound before the location check, so it starts whatever the location answer
        // is.
        fragment.bindCamera()
        // Location is optional; the notice shows unless both fine and coarse location are granted,
        // which is what starting location needs (startLocationAndWeather).
        if (!PermissionUtils.isGranted(
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION"
            )
        ) {
            /** 未授予定位权限时显示提示5秒 */
            GlobalScope.launch(Dispatchers.Main) {
                fragment.binding.txtMsgLocation.visibility = View.VISIBLE
                // The notice stays visible for 5000 ms before being hidden again on the main
                // thread.
                delay(5000)
                withContext(Dispatchers.Main) {
                    fragment.binding.txtMsgLocation.visibility = View.GONE
                }
            }
        }
    }

    override fun onDenied(deniedForever: List<String>, denied: List<String>) {
        // Only the fact of the denial is stored; the two permission lists are not inspected.
        AppSettings.isRejectCamera = true
        PopupManager.getInstance().dismiss()
    }
}
