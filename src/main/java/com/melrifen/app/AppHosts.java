/*
 * Fixed host tables: the cookie domain list and the plain-HTTP base URL list.
 */
package com.melrifen.app;

public final class AppHosts {
    public static final String[] cookieDomains = {".shop.example"};

    public static final String[] baseUrls = {
            "http://shop.example"
    };
}
