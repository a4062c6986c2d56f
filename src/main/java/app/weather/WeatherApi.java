package app.weather;

import b3.d_2;
import b3.e_2;
import b3.o_2;

import com.vallelia.dd.wmcamera.orm.weather.CityBO;
import com.vallelia.dd.wmcamera.orm.weather.CurrentWeatherBOGF;
import com.vallelia.dd.wmcamera.orm.weather.ForecastWeatherBOGF;

import java.util.Map;

import u1.i_2;

/**
 * All three endpoints take the same string-map parameters. They differ only in path under
 * /GFWeatherService and in result type.
 */
public interface WeatherApi {
    @o_2("/GFWeatherService/CurrentConditions")
    @e_2
    i_2<CurrentWeatherBOGF> currentConditions(@d_2 Map<String, String> params);

    @o_2("/GFWeatherService/ForecastsDaily")
    @e_2
    i_2<ForecastWeatherBOGF> forecastsDaily(@d_2 Map<String, String> params);

    @o_2("/GFWeatherService/QueryAreaCode")
    @e_2
    i_2<CityBO> queryAreaCode(@d_2 Map<String, String> params);
}
