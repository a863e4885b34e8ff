/*
 * Sends three POST requests for a store owner's order rewards, income records and data-center
 * summary, and parses each JSON reply into its model object for the caller's OKHttpCallback. Every
 * request is an OKHttpTask carrying the API tag and a task id, posted through OkHttpUtils with an
 * anonymous OKHttpResultBuilder that turns the raw response text into the result. loadOrderList
 * and loadIncome build the body themselves: their fields are serialized into one JSON string sent
 * as "data", with a "verify" entry built from that same string. loadDataCenter hands its fields to
 * createHttpTask instead. Income replies are reshaped into a flat per-row list before the callback
 * sees them, and fetchFinancialDetail exposes loadIncome as an RxJava Observable.
 */
package com.melrifen.app.business.my_order.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.model.my_order.MyOrderFinancialDataResult;
import com.melrifen.app.model.my_order.MyOrderFinancialDetailItem;
import com.melrifen.app.model.my_order.MyOrderFinancialItem;
import com.melrifen.app.model.my_order.MyOrderInfoResult;
import com.melrifen.app.model.my_order.MyOrderResult;
import com.melrifen.base.util.DebugLog;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.HashMap;

public class MyOrderListApi extends BaseApi {
    public MyOrderListApi(Context context, String tag) {
        super(context, tag);
    }

    public void loadOrderList(String userSourceId, String type, int page, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(1100);
        task.setTag(tag);
        // Page and type ride on the task as obj1 and obj2, separate from the request body, so they
        // stay with this particular request.
        task.setObj1(page);
        task.setObj2(type);
        task.setUrl(getBaseUrl() + "?s=my_store/order_rewards");
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> dataParams = new HashMap<>();
        dataParams.put("userId", userSourceId);
        dataParams.put("type", type);
        // The map holds only strings, so the page number is sent as its decimal text, e.g. 3
        // becomes "3".
        dataParams.put("page", page + "");
        // This string is serialized once and used both as the "data" value and as the input to
        // buildVerifyJson, so the two always match; editing data after the verify entry is built
        // would break that pairing.
        String data = GsonUtil2.toJson(dataParams);
        // 请求参数
        params.put("data", data);
        params.put("verify", buildVerifyJson(data, "1.0"));
        task.setRequestParams(params);
        DebugLog.logError("test", "request=" + params);

        task.setCallback(callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder() {
            @Override
            public Object createResultObject(String text) {
                // createResultObject gets the raw response body, and whatever parseResult returns
                // is the result object for this task.
                return parseResult(text);
            }

            public MyOrderResult parseResult(String text) {
                DebugLog.logError(("orderdata--OrderLisTaPI") ,"result=" + text);

                // The parsed result is returned unchanged, including null.
                MyOrderResult result = GsonUtil2.fromJsonWithRetry(text, MyOrderResult.class);

                return result;
            }
        });
    }
    public void loadIncome(String userSourceId, int page, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(1101);
        task.setTag(tag);
        // Unlike loadOrderList, the page is kept on the task through setLocalObj, and there is no
        // type.
        task.setLocalObj(page);
        task.setUrl(getBaseUrl() + "?s=my_store/income");
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> dataParams = new HashMap<>();
        dataParams.put("userId", userSourceId);
        dataParams.put("page", page + "");
        String data = GsonUtil2.toJson(dataParams);
        // 请求参数
        params.put("data", data);
        params.put("verify", buildVerifyJson(data, "1.0"));
        task.setRequestParams(params);

        task.setCallback(callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder() {
            @Override
            public Object createResultObject(String text) {
                return parseResult(text);
            }

            public MyOrderFinancialDataResult parseResult(String text) {
                DebugLog.logError("test" ,"result=" + text);

                MyOrderFinancialDataResult result = GsonUtil2.fromJsonWithRetry(text, MyOrderFinancialDataResult.class);
                // Only a successful reply whose data and lists are both present is reshaped; a
                // null, failed or empty reply is returned as parsed.
                if (result != null && result.isSuccess()) {
                    if (result.getData() != null && result.getData().getLists() != null) {
                        // The total is copied to the top-level result first, because the data
                        // object holding it is dropped once flattening is done.
                        result.setTotalIncome(result.getData().getTotalIncome());
                        ArrayList<MyOrderFinancialItem> list = result.getData().getLists();
                        if (list == null || list.size() < 1) {
                            return result;
                        }

                        ArrayList<MyOrderFinancialDetailItem> localList = new ArrayList<>();
                        // The list is attached before it is filled; the result holds this same
                        // list object, so every later add shows up in it.
                        result.setLocalData(localList);

                        String date, listTotalIncome, listTotalShow;
                        // Groups are flattened into one row list, e.g. a group for date A with two
                        // details and a group for date B with one give three rows: two stamped
                        // with A's date and totals, then one with B's. Null groups, groups with no
                        // details and null details add no rows.
                        for (MyOrderFinancialItem item : list) {
                            if (item == null) {
                                continue;
                            }

                            ArrayList<MyOrderFinancialDetailItem> childList = item.getList();
                            if (childList == null || childList.size() < 1) {
                                continue;
                            }

                            date = item.getDate();
                            listTotalIncome = item.getTotalIncome();
                            listTotalShow = item.getTotalShow();

                            for (MyOrderFinancialDetailItem detailItem : childList) {
                                if (detailItem == null) {
                                    continue;
                                }

                                // Each detail row takes its group's date, total income and total
                                // shown, so a row can be displayed without its parent group.
                                detailItem.setDate(date);
                                detailItem.setTotalIncome(listTotalIncome);
                                detailItem.setTotalShow(listTotalShow);
                                localList.add(detailItem);
                            }
                        }
                        // 释放掉初始数据
                        result.setData(null);
                        return result;
                    }
                    return result;
                }
                return result;
            }
        });
    }

    /**
     * loadIncome wrapped as an Observable; the request starts on subscribe.
     */
    public Observable<NetResult<MyOrderFinancialDataResult>> fetchFinancialDetail(final String userSourceId, final int page) {
        return Observable.create((ObservableOnSubscribe<NetResult<MyOrderFinancialDataResult>>) emitter ->
                loadIncome(userSourceId, page, NetResultHelper.toCallback(MyOrderFinancialDataResult.class, emitter)));
    }

    public void loadDataCenter(String userSourceId, OKHttpCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // Only the user id is sent here, with no page or type.
        params.put("userId", userSourceId);

        // createHttpTask takes the task id, path, version "1.0", fields and callback in place of
        // the task setup written out in the other two methods.
        OKHttpTask task = createHttpTask(1102, "?s=my_store/data_center", "1.0", params, callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder() {
            @Override
            public Object createResultObject(String text) {
                return parseResult(text);
            }

            public MyOrderInfoResult parseResult(String text) {
                DebugLog.logError("test" ,"result=" + text);

                MyOrderInfoResult result = GsonUtil2.fromJsonWithRetry(text, MyOrderInfoResult.class);

                return result;
            }
        });
    }

}
