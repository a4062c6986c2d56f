// Stand-in: AMap SDK search type named by the unreachable fragment app/cloud/WeatherSearchRequest; members as used.
package com.amap.api.services.weather;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalWeatherLive implements Parcelable {
    private String adCode;
    private String province;
    private String city;
    private String weather;
    private String temperature;
    private String windDirection;
    private String windPower;
    private String humidity;
    private String reportTime;

    /**
     * This stub has only setters, so nothing can read these values back, unlike AMap's class,
     * which has a getter for each field.
     */
    public void setAdCode(String adCode) { this.adCode = adCode; }
    public void setProvince(String province) { this.province = province; }
    public void setCity(String city) { this.city = city; }
    public void setWeather(String weather) { this.weather = weather; }
    public void setTemperature(String temperature) { this.temperature = temperature; }
    public void setWindDirection(String windDirection) { this.windDirection = windDirection; }
    public void setWindPower(String windPower) { this.windPower = windPower; }
    public void setHumidity(String humidity) { this.humidity = humidity; }
    public void setReportTime(String reportTime) { this.reportTime = reportTime; }

    @Override public int describeContents() { return 0; }
    @Override public void writeToParcel(Parcel dest, int flags) { }
}
