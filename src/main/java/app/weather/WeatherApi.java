/*
 * Retrofit declaration of three form-encoded POST calls to a weather service. Each call takes its
 * form fields as a string map and returns an RxJava Observable of the parsed response body.
 */
package app.weather;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.vallelia.dd.wmcamera.orm.weather.CityBO;
import com.vallelia.dd.wmcamera.orm.weather.CurrentWeatherBO;
import com.vallelia.dd.wmcamera.orm.weather.ForecastWeatherBOGF;

import java.util.Map;

import io.reactivex.rxjava3.core.Observable;

public interface WeatherApi {
    /**
     * Each map entry becomes one form field, and the leading slash makes the path absolute against
     * the base URL's host.
     */
    @POST("/GFWeatherService/CurrentConditions")
    @FormUrlEncoded
    Observable<CurrentWeatherBO> currentConditions(@FieldMap Map<String, String> params);

    @POST("/GFWeatherService/ForecastsDaily")
    @FormUrlEncoded
    Observable<ForecastWeatherBOGF> forecastsDaily(@FieldMap Map<String, String> params);

    @POST("/GFWeatherService/QueryAreaCode")
    @FormUrlEncoded
    Observable<CityBO> queryAreaCode(@FieldMap Map<String, String> params);
}
