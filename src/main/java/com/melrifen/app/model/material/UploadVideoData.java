/*
 * Serializable bean holding the three values a video upload needs: videoId, uploadAddress and
 * uploadAuth. All are strings that are set and read without checks.
 */
package com.melrifen.app.model.material;

import java.io.Serializable;

public class UploadVideoData implements Serializable {

    /**
     * Nothing here ties videoId to the address or auth beyond keeping them in the same object.
     */
    private String videoId;
    private String uploadAddress;
    private String uploadAuth;

    public String getUploadAddress() {
        return uploadAddress;
    }

    public String getUploadAuth() {
        return uploadAuth;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setUploadAddress(String uploadAddress) {
        this.uploadAddress = uploadAddress;
    }

    public void setUploadAuth(String uploadAuth) {
        this.uploadAuth = uploadAuth;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
