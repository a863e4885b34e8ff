/*
 * Builds the points requests and posts them through the shared OkHttp client, parsing each reply
 * with the repairing Gson helper into its own result type. Both requests report to the single
 * callback given to the constructor. Each call overwrites the inherited tag field before it posts.
 */
package com.melrifen.app.business.integral.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.model.integral.IntegralDataResult;
import com.melrifen.app.model.integral.IntegralRecodeResult;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;

/**
 * 积分相关请求. The callback is given once; each request takes the page's tag, and cancel drops
 * the requests of the last tag used.
 */
public class IntegralRequest extends BaseApi {
    private OKHttpCallback callback;

    public IntegralRequest(Context context, OKHttpCallback callback) {
        super(context, null);
        this.callback = callback;
    }

    /**
     * 积分记录列表 (task 2230). type: 0 all, 1 income, 2 expense, 3 frozen; status: 0 all, 1 order,
     * 2 merchants, 3 consumption. The page goes on the task as its local object, so page 1 is the
     * refresh the callers check for.
     */
    public void request(String userId, String type, String status, int page, int size, String tag) {
        // Overwrites any earlier tag, so when two pages share one instance only the latest tag is
        // kept.
        this.tag = tag;
        // A raw map, and every value put into it is a string.
        HashMap params = new HashMap<>();
        params.put("userId", userId);
        params.put("type", type);
        params.put("status", status);
        // Numbers travel as strings: page 3 becomes "3".
        params.put("page", "" + page);
        params.put("size", "" + size);

        OKHttpTask task = createHttpTask(2230, "?s=integral/lists", "1.0", params, callback);
        task.setLocalObj(page);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<IntegralDataResult>() {
            @Override
            public IntegralDataResult createResultObject(String result) {
                // The raw reply is parsed into IntegralDataResult, so the callback receives that
                // type for task 2230.
                return GsonUtil2.parseJsonWithRepair(result, IntegralDataResult.class);
            }
        });
    }

    /**
     * 签到记录 (task 2220), with the points got by signing in and the extra for 7 and 30 days.
     */
    public void requestSignRecord(String userId, String tag) {
        this.tag = tag;
        HashMap params = new HashMap<>();
        params.put("userId", userId);

        // No page or size is sent and no local object is set, so the whole sign-in record comes
        // back in one reply.
        OKHttpTask task = createHttpTask(2220, "?s=sign/record", "1.1", params, callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<IntegralRecodeResult>() {
            @Override
            public IntegralRecodeResult createResultObject(String result) {
                return GsonUtil2.parseJsonWithRepair(result, IntegralRecodeResult.class);
            }
        });
    }

    public void cancel() {
        cancelAll();
    }
}
