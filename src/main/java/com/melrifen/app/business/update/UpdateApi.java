/*
 * Asks the server whether a newer app version exists. checkUpdate posts a form with two fields:
 * data, a JSON object holding the installed version code and the platform, and verify, which the
 * inherited getVerify computes from that JSON and a key. The response text is parsed into
 * UpdateDataResult for the caller's callback.
 */
package com.melrifen.app.business.update;

import android.content.Context;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.model.update.UpdateDataResult;
import com.melrifen.base.util.CommonUtil;
import com.melrifen.base.util.JsonUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;

public class UpdateApi extends BaseApi {

    public UpdateApi(Context context, String baseUrl) {
        super(context, baseUrl);
    }

    /**
     * 检测更新
     */
    public void checkUpdate(OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(38);
        task.setTag(tag);
        task.setUrl(getBaseUrl() + "?s=user/version_update_new");
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("versionCode", "" + CommonUtil.getVersionCode(JXSGApplication.getInstance()));
        dataMap.put("type", "android");
        String data = JsonUtil.toJson(dataMap);
        params.put("data", data);
        String key = "1.0";
        // verify is computed from the exact data string that is sent, so data must not be rebuilt
        // or changed after this point.
        String verifyStr = getVerify(data, key);
        params.put("verify", verifyStr);
        task.setRequestParams(params);
        task.setCallback(callback);

        // The result builder turns the raw response body into an UpdateDataResult through
        // JsonUtil.
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder() {
            @Override
            public Object createResultObject(String result) {
                return parseResult(result);
            }

            public UpdateDataResult parseResult(String result) {
                LogUtil.debug("test", "result=" + result);
                return JsonUtil.fromJson(result, UpdateDataResult.class);
            }
        });
    }
}
