/*
 * Describes one bean task as plain mutable fields: display texts, a link, an image, a type code
 * and an int completion flag, each read and written through a getter and setter;
 * MyBoonBeanTaskInfo holds these in its list.
 */
package com.melrifen.app.model.myboon;

public class BeanTaskItem {
    private String title;
    private String titleTwo;
    private String url;
    /**
     * Raw completion code read by isFinished; an unset field stays 0, which counts as not
     * finished.
     */
    private int isFinish;
    private String explain;
    private String btn;
    private String img;
    private int type;

    public String getBtn() {
        return btn;
    }

    public String getExplain() {
        return explain;
    }

    public String getImg() {
        return img;
    }

    public int getIsFinish() {
        return isFinish;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleTwo() {
        return titleTwo;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * True only for exactly 1, so 0, 2 or -1 all give false.
     */
    public boolean isFinished() {
        return 1 == isFinish;
    }

    public void setBtn(String btn) {
        this.btn = btn;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIsFinish(int isFinish) {
        this.isFinish = isFinish;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleTwo(String titleTwo) {
        this.titleTwo = titleTwo;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
