/*
 * Fetches one page of the current user's feedback entries from user/advise_lists and parses the
 * reply as FeedBackData. The user id is read from UserSession when the call is made. The page
 * number travels with the task, so the callback can tell which page a response belongs to.
 */
package com.melrifen.app.business.feedback.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.model.feedback.FeedBackData;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;

public class FeedBackApi extends BaseApi {
    public FeedBackApi(Context appContext, String tag) {
        super(appContext, tag);
    }

    public void getFeedBackList(int page, String limit, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(2010);
        task.setTag(tag);
        // Keeping page on the task lets the callback tell a first-page result from a later page
        // without any state of its own.
        task.setLocalObj(page);
        task.setUrl(BaseApi.getBaseUrl() + "?s=user/advise_lists");
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> params2 = new HashMap<>();
        params2.put("userId", UserSession.getInstance().getUserId());
        // params2 holds strings only, so page is converted: page 2 becomes "2". limit is sent
        // exactly as the caller passed it.
        params2.put("page", page+"");
        params2.put("limit",limit);
        // The page query is serialized to one JSON string, and verify is then derived from that
        // same string.
        String data=GsonUtil2.toJson(params2);
        params.put("data", data);
        String verify = buildVerifyJson(data, "1.0");
        params.put("verify", verify);
        task.setRequestParams(params);
        LogUtil.error("test--AdviseTypeDataApi", "request=" + params);
        task.setCallback(callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<FeedBackData>() {
            @Override
            public FeedBackData createResultObject(String result) {
                LogUtil.error("orderdata--AdviseTypeDataApi", "result=" + result);
                return GsonUtil2.fromJson(result, FeedBackData.class);
            }
        });
    }

}
