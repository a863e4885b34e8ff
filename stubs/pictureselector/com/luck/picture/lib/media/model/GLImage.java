// Stand-in for the PictureSelector fork's GLImage: a photo or video handed back by the camera
// screen (TakeCameraActivity) under "extra_result_items".
package com.luck.picture.lib.media.model;

import java.io.Serializable;

public class GLImage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String path;
    private String mimeType;
    private int width;
    private int height;
    private long duration;
    private long addTime;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public boolean isVideo() {
        return mimeType != null && mimeType.startsWith("video");
    }
}
