/*
 * Draws a sticker with a live HH:mm clock, a yyyy/MM/dd date followed by two spaces and the
 * weekday, and an address line, and keeps per-class address settings in AppSettings. The
 * constructors inflate the layout with placeholder text. bindData uses a bean handed in, while
 * setData reads the saved bean and fills gaps from weatherVO; both end in refreshDisplay.
 * refreshDisplay sets the date, restarts the shared CountdownTimer on tvTime and records the
 * address. requestLocationPermission then saves that recorded address unless it is still the
 * placeholder.
 */
package com.vallelia.dd.wmcamera.widget.stickers.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import com.blankj.utilcode.util.TimeUtils
import com.vallelia.dd.wmcamera.R
import com.vallelia.dd.wmcamera.bean.EditWmBean
import com.vallelia.dd.wmcamera.databinding.ViewSticker22Binding
import com.vallelia.dd.wmcamera.orm.vo.WeatherVO
import com.vallelia.dd.wmcamera.widget.stickers.StickerView
import settings.AppSettings
import app.watermark.CountdownTimer
import app.watermark.WatermarkInit
import app.watermark.WeekFormatter

/**
 * Every constructor runs initViews, so binding is set before bindData, setData or refreshDisplay
 * can use it.
 */
open class CustomSticker22 : StickerView {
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
    lateinit var binding: ViewSticker22Binding

    /**
     * 当前的定位
     */
    var address: String? = resources.getString(R.string.address_location)
    /**
     * Takes the given bean directly; a time of 0 stands for unset and becomes the current time.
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
        // The field still holds the placeholder until refreshDisplay stores a real address, so the
        // method returns without saving in that case.
        if (address == resources.getString(R.string.address_location)) {
            return
        }
        // The AppSettings entry is keyed by the runtime class name; when none exists, a new
        // EditWmBean is created and then filled.
        var stickerBean = AppSettings.getStickerBean(this.javaClass.name)
        if (stickerBean == null)
            stickerBean = EditWmBean()
        stickerBean.address = address
        AppSettings.setStickerBean(stickerBean, this.javaClass.name)
        // The editor only opens if permission is already held; the address has been saved before
        // this check.
        if (hasLocationPermission())
            WatermarkInit.openEditWatermark(context, this.javaClass)
    }

    fun initViews(context: Context) {
        binding = ViewSticker22Binding.inflate(LayoutInflater.from(context), this, true)
        binding.tvAddress.text = resources.getString(R.string.address_location)
        binding.tvTime.text = TimeUtils.millis2String(System.currentTimeMillis(), "HH:mm")
        binding.tvDate.text =
            TimeUtils.millis2String(
                System.currentTimeMillis(),
                "yyyy/MM/dd"
            ) + "  " + WeekFormatter.getWeekTime()
    }

    fun refreshDisplay(millis: Long, address: String?) {
        // Formats the date from millis rather than the clock, so a saved shot time keeps its own
        // day.
        binding.tvDate.text =TimeUtils.millis2String(
            millis,
            "yyyy/MM/dd"
        ) + "  " + WeekFormatter.getWeekTime(millis)
        // CountdownTimer.instance is a static singleton shared across sticker classes, created
        // lazily under the class lock.
        synchronized(
            CountdownTimer::class.java
        ) {
            if (CountdownTimer.instance == null) {
                CountdownTimer.instance = CountdownTimer()
            }
        }
        // Starts the shared timer from millis, writing HH:mm into this view's tvTime.
        CountdownTimer.instance!!.start(millis, binding.tvTime, "HH:mm", false, false)
        // The location-level setting prefixes the address; a null address is rendered as the text
        // null by the template.
        binding.tvAddress.text = "${AppSettings.getShowLocationLevel()}$address"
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
            val time = stickerBean.time
            val address = stickerBean.address
            // The two-pass assignment resolves to the saved address when it is non-empty,
            // otherwise aoiname. For example, saved "" with aoiname A gives A, and saved B gives
            // B.
            var shownAddress: String? = ""
            if (TextUtils.isEmpty(address)){
                shownAddress = weatherVO.locationBO.aoiname
            }
            // shownTime starts at 0, becomes now when the saved time is 0, and otherwise takes the
            // saved time. A saved value of 0 therefore never reaches refreshDisplay.
            var shownTime : Long = 0
            if (time==0L){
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
