/*
 * Plain data holder for one feedback entry: text content, numeric id, a list of image URLs, a
 * LocalMaterial media object, device model and system version strings, a server video id and a
 * type string. Each field has one getter and one setter, none of which validates, defaults or
 * converts its value.
 */
package com.melrifen.app.model.feedback;

import com.melrifen.app.model.material.LocalMaterial;

import java.util.ArrayList;

public class AdviseData {

    private String content;
    private int id;
    /**
     * The list is held by reference. setImageUrl stores the caller's list and getImageUrl returns
     * that same object, so a change made through either side shows up here.
     */
    private ArrayList<String> imageUrl;
    /**
     * Stays null until setMediaInfo is called, because nothing here gives it a default.
     */
    private LocalMaterial mediaInfo;
    private String mobileType;
    private String serverVideoId;
    private String sysVersion;
    private String type;
    public String getContent() {
        return content;
    }
    public int getId() {
        return id;
    }
    public ArrayList<String> getImageUrl() {
        return imageUrl;
    }
    public LocalMaterial getMediaInfo() {
        return mediaInfo;
    }
    public String getMobileType() {
        return mobileType;
    }
    public String getServerVideoId() {
        return serverVideoId;
    }
    public String getSysVersion() {
        return sysVersion;
    }
    public String getType() {
        return type;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setImageUrl(ArrayList<String> imageUrl) {
        this.imageUrl = imageUrl;
    }
    public void setMediaInfo(LocalMaterial mediaInfo) {
        this.mediaInfo = mediaInfo;
    }
    public void setMobileType(String mobileType) {
        this.mobileType = mobileType;
    }
    public void setServerVideoId(String serverVideoId) {
        this.serverVideoId = serverVideoId;
    }
    public void setSysVersion(String sysVersion) {
        this.sysVersion = sysVersion;
    }
    public void setType(String type) {
        this.type = type;
    }
}
