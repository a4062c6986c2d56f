/*
 * Forwards each weather result to the current sticker; when no sticker is shown, the result is
 * dropped.
 */
package com.vallelia.dd.wmcamera.ui.activity

import com.vallelia.dd.wmcamera.orm.vo.WeatherVO

class WeatherObserver(private val activity: PictureEditActivity): Function1<WeatherVO, Unit> {
    override fun invoke(weather: WeatherVO) {
        activity.stickerView?.setData(weather)
    }
}
