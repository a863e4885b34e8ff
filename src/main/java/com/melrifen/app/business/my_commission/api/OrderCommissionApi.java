/*
 * Sends the commission and shareholder-income requests to the app's server and turns each JSON
 * reply into a model object. Each call builds an OKHttpTask with an id and this instance's tag. It
 * then puts its fields into a map that is serialized to JSON as "data", and adds a "verify" entry
 * that BaseApi builds from that JSON and a version string. Finally it posts through OkHttpUtils,
 * whose result builder parses the reply with GsonUtil2 into OrderComissionData or IncomeResult for
 * the caller's OKHttpCallback. The two commission calls post to the same URL.
 */
package com.melrifen.app.business.my_commission.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.model.commission.IncomeResult;
import com.melrifen.app.model.commission.OrderComissionData;
import com.melrifen.base.util.DebugLog;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;

/**
 * 获取我的佣金
 **/
public class OrderCommissionApi extends BaseApi {

    public OrderCommissionApi(Context context, String tag) {
        super(context, tag);
    }

    /**
     * 获取佣金明细列表
     */
    public void loadCommissionOrders(String userId, int page, String pageCount, OKHttpCallback httpCallback) {
        OKHttpTask task = new OKHttpTask(810);
        task.setTag(tag);
        // The requested page rides on the task as an Integer, so it travels with the request to
        // whoever handles the reply.
        task.setLocalObj(page);
        task.setUrl(getBaseUrl() + "?s=user/commission");
        HashMap requestParams = new HashMap<>();
        HashMap params = new HashMap<>();
        params.put("userId", userId);// 用户id
        // The page is sent as a JSON string, matching loadCommissionList, which already receives
        // it as a String.
        params.put("page", "" + page);// 页码
        params.put("limit", pageCount);// 每页显示的条数
        String dataStr = GsonUtil2.toJson(params);
        requestParams.put("data", dataStr);
        // verify is built from the exact dataStr, so params must be complete before toJson:
        // anything added later would be neither sent nor included in verify.
        requestParams.put("verify", buildVerifyJson(dataStr, "1.2"));
        task.setRequestParams(requestParams);
        // Logs the full posted map, including the verify entry, through DebugLog.
        DebugLog.logError("test--OrderCommissionApi", "request=" + requestParams);
        task.setCallback(httpCallback);
        // The builder turns the raw reply text into an OrderComissionData before the callback is
        // given the result.
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder() {
            @Override
            public Object createResultObject(String content) {
                return parseOrderData(content);
            }
            public OrderComissionData parseOrderData(String result) {
                DebugLog.logError("orderdata--OrderCommissionApi", "result=" + result);
                return GsonUtil2.fromJson(result, OrderComissionData.class);
            }
        });
    }

    /**
     * 获取佣金明细列表，按类型（1 订单佣金、2 加盟佣金）和标签（0 全部、1 一级、2 二级）筛选。
     * Same task id as loadCommissionOrders, so the same handlers read the reply.
     */
    public void loadCommissionList(String userId, String page, String type, String tab, String pageCount, OKHttpCallback httpCallback) {
        OKHttpTask task = new OKHttpTask(810);
        task.setTag(tag);
        // Here the task carries the page as the String it was given, unlike the Integer set by
        // loadCommissionOrders, so a handler reading it under task id 810 may get either type.
        task.setLocalObj(page);
        task.setUrl(getBaseUrl() + "?s=user/commission");
        HashMap requestParams = new HashMap<>();
        HashMap params = new HashMap<>();
        params.put("userId", userId);// 用户id
        params.put("page", page);// 页码
        params.put("type", type);// 佣金类型
        params.put("tab", tab);// 全部/一级/二级
        // Five fields go into data here, against three in loadCommissionOrders.
        params.put("limit", pageCount);// 每页显示的条数
        String dataStr = GsonUtil2.toJson(params);
        requestParams.put("data", dataStr);
        requestParams.put("verify", buildVerifyJson(dataStr, "1.2"));
        task.setRequestParams(requestParams);
        task.setCallback(httpCallback);
        // Parses straight into OrderComissionData without the request and reply logging that the
        // other two calls do.
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder() {
            @Override
            public Object createResultObject(String content) {
                return GsonUtil2.fromJson(content, OrderComissionData.class);
            }
        });
    }

    /**
     * 获取股东收益
     */
    public void loadShareholderData(String userId, OKHttpCallback httpCallback) {
        // No page is involved, so no local object is set on this task.
        OKHttpTask task = new OKHttpTask(811);
        task.setTag(tag);
        task.setUrl(getBaseUrl() + "?s=user/get_shareholder_data");
        HashMap requestParams = new HashMap<>();
        HashMap params = new HashMap<>();
        params.put("userId", userId);// 用户id
        String dataStr = GsonUtil2.toJson(params);
        requestParams.put("data", dataStr);
        // The verify entry uses "1.0" here rather than the "1.2" the commission calls pass.
        requestParams.put("verify", buildVerifyJson(dataStr, "1.0"));
        task.setRequestParams(requestParams);
        DebugLog.logError("test--OrderCommissionApi", "request=" + requestParams);
        task.setCallback(httpCallback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder() {
            @Override
            public Object createResultObject(String content) {
                return parseIncomeResult(content);
            }
            // Logs the raw reply, then maps it onto IncomeResult for the callback.
            public IncomeResult parseIncomeResult(String result) {
                DebugLog.logError("orderdata--OrderCommissionApi", "result=" + result);
                return GsonUtil2.fromJson(result, IncomeResult.class);
            }
        });
    }

}
