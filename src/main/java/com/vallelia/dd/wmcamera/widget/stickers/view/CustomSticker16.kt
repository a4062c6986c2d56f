/*
 * Shows a watermark sticker with the hour and minute in separate views, a date with its weekday,
 * and a place line. initViews inflates the layout and fills it from the current clock. setData
 * (through refreshExample and updateWithSavedAddress) or bindData chooses a time and an address
 * and passes them to updateContent. updateContent sets the hour, starts the shared CountdownTimer
 * on the minute view with the hour view passed alongside, and rewrites the date and address. The
 * address it stores is what requestLocationPermission later saves into this class's sticker bean.
 */
package com.vallelia.dd.wmcamera.widget.stickers.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import com.blankj.utilcode.util.TimeUtils
import com.vallelia.dd.wmcamera.R
import com.vallelia.dd.wmcamera.bean.EditWmBean
import com.vallelia.dd.wmcamera.databinding.ViewSticker16Binding
import com.vallelia.dd.wmcamera.orm.vo.WeatherVO
import com.vallelia.dd.wmcamera.widget.stickers.StickerView
import settings.AppSettings
import app.watermark.CountdownTimer
import app.watermark.WatermarkInit
import app.watermark.WeekFormatter

/**
 * 时间（自动更新）
 */
open class CustomSticker16 : StickerView {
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
     * Assigned in initViews, which each constructor calls after the property initializers, so it
     * is set before any data arrives.
     */
    lateinit var binding: ViewSticker16Binding
    /**
     * Holds the error text until updateContent records a real address; requestLocationPermission
     * tests for exactly that string.
     */
    var address: String? = resources.getString(R.string.location_error_msg)

    final override fun requestLocationPermission() {
        super.requestLocationPermission()
        // Nothing is saved while the error text is still held.
        if (address == resources.getString(R.string.location_error_msg)) {
            return
        }
        var stickerBean = AppSettings.getStickerBean(javaClass.name)
        if (stickerBean == null) {
            stickerBean = EditWmBean()
        }
        // Only the address of the saved bean is replaced; its other fields stay as they were.
        stickerBean.address = address
        AppSettings.setStickerBean(stickerBean, javaClass.name)
        // The bean is saved regardless; the permission check only decides whether the edit screen
        // opens.
        if (StickerView.hasLocationPermission()) {
            WatermarkInit.openEditWatermark(context, javaClass)
        }
    }

    final override fun bindData(bean: WeatherVO, data: EditWmBean) {
        // A saved time of 0 means no fixed time, so the current time is used. A null address falls
        // back to the location's aoiname.
        updateContent(if (data.time == 0L) System.currentTimeMillis() else data.time, data.address ?: bean.locationBO.aoiname, bean)
    }

    fun initViews(context: Context) {
        binding = ViewSticker16Binding.inflate(LayoutInflater.from(context), this, true)
        binding.tvHour.text = TimeUtils.millis2String(System.currentTimeMillis(), "HH")
        binding.tvMin.text = TimeUtils.millis2String(System.currentTimeMillis(), "mm")
        // The date uses year, month and day characters as separators, followed by the weekday of
        // the current day.
        binding.tvDate.text = "${TimeUtils.millis2String(System.currentTimeMillis(), "yyyy年MM月dd日")} ${WeekFormatter.getWeekTime()}"

    }

    /**
     * The given time drives the hour text, the running minutes and the weekday; the address goes
     * to tvAddress and is kept for requestLocationPermission.
     */
    fun updateContent(time: Long, address: String?, bean: WeatherVO) {
        // The minutes view is handed to the timer with the hour view, which it keeps in step.
        binding.tvHour.text = TimeUtils.millis2String(time, "HH")
        // The null check and creation are locked on the class, so concurrent callers share a
        // single timer.
        synchronized(CountdownTimer::class.java) {
            if (CountdownTimer.instance == null) {
                CountdownTimer.instance = CountdownTimer()
            }
        }
        CountdownTimer.instance!!.start(
            time, binding.tvMin, "mm",
            isNeedUseCountDown = false,
            isFilterCountry = false,
            hourView = binding.tvHour
        )


        // The weekday comes from the given time, not from now, so a saved past time shows its own
        // weekday.
        val content = "${TimeUtils.millis2String(time, "yyyy年MM月dd日")} ${WeekFormatter.getWeekTime(time)}"
        binding.tvDate.text = content

        // No label precedes the address here; the location level text is joined straight to it,
        // and null prints as "null".
        binding.tvAddress.text = "${AppSettings.getShowLocationLevel()}$address"

        this.address = address
    }


    /**
     * With no saved bean, the current time and the location's aoiname are shown; otherwise the
     * saved values go through refreshExample.
     */
    override fun setData(bean: WeatherVO) {
        val data = AppSettings.getStickerBean(javaClass.name)
        if (data == null) {
            updateContent(
                System.currentTimeMillis(),
                bean.locationBO.aoiname,
                bean
            )
        } else {
            refreshExample(data, bean)
        }
    }

    private fun refreshExample(data: EditWmBean, bean: WeatherVO) {
        // A saved 0 means no fixed time, so the clock runs from now; any other value starts from
        // that moment.
        val writeTime: Long = if (data.time == 0L) {
            System.currentTimeMillis()
        } else {
            data.time
        }
        // Null is mapped to empty so updateWithSavedAddress needs only one check.
        val savedAddress = data.address ?: ""
        updateWithSavedAddress(writeTime, savedAddress, bean)
    }


    private fun updateWithSavedAddress(writeTime: Long, savedAddress: String, bean: WeatherVO) {
        // An empty saved address falls back to the location's aoiname; a non-empty one is shown as
        // saved.
        if (TextUtils.isEmpty(savedAddress)) {
            updateContent(writeTime, bean.locationBO.aoiname, bean)
        } else {
            updateContent(writeTime, savedAddress, bean)
        }
    }
}
