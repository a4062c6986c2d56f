/*
 * Dispatches clicks in EditWatermarkActivity by a fixed index: 0 goes back, 1 and 2 open date and
 * location pickers whose listeners write into the activity's editBean, 3 through 7 open the input
 * dialog, and any other index saves and closes.
 */
package com.vallelia.dd.wmcamera.ui.activity

import android.view.View
import com.dotools.umlibrary.UMPostUtils
import com.vallelia.dd.wmcamera.ui.dialog.DateTimeDialog
import com.vallelia.dd.wmcamera.ui.dialog.LocationDialog
import settings.AppSettings

class EditWatermarkClickListener(private val index: Int, private val activity: EditWatermarkActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (index) {
            0 -> {
                activity.onBackPressed()
            }
            1 -> {
                DateTimeDialog().apply {
                    setOnConfirmClickListener(EditWatermarkDateListener(this@EditWatermarkClickListener.activity))
                }.show(activity.supportFragmentManager, DateTimeDialog.javaClass.simpleName)
            }
            2 -> {
                LocationDialog().apply {
                    setOnConfirmClickListener(EditWatermarkLocationListener(this@EditWatermarkClickListener.activity))
                }.show(activity.supportFragmentManager, LocationDialog.javaClass.simpleName)
            }
            3 -> {
                // Field numbers run one below the click index, so index 3 asks showInputDialog for
                // field 1 and index 7 asks for field 5.
                activity.showInputDialog(1)
            }
            4 -> {
                activity.showInputDialog(2)
            }
            5 -> {
                activity.showInputDialog(3)
            }
            6 -> {
                activity.showInputDialog(4)
            }
            7 -> {
                activity.showInputDialog(5)
            }
            else -> {
                UMPostUtils.onEvent(activity, "syxgbjbcs")
                // A null editBean skips the save, but the activity still finishes, so nothing is
                // stored under stickerClassName.
                activity.editBean?.let {
                    AppSettings.setStickerBean(it, activity.stickerClassName)
                }
                activity.finish()
            }
        }
    }

}
