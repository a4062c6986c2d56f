/*
 * Shows a watermark sticker with a date-time line, a location line and a title, and remembers the
 * address and title in a sticker bean that AppSettings stores per class name. setData and bindData
 * both funnel into updateViews, which fills the views, passes the date view to the shared
 * CountdownTimer and records the shown address. requestLocationPermission relies on that recorded
 * address, so it saves the bean and opens the editor only after updateViews has run.
 */
package com.vallelia.dd.wmcamera.widget.stickers.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import app.watermark.CountdownTimer
import app.watermark.WatermarkInit
import com.blankj.utilcode.util.TimeUtils
import com.vallelia.dd.wmcamera.R
import com.vallelia.dd.wmcamera.bean.EditWmBean
import com.vallelia.dd.wmcamera.databinding.ViewSticker0Binding
import com.vallelia.dd.wmcamera.orm.vo.WeatherVO
import com.vallelia.dd.wmcamera.widget.stickers.StickerView
import settings.AppSettings

open class CustomSticker0 : StickerView {
    /**
     * Holds the loading placeholder until updateViews stores a real address, and
     * requestLocationPermission tests for that placeholder.
     */
    var address: String = resources.getString(R.string.text_load_location)

    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews(context)
    }

    lateinit var binding: ViewSticker0Binding

    final override fun requestLocationPermission() {
        super.requestLocationPermission()
        // Returning here also skips the editor launch below, so before any data has been shown
        // only the base call runs.
        if (address == resources.getString(R.string.text_load_location)) {
            return
        } else {
            var stickerBean = AppSettings.getStickerBean(
                javaClass.name
            )
            if (stickerBean == null) {
                stickerBean = EditWmBean()
            }
            stickerBean.address = address
            // Whatever title updateViews last put in the view is the title that gets saved.
            stickerBean.title = binding.tvTitle.text.toString()
            AppSettings.setStickerBean(stickerBean, javaClass.name)
        }
        if (hasLocationPermission())
            WatermarkInit.openEditWatermark(context, javaClass)
    }

    /**
     * A stored time of 0 means no fixed time, so 0L shows the current clock, while a value such as
     * 5000 is shown unchanged.
     */
    final override fun bindData(vo: WeatherVO, bean: EditWmBean) {
        updateViews(
            if (bean.time == 0L) System.currentTimeMillis() else bean.time,
            bean.address,
            bean.title
        )
    }

    fun initViews(context: Context) {
        binding = ViewSticker0Binding.inflate(LayoutInflater.from(context), this, true)
        binding.tvAddress.text = resources.getString(R.string.text_load_location)
        binding.tvDate.text = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy.MM.dd  HH:mm")
    }

    fun updateViews(time: Long, address: String, title: String) {
        binding.tvDate.text = TimeUtils.millis2String(time, "yyyy.MM.dd  HH:mm")
        // Create the shared timer instance on first use
        synchronized(CountdownTimer::class.java) {
            if (CountdownTimer.instance == null) {
                CountdownTimer.instance = CountdownTimer()
            }
        }
        CountdownTimer.instance!!.start(time, binding.tvDate, "yyyy.MM.dd  HH:mm", false, false)
        binding.tvAddress.text = String.format("%s%s", AppSettings.getShowLocationLevel(), address)

        binding.tvTitle.text = title
        this.address = address
    }

    override fun setData(vo: WeatherVO) {
        val stickerBean = AppSettings.getStickerBean(
            javaClass.name
        )
        if (stickerBean == null) {
            // With nothing saved, the sticker shows the current time, the location name from the
            // weather data and a fixed default title.
            updateViews(System.currentTimeMillis(), vo.locationBO.aoiname, "\u201c\u5b9a\u683c\u8fd9\u4e00\u523b\u201d")
        } else {
            var address = stickerBean.address
            // An empty or null saved address falls back to the location name from the weather
            // data.
            if (TextUtils.isEmpty(address)) {
                address = vo.locationBO.aoiname
            }
            updateViews(
                if (stickerBean.time == 0L) System.currentTimeMillis() else stickerBean.time,
                address,
                stickerBean.title
            )
        }
    }


}
