package com.vallelia.dd.wmcamera.orm.weather;

/**
 * Result type of the daily-forecast endpoint; nothing reads it.
 */
public class ForecastWeatherBOGF {
}
