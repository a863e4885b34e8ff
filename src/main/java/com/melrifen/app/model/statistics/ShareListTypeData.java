/*
 * Holds the WeChat Moments share style as a raw string code, with one helper testing it.
 */
package com.melrifen.app.model.statistics;

import java.io.Serializable;

public class ShareListTypeData implements Serializable {

    /**
     * 2:微信朋友圈分享样式为分享指定图片
     */
    private String WechatMoments;

    public String getWechatMoments() {
        return WechatMoments;
    }

    /**
     * 微信分享样式是否为分享指定图片
     */
    public boolean isWechatMomentsShareImg() {
        // Exact match on "2"; null or any other code gives false.
        return "2".equals(WechatMoments);
    }

    public void setWechatMoments(String wechatMoments) {
        WechatMoments = wechatMoments;
    }
}
