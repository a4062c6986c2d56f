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
import com.blankj.utilcode.util.e_2
import com.bumptech.glide.Glide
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
import m.l_2
import watermark.BitmapBinder
import watermark.SaveBitmapTask
import watermark.WatermarkStorage

class SavePicActivity : BaseActivity<ActivitySavePicBinding>() {

    /**
     * Decoded once, on first use, from the bytes carried by the "tag_bitmap" binder. It stays null
     * when there are no extras or when the byte array is null or empty.
     */
    private val bitmapLazy: Bitmap? by lazy {
        intent.extras?.let {
            val bitmapData = (it.getBinder("tag_bitmap") as BitmapBinder).data
            if (bitmapData != null && bitmapData.isNotEmpty()) {
                BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.size)
            } else {
                null
            }
        }
    }

    override fun bindListeners() {
        e_2.a(View.OnClickListener {
            finish()
        }, binding.titleBar.ivBack)
        e_2.a(View.OnClickListener {
            saveBitmapAndShare()
        }, binding.tvSave)
        e_2.a(View.OnClickListener {
            // Sharing does nothing until a save has reported its path through onSaved.
            savedPath?.let { shareFile(it) }
        }, binding.titleBar.ivRight)
    }

    //保存文件
    fun saveBitmapAndShare() {
        binding.loadingProgress.visibility = View.VISIBLE
        // The directory is created on demand so the file below has a place to be written.
        val savePathFile = File(WatermarkStorage.savePath)
        if (!savePathFile.exists()) {
            savePathFile.mkdirs()
        }
        val fmt: DateFormat = SimpleDateFormat("yyyy.MM.dd.HH.mm.ss", Locale.getDefault())
        // The name is the time to the second plus "wm.jpg", so two saves within the same second
        // map to the same path.
        val pathName = fmt.format(Calendar.getInstance().time) + "wm.jpg"
        val file = File(WatermarkStorage.savePath, pathName)

        val task = SaveBitmapTask(this, bitmapLazy, MediaScanListener(this), file.absolutePath)
        // Saving runs on its own thread. The spinner shown above stays visible until onSaved hides
        // it on the main thread.
        Thread(task).start()
    }

    var savedPath: String? = null

    private class MediaScanListener(private val activity: SavePicActivity) : SaveBitmapTask.Listener {

        override fun onSaved(context: Context?, filePath: String) {
            // The path is set before the hop to the main thread, so sharing is possible as soon as
            // onSaved returns.
            activity.savedPath = filePath
            GlobalScope.launch(Dispatchers.Main) {
                HideLoadingCoroutine(activity).run()
            }
        }

    }

    private class HideLoadingCoroutine(
        private val activity: SavePicActivity
    ) {
        fun run() {
            activity.binding.loadingProgress.visibility = View.GONE
        }
    }

    private class ShareScanClient(
        private val connectionRef: Ref.ObjectRef<MediaScannerConnection>,
        private val path: String,
        private val intent: Intent,
        private val activity: SavePicActivity,
    ) : MediaScannerConnection.MediaScannerConnectionClient {

        override fun onMediaScannerConnected() {
            // The scan can only start once the connection is up. The connection sits in a Ref
            // because this client is built before the connection that holds it.
            connectionRef.element.scanFile(path, null)
        }

        override fun onScanCompleted(path: String?, uri: Uri?) {
            // The content Uri from the scan may be null. It is attached and sent on the main
            // thread.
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

        fun run() {
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            activity.startActivity(Intent.createChooser(intent, "分享到"))
            // The connection is released only after the chooser has been started with the scanned
            // Uri.
            connectionRef.element.disconnect()
        }
    }

    //点击分享
    fun shareFile(path: String) {
        GlobalScope.launch(Dispatchers.Main) {
            binding.loadingProgress.visibility = View.GONE
        }
        val intent = Intent(Intent.ACTION_SEND)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.type = "image/*"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val connectionRef = Ref.ObjectRef<MediaScannerConnection>()
            connectionRef.element = MediaScannerConnection(
                this,
                ShareScanClient(connectionRef, path, intent, this)
            )
            connectionRef.element.connect()
            // The flag is added before the scan finishes. The same intent object goes to
            // ShareScanClient, so the flag is set when the intent is sent.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(File(path)))
            startActivity(Intent.createChooser(intent, "分享到"))
        }
    }

    override fun init() {
        (binding.titleBar.root.layoutParams as ViewGroup.MarginLayoutParams).topMargin += ImmersionBar.getStatusBarHeight(activity)

        binding.titleBar.ivRight.visibility = View.VISIBLE

        val displayMetrics = DisplayMetrics()
        (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(displayMetrics)
        val options = b0.g_2().e(l_2.a_4)
        val w = displayMetrics.widthPixels
        val h = displayMetrics.heightPixels
        val loadImage = Glide.b(this).c(this).k().A(bitmapLazy)
            .v(options)
        val target = object : c0.b_2<Bitmap>(w, h) {
            override fun j(drawable: Drawable?) {
            }

            override fun b(o: Any?) {
                val bitmap = o as Bitmap
                binding.ivPreview.setImageBitmap(bitmap)
            }
        }
        loadImage.z(target, loadImage)
    }

    companion object {
        val TAG: String = Companion::class.java.simpleName
    }
}
