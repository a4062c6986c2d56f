/*
 * Shows a watermark sticker with a running HH:mm clock, a yyyy-MM-dd date followed by the weekday,
 * and a location line, and remembers the chosen address for each sticker class. The constructors
 * inflate the layout and fill in placeholder text. setData or bindData then settle on a time and
 * an address and pass both to refreshDisplay. refreshDisplay drives the clock through the shared
 * CountdownTimer and records the address it shows. requestLocationPermission later reads that
 * recorded address and, unless it is still the placeholder, stores it in AppSettings under this
 * class's name.
 */
package com.vallelia.dd.wmcamera.widget.stickers.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import com.blankj.utilcode.util.TimeUtils
import com.vallelia.dd.wmcamera.R
import com.vallelia.dd.wmcamera.bean.EditWmBean
import com.vallelia.dd.wmcamera.databinding.ViewSticker2Binding
import com.vallelia.dd.wmcamera.orm.vo.WeatherVO
import com.vallelia.dd.wmcamera.widget.stickers.StickerView
import settings.AppSettings
import app.watermark.CountdownTimer
import app.watermark.WatermarkInit
import app.watermark.WeekFormatter

/**
 * Every constructor calls initViews, so binding is assigned before any refresh; refreshDisplay
 * reads binding and would throw if it ran first.
 */
open class CustomSticker2 : StickerView {
    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(
        context, attrs
    ) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        initViews(context)
    }

    /**
     * 此贴纸View的布局
     */
    lateinit var binding: ViewSticker2Binding

    /**
     * 当前的定位
     */
    var address: String? = resources.getString(R.string.address_location)
    /**
     * Uses the bean it is given as is, without reading AppSettings. A time of 0 means unset and
     * becomes the current time; any other value is shown unchanged.
     */
    final override fun bindData(weatherVO: WeatherVO?, stickerBean: EditWmBean, ) {
        var time = stickerBean.time
        if (time==0L){
            time = System.currentTimeMillis()
        }
        refreshDisplay(time, stickerBean.address, weatherVO)
    }

    final override fun requestLocationPermission() {
        //保存当前定位地址到贴纸配置
        super.requestLocationPermission()
        // The address stays equal to the placeholder resource until refreshDisplay has run, so
        // nothing is saved before a real location has been shown.
        if (address == resources.getString(R.string.address_location)) {
            return
        }
        // Settings are keyed by the runtime class name, so a subclass of this open class gets an
        // entry of its own.
        var stickerBean = AppSettings.getStickerBean(this.javaClass.name)
        if (stickerBean == null)
            stickerBean = EditWmBean()
        stickerBean.address = address
        AppSettings.setStickerBean(stickerBean, this.javaClass.name)
        // The address is saved either way; the editor opens only when location permission is
        // already granted.
        if (hasLocationPermission())
            WatermarkInit.openEditWatermark(context, this.javaClass)
    }

    fun initViews(context: Context) {
        // Attaching to this view (the third argument true) places the layout inside the sticker
        // itself.
        binding = ViewSticker2Binding.inflate(LayoutInflater.from(context), this, true)
        binding.tvAddress.text = resources.getString(R.string.address_location)
        binding.tvTime.text = TimeUtils.millis2String(System.currentTimeMillis(), "HH:mm")
        binding.tvDate.text = TimeUtils.millis2String(
            System.currentTimeMillis(),
            "yyyy-MM-dd"
        ) + " " + WeekFormatter.getWeekTime(System.currentTimeMillis())
    }

    fun refreshDisplay(millis: Long, address: String?, weatherVO: WeatherVO?) {
        // CountdownTimer.instance is one static object shared by every sticker class; creating it
        // under the class lock stops two threads from each making their own.
        synchronized(
            CountdownTimer::class.java
        ) {
            if (CountdownTimer.instance == null) {
                CountdownTimer.instance = CountdownTimer()
            }
        }
        // Each refresh restarts the shared timer with millis as its start and this view's tvTime
        // as the target, using the same HH:mm pattern as initViews.
        CountdownTimer.instance!!
            .start(millis, binding.tvTime, "HH:mm", false, false)
        binding.tvDate.text = TimeUtils.millis2String(millis, "yyyy-MM-dd") + " " + WeekFormatter.getWeekTime(millis)
        // The location-level setting is placed in front of the address; a Kotlin string template
        // renders a null address as the text null.
        binding.tvAddress.text = "${AppSettings.getShowLocationLevel()}$address"
        // Recorded after the UI update so that requestLocationPermission persists exactly what is
        // on screen.
        this.address = address
    }

    /**
     * Stored settings take priority over live data. With no stored bean, it shows the current time
     * and weatherVO.locationBO.aoiname. With a bean, a time of 0 becomes now and a null or empty
     * address falls back to aoiname. For example, a bean with time 0 and address "" shows the
     * current time and the area name.
     */
    override fun setData(weatherVO: WeatherVO) {
        val stickerBean = AppSettings.getStickerBean(this.javaClass.name)
        if (stickerBean == null){
            refreshDisplay(System.currentTimeMillis(), weatherVO.locationBO.aoiname,weatherVO)
        }else{
            var time = stickerBean.time
            if (time==0L){
                time = System.currentTimeMillis()
            }
            var address: String? = stickerBean.address
            if (TextUtils.isEmpty(address)){
                address = weatherVO.locationBO.aoiname
            }
            refreshDisplay(time, address ,weatherVO)
        }
    }
}
