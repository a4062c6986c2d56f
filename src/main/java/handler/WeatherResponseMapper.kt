/*
 * Works as a flatMap step: it turns the area lookup into a current-conditions request and converts
 * the first reading into a WeatherVO tied to the fixed LocationBO. A missing area key or reading
 * ends the stream with an error instead of a value.
 */
package handler

import com.blankj.utilcode.util.CacheDiskUtils
import com.blankj.utilcode.util.GsonUtils
import com.vallelia.dd.wmcamera.orm.bo.location.LocationBO
import com.vallelia.dd.wmcamera.orm.vo.WeatherVO
import com.vallelia.dd.wmcamera.orm.weather.CityBO
import com.vallelia.dd.wmcamera.ui.viewmodel.WeatherViewModel

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Takes the area found for the location, asks the service for that area's current conditions
 * and turns them into a WeatherVO for the location, cached on disk for the next start.
 */
class WeatherResponseMapper(private val vm: WeatherViewModel, private val bo: LocationBO) :
    Function<CityBO, ObservableSource<WeatherVO>> {

    override fun apply(city: CityBO): ObservableSource<WeatherVO> {
        // Only the first area entry is used. An absent data list, an empty one or a null key all
        // give the error observable below, without calling the service.
        val key = city.data?.firstOrNull()?.key
            ?: return Observable.error(IllegalStateException("未获取到地区编码"))
        return vm.service.currentConditions(mapOf("locationKey" to key))
            .map { current ->
                val data = current.data?.firstOrNull()
                    ?: throw IllegalStateException("未获取到天气信息")
                val vo = WeatherVO()
                vo.weatherText = data.weatherText
                vo.temperature = data.temperature.metric.value
                vo.windDirection = data.wind.direction.localized
                vo.relativeHumidity = data.relativeHumidity
                vo.locationBO = bo
                // The same key WeatherCacheSource reads.
                CacheDiskUtils.getInstance().put(KEY_DISK_CACHE_WEATHER, GsonUtils.toJson(vo))
                vo
            }
    }

    companion object {
        private const val KEY_DISK_CACHE_WEATHER = "key_disk_cache_weather"
    }
}
