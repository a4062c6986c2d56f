/*
 * Frames the shutter animation. ivCover appears at its start and hides at its end. Then the
 * fragment grabs a screenshot through an Observable, shows the camera again, hands the PNG bytes
 * to SavePicActivity inside a BitmapBinder and re-enables the shutter button two seconds later. On
 * a failed capture, only the button is re-enabled.
 */
package com.vallelia.dd.wmcamera.ui.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View
import binder.BitmapBinder
import com.vallelia.dd.wmcamera.ui.activity.SavePicActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream

/**
 * The cover is shown when the shutter animation starts; when it ends, the screen is captured and
 * SavePicActivity opens.
 */
class CaptureAnimatorListener(
    val fragment: TakePhotoFragment
) : AnimatorListenerAdapter() {
    /**
     * Both subscription and delivery use the main thread, so captureScreenShot runs there and both
     * callbacks may touch views.
     */
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        fragment.binding.ivCover.visibility = View.GONE

        /** 交给rx处理截图 */
        Observable.create<Bitmap> { emitter -> fragment.captureScreenShot(emitter) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe({ bitmap ->
                fragment.setCameraVisible(true)

                /** 需要将Bitmap转化为二进制byte[]类型 */
                val stream = ByteArrayOutputStream()
                // PNG is lossless, so the quality argument of 100 has no effect on the bytes.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                val pngBytes = stream.toByteArray()

                /** 显式地创建一个Binder类中转 */
                val binder = BitmapBinder(pngBytes)
                // requireContext throws when the fragment is no longer attached, so nothing starts
                // in that case.
                val intent = Intent(fragment.requireContext(), SavePicActivity::class.java)
                val bundle = Bundle()
                // SavePicActivity has to read the binder back under the same "tag_bitmap" key.
                bundle.putBinder("tag_bitmap", binder)
                // Only a binder reference is put in the extras, so the bytes stay out of the
                // parcel, and a receiver in the same process gets the same object back.
                intent.putExtras(bundle)
                fragment.startActivity(intent)
                // The shutter button stays disabled for 2 seconds after the save screen opens, so
                // another tap cannot start a second capture in that time.
                GlobalScope.launch(Dispatchers.Default) {
                    // delay suspends without blocking a thread, and the button is touched only
                    // after switching to Main.
                    delay(2000L)
                    withContext(Dispatchers.Main) {
                        fragment.binding.ivTakePhoto.isEnabled = true
                    }
                }
            }, { throwable ->
                fragment.binding.ivTakePhoto.isEnabled = true
                // When capture fails, the button is re-enabled at once and no activity starts.
                Log.e("TakePhotoFragment", "onAnimationEnd: ", throwable)
            })
    }

    override fun onAnimationStart(animation: Animator) {
        super.onAnimationStart(animation)
        fragment.binding.ivCover.visibility = View.VISIBLE
    }
}
