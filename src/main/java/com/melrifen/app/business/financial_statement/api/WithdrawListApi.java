/*
 * Posts a request for one page of the user's withdrawal records and reshapes the month-grouped
 * reply into a flat list for the row model above. On a successful reply with at least one month
 * group, every non-null item is copied, in order, into a new list stored with setTempData. Each
 * item first receives its group's month, so a row can show the month header on its own. The
 * grouped list is then dropped with setData(null); failed, empty or data-less replies are returned
 * unchanged.
 */
package com.melrifen.app.business.financial_statement.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.model.withdraw_deposity.WithDrawRecord;
import com.melrifen.app.model.withdraw_deposity.WithDrawRecordData;
import com.melrifen.app.model.withdraw_deposity.WithDrawRecordItem;
import com.melrifen.app.model.withdraw_deposity.WithDrawRecords;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.ArrayList;
import java.util.HashMap;

public class WithdrawListApi extends BaseApi {

    public WithdrawListApi(Context context, String tag) {
        super(context, tag);
    }

    /**
     * limit is sent exactly as given, and page also goes on the task as its local object.
     */
    public void requestWithdrawList(String userId, int page, String limit, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(210);
        task.setTag(this.tag);
        task.setLocalObj(page);
        task.setUrl(BaseApi.getBaseUrl() + "?s=user/withdraw_list");

        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> dataParams = new HashMap<>();
        dataParams.put("userId", userId);
        dataParams.put("page", "" + page);
        dataParams.put("limit", limit);


        // As in the financial list request, verify is built over the exact data string that is
        // sent.
        String dataJson = GsonUtil2.toJson(dataParams);
        params.put("data", dataJson);
        params.put("verify", buildVerifyJson(dataJson, "1.0"));
        task.setRequestParams(params);
        LogUtil.error("test--WithDrawRecords", "request=" + params);

        task.setCallback(callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<WithDrawRecords>() {
            @Override
            public WithDrawRecords createResultObject(String result) {
                LogUtil.error("test", "result=" + result);
                WithDrawRecords ret = GsonUtil2.fromJson(result, WithDrawRecords.class);
                // Parsing may give null, so the reshaping runs only when the reply parsed, reports
                // success and carries data.
                if (ret != null && ret.isSuccess() && ret.getData() != null) {
                    WithDrawRecordData data = ret.getData();
                    ArrayList<WithDrawRecord> list = data.getData();
                    if (list != null && list.size() >= 1) {
                        ArrayList<WithDrawRecordItem> itemList = new ArrayList<>();
                        // The list is attached before it is filled; since it is the same object,
                        // items added in the loop still end up in tempData.
                        data.setTempData(itemList);
                        for (WithDrawRecord item : list) {
                            if (item == null) {
                                continue;
                            }

                            // Example: group A with two items and group B with one give a flat
                            // list of three, the first two carrying A's month and the last B's. A
                            // group with a null or empty list adds nothing.
                            ArrayList<WithDrawRecordItem> monthList = item.getList();
                            if (monthList != null && monthList.size() >= 1) {
                                // 把每个月的月份数据都拷贝到其每条详情数据中
                                final String month = item.getMonth();
                                for (WithDrawRecordItem monthItem : monthList) {
                                    if (monthItem != null) {
                                        monthItem.setMonth(month);
                                        itemList.add(monthItem);
                                    }
                                }
                            }
                        }
                        // Clearing the grouped list leaves the flat list set above as the only
                        // copy of the records, so callers must read that one.
                        data.setData(null);
                    }
                }

                // Returned even when null or unsuccessful, and in those cases tempData is never
                // set here.
                return ret;
            }
        });
    }
}
