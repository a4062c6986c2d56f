/*
 * Sets up the process at startup. onCreate attaches a ProcessLifecycleObserver to the process
 * lifecycle and passes it the short class name of each activity as it is created or resumed. It
 * then puts the bundled font into Typeface.MONOSPACE, pre-initialises UMPostUtils and counts the
 * launch. Watermark SDKs start only after the policy is accepted. Finally it picks the image
 * folder on Android 10 and later and clears every custom sticker's saved address.
 */
package com.vallelia.dd.wmcamera

import android.app.Activity
import android.app.Application
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.webkit.WebView

import androidx.annotation.RequiresApi

import androidx.lifecycle.ProcessLifecycleOwner

import app.cloud.ByteUtils

import fonts.FontManager

import settings.AppSettings

import app.watermark.StoragePaths
import app.watermark.WatermarkInit

import com.dotools.umlibrary.UMPostUtils

import java.io.File

class BaseApp : Application() {

    // 观察者
    private val observerLazy = lazy {
        ProcessLifecycleObserver(this).apply {
            excludedActivities = arrayOf(
                    "SplashActivity",
                    "FullVideoActivity",
                    "TTFsEpVkActivity",
                    "TTFsVkActivity",
                    "TTDelegateActivity",
                    "TTLPActivity"
            )
        }
    }

    override fun onCreate() {
        super.onCreate()
        // 监听APP前后台
        ProcessLifecycleOwner.get().lifecycle.addObserver(observerLazy.value)
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                Log.e("onActivityCreated", activity.localClassName)
                // localClassName is relative to the package, e.g. "ui.MainActivity"; the observer
                // later keeps only the part after the last dot.
                observerLazy.value.currentActivity = activity.localClassName
            }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {
                Log.e("onActivityResumed", activity.localClassName)
                observerLazy.value.currentActivity = activity.localClassName
            }
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })

        val typeface = FontManager.getInstance().getTypeface(this, "fonts/pf_jian_zhun.ttf")
        try {
            // Overwrites the static MONOSPACE field by reflection, so text drawn with the
            // monospace family uses the bundled font; if the field is missing or not writable, the
            // default stays and startup goes on.
            val field = Typeface::class.java.getDeclaredField("MONOSPACE")
            field.isAccessible = true
            field[null] = typeface
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        UMPostUtils.preInit(this, ByteUtils.getUmengKey(this), ByteUtils.getUmengChannel(this))

        AppSettings.inAppCount++

        if (AppSettings.agreePolicy) {
            WatermarkInit.initSdks(this)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) setWebViewDataDir()
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            StoragePaths.imageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).absolutePath + File.separator + ("WMRCAMERA" + File.separator + "IMAGES" + File.separator)
        }

        clearStickersCached()
    }

    /**
     * Gives WebViews in a second process of the app their own data folder.
     */
    @RequiresApi(Build.VERSION_CODES.P)
    private fun setWebViewDataDir() {
        // From Android 9 two processes may not share WebView data, so every process whose name
        // differs from the package name gets its own suffix.
        val processName = Application.getProcessName()
        if (processName != packageName) {
            WebView.setDataDirectorySuffix(processName)
        }
    }

    private fun clearStickersCached() {
        //clear cached sticker address
        for (index in 0..28) {
            val prefId = "com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker$index"
            AppSettings.getStickerBean(prefId = prefId)?.let {
                it.address = ""
                AppSettings.setStickerBean(it, prefId)
                Log.e("BaseApp","clearStickersCached: $prefId")
            }


        }
    }

    companion object {
        var debugFlag = false
    }
}
