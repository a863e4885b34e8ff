/*
 * Requests store information and claims tasks from the backend through OkHttpUtils POST requests.
 * The callback methods each build an OKHttpTask with a request id, path suffix and version, and
 * parse the response body into a typed result in an anonymous OKHttpResultBuilder. getMyStoreInfo
 * instead hands the same store-info request to the inherited request helper and gets an Observable
 * back. The context and tag come from the constructor and are shared with BaseApi.
 */
package com.melrifen.app.business.my_store.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.model.my_store.MyStoreInfoResult;
import com.melrifen.app.model.my_store.ReceiveTaskResult;
import com.melrifen.base.util.DebugLog;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.melrifen.app.user.UserSession;

import io.reactivex.Observable;

import java.util.HashMap;

public class MyShopApi extends BaseApi {

    public MyShopApi(Context context, String tag) {
        super(context, tag);
    }

    /**
     * 获取店铺信息
     */
    public void getStoreInfo(String userId, OKHttpCallback callback) {
        // Request id 5200 is the same one getMyStoreInfo uses for this endpoint.
        OKHttpTask task = new OKHttpTask(5200);
        task.setTag(tag);
        task.setUrl(getBaseUrl()+"?s=my_store/index");
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> datas = new HashMap<>();
        datas.put("userId", userId);
        // The parameters are sent as one JSON string under "data", and "verify" is computed from
        // that exact string with version "1.1", so data must not change after this point.
        String data = GsonUtil2.toJson(datas);
        params.put("data", data);
        String verify = buildVerifyJson(data,"1.1");
        params.put("verify", verify);
        task.setRequestParams(params);
        task.setCallback(callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder() {
            @Override
            public Object createResultObject(String from) {
                // Hands the raw body to the typed parser so callbacks receive a MyStoreInfoResult.
                return parseResult(from);
            }

            public MyStoreInfoResult parseResult(String from) {
                return GsonUtil2.fromJsonWithRetry(from, MyStoreInfoResult.class);
            }
        });
    }

    /**
     * 获取当前登录用户的店铺信息，结果经Observable发出
     */
    public Observable<NetResult<MyStoreInfoResult>> getMyStoreInfo() {
        HashMap<String, String> params = new HashMap<>();
        // Takes the user id from the current session rather than from the caller.
        params.put("userId", UserSession.getInstance().getUserId());
        return request(5200, "?s=my_store/index", "1.1", params, MyStoreInfoResult.class);
    }

    /**
     * 领取任务
     */
    public void receiveTask(String mUtId, OKHttpCallback callback){
        HashMap<String, String> map = new HashMap<>();
        map.put("utId", mUtId);
        OKHttpTask task = createHttpTask(5201, "?s=task/receive_task", "1.0", map, callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder() {
            @Override
            public Object createResultObject(String from) {
                return parseResult(from);
            }

            public ReceiveTaskResult parseResult(String from) {
                // Logs the raw response under the tag "test" before parsing it.
                DebugLog.logError("test", "receiveTask ----> " + from);
                return GsonUtil2.fromJsonWithRetry(from,ReceiveTaskResult.class);
            }
        });
    }


}
