/*
 * Displays a sticker with separate views for a yyyy/MM/dd date, a live HH:mm clock, the weekday
 * and an address, and saves the chosen address per sticker class. The constructors inflate the
 * layout with placeholder values taken from the current time. bindData (given bean) or setData
 * (saved bean with a weather fallback) pick a time and an address for refreshDisplay.
 * refreshDisplay updates the date and weekday, restarts the shared CountdownTimer on tvTime and
 * stores the address. requestLocationPermission later writes that stored address into AppSettings
 * unless it is still the placeholder.
 */
package com.vallelia.dd.wmcamera.widget.stickers.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import com.blankj.utilcode.util.TimeUtils
import com.vallelia.dd.wmcamera.R
import com.vallelia.dd.wmcamera.bean.EditWmBean
import com.vallelia.dd.wmcamera.databinding.ViewSticker25Binding
import com.vallelia.dd.wmcamera.orm.vo.WeatherVO
import com.vallelia.dd.wmcamera.widget.stickers.StickerView
import settings.AppSettings
import app.watermark.CountdownTimer
import app.watermark.WatermarkInit
import app.watermark.WeekFormatter

/**
 * Each constructor runs initViews, so binding is ready before any data arrives.
 */
open class CustomSticker25 : StickerView {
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
    lateinit var binding: ViewSticker25Binding

    /**
     * 当前的定位
     */
    var address: String? = resources.getString(R.string.address_location)
    /**
     * Skips AppSettings and uses the given bean; a time of 0 stands for unset and becomes now.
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
        // A placeholder value means refreshDisplay has not yet shown a real address, so nothing is
        // persisted.
        if (address == resources.getString(R.string.address_location)) {
            return
        }
        // Saved beans are keyed by the runtime class name, so subclasses do not overwrite each
        // other; a missing bean is created.
        var stickerBean = AppSettings.getStickerBean(this.javaClass.name)
        if (stickerBean == null)
            stickerBean = EditWmBean()
        stickerBean.address = address
        AppSettings.setStickerBean(stickerBean, this.javaClass.name)
        // Only the editor launch needs permission; the address was already saved above.
        if (hasLocationPermission())
            WatermarkInit.openEditWatermark(context, this.javaClass)
    }

    fun initViews(context: Context) {
        binding = ViewSticker25Binding.inflate(LayoutInflater.from(context), this, true)
        binding.tvAddress.text = resources.getString(R.string.address_location)
        binding.tvDate.text =
            TimeUtils.millis2String(
                System.currentTimeMillis(),
                "yyyy/MM/dd"
            )
        binding.tvTime.text = TimeUtils.millis2String(System.currentTimeMillis(), "HH:mm")
        // Placeholder weekday for the current day, shown in its own view.
        binding.tvWeek.text = WeekFormatter.getWeekTime()
    }

    fun refreshDisplay(millis: Long, address: String?) {
        // The date is taken from millis, so a saved time keeps its own day.
        binding.tvDate.text =TimeUtils.millis2String(
            millis,
            "yyyy/MM/dd"
        )
        // The process-wide timer shared by all sticker classes is created lazily and only once,
        // under its class lock.
        synchronized(
            CountdownTimer::class.java
        ) {
            if (CountdownTimer.instance == null) {
                CountdownTimer.instance = CountdownTimer()
            }
        }
        // Restarts the shared timer from millis, writing HH:mm into this view's tvTime.
        CountdownTimer.instance!!.start(millis, binding.tvTime, "HH:mm", false, false)
        // Computing the weekday from the same millis keeps it in step with the date.
        binding.tvWeek.text = WeekFormatter.getWeekTime(millis)
        // The location-level prefix goes first; a null address becomes the text null.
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

            val address = stickerBean.address
            // Ends as the saved address when it is non-empty, otherwise aoiname; for example, null
            // saved with aoiname A gives A.
            var shownAddress: String? = ""
            if (TextUtils.isEmpty(address)){
                shownAddress = weatherVO.locationBO.aoiname
            }
            // Becomes now when the saved time is 0 and the saved time otherwise, so refreshDisplay
            // never receives 0.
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
