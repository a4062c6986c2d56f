/*
 * Holds the current location and weather as mutable values for the whole process.
 */
package com.vallelia.dd.wmcamera

import com.vallelia.dd.wmcamera.orm.bo.location.LocationBO
import com.vallelia.dd.wmcamera.orm.vo.WeatherVO

object SharedData {
    var location : LocationBO = LocationBO()
    var weather : WeatherVO = WeatherVO()
}
