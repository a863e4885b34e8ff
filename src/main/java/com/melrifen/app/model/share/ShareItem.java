/*
 * Holds the image, title and url of one share entry, each a string exposed through a getter.
 */
package com.melrifen.app.model.share;

public class ShareItem {
    private String img;
    private String title;
    private String url;

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
