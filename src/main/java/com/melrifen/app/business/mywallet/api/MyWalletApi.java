/*
 * Builds and posts the wallet-info request for one user and gives the caller a parsed result. The
 * user id goes into a JSON object that is posted as the "data" field. The "verify" field is built
 * from that same JSON string, so both fields must come from one value. The task carries the
 * owner's tag and the caller's callback.
 */
package com.melrifen.app.business.mywallet.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.model.mywallet.MyWalletResultData;
import com.melrifen.base.util.DebugLog;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;

public class MyWalletApi extends BaseApi {
    public MyWalletApi(Context context, String tag) {
        super(context, tag);
    }

    public void requestWalletInfo(String uid, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(1510);
        task.setTag(tag);
        String path = "?s=user/wallet_info";
        task.setUrl(getBaseUrl() + path);

        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", uid);

        String data = GsonUtil2.toJson(paramMap);
        params.put("data", data);
        params.put("verify", buildVerifyJson(data, "1.0"));
        task.setRequestParams(params);
        task.setCallback(callback);
        // The builder turns the raw response body into MyWalletResultData before the callback sees
        // it, and writes every body to the error log.
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder() {
            @Override
            public Object createResultObject(String result) {
                return parseWalletResult(result);
            }

            public MyWalletResultData parseWalletResult(String result) {
                DebugLog.logError("test", "result=" + result);
                return GsonUtil2.fromJson(result, MyWalletResultData.class);
            }
        });
    }
}
