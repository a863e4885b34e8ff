/*
 * Posts a request for one page of the team member list to the server through BaseApi, and results
 * go to the caller's callback.
 */
package com.melrifen.app.business.myteam.request;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.model.myteam.MyTeamListResultData;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;

/**
 * 我的团队成员列表，任务id 1611，localObj为请求的页码。
 * type 1 为店主（userRank 为逗号分隔的等级，如 "4,8"），type 2 为普通会员。
 */
public class MyTeamListRequest extends BaseApi {

    public MyTeamListRequest(Context context, String tag) {
        super(context, tag);
    }

    public void request(String token, String userId, int type, String userRank, int page, int size, OKHttpCallback callback) {
        // All five values go into one map for post, and userRank is sent as given, null included.
        // The page goes both to the server and onto the returned task.
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("type", type);
        params.put("userRank", userRank);
        params.put("page", page);
        params.put("size", size);
        OKHttpTask task = post(1611, "?s=team/my_team_list", "1.0", params, MyTeamListResultData.class, callback);
        task.setLocalObj(page);
    }

    public void cancel() {
        cancelAll();
    }
}
