/*
 * Wraps the group-buy and seckill endpoints of the shared backend. Each request method builds an
 * OKHttpTask with a fixed task number, the API's tag and a URL selected by the "s" query
 * parameter. It posts two form fields: "data", the parameters serialized to JSON, and "verify",
 * computed from that same JSON string and a version string. Responses are parsed into the matching
 * result class by an OKHttpResultBuilder. The observe methods wrap the callback-style requests in
 * RxJava Observables through NetResultHelper.toCallback.
 */
package com.melrifen.app.business.groupbuy.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.model.groupbuy.BrandSeckillResult;
import com.melrifen.app.model.groupbuy.GroupBuyResultData;
import com.melrifen.app.model.groupbuy.SeckillBrandGoodsResult;
import com.melrifen.app.model.groupbuy.SeckillTimeResult;
import com.melrifen.app.model.groupbuy.ad.NewsAdResult;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;
import java.util.Map;

public class GroupBuyApi extends BaseApi {

    public GroupBuyApi(Context context, String tag) {
        super(context, tag);
    }

    /**
     * code and limit are passed to the server as JSON strings, exactly as given.
     */
    public void requestAd(String code, String limit, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(1815);
        task.setTag(tag);
        task.setUrl(getBaseUrl() + "?s=common/ad");
        Map<String, String> paramsMap = new HashMap<>();
        Map<String, String> dataJson = new HashMap<>();
        dataJson.put("code", code);
        dataJson.put("limit", limit);
        String json = GsonUtil2.toJson(dataJson);
        paramsMap.put("data", json);
        // verify is computed from the exact string sent as data, so the two must come from the
        // same serialization.
        paramsMap.put("verify", buildVerifyJson(json, "1.1"));
        task.setRequestParams(paramsMap);
        task.setCallback(callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<NewsAdResult>() {
            @Override
            public NewsAdResult createResultObject(String result) {
                LogUtil.error("test", "result=" + result);
                return GsonUtil2.parseJsonWithRepair(result, NewsAdResult.class);
            }
        });
    }

    public Observable<NetResult<NewsAdResult>> observeAd(String code, String limit) {
        // Observable.create is cold, so each subscription posts a new request, and nothing is sent
        // until something subscribes.
        return Observable.create((ObservableOnSubscribe<NetResult<NewsAdResult>>) emitter -> requestAd(code, limit, NetResultHelper.toCallback(NewsAdResult.class, emitter)));
    }

    public Observable<NetResult<SeckillTimeResult>> observeSeckillTimes() {
        // Same pattern as observeAd: each subscription issues a new requestSeckillTimes call.
        return Observable.create((ObservableOnSubscribe<NetResult<SeckillTimeResult>>) emitter -> requestSeckillTimes(NetResultHelper.toCallback(SeckillTimeResult.class, emitter)));
    }

    /**
     * 获取品牌特卖场次
     */
    public void requestBrandSeckills(int page, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(1811);
        task.setTag(tag);
        // The requested page travels on the task as its local object, alongside the request
        // parameters.
        task.setLocalObj(page);
        task.setUrl(BaseApi.getBaseUrl() + "?s=goods/brand_seckill_lists");
        Map<String, String> paramsMap = new HashMap<>();
        Map<String, String> dataJson = new HashMap<>();
        // Numeric parameters are sent as strings inside the data JSON.
        dataJson.put("page", "" + page);
        String json = GsonUtil2.toJson(dataJson);
        paramsMap.put("data", json);
        paramsMap.put("verify", buildVerifyJson(json, "1.1"));
        task.setRequestParams(paramsMap);
        task.setCallback(callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<BrandSeckillResult>() {
            @Override
            public BrandSeckillResult createResultObject(String result) {
                LogUtil.error("test", "result=" + result);
                return GsonUtil2.parseJsonWithRepair(result, BrandSeckillResult.class);
            }
        });
    }

    /**
     * 获取品牌特卖商品
     */
    public void requestBrandSeckillGoods(int page, String sId, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(1814);
        task.setTag(tag);
        task.setLocalObj(page);
        task.setUrl(BaseApi.getBaseUrl() + "?s=goods/brand_seckill_goods_lists");
        Map<String, String> paramsMap = new HashMap<>();
        Map<String, String> dataJson = new HashMap<>();
        dataJson.put("page", "" + page);
        dataJson.put("sId", sId);
        String json = GsonUtil2.toJson(dataJson);
        paramsMap.put("data", json);
        // This endpoint and requestSeckillGoods pass "1.0" to buildVerifyJson, while the others
        // pass "1.1".
        paramsMap.put("verify", buildVerifyJson(json, "1.0"));
        task.setRequestParams(paramsMap);
        task.setCallback(callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<SeckillBrandGoodsResult>() {
            @Override
            public SeckillBrandGoodsResult createResultObject(String result) {
                LogUtil.error("test", "result=" + result);
                // This builder parses with GsonUtil2.fromJson, while the other endpoints use
                // parseJsonWithRepair.
                return GsonUtil2.fromJson(result, SeckillBrandGoodsResult.class);
            }
        });
    }

    /**
     * 获取限时秒杀商品
     */
    public void requestSeckillGoods(int page, int limit, String sId, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(1812);
        task.setTag(tag);
        task.setLocalObj(page);
        task.setUrl(BaseApi.getBaseUrl() + "?s=goods/seckill_lists");
        Map<String, String> paramsMap = new HashMap<>();
        Map<String, String> dataJson = new HashMap<>();
        dataJson.put("page", "" + page);
        // page and limit are both converted to strings, and sId is sent as given.
        dataJson.put("limit", "" + limit);
        dataJson.put("sId", sId);
        String json = GsonUtil2.toJson(dataJson);
        paramsMap.put("data", json);
        paramsMap.put("verify", buildVerifyJson(json, "1.0"));
        task.setRequestParams(paramsMap);
        task.setCallback(callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<GroupBuyResultData>() {
            @Override
            public GroupBuyResultData createResultObject(String result) {
                LogUtil.error("test", "result=" + result);
                return GsonUtil2.parseJsonWithRepair(result, GroupBuyResultData.class);
            }
        });
    }

    public Observable<NetResult<GroupBuyResultData>> observeSeckillGoods(int page, int limit, String sId) {
        // Each subscription posts one page request with the given page, limit and sId.
        return Observable.create((ObservableOnSubscribe<NetResult<GroupBuyResultData>>) emitter -> requestSeckillGoods(page, limit, sId, NetResultHelper.toCallback(GroupBuyResultData.class, emitter)));
    }

    public void requestSeckillTimes(OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(1813);
        task.setTag(tag);
        task.setUrl(BaseApi.getBaseUrl() + "?s=goods/seckill_cat");
        Map<String, String> paramsMap = new HashMap<>();
        // This endpoint takes no parameters, so data is the literal empty JSON object and verify
        // is computed over that string.
        String json = "{}";
        paramsMap.put("data", json);
        paramsMap.put("verify", buildVerifyJson(json, "1.1"));
        task.setRequestParams(paramsMap);
        task.setCallback(callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<SeckillTimeResult>() {
            @Override
            public SeckillTimeResult createResultObject(String result) {
                // Unlike the other builders here, this one parses without logging the raw response
                // first.
                return GsonUtil2.parseJsonWithRepair(result, SeckillTimeResult.class);
            }
        });
    }
}
