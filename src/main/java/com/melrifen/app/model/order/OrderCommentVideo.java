/*
 * Describes a video attached to a comment: its id, cover image and thumbnail size, all kept as
 * strings.
 */
package com.melrifen.app.model.order;

import java.io.Serializable;

public class OrderCommentVideo implements Serializable {

    private String videoId;
    private String cover;
    /**
     * Thumbnail width and height are strings, so callers must parse them before using them as
     * dimensions and must handle null or non-numeric values themselves.
     */
    private String thumbW;
    private String thumbH;

    public String getVideoId() {
        return videoId;
    }

    public String getCover() {
        return cover;
    }

    public String getThumbW() {
        return thumbW;
    }

    public String getThumbH() {
        return thumbH;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setThumbH(String thumbH) {
        this.thumbH = thumbH;
    }

    public void setThumbW(String thumbW) {
        this.thumbW = thumbW;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
