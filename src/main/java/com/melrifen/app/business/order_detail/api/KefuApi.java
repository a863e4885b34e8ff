/*
 * Requests customer-service data: the contact description of a store, the parameters for opening a
 * service chat about an order and goods, and the agent list for the help center. Each method fills
 * a parameter map and builds a task with createHttpTask under a kf endpoint at version 1.0. It
 * then posts the task and parses the reply with GsonUtil2.parseJsonWithRepair into its own result
 * type.
 */
package com.melrifen.app.business.order_detail.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.model.order_detail.KefuErpResult;
import com.melrifen.app.model.order_detail.KefuReceptionResult;
import com.melrifen.app.model.order_detail.KefuResult;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 客服
 */

public class KefuApi extends BaseApi {
    public KefuApi(Context context, String tag) {
        super(context, tag);
    }

    /**
     * The request type is fixed to getWechatDesc. shopId is sent under the key storeId.
     */
    public void getKefuInfo(String shopId,Map<String, String> entry , OKHttpCallback callback) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("type",  "getWechatDesc");
        param.put("storeId", shopId);
        // A null or empty entry leaves option out of the request entirely; no empty value is sent.
        // A non-empty entry is put in whole as a nested map value.
        if (entry != null && !entry.isEmpty()) {

            param.put("option", entry);

        }

        OKHttpTask httpTask = createHttpTask(2615,
               "?s=kf/index"  , "1.0", param, callback);
        // entry is also kept on the task as obj1. This happens even when it is null or empty and
        // was left out of the request.
        httpTask.setObj1(entry);
        OkHttpUtils.getInstance(context)
                .post(httpTask, new OKHttpResultBuilder<KefuResult>() {
                    @Override
                    public KefuResult createResultObject(String result) {
                        // The raw reply is logged before parsing.
                        LogUtil.error("kefuApi s=kf/index ", " result="+result);
                        return GsonUtil2.parseJsonWithRepair(result, KefuResult.class);
                    }
                });
    }

    /**
     * 获取打开客服聊天窗口的erp参数
     */
    public void requestKefuErp(String userId, String orderId, String goodsId, String type, String storeId,
                               OKHttpCallback callback) {
        // All five arguments are sent as given under keys of the same name, and any of them may be
        // null.
        HashMap<String, Object> param = new HashMap<>();
        param.put("userId", userId);
        param.put("orderId", orderId);
        param.put("goodsId", goodsId);
        param.put("type", type);
        param.put("storeId", storeId);

        OKHttpTask httpTask = createHttpTask(2612,
                "?s=kf/erp_param", "1.0", param, callback);
        OkHttpUtils.getInstance(context)
                .post(httpTask, new OKHttpResultBuilder<KefuErpResult>() {
                    @Override
                    public KefuErpResult createResultObject(String result) {
                        return GsonUtil2.parseJsonWithRepair(result, KefuErpResult.class);
                    }
                });
    }

    /**
     * 获取客服信息分配(帮助中心的客服列表)
     */
    public void requestHelpCenter(OKHttpCallback callback) {
        // No fields are sent; the parameter map stays empty.
        HashMap<String, Object> param = new HashMap<>();

        OKHttpTask httpTask = createHttpTask(2613,
                "?s=kf/reception", "1.0", param, callback);
        OkHttpUtils.getInstance(context)
                .post(httpTask, new OKHttpResultBuilder<KefuReceptionResult>() {
                    @Override
                    public KefuReceptionResult createResultObject(String result) {
                        return GsonUtil2.parseJsonWithRepair(result, KefuReceptionResult.class);
                    }
                });
    }

}
