/*
 * Builds a splash view from a layout, fills it with the app's icon and label, and adds it to the
 * builder's container as soon as it is constructed. A runnable on the main-looper handler counts
 * down once per interval and updates the skip label. When the count reaches 1, it notifies the
 * builder's listener and, in mode 1, detaches. Detaching stops the countdown and clears the
 * builder's container and listener, and any failure there is sent as an analytics event.
 */
package app.splash

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dotools.switchmodel.R
import com.dotools.umlibrary.UMPostUtils

@SuppressLint("InflateParams")
class SplashAd(val builder: SplashAdBuilder) {
    lateinit var spView: View
    lateinit var appNameView: TextView
    lateinit var skipView: TextView
    val interval = 1000
    /**
     * Seconds left. Starting at 5, four runs of tickTask show 4, 3, 2 and 1, and the fifth run
     * ends the countdown.
     */
    var currentCountdownValue = 5
    val handler = Handler(Looper.getMainLooper())
    /**
     * Chooses what tickTask does at the end: 0 only calls onShow, and any other value calls
     * onSuccess and then detach.
     */
    val mode = 1


    /**
     * Reposts itself through the main-looper handler every interval milliseconds, so the skip
     * label is only changed on the UI thread.
     */
    val tickTask = object : Runnable {
        override fun run() {
            if (1 == currentCountdownValue) {
                // With no listener set, nothing is called, but the task still stops here without
                // rescheduling.
                builder.listener?.let { listener ->
                    if (mode == 0) {
                        listener.onShow()
                    } else {
                        listener.onSuccess()
                        detach()
                    }
                }
                // Returning before postDelayed is what ends the countdown chain.
                return
            }
            currentCountdownValue -= 1
            skipView.text = "跳过 %d".format(currentCountdownValue)
            handler.postDelayed(this, interval.toLong())
        }
    }

    private fun getContext(): Context {
        return builder.context
    }

    /**
     * Runs in the constructor. It inflates the layout without a parent and attaches it at the end,
     * so builder.container must already be non-null.
     */
    init {
        spView = LayoutInflater.from(builder.context)
            .inflate(R.layout.splash_layout, null)
        val appIconView: ImageView = spView.findViewById(R.id.bottom_appIcon)
        val appIcon: Bitmap?
        val context: Context = getContext()
        val packageName = context.packageName
        if (Build.VERSION.SDK_INT >= 26) {
            appIcon = try {
                val drawable = context.packageManager.getApplicationIcon(packageName)
                when (drawable) {
                    is BitmapDrawable -> {
                        drawable.bitmap
                    }
                    is AdaptiveIconDrawable -> {
                        // An adaptive icon has no single bitmap, so its background and foreground
                        // are stacked and drawn into a new ARGB_8888 bitmap of the stack's
                        // intrinsic size.
                        val layers = arrayOf(
                            drawable.background,
                            drawable.foreground
                        )
                        val layerDrawable = LayerDrawable(layers)
                        val width = layerDrawable.intrinsicWidth
                        val height = layerDrawable.intrinsicHeight
                        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                        val canvas = Canvas(bitmap)
                        layerDrawable.setBounds(0, 0, canvas.width, canvas.height)
                        layerDrawable.draw(canvas)
                        bitmap
                    }
                    else -> {
                        null
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                null
            }
            appIconView.setImageBitmap(appIcon)
        } else {
            // Before API 26 only a BitmapDrawable icon is shown. Any other drawable type, or a
            // missing package, leaves the icon view empty.
            appIcon = try {
                val packageManager = context.packageManager
                val applicationInfo = packageManager.getApplicationInfo(packageName, 0)
                val drawable = applicationInfo.loadIcon(packageManager)
                (drawable as? BitmapDrawable)?.bitmap
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                null
            }
            appIconView.setImageBitmap(appIcon)
        }
        val ggImg: ImageView = spView.findViewById(R.id.GGImg)
        appNameView = spView.findViewById(R.id.bottom_appName)
        skipView = spView.findViewById(R.id.skipText)
        val splashVip: TextView = spView.findViewById(R.id.splash_vip)
        val iconLayout: RelativeLayout = spView.findViewById(R.id.iconLayout)
        val spLayout: FrameLayout = spView.findViewById(R.id.sp_body_layout)
        var appName: String? = null

        // A failed label lookup is only printed; appName stays null and the name view shows empty
        // text.
        try {
            appName = context.packageManager.getApplicationLabel(context.applicationInfo).toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        appNameView.text = appName

        // The !! throws when the container is null, including after detach has cleared it on the
        // same builder.
        builder.container!!.addView(spView)
    }

    /**
     * Stops the countdown and drops the builder's container and listener references; spView itself
     * is not removed from its parent here.
     */
    fun detach() {
        try {
            handler.removeCallbacks(tickTask)
            builder.container = null
            builder.listener = null
        } catch (e: Exception) {
            e.printStackTrace()
            // Sends the file, line and method of the throwing frame as the detachError value of
            // the flash_failed event.
            val stackTraceElement = e.stackTrace[0]
            val extraMap = HashMap<String, String>().apply {
                put(
                    "detachError",
                    "File=" + stackTraceElement.fileName + "-Line=" + stackTraceElement.lineNumber + "-Method=" + stackTraceElement.methodName
                )
            }
            UMPostUtils.onEventMap(getContext().applicationContext, "flash_failed", extraMap)
        }
    }

}
