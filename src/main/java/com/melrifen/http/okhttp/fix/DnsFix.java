/*
 * Resolves host names through the system resolver and turns any failure other than
 * UnknownHostException into one, keeping the original failure as its cause.
 */
package com.melrifen.http.okhttp.fix;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

/**
 * 部分系统在解析域名时会抛出 UnknownHostException 以外的异常（如 NullPointerException、
 * IllegalArgumentException、SecurityException），OkHttp 不会捕获它们而导致崩溃。
 * 这里统一转换成 UnknownHostException，按网络错误处理。
 */
public class DnsFix implements Dns {
    /**
     * Holds no state, so one shared instance can serve every client.
     */
    public static final DnsFix INSTANCE = new DnsFix();

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        try {
            return Dns.SYSTEM.lookup(hostname);
        } catch (UnknownHostException e) {
            // Rethrown unchanged so its original message is kept.
            throw e;
        } catch (Throwable e) {
            // Throwable is caught, so Errors are converted too; callers only ever see
            // UnknownHostException from this method.
            UnknownHostException exception = new UnknownHostException("Broken system behaviour for dns lookup of " + hostname);
            exception.initCause(e);
            throw exception;
        }
    }
}
