/*
 * Renders a sticker whose single time line shows date and time (yyyy.MM.dd  HH:mm) through a
 * running timer, above an address line with a fixed prefix, and remembers the address for each
 * sticker class. The constructors inflate the layout with placeholders. bindData or setData
 * resolve a time and an address and call refreshDisplay. refreshDisplay restarts the shared
 * CountdownTimer with the combined pattern and records the address. requestLocationPermission
 * saves that address into AppSettings once it differs from the placeholder, and opens the editor
 * if permission is granted.
 */
package com.vallelia.dd.wmcamera.widget.stickers.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import com.blankj.utilcode.util.TimeUtils
import com.vallelia.dd.wmcamera.R
import com.vallelia.dd.wmcamera.bean.EditWmBean
import com.vallelia.dd.wmcamera.databinding.ViewSticker26Binding
import com.vallelia.dd.wmcamera.orm.vo.WeatherVO
import com.vallelia.dd.wmcamera.widget.stickers.StickerView
import settings.AppSettings
import app.watermark.CountdownTimer
import app.watermark.WatermarkInit

/**
 * All constructors call initViews; binding must exist before refreshDisplay touches it.
 */
open class CustomSticker26 : StickerView {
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
    lateinit var binding: ViewSticker26Binding

    /**
     * 当前的定位
     */
    var address: String? = resources.getString(R.string.address_location)
    /**
     * Uses the given bean directly; a time of 0 becomes the current time.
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
        // Returns while the field still holds the placeholder, because no real address has been
        // shown yet.
        if (address == resources.getString(R.string.address_location)) {
            return
        }
        // Beans are stored under the runtime class name; a missing one is created before the
        // address is set.
        var stickerBean = AppSettings.getStickerBean(this.javaClass.name)
        if (stickerBean == null)
            stickerBean = EditWmBean()
        stickerBean.address = address
        AppSettings.setStickerBean(stickerBean, this.javaClass.name)
        // Saving happens regardless of permission; only the editor launch is conditional.
        if (hasLocationPermission())
            WatermarkInit.openEditWatermark(context, this.javaClass)
    }

    fun initViews(context: Context) {
        binding = ViewSticker26Binding.inflate(LayoutInflater.from(context), this, true)
        // The same fixed prefix is used again in refreshDisplay, so the placeholder and the live
        // text line up.
        binding.tvAddress.text = "\u5b9a\u4f4d\uff1a" + resources.getString(R.string.address_location)
        // The date and time share tvTime, with two spaces between them, the same pattern passed to
        // the timer later.
        binding.tvTime.text = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy.MM.dd  HH:mm")

    }

    fun refreshDisplay(millis: Long, address: String?) {

        // A single static timer is shared by all sticker classes; it is created under its class
        // lock so only one instance exists.
        synchronized(
            CountdownTimer::class.java
        ) {
            if (CountdownTimer.instance == null) {
                CountdownTimer.instance = CountdownTimer()
            }
        }
        // There is no separate date view here, so the timer receives the full date-and-time
        // pattern and updates both parts.
        CountdownTimer.instance!!.start(millis, binding.tvTime, "yyyy.MM.dd  HH:mm", false, false)
        // The fixed prefix comes first, then the location-level setting, then the address; a null
        // address renders as the text null.
        binding.tvAddress.text = "\u5b9a\u4f4d\uff1a${AppSettings.getShowLocationLevel()}$address"
        this.address = address
    }

    /**
     * Without a saved bean, it shows now and weatherVO.locationBO.aoiname.
     */
    override fun setData(weatherVO: WeatherVO) {
        val stickerBean = AppSettings.getStickerBean(this.javaClass.name)
        if (stickerBean == null){
            refreshDisplay(System.currentTimeMillis(), weatherVO.locationBO.aoiname)
        }else{

            val address = stickerBean.address
            // A non-empty saved address wins; otherwise aoiname is shown. For example, saved ""
            // with aoiname A shows A.
            var shownAddress: String? = ""
            if (TextUtils.isEmpty(address)){
                shownAddress = weatherVO.locationBO.aoiname
            }
            // Resolves to now for a saved time of 0, else the saved time, so 0 is never displayed.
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
