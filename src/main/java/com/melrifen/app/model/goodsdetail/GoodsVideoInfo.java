package com.melrifen.app.model.goodsdetail;

/**
 * Unlike the other goods-detail models here, this class is not Serializable. Java serialization of
 * an object holding one throws NotSerializableException.
 */
public class GoodsVideoInfo {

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
