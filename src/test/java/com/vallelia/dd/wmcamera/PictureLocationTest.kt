/*
 * Drives the picture-edit, location dialog and location-level screens end to end under
 * Robolectric, and checks what they show and what they store. Each test runs resetAppState and
 * then seeds what the screens read, such as SharedData.location and AppSettings, before it builds
 * an activity. Rows of a RecyclerView are reached through the row helpers, which force a fixed
 * layout so that view holders exist without a real window. Each click is followed by idle before
 * the next assertion. openLocationDialog is the shared way into LocationDialog, through the
 * address row of EditWatermarkActivity.
 */
package com.vallelia.dd.wmcamera

import android.Manifest
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.watermark.StoragePaths
import com.blankj.utilcode.util.SizeUtils
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.vallelia.dd.wmcamera.bean.EditWmBean
import com.vallelia.dd.wmcamera.bean.LocationBean
import com.vallelia.dd.wmcamera.orm.bo.location.LocationBO
import com.vallelia.dd.wmcamera.ui.activity.EditWatermarkActivity
import com.vallelia.dd.wmcamera.ui.activity.LocationShowActivity
import com.vallelia.dd.wmcamera.ui.activity.PictureEditActivity
import com.vallelia.dd.wmcamera.ui.dialog.LocationDialog
import com.vallelia.dd.wmcamera.ui.stickers.StickerSelectFragment
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker0
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker11
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import settings.AppSettings
import standin.StandInServer
import sticker.StickerPreset
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [InstantMediaScanner::class])
class PictureLocationTest {
    /**
     * JUnit creates a new instance for each test, so this is the application Robolectric set up
     * for the test that is running.
     */
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Runs resetAppState before every test, so each test starts from the same state and then seeds
     * only what it needs.
     */
    @Before
    fun setUp() = resetAppState()

    /**
     * Scrolls to the position, then measures and lays out the list at exactly 1080x1920 so the
     * adapter binds a holder there. Without that layout pass, findViewHolderForAdapterPosition
     * returns null and the !! throws.
     */
    private fun RecyclerView.row(position: Int): View {
        scrollToPosition(position)
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Binds each adapter position in turn through row, so the item views come back in adapter
     * order.
     */
    private fun RecyclerView.rows() = (0 until adapter!!.itemCount).map { row(it) }

    /**
     * Clicks the bound row's item view, then calls idle before the caller asserts on what the
     * click changed.
     */
    private fun RecyclerView.clickRow(position: Int) {
        row(position).performClick()
        idle()
    }

    /**
     * Reads the text of the TextView with this id from every row, in adapter order. A row without
     * that view fails with a NullPointerException.
     */
    private fun RecyclerView.texts(id: Int) = rows().map { it.findViewById<TextView>(id).text.toString() }

    /**
     * Returns the indices of the rows whose iv_check is VISIBLE, which are the rows the screen
     * marks as chosen. For example, [2] means only the third row is marked.
     */
    private fun RecyclerView.checkedRows() = rows().withIndex()
        .filter { it.value.findViewById<View>(R.id.iv_check).visibility == View.VISIBLE }.map { it.index }

    /**
     * Province and city are equal here, so any level that joins them repeats the same text. All
     * three POIs start unselected.
     */
    private fun located() = LocationBO().apply {
        province = "北京市"; city = "北京市"; district = "朝阳区"; street = "建国路"; aoiname = "国贸"
        lat = 39.90951; lon = 116.46117
        poiList = arrayListOf(LocationBO.PoiBean("国贸商城", "建国门外大街1号", false),
            LocationBO.PoiBean("三里屯太古里", "三里屯路19号", false), LocationBO.PoiBean("朝阳公园", "朝阳公园南路1号", false))
    }

    /**
     * Seeds the location and a saved CustomSticker0 bean, grants location, starts the editor for
     * that sticker and taps its address row. Returns the controller, which later tests use to
     * pause and resume the host, together with the single LocationDialog then attached; single
     * fails if there are none or several.
     */
    private fun openLocationDialog(): Pair<ActivityController<EditWatermarkActivity>, LocationDialog> {
        SharedData.location = located()
        // what the sticker stores before it opens its editor
        AppSettings.setStickerBean(EditWmBean().apply { title = "定格这一刻"; address = "国贸" }, CustomSticker0::class.java.name)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val intent = Intent(app, EditWatermarkActivity::class.java).putExtra("key_clazz", CustomSticker0::class.java)
        val host = Robolectric.buildActivity(EditWatermarkActivity::class.java, intent).setup()
        // The dialog's fragment transaction is committed asynchronously, so idle is called before
        // the fragment manager is searched.
        host.get().binding.itemEditAddress.root.performClick()
        idle()
        return host to host.get().supportFragmentManager.fragments.filterIsInstance<LocationDialog>().single()
    }

    // J8: the picked picture is shown scaled to the screen with the current sticker; another sticker replaces it at
    // the old offset and gets the weather of the located place; its content editor opens; the picture is saved with
    // the sticker, the toast shows for 3 s and the save button works again.
    @Test
    fun pictureEditShowsPictureReplacesStickerEditsAndSaves() {
        // Started before any activity is built. This test sets no weather itself, yet it later
        // asserts a weather line on the second sticker.
        StandInServer.start(app)
        // Must run before MainActivity is built, so the androidx providers already exist when the
        // activity starts.
        ManifestProviders.install()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The last known GPS fix is the only location this test sets; SharedData.location is never
        // seeded here.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 39.92147; longitude = 116.44317 })
        // A 960x640 PNG in the cache directory plays the picked gallery image.
        val picture = File(app.cacheDir, "picked.png")
        picture.outputStream().use { Bitmap.createBitmap(960, 640, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle(2000) // the start's own delayed work
        // The gallery control must start the selector activity. That activity is never driven; its
        // result is injected through the registered listener instead.
        main.findViewById<View>(R.id.iv_gallery).performClick()
        assertEquals(PictureSelectorSupporterActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // the selector hands the one picked image to the listener the gallery control registered
        SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(arrayListOf(LocalMedia.create().apply { path = picture.absolutePath }))
        // The edit screen is built from the intent MainActivity started after the result callback,
        // which is the start that follows the selector's.
        val act = Robolectric.buildActivity(PictureEditActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val b = act.binding

        // The picture, the single sticker and the weather all load separately, so the test waits
        // until all three are present.
        waitFor { b.ivPreview.drawable != null && b.rlSticker.childCount == 1 && act.mAppViewModel.weather.value != null }
        // The preview is scaled so that its height equals the display height in pixels; only the
        // height is checked.
        assertEquals(app.resources.displayMetrics.heightPixels, b.ivPreview.drawable.intrinsicHeight)
        val first = b.rlSticker.getChildAt(0)
        assertTrue(first is CustomSticker0)
        // The first sticker sits at the default offset of 20 dp right and 38 dp up. It is then
        // moved to (33, -77), so the replacement can be shown to keep the moved offset rather than
        // the default one.
        assertEquals(SizeUtils.dp2px(20f).toFloat(), first.translationX)
        assertEquals(-SizeUtils.dp2px(38f).toFloat(), first.translationY)
        first.translationX = 33f
        first.translationY = -77f

        b.tvSticker.performClick()
        idle()
        val sheet = act.supportFragmentManager.fragments.filterIsInstance<StickerSelectFragment>().single()
        // The adapter fills with one row per StickerPreset. Waiting for the full count avoids
        // clicking before the rows exist.
        waitFor { sheet.stickerAdapter.itemCount == StickerPreset.values().size }
        // Rows follow preset declaration order, so a preset's ordinal is also its row position.
        sheet.binding.recyclerView.clickRow(StickerPreset.STICKER_NEW11.ordinal)
        waitFor { b.rlSticker.getChildAt(0) is CustomSticker11 }
        val second = b.rlSticker.getChildAt(0) as CustomSticker11
        // The sticker is replaced, not added, so there is still exactly one child.
        assertEquals(1, b.rlSticker.childCount)
        assertEquals(33f, second.translationX)
        assertEquals(-77f, second.translationY)
        // startsWith allows more text after the weather, temperature and wind.
        assertTrue(second.binding.tvWeather.text.toString().startsWith("晴 21℃ 西北风"))

        // Edit starts EditWatermarkActivity with the current sticker's class in key_clazz. The
        // intent is checked here but the activity is not built.
        b.tvEdit.performClick()
        val edit = shadowOf(act).nextStartedActivity
        assertEquals(EditWatermarkActivity::class.java.name, edit.component!!.className)
        assertEquals(CustomSticker11::class.java, edit.getSerializableExtra("key_clazz"))

        // After save, the toast must be visible and the save button enabled again. There must be
        // exactly one file ending in wm.jpg in StoragePaths.imageDir, and it must have content;
        // single fails on zero files or on several.
        b.tvSave.performClick()
        idle()
        waitFor { b.tvToast.visibility == View.VISIBLE }
        assertTrue(b.tvSave.isEnabled)
        val saved = File(StoragePaths.imageDir).listFiles()!!.single { it.name.endsWith("wm.jpg") }
        assertTrue(saved.length() > 0)
        // Three idled seconds after the toast appears, it must be GONE.
        idle(3000)
        assertEquals(View.GONE, b.tvToast.visibility)
    }

    // J12: prefix + place name and the nearby POIs; a tapped row is the label; Enter searches by keyword and the
    // results replace the list; the label opens the display-level screen, whose choice the label shows on resume;
    // complete hands the chosen title to the caller.
    @Test
    fun locationDialogListsSearchesPicksLevelAndCompletes() {
        // host controls the activity lifecycle, and dialog is the attached LocationDialog.
        val (host, dialog) = openLocationDialog()
        val act = host.get()
        val rows = dialog.binding.recyclerView
        // Before any pick, the label is located()'s aoiname with no level prefix, since no level
        // has been stored yet.
        assertEquals("国贸", dialog.binding.tvAddress.text.toString())
        assertEquals(listOf("国贸商城", "三里屯太古里", "朝阳公园"), rows.texts(R.id.tv_title))
        // Tapping row 1 puts that POI's title in the label.
        rows.clickRow(1)
        assertEquals("三里屯太古里", dialog.binding.tvAddress.text.toString())

        dialog.binding.etSearch.setText("外滩")
        // Only the key-down of Enter is sent. The test then waits until the adapter's first item
        // title is the keyword, which shows the results have replaced the list.
        dialog.binding.etSearch.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        waitFor { dialog.poiAdapter.data.firstOrNull()?.title == "外滩" }
        rows.clickRow(0)
        assertEquals("外滩", dialog.binding.tvAddress.text.toString())

        // Tapping the label starts LocationShowActivity. The test builds that activity by hand
        // from the started intent.
        dialog.binding.tvAddress.performClick()
        val show = shadowOf(act).nextStartedActivity
        assertEquals(LocationShowActivity::class.java.name, show.component!!.className)
        val showAct = Robolectric.buildActivity(LocationShowActivity::class.java, show).setup().get()
        val levels = showAct.binding.recyclerView
        // Index 3 is province plus city, which repeats the same text because the two are equal in
        // located().
        assertEquals(listOf("无", "北京市", "朝阳区", "北京市北京市", "北京市朝阳区", "北京市朝阳区建国路", "北京市北京市朝阳区建国路"),
            levels.texts(R.id.tv_name))
        // After row 2 is tapped, it must be the only marked row.
        levels.clickRow(2)
        assertEquals(listOf(2), levels.checkedRows())
        // Complete stores both the level text and its index, then finishes the screen.
        showAct.binding.tvComplete.performClick()
        assertTrue(showAct.isFinishing)
        assertEquals("朝阳区", AppSettings.getShowLocationLevel())
        assertEquals(2, AppSettings.getShowLocationLevelInt())

        // Pausing and resuming the host makes the still-attached dialog show the stored level in
        // front of the chosen POI.
        host.pause().resume()
        assertEquals("朝阳区外滩", dialog.binding.tvAddress.text.toString())

        // Complete hands only the POI title to the caller's bean, while the caller's address row
        // shows the prefixed text.
        dialog.binding.tvComplete.performClick()
        idle()
        assertEquals("外滩", act.editBean!!.address)
        assertEquals("朝阳区外滩", act.binding.itemEditAddress.tvContent.text.toString())
    }

    // With no location saved only "无" is listed; the list skips the parts the saved location lacks, the saved
    // level shows its text and is marked, and "无" is stored as "".
    @Test
    fun locationLevelsFollowSavedLocationAndNoneIsStoredEmpty() {
        // Built with no extras and no saved location, so only the 无 row is listed.
        val none = Robolectric.buildActivity(LocationShowActivity::class.java).setup().get()
        assertEquals(listOf("无"), none.binding.recyclerView.texts(R.id.tv_name))
        // The district is empty. The list then holds only 无, the single name and the
        // province-plus-city join; no level uses the district or the street.
        AppSettings.locationBean = LocationBean("北京市", "北京市", "", "建国路")
        // The stored index 3 lies past the end of the three-row list. Row 2, whose text equals the
        // stored level, is the one marked.
        AppSettings.setShowLocationLevel("北京市北京市")
        AppSettings.setShowLocationLevelInt(3) // province + city, chosen when the district was known
        // The KEY extra supplies the place name, and the label shows the stored level text
        // followed by it.
        val act = Robolectric.buildActivity(LocationShowActivity::class.java, Intent(app, LocationShowActivity::class.java)
            .putExtra("com.vallelia.dd.wmcamera.ui.activity.LocationShowActivity.KEY", "国贸")).setup().get()
        assertEquals("北京市北京市国贸", act.binding.tvAddress.text.toString())
        val levels = act.binding.recyclerView
        assertEquals(listOf("无", "北京市", "北京市北京市"), levels.texts(R.id.tv_name))
        assertEquals(listOf(2), levels.checkedRows())

        // Choosing 无 and completing stores empty text and index 0.
        levels.clickRow(0)
        assertEquals(listOf(0), levels.checkedRows())
        act.binding.tvComplete.performClick()
        assertEquals("", AppSettings.getShowLocationLevel())
        assertEquals(0, AppSettings.getShowLocationLevelInt())
    }

    // The stored prefix leads the label; with no row chosen complete hands the place name; a tapped row clears the
    // others.
    @Test
    fun poiSelectionIsExclusiveAndCompleteFallsBackToPlaceName() {
        // A level stored before the dialog opens becomes the prefix of its label.
        AppSettings.setShowLocationLevel("朝阳区")
        val (host, first) = openLocationDialog()
        assertEquals("朝阳区国贸", first.binding.tvAddress.text.toString())
        // With no POI tapped, complete hands over the place name without the prefix.
        first.binding.tvComplete.performClick()
        idle()
        assertEquals("国贸", host.get().editBean!!.address)

        idle(1000) // the rows' click debouncing
        // Tapping the address row again opens a fresh LocationDialog. single requires that the
        // first one is gone.
        host.get().binding.itemEditAddress.root.performClick()
        idle()
        val dialog = host.get().supportFragmentManager.fragments.filterIsInstance<LocationDialog>().single()
        val rows = dialog.binding.recyclerView
        // After two taps, row 2 must be both the only marked row and the only item with isSelect
        // true. A later tap therefore clears the earlier pick.
        rows.clickRow(0)
        rows.clickRow(2)
        assertEquals(listOf(2), rows.checkedRows())
        assertEquals(listOf(false, false, true), dialog.poiAdapter.data.map { it!!.isSelect })
        assertEquals("朝阳区朝阳公园", dialog.binding.tvAddress.text.toString())
    }
}
