/*
 * Reacts to a storage permission request. A grant dismisses the popup and binds the camera, while
 * a denial records the refusal in AppSettings.isRejectStorage and dismisses the popup.
 */
package com.vallelia.dd.wmcamera.ui.fragment

import com.blankj.utilcode.util.PermissionUtils
import settings.AppSettings
import popup.PopupManager

class StoragePermissionCallback(
    val fragment: TakePhotoFragment
) : PermissionUtils.FullCallback {

    override fun onGranted(granted: List<String>) {
        PopupManager.getInstance().dismiss()
        fragment.bindCamera()
    }

    override fun onDenied(deniedForever: List<String>, denied: List<String>) {
        AppSettings.isRejectStorage = true
        PopupManager.getInstance().dismiss()
    }
}
