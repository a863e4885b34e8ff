/*
 * Process-wide OkHttpUtils instance for the tracking module, created lazily on first request. It
 * is built with the first context passed in, and later contexts are ignored.
 */
package com.melrifen.app.module.http.track;

import android.content.Context;

import com.melrifen.http.okhttp.OkHttpUtils;

@SuppressWarnings("unused")
public class TrackHttpUtils extends OkHttpUtils {

    private static TrackHttpUtils instance;

    private TrackHttpUtils(Context context) {
        super(context);
    }

    public static TrackHttpUtils getInstance(Context context) {
        // The check is repeated inside the lock so that two threads racing here create only one
        // instance.
        if (instance == null) {
            synchronized (TrackHttpUtils.class) {
                if (instance == null) {
                    instance = new TrackHttpUtils(context);
                }
            }
        }
        return instance;
    }
}
