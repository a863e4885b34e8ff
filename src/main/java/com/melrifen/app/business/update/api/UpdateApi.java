/*
 * Posts a version check carrying the user-action flag, the app channel and the installed version
 * code. The reply string is parsed into UpdateDataResult by the result builder and delivered to
 * the caller's callback.
 */
package com.melrifen.app.business.update.api;

import android.content.Context;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.update.UpdateDataResult;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;
import java.util.Map;

public class UpdateApi extends BaseApi {

    public UpdateApi(Context context, String tag) {
        super(context, tag);
    }

    public  void checkUpdate(String isUserAction,OKHttpCallback callback) {

        Map<String, String> params = new HashMap<>();
        // If gathering any value throws, the error is reported and the request is still sent with
        // the parameters put so far, so a version check is never skipped for that reason.
        try {
            params.put("isUserAction", isUserAction);
            params.put("channel", JXSGApplication.getInstance().getChannel());
            params.put("versionCode", AndroidUtil.getVersionCode(AppGlobal.getApplication()) + "");
        } catch (Exception e) {
            ErrorReporter.reportThrowable(e);
        }

        OKHttpTask task = createHttpTask(38, "?s=user/version_update_new", "1.1", params, callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<UpdateDataResult>() {
            @Override
            public UpdateDataResult createResultObject(String resultStr) {
                // Logs the raw response at error level under the tag "test" before parsing.
                LogUtil.error("test", "result=" + resultStr);
                return GsonUtil2.parseJsonWithRepair(resultStr, UpdateDataResult.class);
            }
        });

    }
}
