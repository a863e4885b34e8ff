/*
 * Shared settings for the HTTP layer: two custom status codes for no-network failures, thread and
 * timeout limits, and IS_DEBUG, the only value that can be changed at runtime.
 */
package com.melrifen.http.okhttp;

public class OKHttpConfig {
    /**
     * 请求失败且没有网络显示网络提示语的状态码
     */
    public final static int NO_NET_SHOW_TIP_STATUS_CODE = 4915;

    /**
     * 网络连接不可用但是不显示任何提示语
     */
    public final static int NO_NET_NO_TIP_STATUS_CODE = 4916;

    public static boolean IS_DEBUG = false;

    /**
     * 最大零时线程数量
     */
    public final static int HTTP_REQUEST_THREAD_COUNT = 5;

    public static final int DEFAULT_CONNECT_TIMEOUT = 30 * 1000;

    public static final int DEFAULT_SOCKET_TIMEOUT = 60 * 1000;

    public static final int DEFAULT_WRITE_TIMEOUT = 60 * 1000;
}
