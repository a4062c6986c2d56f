/*
 * Shows a watermark with a running clock, a weekday, a date, an address and a free-text remark,
 * and saves the address and remark in AppSettings under the runtime class name. initViews sets the
 * current time, weekday, date and unknown address. setData and bindData pick the time, address and
 * remark, then call updateContent, which writes all five views and stores the address field.
 * requestLocationPermission saves only once that field is no longer the unknown text. It takes the
 * remark from whatever tvRemark currently displays.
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
import com.vallelia.dd.wmcamera.databinding.ViewSticker5Binding
import com.vallelia.dd.wmcamera.orm.vo.WeatherVO
import com.vallelia.dd.wmcamera.widget.stickers.StickerView
import settings.AppSettings
import app.watermark.CountdownTimer
import app.watermark.WatermarkInit
import app.watermark.WeekFormatter

/**
 * 5.水印模板：时间、星期、日期、地址、备注
 */
@SuppressLint("SetTextI18n")
open class CustomSticker5 : StickerView {
    lateinit var binding: ViewSticker5Binding
    @JvmField
    var address : String?

    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(
        context, attributeSet
    ) {
        initViews(context)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context, attributeSet, defStyleAttr
    ) {
        initViews(context)
    }

    /**
     * Because this runs before initViews and any data binding, requestLocationPermission sees the
     * unknown text until updateContent supplies an address.
     */
    init {
        address = resources.getString(R.string.text_unknown)
    }

    final override fun requestLocationPermission() {
        super.requestLocationPermission()
        // Nothing is saved while only the unknown address is shown.
        if (address == resources.getString(R.string.text_unknown)) {
            return
        }
        // This loads the existing bean so that values not touched here, such as time, are kept.
        // Otherwise a new one is created.
        val sticker: EditWmBean = AppSettings.getStickerBean(javaClass.name) ?: EditWmBean()
        sticker.setAddress(address)
        // The remark is read from the TextView rather than a field, so it is saved exactly as
        // displayed.
        sticker.setCustom( binding.tvRemark.text.toString())
        AppSettings.setStickerBean(sticker, javaClass.name)
        // Saving does not depend on permission. Opening the edit screen does.
        if (hasLocationPermission()) WatermarkInit.openEditWatermark(context, javaClass)
    }

    override fun setData(vo: WeatherVO) {
        val stickerBean = AppSettings.getStickerBean(javaClass.name)
        // The first run, with nothing saved, shows the current time, the location's aoiname and a
        // default remark prompt.
        if (stickerBean == null) {
            updateContent(
                System.currentTimeMillis(),
                vo.locationBO.aoiname,
                "点击输入备注",
                vo
            )
        } else {
            // A stored time of 0 is shown as now, and an empty stored address is shown as aoiname.
            // The stored custom text becomes the remark.
            updateContent(
                if (stickerBean.time == 0L) System.currentTimeMillis() else stickerBean.time,
                if (TextUtils.isEmpty(stickerBean.address)) vo.locationBO.aoiname else stickerBean.address,
                stickerBean.custom,
                vo
            )
        }
    }

    /**
     * The bean's address and custom text are displayed without fallbacks. Only a zero time is
     * replaced.
     */
    final override fun bindData(weatherVO: WeatherVO, sticker: EditWmBean) {
        updateContent(
            if (sticker.time == 0L) System.currentTimeMillis() else sticker.time,
            sticker.address, sticker.custom, weatherVO
        )
    }

    // initialization
    fun initViews(context: Context?) {
        binding = ViewSticker5Binding.inflate(LayoutInflater.from(context), this, true)
        binding.tvTime.text = TimeUtils.millis2String(System.currentTimeMillis(), "HH:mm")
        // The weekday here comes from the no-argument getWeekTime. updateContent uses the
        // timeMillis overload instead.
        binding.tvWeek.text = WeekFormatter.getWeekTime()
        binding.tvDate.text = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy.MM.dd")
        binding.tvAddress.text = resources.getString(R.string.text_unknown)
    }

    // refresh content
    fun updateContent(
        timeMillis: Long,
        address: String?,
        remark: String?,
        weatherVO: WeatherVO
    ) {
        // The shared CountdownTimer is created on first use under the class lock and reused
        // afterwards.
        synchronized(CountdownTimer::class.java) {
            if (CountdownTimer.instance == null) CountdownTimer.instance = CountdownTimer()
        }
        // This starts the clock on tvTime from timeMillis in HH:mm. The weekday and date below are
        // computed once from the same value.
        CountdownTimer.instance!!.start(timeMillis, binding.tvTime, "HH:mm", false, false)
        binding.tvWeek.text = WeekFormatter.getWeekTime(timeMillis)
        binding.tvDate.text = TimeUtils.millis2String(timeMillis, "yyyy.MM.dd")
        binding.tvAddress.text = AppSettings.getShowLocationLevel() + address
        // The remark text set here is what requestLocationPermission later reads back into the
        // bean's custom field.
        binding.tvRemark.text = remark
        // Recording the address last lets the next requestLocationPermission call see what is
        // displayed.
        this.address = address
    }

}
