/*
 * Splash screen that gets policy consent, starts the splash ad flow and then opens MainActivity.
 * Navigation is gated by canJump, which onPause and onResume flip, so a request made while paused
 * is carried out on the next resume. All delayed tasks share one Handler, and onDestroy clears it.
 */
package com.vallelia.dd.wmcamera.ui.activity

import android.content.Intent
import android.os.Handler
import com.dotools.umlibrary.UMPostUtils
import com.vallelia.dd.wmcamera.BaseApp
import com.vallelia.dd.wmcamera.MainActivity
import com.vallelia.dd.wmcamera.base.BaseActivity
import com.vallelia.dd.wmcamera.databinding.ActivitySplashBinding
import app.cloud.ByteUtils
import dialog.PolicyDialog
import settings.AppSettings
import app.splash.SplashAd
import app.splash.SplashAdBuilder
import com.vallelia.dd.wmcamera.ui.activity.SplashAdListener
import app.switchmodel.SwitchModel
import app.watermark.WatermarkInit

class SplashActivity : BaseActivity<ActivitySplashBinding>(){
    var tickCount=0
    var canJump = false
    val handler: Handler = Handler()
    var launchRunnable: SplashCountdownTask? = null
    var delayedStarted = false
    var delayedRunnable: SplashCountdownTask? = null
    var splashAdBuilder: SplashAdBuilder? = null
    var maxRetry=2

    var isShowHalfSplash = false

    override fun init() {

        // Created here, so loadSplashAd's delayedRunnable!! depends on init having run first.
        if (delayedRunnable == null) {
            delayedRunnable = SplashCountdownTask(this,0)
        }
        val builder = SplashAdBuilder(this)
            .setContainer(binding.container)
            .setListener(SplashAdListener(this))
        // the channel check has no channel-specific setup
        if (ByteUtils.getChannel(this) == "huawei") {
        } else {
        }
        splashAdBuilder = builder
        // Kept in the shared SwitchModel holder, where loadSplashAd and onDestroy reach it.
        SwitchModel.getIns().splashHolder.ad = SplashAd(builder)
        if (!AppSettings.agreePolicy) {
            PolicyDialog(this).apply {
                setListener(object : PolicyDialog.Listener {
                    // Refusing only records the choice, and nothing here loads the ad.
                    override fun onRefuse() {
                        UMPostUtils.submitPolicyGrant(this@SplashActivity.application, false)
                        AppSettings.agreePolicy = false
                    }

                    override fun onAgree() {
                        UMPostUtils.submitPolicyGrant(this@SplashActivity.application, true)
                        AppSettings.agreePolicy = true
                        WatermarkInit.initSdks(this@SplashActivity)
                        loadSplashAd()
                    }
                })
            }.showDialog()
        } else {
            loadSplashAd()
        }
    }

    /**
     * The first call made while canJump is false only sets the flag. After the first onResume the
     * flag is true, so a call navigates at once. A call made while paused only sets the flag, and
     * the next onResume navigates.
     */
    fun tryNavigate() {
        if (canJump) {
            if (BaseApp.debugFlag) {
                finish()
                return
            }
            startActivity(Intent(this, MainActivity::class.java).apply {
                putExtra("isSplash", true)
                putExtra("isShowHalfSplash", isShowHalfSplash)
            })
            finish()
        } else {
            canJump = true
        }
    }

    /**
     * 判断开关，加载Ad
     */
    fun loadSplashAd() {
        val switchModel = SwitchModel.getIns()
        // The ad's tick task is posted before either branch runs.
        switchModel.splashHolder.ad?.let { it.handler.post(it.tickTask) }
        if (switchModel.isSwitchOpen(this, "interaction")) {
            try {
                isShowHalfSplash = true
                val countdownTask = SplashCountdownTask(this,1)
                launchRunnable = countdownTask
                handler.post(countdownTask)
            } catch (e: Exception) {
                e.printStackTrace()
                tryNavigate()
            }
        } else {
            // delayedStarted stops repeated calls from posting the 300 ms task again.
            if (!delayedStarted) {
                delayedStarted = true
                handler.postDelayed(delayedRunnable!!, 300L)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending ticks and retries go with the screen, so none opens MainActivity after it.
        handler.removeCallbacksAndMessages(null)
        SwitchModel.getIns().splashHolder.ad?.detach()
        BaseApp.debugFlag = false
    }

    override fun onPause() {
        super.onPause()
        // While paused, a navigation request only sets canJump.
        canJump = false
    }

    override fun onResume() {
        super.onResume()
        if (canJump) {
            tryNavigate()
        }
        canJump = true
    }

}
