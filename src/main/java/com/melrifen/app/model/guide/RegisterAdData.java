/*
 * Holds the fields of one ad record through plain getters and setters, with times and counts kept
 * as numbers and identifiers and addresses kept as strings. No method checks or relates the
 * values, so any ordering of startTime and endTime, or any range for showTime and showInterval, is
 * left to whoever sets or reads them.
 */
package com.melrifen.app.model.guide;

import java.io.Serializable;

public class RegisterAdData implements Serializable {

    /**
     * Numeric fields default to 0 when absent from the data, and String fields default to null.
     */
    private int adType;
    private long startTime;
    private String id;
    private String img;
    private String link;
    private int showTime;
    private long endTime;
    private long showInterval;
    private String number;

    /**
     * type is a String while adType is an int; they are separate fields with separate accessors
     * and are never compared here.
     */
    private String type;

    private String positionId;

    public int getAdType() {
        return adType;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getLink() {
        return link;
    }

    public String getNumber() {
        return number;
    }

    public String getPositionId() {
        return positionId;
    }

    public long getShowInterval() {
        return showInterval;
    }

    public int getShowTime() {
        return showTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getType() {
        return type;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public void setShowInterval(long showInterval) {
        this.showInterval = showInterval;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setType(String type) {
        this.type = type;
    }
}
