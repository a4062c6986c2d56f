/*
 * Plain holder passed to the stickers' setData and bindData; of it, the stickers shown here read
 * only the location's area name.
 */
package com.vallelia.dd.wmcamera.orm.vo;

import com.vallelia.dd.wmcamera.orm.bo.location.LocationBO;

/**
 * Current weather for a location, as shown on the stickers.
 */
public class WeatherVO {
    /**
     * Null until set, and setData dereferences it, so it must be set before a WeatherVO reaches a
     * sticker.
     */
    private LocationBO locationBO;
    private String weatherText;
    /**
     * The primitive fields default to 0, so an unfilled object reads as 0 degrees and 0 humidity.
     */
    private double temperature;
    private String windDirection;
    private int relativeHumidity;

    public LocationBO getLocationBO() {
        return locationBO;
    }

    public void setLocationBO(LocationBO locationBO) {
        this.locationBO = locationBO;
    }

    public String getWeatherText() {
        return weatherText;
    }

    public void setWeatherText(String weatherText) {
        this.weatherText = weatherText;
    }

    public double getTemperature() {
        return temperature;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    public String getWindDirection() {
        return windDirection;
    }

    public void setWindDirection(String windDirection) {
        this.windDirection = windDirection;
    }

    public int getRelativeHumidity() {
        return relativeHumidity;
    }

    public void setRelativeHumidity(int relativeHumidity) {
        this.relativeHumidity = relativeHumidity;
    }
}
