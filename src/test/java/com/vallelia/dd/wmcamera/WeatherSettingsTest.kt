/*
 * Robolectric tests covering the cloud cache helpers, the weather fetch and its disk cache in
 * AppViewModel, the links on SettingActivity, and WebActivity's page. Every test begins with
 * resetAppState, so no test sees another's disk cache, preferences or shared weather. Tests with
 * asynchronous results poll with waitFor. Intents are checked through the shadow activity's queue
 * of started activities.
 */
package com.vallelia.dd.wmcamera

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.webkit.WebView
import app.cloud.LocationCache
import app.cloud.LocationRecord
import app.cloud.ResponseCacheWrapper
import app.map.model.OverlayWrapper
import com.blankj.utilcode.util.CacheDiskUtils
import com.dotools.dtcommon.privacy.ICPActivity
import com.vallelia.dd.wmcamera.orm.bo.location.LocationBO
import com.vallelia.dd.wmcamera.ui.activity.SettingActivity
import com.vallelia.dd.wmcamera.ui.activity.WebActivity
import com.vallelia.dd.wmcamera.ui.viewmodel.AppViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import java.net.URI

@RunWith(RobolectricTestRunner::class)
class WeatherSettingsTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = resetAppState()

    /**
     * A fixed location that both weather tests use as the area to fetch.
     */
    private fun chaoyang() = LocationBO().apply {
        province = "北京市"; city = "北京市"; district = "朝阳区"; lat = 39.92147; lon = 116.44317
    }

    // Cloud helpers: the cache key drops only the ts and scode parameters, wrappers are equal only as their base
    // is, and recent locations are those of the last six hours.
    @Test
    fun cacheKeyOverlayEqualityAndRecentLocationWindow() {
        // Worked example: from parts=1&ts=9&scode=x&b=2, only ts and scode are removed, the order
        // of the remaining parameters is kept, and a trailing & is left behind.
        assertEquals(URI("http://h/p?parts=1&b=2&"), ResponseCacheWrapper.stripVolatileParams(URI("http://h/p?parts=1&ts=9&scode=x&b=2")))
        assertNotEquals(OverlayWrapper(), OverlayWrapper())
        val now = System.currentTimeMillis()
        val cache = LocationCache(app, null)
        // The ages are 2 days (172 800 000 ms) and 1 hour (3 600 000 ms). Only the 1-hour record
        // falls inside the six-hour window, so the expected list holds just that record's time.
        cache.pending.addAll(listOf(2L * 24 * 3600_000, 3600_000L).map { age -> LocationRecord().apply { time = now - age } })
        assertEquals(listOf(now - 3600_000L), cache.getRecentRecords(null, null).map { (it as LocationRecord).time })
    }

    // J17: the area lookup, then the area's conditions, mapped into WeatherVO, posted on the main thread, kept in
    // SharedData and on disk; a fresh view model reads the disk copy back.
    @Test
    fun weatherIsFetchedMappedStoredAndReloadedFromCache() {
        // The server must be running before fetchWeather, or the request takes the error path
        // tested below.
        StandInServer.start(app)
        val vm = AppViewModel(app)
        val bo = chaoyang()
        vm.fetchWeather(bo)
        // The result is posted to the main thread from an io thread, so it only appears after
        // waitFor has idled the looper.
        waitFor { vm.weather.value != null }
        val vo = vm.weather.value!!
        assertEquals("晴", vo.weatherText)
        assertEquals(21.5, vo.temperature, 1e-9)
        assertEquals("西北风", vo.windDirection)
        assertEquals(35, vo.relativeHumidity)
        assertEquals("朝阳区", vo.locationBO.district)
        assertEquals(vo, SharedData.weather)
        // Checks the serialised disk copy under its cache key by a substring, since its exact
        // format is not asserted.
        assertTrue(CacheDiskUtils.getInstance().getString("key_disk_cache_weather").contains("西北风"))

        // A new view model starts with no value, so anything it shows must have come from
        // loadCachedWeather reading the disk copy written above.
        val cached = AppViewModel(app)
        cached.loadCachedWeather()
        waitFor { cached.weather.value != null }
        assertEquals("晴", cached.weather.value!!.weatherText)
        assertEquals(21.5, cached.weather.value!!.temperature, 1e-9)
        assertEquals("朝阳区", cached.weather.value!!.locationBO.district)
    }

    // No disk copy, or no answer from the service: the error path runs and the weather stays as it was.
    @Test
    fun weatherErrorPathsLeaveWeatherUnchanged() {
        val vm = AppViewModel(app)
        // The disk cache is empty after resetAppState, so this takes the missing-copy error path.
        vm.loadCachedWeather()
        StandInServer.stop()
        vm.fetchWeather(chaoyang())
        // A condition that must stay false cannot be awaited. Instead, the test waits 1.5 s of
        // real time and then runs the main looper, so a late post would have landed before the
        // assertions.
        Thread.sleep(1500)
        idle()
        assertNull(vm.weather.value)
        assertNull(SharedData.weather.weatherText)
        assertNull(CacheDiskUtils.getInstance().getString("key_disk_cache_weather"))
    }

    // J15: feedback mail with its subject, the two web pages with their titles and URLs, the ICP page.
    @Test
    fun settingsOpenFeedbackMailAgreementPrivacyAndIcp() {
        // Registers an activity that accepts ACTION_SENDTO mailto, so the feedback click finds a
        // mail app. Without it, the toast path of feedbackWithoutMailAppShowsToast runs.
        val mail = ComponentName("mail.example", "mail.example.Compose")
        shadowOf(app.packageManager).addActivityIfNotPresent(mail)
        shadowOf(app.packageManager).addIntentFilterForActivity(mail, IntentFilter(Intent.ACTION_SENDTO).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("mailto") })
        // setup() runs the activity through create, start and resume, so its click listeners are
        // bound.
        val act = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val shadow = shadowOf(act)

        act.binding.llFeedback.performClick()
        // nextStartedActivity removes the oldest started intent, so each click below reads only
        // its own intent.
        val feedback = shadow.nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, feedback.action)
        assertEquals("mailto", feedback.data!!.scheme)
        // The subject embeds Build.MODEL and Build.VERSION.RELEASE, which here take Robolectric's
        // values for the running SDK.
        assertEquals("意见反馈:水印相机(1)-${Build.MODEL}(${Build.VERSION.RELEASE})", feedback.getStringExtra(Intent.EXTRA_SUBJECT))

        act.binding.tvAgreement.performClick()
        val agreement = shadow.nextStartedActivity
        assertEquals(WebActivity::class.java.name, agreement.component!!.className)
        assertEquals("用户协议", agreement.getStringExtra("tag_title"))
        assertEquals("http://docs.example/terms", agreement.getStringExtra("tag_url"))

        act.binding.tvPrivacy.performClick()
        val privacy = shadow.nextStartedActivity
        assertEquals("隐私政策", privacy.getStringExtra("tag_title"))
        assertEquals("http://docs.example/privacy", privacy.getStringExtra("tag_url"))

        act.binding.icp.performClick()
        assertEquals(ICPActivity::class.java.name, shadow.nextStartedActivity.component!!.className)
    }

    // Without a mail app the feedback row only shows the toast.
    @Test
    fun feedbackWithoutMailAppShowsToast() {
        // This test registers no mail activity, so nothing resolves the feedback intent.
        val act = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        act.binding.llFeedback.performClick()
        assertNull(shadowOf(act).nextStartedActivity)
        assertEquals("手机中未安装邮箱APP！请先到市场中下载", ShadowToast.getTextOfLatestToast())
    }

    // J16: the page loads with file access, JavaScript and password saving off, links stay inside, back closes.
    @Test
    fun webPageLoadsUrlKeepsLinksInsideAndBackCloses() {
        // Uses the same tag_title and tag_url extras that SettingActivity was shown to send.
        val intent = Intent(app, WebActivity::class.java)
            .putExtra("tag_title", "用户协议").putExtra("tag_url", "http://docs.example/terms")
        val act = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        val web: WebView = act.binding.webView
        assertEquals("用户协议", act.binding.title.text.toString())
        assertEquals("http://docs.example/terms", shadowOf(web).lastLoadedUrl)
        assertFalse(web.settings.allowFileAccess)
        assertFalse(web.settings.javaScriptEnabled)
        @Suppress("DEPRECATION")
        assertFalse(web.settings.savePassword)

        // A true result means the client handled the link itself: it loaded the URL in the same
        // WebView and started no other activity, as the next two assertions confirm.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "http://docs.example/more"))
        assertEquals("http://docs.example/more", shadowOf(web).lastLoadedUrl)
        assertNull(shadowOf(act).nextStartedActivity)

        act.binding.ivBack.performClick()
        // isFinishing only shows that finish() was called after the back click.
        assertTrue(act.isFinishing)
    }
}
