/*
 * Shows a watermark sticker with a date, a clock with seconds, a place and a user remark.
 * initViews inflates the layout with placeholders. setData (through refreshExample and
 * updateWithSavedAddress) or bindData picks the time, address and remark and hands them to
 * updateContent. updateContent sets the date, starts the shared CountdownTimer on tvTime, and
 * writes the address and remark. requestLocationPermission saves both the stored address and the
 * remark text read back from tvRemark into this class's sticker bean, then opens the edit screen
 * when permission is granted.
 */
package com.vallelia.dd.wmcamera.widget.stickers.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import com.blankj.utilcode.util.TimeUtils
import com.vallelia.dd.wmcamera.R
import com.vallelia.dd.wmcamera.bean.EditWmBean
import com.vallelia.dd.wmcamera.databinding.ViewSticker17Binding
import com.vallelia.dd.wmcamera.orm.vo.WeatherVO
import com.vallelia.dd.wmcamera.widget.stickers.StickerView
import settings.AppSettings
import app.watermark.CountdownTimer
import app.watermark.WatermarkInit

/**
 * 日期时间、地点和备注
 */
open class CustomSticker17 : StickerView {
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

    lateinit var binding: ViewSticker17Binding
    /**
     * Starts as the error text, which requestLocationPermission treats as no real address yet.
     */
    var address: String? = resources.getString(R.string.location_error_msg)
    final override fun requestLocationPermission() {
        super.requestLocationPermission()
        // Returns before anything is saved while the error text is still held, so the remark is
        // not stored either.
        if (address == resources.getString(R.string.location_error_msg)) {
            return
        }
        var stickerBean = AppSettings.getStickerBean(javaClass.name)
        if (stickerBean == null) {
            stickerBean = EditWmBean()
        }
        stickerBean.address = address
        // The remark is read back from the view, so whatever updateContent last wrote there,
        // including the prompt set by setData, is what gets saved.
        stickerBean.custom = binding.tvRemark.text.toString()
        AppSettings.setStickerBean(stickerBean, javaClass.name)
        // Saving happens regardless; this check only decides whether the edit screen opens.
        if (StickerView.hasLocationPermission()) {
            WatermarkInit.openEditWatermark(context, javaClass)
        }
    }

    final override fun bindData(bean: WeatherVO, data: EditWmBean) {
        // Address and remark are passed straight from the bean, including null; a saved 0 time
        // means the clock starts from now.
        updateContent(if (data.time == 0L) System.currentTimeMillis() else data.time, data.address, data.custom)
    }

    fun initViews(context: Context) {
        binding = ViewSticker17Binding.inflate(LayoutInflater.from(context), this, true)
        // tvRemark is not set here, so it keeps whatever the layout gives it until updateContent
        // runs.
        binding.tvAddress.text = resources.getString(R.string.location_error_msg)
        binding.tvDate.text = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy.MM.dd")
        binding.tvTime.text = TimeUtils.millis2String(System.currentTimeMillis(), "HH:mm:ss")



    }

    fun updateContent(time: Long, address: String?, remark: String?) {
        binding.tvDate.text = TimeUtils.millis2String(time, "yyyy.MM.dd")
        synchronized(CountdownTimer::class.java) {
            if (CountdownTimer.instance == null) {
                CountdownTimer.instance = CountdownTimer()
            }
        }
        // The timer is started again on each update with the latest time and the seconds pattern.
        CountdownTimer.instance!!.start(
            time, binding.tvTime, "HH:mm:ss",
            isNeedUseCountDown = false,
            isFilterCountry = false
        )
        // The location level text is joined directly to the address; a null address prints as
        // "null".
        binding.tvAddress.text = "${AppSettings.getShowLocationLevel()}$address"
        // A null remark leaves the view with empty text.
        binding.tvRemark.text = remark
        this.address = address
    }

    override fun setData(bean: WeatherVO) {
        val data = AppSettings.getStickerBean(javaClass.name)
        // With no saved bean, a fixed prompt string stands in for the remark.
        if (data == null) {
            updateContent(
                System.currentTimeMillis(),
                bean.locationBO.aoiname,
                "请输入备注"
            )
        } else {
            refreshExample(data, bean)
        }
    }

    private fun refreshExample(data: EditWmBean, bean: WeatherVO) {
        // A saved 0 shows the clock from now; any other value starts from that stored moment.
        val writeTime: Long = if (data.time == 0L) {
            System.currentTimeMillis()
        } else {
            data.time
        }
        val savedAddress = data.address ?: ""
        updateWithSavedAddress(writeTime, savedAddress, data, bean)
    }


    private fun updateWithSavedAddress(writeTime: Long, savedAddress: String, data: EditWmBean, bean: WeatherVO) {
        // The remark always comes from the saved bean; only the address falls back to the
        // location's aoiname when it is empty.
        if (TextUtils.isEmpty(savedAddress)) {
            updateContent(writeTime, bean.locationBO.aoiname, data.custom)
        } else {
            updateContent(writeTime, savedAddress, data.custom)
        }
    }
}
