/*
 * Routes a click on an EditContentActivity view by the index fixed at construction: 0 goes back, 1
 * opens a date-time picker whose confirmation goes to EditContentDateListener, and any other index
 * opens a location picker.
 */
package com.vallelia.dd.wmcamera.ui.activity

import android.view.View
import com.vallelia.dd.wmcamera.ui.dialog.DateTimeDialog
import com.vallelia.dd.wmcamera.ui.dialog.LocationDialog

class EditContentClickListener(private val activity: EditContentActivity, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (index) {
            0 -> activity.onBackPressed()
            1 -> {
                DateTimeDialog().apply {
                    setOnConfirmClickListener(EditContentDateListener(this@EditContentClickListener.activity))
                }.show(activity.supportFragmentManager, DateTimeDialog.javaClass.simpleName)
            }
            else -> {
                LocationDialog().show(activity.supportFragmentManager, LocationDialog.javaClass.simpleName)
            }
        }
    }
}
