/*
 * Builds a new sticker view from a preset by reflection, enables touch on it, and stores it in the
 * fragment. It then posts a task to the sticker container so the follow-up work runs on a later UI
 * pass. The nested runnable replaces the container's content with the current sticker.
 */
package com.vallelia.dd.wmcamera.ui.fragment

import android.content.Context
import sticker.StickerPreset
import java.lang.reflect.InvocationTargetException

class StickerViewCreator(
    val fragment: TakePhotoFragment
) : Function1<StickerPreset, Unit> {
    override fun invoke(preset: StickerPreset) {
        // Cleared first, so a failed construction does not leave the previous sticker in place.
        fragment.stickerView = null
        try {
            // Needs a public constructor that takes a Context. Any of the four caught reflection
            // failures leaves stickerView null.
            fragment.stickerView = preset.clazz.getConstructor(Context::class.java).newInstance(fragment.requireContext()).also {
                it.touchEnable = true
            }
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InstantiationException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        }
        // Posted even when construction failed, so the task can see a null stickerView.
        fragment.binding.rlSticker.post(TakePhotoDelayedTask(fragment, 0))
    }

    private class AttachStickerRunnable(private val fragment: TakePhotoFragment) : Runnable {
        override fun run() {
            val sticker = fragment.stickerView ?: return
            // The identity check skips the remove-and-add when the sticker is already inside
            // rlSticker.
            if (fragment.binding.rlSticker !== sticker.parent) {

                /** 清空原有贴纸 */
                fragment.binding.rlSticker.removeAllViews()

                /** 添加到水印控件内 */
                fragment.binding.rlSticker.addView(sticker)
            }
        }
    }
}
