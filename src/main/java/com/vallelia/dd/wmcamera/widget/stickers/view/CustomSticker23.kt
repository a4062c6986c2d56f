/*
 * Shows a sticker with a live HH:mm clock, a yyyy/MM/dd date with the weekday after two spaces,
 * and an address, and remembers the address per sticker class in AppSettings. After the
 * constructors inflate the layout, bindData (given bean) or setData (saved bean plus weather
 * fallback) decide the time and address. Both pass them to refreshDisplay. refreshDisplay writes
 * the date, restarts the shared CountdownTimer on tvTime and records the address.
 * requestLocationPermission relies on that recorded address and persists it only once it is no
 * longer the placeholder.
 */
package com.vallelia.dd.wmcamera.widget.stickers.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import com.blankj.utilcode.util.TimeUtils
import com.vallelia.dd.wmcamera.R
import com.vallelia.dd.wmcamera.bean.EditWmBean
import com.vallelia.dd.wmcamera.databinding.ViewSticker23Binding
import com.vallelia.dd.wmcamera.orm.vo.WeatherVO
import com.vallelia.dd.wmcamera.widget.stickers.StickerView
import settings.AppSettings
import app.watermark.CountdownTimer
import app.watermark.WatermarkInit
import app.watermark.WeekFormatter

/**
 * initViews is called by each constructor; refreshDisplay assumes binding exists, so it must not
 * run before construction finishes.
 */
open class CustomSticker23 : StickerView {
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
    lateinit var binding: ViewSticker23Binding

    /**
     * 当前的定位
     */
    var address: String? = resources.getString(R.string.address_location)
    /**
     * Does not consult AppSettings; the given bean's time, with 0 meaning now, and its address go
     * straight to the display.
     */
    final override fun bindData(weatherVO: WeatherVO?, stickerBean: EditWmBean, ) {
        var time = stickerBean.time
        if (time==0L){
            time = System.currentTimeMillis()
        }
        refreshDisplay(time, stickerBean.address)
    }

    final override fun requestLocationPermission() {
        //保存当前定位地址到贴纸配置
        super.requestLocationPermission()
        // Equality with the placeholder resource signals that no location has been displayed yet,
        // so nothing is written.
        if (address == resources.getString(R.string.address_location)) {
            return
        }
        // Beans are stored per runtime class name; a missing one is created fresh before the
        // address is copied into it.
        var stickerBean = AppSettings.getStickerBean(this.javaClass.name)
        if (stickerBean == null)
            stickerBean = EditWmBean()
        stickerBean.address = address
        AppSettings.setStickerBean(stickerBean, this.javaClass.name)
        // Permission gates only the editor launch; saving has already happened at this point.
        if (hasLocationPermission())
            WatermarkInit.openEditWatermark(context, this.javaClass)
    }

    fun initViews(context: Context) {
        binding = ViewSticker23Binding.inflate(LayoutInflater.from(context), this, true)
        binding.tvAddress.text = resources.getString(R.string.address_location)
        binding.tvTime.text = TimeUtils.millis2String(System.currentTimeMillis(), "HH:mm")
        binding.tvDate.text =
            TimeUtils.millis2String(
                System.currentTimeMillis(),
                "yyyy/MM/dd"
            ) + "  " + WeekFormatter.getWeekTime()
    }

    fun refreshDisplay(millis: Long, address: String?) {
        // Uses millis for the date so that a saved non-zero time shows its own day.
        binding.tvDate.text =TimeUtils.millis2String(
            millis,
            "yyyy/MM/dd"
        ) + "  " + WeekFormatter.getWeekTime(millis)
        // The timer is one static object shared by all sticker classes; creating it inside the
        // lock avoids duplicate instances.
        synchronized(
            CountdownTimer::class.java
        ) {
            if (CountdownTimer.instance == null) {
                CountdownTimer.instance = CountdownTimer()
            }
        }
        // Restarts the shared timer from millis with this view's tvTime as target and HH:mm as the
        // pattern.
        CountdownTimer.instance!!.start(millis, binding.tvTime, "HH:mm", false, false)
        // The location-level prefix precedes the address; a null address shows up as the text
        // null.
        binding.tvAddress.text = "${AppSettings.getShowLocationLevel()}$address"
        this.address = address
    }

    /**
     * With no saved bean, it shows the current time and weatherVO.locationBO.aoiname.
     */
    override fun setData(weatherVO: WeatherVO) {
        val stickerBean = AppSettings.getStickerBean(this.javaClass.name)
        if (stickerBean == null){
            refreshDisplay(System.currentTimeMillis(), weatherVO.locationBO.aoiname)
        }else{

            val address = stickerBean.address
            // Starts empty, becomes aoiname when the saved address is null or empty, and is
            // replaced by a non-empty saved address. So saved "" with aoiname A shows A.
            var shownAddress: String? = ""
            if (TextUtils.isEmpty(address)){
                shownAddress = weatherVO.locationBO.aoiname
            }
            // Resolves to now when the saved time is 0 and to the saved time otherwise, so exactly
            // one of the two assignments below takes effect.
            var shownTime : Long = 0
            if (stickerBean.time==0L){
                shownTime = System.currentTimeMillis()
            }
            if (!TextUtils.isEmpty(address)){
                shownAddress = address!!
            }
            if (stickerBean.time!=0L){
                shownTime = stickerBean.time
            }
            refreshDisplay(shownTime, shownAddress)
        }

    }

}
