/*
 * Plain holder for one fix. The string parts start empty rather than null and the coordinates
 * start at 0.0, so a fresh object reads as an unnamed place at 0,0.
 */
package com.vallelia.dd.wmcamera.orm.bo.location;

import java.util.ArrayList;
import java.util.List;

/**
 * One location fix: its address parts, coordinates and the nearby places found for it.
 */
public class LocationBO {
    private String province = "";
    private String city = "";
    private String district = "";
    private String street = "";
    /**
     * The stickers show this area name when no address was saved.
     */
    private String aoiname = "";
    private double lat;
    private double lon;
    /**
     * Starts as an empty mutable list. setPoiList stores the given list itself, so later changes
     * by the caller show here, and a null replaces the default.
     */
    private List<PoiBean> poiList = new ArrayList<>();

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getAoiname() {
        return aoiname;
    }

    public void setAoiname(String aoiname) {
        this.aoiname = aoiname;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public List<PoiBean> getPoiList() {
        return poiList;
    }

    public void setPoiList(List<PoiBean> poiList) {
        this.poiList = poiList;
    }

    /**
     * A nearby place; isSelect marks the one picked in the location list.
     */
    public static class PoiBean {
        /**
         * Null after the no-argument constructor until set.
         */
        private String title;
        private String snippet;
        /**
         * False by default; only the three-argument constructor or setSelect changes it.
         */
        private boolean isSelect;

        public PoiBean() {
        }

        public PoiBean(String title, String snippet, boolean isSelect) {
            this.title = title;
            this.snippet = snippet;
            this.isSelect = isSelect;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSnippet() {
            return snippet;
        }

        public void setSnippet(String snippet) {
            this.snippet = snippet;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }
    }
}
