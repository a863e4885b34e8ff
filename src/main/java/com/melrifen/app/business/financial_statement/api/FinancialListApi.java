/*
 * Posts a request for one page of the user's income and expense history, filtered by a date range,
 * a keyword and an amount. The reply is parsed into FinancialData for the caller's callback. All
 * filters are packed into one JSON string sent as the data parameter, alongside a verify value
 * built from that same string.
 */
package com.melrifen.app.business.financial_statement.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.model.financial.FinancialData;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;

/**
 * 收支明细
 * */

public class FinancialListApi extends BaseApi {

    public FinancialListApi(Context context, String tag) {
        super(context, tag);
    }

    /**
     *
     *
     * @param userId    用户ID
     * @param startDate    开始时间
     * @param endDate   结束时间
     * @param keyWord   关键字
     */

    public void requestFinancialList(String userId, int page, long startDate, long endDate, String keyWord, String money,
                                 OKHttpCallback callback) {
        // The requested page is also kept on the task itself as its local object, apart from the
        // request body.
        OKHttpTask task = new OKHttpTask(1110);
        task.setTag(this.tag);
        task.setLocalObj(page);
        task.setUrl(BaseApi.getBaseUrl() + "?s=user/wallet_logs");

        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> dataParams = new HashMap<>();
        dataParams.put("userId", userId);
        // Dates are sent as decimal strings of the longs given, for example 86400 becomes "86400",
        // with no unit conversion here.
        dataParams.put("startDate", "" + startDate);
        dataParams.put("endDate", "" + endDate);
        dataParams.put("keyWord", keyWord);
        dataParams.put("money", money);
        dataParams.put("page", "" + page);

        // The verify value is computed over exactly the string that is sent, so any change to the
        // data must rebuild both.
        String dataJson = GsonUtil2.toJson(dataParams);
        params.put("data", dataJson);
        params.put("verify", buildVerifyJson(dataJson, "1.0"));
        task.setRequestParams(params);
        LogUtil.error("test--FinancialListApi", "request=" + params);

        // The callback is attached before posting, and the builder below turns the raw reply text
        // into FinancialData.
        task.setCallback(callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<FinancialData>() {
            @Override
            public FinancialData createResultObject(String result) {
                LogUtil.error("orderdata--FinancialListApi", "result=" + result);
                return GsonUtil2.parseJsonWithRepair(result, FinancialData.class);
            }
        });
    }


}
