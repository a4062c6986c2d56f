/*
 * Receives a location result and ignores a null one. Otherwise the sticker immediately gets a
 * WeatherVO holding only that location, and the view model is asked to fetch weather for it.
 */
package com.vallelia.dd.wmcamera.ui.fragment

import com.vallelia.dd.wmcamera.orm.bo.location.LocationBO
import com.vallelia.dd.wmcamera.orm.vo.WeatherVO

class WeatherLocationHandler(
    val fragment: TakePhotoFragment
) : Function1<LocationBO?, Unit> {
    override fun invoke(data: LocationBO?) {
        data?.let { it ->
            WeatherVO().also {
                it.setLocationBO(data)
            }.also {
                fragment.stickerView?.setData(it)
            }
            fragment.mAppViewModel.fetchWeather(data)
        }
    }
}
