/*
 * Shows a watermark with a running date-and-time clock, an address and a phone number. The address
 * and the phone text are saved through AppSettings under the runtime class name. initViews sets a
 * default phone, the current time and the unknown address. setData and bindData choose the time,
 * address and phone, and updateContent writes them and records the address.
 * requestLocationPermission persists the address and the displayed phone, but only once the
 * address is no longer the unknown text.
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
import com.vallelia.dd.wmcamera.databinding.ViewSticker7Binding
import com.vallelia.dd.wmcamera.orm.vo.WeatherVO
import com.vallelia.dd.wmcamera.widget.stickers.StickerView
import settings.AppSettings
import app.watermark.CountdownTimer
import app.watermark.WatermarkInit

/**
 * 7.水印模板：时间、地址、电话
 */
open class CustomSticker7 : StickerView {
    lateinit var binding: ViewSticker7Binding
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
     * This block runs before initViews in every constructor, so address begins as the unknown
     * text.
     */
    init {
        address = resources.getString(R.string.text_unknown)
    }

    final override fun requestLocationPermission() {
        super.requestLocationPermission()
        // While the address is still unknown, the stored bean stays untouched.
        if (address == resources.getString(R.string.text_unknown)) {
            return
        }
        val sticker: EditWmBean = AppSettings.getStickerBean(javaClass.name) ?: EditWmBean()
        sticker.setAddress(address)
        // The phone number is stored in the bean's custom field, read from tvPhone as currently
        // displayed.
        sticker.setCustom( binding.tvPhone.text.toString())
        AppSettings.setStickerBean(sticker, javaClass.name)
        // The bean is saved regardless of permission. The edit screen opens only when permission
        // is held.
        if (hasLocationPermission()) WatermarkInit.openEditWatermark(context, javaClass)
    }

    override fun setData(vo: WeatherVO) {
        val stickerBean = AppSettings.getStickerBean(javaClass.name)
        // With no saved bean, the current time, the location's aoiname and the same default phone
        // number that initViews shows are used.
        if (stickerBean == null) {
            updateContent(
                System.currentTimeMillis(),
                vo.locationBO.aoiname,
                "18888888888",vo
            )
        } else {
            // A saved time of 0 becomes now, and an empty saved address becomes aoiname. The saved
            // custom text is shown as the phone number.
            updateContent(
                if (stickerBean.time == 0L) System.currentTimeMillis() else stickerBean.time,
                if (TextUtils.isEmpty(stickerBean.address)) vo.locationBO.aoiname else stickerBean.address,
                stickerBean.custom,
                vo
            )
        }
    }

    /**
     * The bean's address and custom text are shown directly. Only a zero time is replaced.
     */
    final override fun bindData(weatherVO: WeatherVO, sticker: EditWmBean) {
        updateContent(
            if (sticker.time == 0L) System.currentTimeMillis() else sticker.time,
            sticker.address, sticker.custom, weatherVO
        )
    }

    // initialization
     fun initViews(context: Context?) {
         binding = ViewSticker7Binding.inflate(LayoutInflater.from(context), this, true)
        binding.tvPhone.text = "18888888888"
         binding.tvTime.text = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy.MM.dd HH:mm")
         binding.tvAddress.setText(R.string.text_unknown)
    }

    // refresh content
    fun updateContent(
        timeMillis: Long,
        address: String?,
        phone: String?,
        weatherVO: WeatherVO
    ) {
        synchronized(CountdownTimer::class.java) {
            if (CountdownTimer.instance == null) CountdownTimer.instance = CountdownTimer()
        }
        // The shared timer drives tvTime with a pattern that includes the date, matching the
        // initial text from initViews.
        CountdownTimer.instance!!.start(timeMillis, binding.tvTime, "yyyy.MM.dd HH:mm", false, false)
         binding.tvAddress.text = AppSettings.getShowLocationLevel() + address
        binding.tvPhone.text = phone
        // The address is recorded so a later requestLocationPermission call can tell that a real
        // address is shown.
        this.address = address
    }


}
