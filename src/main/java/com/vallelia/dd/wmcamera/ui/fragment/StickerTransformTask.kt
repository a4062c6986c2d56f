/*
 * Applies a precomputed layout and transform to a StickerView when run. The Ref.FloatRef holders
 * are read only inside run, so any value changed after construction but before running is the one
 * applied. Layout params go first, then pivot, rotation and translation.
 */
package com.vallelia.dd.wmcamera.ui.fragment

import android.widget.RelativeLayout

import com.vallelia.dd.wmcamera.widget.stickers.StickerView

import kotlin.jvm.internal.Ref

class StickerTransformTask(val view: StickerView,
                           val params: RelativeLayout.LayoutParams,
                           val pivotX: Ref.FloatRef,
                           val pivotY: Ref.FloatRef,
                           val rotation: Ref.FloatRef,
                           val offsetY: Ref.FloatRef,
                           val offsetX: Ref.FloatRef
) : Runnable {
    override fun run() {
        view.layoutParams = params
        view.pivotX = pivotX.element
        view.pivotY = pivotY.element
        view.rotation = rotation.element
        view.translationY = offsetY.element
        view.translationX = offsetX.element
    }
}
