/*
 * Draws a meeting watermark with the meeting place, meeting content, attendees, a running clock
 * and the date, and saves the user's values through AppSettings under the runtime class name. Each
 * constructor inflates the layout and fills it with default text in initViews. setData then fills
 * it from the saved EditWmBean, falling back to WeatherVO's location, while bindData fills it from
 * a given bean. Both paths go through updateContent, which also records address, meetingContent
 * and personnel on the view. requestLocationPermission writes those fields back, so it saves
 * nothing until updateContent has set an address other than the unknown text.
 */
package com.vallelia.dd.wmcamera.widget.stickers.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import com.blankj.utilcode.util.TimeUtils
import com.vallelia.dd.wmcamera.R
import com.vallelia.dd.wmcamera.bean.EditWmBean
import com.vallelia.dd.wmcamera.databinding.ViewSticker28Binding
import com.vallelia.dd.wmcamera.orm.vo.WeatherVO
import com.vallelia.dd.wmcamera.widget.stickers.StickerView
import settings.AppSettings
import app.watermark.CountdownTimer
import app.watermark.WatermarkInit

/**
 * 28.会议水印：会议地点、会议内容、参与人员、时间、日期
 */
open class CustomSticker28 : StickerView {
    lateinit var binding: ViewSticker28Binding
    @JvmField
    var address: String?
    @JvmField
    var meetingContent: String? = null
    @JvmField
    var personnel: String? = null

    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(
        context, attributeSet
    ) {
        initViews(context)
    }

    @SuppressLint("SetTextI18n")
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context, attributeSet, defStyleAttr
    ) {
        initViews(context)
    }

    /**
     * This runs after the super constructor and before each secondary constructor body, so address
     * holds the unknown text until the first updateContent call.
     */
    init {
        address = resources.getString(R.string.text_unknown)
    }

    final override fun requestLocationPermission() {
        super.requestLocationPermission()
        // While address still equals the unknown text, no real location has been shown yet, so
        // nothing is persisted and the edit screen is not opened.
        if (address == resources.getString(R.string.text_unknown)) {
            return
        }
        // Reusing the stored bean keeps the fields this sticker does not set, such as time. A
        // fresh EditWmBean is used only when nothing is stored under this class name.
        val sticker: EditWmBean = AppSettings.getStickerBean(javaClass.name) ?: EditWmBean()
        sticker.setAddress(address)
        sticker.setMeetingContent(meetingContent)
        sticker.setPersonnel(personnel)
        AppSettings.setStickerBean(sticker, javaClass.name)
        // The bean is saved whether or not permission is granted. Only opening the edit screen
        // depends on it.
        if (hasLocationPermission()) WatermarkInit.openEditWatermark(context, javaClass)
    }

    override fun setData(weatherVO: WeatherVO) {
        val stickerBean = AppSettings.getStickerBean(javaClass.name)
        // With no saved bean, the location's aoiname is shown with fixed default content and
        // attendee text. Otherwise a saved time of 0 falls back to now, and an empty saved address
        // falls back to aoiname. For example, an address of "" shows the current aoiname.
        if (stickerBean == null) {
            updateContent(
                System.currentTimeMillis(),
                weatherVO.locationBO.aoiname,
                "产品会议",
                "张三"
            )
        } else updateContent(
            if (stickerBean.time == 0L) System.currentTimeMillis() else stickerBean.time,
            if (!TextUtils.isEmpty(stickerBean.address)) stickerBean.address else weatherVO.locationBO.aoiname,
            stickerBean.meetingContent,
            stickerBean.personnel
        )

    }

    /**
     * Unlike setData, an empty sticker.address is shown as given. Only a time of 0 is replaced by
     * the current time.
     */
    final override fun bindData(weatherVO: WeatherVO, sticker: EditWmBean) {
        updateContent(
            if (sticker.time == 0L) System.currentTimeMillis() else sticker.time,
            sticker.address, sticker.meetingContent, sticker.personnel
        )
    }

    // initialization
    fun initViews(context: Context?) {
        binding = ViewSticker28Binding.inflate(LayoutInflater.from(context), this, true)
        // tvPeople keeps its layout text until updateContent runs.
        binding.tvAddress.text = String.format("会议地点：%s", resources.getString(R.string.text_unknown))
        binding.tvContent.text = "会议内容：产品会议"
        binding.tvTime.text = TimeUtils.millis2String(System.currentTimeMillis(), "HH:mm")
        binding.tvDate.text = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy年MM月dd日")
    }

    // refresh content
    fun updateContent(
        timeMillis: Long,
        address: String?,
        meetingContent: String?,
        personnel: String?
    ) {
        // The location-level text from AppSettings is concatenated directly in front of the
        // address.
        binding.tvAddress.text = String.format("会议地点：%s", AppSettings.getShowLocationLevel() + address)
        binding.tvContent.text = String.format("会议内容：%s", meetingContent)
        binding.tvPeople.text = String.format("参与人员：%s", personnel)
        // These values are kept so requestLocationPermission can copy the displayed values back
        // into the saved bean.
        this.meetingContent = meetingContent
        this.personnel = personnel
        // The CountdownTimer instance is shared by all stickers. Creation is guarded by the class
        // lock, so two first calls at the same time cannot create two instances.
        synchronized(CountdownTimer::class.java) {
            if (CountdownTimer.instance == null) CountdownTimer.instance = CountdownTimer()
        }
        CountdownTimer.instance!!.start(timeMillis, binding.tvTime, "HH:mm", false, false)
        binding.tvDate.text = String.format(
            "%s",
            TimeUtils.millis2String(timeMillis, "yyyy年MM月dd日")
        )
        // This is assigned after the views are updated, so the field matches the address just
        // displayed.
        this.address = address
    }


}
