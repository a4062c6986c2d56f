/*
 * Plain serializable holder that AppSettings keeps per sticker class name. Stickers read it in
 * setData and bindData, and write address, plus custom in CustomSticker8, back before opening the
 * editor.
 */
package com.vallelia.dd.wmcamera.bean;

import java.io.Serializable;

/**
 * The editable content of one sticker, stored per sticker class. A time of 0 means "now"; texts start empty.
 */
public class EditWmBean implements Serializable {
    /**
     * Any non-zero value becomes the start that CountdownTimer advances from.
     */
    private long time;
    /**
     * Setters accept null; the stickers' setData uses TextUtils.isEmpty, which treats null and
     * empty alike, before falling back to the area name.
     */
    private String address = "";
    private String title = "";
    private String workContent = "";
    private String meetingContent = "";
    private String personnel = "";
    /**
     * CustomSticker8 keeps its free content text here.
     */
    private String custom = "";
    private String weather = "";
    private String temperature = "";
    private String wind = "";

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWorkContent() {
        return workContent;
    }

    public void setWorkContent(String workContent) {
        this.workContent = workContent;
    }

    public String getMeetingContent() {
        return meetingContent;
    }

    public void setMeetingContent(String meetingContent) {
        this.meetingContent = meetingContent;
    }

    public String getPersonnel() {
        return personnel;
    }

    public void setPersonnel(String personnel) {
        this.personnel = personnel;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getWind() {
        return wind;
    }

    public void setWind(String wind) {
        this.wind = wind;
    }
}
