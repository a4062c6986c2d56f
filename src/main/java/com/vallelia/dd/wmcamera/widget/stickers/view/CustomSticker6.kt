/*
 * Draws a watermark with a title, a running date-and-time clock, an address and the longitude and
 * latitude from WeatherVO. The title and address are kept in AppSettings under the runtime class
 * name. initViews shows the current date and time with the weekday, the unknown address and zero
 * coordinates. setData and bindData then call updateContent, which starts the clock, writes the
 * address, the coordinates and the title, and stores the address. requestLocationPermission saves
 * the title and address once that address differs from the unknown text.
 */
package com.vallelia.dd.wmcamera.widget.stickers.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import com.blankj.utilcode.util.TimeUtils
import com.vallelia.dd.wmcamera.R
import com.vallelia.dd.wmcamera.bean.EditWmBean
import com.vallelia.dd.wmcamera.databinding.ViewSticker6Binding
import com.vallelia.dd.wmcamera.orm.vo.WeatherVO
import com.vallelia.dd.wmcamera.widget.stickers.StickerView
import settings.AppSettings
import app.watermark.CountdownTimer
import app.watermark.WatermarkInit
import app.watermark.WeekFormatter

/**
 * DES:坐标; 自定义标题
 */
open class CustomSticker6 : StickerView {
    lateinit var binding: ViewSticker6Binding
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

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context, attributeSet, defStyleAttr
    ) {
        initViews(context)
    }

    /**
     * This runs before the constructor bodies, so the unknown text is the address until
     * updateContent changes it.
     */
    init {
        address = resources.getString(R.string.text_unknown)
    }

    final override fun requestLocationPermission() {
        super.requestLocationPermission()
        // This skips saving while no real address has been applied.
        if (address == resources.getString(R.string.text_unknown)) {
            return
        }
        val sticker: EditWmBean = AppSettings.getStickerBean(javaClass.name) ?: EditWmBean()
        // The title is taken from tvTitle as displayed. updateContent is the code that sets it.
        sticker.setTitle(binding.tvTitle.text.toString())
        sticker.setAddress(address)
        AppSettings.setStickerBean(sticker, javaClass.name)
        // The bean is stored first. Only opening the edit screen depends on location permission.
        if (hasLocationPermission()) WatermarkInit.openEditWatermark(context, javaClass)
    }

    override fun setData(vo: WeatherVO) {
        val stickerBean = AppSettings.getStickerBean(javaClass.name)
        // With nothing saved, the current time, the location's aoiname and a default custom title
        // are used.
        if (stickerBean == null) {
            updateContent(
                System.currentTimeMillis(),
                vo.locationBO.aoiname,
                "自定义内容",vo
            )
        } else {
            // A zero saved time becomes now, an empty saved address becomes aoiname, and the saved
            // title is shown as is.
            updateContent(
                if (stickerBean.time == 0L) System.currentTimeMillis() else stickerBean.time,
                if (TextUtils.isEmpty(stickerBean.address)) vo.locationBO.aoiname else stickerBean.address,
                stickerBean.title,
                vo
            )
        }
    }

    /**
     * Values are taken straight from the bean. Only a zero time is replaced by the current time.
     */
    final override fun bindData(vo: WeatherVO, sticker: EditWmBean) {
        updateContent(
            if (sticker.time == 0L) System.currentTimeMillis() else sticker.time,
            sticker.address, sticker.title, vo
        )
    }

    // initialization
     fun initViews(context: Context?) {
         binding = ViewSticker6Binding.inflate(LayoutInflater.from(context), this, true)
        // The initial text places the weekday on a second line under the date and time.
        binding.tvTime.text =
             TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm") + "\n" + WeekFormatter.getWeekTime()
        binding.tvAddress.setText(R.string.text_unknown)
        binding.tvCoordinate.text = "经度：00\n纬度：00"
    }

    // refresh content
    fun updateContent(
        timeMillis: Long,
        address: String?,
        title: String?,
        vo: WeatherVO
    ) {
        synchronized(CountdownTimer::class.java) {
            if (CountdownTimer.instance == null) CountdownTimer.instance = CountdownTimer()
        }
        // Unlike the other stickers, the timer pattern here includes the date and both flags are
        // true. The clock text therefore follows this pattern rather than the two-line text set in
        // initViews.
        CountdownTimer.instance!!.start(timeMillis, binding.tvTime, "yyyy-MM-dd HH:mm", true, true)
         binding.tvAddress.text = AppSettings.getShowLocationLevel() + address
        // The coordinates are concatenated as provided by locationBO, with longitude and latitude
        // on separate lines.
        binding.tvCoordinate.text = "经度：" + vo.locationBO.lon + "\n纬度：" + vo.locationBO.lat
        binding.tvTitle.text = title
        // The stored address is what requestLocationPermission compares against the unknown text.
        this.address = address
    }


}
