/*
 * Holds a group-buy danmu message with its avatar, plus a local show flag.
 */
package com.melrifen.app.model.groupshopping;

/**
 * 拼团弹幕，show 为本地是否已显示过
 */
public class GroupDanMuItem {
    private String avatar;
    private String message;
    /**
     * Transient and false by default; set through setShow once the entry has been displayed.
     */
    private transient boolean show;

    public String getAvatar() {
        return avatar;
    }

    public String getMessage() {
        return message;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
