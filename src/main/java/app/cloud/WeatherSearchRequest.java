/*
 * Builds the query string for a weather search and turns its JSON response into AMap weather
 * objects. The type field picks the mode in both steps: 0 is the forecast (extensions=all,
 * "forecasts" array), and any other value is live weather (extensions=base, "lives" array).
 * parseResponse stores what it builds in result and returns it. JSON errors are logged and
 * rethrown as AMapException.
 */
package app.cloud;

import android.content.Context;
import android.os.Parcelable;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.weather.LocalDayWeatherForecast;
import com.amap.api.services.weather.LocalWeatherForecast;
import com.amap.api.services.weather.LocalWeatherLive;
import com.amap.api.services.weather.WeatherSearchQuery;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WeatherSearchRequest extends BaseRequest {
   public final int type;
   /**
    * Starts as an empty object and is replaced by each parse. It becomes null when the response
    * lacks the expected top-level key.
    */
   public Parcelable result;

   public WeatherSearchRequest(Context context, WeatherSearchQuery query, int type) {
      super(context, query, 2);
      this.type = type;
      this.result = new LocalWeatherLive();
      // Type 1 requests live weather, any other type requests the forecast
      if (type != 1) {
         this.result = new LocalWeatherForecast();
      }
   }

   @Override
   public final Object parseResponse(String response) throws AMapException {
      // Stays null when the response has no "forecasts" or "lives" key, and that null is both
      // stored and returned.
      Parcelable parsed = null;
      switch (this.type) {
         case 0:
            try {
               JSONObject json = new JSONObject(response);
               if (json.has("forecasts")) {
                  LocalWeatherForecast forecast = new LocalWeatherForecast();
                  parsed = forecast;
                  // Unlike optJSONArray in the live branch, getJSONArray throws when "forecasts"
                  // is not an array. The catch below turns that into an AMapException.
                  JSONArray forecasts = json.getJSONArray("forecasts");
                  // Only the first forecast entry is read. An empty array still returns a non-null
                  // forecast with no fields set.
                  if (forecasts != null && forecasts.length() > 0) {
                     JSONObject forecastJson = forecasts.optJSONObject(0);
                     if (forecastJson != null) {
                        forecast.setCity(ParseUtil.getString("city", forecastJson));
                        forecast.setAdCode(ParseUtil.getString("adcode", forecastJson));
                        forecast.setProvince(ParseUtil.getString("province", forecastJson));
                        forecast.setReportTime(ParseUtil.getString("reporttime", forecastJson));
                        // If "casts" is missing, the day list is never set. If it is present but
                        // empty, an empty list is set.
                        if (forecastJson.has("casts")) {
                           ArrayList<LocalDayWeatherForecast> dayForecasts = new ArrayList<>();
                           JSONArray casts = forecastJson.optJSONArray("casts");
                           if (casts != null && casts.length() > 0) {
                              // Entries that are not objects are skipped. The others keep their
                              // array order in the list.
                              for(int index = 0; index < casts.length(); ++index) {
                                 LocalDayWeatherForecast dayForecast = new LocalDayWeatherForecast();
                                 JSONObject cast = casts.optJSONObject(index);
                                 if (cast != null) {
                                    dayForecast.setDate(ParseUtil.getString("date", cast));
                                    dayForecast.setWeek(ParseUtil.getString("week", cast));
                                    dayForecast.setDayWeather(ParseUtil.getString("dayweather", cast));
                                    dayForecast.setNightWeather(ParseUtil.getString("nightweather", cast));
                                    dayForecast.setDayTemp(ParseUtil.getString("daytemp", cast));
                                    dayForecast.setNightTemp(ParseUtil.getString("nighttemp", cast));
                                    dayForecast.setDayWindDirection(ParseUtil.getString("daywind", cast));
                                    dayForecast.setNightWindDirection(ParseUtil.getString("nightwind", cast));
                                    dayForecast.setDayWindPower(ParseUtil.getString("daypower", cast));
                                    dayForecast.setNightWindPower(ParseUtil.getString("nightpower", cast));
                                    dayForecasts.add(dayForecast);
                                 }
                              }

                              forecast.setWeatherForecast(dayForecasts);
                           } else {
                              forecast.setWeatherForecast(dayForecasts);
                           }
                        }
                     }
                  }
               }
               // Without this break, the forecast case would fall through into live parsing and
               // overwrite the result.
               break;
            } catch (JSONException e) {
               Logger.logException("JSONHelper", "WeatherForecastResult", e);
               // Malformed JSON of any kind is logged first and then becomes the same
               // protocol-error AMapException.
               throw new AMapException("协议解析错误 - ProtocolException");
            }
         default:
            try {
               JSONObject json = new JSONObject(response);
               if (json.has("lives")) {
                  LocalWeatherLive live = new LocalWeatherLive();
                  parsed = live;
                  // optJSONArray yields null for a missing or non-array "lives" value. That leaves
                  // an empty live object instead of an error.
                  JSONArray lives = json.optJSONArray("lives");
                  if (lives != null && lives.length() > 0) {
                     JSONObject liveJson = lives.optJSONObject(0);
                     if (liveJson != null) {
                        live.setAdCode(ParseUtil.getString("adcode", liveJson));
                        live.setProvince(ParseUtil.getString("province", liveJson));
                        live.setCity(ParseUtil.getString("city", liveJson));
                        live.setWeather(ParseUtil.getString("weather", liveJson));
                        live.setTemperature(ParseUtil.getString("temperature", liveJson));
                        live.setWindDirection(ParseUtil.getString("winddirection", liveJson));
                        live.setWindPower(ParseUtil.getString("windpower", liveJson));
                        live.setHumidity(ParseUtil.getString("humidity", liveJson));
                        live.setReportTime(ParseUtil.getString("reporttime", liveJson));
                     }
                  }
               }
            } catch (JSONException e) {
               Logger.logException("JSONHelper", "WeatherForecastResult", e);
               throw new AMapException("协议解析错误 - ProtocolException");
            }
      }

      // Overwritten even with null, so a response without data clears any earlier result.
      this.result = parsed;
      return parsed;
   }

   @Override
   public final String buildQueryString() {
      switch (this.type) {
         case 0:
            // For type 0 the result reads output=json&city=<encoded
            // city>&extensions=all&key=<key>.
            StringBuffer forecastQuery = new StringBuffer("output=json");
            String forecastCity = ((WeatherSearchQuery)this.query).getCity();
            // A city that ParseUtil.isEmpty rejects leaves out the city parameter entirely instead
            // of sending it blank.
            if (!ParseUtil.isEmpty(forecastCity)) {
               forecastCity = UrlEncoder.encode(forecastCity);
               forecastQuery.append("&city=");
               forecastQuery.append(forecastCity);
            }

            forecastQuery.append("&extensions=all");
            // The key comes from AppIdentity for this context and is always the last parameter.
            forecastQuery.append("&key=" + AppIdentity.getKey(this.context));
            return forecastQuery.toString();
         default:
            StringBuffer liveQuery = new StringBuffer("output=json");
            String liveCity = ((WeatherSearchQuery)this.query).getCity();
            if (!ParseUtil.isEmpty(liveCity)) {
               liveCity = UrlEncoder.encode(liveCity);
               liveQuery.append("&city=");
               liveQuery.append(liveCity);
            }

            // extensions=base asks only for the live conditions. The forecast query uses
            // extensions=all.
            liveQuery.append("&extensions=base");
            liveQuery.append("&key=" + AppIdentity.getKey(this.context));
            return liveQuery.toString();
      }
   }
}
