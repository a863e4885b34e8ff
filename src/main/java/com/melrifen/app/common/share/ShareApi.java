/*
 * Issues two share-related POST requests: one submits a share event and one fetches share info.
 * Each builds its request parameters and posts an OKHttpTask through the shared OkHttp client.
 * Each also supplies a result builder that turns the response body into a ShareResult or
 * ShareInfoResult for the caller's callback, and the request codes 2301 and 2302 identify which
 * request a result belongs to.
 */
package com.melrifen.app.common.share;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.model.share.ShareInfoResult;
import com.melrifen.app.model.share.ShareResult;
import com.melrifen.base.util.JsonUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 说明：分享相关接口请求类
 */

public class ShareApi extends BaseApi {
    public static int shareRequestCode = 2301;
    public static String beanShareUrlPath = "?s=user/bean_share";

    public static int shareInfoRequestCode = 2302;
    public static String shareInfoUrlPath = "?s=share/index";

    public ShareApi(Context context, String tag) {
        super(context, tag);
    }

    /**
     * 提交分享接口
     */
    public void submitBeanShare(String userId, final String itemId, String type, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(shareRequestCode);
        task.setTag(tag);
        task.setUrl(getBaseUrl() + beanShareUrlPath);

        Map<String, String> request = new HashMap<>();

        Map<String, String> data = new HashMap<>();
        data.put("userId", userId);
        data.put("itemId", itemId);
        data.put("type", type);

        // The three fields are sent as one JSON string under "data", and the verify value is
        // computed from that exact string with version "1.2", so both must come from the same
        // dataStr.
        String dataStr = JsonUtil.toJson(data);
        request.put("data", dataStr);
        request.put("verify", createVerify(dataStr, "1.2"));

        task.setRequestParams(request);
        task.setCallback(callback);
        LogUtil.log("test", "request = " + request);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder() {
            @Override
            public Object createResultObject(String string) {
                return parseShareResult(string);
            }

            public ShareResult parseShareResult(String string) {
                LogUtil.log("test", "result = " + string);
                // 将空字符串形式的 data 替换为空对象，便于解析
                if (string.contains("\"data\": \"\"")) {
                    string = string.replace("\"data\": \"\"", "\"data\": {}");
                }
                return JsonUtil.fromJson(string, ShareResult.class);
            }
        });
    }


    /**
     * 获取分享信息接口
     *
     * @param type   分享类型
     * @param option 分享所需的附加参数, 可为空
     */
    public void fetchShareInfo(String userId, String type, Map<String, String> option, boolean memberCall, OKHttpCallback callback) {
        Map<String, Object> form = new HashMap<>();
        form.put("userId", userId);
        form.put("type", type);
        // Null or empty option maps are left out of the form entirely instead of being sent empty.
        if (option != null && !option.isEmpty()) {
            form.put("option", option);
        }

        OKHttpTask task = createTask(shareInfoRequestCode, shareInfoUrlPath, "1.0", form, callback);
        // The original type, user id, option map and memberCall flag are kept on the task so they
        // travel with it to the callback alongside the result.
        task.setLocalObj(type);
        task.setObj1(userId);
        task.setObj2(option);
        task.setObj3(memberCall);

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder() {
            @Override
            public Object createResultObject(String string) {
                return parseShareInfoResult(string);
            }

            public ShareInfoResult parseShareInfoResult(String string) {
                return JsonUtil.fromJson(string, ShareInfoResult.class);
            }
        });
    }
}
