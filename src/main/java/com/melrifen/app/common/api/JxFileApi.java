/*
 * Requests a file of a given type from the common get_file endpoint with an OkHttp POST. The JSON
 * reply is parsed into a WeexDataResult and delivered to the caller's callback.
 */
package com.melrifen.app.common.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.model.weex.WeexDataResult;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;

public class JxFileApi extends BaseApi {

    public JxFileApi(Context context, String tag) {
        super(context, tag);
    }

    public void fetchFile(String type, OKHttpCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        OKHttpTask task = createHttpTask(220, "?s=common/get_file", "1.0", params, callback);
        task.setLocalObj(type);
        // The anonymous builder turns each response body into the result object passed on to the
        // callback.
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<WeexDataResult>() {
            @Override
            public WeexDataResult createResultObject(String jsonText) {
                // Logs the whole raw response at error level under the tag "test" before it is
                // parsed with GsonUtil2's repairing parser.
                LogUtil.error("test", "result=" + jsonText);
                return GsonUtil2.parseJsonWithRepair(jsonText, WeexDataResult.class);
            }
        });
    }

}
