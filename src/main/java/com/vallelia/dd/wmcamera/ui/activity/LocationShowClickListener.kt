/*
 * Handles clicks in LocationShowActivity by index: 0 goes back, and any other index saves the
 * selected location level and closes the screen.
 */
package com.vallelia.dd.wmcamera.ui.activity

import android.view.View
import settings.AppSettings

class LocationShowClickListener(private val activity: LocationShowActivity, private val index: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (index) {
            0 -> activity.onBackPressed()
            else -> {
                val selectBean = activity.levelAdapter.data.find {
                    it != null && it.select
                }
                // The option named 无 and the case where no item is selected both store an empty
                // string as the level name.
                val level = if ("无" == selectBean?.name) {
                    ""
                } else {
                    selectBean?.name ?: ""
                }
                AppSettings.run {
                    // The saved index is the activity's levelIndex, read separately from the item
                    // found above.
                    setShowLocationLevelInt(activity.levelIndex)
                    setShowLocationLevel(level)
                }
                activity.finish()
            }
        }
    }
}
