/*
 * Reports forward and download events for a friends-circle post to the server. Both go through one
 * POST helper that sends the post id as the fcId parameter. The reply is parsed leniently into a
 * CommonDataResult and handed to the caller's callback.
 */
package com.melrifen.app.business.popularize.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;

public class MomentApi extends BaseApi {

    protected MomentApi() {
        // Built with no context and no tag.
        super(null, null);
    }

    public MomentApi(Context context, String tag) {
        super(context, tag);
    }

    /**
     * 上报朋友圈转发，成功时 data 为新的转发次数
     */
    public void addArticleForward(String fcId, OKHttpCallback callback) {
        postCount(602, "?s=user/friends_circle_forward", fcId, callback);
    }

    /**
     * 上报朋友圈下载，成功时 data 为新的下载次数
     */
    public void addArticleDownload(String fcId, OKHttpCallback callback) {
        postCount(600, "?s=user/friends_circle_download", fcId, callback);
    }

    private void postCount(int taskId, String apiName, String fcId, OKHttpCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("fcId", fcId);
        // The task id (602 for forward, 600 for download) and API version 1.0 go to the inherited
        // task builder, together with the callback that receives the parsed result.
        OKHttpTask task = createHttpTask(taskId, apiName, "1.0", params, callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<CommonDataResult>() {
            @Override
            public CommonDataResult createResultObject(String response) {
                return GsonUtil2.parseJsonWithRepair(response, CommonDataResult.class);
            }
        });
    }

}
