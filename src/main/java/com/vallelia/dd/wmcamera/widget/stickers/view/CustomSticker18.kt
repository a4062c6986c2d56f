/*
 * Shows a watermark sticker with a date, a clock with seconds and a place line. initViews inflates
 * the layout and fills placeholders. setData reads this class's saved bean and, through
 * refreshExample and updateWithSavedAddress, picks a time and an address for updateContent;
 * bindData calls updateContent directly. updateContent sets the date, starts the shared
 * CountdownTimer on tvTime, writes the address and stores it. requestLocationPermission saves that
 * stored address into the bean before opening the edit screen. The only WeatherVO field read is
 * the aoiname, used as the fallback address.
 */
package com.vallelia.dd.wmcamera.widget.stickers.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import com.blankj.utilcode.util.TimeUtils
import com.vallelia.dd.wmcamera.R
import com.vallelia.dd.wmcamera.bean.EditWmBean
import com.vallelia.dd.wmcamera.databinding.ViewSticker18Binding
import com.vallelia.dd.wmcamera.orm.vo.WeatherVO
import com.vallelia.dd.wmcamera.widget.stickers.StickerView
import settings.AppSettings
import app.watermark.CountdownTimer
import app.watermark.WatermarkInit

/**
 * 日期时间和地点
 */
open class CustomSticker18 : StickerView {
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

    lateinit var binding: ViewSticker18Binding
    /**
     * Starts as the error text; requestLocationPermission skips saving until this holds a
     * different value.
     */
    var address: String? = resources.getString(R.string.location_error_msg)
    final override fun requestLocationPermission() {
        super.requestLocationPermission()
        // While the error text is still held, no bean is created or saved.
        if (address == resources.getString(R.string.location_error_msg)) {
            return
        }
        var stickerBean = AppSettings.getStickerBean(javaClass.name)
        if (stickerBean == null) {
            stickerBean = EditWmBean()
        }
        // Only the address of an existing saved bean is overwritten; its time stays as it was.
        stickerBean.address = address
        AppSettings.setStickerBean(stickerBean, javaClass.name)
        // The bean is already saved at this point; the check only governs opening the edit screen.
        if (StickerView.hasLocationPermission()) {
            WatermarkInit.openEditWatermark(context, javaClass)
        }
    }

    final override fun bindData(bean: WeatherVO, data: EditWmBean) {
        // A saved 0 time means the clock runs from now; the address is passed as saved, even when
        // null.
        updateContent(if (data.time == 0L) System.currentTimeMillis() else data.time, data.address)
    }

    fun initViews(context: Context) {
        binding = ViewSticker18Binding.inflate(LayoutInflater.from(context), this, true)
        binding.tvAddress.text = resources.getString(R.string.location_error_msg)
        binding.tvDate.text = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy.MM.dd")
        binding.tvTime.text = TimeUtils.millis2String(System.currentTimeMillis(), "HH:mm:ss")



    }

    fun updateContent(time: Long, address: String?) {
        // The date is written once from the given time, while the timer keeps the time view
        // running.
        binding.tvDate.text = TimeUtils.millis2String(time, "yyyy.MM.dd")
        // Creation is locked on the class so that concurrent callers share one timer instance.
        synchronized(CountdownTimer::class.java) {
            if (CountdownTimer.instance == null) {
                CountdownTimer.instance = CountdownTimer()
            }
        }
        CountdownTimer.instance!!.start(
            time, binding.tvTime, "HH:mm:ss",
            isNeedUseCountDown = false,
            isFilterCountry = false
        )
        // The location level text is joined straight to the address; a null address prints as
        // "null".
        binding.tvAddress.text = "${AppSettings.getShowLocationLevel()}$address"
        // Kept so requestLocationPermission saves the address currently on screen.
        this.address = address
    }

    override fun setData(bean: WeatherVO) {
        val data = AppSettings.getStickerBean(javaClass.name)
        // With no saved bean, the current time and the location's aoiname are shown.
        if (data == null) {
            updateContent(
                System.currentTimeMillis(),
                bean.locationBO.aoiname
            )
        } else {
            refreshExample(data, bean)
        }
    }

    private fun refreshExample(data: EditWmBean, bean: WeatherVO) {
        // A saved 0 shows the live clock from now; any other value starts from that moment.
        val writeTime: Long = if (data.time == 0L) {
            System.currentTimeMillis()
        } else {
            data.time
        }
        // Null becomes empty so the check below treats both alike.
        val savedAddress = data.address ?: ""
        updateWithSavedAddress(writeTime, savedAddress, bean)
    }


    private fun updateWithSavedAddress(writeTime: Long, savedAddress: String, bean: WeatherVO) {
        // An empty saved address falls back to the location's aoiname.
        if (TextUtils.isEmpty(savedAddress)) {
            updateContent(writeTime, bean.locationBO.aoiname)
        } else {
            updateContent(writeTime, savedAddress)
        }
    }
}
