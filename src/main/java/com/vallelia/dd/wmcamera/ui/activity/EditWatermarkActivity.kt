/*
 * Lets the user edit the text fields of one watermark sticker while a live preview of it is shown.
 * init turns the sticker class passed in the intent into a preset and a class-name key, loads the
 * saved EditWmBean under that key, builds the preview view by reflection and shows only the rows
 * whose fields have content. Input-dialog edits and weather updates from AppViewModel both write
 * into editBean and then call prepareWatermarkData, which rebinds the preview with
 * SharedData.weather. Save writes the bean back to AppSettings under the same key, while the back
 * arrow finishes without writing. mAppViewModel is lateinit and is set only in init, so init has
 * to have run before onStart reads it.
 */
package com.vallelia.dd.wmcamera.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import app.watermark.WeekFormatter
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.TimeUtils
import com.vallelia.dd.wmcamera.SharedData
import com.vallelia.dd.wmcamera.base.BaseActivity
import com.vallelia.dd.wmcamera.bean.EditWmBean
import com.vallelia.dd.wmcamera.databinding.ActivityEditWatermarkBinding
import com.vallelia.dd.wmcamera.orm.bo.location.LocationBO
import com.vallelia.dd.wmcamera.ui.dialog.InputDialog
import com.vallelia.dd.wmcamera.ui.viewmodel.AppViewModel
import com.vallelia.dd.wmcamera.widget.stickers.StickerView
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker0
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker1
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker10
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker11
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker12
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker13
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker14
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker15
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker16
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker17
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker18
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker19
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker2
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker20
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker21
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker22
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker23
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker24
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker25
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker26
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker27
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker28
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker3
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker4
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker5
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker6
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker7
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker8
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker9
import settings.AppSettings
import sticker.StickerPreset
import java.lang.reflect.InvocationTargetException

class EditWatermarkActivity : BaseActivity<ActivityEditWatermarkBinding>() {

    /**
     * Created in init and used only in onStart to observe weather updates.
     */
    private lateinit var mAppViewModel: AppViewModel

    /**
     * Working copy of the watermark fields, loaded in init from AppSettings. If it is still null,
     * prepareWatermarkData and the weather observer each create an empty bean before writing to
     * it.
     */
    var editBean: EditWmBean? = null

    /**
     * Preview built in init from stickerType's class. It is null when construction fails, and
     * every bindData call reaches it through a safe call.
     */
    var stickerView: StickerView? = null
    /**
     * Preset chosen in init from the intent's class. Its clazz is the type the preview is built
     * from.
     */
    private var stickerType: StickerPreset? = null
    /**
     * Reads the Class sent as the serializable extra "key_clazz" on first access, which happens in
     * init. Only its simpleName is used, to pick a preset.
     */
    private val clazzLazy: Lazy<Class<*>> = lazy {
        intent.getSerializableExtra("key_clazz") as Class<*>
    }
    /**
     * Fully qualified sticker class name, used as the key for AppSettings.getStickerBean and
     * setStickerBean. It stays empty until init picks a preset.
     */
    var stickerClassName: String = ""

    override fun initListeners() {
        binding.titleBar.ivBack.setOnClickListener {
            finish()
        }
        // A click listener makes the float view clickable, so it takes taps that would otherwise
        // reach the views beneath it.
        binding.viewFloat.setOnClickListener {
            //do nothing
        }
        // The time and address rows go to EditWatermarkClickListener with codes 1 and 2.
        // Debouncing stops a quick double tap from opening the target twice.
        com.blankj.utilcode.util.ClickUtils.applySingleDebouncing(binding.itemEditTime.root, EditWatermarkClickListener(1, this))
        com.blankj.utilcode.util.ClickUtils.applySingleDebouncing(binding.itemEditAddress.root, EditWatermarkClickListener(2, this))
        // Indexes 1 to 5 here match the branches of showInputDialog: title, work, meeting,
        // personnel and custom.
        com.blankj.utilcode.util.ClickUtils.applySingleDebouncing(binding.itemEditTitle.root) {
            showInputDialog(1)
        }
        com.blankj.utilcode.util.ClickUtils.applySingleDebouncing(binding.itemEditWork.root) {
            showInputDialog(2)
        }
        com.blankj.utilcode.util.ClickUtils.applySingleDebouncing(binding.itemEditMeeting.root) {
            showInputDialog(3)
        }
        com.blankj.utilcode.util.ClickUtils.applySingleDebouncing(binding.itemEditPersonnel.root) {
            showInputDialog(4)
        }
        com.blankj.utilcode.util.ClickUtils.applySingleDebouncing(binding.itemEditCustom.root) {
            showInputDialog(5)
        }
        // Saves only when a bean exists, using stickerClassName as the key, which is the same key
        // init loaded from. With no bean the tap does nothing and the screen stays open.
        com.blankj.utilcode.util.ClickUtils.applySingleDebouncing(binding.tvSave) {
            editBean?.let {
                AppSettings.setStickerBean(it, stickerClassName)
                finish()
            }
        }
    }

    /**
     * Opens a text dialog for one row. index 1 is title, 2 work, 3 meeting and 4 personnel, and
     * any other value means the custom row. The dialog is prefilled with the row's current text
     * and titled with the row's label, so a relabelled custom row shows its new label.
     */
    fun showInputDialog(index: Int) {
        val content = when (index) {
            1 -> binding.itemEditTitle.tvContent.text.toString()
            2 -> binding.itemEditWork.tvContent.text.toString()
            3 -> binding.itemEditMeeting.tvContent.text.toString()
            4 -> binding.itemEditPersonnel.tvContent.text.toString()
            else -> binding.itemEditCustom.tvContent.text.toString()
        }
        val title = when (index) {
            1 -> binding.itemEditTitle.tvTitle.text.toString()
            2 -> binding.itemEditWork.tvTitle.text.toString()
            3 -> binding.itemEditMeeting.tvTitle.text.toString()
            4 -> binding.itemEditPersonnel.tvTitle.text.toString()
            else -> binding.itemEditCustom.tvTitle.text.toString()
        }
        // The two argument keys are how InputDialog receives its starting text and its title.
        InputDialog().apply {
            arguments = Bundle().apply {
                putString("com.vallelia.dd.wmcamera.ui.dialog.InputDialog.key", content)
                putString("com.vallelia.dd.wmcamera.ui.dialog.InputDialog.key_title", title)
            }
            // On confirm, the same index picks the bean field and the row to update. Both change,
            // so the list and the preview stay in step.
            setOnConfirmClickListener {
                when (index) {
                    1 -> {
                        editBean?.title = it
                        this@EditWatermarkActivity.binding.itemEditTitle.tvContent.text = it
                    }
                    2 -> {
                        editBean?.workContent = it
                        this@EditWatermarkActivity.binding.itemEditWork.tvContent.text = it
                    }
                    3 -> {
                        editBean?.meetingContent = it
                        this@EditWatermarkActivity.binding.itemEditMeeting.tvContent.text = it
                    }
                    4 -> {
                        editBean?.personnel = it
                        this@EditWatermarkActivity.binding.itemEditPersonnel.tvContent.text = it
                    }
                    else -> {
                        editBean?.custom = it
                        this@EditWatermarkActivity.binding.itemEditCustom.tvContent.text = it
                    }
                }
                // Runs after every confirm, so the preview shows the new text at once.
                prepareWatermarkData()
            }
        }.show(supportFragmentManager, "tag_input_dialog")
    }

    /**
     * Makes sure a bean exists, created empty with address set to "", and that SharedData.weather
     * has a LocationBO, before handing both to the preview. It does nothing when stickerView is
     * null.
     */
    fun prepareWatermarkData() {
        if (editBean == null) {
            editBean = EditWmBean()
            editBean?.address = ""
        }
        if (SharedData.weather.locationBO == null) {
            SharedData.weather.locationBO = LocationBO()
        }
        stickerView?.bindData(SharedData.weather, editBean)
    }

    @SuppressLint("SetTextI18n")
    override fun init() {
        mAppViewModel = ViewModelProvider(this).get(AppViewModel::class.java)

        binding.titleBar.title.text = "编辑水印"
        binding.itemEditTime.tvTitle.text = "时间"
        binding.itemEditAddress.tvTitle.text = "位置"
        binding.itemEditTitle.tvTitle.text = "标题"
        binding.itemEditWork.tvTitle.text = "上班内容"
        binding.itemEditMeeting.tvTitle.text = "会议内容"
        binding.itemEditPersonnel.tvTitle.text = "参会人员"

        // Picks the preset and storage key from the class's simple name. Each CustomStickerN maps
        // to STICKER_NEWN and that class's full name, and any other name falls back to preset 0.
        // For example, CustomSticker7 gives STICKER_NEW7 and CustomSticker7's full name as the
        // key, and it also relabels the custom row. Presets 5, 7, 8, 11 and 17 relabel the custom
        // row, and the rest keep its label from the layout.
        when (clazzLazy.value.simpleName) {
            "CustomSticker0" -> {
                stickerType = StickerPreset.STICKER_NEW0
                stickerClassName = CustomSticker0::class.java.name
            }
            "CustomSticker1" -> {
                stickerType = StickerPreset.STICKER_NEW1
                stickerClassName = CustomSticker1::class.java.name
            }
            "CustomSticker2" -> {
                stickerType = StickerPreset.STICKER_NEW2
                stickerClassName = CustomSticker2::class.java.name
            }
            "CustomSticker3" -> {
                stickerType = StickerPreset.STICKER_NEW3
                stickerClassName = CustomSticker3::class.java.name
            }
            "CustomSticker4" -> {
                stickerType = StickerPreset.STICKER_NEW4
                stickerClassName = CustomSticker4::class.java.name
            }
            "CustomSticker5" -> {
                stickerType = StickerPreset.STICKER_NEW5
                stickerClassName = CustomSticker5::class.java.name
                binding.itemEditCustom.tvTitle.text = "备注"
            }
            "CustomSticker6" -> {
                stickerType = StickerPreset.STICKER_NEW6
                stickerClassName = CustomSticker6::class.java.name
            }
            "CustomSticker7" -> {
                stickerType = StickerPreset.STICKER_NEW7
                stickerClassName = CustomSticker7::class.java.name
                binding.itemEditCustom.tvTitle.text = "联系方式"
            }
            "CustomSticker8" -> {
                stickerType = StickerPreset.STICKER_NEW8
                stickerClassName = CustomSticker8::class.java.name
                binding.itemEditCustom.tvTitle.text = "内容"
            }
            "CustomSticker9" -> {
                stickerType = StickerPreset.STICKER_NEW9
                stickerClassName = CustomSticker9::class.java.name
            }
            "CustomSticker10" -> {
                stickerType = StickerPreset.STICKER_NEW10
                stickerClassName = CustomSticker10::class.java.name
            }
            "CustomSticker11" -> {
                stickerType = StickerPreset.STICKER_NEW11
                stickerClassName = CustomSticker11::class.java.name
                binding.itemEditCustom.tvTitle.text = "备注"
            }
            "CustomSticker12" -> {
                stickerType = StickerPreset.STICKER_NEW12
                stickerClassName = CustomSticker12::class.java.name
            }
            "CustomSticker13" -> {
                stickerType = StickerPreset.STICKER_NEW13
                stickerClassName = CustomSticker13::class.java.name
            }
            "CustomSticker14" -> {
                stickerType = StickerPreset.STICKER_NEW14
                stickerClassName = CustomSticker14::class.java.name
            }
            "CustomSticker15" -> {
                stickerType = StickerPreset.STICKER_NEW15
                stickerClassName = CustomSticker15::class.java.name
            }
            "CustomSticker16" -> {
                stickerType = StickerPreset.STICKER_NEW16
                stickerClassName = CustomSticker16::class.java.name
            }
            "CustomSticker17" -> {
                stickerType = StickerPreset.STICKER_NEW17
                stickerClassName = CustomSticker17::class.java.name
                binding.itemEditCustom.tvTitle.text = "备注"
            }
            "CustomSticker18" -> {
                stickerType = StickerPreset.STICKER_NEW18
                stickerClassName = CustomSticker18::class.java.name
            }
            "CustomSticker19" -> {
                stickerType = StickerPreset.STICKER_NEW19
                stickerClassName = CustomSticker19::class.java.name
            }
            "CustomSticker20" -> {
                stickerType = StickerPreset.STICKER_NEW20
                stickerClassName = CustomSticker20::class.java.name
            }
            "CustomSticker21" -> {
                stickerType = StickerPreset.STICKER_NEW21
                stickerClassName = CustomSticker21::class.java.name
            }
            "CustomSticker22" -> {
                stickerType = StickerPreset.STICKER_NEW22
                stickerClassName = CustomSticker22::class.java.name
            }
            "CustomSticker23" -> {
                stickerType = StickerPreset.STICKER_NEW23
                stickerClassName = CustomSticker23::class.java.name
            }
            "CustomSticker24" -> {
                stickerType = StickerPreset.STICKER_NEW24
                stickerClassName = CustomSticker24::class.java.name
            }
            "CustomSticker25" -> {
                stickerType = StickerPreset.STICKER_NEW25
                stickerClassName = CustomSticker25::class.java.name
            }
            "CustomSticker26" -> {
                stickerType = StickerPreset.STICKER_NEW26
                stickerClassName = CustomSticker26::class.java.name
            }
            "CustomSticker27" -> {
                stickerType = StickerPreset.STICKER_NEW27
                stickerClassName = CustomSticker27::class.java.name
            }
            "CustomSticker28" -> {
                stickerType = StickerPreset.STICKER_NEW28
                stickerClassName = CustomSticker28::class.java.name
            }
            else -> {
                // An unknown class is stored under CustomSticker0's key, so it shares saved data
                // with preset 0.
                stickerType = StickerPreset.STICKER_NEW0
                stickerClassName = CustomSticker0::class.java.name
            }
        }

        // Has to come after the when, because stickerClassName is empty until a branch sets it.
        editBean = AppSettings.getStickerBean(stickerClassName)
        // Builds the preset's view class through its public one-argument Context constructor,
        // because getConstructor finds public constructors only. Each caught reflection failure
        // prints its trace and yields null, which leaves stickerView null.
        stickerView = stickerType?.let {
            try {
                val constructor =
                    it.clazz.getConstructor(
                        Context::class.java
                    )
                val stickerView =
                    constructor.newInstance(
                        this@EditWatermarkActivity
                    ) as StickerView
                // Touch is turned on for the new view here, and then isEnabled is set to false
                // just below.
                stickerView.setTouchEnable(true)
                stickerView
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
                null
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
                null
            } catch (e: InstantiationException) {
                e.printStackTrace()
                null
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
                null
            }
        }
        if (stickerView != null) {
            stickerView!!.isEnabled = false
        }
        // Posting delays this until the container's message queue runs, after init returns. The
        // preview is sized to the app screen width and three quarters of that in height. With
        // integer maths a width of 1080 gives a height of 810.
        binding.container.post {
            val screenParams = RelativeLayout.LayoutParams(
                ScreenUtils.getAppScreenWidth(),
                ScreenUtils.getAppScreenWidth() * 3 / 4
            )
            // A second LayoutParams with the same width and height, passed to addView.
            val stickerParams = RelativeLayout.LayoutParams(
                screenParams.width,
                screenParams.height
            )
            binding.container.addView(
                stickerView,
                stickerParams
            )
            // Same guard as prepareWatermarkData, so the callback never gets a weather object
            // without a location.
            if (SharedData.weather.locationBO == null) {
                SharedData.weather.locationBO = LocationBO()
            }
            // Runs once with the weather already cached in SharedData, after the preview has been
            // added to the container.
            EditWatermarkWeatherCallback(this).invoke(SharedData.weather)
        }

        editBean?.run {
            // A stored time of 0 is shown as the current time. This changes only the displayed
            // text, so the bean's time stays 0.
            val setTime = if (time == 0L) System.currentTimeMillis() else time
            // With a bean present, the time row and its divider are always shown. Each later row
            // appears only when its field is not empty.
            binding.itemEditTime.root.visibility = View.VISIBLE
            binding.line1.visibility = View.VISIBLE

            // Shown as the pattern yyyy-MM-dd HH:mm followed by the weekday text from
            // WeekFormatter for the same millis.
            binding.itemEditTime.tvContent.text =
                "${TimeUtils.millis2String(setTime, "yyyy-MM-dd HH:mm")} ${WeekFormatter.getWeekTime(setTime)}"

            // StringUtils.isEmpty is true for null or zero-length text, so a row stays in its
            // layout visibility unless its field has characters.
            if (!com.blankj.utilcode.util.StringUtils.isEmpty(address)) {
                binding.itemEditAddress.root.visibility = View.VISIBLE
                binding.line2.visibility = View.VISIBLE
                binding.itemEditAddress.tvContent.text = address
            }

            if (!com.blankj.utilcode.util.StringUtils.isEmpty(title)) {
                binding.itemEditTitle.root.visibility = View.VISIBLE
                binding.line3.visibility = View.VISIBLE
                binding.itemEditTitle.tvContent.text = title
            }

            if (!com.blankj.utilcode.util.StringUtils.isEmpty(workContent)) {
                binding.itemEditWork.root.visibility = View.VISIBLE
                binding.line4.visibility = View.VISIBLE
                binding.itemEditWork.tvContent.text = workContent
            }

            if (!com.blankj.utilcode.util.StringUtils.isEmpty(meetingContent)) {
                binding.itemEditMeeting.root.visibility = View.VISIBLE
                binding.line5.visibility = View.VISIBLE
                binding.itemEditMeeting.tvContent.text = meetingContent
            }

            if (!com.blankj.utilcode.util.StringUtils.isEmpty(personnel)) {
                binding.itemEditPersonnel.root.visibility = View.VISIBLE
                binding.line6.visibility = View.VISIBLE
                binding.itemEditPersonnel.tvContent.text = personnel
            }

            // The custom row is last, so unlike the rows above it has no divider to show.
            if (!com.blankj.utilcode.util.StringUtils.isEmpty(custom)) {
                binding.itemEditCustom.root.visibility = View.VISIBLE
                binding.itemEditCustom.tvContent.text = custom
            }
        }
    }

    /**
     * The observer is tied to this activity's lifecycle. It is registered in onStart, which needs
     * mAppViewModel to have been set in init.
     */
    override fun onStart() {
        super.onStart()
        // Each weather update overwrites weather, address, temperature and wind in the bean (made
        // first when none is saved), then rebinds the preview.
        mAppViewModel.weather.observe(this, {
            if (editBean == null) {
                editBean = EditWmBean()
            }
            editBean?.weather = it.weatherText
            // District is preferred for the address. An empty district falls back to the area
            // name.
            if (it.locationBO.district.isNotEmpty()) {
                editBean?.address = it.locationBO.district
            } else {
                editBean?.address = it.locationBO.aoiname
            }
            // Temperature gets a degree suffix, e.g. temp 25 becomes "25℃".
            editBean?.temperature = "${it.temperature.toInt()}℃"
            // Only the wind direction is stored, with no speed.
            editBean?.wind =
                it.windDirection

            // Rebinds the preview before the address row is refreshed, using the bean just
            // updated.
            prepareWatermarkData()

            // On each weather update the address row and its divider are shown, even when both
            // district and area name are empty.
            binding.itemEditAddress.root.visibility = View.VISIBLE
            binding.line2.visibility = View.VISIBLE
            // The bean cannot be null here, because the observer created one above if it was
            // missing.
            binding.itemEditAddress.tvContent.text = editBean!!.address
        })
    }
}
