/*
 * Shows a watermark sticker with a running time line, longitude, latitude and a place name. Each
 * constructor calls initViews, which inflates the layout and fills placeholder text. Later,
 * setData or bindData picks a time and an address and hands them to updateContent. updateContent
 * starts the shared CountdownTimer on the time view and records the address on screen.
 * requestLocationPermission later saves that address into the sticker bean kept in settings under
 * this class's runtime name, then opens the edit screen.
 */
package com.vallelia.dd.wmcamera.widget.stickers.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import com.blankj.utilcode.util.TimeUtils
import com.vallelia.dd.wmcamera.R
import com.vallelia.dd.wmcamera.bean.EditWmBean
import com.vallelia.dd.wmcamera.databinding.ViewSticker14Binding
import com.vallelia.dd.wmcamera.orm.vo.WeatherVO
import com.vallelia.dd.wmcamera.widget.stickers.StickerView
import settings.AppSettings
import app.watermark.CountdownTimer
import app.watermark.WatermarkInit

/**
 * 时间、经纬度和地点（时间自动更新）
 */
open class CustomSticker14 : StickerView {
    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews(context)
    }

    /**
     * Assigned in initViews, which each constructor calls after the property initializers have
     * run, so it is set before setData or bindData can touch it.
     */
    lateinit var binding: ViewSticker14Binding
    /**
     * Starts as the location error text; requestLocationPermission compares against the same
     * string to tell whether a real address has been shown yet.
     */
    var address: String? = resources.getString(R.string.location_error_msg)

    final override fun requestLocationPermission() {
        super.requestLocationPermission()
        // While the address still equals the error text, nothing is read or written, so the
        // placeholder never reaches the saved bean.
        if (address == resources.getString(R.string.location_error_msg)) {
            return
        }
        // A missing bean is replaced by a fresh EditWmBean so the address can still be stored.
        var stickerBean = AppSettings.getStickerBean(javaClass.name)
        if (stickerBean == null) {
            stickerBean = EditWmBean()
        }
        stickerBean.address = address
        AppSettings.setStickerBean(stickerBean, javaClass.name)
        // The address is saved whether or not this check passes; only opening the edit screen
        // depends on it.
        if (StickerView.hasLocationPermission()) {
            WatermarkInit.openEditWatermark(context, javaClass)
        }
    }

    final override fun bindData(bean: WeatherVO, data: EditWmBean) {
        // A saved time of 0 means no fixed time, so the clock starts from now; the saved address
        // is passed as is, even when null.
        updateContent(if (data.time == 0L) System.currentTimeMillis() else data.time, data.address, bean)
    }

    fun initViews(context: Context) {
        binding = ViewSticker14Binding.inflate(LayoutInflater.from(context), this, true)
        // Placeholder values shown until real data arrives: coordinates read as zeros and the
        // place as the error text.
        binding.tvTime.text =
            "时间    ${TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm")}"
        binding.tvLng.text = "经度    00.0000"
        binding.tvLat.text = "纬度    00.0000"
        binding.tvAddress.text = "地点    ${resources.getString(R.string.location_error_msg)}"
    }

    fun updateContent(time: Long, address: String?, bean: WeatherVO) {
        // The null check and creation run under a lock on the class, so concurrent callers end up
        // sharing one timer instance.
        synchronized(CountdownTimer::class.java) {
            if (CountdownTimer.instance == null) {
                CountdownTimer.instance = CountdownTimer()
            }
        }
        // Called again on every updateContent, each time with the latest start time, view and
        // pattern.
        CountdownTimer.instance!!.start(
            time, binding.tvTime, "yyyy-MM-dd HH:mm",
            isNeedUseCountDown = false,
            isFilterCountry = false
        )
        binding.tvLng.text = "经度    ${bean.locationBO.lon}"
        binding.tvLat.text = "纬度    ${bean.locationBO.lat}"
        // The location level text from settings is joined to the address with no separator; a null
        // address prints as "null".
        binding.tvAddress.text = "地点    ${AppSettings.getShowLocationLevel()}${address}"
        // Kept so requestLocationPermission saves what is actually on screen.
        this.address = address
    }



    /**
     * With no saved bean, the current time and the location's aoiname are shown; otherwise the
     * saved values go through refreshExample.
     */
    override fun setData(bean: WeatherVO) {
        val data = AppSettings.getStickerBean(javaClass.name)
        if (data == null) {
            updateContent(
                System.currentTimeMillis(),
                bean.locationBO.aoiname,
                bean
            )
        } else {
            refreshExample(data, bean)
        }
    }

    private fun refreshExample(data: EditWmBean, bean: WeatherVO) {
        // Same 0-means-now rule as bindData: a saved 0 shows the live clock from now, while any
        // other value starts from that moment.
        val writeTime: Long = if (data.time == 0L) {
            System.currentTimeMillis()
        } else {
            data.time
        }
        // A null saved address becomes empty, so updateWithSavedAddress handles null and empty as
        // one case.
        val savedAddress = data.address ?: ""
        updateWithSavedAddress(writeTime, savedAddress, bean)
    }


    private fun updateWithSavedAddress(writeTime: Long, savedAddress: String, bean: WeatherVO) {
        // An empty saved address falls back to the location's aoiname; a non-empty one is shown
        // instead.
        if (TextUtils.isEmpty(savedAddress)) {
            updateContent(writeTime, bean.locationBO.aoiname, bean)
        } else {
            updateContent(writeTime, savedAddress, bean)
        }
    }

}
