/*
 * Holds static app-wide URL settings built from UrlConstants. The home page, the browser fallback
 * and the share fallback all resolve to the same base URL. The share icon is a fixed path under
 * the static-resources base.
 */
package com.melrifen.app;

/**
 * App 级别的配置：H5 首页、默认分享链接与分享图标等
 */
public class AppConfig {

    /** 接口中布尔标志为真的取值 */
    public static final int FLAG_TRUE = 1;

    /**
     * 开店协议
     */
    public static final String agreementUrl = UrlConstants.helpAgreementUrl;

    /**
     * H5 商城首页
     */
    public static String getHomeUrl() {
        // Read on every call rather than cached, so all three page getters always return whatever
        // baseUrl() gives at that moment.
        return UrlConstants.baseUrl();
    }

    /**
     * 浏览器页面没有传入地址时打开的页面
     */
    public static String getDefaultUrl() {
        return getHomeUrl();
    }

    /**
     * 分享信息中没有链接时使用的链接
     */
    public static String getDefaultShareUrl() {
        return getHomeUrl();
    }

    /**
     * 分享时使用的图标地址
     */
    public static String getShareIcon() {
        return UrlConstants.staticsBaseUrl() + "images/logo.png";
    }
}
