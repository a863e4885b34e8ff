/*
 * Submits a withdrawal by building the task by hand with id 212. The user id, password and amount
 * go into one JSON string sent as "data", next to a "verify" value computed from that same string,
 * and the reply is parsed into WithDrawData.
 */
package com.melrifen.app.business.withdraw_deposit;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.model.withdraw_deposity.WithDrawData;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;

public class WithdrawCommitApi extends BaseApi{
    public WithdrawCommitApi(Context context, String tag) {
        super(context, tag);
    }

    /**
     * pwd is sent as given, and WithdrawDepositActivity passes an MD5 hex digest rather than the
     * typed password. money is the trimmed text of the amount field.
     */
    public void commitWithdraw(String userId, String money, String pwd, OKHttpCallback callback){
        OKHttpTask task = new OKHttpTask(212);
        task.setTag(tag);
        task.setUrl(BaseApi.getBaseUrl()+"?s=user/withdraw_bank");
        HashMap<String, String> requestParams = new HashMap<>();

        HashMap<String, String> data = new HashMap<>();
        data.put("userId",userId);
        data.put("password",pwd);
        data.put("money",money);
        // Serialized once so that "data" and the input to buildVerifyJson are the same string. Any
        // edit to the data map after this line would reach neither.
        String json = GsonUtil2.toJson(data);
        requestParams.put("data", json);
        requestParams.put("verify", buildVerifyJson(json, "1.0"));
        task.setRequestParams(requestParams);
        // 只记录参数名, 不记录密码
        LogUtil.error("test--WithdrawCommitApi", "request="+requestParams.keySet());

        task.setCallback(callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<WithDrawData>() {
            @Override
            public WithDrawData createResultObject(String result) {
                LogUtil.error("orderdata--WithdrawCommitApi", "result="+result);
                return GsonUtil2.fromJson(result,WithDrawData.class);
            }
        });
    }
}
