/*
 * Shows a sticker whose date (yyyy/MM/dd), live HH:mm clock, weekday and address each sit in their
 * own text view, and remembers the address per sticker class. The constructors inflate the layout
 * with current-time placeholders. bindData or setData then resolve a time and an address and call
 * refreshDisplay. refreshDisplay fills the date and weekday from that time, restarts the shared
 * CountdownTimer on tvTime and records the address. requestLocationPermission persists that
 * recorded address to AppSettings once it is no longer the placeholder, and opens the editor if
 * permission is granted.
 */
package com.vallelia.dd.wmcamera.widget.stickers.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import com.blankj.utilcode.util.TimeUtils
import com.vallelia.dd.wmcamera.R
import com.vallelia.dd.wmcamera.bean.EditWmBean
import com.vallelia.dd.wmcamera.databinding.ViewSticker24Binding
import com.vallelia.dd.wmcamera.orm.vo.WeatherVO
import com.vallelia.dd.wmcamera.widget.stickers.StickerView
import settings.AppSettings
import app.watermark.CountdownTimer
import app.watermark.WatermarkInit
import app.watermark.WeekFormatter

/**
 * All constructors call initViews, which is the only place binding is assigned.
 */
open class CustomSticker24 : StickerView {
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
    lateinit var binding: ViewSticker24Binding

    /**
     * 当前的定位
     */
    var address: String? = resources.getString(R.string.address_location)
    /**
     * Relies only on the given bean; time 0 is swapped for the current time before display.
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
        // Returns early while the field still holds the placeholder, meaning no real location has
        // been displayed.
        if (address == resources.getString(R.string.address_location)) {
            return
        }
        // One bean per runtime class name; if none is stored yet, a new one is created to carry
        // the address.
        var stickerBean = AppSettings.getStickerBean(this.javaClass.name)
        if (stickerBean == null)
            stickerBean = EditWmBean()
        stickerBean.address = address
        AppSettings.setStickerBean(stickerBean, this.javaClass.name)
        // The save above does not depend on permission; only the editor launch does.
        if (hasLocationPermission())
            WatermarkInit.openEditWatermark(context, this.javaClass)
    }

    fun initViews(context: Context) {
        binding = ViewSticker24Binding.inflate(LayoutInflater.from(context), this, true)
        binding.tvAddress.text = resources.getString(R.string.address_location)
        binding.tvDate.text =
            TimeUtils.millis2String(
                System.currentTimeMillis(),
                "yyyy/MM/dd"
            )
        binding.tvTime.text = TimeUtils.millis2String(System.currentTimeMillis(), "HH:mm")
        // The weekday has its own view here instead of being appended to the date.
        binding.tvWeek.text = WeekFormatter.getWeekTime()
    }

    fun refreshDisplay(millis: Long, address: String?) {
        // Derives the date from millis, so a saved time shows that day, not today.
        binding.tvDate.text =TimeUtils.millis2String(
            millis,
            "yyyy/MM/dd"
        )
        // The shared static timer is created once under its class lock, because every sticker
        // class uses the same instance.
        synchronized(
            CountdownTimer::class.java
        ) {
            if (CountdownTimer.instance == null) {
                CountdownTimer.instance = CountdownTimer()
            }
        }
        // Restarts the shared timer from millis and points it at this view's tvTime with HH:mm.
        CountdownTimer.instance!!.start(millis, binding.tvTime, "HH:mm", false, false)
        // The weekday is computed from the same millis, so date and weekday stay consistent for a
        // saved time.
        binding.tvWeek.text = WeekFormatter.getWeekTime(millis)
        // The location-level prefix comes before the address; null renders as the text null.
        binding.tvAddress.text = "${AppSettings.getShowLocationLevel()}$address"
        this.address = address
    }

    /**
     * Without a saved bean, it uses now and weatherVO.locationBO.aoiname.
     */
    override fun setData(weatherVO: WeatherVO) {
        val stickerBean = AppSettings.getStickerBean(this.javaClass.name)
        if (stickerBean == null){
            refreshDisplay(System.currentTimeMillis(), weatherVO.locationBO.aoiname)
        }else{

            val address = stickerBean.address
            // Resolves to a non-empty saved address, else aoiname; for example, saved "" with
            // aoiname A shows A.
            var shownAddress: String? = ""
            if (TextUtils.isEmpty(address)){
                shownAddress = weatherVO.locationBO.aoiname
            }
            // Ends as now when the saved time is 0, else the saved time, so 0 is never passed on.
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
