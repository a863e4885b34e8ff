/*
 * Sends the shipping-address requests: add and update an address, fetch one by id, list, add and
 * relabel labels, recognise an address from free text, check whether recognition is on, and get a
 * preferred address. Most methods build the same envelope. A map becomes a JSON "data" string, a
 * "verify" value is computed over that exact string with version "1.0", and the task is posted
 * through OkHttpUtils with a builder that logs the raw reply and parses it into a result class.
 * The add and update calls build their task through BaseApi.createHttpTask and attach an
 * AddressItem copy of the input. getPreferredAddress returns an Observable from BaseApi.request
 * instead of using a callback. Every task is tagged with the tag this instance was created with,
 * except where createHttpTask builds it.
 */
package com.melrifen.app.business.shipping_address.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.model.address.AddressItem;
import com.melrifen.app.model.address.AddressLabResult;
import com.melrifen.app.model.address.CheckRecognitionOpenResult;
import com.melrifen.app.model.address.EditAddressResult;
import com.melrifen.app.model.address.PreferredAddressResult;
import com.melrifen.app.model.address.RecognitionAddressResult;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 地址的访问接口
 */
public class AddAddressApi extends BaseApi {

    public AddAddressApi(Context context, String tag){
        super(context, tag);
    }

    /**
     * 修改标签
     *
     *
     * @param userId
     * @param labName
     * @param labId
     */
    public void updateAddressLabel(String userId, String labName, String labId, String addressIds, OKHttpCallback callback) {
        // Request id 415. The label id is sent in the body and is also attached as the task's
        // local object.
        OKHttpTask task = new OKHttpTask(415);
        task.setTag(tag);
        task.setLocalObj(labId);//本地参数
        String url = BaseApi.getBaseUrl() + "?s=address/update_address_label";
        task.setUrl(url);
        Map<String, String> requestParams = new HashMap<String, String>();
        Map<String, String> dataParams = new HashMap<String, String>();
        dataParams.put("userId", userId);
        dataParams.put("labelName", labName);
        dataParams.put("labelId", labId);
        // The addressIds argument is sent as one string under the singular key addressId.
        dataParams.put("addressId", addressIds);
        String apiVersion = "1.0";
        String data = GsonUtil2.toJson(dataParams);
        requestParams.put("data", data);
        // The verify value is computed over the same string put in data, so both must come from
        // this one serialisation; changing data afterwards would leave them out of step.
        requestParams.put("verify", buildVerifyJson(data, apiVersion));
        task.setRequestParams(requestParams);
        LogUtil.error("orderdata--AddAddressApi", "request=" + requestParams);
        task.setCallback(callback);
        //使用上面包含的requestparam参数和内容进行路由连接
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<CommonDataResult>() {
            @Override
            public CommonDataResult createResultObject(String originalData) {
                LogUtil.error("orderdata--AddAddressApi", "result=" + originalData);
                // The raw body is parsed straight into CommonDataResult; nothing here checks its
                // status, which is left to the callback.
                return GsonUtil2.fromJson(originalData, CommonDataResult.class);
            }
        });
    }
    /**
     * 智能识别
     * @param address 识别的地址文本
     * @param callback
     */
    public void autoRecognizeAddress(String address, OKHttpCallback callback){
        // Request id 416. Only the free text is sent; no user id goes with this request.
        OKHttpTask task = new OKHttpTask(416);
        task.setTag(tag);

        String url = BaseApi.getBaseUrl() + "?s=address/auto_recognition";
        task.setUrl(url);
        Map<String, String> requestParams = new HashMap<String, String>();
        Map<String, String> dataParams = new HashMap<String, String>();
        dataParams.put("address", address);

        String apiVersion = "1.0";
        String data = GsonUtil2.toJson(dataParams);
        requestParams.put("data", data);
        requestParams.put("verify", buildVerifyJson(data, apiVersion));
        task.setRequestParams(requestParams);
        LogUtil.error("orderData--AddAddressApi", "request=" + requestParams);
        task.setCallback(callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<RecognitionAddressResult>() {
            @Override
            public RecognitionAddressResult createResultObject(String originalData) {
                LogUtil.error("orderData--AddAddressApi", "result=" + originalData);
                // Uses parseJsonWithRepair rather than fromJson, as checkAutoRecognition and the
                // address list call do.
                return GsonUtil2.parseJsonWithRepair(originalData, RecognitionAddressResult.class);
            }
        });
    }


    /**
     *
     * @param UserId  用户id
     * @param addressId  地址id
     * @param isDefault
     * @param consignee
     * @param mobile
     * @param regionId
     * @param address
     * @param labId
     * @param callback
     */
    public void updateAddress(String UserId, String addressId, String isDefault,
                              String consignee, String mobile, String regionId, String regionName, String address,
                              String labId, OKHttpCallback callback){
        // Envelope building is left to BaseApi.createHttpTask with id 413, the update_address path
        // and version 1.0. The regionName argument is not sent.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", UserId);
        params.put("default", isDefault);
        params.put("consignee", consignee);
        params.put("mobile", mobile);
        params.put("regionId", regionId);
        params.put("address", address);
        params.put("labelId", labId);
        params.put("addressId", addressId);
        OKHttpTask task = createHttpTask(413 , "?s=address/update_address", "1.0", params, callback);
        // An AddressItem that mirrors the submitted values is attached as the task's local object.
        // It is the only place regionName goes, mobile fills both its mobile and phone fields, and
        // the label id is not copied into it.
        AddressItem item = new AddressItem();
        item.setAddressId(addressId);
        item.setConsignee(consignee);
        item.setDefaultX(isDefault);
        item.setMobile(mobile);
        item.setPhone(mobile);
        item.setAddress(address);
        item.setRegionName(regionName);
        task.setLocalObj(item);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<CommonDataResult>() {
            @Override
            public CommonDataResult createResultObject(String originalData) {
                LogUtil.error("orderdata--AddAddressApi", "result=" + originalData);
                return GsonUtil2.fromJson(originalData, CommonDataResult.class);
            }
        });
    }
    /**
     * 检查该用户是否开启智能识别
     * @param callback
     */
    public void checkAutoRecognition(OKHttpCallback callback){
        // Request id 417.
        OKHttpTask task = new OKHttpTask(417);
        task.setTag(tag);

        String url = BaseApi.getBaseUrl() + "?s=address/is_auto_recognition";
        task.setUrl(url);
        Map<String, String> requestParams = new HashMap<String, String>();
        // The body is a literal empty JSON object, and the verify value is still computed over
        // that text.
        String data = "{}";
        String apiVersion = "1.0";
        requestParams.put("data", data);
        requestParams.put("verify", buildVerifyJson(data, apiVersion));
        task.setRequestParams(requestParams);
        LogUtil.error("orderData--AddAddressApi", "request=" + requestParams);
        task.setCallback(callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<CheckRecognitionOpenResult>() {
            @Override
            public CheckRecognitionOpenResult createResultObject(String originalData) {
                LogUtil.error("orderData--AddAddressApi", "result=" + originalData);
                return GsonUtil2.parseJsonWithRepair(originalData, CheckRecognitionOpenResult.class);
            }
        });
    }



    /**
     * 通过地址id获取该地址详细信息
     *
     * @param UserId
     * @param addressId
     * @param callback
     */
    public void getAddressById(String UserId, final String addressId, OKHttpCallback callback) {
        // Request id 414; the reply is parsed into EditAddressResult.
        OKHttpTask task = new OKHttpTask(414);
        task.setTag(tag);
        String url = BaseApi.getBaseUrl() + "?s=address/get_address_info_by_id";
        task.setUrl(url);
        Map<String, String> requestParams = new HashMap<String, String>();
        Map<String, String> dataParams = new HashMap<String, String>();
        dataParams.put("userId", UserId);
        dataParams.put("addressId", addressId);

        String apiVersion = "1.0";
        String data = GsonUtil2.toJson(dataParams);
        requestParams.put("data", data);
        requestParams.put("verify", buildVerifyJson(data, apiVersion));
        task.setRequestParams(requestParams);
        LogUtil.error("orderdata--AddAddressApi", "request=" + requestParams);
        task.setCallback(callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<EditAddressResult>() {
            @Override
            public EditAddressResult createResultObject(String originalData) {
                LogUtil.error("orderdata--AddAddressApi", "result=" + originalData);
                return GsonUtil2.fromJson(originalData, EditAddressResult.class);
            }
        });
    }

    /**
     * 获取地址标签列表
     *
     * @param UserId
     * @param callback
     */
    public void getAddressLabels(String UserId, OKHttpCallback callback){
        // Request id 412, sending only the user id.
        OKHttpTask task = new OKHttpTask(412);
        task.setTag(tag);

        String url = BaseApi.getBaseUrl() + "?s=address/get_address_label_lists";
        task.setUrl(url);
        Map<String, String> requestParams = new HashMap<String, String>();
        Map<String, String> dataParams = new HashMap<String, String>();
        dataParams.put("userId", UserId);

        String apiVersion = "1.0";
        String data = GsonUtil2.toJson(dataParams);
        requestParams.put("data", data);
        requestParams.put("verify", buildVerifyJson(data, apiVersion));
        task.setRequestParams(requestParams);
        LogUtil.error("orderdata--AddAddressApi", "request=" + requestParams);
        task.setCallback(callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<AddressLabResult>() {
            @Override
            public AddressLabResult createResultObject(String originalData) {
                LogUtil.error("orderdata--AddAddressApi", "result=" + originalData);
                return GsonUtil2.fromJson(originalData, AddressLabResult.class);
            }
        });
    }

    /**
     * 添加地址标签
     *
     * @param UserId
     * @param labName
     * @param addressId
     * @param callback
     */
    public void addAddressLabel(String UserId, String labName, String addressId, OKHttpCallback callback) {
        // Request id 411; sends the new label's name together with one address id.
        OKHttpTask task = new OKHttpTask(411);
        task.setTag(tag);

        String url = BaseApi.getBaseUrl() + "?s=address/add_address_label";
        task.setUrl(url);
        Map<String, String> requestParams = new HashMap<String, String>();
        Map<String, String> dataParams = new HashMap<String, String>();
        dataParams.put("userId", UserId);
        dataParams.put("labelName", labName);
        dataParams.put("addressId", addressId);

        String apiVersion = "1.0";
        String data = GsonUtil2.toJson(dataParams);
        requestParams.put("data", data);
        requestParams.put("verify", buildVerifyJson(data, apiVersion));
        task.setRequestParams(requestParams);
        LogUtil.error("orderdata--AddAddressApi", "request=" + requestParams);
        task.setCallback(callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<CommonDataResult>() {
            @Override
            public CommonDataResult createResultObject(String originalData) {
                LogUtil.error("orderdata--AddAddressApi", "result=" + originalData);
                return GsonUtil2.fromJson(originalData, CommonDataResult.class);
            }
        });
    }

    /**
     * 添加地址
     *
     * @param UserId
     * @param isDefault
     * @param consignee
     * @param mobile
     * @param regionId
     * @param address
     * @param labName
     * @param labId
     * @param callback
     */
    public void addAddress(String UserId, String isDefault,
                           String consignee, String mobile, String regionId, String regionName, String address,
                           String labName, String labId, OKHttpCallback callback) {
        // Same shape as updateAddress but with id 410 and the add_address path. No addressId is
        // sent, and labelName goes alongside labelId.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", UserId);
        params.put("default", isDefault);
        params.put("consignee", consignee);
        params.put("mobile", mobile);
        params.put("regionId", regionId);
        params.put("address", address);
        params.put("labelName", labName);
        params.put("labelId", labId);
        OKHttpTask task = createHttpTask(410, "?s=address/add_address", "1.0", params, callback);
        AddressItem item = new AddressItem();
        // The local copy gets an empty address id because the request carries none.
        item.setAddressId("");
        item.setConsignee(consignee);
        item.setDefaultX(isDefault);
        item.setMobile(mobile);
        item.setPhone(mobile);
        item.setAddress(address);
        item.setRegionName(regionName);
        task.setLocalObj(item);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<CommonDataResult>() {
            @Override
            public CommonDataResult createResultObject(String originalData) {
                LogUtil.error("orderdata--AddAddressApi", "result=" + originalData);
                return GsonUtil2.fromJson(originalData, CommonDataResult.class);
            }
        });
    }

    /**
     * 获取偏好地址
     * @param addressId
     * @return
     */
    public Observable<NetResult<PreferredAddressResult>> getPreferredAddress(String addressId) {
        // Only the address id is sent. BaseApi.request with id 418 builds the envelope and returns
        // an Observable of NetResult holding PreferredAddressResult, so no callback is involved.
        Map<String, String> params = new HashMap<>();
        params.put("addressId", addressId);
        return request(418 , "?s=address/get_goods_show_address", "1.0", params, PreferredAddressResult.class);
    }
}
