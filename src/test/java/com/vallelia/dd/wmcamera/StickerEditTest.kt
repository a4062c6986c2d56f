/*
 * Exercises the sticker views and the screens that edit them. This covers picking a sticker on the
 * main screen, building every StickerPreset directly from a Context, the watermark and content
 * editors with their dialogs, and the clock and weekday text. Sticker state is kept in AppSettings
 * per sticker class name. Tests therefore write a bean there before building a sticker or editor,
 * and read it back afterwards to see what a tap or save stored. Stickers receive a located
 * WeatherVO through setData or bindData, and texts gathers every TextView text under a view so
 * assertions need no view ids.
 */
package com.vallelia.dd.wmcamera

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.watermark.WeekFormatter
import com.blankj.utilcode.util.TimeUtils
import com.vallelia.dd.wmcamera.bean.EditWmBean
import com.vallelia.dd.wmcamera.orm.bo.location.LocationBO
import com.vallelia.dd.wmcamera.orm.vo.WeatherVO
import com.vallelia.dd.wmcamera.ui.activity.EditContentActivity
import com.vallelia.dd.wmcamera.ui.activity.EditWatermarkActivity
import com.vallelia.dd.wmcamera.ui.dialog.DateTimeDialog
import com.vallelia.dd.wmcamera.ui.dialog.InputDialog
import com.vallelia.dd.wmcamera.ui.dialog.LocationDialog
import com.vallelia.dd.wmcamera.ui.fragment.TakePhotoFragment
import com.vallelia.dd.wmcamera.ui.stickers.StickerSelectFragment
import com.vallelia.dd.wmcamera.ui.viewmodel.AppViewModel
import com.vallelia.dd.wmcamera.widget.stickers.StickerView
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker17
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker19
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker28
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker3
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker4
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker5
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker7
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker8
import manager.StickerManager
import org.junit.Assert.assertEquals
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
import settings.AppSettings
import sticker.StickerPreset

@RunWith(RobolectricTestRunner::class)
class StickerEditTest {

    /**
     * Read on each access, so each test uses its own application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun clearSettings() = resetAppState()

    /**
     * Walks the view tree depth-first. A TextView yields its text, a ViewGroup yields its
     * children's texts in child order, and any other view yields nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Only aoiname and coordinates are set in the location, and the temperature is 21.6. The
     * stickers must show it as 21℃, so the fraction is dropped on display rather than rounded.
     */
    private fun located(place: String) = WeatherVO().apply {
        locationBO = LocationBO().apply { aoiname = place; lat = 30.25; lon = 120.15 }
        weatherText = "晴"; temperature = 21.6; windDirection = "东风"; relativeHumidity = 40
    }

    /**
     * Every preset class needs a public constructor that takes only a Context, and its instance
     * must be a StickerView; otherwise this call throws.
     */
    private fun build(preset: StickerPreset, context: Context) =
        preset.clazz.getConstructor(Context::class.java).newInstance(context) as StickerView

    /** A short touch (down, up [dx] further right), as a finger tap on the sticker, or a quick swipe. */
    private fun tap(v: View, dx: Float = 0f) {
        // Both events share one downTime, and the up comes 50 ms after the down. With dx 0 this is
        // a tap at (5, 5); with dx 300 the finger moves 300 px sideways, which must not count as a
        // tap.
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5f + dx, 5f, 0))
    }

    private fun grantLocation() = shadowOf(app).grantPermissions(
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    // J9: the main screen's sticker button opens the picker with every preset and its thumbnail; a tap on a row
    // stores the preset and the preview shows that sticker; a tap on a thumbnail toggles its "never" mark.
    @Test
    fun j9_pickStickerOnMainScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)   // no delayed camera request outliving the test
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<TakePhotoFragment>().single()
        val rlSticker = fragment.requireView().findViewById<ViewGroup>(R.id.rl_sticker)
        // The preview adds its sticker asynchronously, so the test waits for a child before
        // opening the picker.
        waitFor { rlSticker.childCount > 0 }
        fragment.requireView().findViewById<View>(R.id.iv_watermark).performClick()
        idle()
        val sheet = fragment.childFragmentManager.fragments.filterIsInstance<StickerSelectFragment>().single()
        val adapter = sheet.stickerAdapter
        waitFor { adapter.data.isNotEmpty() }
        // The picker lists every preset, in declaration order.
        assertEquals(StickerPreset.values().toList(), adapter.data.map { it!!.sticker })
        val list = sheet.binding.recyclerView
        // Position 5 holds STICKER_NEW5, as the thumbnail check below confirms.
        val holder = list.findViewHolderForAdapterPosition(5)!!
        val image = holder.itemView.findViewById<ImageView>(R.id.image)
        assertEquals(StickerPreset.STICKER_NEW5.thumb, shadowOf(image.drawable).createdFromResId)
        // Tapping the thumbnail sets never on that row. Tapping the row itself selects the preset,
        // which StickerManager then reports as the last sticker and the preview swaps to.
        image.performClick()
        assertTrue(adapter.data[5]!!.never)
        holder.itemView.performClick()
        assertEquals(StickerPreset.STICKER_NEW5, StickerManager.getLastSticker())
        waitFor { rlSticker.getChildAt(0)?.javaClass == StickerPreset.STICKER_NEW5.clazz }
        // There must be exactly one child, of the new class, so the old sticker was replaced
        // rather than kept.
        assertEquals(listOf(StickerPreset.STICKER_NEW5.clazz), (0 until rlSticker.childCount).map { rlSticker.getChildAt(it).javaClass })
    }

    // J10: every preset builds from a Context and shows today's date; once located it shows the place (19 shows
    // none) and, on 1/3/11/12, the weather; a tap without the permission asks for it, and with it saves the shown
    // place and opens the editor.
    @Test
    fun j10_everyStickerShowsTimeAndPlaceAndOpensItsEditor() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // days holds today's date in four patterns, and each sticker must show one of them in
        // whatever pattern it uses.
        val now = System.currentTimeMillis()
        val days = listOf("yyyy.MM.dd", "yyyy-MM-dd", "yyyy/MM/dd", "yyyy年MM月dd日").map { TimeUtils.millis2String(now, it) }
        // Only these four presets are required to show the weather; the others are not checked for
        // it.
        val withWeather = listOf(StickerPreset.STICKER_NEW1, StickerPreset.STICKER_NEW3, StickerPreset.STICKER_NEW11, StickerPreset.STICKER_NEW12)
        for (preset in StickerPreset.values()) {
            val sticker = build(preset, activity)
            activity.setContentView(sticker)
            assertTrue(preset.name, texts(sticker).any { t -> days.any { it in t } })
            sticker.setData(located("西溪园区"))
            // CustomSticker19 shows no place, so it is exempt from this check and from the
            // saved-address check below.
            if (preset.clazz != CustomSticker19::class.java) {
                assertTrue(preset.name, texts(sticker).any { "西溪园区" in it })
            }
            if (preset in withWeather) {
                assertTrue(preset.name, texts(sticker).any { "晴" in it && "21℃" in it })
            }
            // Only STICKER_NEW0 runs the permission path. Before grantLocation, a tap shows a
            // popup starting with 位置权限 and starts nothing. After the grant, a sideways drag still
            // starts nothing.
            if (preset == StickerPreset.STICKER_NEW0) {
                tap(sticker)
                val popup = shadowOf(app).latestPopupWindow
                assertTrue(popup.isShowing && texts(popup.contentView).any { it.startsWith("位置权限") })
                assertNull(shadowOf(activity).nextStartedActivity)
                grantLocation()
                tap(sticker, dx = 300f) // a quick sideways drag is no tap
                assertNull(shadowOf(activity).nextStartedActivity)
            }
            // The tap must start EditWatermarkActivity with the preset class in key_clazz, and
            // must store the shown place as that class's bean address.
            tap(sticker)
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(preset.name, EditWatermarkActivity::class.java.name, started.component!!.className)
            assertEquals(preset.clazz, started.getSerializableExtra("key_clazz"))
            if (preset.clazz != CustomSticker19::class.java) {
                assertEquals(preset.name, "西溪园区", AppSettings.getStickerBean(preset.clazz.name)!!.address)
            }
        }
    }

    /**
     * Calls idle so the dialog's transaction is committed, then requires exactly one fragment of
     * type T. T is reified so that filterIsInstance can use it.
     */
    private inline fun <reified T : Fragment> shown(activity: FragmentActivity): T {
        idle()
        return activity.supportFragmentManager.fragments.filterIsInstance<T>().single()
    }

    /**
     * Builds the editor for one sticker class through the key_clazz extra, calls idle after setup,
     * and returns the activity.
     */
    private fun editWatermark(clazz: Class<*>) = Robolectric.buildActivity(EditWatermarkActivity::class.java,
        Intent(app, EditWatermarkActivity::class.java).putExtra("key_clazz", clazz)).setup().also { idle() }.get()

    // J11: the editor shows the sticker's preview and its saved fields; the time, address and text rows edit the
    // bean through their dialogs, the weather fills it in, and save stores it under the sticker's class name.
    @Test
    fun j11_editWatermarkOfASticker() {
        // The saved bean seeds the editor rows before any edit is made.
        AppSettings.setStickerBean(EditWmBean().apply {
            time = TimeUtils.string2Millis("2024-03-01 08:00:00"); address = "西溪园区"
            meetingContent = "周会"; personnel = "李四"
        }, CustomSticker28::class.java.name)
        val activity = editWatermark(CustomSticker28::class.java)
        val b = activity.binding
        val preview = b.container.getChildAt(0) as CustomSticker28
        assertTrue(texts(preview).contains("会议地点：西溪园区"))
        // Before any edit, the time row shows minutes and the weekday but no seconds.
        assertEquals("2024-03-01 08:00 星期五", b.itemEditTime.tvContent.text.toString())
        assertEquals(listOf("西溪园区", "周会", "李四"), listOf(b.itemEditAddress, b.itemEditMeeting, b.itemEditPersonnel).map {
            assertEquals(View.VISIBLE, it.root.visibility); it.tvContent.text.toString() })
        // This sticker has no title field, so its title row is hidden.
        assertEquals(View.GONE, b.itemEditTitle.root.visibility)

        // weather arriving for the screen (flat WeatherVO): the district becomes the address
        ViewModelProvider(activity)[AppViewModel::class.java].weather.value = located("西溪园区").apply { locationBO.district = "西湖区" }
        // When weather arrives, its location's district, not its aoiname, becomes the address in
        // both the row and the preview.
        idle()
        assertEquals("西湖区", b.itemEditAddress.tvContent.text.toString())
        assertTrue(texts(preview).contains("会议地点：西湖区"))

        // A time picked in the dialog and confirmed updates the row, which now includes seconds,
        // and the preview's time and date texts.
        b.itemEditTime.root.performClick()
        val timeDialog = shown<DateTimeDialog>(activity)
        timeDialog.binding.dateTimePicker.millisecond = TimeUtils.string2Millis("2024-03-08 09:30:00")
        timeDialog.binding.tvConfirm.performClick()
        assertEquals("2024-03-08 09:30:00 星期五", b.itemEditTime.tvContent.text.toString())
        assertTrue(texts(preview).containsAll(listOf("09:30", "2024年03月08日")))

        // The address dialog lists SharedData.location's POIs. Picking row 1 and completing sets
        // that POI's title as the address, replacing the district that came from the weather.
        SharedData.location = LocationBO().apply {
            aoiname = "西溪园区"
            poiList = mutableListOf(LocationBO.PoiBean("西溪湿地", "天目山路", false), LocationBO.PoiBean("文三路", "西湖区", false))
        }
        grantLocation()
        b.itemEditAddress.root.performClick()
        val placeDialog = shown<LocationDialog>(activity)
        val poiList = placeDialog.binding.recyclerView
        poiList.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        placeDialog.binding.tvComplete.performClick()
        idle()
        assertEquals("文三路", b.itemEditAddress.tvContent.text.toString())
        assertTrue(texts(preview).contains("会议地点：文三路"))

        // The InputDialog opens with the current text and a count of its length against a cap of
        // 50, for example 2/50 for a two-character entry.
        b.itemEditMeeting.root.performClick()
        val input = shown<InputDialog>(activity)
        assertEquals("周会", input.binding.editText.text.toString())
        assertEquals("会议内容", input.binding.textView.text.toString())
        assertEquals("2/50", input.binding.tvNum.text.toString())
        input.binding.editText.setText("季度评审")
        input.binding.tvSave.performClick()
        idle()
        assertTrue(texts(preview).contains("会议内容：季度评审"))
        assertEquals("季度评审", b.itemEditMeeting.tvContent.text.toString())

        // Save finishes the editor and stores the bean under CustomSticker28's class name. A
        // sticker built afterwards shows the saved address even when setData gives it another
        // place, so the saved address wins over the located one.
        b.tvSave.performClick()
        assertTrue(activity.isFinishing)
        val saved = AppSettings.getStickerBean(CustomSticker28::class.java.name)!!
        assertEquals(listOf("文三路", "季度评审", "李四"), listOf(saved.address, saved.meetingContent, saved.personnel))
        val sticker = build(StickerPreset.STICKER_NEW28, activity)
        sticker.setData(located("别处"))
        assertTrue(texts(sticker).containsAll(listOf("会议地点：文三路", "会议内容：季度评审", "参与人员：李四", "09:30")))
    }

    // With no bean saved for the sticker, arriving weather still fills the bean and the address row.
    @Test
    fun editorWithoutSavedBeanTakesTheWeatherAddress() {
        // No bean is saved for this class here. The weather alone must give editBean an address,
        // so editBean is non-null once the weather has arrived.
        val activity = editWatermark(CustomSticker28::class.java)
        ViewModelProvider(activity)[AppViewModel::class.java].weather.value = located("西溪园区").apply { locationBO.district = "西湖区" }
        idle()
        assertEquals("西湖区", activity.binding.itemEditAddress.tvContent.text.toString())
        assertEquals("西湖区", activity.editBean!!.address)
    }

    // A sticker bound to a bean without an address saves and opens its editor on a tap, as with one.
    @Test
    fun stickerBoundWithoutAddressOpensItsEditorOnTap() {
        // For these presets, a bean whose address is null must not block the tap; each one still
        // opens EditWatermarkActivity.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        grantLocation()
        for (preset in listOf(StickerPreset.STICKER_NEW3, StickerPreset.STICKER_NEW4, StickerPreset.STICKER_NEW5,
                StickerPreset.STICKER_NEW6, StickerPreset.STICKER_NEW7, StickerPreset.STICKER_NEW8, StickerPreset.STICKER_NEW9,
                StickerPreset.STICKER_NEW20, StickerPreset.STICKER_NEW27, StickerPreset.STICKER_NEW28)) {
            val sticker = build(preset, activity)
            activity.setContentView(sticker)
            // bindData passes the weather and the bean together. The bean's null address is the
            // case under test.
            sticker.bindData(located("西溪园区"), EditWmBean().apply { address = null })
            tap(sticker)
            assertEquals(preset.name, EditWatermarkActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
    }

    // J13: the edit-content time row shows the stored set time and its dialog stores a new one; the location row
    // opens the location dialog.
    @Test
    fun j13_editContentTimeAndLocation() {
        // The set time is stored before the screen is built, and the time row shows it with
        // minutes and the weekday.
        AppSettings.setSetTime(TimeUtils.string2Millis("2024-03-03 10:15:00"))
        val activity = Robolectric.buildActivity(EditContentActivity::class.java).setup().get()
        val b = activity.binding
        assertEquals("2024-03-03 10:15 星期日", b.itemTime.tvContent.text.toString())
        b.itemTime.root.performClick()
        val timeDialog = shown<DateTimeDialog>(activity)
        val picked = TimeUtils.string2Millis("2024-03-04 11:20:00")
        timeDialog.binding.dateTimePicker.millisecond = picked
        timeDialog.binding.tvConfirm.performClick()
        // Confirming stores the exact picked millis, and the row then shows seconds as well.
        assertEquals(picked, AppSettings.getSetTime())
        assertEquals("2024-03-04 11:20:00 星期一", b.itemTime.tvContent.text.toString())
        b.itemLocation.root.performClick()
        // isAdded shows that the location dialog is attached to the activity.
        assertTrue(shown<LocationDialog>(activity).isAdded)
    }

    // Sticker beans are kept per sticker class name and read back whole; an app start clears only their address.
    @Test
    fun stickerBeansArePerClassAndLoseTheirAddressAtAppStart() {
        // Two beans with different fields are stored under different class names. Each one reads
        // back with its own fields, and a class with nothing saved gives null.
        AppSettings.setStickerBean(EditWmBean().apply { address = "西溪园区"; custom = "备注一" }, CustomSticker3::class.java.name)
        AppSettings.setStickerBean(EditWmBean().apply { address = "文三路"; time = 1234L }, CustomSticker4::class.java.name)
        assertEquals("备注一", AppSettings.getStickerBean(CustomSticker3::class.java.name)!!.custom)
        assertEquals(1234L, AppSettings.getStickerBean(CustomSticker4::class.java.name)!!.time)
        assertNull(AppSettings.getStickerBean(CustomSticker5::class.java.name))
        // Calling the application's onCreate again acts as an app start. Both beans keep their
        // other fields but their address becomes empty text, and the class with no bean still has
        // none.
        app.onCreate()
        val three = AppSettings.getStickerBean(CustomSticker3::class.java.name)!!
        val four = AppSettings.getStickerBean(CustomSticker4::class.java.name)!!
        assertEquals(listOf("", "备注一", "", "1234"), listOf(three.address, three.custom, four.address, four.time.toString()))
        assertNull(AppSettings.getStickerBean(CustomSticker5::class.java.name))
    }

    // The input dialog caps "联系方式" at 20 characters and other fields at 50, counting as it goes; an empty entry
    // is refused with "请输入" and the dialog stays open.
    @Test
    fun inputDialogCapsLengthAndRefusesEmptyText() {
        // Sixty characters exceed both caps, so the field keeps only the first cap characters.
        val long = "1".repeat(60)
        // Both sticker classes edit through the custom row; its label and cap differ per class.
        for ((clazz, label, cap) in listOf(Triple(CustomSticker7::class.java, "联系方式", 20), Triple(CustomSticker8::class.java, "内容", 50))) {
            AppSettings.setStickerBean(EditWmBean().apply { custom = "12345" }, clazz.name)
            val activity = editWatermark(clazz)
            assertEquals(label, activity.binding.itemEditCustom.tvTitle.text.toString())
            activity.binding.itemEditCustom.root.performClick()
            val input = shown<InputDialog>(activity)
            // The counter starts at the saved text's length, which is 5 for 12345.
            assertEquals("5/$cap", input.binding.tvNum.text.toString())
            input.binding.editText.setText(long)
            assertEquals(long.take(cap), input.binding.editText.text.toString())
            assertEquals("$cap/$cap", input.binding.tvNum.text.toString())
            // Saving empty text shows the 请输入 toast, keeps the dialog showing and leaves the
            // stored bean unchanged.
            input.binding.editText.setText("")
            input.binding.tvSave.performClick()
            idle()
            assertEquals("请输入", ShadowToast.getTextOfLatestToast())
            assertTrue(input.isAdded && input.dialog!!.isShowing)
            assertEquals("12345", AppSettings.getStickerBean(clazz.name)!!.custom)
        }
    }

    // Each sticker family shows its own placeholder until located, and a tap then saves nothing and opens nothing;
    // once located it shows the place after the chosen location-level prefix.
    @Test
    fun stickersShowPlaceholderUntilLocatedThenPrefixedPlace() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        grantLocation()
        // Once the sticker is located, this stored level text is the prefix shown in front of the
        // place.
        AppSettings.setShowLocationLevel("杭州市")
        val families = mapOf(StickerPreset.STICKER_NEW0 to "正在定位…", StickerPreset.STICKER_NEW2 to "定位中",
            StickerPreset.STICKER_NEW3 to "未知", StickerPreset.STICKER_NEW14 to "地点    定位失败，未获取到位置",
            StickerPreset.STICKER_NEW20 to "地址")
        for ((preset, placeholder) in families) {
            val sticker = build(preset, activity)
            activity.setContentView(sticker)
            // Before any data, each family shows its own placeholder. A tap then starts nothing
            // and stores no bean, even though the permission is granted.
            assertTrue(preset.name, texts(sticker).contains(placeholder))
            tap(sticker)
            assertNull(preset.name, shadowOf(activity).nextStartedActivity)
            assertNull(preset.name, AppSettings.getStickerBean(preset.clazz.name))
            sticker.setData(located("西溪园区"))
            // endsWith leaves room for a label that a preset puts in front of the prefixed place.
            assertTrue(preset.name, texts(sticker).any { it.endsWith("杭州市西溪园区") })
        }
    }

    // The shared clock shows the stickers' set time in their pattern and ticks on each second; the next sticker
    // that starts it takes it over (the earlier one stops); the weekday line is added where asked for, of the set time.
    @Test
    fun stickerClockTicksInPatternAndMovesToTheNewestSticker() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The clock starts from the bean's set time and keeps running as the looper is idled.
        val set = TimeUtils.string2Millis("2024-03-08 09:30:00")
        AppSettings.setStickerBean(EditWmBean().apply { time = set }, CustomSticker17::class.java.name)
        val first = build(StickerPreset.STICKER_NEW17, activity).apply { setData(located("西溪园区")) }
        // The pattern includes seconds, so two idled seconds move the text from :00 to :02.
        assertTrue(texts(first).contains("09:30:00"))
        idle(2000)
        assertTrue(texts(first).contains("09:30:02"))
        AppSettings.setStickerBean(EditWmBean().apply { time = set }, StickerPreset.STICKER_NEW6.clazz.name)
        // Building a second sticker moves the shared clock to it. After 61 s, the first sticker
        // still shows :02 while the second's minute pattern has moved from 30 to 31.
        val second = build(StickerPreset.STICKER_NEW6, activity).apply { setData(located("西溪园区")) }
        // This preset puts the weekday on a new line after the time.
        assertTrue(texts(second).contains("2024-03-08 09:30\n星期五"))
        idle(61_000)
        assertTrue(texts(first).contains("09:30:02"))
        assertTrue(texts(second).contains("2024-03-08 09:31\n星期五"))
        AppSettings.setStickerBean(EditWmBean().apply { time = set }, StickerPreset.STICKER_NEW13.clazz.name)
        // This preset shows the date in dotted form with the weekday on the same line.
        assertTrue(texts(build(StickerPreset.STICKER_NEW13, activity).apply { setData(located("西溪园区")) }).contains("2024.03.08 星期五"))
        // the hour of the split clock turns with the minutes
        AppSettings.setStickerBean(EditWmBean().apply { time = TimeUtils.string2Millis("2024-03-08 10:59:30") }, StickerPreset.STICKER_NEW16.clazz.name)
        // The clock starts 30 s before the hour. After 31 s the minutes wrap to 00, and the hour
        // text must turn to 11 rather than stay at 10.
        val split = build(StickerPreset.STICKER_NEW16, activity).apply { setData(located("西溪园区")) }
        idle(31_000)
        assertTrue(texts(split).containsAll(listOf("11", "00")))
    }

    // Weekday names run Sunday..Saturday as 星期日..星期六; no argument means today.
    @Test
    fun weekdayText() {
        // Seven consecutive days at noon, the first a Sunday, must map to 星期日 through 星期六 in
        // order. The zero prefix forms a valid day only because the range stays within single
        // digits.
        val week = (3..9).map { WeekFormatter.getWeekTime(TimeUtils.string2Millis("2024-03-0$it 12:00:00")) }
        assertEquals(listOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"), week)
        // The no-argument form must match the weekday of the current time.
        assertEquals(WeekFormatter.getWeekTime(System.currentTimeMillis()), WeekFormatter.getWeekTime())
    }
}
