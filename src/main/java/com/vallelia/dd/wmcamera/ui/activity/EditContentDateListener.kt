/*
 * Handles the date-time picker's confirmation for EditContentActivity by saving the chosen
 * millisecond time through AppSettings, then showing it in the time row as a formatted date
 * followed by WeekFormatter's text.
 */
package com.vallelia.dd.wmcamera.ui.activity

import com.blankj.utilcode.util.TimeUtils
import com.vallelia.dd.wmcamera.ui.dialog.DateTimeDialog
import settings.AppSettings
import app.watermark.WeekFormatter

class EditContentDateListener(private val activity: EditContentActivity) : DateTimeDialog.DateTimeConfirmListener {
    override fun onConfirm(time: Long) {
        AppSettings.setSetTime(time)
        val tvContent = activity.binding.itemTime.tvContent
        tvContent.text = String.format("%s %s", TimeUtils.millis2String(time, "yyyy-MM-dd HH:mm:ss"), WeekFormatter.getWeekTime(time))
    }
}
