/*
 * Holds a video's cover and videoId, both strings with getters only.
 */
package com.melrifen.app.model.supergroupbuy;

public class SuperGroupBuyMaterialVideo {
    private String cover;
    private String videoId;

    public String getCover() {
        return cover;
    }

    public String getVideoId() {
        return videoId;
    }
}
