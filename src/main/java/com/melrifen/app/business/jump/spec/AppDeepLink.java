package com.melrifen.app.business.jump.spec;

import com.airbnb.deeplinkdispatch.DeepLinkSpec;

@DeepLinkSpec(prefix = {
        AppDeepLink.SCHEME + "://" + AppDeepLink.HOST })
public @interface AppDeepLink {

    /**
     * 本App支持调起的路由前缀SCHEME
     */
    final String SCHEME ="jxsg";

    final String HOST ="jxsg.mobile";

    // The JD and TB hosts share the scheme but are not part of the dispatch prefix.
    final String HOST_JD ="jd.mobile";

    final String HOST_TB ="tb.mobile";

    /**
     * 小程序path
     */
    final String PATH_XCX = "/xcx";


    /**
     * 本项目的DeepLink
     */
    String[] value();
}
