/*
 * Holds four string fields for a goods video: aliyunVideoId, cover, playAuth and videoId, each
 * null until set. aliyunVideoId and videoId are separate fields that no method links, so a caller
 * reads whichever one it needs.
 */
package com.melrifen.app.model.goodsdetail;

import java.io.Serializable;

/**
 * Serializable like the other goods-detail models here, so a goods detail holding one can be
 * Java-serialized.
 */
public class GoodsVideoInfo implements Serializable {

    private String aliyunVideoId;
    private String cover;
    private String playAuth;
    private String videoId;

    public String getAliyunVideoId() {
        return aliyunVideoId;
    }

    public void setAliyunVideoId(String aliyunVideoId) {
        this.aliyunVideoId = aliyunVideoId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getPlayAuth() {
        return playAuth;
    }

    public void setPlayAuth(String playAuth) {
        this.playAuth = playAuth;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
