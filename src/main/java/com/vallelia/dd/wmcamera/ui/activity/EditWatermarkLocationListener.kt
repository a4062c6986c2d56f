/*
 * Applies a confirmed location to EditWatermarkActivity: it becomes editBean's address, the
 * address row shows it after the saved location-level text, and prepareWatermarkData then runs.
 */
package com.vallelia.dd.wmcamera.ui.activity

import com.vallelia.dd.wmcamera.ui.dialog.LocationDialog
import settings.AppSettings

class EditWatermarkLocationListener(private val activity: EditWatermarkActivity) : LocationDialog.LocationConfirmListener {
    override fun onConfirm(location: String) {
        activity.editBean?.address = location
        val tvContent = activity.binding.itemEditAddress.tvContent
        tvContent.text = AppSettings.getShowLocationLevel() + location
        activity.prepareWatermarkData()
    }


}
