/*
 * Shows a watermark sticker with a running time, a date, a weekday-plus-weather line and a
 * location line, and saves the shown address under this class's name in AppSettings. setData takes
 * the time and address from a saved bean or from live weather data, bindData takes them from an
 * edited bean, and both call updateViews. updateViews records the address, and
 * requestLocationPermission checks it against the loading placeholder before it saves and opens
 * the editor.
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
import com.vallelia.dd.wmcamera.databinding.ViewSticker1Binding
import com.vallelia.dd.wmcamera.orm.vo.WeatherVO
import com.vallelia.dd.wmcamera.widget.stickers.StickerView
import settings.AppSettings

open class CustomSticker1 : StickerView {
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

    lateinit var binding: ViewSticker1Binding

    final override fun requestLocationPermission() {
        super.requestLocationPermission()
        if (address == resources.getString(R.string.text_load_location)) {
            return
        } else {
            // Beans are keyed by the runtime class name, so a subclass of this open class reads
            // and writes its own entry.
            var stickerBean = AppSettings.getStickerBean(
                javaClass.name
            )
            if (stickerBean == null) {
                stickerBean = EditWmBean()
            }
            // Only the address is written here, and the other bean fields keep their saved values.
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
        // Every constructor calls this after the super call, which is what assigns the lateinit
        // binding before updateViews can use it.
        binding = ViewSticker1Binding.inflate(LayoutInflater.from(context), this, true)
        binding.tvAddress.text = resources.getString(R.string.text_load_location)
        binding.tvTime.text = TimeUtils.millis2String(System.currentTimeMillis(), "HH:mm")
        binding.tvDate.text = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd")
    }

    fun updateViews(time: Long, address: String, vo: WeatherVO) {
        // Create the shared timer instance on first use
        synchronized(CountdownTimer::class.java) {
            if (CountdownTimer.instance == null) {
                CountdownTimer.instance = CountdownTimer()
            }
        }
        CountdownTimer.instance!!.start(time, binding.tvTime, "HH:mm", false, false)
        binding.tvDate.text = TimeUtils.millis2String(time, "yyyy-MM-dd")

        val temp: Double = vo.temperature
        // toInt truncates toward zero, so 23.7 shows as 23 and -1.5 as -1, followed by a fixed
        // unit suffix.
        binding.tvWeather.text = WeekFormatter.getWeekTime(time) + " " + vo.weatherText + temp.toInt() + "\u2103"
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
            // A saved time of 0 means the current clock is used, and any other value is shown as
            // saved.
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
