// Stand-in: AMap SDK search type named by the unreachable fragment app/cloud/WeatherSearchRequest; members as used.
package com.amap.api.services.weather;

public class WeatherSearchQuery {
    /**
     * This is always null here, unlike AMap, where it gives the query's city.
     */
    public String getCity() { return null; }
}
