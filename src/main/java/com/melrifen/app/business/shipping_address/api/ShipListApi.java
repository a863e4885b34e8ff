/*
 * Fetches one page of a user's shipping addresses, with a keyword filter, and parses the reply
 * into AddressData for the caller's callback. The request uses the usual data and verify pair at
 * version 1.0.
 */
package com.melrifen.app.business.shipping_address.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.model.address.AddressData;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 地址列表接口
 */
public class ShipListApi extends BaseApi {
    public ShipListApi(Context context, String tag){
        super(context, tag);
    }

    /**
     * 获取地址列表
     *
     * @param UserId
     * @param currentPage
     * @param callback
     */
    public void getAddressList(String UserId, int currentPage, String orderId, boolean isRefresh, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(415);
        task.setTag(tag);
        // The refresh flag is kept only on the task and never sent, while the page number is both
        // stored on the task and sent.
        task.setObj1(isRefresh);
        task.setLocalObj(currentPage);//本地参数
        String url = BaseApi.getBaseUrl() + "?s=address/get_address_lists";
        task.setUrl(url);
        Map<String, String> requestParams = new HashMap<String, String>();
        // Object values let page go into the JSON as a number rather than a string.
        Map<String, Object> dataParams = new HashMap<String, Object>();
        dataParams.put("userId", UserId);
        dataParams.put("page", currentPage);
        // The orderId argument is sent as the keyword.
        dataParams.put("keyword", orderId);
        String apiVersion = "1.0";
        String data = GsonUtil2.toJson(dataParams);
        requestParams.put("data", data);
        requestParams.put("verify", buildVerifyJson(data, apiVersion));
        task.setRequestParams(requestParams);
        LogUtil.error("orderdata--ShipListApi", "request=" + requestParams);
        task.setCallback(callback);
        //使用上面包含的requestparam参数和内容进行路由连接
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<AddressData>() {
            @Override
            public AddressData createResultObject(String originalData) {
                LogUtil.error("orderdata--ShipListApi", "result=" + originalData);
                // Parsed with parseJsonWithRepair, as the recognition calls in AddAddressApi are.
                return GsonUtil2.parseJsonWithRepair(originalData, AddressData.class);
            }
        });
    }
}
