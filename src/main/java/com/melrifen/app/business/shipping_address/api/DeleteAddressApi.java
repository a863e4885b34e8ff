/*
 * Deletes one shipping address for a user. It posts the user and address id as a JSON data string
 * with a verify value computed over it at version 1.0, then parses the reply into BaseResult for
 * the supplied callback.
 */
package com.melrifen.app.business.shipping_address.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.model.BaseResult;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;
import java.util.Map;

public class DeleteAddressApi extends BaseApi {

    public DeleteAddressApi(Context context, String tag){
        super(context, tag);
    }

    public void deleteAddress(String userId, String addressId, OKHttpCallback callback){
        // Id 412 is the same number that AddAddressApi.getAddressLabels uses.
        OKHttpTask task = new OKHttpTask(412);
        task.setTag(tag);
        String url = BaseApi.getBaseUrl() + "?s=user/address_del";
        task.setUrl(url);
        Map<String, String> requestParams = new HashMap<String, String>();
        Map<String, String> dataParams = new HashMap<String, String>();
        dataParams.put("userId", userId);
        dataParams.put("addressId", addressId);
        // The address id is attached as the task's local object in addition to being sent in the
        // body.
        task.setLocalObj(addressId);
        String apiVersion = "1.0";
        String data = GsonUtil2.toJson(dataParams);
        requestParams.put("data", data);
        requestParams.put("verify", buildVerifyJson(data, apiVersion));
        task.setRequestParams(requestParams);
        LogUtil.error("orderdata--deleteAddressApi", "request=" + requestParams);
        task.setCallback(callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<BaseResult>() {
            @Override
            public BaseResult createResultObject(String originalData) {
                LogUtil.error("orderdata--deleteAddressApi", "result=" + originalData);
                return GsonUtil2.fromJson(originalData, BaseResult.class);
            }
        });
    }
}
