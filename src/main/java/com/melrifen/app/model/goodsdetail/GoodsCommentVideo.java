/*
 * Serializable data for one comment video: a cover, a video id and a local path. The video id has
 * no setter.
 */
package com.melrifen.app.model.goodsdetail;

import java.io.Serializable;

/**
 * 评论视频，localPath 为本地发布中的视频
 */
public class GoodsCommentVideo implements Serializable {
    private String cover;
    private String videoId;
    /**
     * transient, so Java serialization drops the local path, and a deserialized copy has localPath
     * null.
     */
    private transient String localPath;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
