/*
 * Requests the goods recommendation lists: a paged "best" goods list and a list with no parameters
 * used for the zero-price purchase screen. Each list has a callback method and an RxJava
 * Observable that runs that method once per subscription, with the callback built from the
 * subscriber's emitter. The best list builds its task by hand with a JSON "data" string plus a
 * "verify" value built from it, while the zero-price list goes through the inherited post helper.
 */
package com.melrifen.app.business.order.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.model.goodsrecommend.ZeroYuanGoodsListResult;
import com.melrifen.app.model.order.OrderSearchResultData;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;
import java.util.Map;

/**
 * 商品推荐列表，包括：推荐列表、0元购列表
 */
public class RecommendListApi extends BaseApi {
    public RecommendListApi(Context context, String tag) {
        super(context, tag);
    }

    /**
     * Only page and limit come from the caller; the list type and the sort fields are fixed, so
     * every call asks for the same "best" list in the same order.
     */
    public void getBestGoodsList(int page, int limit, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(715);
        task.setTag(tag);
        // The requested page is kept on the task as its local object, apart from the JSON body.
        task.setLocalObj(page);
        task.setUrl(BaseApi.getBaseUrl() + "?s=goods/list");
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> data = new HashMap<>();
        data.put("type", "best");
        // Numbers go into the JSON as strings, e.g. limit 20 and page 1 become "20" and "1".
        data.put("limit", limit + "");
        data.put("page", page + "");
        data.put("sortBy", "3");
        data.put("sortOrder", "1");
        String dataJson = GsonUtil2.toJson(data);
        params.put("data", dataJson);
        params.put("verify", buildVerifyJson(dataJson, "1.0"));
        task.setRequestParams(params);
        LogUtil.log("test", "request=" + params);
        task.setCallback(callback);
        // The response is parsed into OrderSearchResultData, the same type used by the Observable
        // wrapper below.
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<OrderSearchResultData>() {
            @Override
            public OrderSearchResultData createResultObject(String dataSourceResult) {
                return GsonUtil2.parseJsonObject(dataSourceResult, OrderSearchResultData.class);
            }
        });
    }

    /**
     * Takes no arguments because the zero-price list request sends no fields; each subscription
     * issues a fresh request.
     */
    public Observable<NetResult<ZeroYuanGoodsListResult>> getZeroYuanGoodsListObservable() {
        return Observable.create((ObservableOnSubscribe<NetResult<ZeroYuanGoodsListResult>>) emitter -> {
            getZeroYuanGoodsList(NetResultHelper.toCallback(ZeroYuanGoodsListResult.class, emitter));
        });
    }

    public Observable<NetResult<OrderSearchResultData>> getBestGoodsListObservable(final int page, final int limit) {
        return Observable.create((ObservableOnSubscribe<NetResult<OrderSearchResultData>>) emitter -> {
            getBestGoodsList(page, limit, NetResultHelper.toCallback(OrderSearchResultData.class, emitter));
        });
    }

    /**
     * Sent through post with null parameters, so this request carries no fields of its
     * own.
     */
    public void getZeroYuanGoodsList(OKHttpCallback callback) {
        // The result class is handed to the inherited post helper instead of an
        // OKHttpResultBuilder, so this method builds no task or parser itself.
        post(717, "?s=goods/get_zero_goods_list", "1.0", null, ZeroYuanGoodsListResult.class, callback);
    }

}
