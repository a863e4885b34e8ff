/*
 * Getter and setter bean for a short video record: title, aliyunVideoId, duration, playAuth and
 * status. All are kept as strings, with no parsing or checks.
 */
package com.melrifen.app.model.material;

public class SmallVideoInfo {

    private String title;
    private String aliyunVideoId;
    /**
     * Duration and status stay strings, so any numeric reading or comparison of them is left to
     * callers.
     */
    private String duration;
    private String playAuth;
    private String status;

    public String getTitle() {
        return title;
    }

    public String getAliyunVideoId() {
        return aliyunVideoId;
    }

    public String getDuration() {
        return duration;
    }

    public String getPlayAuth() {
        return playAuth;
    }

    public String getStatus() {
        return status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAliyunVideoId(String aliyunVideoId) {
        this.aliyunVideoId = aliyunVideoId;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setPlayAuth(String playAuth) {
        this.playAuth = playAuth;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
