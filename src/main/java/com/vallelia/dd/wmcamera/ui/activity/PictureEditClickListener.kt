/*
 * Handles PictureEditActivity clicks by index: 0 goes back, 1 opens the sticker picker with
 * dismiss and edit listeners, 2 logs an event and saves the picture, and any other index logs an
 * event and asks the sticker view for location permission.
 */
package com.vallelia.dd.wmcamera.ui.activity

import android.os.Bundle
import android.view.View
import com.dotools.umlibrary.UMPostUtils
import com.vallelia.dd.wmcamera.ui.stickers.StickerSelectFragment

class PictureEditClickListener(private val activity: PictureEditActivity, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (index) {
            0 -> {
                activity.onBackPressed()
            }
            1 -> {
                val selFragment = StickerSelectFragment()
                val bundle = Bundle()
                // The picker reads this flag under the same key string, so both sides must spell
                // it identically.
                bundle.putBoolean("com.vallelia.dd.wmcamera.ui.stickersStickerSelectFragment.KEY", false)
                selFragment.arguments = bundle
                selFragment.setOnDismissListener(PictureEditDismissListener(activity))
                selFragment.setOnEditListener(PictureEditEditListener(activity, selFragment))
                selFragment.show(activity.supportFragmentManager, StickerSelectFragment.javaClass.simpleName)
            }
            2 -> {
                UMPostUtils.onEvent(activity, "bjbdzpbcs")
                // Posting to layoutPreview runs the save later from the main message queue, after
                // this click handler has returned.
                activity.binding.layoutPreview.post(PictureSaveRunnable(activity))
            }
            else -> {
                UMPostUtils.onEvent(activity, "bjbdzpbjnrs")
                activity.stickerView?.requestLocationPermission()
            }
        }
    }

}
