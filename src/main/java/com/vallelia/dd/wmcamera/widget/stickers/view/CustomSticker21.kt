/*
 * Renders a sticker with a live HH:mm clock, a yyyy.MM.dd date followed by two spaces and the
 * weekday, and an address line, keeping the displayed address so it can be saved per class. After
 * the constructors build the layout with placeholders, bindData or setData pick a time and an
 * address and hand them to refreshDisplay. refreshDisplay updates the date, restarts the shared
 * CountdownTimer on tvTime and stores the address. requestLocationPermission writes that address
 * into the AppSettings entry for this class once it differs from the placeholder, then may open
 * the watermark editor.
 */
package com.vallelia.dd.wmcamera.widget.stickers.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import com.blankj.utilcode.util.TimeUtils
import com.vallelia.dd.wmcamera.R
import com.vallelia.dd.wmcamera.bean.EditWmBean
import com.vallelia.dd.wmcamera.databinding.ViewSticker21Binding
import com.vallelia.dd.wmcamera.orm.vo.WeatherVO
import com.vallelia.dd.wmcamera.widget.stickers.StickerView
import settings.AppSettings
import app.watermark.CountdownTimer
import app.watermark.WatermarkInit
import app.watermark.WeekFormatter

/**
 * initViews runs in all three constructors, which is what makes the lateinit binding usable by
 * refreshDisplay afterwards.
 */
open class CustomSticker21 : StickerView {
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
    lateinit var binding: ViewSticker21Binding

    /**
     * 当前的定位
     */
    var address: String? = resources.getString(R.string.address_location)
    /**
     * Ignores stored settings and takes time and address straight from the given bean; a time of 0
     * is replaced by the current time.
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
        // An unchanged placeholder means no location has been displayed yet, so there is nothing
        // to persist.
        if (address == resources.getString(R.string.address_location)) {
            return
        }
        // Keyed by this.javaClass.name, so subclasses keep separate stored beans; a missing bean
        // is replaced with a fresh EditWmBean before the address is set.
        var stickerBean = AppSettings.getStickerBean(this.javaClass.name)
        if (stickerBean == null)
            stickerBean = EditWmBean()
        stickerBean.address = address
        AppSettings.setStickerBean(stickerBean, this.javaClass.name)
        // Opening the editor depends on permission already being granted, but the save above
        // happens regardless.
        if (hasLocationPermission())
            WatermarkInit.openEditWatermark(context, this.javaClass)
    }

    fun initViews(context: Context) {
        binding = ViewSticker21Binding.inflate(LayoutInflater.from(context), this, true)
        binding.tvAddress.text = resources.getString(R.string.address_location)
        binding.tvTime.text = TimeUtils.millis2String(System.currentTimeMillis(), "HH:mm")
        // The placeholder date comes from the current time and the same pattern and spacing that
        // refreshDisplay uses.
        binding.tvDate.text =TimeUtils.millis2String(
            System.currentTimeMillis(),
            "yyyy.MM.dd"
        ) + "  " + WeekFormatter.getWeekTime()
    }

    fun refreshDisplay(millis: Long, address: String?) {
        // The date text is derived from millis, so a stored non-zero time shows that day rather
        // than today.
        binding.tvDate.text =TimeUtils.millis2String(
            millis,
            "yyyy.MM.dd"
        ) + "  " + WeekFormatter.getWeekTime(millis)
        // A single CountdownTimer is shared by all sticker classes; the lock on its class ensures
        // it is created only once.
        synchronized(
            CountdownTimer::class.java
        ) {
            if (CountdownTimer.instance == null) {
                CountdownTimer.instance = CountdownTimer()
            }
        }
        // Restarts the shared timer from millis, writing HH:mm into this view's tvTime.
        CountdownTimer.instance!!.start(millis, binding.tvTime, "HH:mm", false, false)
        // The location-level prefix comes first; a null address appears as the text null.
        binding.tvAddress.text = "${AppSettings.getShowLocationLevel()}$address"
        this.address = address
    }

    /**
     * With no bean saved for this class, it shows now and weatherVO.locationBO.aoiname. Otherwise,
     * time 0 becomes now and a null or empty stored address falls back to aoiname, while a
     * non-empty stored address is kept over the live one.
     */
    override fun setData(weatherVO: WeatherVO) {
        val stickerBean = AppSettings.getStickerBean(this.javaClass.name)
        if (stickerBean == null){
            refreshDisplay(System.currentTimeMillis(), weatherVO.locationBO.aoiname)
        }else{
            var time = stickerBean.time
            if (time==0L){
                time = System.currentTimeMillis()
            }
            var address: String? = stickerBean.address
            if (TextUtils.isEmpty(address)){
                address = weatherVO.locationBO.aoiname
            }
            refreshDisplay(time, address)
        }

    }

}
