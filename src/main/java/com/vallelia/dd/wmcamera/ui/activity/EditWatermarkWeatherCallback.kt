/*
 * Forwards a possibly null weather result to the activity's stickerView, doing nothing when that
 * view is null.
 */
package com.vallelia.dd.wmcamera.ui.activity

import com.vallelia.dd.wmcamera.orm.vo.WeatherVO

class EditWatermarkWeatherCallback(private val activity: EditWatermarkActivity) : Function1<WeatherVO?, Unit> {
    override fun invoke(weather: WeatherVO?) {
        activity.stickerView?.setData(weather)
    }
}
