// Stand-in: AMap SDK search type named by the unreachable fragment app/cloud/WeatherSearchRequest; members as used.
package com.amap.api.services.weather;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class LocalWeatherForecast implements Parcelable {
    private String city;
    private String adCode;
    private String province;
    private String reportTime;
    private List<LocalDayWeatherForecast> weatherForecast;

    /**
     * This stub has only setters, unlike AMap's class, which has getters; writeToParcel writes
     * nothing here.
     */
    public void setCity(String city) { this.city = city; }
    public void setAdCode(String adCode) { this.adCode = adCode; }
    public void setProvince(String province) { this.province = province; }
    public void setReportTime(String reportTime) { this.reportTime = reportTime; }
    public void setWeatherForecast(List<LocalDayWeatherForecast> weatherForecast) { this.weatherForecast = weatherForecast; }

    @Override public int describeContents() { return 0; }
    @Override public void writeToParcel(Parcel dest, int flags) { }
}
