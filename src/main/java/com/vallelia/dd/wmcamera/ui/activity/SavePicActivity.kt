/*
 * Shows a photo passed in through the launching intent and can save it to the image directory or
 * share it. The bitmap is decoded once and used both by the Glide preview in init and by the save
 * task. On Android N and later, sharing first runs the file through the media scanner to get a
 * content URI, and the chooser is started on the main thread.
 */
package com.vallelia.dd.wmcamera.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.blankj.utilcode.util.ClickUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.gyf.immersionbar.ImmersionBar
import com.vallelia.dd.wmcamera.base.BaseActivity
import com.vallelia.dd.wmcamera.databinding.ActivitySavePicBinding
import java.io.File
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.watermark.StoragePaths
import binder.BitmapBinder
import watermark.SaveBitmapRunnable

class SavePicActivity : BaseActivity<ActivitySavePicBinding>() {

    /**
     * Decoded on first access and then cached. It is null when the intent has no extras or the
     * binder's byte array is null or empty, and also when BitmapFactory cannot decode the bytes.
     */
    val bitmapLazy: Bitmap? by lazy {
        intent.extras?.let {
            val bitmapData = (it.getBinder("tag_bitmap") as BitmapBinder).data
            if (bitmapData != null && bitmapData.isNotEmpty()) {
                BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.size)
            } else {
                null
            }
        }
    }

    override fun initListeners() {
        // Each view gets its own debounced SavePicClickListener with a different integer (0, 1,
        // 2), so rapid repeated taps fire only once.
        ClickUtils.applySingleDebouncing(binding.titleBar.ivBack, SavePicClickListener(this, 0))
        ClickUtils.applySingleDebouncing(binding.tvSave, SavePicClickListener(this, 1))
        ClickUtils.applySingleDebouncing(binding.titleBar.ivRight, SavePicClickListener(this, 2))
    }

    //保存文件
    fun saveBitmapAndShare() {
        binding.loadingProgress.visibility = View.VISIBLE
        val savePathFile = File(StoragePaths.imageDir)
        if (!savePathFile.exists()) {
            savePathFile.mkdirs()
        }
        // The name is the current time down to the second plus wm.jpg, so two saves in the same
        // second get the same path.
        val fmt: DateFormat = SimpleDateFormat("yyyy.MM.dd.HH.mm.ss", Locale.getDefault())
        val pathName = fmt.format(Calendar.getInstance().time) + "wm.jpg"
        val file = File(StoragePaths.imageDir, pathName)

        // bitmapLazy may be null here and is passed on as is.
        val task = SaveBitmapRunnable(this, bitmapLazy, MediaScanListener(this, 0), file.absolutePath)
        // Saving runs on its own thread. The spinner shown above stays visible until
        // MediaScanListener hides it on the main thread.
        Thread(task).start()
    }

    var savedPath: String? = null

    class HideLoadingCoroutine(
        private val activity: SavePicActivity
    ) {
        /**
         * Changes a view, so it must be called on the main thread.
         */
        fun run() {
            activity.binding.loadingProgress.visibility = View.GONE
        }
    }

    /**
     * Once connected, it scans the file with no MIME type, then shares the resulting URI on the
     * main thread. connectionRef lets this client reach the connection that was built around it.
     */
    private class ShareScanClient(
        private val connectionRef: Ref.ObjectRef<MediaScannerConnection>,
        private val path: String,
        private val intent: Intent,
        private val activity: SavePicActivity,
    ) : MediaScannerConnection.MediaScannerConnectionClient {

        override fun onMediaScannerConnected() {
            connectionRef.element.scanFile(path, null)
        }

        override fun onScanCompleted(path: String?, uri: Uri?) {
            GlobalScope.launch(Dispatchers.Main) {
                ShareIntentCoroutine(intent, uri, activity, connectionRef).run()
            }
        }
    }

    private class ShareIntentCoroutine(
        private val intent: Intent,
        private val uri: Uri?,
        private val activity: SavePicActivity,
        mediaScannerConnection: Ref.ObjectRef<MediaScannerConnection>,
    ) {

        private val connectionRef: Ref.ObjectRef<MediaScannerConnection> = mediaScannerConnection

        /**
         * uri can be null if the scan produced none, and it is attached anyway. The scanner is
         * disconnected only after the chooser has started.
         */
        fun run() {
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            activity.startActivity(Intent.createChooser(intent, "分享到"))
            connectionRef.element.disconnect()
        }
    }

    //点击分享
    fun shareFile(path: String) {
        // The hide is posted to the main dispatcher, so this method can be called from any thread.
        GlobalScope.launch(Dispatchers.Main) {
            binding.loadingProgress.visibility = View.GONE
        }
        val intent = Intent(Intent.ACTION_SEND)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.type = "image/*"
        // From N on, handing a file URI to another app fails for apps targeting N or later, so the
        // scanner's content URI is shared instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val connectionRef = Ref.ObjectRef<MediaScannerConnection>()
            // element is filled right after construction, and ShareScanClient reads it only in its
            // callbacks, which follow connect().
            connectionRef.element = MediaScannerConnection(
                this,
                ShareScanClient(connectionRef, path, intent, this)
            )
            connectionRef.element.connect()
            // Added to the same intent that the scan callback later sends.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(File(path)))
            startActivity(Intent.createChooser(intent, "分享到"))
        }
    }

    /**
     * Moves the title bar below the status bar, then has Glide load bitmapLazy into a target sized
     * to the screen width and height in pixels, and shows it in ivPreview.
     */
    override fun init() {
        (binding.titleBar.root.layoutParams as ViewGroup.MarginLayoutParams).topMargin += ImmersionBar.getStatusBarHeight(this)

        binding.titleBar.ivRight.visibility = View.VISIBLE

        val displayMetrics = DisplayMetrics()
        (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(displayMetrics)
        val options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
        val w = displayMetrics.widthPixels
        val h = displayMetrics.heightPixels
        val loadImage = Glide.with(this).asBitmap().load(bitmapLazy)
            .apply(options)
        val target = object : CustomTarget<Bitmap>(w, h) {
            override fun onLoadCleared(drawable: Drawable?) {
            }

            override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                binding.ivPreview.setImageBitmap(bitmap)
            }
        }
        loadImage.into(target)
    }

    companion object {
        val TAG: String = Companion::class.java.simpleName
    }
}
