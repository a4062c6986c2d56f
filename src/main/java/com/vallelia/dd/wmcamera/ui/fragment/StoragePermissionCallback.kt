package com.vallelia.dd.wmcamera.ui.fragment

import com.blankj.utilcode.util.PermissionUtils
import config.AppSettings
import popup.PermissionPopup

class TakePhotoFragment__StorageGrantedCallback(
    val fragment: TakePhotoFragment
) : PermissionUtils.FullCallback {

    /**
     * Storage grant also starts the camera, with no location check.
     */
    override fun onGranted(granted: List<String>) {
        PermissionPopup.getInstance().dismiss()
        fragment.startCamera()
    }

    override fun onDenied(deniedForever: List<String>, denied: List<String>) {
        // The refusal is stored in AppSettings; the popup closes either way.
        AppSettings.rejectStorage = true
        PermissionPopup.getInstance().dismiss()
    }
}
