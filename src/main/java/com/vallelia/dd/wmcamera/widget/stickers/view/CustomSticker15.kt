/*
 * Shows a watermark sticker with an hour-and-minute clock and a date line holding the weekday, a
 * location icon and the place name. Constructors call initViews, which inflates the layout and
 * draws placeholders. setData reads the bean saved under this class name and routes it through
 * refreshExample and updateWithSavedAddress; bindData goes straight to updateContent.
 * updateContent restarts the shared CountdownTimer on tvTime, rebuilds the date line as a span,
 * and keeps the address. requestLocationPermission then saves that address to settings before
 * opening the edit screen.
 */
package com.vallelia.dd.wmcamera.widget.stickers.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.TimeUtils
import com.vallelia.dd.wmcamera.R
import com.vallelia.dd.wmcamera.bean.EditWmBean
import com.vallelia.dd.wmcamera.databinding.ViewSticker15Binding
import com.vallelia.dd.wmcamera.orm.vo.WeatherVO
import com.vallelia.dd.wmcamera.widget.stickers.StickerView
import settings.AppSettings
import app.watermark.CountdownTimer
import app.watermark.WatermarkInit
import app.watermark.WeekFormatter

/**
 * 时间包含时分（自动更新）
 */
open class CustomSticker15 : StickerView {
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
     * Assigned in initViews, which every constructor calls after the property initializers, so it
     * is ready before setData or bindData.
     */
    lateinit var binding: ViewSticker15Binding
    /**
     * Initialised to the error text, which requestLocationPermission treats as the marker for no
     * real address yet.
     */
    var address: String? = resources.getString(R.string.location_error_msg)

    final override fun requestLocationPermission() {
        super.requestLocationPermission()
        // Returns early while the error text is still held, so no bean is created or saved.
        if (address == resources.getString(R.string.location_error_msg)) {
            return
        }
        var stickerBean = AppSettings.getStickerBean(javaClass.name)
        if (stickerBean == null) {
            stickerBean = EditWmBean()
        }
        // Other fields of an existing saved bean, such as its time, are kept; only the address is
        // replaced.
        stickerBean.address = address
        AppSettings.setStickerBean(stickerBean, javaClass.name)
        // Saving does not depend on this check; only opening the edit screen does.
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
        binding = ViewSticker15Binding.inflate(LayoutInflater.from(context), this, true)
        // tvDate is first set as plain text, then overwritten by the span built just below.
        binding.tvTime.text = TimeUtils.millis2String(System.currentTimeMillis(), "HH:mm")
        binding.tvDate.text = "${TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd")} ${WeekFormatter.getWeekTime()}"
        // Builds one text from the current date and weekday, the location icon and the error text,
        // replacing the plain text set above.
        SpanUtils.with(binding.tvDate)
            .append("${TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd")} ${WeekFormatter.getWeekTime()}")
            .appendImage(resources.getDrawable(R.drawable.icon_location))
            .append(resources.getString(R.string.location_error_msg))
            .create()

    }

    fun updateContent(time: Long, address: String?, bean: WeatherVO) {
        // Set directly, so the view already shows the given time when the timer is started on it.
        binding.tvTime.text = TimeUtils.millis2String(time, "HH:mm")
        // The null check and creation are locked on the class, so concurrent callers share one
        // timer instance.
        synchronized(CountdownTimer::class.java) {
            if (CountdownTimer.instance == null) {
                CountdownTimer.instance = CountdownTimer()
            }
        }
        CountdownTimer.instance!!.start(
            time, binding.tvTime, "HH:mm",
            isNeedUseCountDown = false,
            isFilterCountry = false
        )

        // Uses dots in the date, unlike the dashes in initViews; the weekday is taken from the
        // given time, so a saved past time shows its own weekday rather than today's.
        val content = "${TimeUtils.millis2String(time, "yyyy.MM.dd")}  ${WeekFormatter.getWeekTime(time)}  "
        // The span is rebuilt from scratch on each call; the location level text is joined
        // directly to the address, and a null address prints as "null".
        SpanUtils.with(binding.tvDate)
            .append(content)
            .appendImage(resources.getDrawable(R.drawable.icon_location))
            .append("  ${AppSettings.getShowLocationLevel()}$address")
            .create()

        // Kept so requestLocationPermission saves the address currently on screen.
        this.address = address
    }


    /**
     * With no saved bean, the current time and the location's aoiname are shown; otherwise the
     * saved values are used.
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
        // A saved 0 shows the clock from now, while any other value starts from that stored
        // moment.
        val writeTime: Long = if (data.time == 0L) {
            System.currentTimeMillis()
        } else {
            data.time
        }
        // Null becomes empty so the check below covers both cases.
        val savedAddress = data.address ?: ""
        updateWithSavedAddress(writeTime, savedAddress, bean)
    }


    private fun updateWithSavedAddress(writeTime: Long, savedAddress: String, bean: WeatherVO) {
        // An empty saved address falls back to the location's aoiname.
        if (TextUtils.isEmpty(savedAddress)) {
            updateContent(writeTime, bean.locationBO.aoiname, bean)
        } else {
            updateContent(writeTime, savedAddress, bean)
        }
    }
}
