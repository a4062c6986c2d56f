/*
 * Sticker showing a running hour-minute clock, a date with its weekday and an address with the
 * location-level prefix. setData and bindData both end in updateContent, which points the shared
 * CountdownTimer at tvTime, writes tvDate once and stores the address. requestLocationPermission
 * saves that address under the class name and opens the editor when permission is held.
 */
package com.vallelia.dd.wmcamera.widget.stickers.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import com.blankj.utilcode.util.TimeUtils
import com.vallelia.dd.wmcamera.R
import com.vallelia.dd.wmcamera.bean.EditWmBean
import com.vallelia.dd.wmcamera.databinding.ViewSticker9Binding
import com.vallelia.dd.wmcamera.orm.vo.WeatherVO
import com.vallelia.dd.wmcamera.widget.stickers.StickerView
import settings.AppSettings
import app.watermark.CountdownTimer
import app.watermark.WatermarkInit
import app.watermark.WeekFormatter

/**
 * 9.水印模板：时间、日期、地址
 */
open class CustomSticker9 : StickerView {
    /**
     * Assigned by initViews, which every constructor calls.
     */
    lateinit var binding: ViewSticker9Binding
    @JvmField
    var address : String?

    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(
        context, attributeSet
    ) {
        initViews(context)
    }

    @SuppressLint("SetTextI18n")
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context, attributeSet, defStyleAttr
    ) {
        initViews(context)
    }

    /**
     * Runs after the super constructor and before each constructor body, so address is set before
     * initViews. address has no initializer, so this block is what assigns it.
     */
    init {
        address = resources.getString(R.string.text_unknown)
    }

    final override fun requestLocationPermission() {
        // Unlike CustomSticker8, this writes back only the address; the saved time and other texts
        // keep their values.
        super.requestLocationPermission()
        // The placeholder means no address has arrived. Nothing is saved and the editor is not
        // opened.
        if (address == resources.getString(R.string.text_unknown)) {
            return
        }
        // Reuses the saved bean so its other fields survive. The key is the runtime class name,
        // one entry per class.
        val sticker: EditWmBean = AppSettings.getStickerBean(javaClass.name) ?: EditWmBean()
        sticker.setAddress(address)
        AppSettings.setStickerBean(sticker, javaClass.name)
        // The bean is saved even without permission; only the editor launch depends on it.
        if (hasLocationPermission()) WatermarkInit.openEditWatermark(context, javaClass)
    }

    /**
     * A saved time of 0 means unset and uses the current time. An empty saved address falls back
     * to the located area name.
     */
    override fun setData(vo: WeatherVO) {
        // Read by runtime class name, so each subclass of this open class has its own saved bean.
        val stickerBean = AppSettings.getStickerBean(javaClass.name)
        if (stickerBean == null) {
            updateContent(
                System.currentTimeMillis(),
                vo.locationBO.aoiname,
               vo
            )
        } else {
            updateContent(
                if (stickerBean.time == 0L) System.currentTimeMillis() else stickerBean.time,
                if (TextUtils.isEmpty(stickerBean.address)) vo.locationBO.aoiname else stickerBean.address,
                vo
            )
        }
    }

    /**
     * Uses the saved address as given, with no area-name fallback.
     */
    final override fun bindData(weatherVO: WeatherVO, sticker: EditWmBean) {
        updateContent(
            if (sticker.time == 0L) System.currentTimeMillis() else sticker.time,
            sticker.address, weatherVO
        )
    }

    // initialization
     fun initViews(context: Context?) {
         // attachToRoot true adds the inflated layout as a child of this sticker.
         binding = ViewSticker9Binding.inflate(LayoutInflater.from(context), this, true)
        binding.tvAddress.text = resources.getString(R.string.text_unknown)
         // Shows the current time without ticking until updateContent starts the clock.
         binding.tvTime.text = TimeUtils.millis2String(System.currentTimeMillis(), "HH:mm")
         // Same format as in updateContent, but computed from the current time rather than from a
         // saved one.
         binding.tvDate.text = String.format(
             "%s %s",
             TimeUtils.millis2String(
                 System.currentTimeMillis(),
                 "yyyy-MM-dd"
             ),
             WeekFormatter.getWeekTime(System.currentTimeMillis())
         )
    }

    // refresh content
    fun updateContent(timeMillis: Long, address: String?, weatherVO: WeatherVO) {
        // The timer instance is shared by all stickers and created lazily under a lock on its
        // class.
        synchronized(CountdownTimer::class.java) {
            if (CountdownTimer.instance == null) CountdownTimer.instance = CountdownTimer()
        }
        // The clock runs on from timeMillis, e.g. a saved 09:00 reads 09:05 five minutes after the
        // call. tvDate below does not tick, so it keeps timeMillis's date and weekday even after
        // the clock passes midnight.
        CountdownTimer.instance!!.start(timeMillis, binding.tvTime, "HH:mm", false, false)
         // Date, a space, then the weekday text.
         binding.tvDate.text = String.format(
             "%s %s",
             TimeUtils.millis2String(
                 timeMillis,
                 "yyyy-MM-dd"
             ),
             WeekFormatter.getWeekTime(timeMillis)
         )
         binding.tvAddress.text = AppSettings.getShowLocationLevel() + address
        // Stored after the views update. requestLocationPermission compares it against the
        // placeholder.
        this.address = address
    }


}
