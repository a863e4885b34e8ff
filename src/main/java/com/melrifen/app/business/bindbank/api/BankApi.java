/*
 * Sends bank-card requests for an account: fetching a user's card info, removing a card, adding a
 * card and listing the available banks. Each method builds an OKHttpTask with its own task id, the
 * tag held by BaseApi and a URL made of the base URL plus a route in the query string. It
 * serializes its arguments to a JSON string sent as the "data" form field, next to a "verify"
 * field built from that same string. It then posts the task through OkHttpUtils with a builder
 * that turns the response body into a typed result, while the caller's callback is set on the
 * task.
 */
package com.melrifen.app.business.bindbank.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.model.bindbank.BankCardInfoResult;
import com.melrifen.app.model.bindbank.BankListResult;
import com.melrifen.app.model.bindbank.BindCardResult;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;

public class BankApi extends BaseApi {

    /**
     * BaseApi keeps the context and tag; the tag is put on every task here and the context is used
     * to fetch the OkHttpUtils instance.
     */
    public BankApi(Context context, String tag) {
        super(context, tag);
    }

    /**
     * Sends only the userId, and parses the reply into a BankCardInfoResult with a plain fromJson.
     */
    public void getBankCardInfo(String userId, OKHttpCallback callback) {
        // Each endpoint in this class uses a different fixed task id, so tasks sharing one
        // callback can be told apart by id.
        final int taskId = 33;
        OKHttpTask task = new OKHttpTask(taskId);
        task.setTag(tag);
        task.setUrl(BaseApi.getBaseUrl() + "?s=user/bank_card_info");
        HashMap<String, String> mapParams = new HashMap<>();
        String data = "";
        HashMap<String, String> dataParamsList = new HashMap<>();
        dataParamsList.put("userId", userId);
        data = GsonUtil2.toJson(dataParamsList);
        mapParams.put("data", data);
        // The verify value is computed from the exact serialized string, so the data map must be
        // complete and serialized before this call; "data" and "verify" must carry the same
        // string.
        String verify = buildVerifyJson(data, "1.0");
        mapParams.put("verify", verify);
        task.setRequestParams(mapParams);
        task.setCallback(callback);

        // The builder logs the raw response at error level under the tag "test" and then converts
        // it into the typed result.
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<BankCardInfoResult>() {

            @Override
            public BankCardInfoResult createResultObject(String result) {
                LogUtil.error("test", "result=" + result);
                return GsonUtil2.fromJson(result, BankCardInfoResult.class);
            }
        });
    }


    /**
     * Sends userId and payPass together in the data JSON; the reply is read only as a BaseResult
     * with no extra payload type.
     */
    public void removeBankCard(String userId, String payPass, OKHttpCallback callback) {
        final int taskId = 36;
        OKHttpTask task = new OKHttpTask(taskId);
        task.setTag(tag);
        task.setUrl(BaseApi.getBaseUrl() + "?s=user/bank_remove");
        HashMap<String, String> mapParams = new HashMap<>();
        String data = "";
        HashMap<String, String> dataParamsList = new HashMap<>();
        dataParamsList.put("userId", userId);
        dataParamsList.put("payPass", payPass);
        data = GsonUtil2.toJson(dataParamsList);
        mapParams.put("data", data);
        String verify = buildVerifyJson(data, "1.0");
        mapParams.put("verify", verify);
        task.setRequestParams(mapParams);
        task.setCallback(callback);

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<BaseResult>() {

            @Override
            public BaseResult createResultObject(String result) {
                LogUtil.error("test", "result=" + result);
                return GsonUtil2.fromJson(result, BaseResult.class);
            }
        });
    }

    /**
     * All eight card fields go into one flat JSON object keyed by the parameter names shown below.
     */
    public void addBankCard(String userId, String accountName, String cardNumber, String bankId,
                            String bankBranches, String bankPhone, String code,
                            String idNum, OKHttpCallback callback) {
        final int taskId = 34;
        OKHttpTask task = new OKHttpTask(taskId);
        task.setTag(tag);
        task.setUrl(BaseApi.getBaseUrl() + "?s=user/add_bank_card");
        HashMap<String, String> mapParams = new HashMap<>();
        String data = "";
        HashMap<String, String> dataParamsList = new HashMap<>();
        dataParamsList.put("userId", userId);
        dataParamsList.put("accountName", accountName);
        dataParamsList.put("cardNumber", cardNumber);
        dataParamsList.put("bankId", bankId);
        dataParamsList.put("bankBranches", bankBranches);
        dataParamsList.put("bankPhone", bankPhone);
        dataParamsList.put("code", code);
        dataParamsList.put("idNum", idNum);
        data = GsonUtil2.toJson(dataParamsList);
        mapParams.put("data", data);
        // This is the only request here that passes "1.1" instead of "1.0" to buildVerifyJson.
        String verify = buildVerifyJson(data, "1.1");
        mapParams.put("verify", verify);
        task.setRequestParams(mapParams);
        task.setCallback(callback);

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<BindCardResult>() {

            @Override
            public BindCardResult createResultObject(String result) {
                LogUtil.error("test", "result=" + result);
                // Unlike the info and remove calls, this reply is parsed with parseJsonWithRepair
                // rather than fromJson.
                return GsonUtil2.parseJsonWithRepair(result, BindCardResult.class);
            }
        });
    }


    /**
     * Takes no arguments; only the callback is needed.
     */
    public void getBankList(OKHttpCallback callback) {
        final int taskId = 35;
        OKHttpTask task = new OKHttpTask(taskId);
        task.setTag(tag);
        task.setUrl(BaseApi.getBaseUrl() + "?s=user/bank_list");
        HashMap<String, String> mapParams = new HashMap<>();
        // With nothing to send, the data field is the literal empty JSON object, and it is still
        // signed like the other requests.
        String data = "{}";
        mapParams.put("data", data);
        String verify = buildVerifyJson(data, "1.0");
        mapParams.put("verify", verify);
        task.setRequestParams(mapParams);
        task.setCallback(callback);

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<BankListResult>() {

            @Override
            public BankListResult createResultObject(String result) {
                LogUtil.error("test", "result=" + result);
                return GsonUtil2.parseJsonWithRepair(result, BankListResult.class);
            }
        });
    }
}
