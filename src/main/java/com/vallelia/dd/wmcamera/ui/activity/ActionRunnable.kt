package com.vallelia.dd.wmcamera.ui.activity

import android.widget.RelativeLayout
import kotlin.jvm.internal.Ref

// Runs one of several posted actions, selected by action
class ActionRunnable(val activity: Any?, val translationY: Any?, val action: Int, val translationX: Any?) : Runnable {
    /**
     * Each branch casts the constructor values to different types, so action must match what was
     * passed. A mismatch throws ClassCastException.
     */
    override fun run() {
        when (action) {
            0 -> {
                val pictureEdit = activity as PictureEditActivity
                val offsetY = translationY as Ref.FloatRef
                val offsetX = translationX as Ref.FloatRef
                val params = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT)
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
                pictureEdit.stickerView?.layoutParams = params
                // Both offsets are measured from the bottom-left corner set by the rules above.
                pictureEdit.stickerView?.translationY = offsetY.element
                pictureEdit.stickerView?.translationX = offsetX.element

                // The container is cleared first, so it holds only this sticker view.
                pictureEdit.binding.rlSticker.removeAllViews()
                pictureEdit.binding.rlSticker.addView(pictureEdit.stickerView)
                // Weather already loaded is applied at once. Otherwise the sticker keeps its
                // current data.
                if (pictureEdit.mAppViewModel.weather.value != null) {
                    pictureEdit.stickerView?.setData(pictureEdit.mAppViewModel.weather.value)
                }
            }
        }
    }
}
