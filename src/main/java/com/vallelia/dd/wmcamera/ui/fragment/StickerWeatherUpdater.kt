/*
 * Passes a weather value, possibly null, to the fragment's current sticker view, if one exists.
 */
package com.vallelia.dd.wmcamera.ui.fragment

import com.vallelia.dd.wmcamera.orm.vo.WeatherVO

class StickerWeatherUpdater(
    val fragment: TakePhotoFragment
) : Function1<WeatherVO?, Unit> {
    override fun invoke(weather: WeatherVO?) {
        fragment.stickerView?.setData(weather)
    }
}
