/*
 * Gson fills the fields by reflection and maps the JSON keys Key and LocalizedName; data stays
 * null when the response has no data field.
 */
package com.vallelia.dd.wmcamera.orm.weather;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Parsed form of the area-code response: the areas found for the posted place.
 */
public class CityBO {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        @SerializedName("Key")
        private String key;
        @SerializedName("LocalizedName")
        private String localizedName;

        public String getKey() {
            return key;
        }

        public String getLocalizedName() {
            return localizedName;
        }
    }
}
