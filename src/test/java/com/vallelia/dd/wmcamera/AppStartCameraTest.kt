/*
 * Drives the app end to end under Robolectric. It covers process start and the consent splash, the
 * ad switch configuration and its storage, and the camera screen's permission flow, preview
 * binding, ratio, lens and torch controls, capture into the save screen, and the sticker's turning
 * with the device. Each test begins from resetAppState, opens screens through Robolectric
 * controllers, and lets posted and timed work run with idle and waitFor. PlaceGeocoder replaces
 * the platform geocoder only in the test that configures it.
 */
package com.vallelia.dd.wmcamera

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.Typeface
import android.view.OrientationEventListener
import androidx.lifecycle.ProcessLifecycleOwner
import app.switchmodel.SwitchConfigCallback
import app.watermark.StoragePaths
import com.vallelia.dd.wmcamera.bean.EditWmBean
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker3
import fonts.FontManager
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.robolectric.shadows.ShadowLog
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.camera.core.CameraSelector
import androidx.camera.core.TorchState
import androidx.constraintlayout.widget.ConstraintLayout
import app.switchmodel.SwitchModel
import app.watermark.WatermarkInit
import binder.BitmapBinder
import com.dotools.switchmodel.util.DataStoreUtils
import com.vallelia.dd.wmcamera.ui.activity.SavePicActivity
import com.vallelia.dd.wmcamera.ui.activity.SplashActivity
import com.vallelia.dd.wmcamera.ui.fragment.TakePhotoFragment
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker1
import manager.StickerManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSensor
import settings.AppSettings
import sticker.StickerPreset
import java.util.Locale

/** Stands for the device's geocoder: every lookup answers the same street address. */
@Implements(Geocoder::class)
class PlaceGeocoder {
    /**
     * Robolectric calls this in place of Geocoder.getFromLocation for any coordinates and result
     * count, so the sticker's place name is predictable.
     */
    @Implementation
    fun getFromLocation(lat: Double, lon: Double, max: Int): List<Address> = listOf(Address(Locale.CHINA).apply {
        adminArea = "北京市"; locality = "北京市"; subLocality = "朝阳区"; thoroughfare = "建国路"; featureName = "国贸大厦"
    })
}

@RunWith(RobolectricTestRunner::class)
class AppStartCameraTest {
    /**
     * Robolectric builds a fresh application per test, so the getter returns the current one
     * rather than a value captured earlier.
     */
    private val app: BaseApp get() = RuntimeEnvironment.getApplication() as BaseApp

    @Before
    fun reset() = resetAppState()

    /** Opens the main screen the way the splash does; returns its camera fragment. */
    private fun openCamera(vararg granted: String): TakePhotoFragment {
        // Permissions are granted before the activity is built, so the camera screen sees them
        // when it first checks.
        shadowOf(app).grantPermissions(*granted)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // The camera fragment sits in android.R.id.content; the cast fails the test if another
        // fragment is there.
        return main.supportFragmentManager.findFragmentById(android.R.id.content) as TakePhotoFragment
    }

    /** The debouncing click listeners accept one click per view and second of SystemClock. */
    private fun clickAgain(v: View) {
        // Advancing 1100 ms moves past the one-second window; for example, a first click at 0 s
        // and this one at 1.1 s are both accepted.
        idle(1100)
        v.performClick()
        idle()
    }

    // ---------------------------------------------------------------- J1, J18

    @Test
    fun j1_firstStart_policyAgreed_splashCountsDownAndOpensMain() {
        // Calling onCreate again replays a process start against the settings that reset left, so
        // inAppCount goes from 0 to 1.
        app.onCreate() // the process start, on this test's cleared settings
        assertEquals(1, AppSettings.inAppCount)
        // In this environment the lookup for that font asset yields the very Typeface.MONOSPACE
        // object, checked by identity.
        assertSame(FontManager.getInstance().getTypeface(app, "fonts/pf_jian_zhun.ttf"), Typeface.MONOSPACE)
        assertTrue(StoragePaths.imageDir.endsWith("/Documents/WMRCAMERA/IMAGES/"))
        assertTrue(ShadowLog.getLogsForTag("UMPostUtils").any { it.msg == "preInit appKey=wmcamera-local channel=local" })
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // Agreeing dismisses the dialog and starts the countdown; 1.1 s later the policy flag is
        // stored and the skip label reads 3.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle(1100)
        assertTrue(AppSettings.agreePolicy)
        assertEquals("跳过 3", splash.findViewById<TextView>(com.dotools.switchmodel.R.id.skipText).text)
        // Two more seconds, 3.1 s in all, end the countdown, and the splash starts MainActivity
        // with isSplash set and finishes itself.
        idle(2000)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("isSplash", false))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun splash_refuseStays_laterStartSkipsDialogAndClearsStickerAddresses() {
        val first = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Refusing must neither store consent nor leave the splash, however long the looper then
        // runs.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle(5000)
        assertFalse(dialog.isShowing)
        assertFalse(AppSettings.agreePolicy)
        assertNull(shadowOf(app).nextStartedActivity)
        assertFalse(first.isFinishing)
        // a later start, after the policy was agreed: cached sticker addresses are cleared, no dialog
        AppSettings.agreePolicy = true
        val key = CustomSticker3::class.java.name
        AppSettings.setStickerBean(EditWmBean().apply { address = "旧地址"; title = "标题" }, key)
        val count = AppSettings.inAppCount
        // The restart finds consent stored, counts one more start, and blanks the cached address
        // of the saved sticker content while its title survives.
        app.onCreate()
        assertEquals(count + 1, AppSettings.inAppCount)
        assertEquals("", AppSettings.getStickerBean(key)!!.address)
        assertEquals("标题", AppSettings.getStickerBean(key)!!.title)
        val later = Robolectric.buildActivity(SplashActivity::class.java).setup()
        idle(3000)
        // The only dialog ever shown is still the refused one, so with consent stored the splash
        // goes straight through its countdown to MainActivity.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        assertEquals(MainActivity::class.java.name, shadowOf(later.get()).nextStartedActivity.component!!.className)
        later.pause().stop().destroy() // finished, as the system then destroys it
        // back during the countdown: the splash goes and nothing opens after either
        val left = Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Backing out during the countdown and destroying the splash must cancel the timed start,
        // so idling past it opens nothing.
        left.get().onBackPressed()
        left.pause().stop().destroy()
        idle(5000)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun j18_switchConfigFetchedAfterConsent_storedAndRead() {
        standin.StandInServer.start(app)
        // With the server started, initSdks fetches the switch configuration; waitFor polls until
        // the stored configJson string is non-empty.
        WatermarkInit.initSdks(app)
        waitFor("stored config") { DataStoreUtils.getData(app, "configJson", "").isNotEmpty() }
        val switches = SwitchModel.getIns()
        assertEquals(30, switches.getConfigBySceneKey(app, "full_video")!!.uadIntervalSeconds)
        assertFalse(switches.isSwitchOpen(app, "interaction"))
    }

    /**
     * Builds the service's payload: configJson(Triple("a", true, 7)) gives
     * {"statusCode":200,"data":[{"uadActionKey":"a","adIsOpen":true,"uadIntervalSeconds":7}]}, and
     * no entries give an empty data array.
     */
    private fun configJson(vararg entries: Triple<String, Boolean, Int>, status: Int = 200) =
        """{"statusCode":$status,"data":[""" + entries.joinToString(",") {
            """{"uadActionKey":"${it.first}","adIsOpen":${it.second},"uadIntervalSeconds":${it.third}}"""
        } + "]}"

    /**
     * Wraps a body in a 200 OK HTTP/1.1 response on a fixed localhost request, the shape
     * onResponse receives from OkHttp.
     */
    private fun answer(body: String) = Response.Builder().request(Request.Builder().url("http://localhost/").build())
        .protocol(Protocol.HTTP_1_1).code(200).message("OK").body(body.toResponseBody()).build()

    @Test
    fun switches_firstKeyWins_unknownOrBadJsonFalse_badAnswersKeepConfig_readersFollow() {
        // interaction appears twice, first open with 7 and then closed with 9; the assertions show
        // the first entry is the one used.
        val stored = configJson(Triple("interaction", true, 7), Triple("interaction", false, 9), Triple("full_video", true, 0))
        DataStoreUtils.putData(app, "configJson", stored)
        val model = SwitchModel.getIns()
        assertTrue(model.isSwitchOpen(app, "interaction"))
        assertEquals(7, model.getConfigBySceneKey(app, "interaction")!!.uadIntervalSeconds)
        assertFalse(model.isSwitchOpen(app, "unknown"))
        assertNull(model.getConfigBySceneKey(app, "unknown"))
        assertFalse(model.isSwitchOpen(app, ""))
        DataStoreUtils.putData(app, "configJson", "{not json")
        // New SwitchModel instances read the malformed stored string and report closed and no
        // config rather than failing.
        assertFalse(SwitchModel().isSwitchOpen(app, "interaction"))
        assertNull(SwitchModel().getConfigBySceneKey(app, "interaction"))
        // the service's answers: bad JSON or a payload status other than 200 leave the stored config
        DataStoreUtils.putData(app, "configJson", stored)
        val call = OkHttpClient().newCall(Request.Builder().url("http://localhost/").build())
        // An unparseable body and a payload with statusCode 500 are both ignored, so the stored
        // string stays exactly the same.
        SwitchConfigCallback(model, app).onResponse(call, answer("{bad"))
        SwitchConfigCallback(model, app).onResponse(call, answer(configJson(status = 500)))
        assertEquals(stored, DataStoreUtils.getData(app, "configJson", ""))
        // the splash: "interaction" open goes to the main screen after the 1 s retry, with the half splash
        AppSettings.agreePolicy = true
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle(1000)
        // With consent stored and interaction open in the stored config, the splash moves on after
        // one second and asks MainActivity for the half splash.
        assertTrue(shadowOf(splash).nextStartedActivity.getBooleanExtra("isShowHalfSplash", false))
        // back from background: the "full_video" interval, 5 s when it is below 1
        val observer = ProcessLifecycleObserver(app)
        // Two onStart calls replay returns from background; full_video's stored interval of 0
        // therefore reads as 5.
        repeat(2) { observer.onStart(ProcessLifecycleOwner.get()) }
        assertEquals(5, observer.adIntervalSeconds)
        // A valid answer replaces the whole stored config: full_video now reads 12, and
        // interaction, absent from the answer, reads closed.
        SwitchConfigCallback(model, app).onResponse(call, answer(configJson(Triple("full_video", true, 12))))
        observer.onStart(ProcessLifecycleOwner.get())
        assertEquals(12, observer.adIntervalSeconds)
        assertFalse(model.isSwitchOpen(app, "interaction"))
    }

    // ---------------------------------------------------------------- J2

    @Test
    fun j2_withoutCameraPermission_explainsThenRequests_onlyOnce() {
        val f = openCamera()
        // Without camera permission the screen first shows its explanation popup and starts
        // nothing until the user agrees.
        waitFor("permission popup") { shadowOf(app).latestPopupWindow?.isShowing == true }
        val popup = shadowOf(app).latestPopupWindow
        val text = popup.contentView.findViewById<TextView>(com.dotools.dtcommon.R.id.txt_msg).text.toString()
        assertTrue(text.startsWith("相机权限"))
        assertNull(shadowOf(app).nextStartedActivity)
        popup.contentView.findViewById<View>(com.dotools.dtcommon.R.id.btn_agree).performClick()
        idle()
        // blankj's PermissionUtils shows the system request from its own transparent page
        assertEquals("com.blankj.utilcode.util.UtilsTransActivity", shadowOf(app).nextStartedActivity.component!!.className)
        assertNull(f.camera)
        // the next opening does not ask again
        openCamera()
        Thread.sleep(2500)
        idle()
        assertSame(popup, shadowOf(app).latestPopupWindow)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    @Config(shadows = [PlaceGeocoder::class])
    fun j2_withPermissions_previewBinds_stickerShowsPlaceThenWeather() {
        // The server answers the weather request, the recorded GPS fix and PlaceGeocoder give the
        // place, and STICKER_NEW1 makes the sticker a CustomSticker1.
        standin.StandInServer.start(app)
        StickerManager.setLastSticker(StickerPreset.STICKER_NEW1)
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 39.9085; longitude = 116.4606 }
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
        val f = openCamera(CAMERA, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        // With all three permissions granted, the fragment binds a camera and a capture use case,
        // and the preview already holds a frame.
        assertNotNull(f.camera)
        assertNotNull(f.imageCapture)
        assertNotNull(f.binding.viewFinder.bitmap)
        waitFor("weather on the sticker") {
            (f.stickerView as? CustomSticker1)?.binding?.tvWeather?.text?.contains("晴21℃") == true
        }
        val sticker = f.stickerView as CustomSticker1
        assertSame(f.binding.rlSticker, sticker.parent)
        // The address shown is the geocoder's feature name, not the street or district.
        assertEquals("国贸大厦", sticker.binding.tvAddress.text.toString())
    }

    // ---------------------------------------------------------------- J3 J4 J5

    @Test
    fun j3_ratioCycles_3x4_1x1_9x16_3x4_withPinnedIconsAndPreviewConstraint() {
        val f = openCamera(CAMERA)
        val button = f.binding.ivChangeRatio
        val preview = f.binding.layoutPreview
        assertEquals(R.id.layout_preview, preview.id)
        // Starting from 3:4, each click moves one step: 1:1, then 9:16, then back to 3:4, with the
        // tag, icon and preview dimensionRatio all following. Only the 1:1 step shows the extra
        // view.
        val steps = listOf("1:1" to R.drawable.ic_ratio_1_1, "9:16" to R.drawable.ic_ratio_9_16, "3:4" to R.drawable.ic_ratio_3_4)
        button.performClick()
        idle()
        for ((i, step) in steps.withIndex()) {
            // Every click after the first waits out the debounce window through clickAgain.
            if (i > 0) clickAgain(button)
            assertEquals(step.first, button.tag)
            assertEquals(step.second, shadowOf(button.drawable).createdFromResId)
            assertEquals(step.first, (preview.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio)
            assertEquals(if (step.first == "1:1") View.VISIBLE else View.GONE, f.binding.view.visibility)
        }
        // Back at 3:4, the preview height is its width times 4/3 within 2 pixels; for example, a
        // 720-pixel-wide preview must be 958 to 962 pixels high.
        assertEquals(preview.width * 4f / 3f, preview.height.toFloat(), 2f)
    }

    @Test
    fun j4_lensFlip_bindsFrontCamera() {
        val f = openCamera(CAMERA)
        // The camera first binds the back lens; one click rebinds both the selector and the live
        // camera to the front lens.
        assertEquals(CameraSelector.LENS_FACING_BACK, f.camera!!.cameraInfo.lensFacing)
        f.binding.ivTurnOver.performClick()
        idle()
        assertEquals(CameraSelector.LENS_FACING_FRONT, f.cameraSelector!!.lensFacing)
        assertEquals(CameraSelector.LENS_FACING_FRONT, f.camera!!.cameraInfo.lensFacing)
    }

    @Test
    fun j5_torchTogglesAndIconFollows() {
        val f = openCamera(CAMERA)
        val flash = f.binding.ivFlash
        // The first click turns the torch and its icon on; the second, after the debounce window,
        // turns both back off.
        flash.performClick()
        idle()
        assertEquals(TorchState.ON, f.camera!!.cameraInfo.torchState.value)
        assertEquals(R.drawable.camera_ic_flash_on, shadowOf(flash.drawable).createdFromResId)
        clickAgain(flash)
        assertEquals(TorchState.OFF, f.camera!!.cameraInfo.torchState.value)
        assertEquals(R.drawable.camera_ic_flash_off, shadowOf(flash.drawable).createdFromResId)
    }

    // ---------------------------------------------------------------- J6

    @Test
    fun j6_shutterFreezesFrame_coverRuns_captureOpensSaveScreen() {
        val f = openCamera(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        waitFor("sticker") { f.stickerView?.parent != null }
        val b = f.binding
        // Pressing the shutter at once disables it, hides the viewfinder and shows the cover.
        b.ivTakePhoto.performClick()
        assertFalse(b.ivTakePhoto.isEnabled)
        assertEquals(View.GONE, b.viewFinder.visibility)
        assertEquals(View.VISIBLE, b.ivCover.visibility)
        waitFor("frozen frame") { b.ivPreview.drawable != null }
        // Once the frozen frame is in ivPreview, 300 ms more let the capture finish: the save
        // screen is started and the cover and viewfinder swap back.
        idle(300)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(SavePicActivity::class.java.name, intent.component!!.className)
        assertEquals(View.GONE, b.ivCover.visibility)
        assertEquals(View.VISIBLE, b.viewFinder.visibility)
        // The picture's bytes travel through a BitmapBinder in the extras, and the save screen
        // shows them as a bitmap the size of the camera preview layout.
        val picture = (intent.extras!!.getBinder("tag_bitmap") as BitmapBinder).data!!
        val save = Robolectric.buildActivity(SavePicActivity::class.java, intent).setup().get()
        waitFor("picture on the save screen") { save.binding.ivPreview.drawable != null }
        val shown = (save.binding.ivPreview.drawable as BitmapDrawable).bitmap
        assertEquals(b.layoutPreview.width, shown.width)
        assertEquals(b.layoutPreview.height, shown.height)
        assertTrue(picture.isNotEmpty())
    }

    // ---------------------------------------------------------------- J14

    @Test
    fun j14_turningLeftAndBack_movesAndRotatesSticker() {
        // The accelerometer is added between create and start, so it exists before the activity
        // starts.
        val controller = Robolectric.buildActivity(MainActivity::class.java).create()
        val sensors = controller.get().getSystemService(SensorManager::class.java)
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        shadowOf(sensors).addSensor(accelerometer)
        shadowOf(app).grantPermissions(CAMERA)
        controller.start().postCreate(null).resume().visible()
        idle()
        val f = controller.get().supportFragmentManager.findFragmentById(android.R.id.content) as TakePhotoFragment
        waitFor("sticker") { f.stickerView?.parent != null }
        val sticker = f.stickerView!!
        // Sends one accelerometer reading to the registered listeners and drains the looper so
        // that the sticker's update lands.
        fun tilt(x: Float, y: Float) {
            shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(floatArrayOf(x, y, 0f)).build()
            )
            idle()
        }
        // The LEFT turn rotates the sticker a quarter turn and pins it to the parent's top, with
        // the large offset on x.
        tilt(9.8f, 0f) // 270°: LEFT
        assertEquals(90f, sticker.rotation)
        assertEquals(f.largeOffset, sticker.translationX)
        assertEquals(f.smallOffset, sticker.translationY)
        assertEquals(RelativeLayout.TRUE, (sticker.layoutParams as RelativeLayout.LayoutParams).rules[RelativeLayout.ALIGN_PARENT_TOP])
        // Upright again, the sticker is pinned to the bottom and lifted by computeStickerOffset.
        tilt(0f, 9.8f) // 0°: back upright, BOTTOM
        assertEquals(0f, sticker.rotation)
        assertEquals(f.smallOffset, sticker.translationX)
        assertEquals(-f.computeStickerOffset(), sticker.translationY)
        assertEquals(RelativeLayout.TRUE, (sticker.layoutParams as RelativeLayout.LayoutParams).rules[RelativeLayout.ALIGN_PARENT_BOTTOM])
    }

    @Test
    fun orientationBands_261to279IsLeft_backWithin10OfUprightIsBottom_eachOncePerEntry() {
        val f = openCamera(CAMERA)
        waitFor("sticker") { f.stickerView?.parent != null }
        val listener = f.orientationListener!!
        // Calls the orientation listener directly with an angle, bypassing sensors, and checks
        // isHorizontal and lastOrientation after each call. lastOrientation changes only when the
        // LEFT or BOTTOM case is entered.
        fun turn(angle: Int, horizontal: Boolean, last: Int) {
            listener.onOrientationChanged(angle)
            assertEquals("after $angle", horizontal, f.isHorizontal)
            assertEquals("after $angle", last, f.lastOrientation)
        }
        turn(100, false, 0)      // tilted outside the LEFT band: nothing
        turn(260, false, 0)
        turn(261, true, 261)     // LEFT
        turn(279, true, 261)     // still inside the band: not again
        turn(280, true, 261)     // tilted, not LEFT
        turn(9, false, 9)        // upright after a tilt: BOTTOM
        turn(355, false, 9)      // already upright: nothing
        // ORIENTATION_UNKNOWN changes nothing.
        turn(OrientationEventListener.ORIENTATION_UNKNOWN, false, 9)
        // Entering the band again from upright fires LEFT anew at 270.
        turn(270, true, 270)
        turn(351, false, 351)    // 351..359 count as upright too
    }
}
