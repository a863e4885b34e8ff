/*
 * Carries one exchange entrance, two title texts, an image and a target link, as plain mutable
 * strings; MyBoonIndexData keeps a list of these in its exchange field.
 */
package com.melrifen.app.model.myboon;

public class ExchangeEntranceItem {
    private String title;
    private String titleTwo;
    private String img;
    private String url;

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleTwo() {
        return titleTwo;
    }

    public String getUrl() {
        return url;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleTwo(String titleTwo) {
        this.titleTwo = titleTwo;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
