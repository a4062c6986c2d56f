// Stand-in: AMap SDK search type named by the unreachable fragment app/cloud/WeatherSearchRequest; members as used.
package com.amap.api.services.weather;

public class LocalDayWeatherForecast {
    private String date;
    private String week;
    private String dayWeather;
    private String nightWeather;
    private String dayTemp;
    private String nightTemp;
    private String dayWindDirection;
    private String nightWindDirection;
    private String dayWindPower;
    private String nightWindPower;

    /**
     * This stub has only setters, so nothing can read these values back, unlike AMap's class,
     * which has a getter for each field.
     */
    public void setDate(String date) { this.date = date; }
    public void setWeek(String week) { this.week = week; }
    public void setDayWeather(String dayWeather) { this.dayWeather = dayWeather; }
    public void setNightWeather(String nightWeather) { this.nightWeather = nightWeather; }
    public void setDayTemp(String dayTemp) { this.dayTemp = dayTemp; }
    public void setNightTemp(String nightTemp) { this.nightTemp = nightTemp; }
    public void setDayWindDirection(String dayWindDirection) { this.dayWindDirection = dayWindDirection; }
    public void setNightWindDirection(String nightWindDirection) { this.nightWindDirection = nightWindDirection; }
    public void setDayWindPower(String dayWindPower) { this.dayWindPower = dayWindPower; }
    public void setNightWindPower(String nightWindPower) { this.nightWindPower = nightWindPower; }
}
