package com.vallelia.dd.wmcamera.ui.activity

import android.widget.RelativeLayout
import kotlin.jvm.internal.Ref

// Runs one of several posted actions, selected by i
class ActionRunnable(val activity: Any?, val weather: Any?, val i: Int, val stickerHeight: Any?) : Runnable {
    /**
     * Each branch casts the constructor values to different types, so i must match what was
     * passed. A mismatch throws ClassCastException.
     */
    override fun run() {
        when (i) {
            0 -> {
                val sticker = activity as PictureEditActivity
                val h = weather as Ref.FloatRef
                val w = stickerHeight as Ref.FloatRef
                val params = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT)
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
                sticker.stickerView?.layoutParams = params
                // The vertical offset comes from the weather value's element and the horizontal
                // offset from stickerHeight's. Both are measured from the bottom-left corner set
                // by the rules above.
                sticker.stickerView?.translationY = h.element
                sticker.stickerView?.translationX = w.element

                // The container is cleared first, so it holds only this sticker view.
                sticker.binding.rlSticker.removeAllViews()
                sticker.binding.rlSticker.addView(sticker.stickerView)
                // Weather already loaded is applied at once. Otherwise the sticker keeps its
                // current data.
                if (sticker.mAppViewModel.weather.value != null) {
                    sticker.stickerView?.setData(sticker.mAppViewModel.weather.value)
                }
            }
        }
    }
}
