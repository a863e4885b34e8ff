/*
 * Holds one scrolling home news message with its icon, link, type, text and countdown data.
 * isValid decides whether an item has anything to show. The countdown helper and the shown flag
 * are transient runtime state kept next to the parsed fields.
 */
package com.melrifen.app.model.home;

import android.text.TextUtils;

import com.melrifen.app.common.timer.ServerTimeSync;

public class HomeNewsItem {
    /**
     * 图标
     */
    private String icon;

    /**
     * 内容的点击链接
     */
    private String jumpUrl;

    /**
     * 类型
     */
    private int type;

    /**
     * 显示的消息
     */
    private String titleMsg;

    /**
     * 消息包含的时间对象
     */
    private CountDownMessage titleMsgDiffTime;

    /**
     * 计时器
     */
    private transient ServerTimeSync countDownHelper;

    /**
     * 动画是否执行过
     */
    private transient boolean hasShown;

    /**
     * 长时间在下拉出来一次
     */
    public static final int TYPE_LONG_TIME_SHOW = 0;

    /**
     * 最小的标识
     */
    public static final int TYPE_CODE_MIN = 1;

    /**
     * A type code stored in the type field; nothing in this class branches on it.
     */
    public static final int TYPE_ORDER_PAY_SUCCESS = 8;

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getIcon() {
        return icon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitleMsg(String titleMsg) {
        this.titleMsg = titleMsg;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getTitleMsg() {
        return titleMsg;
    }

    /**
     * Returns false for null, and true when either titleMsg or jumpUrl is non-empty;
     * TextUtils.isEmpty counts both null and "" as empty. With titleMsg "" and jumpUrl null the
     * result is false, and icon and type are never consulted.
     */
    public static boolean isValid(HomeNewsItem item) {
        if (item == null) {
            return false;
        }

        if (!TextUtils.isEmpty(item.titleMsg) || !TextUtils.isEmpty(item.jumpUrl)) {
            return true;
        }

        return false;
    }

    /**
     * Transient, so Java serialization and Gson by default skip it and it starts false on every
     * parsed item.
     */
    public boolean isHasShown() {
        return hasShown;
    }

    public void setHasShown(boolean hasShown) {
        this.hasShown = hasShown;
    }

    public CountDownMessage getTitleMsgDiffTime() {
        return titleMsgDiffTime;
    }

    public void setTitleMsgDiffTime(CountDownMessage titleMsgDiffTime) {
        this.titleMsgDiffTime = titleMsgDiffTime;
    }

    /**
     * Transient like hasShown, so it is never filled from parsed data and must be set at runtime.
     */
    public ServerTimeSync getCountDownHelper() {
        return countDownHelper;
    }

    public void setCountDownHelper(ServerTimeSync countDownHelper) {
        this.countDownHelper = countDownHelper;
    }
}
