/*
 * Sends two share-related POST requests through OkHttpUtils and turns each JSON response into a
 * result object with GsonUtil2. The bean-share request serializes user, item and type into a
 * "data" JSON string, signs it with buildVerifyJson at version "1.2", and sets the shared task
 * type and this API's tag. The share-index request builds its task with createHttpTask under code
 * 2302 and version "1.0", then stores the type, user id, option map and share-URL flag on that
 * task. observeShareInfo wraps the share-index call in an RxJava Observable that issues the
 * request with the session's current user id whenever it is subscribed.
 */
package com.melrifen.app.common.share.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.model.share.ShareInfoResult;
import com.melrifen.app.model.share.ShareResult;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享接口
 */
public class ShareApi extends BaseApi {

    public static int taskType = 2301;
    
    public static String beanShareUrl = "?s=user/bean_share";
    
    public static String shareIndexUrl = "?s=share/index";//获取分享内容

    public ShareApi(Context context, String tag) {
        super(context, tag);
    }

    public void postBeanShare(String userId, String itemId, String type, OKHttpCallback callback) {

        OKHttpTask httpTask = new OKHttpTask(taskType);
        httpTask.setTag(tag);
        String url = getBaseUrl() + beanShareUrl;
        httpTask.setUrl(url);
        HashMap<String, String> params = new HashMap<>();
        Map<String, String> pMap = new HashMap<>();
        pMap.put("userId", userId);
        pMap.put("itemId", itemId);
        pMap.put("type", type);

        // The verify value is computed from this exact serialized string, so "data" and "verify"
        // must come from the same JSON text.
        String data = GsonUtil2.toJson(pMap);
        params.put("data", data);
        params.put("verify", buildVerifyJson(data, "1.2"));
        httpTask.setRequestParams(params);
        httpTask.setCallback(callback);
        LogUtil.error("test", "request = " + params);
        OkHttpUtils.getInstance(context).post(httpTask, new OKHttpResultBuilder<ShareResult>() {
            @Override
            public ShareResult createResultObject(String result) {
                LogUtil.error("test", "result = " + result);
                // an empty string "data" is turned into an empty object before parsing
                if (result.contains("\"data\": \"\"")) {
                    // Only the spaced form is matched: a body containing "data": "" becomes
                    // "data": {}, while "data":"" without the space is passed to the parser
                    // unchanged.
                    result = result.replace("\"data\": \"\"", "\"data\": {}");
                }
                return GsonUtil2.parseJsonWithRepair(result, ShareResult.class);
            }
        });
    }
    //获取分享内容
    public void postShareIndex(String userId, String type, Map<String,String> option,boolean isCreateShareUrl, OKHttpCallback callback) {
        HashMap pMap = new HashMap<>();
        pMap.put("userId", userId);
        pMap.put("type", type);
        // A null or empty option map adds no "option" key at all, rather than sending an empty
        // object.
        if (option != null && !option.isEmpty()) {
            pMap.put("option" , option);
        }
        final OKHttpTask httpTask = createHttpTask(2302, shareIndexUrl, "1.0", pMap, callback);
        // The share-URL flag never goes into pMap; it reaches the task only through setObj3, along
        // with copies of the other arguments.
        httpTask.setLocalObj(type);
        httpTask.setObj1(userId);
        httpTask.setObj2(option);
        httpTask.setObj3(isCreateShareUrl);
        OkHttpUtils.getInstance(context).post(httpTask, new OKHttpResultBuilder<ShareInfoResult>() {
            @Override
            public ShareInfoResult createResultObject(String result) {
                LogUtil.error("shareApi share/index ", "type=" + type+ " result=" + result);
                return GsonUtil2.parseJsonWithRepair(result, ShareInfoResult.class);
            }
        });
    }

    public Observable<NetResult<ShareInfoResult>> observeShareInfo(final String type, final Map<String,String> option,final boolean isCreateShareUrl) {
        // Each subscriber triggers its own POST, and results reach the emitter only through the
        // callback built by NetResultHelper.toCallback.
        return Observable.create((ObservableOnSubscribe<NetResult<ShareInfoResult>>) emitter ->
                postShareIndex(UserSession.getInstance().getUserId(), type, option, isCreateShareUrl, NetResultHelper.toCallback(ShareInfoResult.class, emitter)));
    }

}
