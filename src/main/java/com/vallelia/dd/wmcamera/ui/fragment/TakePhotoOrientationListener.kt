/*
 * Turns raw device orientation readings into two sticker placements on the fragment, LEFT and
 * BOTTOM. It uses fragment.lastOrientation as shared state so that each change fires only once.
 * Readings are dropped while the fragment has orientation locked or when the orientation is
 * unknown.
 */
package com.vallelia.dd.wmcamera.ui.fragment

import android.content.Context
import android.view.OrientationEventListener

class TakePhotoOrientationListener(
    val fragment: TakePhotoFragment,
    context: Context?
) : OrientationEventListener(context) {

    override fun onOrientationChanged(orientation: Int) {
        if (fragment.isOrientationLocked) {
            return
        }
        if (orientation == ORIENTATION_UNKNOWN) {
            return
        }
        // For example, 0 then 270 gives LEFT. A following 300 does nothing and keeps last at 270.
        // Then 355 gives BOTTOM, and a following 5 does nothing because last is now 355.
        if (orientation <= 350 && orientation >= 10) {
            if (orientation in 261 until 280) {
                // Ignores repeat readings inside the LEFT band, so applyStickerPosition fires once
                // per entry.
                if (fragment.lastOrientation in 261 until 280) {
                    return
                }
                fragment.lastOrientation = orientation
                fragment.applyStickerPosition(fragment, "LEFT")

            }
        } else if (fragment.lastOrientation <= 350 && fragment.lastOrientation >= 10) {
            fragment.lastOrientation = orientation
            fragment.applyStickerPosition(fragment, "BOTTOM")
        }
    }
}
