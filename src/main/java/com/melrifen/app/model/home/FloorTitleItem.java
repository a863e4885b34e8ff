/*
 * Describes how one floor title is shown. showType picks text or image, showStatus decides whether
 * the title appears, and the remaining fields supply its content. Three boolean helpers turn the
 * string codes into flags, and equals and hashCode compare all seven fields.
 */
package com.melrifen.app.model.home;

import java.io.Serializable;

public class FloorTitleItem implements Serializable {
    /**
     * 显示类型  1-显示文字,2-显示图片
     */
    private String showType;
    /**
     * 显示内容
     */
    private String showName;
    /**
     * 宽度
     */
    private int width;
    /**
     * 高度
     */
    private int height;
    /**
     * 显示状态  1-显示
     */
    private String showStatus;

    /**
     * 显示图片
     */
    private String showImg;


    /**
     * 英文名称
     */
    private String englishName;


    public String getEnglishName() {
        return englishName;
    }

    public int getHeight() {
        return height;
    }

    public String getShowImg() {
        return showImg;
    }

    public String getShowName() {
        return showName;
    }

    public String getShowStatus() {
        return showStatus;
    }

    public String getShowType() {
        return showType;
    }

    public int getWidth() {
        return width;
    }

    /**
     * 是否显示图片
     */
    public boolean isShowImage() {
        // The constant comes first, so a null showType returns false here rather than throwing.
        return "2".equals(showType);
    }

    /**
     * 是否显示文字
     */
    public boolean isShowText() {
        // isShowText and isShowImage are both false for a null showType or for any value other
        // than "1" and "2", and they are never both true.
        return "1".equals(showType);
    }

    /**
     * 是否显示
     */
    public boolean isShow() {
        // Only "1" makes the title shown; a null status or any other string, such as "0", hides
        // it.
        return "1".equals(showStatus);
    }


    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setShowImg(String showImg) {
        this.showImg = showImg;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setShowStatus(String showStatus) {
        this.showStatus = showStatus;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The class must match exactly; the two ints are compared first, then each String field
        // with null-safe equality, where two nulls match.
        if (obj != null && FloorTitleItem.class == obj.getClass()) {
            FloorTitleItem item = (FloorTitleItem) obj;
            return getWidth() == item.getWidth() && getHeight() == item.getHeight() && (getShowType() != null ? getShowType().equals(item.getShowType()) : item.getShowType() == null) && (getShowName() != null ? getShowName().equals(item.getShowName()) : item.getShowName() == null) && (getShowStatus() != null ? getShowStatus().equals(item.getShowStatus()) : item.getShowStatus() == null) && (getShowImg() != null ? getShowImg().equals(item.getShowImg()) : item.getShowImg() == null) && (getEnglishName() != null ? getEnglishName().equals(item.getEnglishName()) : item.getEnglishName() == null);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The hash folds showType, showName, width, height, showStatus, showImg and englishName as
        // 31 * result + part, with null Strings counting as 0; with all Strings null, width 2 and
        // height 3, the steps give 0, 0, 2, 65, 2015, 62465, then 1936415.
        int result = getShowType() != null ? getShowType().hashCode() : 0;
        result = 31 * result + (getShowName() != null ? getShowName().hashCode() : 0);
        result = 31 * result + getWidth();
        result = 31 * result + getHeight();
        result = 31 * result + (getShowStatus() != null ? getShowStatus().hashCode() : 0);
        result = 31 * result + (getShowImg() != null ? getShowImg().hashCode() : 0);
        result = 31 * result + (getEnglishName() != null ? getEnglishName().hashCode() : 0);
        return result;
    }
}
