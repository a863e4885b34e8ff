/*
 * Tracks one image through the fields Img, url and localUrl, plus a state that the STATE_
 * constants number 1 to 3. The fields are public and also have accessors, so direct writes and
 * setters change the same data.
 */
package com.melrifen.app.model.goodsdetail;

import java.io.Serializable;

public class ImageItem implements Serializable {

    public static final int STATE_DONE = 2;
    public static final int STATE_FAIL = 3;
    public static final int STATE_UPLOADING = 1;
    public String Img;
    public String localUrl;
    /**
     * Boxed Integer, so state is null until set. Comparing it with a STATE_ constant using ==
     * unboxes it and throws on null.
     */
    public Integer state;
    public String url;


    public String getImg() {
        return Img;
    }

    public void setImg(String img) {
        Img = img;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
