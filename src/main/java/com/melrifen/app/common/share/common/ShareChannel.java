/*
 * Pairs each share target with a platform key and a Chinese display label. The first seven keys
 * come from the share SDK's platform name constants, and the rest are local strings.
 */
package com.melrifen.app.common.share.common;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * 第三方平台的名字常量
 * ShareChannel
 */
public enum ShareChannel {
    WEIXIN_CIRCLE(WechatMoments.NAME, "朋友圈"),
    WEIXIN_FRIEND(Wechat.NAME, "微信"),
    QQ_FRIEND(QQ.NAME, "QQ"),
    QQ_ZONE(QZone.NAME, "QQ空间"),
    QQ_ZONE2(QQ.NAME, "QQ空间"),
    SHORT_MESSAGE(ShortMessage.NAME, "短信"),
    SINA_WEIBO(SinaWeibo.NAME, "微博"),
    QR_CODE("qrCode", "二维码"),
    GOODS_POSTER("goodsPoster", "商品海报"),
    COPY_LINK("copyLink", "复制链接"),
    SPECIAL_POSTER("specialPoster", "专题海报"),
    DOWN_LOAD("download_qrpic", "下载"),
    WEIXIN_XCX("wechatMiniProgram", "小程序");

    /**
     * These empty defaults are always replaced by the constructor.
     */
    private String key = "";
    private String label = "";

    ShareChannel(String key, String label) {
        this.key = key;
        this.label = label;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Gives the key, not the label, so string concatenation or String.valueOf yields the platform
     * key.
     */
    @Override
    public String toString() {
        return key;
    }
}
