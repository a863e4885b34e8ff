/*
 * Requests the bank card info for a user. It posts the user id through BaseApi's task builder and
 * parses the response text into CardInfoData for the caller's callback.
 */
package com.melrifen.app.business.withdraw_deposit;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.model.withdraw_deposity.CardInfoData;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;

public class CardInfoApi extends BaseApi {
    public CardInfoApi(Context context, String tag) {
        super(context, tag);
    }

    public void getCardInfo(String userId, OKHttpCallback callback){
        HashMap<String,String> data = new HashMap<>();
        data.put("userId",userId);
        // WithdrawDepositActivity.onSuccess checks for task id 211 to route this response to
        // handleCardInfo. The path and the "1.0" version are also set on the task.
        OKHttpTask task = createHttpTask(211, "?s=user/bank_card_info", "1.0", data, callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<CardInfoData>() {
            @Override
            public CardInfoData createResultObject(String result) {
                LogUtil.error("orderdata--CardInfoApi", "result=", result);
                return GsonUtil2.fromJson(result,CardInfoData.class);
            }
        });

    }
}
