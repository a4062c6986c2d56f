/*
 * Shows a watermark sticker with the hour and minute in separate views, a date, a
 * weekday-plus-weather line and a location line. setData and bindData choose the time and address
 * and pass them to updateViews. updateViews sets the hour once, hands the minute and hour views to
 * the shared CountdownTimer together, and records the address. requestLocationPermission saves
 * that address under the class name in AppSettings and opens the editor, but does nothing beyond
 * the base call while the address is still the loading placeholder.
 */
package com.vallelia.dd.wmcamera.widget.stickers.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import app.watermark.CountdownTimer
import app.watermark.WatermarkInit
import app.watermark.WeekFormatter
import com.blankj.utilcode.util.TimeUtils
import com.vallelia.dd.wmcamera.R
import com.vallelia.dd.wmcamera.bean.EditWmBean
import com.vallelia.dd.wmcamera.databinding.ViewSticker12Binding
import com.vallelia.dd.wmcamera.orm.vo.WeatherVO
import com.vallelia.dd.wmcamera.widget.stickers.StickerView
import settings.AppSettings

open class CustomSticker12 : StickerView {
    var address: String = resources.getString(R.string.text_load_location)

    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews(context)
    }

    lateinit var binding: ViewSticker12Binding

    final override fun requestLocationPermission() {
        super.requestLocationPermission()
        if (address == resources.getString(R.string.text_load_location)) {
            return
        } else {
            var stickerBean = AppSettings.getStickerBean(
                javaClass.name
            )
            if (stickerBean == null) {
                stickerBean = EditWmBean()
            }
            // Only the address is written here, and the other fields of a saved bean are kept as
            // loaded.
            stickerBean.address = address
            AppSettings.setStickerBean(stickerBean, javaClass.name)
        }
        if (hasLocationPermission())
            WatermarkInit.openEditWatermark(context, javaClass)
    }

    final override fun bindData(vo: WeatherVO, bean: EditWmBean) {
        updateViews(
            if (bean.time == 0L) System.currentTimeMillis() else bean.time,
            bean.address,
            vo
        )
    }

    fun initViews(context: Context) {
        binding = ViewSticker12Binding.inflate(LayoutInflater.from(context), this, true)
        // These values come from the clock at inflation and are replaced once updateViews runs
        // with a chosen time.
        binding.tvHour.text = TimeUtils.millis2String(System.currentTimeMillis(), "HH")

        binding.tvMin.text = TimeUtils.millis2String(System.currentTimeMillis(), "mm")

        binding.tvDate.text = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd")

        binding.tvWeek.text = WeekFormatter.getWeekTime()
        binding.tvAddress.text = resources.getString(R.string.text_load_location)

    }

    fun updateViews(time: Long, address: String, vo: WeatherVO) {
        // tvMin is handed to the shared timer with format "mm", and tvHour with it so the hour
        // stays in step.
        binding.tvHour.text = TimeUtils.millis2String(time, "HH")

        // Create the shared timer instance on first use
        synchronized(CountdownTimer::class.java) {
            // The check runs inside the lock so that concurrent first calls cannot create two
            // timers, and later calls reuse the one instance.
            if (CountdownTimer.instance == null) {
                CountdownTimer.instance = CountdownTimer()
            }
        }
        CountdownTimer.instance!!.start(time, binding.tvMin, "mm", false, false, binding.tvHour)
        binding.tvDate.text = TimeUtils.millis2String(time, "yyyy-MM-dd")

        val temp: Double = vo.temperature
        // Weekday, weather text and the temperature truncated by toInt are joined with spaces, so
        // 18.6 shows as 18 before the fixed unit suffix.
        binding.tvWeek.text = WeekFormatter.getWeekTime(time) + " " + vo.weatherText + " " + temp.toInt() + "\u2103"
        binding.tvAddress.text = AppSettings.getShowLocationLevel() + address
        this.address = address
    }

    override fun setData(vo: WeatherVO) {
        val stickerBean = AppSettings.getStickerBean(
            javaClass.name
        )
        if (stickerBean == null) {
            updateViews(System.currentTimeMillis(), vo.locationBO.aoiname, vo)
        } else {
            // A saved time of 0 stands for no fixed time, so the current clock is shown, and any
            // nonzero value is shown as saved.
            val time = if (stickerBean.time == 0L) System.currentTimeMillis() else stickerBean.time
            var address = stickerBean.address
            if (TextUtils.isEmpty(address)) {
                address = vo.locationBO.aoiname
            }
            updateViews(
                time,
                address, vo
            )
        }
    }


}
