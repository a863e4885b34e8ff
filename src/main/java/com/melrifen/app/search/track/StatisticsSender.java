/*
 * Turns tracking calls into POST requests. Each method builds a parameter map, wraps it in an
 * OKHttpTask through TrackApi.createTask with a request id and a query string that selects visit
 * or click behavior, and posts it through TrackHttpUtils.
 */
package com.melrifen.app.search.track;

import android.content.Context;

import androidx.annotation.NonNull;

import com.melrifen.app.module.http.track.TrackApi;
import com.melrifen.app.module.http.track.TrackHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;
import java.util.Map;

public class StatisticsSender extends TrackApi {

    public StatisticsSender(Context context, String tag) {
        super(context, tag);
    }

    public void trackVisit(@NonNull String pageName, OKHttpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("url", pageName);
        OKHttpTask task = createTask(50001, "?type=user&behavior=visit", params, callback);
        TrackHttpUtils.getInstance(context).post(task, null);
    }

    public void trackClick(@NonNull String clickType, Map<String, ?> clickData, OKHttpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", clickType);
        // clickData is added only when it is non-null and non-empty, so parameterless events send
        // just type.
        if (clickData != null && !clickData.isEmpty()) {
            params.put("clickData", clickData);
        }
        OKHttpTask task = createTask(50004, "?type=user&behavior=click", params, callback);
        TrackHttpUtils.getInstance(context).post(task, null);
    }

}
