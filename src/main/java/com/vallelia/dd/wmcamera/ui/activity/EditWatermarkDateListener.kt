/*
 * Applies a confirmed date-time to EditWatermarkActivity: the time goes into editBean when one
 * exists, the time row shows it as a formatted date plus WeekFormatter's text, and
 * prepareWatermarkData then runs with the updated bean.
 */
package com.vallelia.dd.wmcamera.ui.activity

import com.blankj.utilcode.util.TimeUtils
import com.vallelia.dd.wmcamera.ui.dialog.DateTimeDialog
import app.watermark.WeekFormatter

class EditWatermarkDateListener(private val activity: EditWatermarkActivity) : DateTimeDialog.DateTimeConfirmListener {
    override fun onConfirm(time: Long) {
        activity.editBean?.time = time
        val tvContent = activity.binding.itemEditTime.tvContent
        tvContent.text = String.format("%s %s", TimeUtils.millis2String(time, "yyyy-MM-dd HH:mm:ss"), WeekFormatter.getWeekTime(time))
        activity.prepareWatermarkData()
    }
}
