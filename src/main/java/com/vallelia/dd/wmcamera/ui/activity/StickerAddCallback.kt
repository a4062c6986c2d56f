/*
 * Swaps in a new sticker built from a preset while keeping the old sticker's on-screen offset. It
 * creates the preset's StickerView class by reflection, stores it on the activity, and posts
 * ActionRunnable with the offsets to the sticker container.
 */
package com.vallelia.dd.wmcamera.ui.activity

import android.content.Context
import com.blankj.utilcode.util.SizeUtils
import com.vallelia.dd.wmcamera.widget.stickers.StickerView
import kotlin.jvm.internal.Ref
import sticker.StickerPreset
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException

class StickerAddCallback(private val activity: PictureEditActivity): Function1<StickerPreset, Unit> {
    override fun invoke(preset: StickerPreset) {
        // 复制旧sticker的位置到新sticker
        val offsetY = Ref.FloatRef().apply { element = -SizeUtils.dp2px(38F).toFloat() }
        val offsetX = Ref.FloatRef().apply { element = SizeUtils.dp2px(20F).toFloat() }
        activity.stickerView?.run {
            offsetY.element = translationY
            offsetX.element = translationX
        }

        val stickerView = try {
            // The preset class needs a public constructor that takes only a Context; any
            // reflection failure below yields null.
            val constructor: Constructor<out StickerView> = preset.clazz.getConstructor(Context::class.java)
            constructor.newInstance(activity).apply {
                touchEnable = true
            }
        }catch (e: NoSuchMethodException){
            e.printStackTrace()
            null
        }catch (e: IllegalAccessException){
            e.printStackTrace()
            null
        }catch (e: InstantiationException){
            e.printStackTrace()
            null
        }catch (e: InvocationTargetException) {
            e.printStackTrace()
            null
        }

        // On failure the activity's stickerView becomes null, which drops the previous sticker.
        activity.stickerView = stickerView

        activity.binding.rlSticker.run {
            // The Ref boxes are passed rather than plain floats, so ActionRunnable receives
            // mutable holders.
            this.post(ActionRunnable(activity, offsetY, 0, offsetX))
        }
    }
}
