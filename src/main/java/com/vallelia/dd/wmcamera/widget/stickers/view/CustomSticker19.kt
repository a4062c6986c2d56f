/*
 * Shows a watermark sticker with only a date and a clock with seconds. Constructors call
 * initViews, which inflates the layout and fills it from the current clock. setData and bindData
 * resolve a time, with 0 meaning now, and setContent writes the date and starts the shared
 * CountdownTimer on tvTime. requestLocationPermission stores no address here: it makes sure a bean
 * exists in settings under this class name and opens the edit screen when permission is granted.
 */
package com.vallelia.dd.wmcamera.widget.stickers.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.blankj.utilcode.util.TimeUtils
import com.vallelia.dd.wmcamera.bean.EditWmBean
import com.vallelia.dd.wmcamera.databinding.ViewSticker19Binding
import com.vallelia.dd.wmcamera.orm.vo.WeatherVO
import com.vallelia.dd.wmcamera.widget.stickers.StickerView
import settings.AppSettings
import app.watermark.CountdownTimer
import app.watermark.WatermarkInit

/**
 * 日期时间（自动更新）
 */
open class CustomSticker19 : StickerView {
    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews(context)
    }

    /**
     * Assigned in initViews, which every constructor calls, so it is set before setContent can
     * run.
     */
    lateinit var binding: ViewSticker19Binding

    /**
     * The date is written once from the given time, and the same time is handed to the timer for
     * the seconds view.
     */
    private fun setContent(time: Long) {
        binding.tvDate.text = TimeUtils.millis2String(time, "yyyy.MM.dd")
        // The null check and creation are locked on the class, so concurrent callers share one
        // timer.
        synchronized(CountdownTimer::class.java) {
            if (CountdownTimer.instance == null) {
                CountdownTimer.instance = CountdownTimer()
            }
        }
        CountdownTimer.instance!!.start(
            time, binding.tvTime, "HH:mm:ss",
            isNeedUseCountDown = false,
            isFilterCountry = false
        )
    }

    final override fun requestLocationPermission() {
        super.requestLocationPermission()
        // A missing bean is created and saved with no field set, so settings hold an entry for
        // this class even without an address.
        var stickerBean = AppSettings.getStickerBean(javaClass.name)
        if (stickerBean == null) {
            stickerBean = EditWmBean()
        }
        AppSettings.setStickerBean(stickerBean, javaClass.name)
        // The bean is saved regardless; this check only decides whether the edit screen opens.
        if (StickerView.hasLocationPermission()) {
            WatermarkInit.openEditWatermark(context, javaClass)
        }
    }

    final override fun bindData(bean: WeatherVO, data: EditWmBean) {
        // A saved 0 means no fixed time, so the clock starts from now.
        setContent(if (data.time == 0L) System.currentTimeMillis() else data.time)
    }

    fun initViews(context: Context) {
        binding = ViewSticker19Binding.inflate(LayoutInflater.from(context), this, true)
        binding.tvDate.text = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy.MM.dd")
        binding.tvTime.text = TimeUtils.millis2String(System.currentTimeMillis(), "HH:mm:ss")



    }

    override fun setData(bean: WeatherVO) {
        // With no saved bean the current time is shown; otherwise the saved time is used.
        val data = AppSettings.getStickerBean(javaClass.name)
        if (data == null) {
            setContent(System.currentTimeMillis())
        } else {
            refreshExample(data, bean)
        }
    }

    private fun refreshExample(data: EditWmBean, bean: WeatherVO) {
        // For example, a saved 0 gives the live clock from now, while any stored moment is shown
        // from that point instead.
        val writeTime: Long = if (data.time == 0L) {
            System.currentTimeMillis()
        } else {
            data.time
        }
        setContent(writeTime)
    }

}
