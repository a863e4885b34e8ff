/*
 * Posts footprint requests to fetch one page of the user's footprint list or to delete footprints
 * by ID, each through an OKHttpTask built by hand. Both methods follow one pattern. The arguments
 * go into a String map, which is serialized to JSON under "data", and a "verify" entry is derived
 * from that same JSON string. OkHttpUtils then posts the task with a builder that turns the
 * response text into a model object for the caller's callback.
 */
package com.melrifen.app.business.user_home.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.model.footprint.FootprintListResult;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;

/**
 * <p>
 * 我的足迹
 */

public class MyFootprintApi extends BaseApi {

    public MyFootprintApi(Context context, String tag) {
        super(context, tag);
    }

    /**
     * 获取足迹列表
     */
    public void getFootprintList(String userId, int page, int limit, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(288);
        task.setTag(tag);
        // The requested page number travels on the task as its local object, separate from the
        // response body.
        task.setLocalObj(page);
        task.setUrl(BaseApi.getBaseUrl() + "?s=user/foot_print");
        HashMap<String, String> request = new HashMap<String, String>();
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("userId", userId);
        // Both maps hold only strings, so the ints are concatenated to text; page 3 and limit 20
        // become "3" and "20".
        data.put("page", page + ""); // 第几页
        data.put("limit", limit + ""); // 每页多少条
        String dataJson = GsonUtil2.toJson(data);
        // verify is derived from the exact dataJson string sent under data, so the two stay in
        // step only if the map is not serialized again afterwards.
        request.put("data", dataJson);
        request.put("verify", buildVerifyJson(dataJson, "1.0"));
        task.setRequestParams(request);
        task.setCallback(callback);

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<FootprintListResult>() {
            @Override
            public FootprintListResult createResultObject(String jsonString) {
                return GsonUtil2.parseJsonWithRepair(jsonString, FootprintListResult.class);
            }
        });
    }

    /**
     * 删除足迹
     *
     * @param delIds   删除足迹的ID
     */
    public void deleteFootprints(String userId, String delIds, int position, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(289);
        task.setTag(tag);
        // The list position and the ID string are both kept on the task, so the callback side gets
        // them back along with the result.
        task.setLocalObj(position);
        task.setObj1(delIds);
        task.setUrl(BaseApi.getBaseUrl() + "?s=user/foot_print_del");
        HashMap<String, String> request = new HashMap<String, String>();
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("userId", userId);
        data.put("delIds", delIds);
        String dataJson = GsonUtil2.toJson(data);
        request.put("data", dataJson);
        request.put("verify", buildVerifyJson(dataJson, "1.0"));
        task.setRequestParams(request);
        LogUtil.error("orderdata--MyPopulalize","request="+request);
        task.setCallback(callback);

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<CommonDataResult>() {
            @Override
            public CommonDataResult createResultObject(String jsonString) {
                LogUtil.error("orderdata--MyPopulalize","result="+jsonString);
                return GsonUtil2.fromJson(jsonString, CommonDataResult.class);
            }
        });
    }

}
