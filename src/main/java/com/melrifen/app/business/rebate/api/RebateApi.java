/*
 * Client for the rebate endpoints, each posted as an OKHttpTask that the inherited createHttpTask
 * builds from a numeric code, a path query and version "1.0". Callback-style fetch methods post
 * through OkHttpUtils with an anonymous result builder. That builder parses the response JSON into
 * the matching result class with GsonUtil2.parseJsonWithRepair. The observe methods either wrap a
 * fetch method in Observable.create, with NetResultHelper.toCallback bridging callback to emitter,
 * or delegate to the inherited request with an Object-valued parameter map.
 */
package com.melrifen.app.business.rebate.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.common.net.ResultCacheFilter;
import com.melrifen.app.model.rebate.JdUrlResult;
import com.melrifen.app.model.rebate.RebateGatherResult;
import com.melrifen.app.model.rebate.RebateGoodsDetailResult;
import com.melrifen.app.model.rebate.RebateGoodsPromotionUrlResult;
import com.melrifen.app.model.rebate.RebateGoodsUserRelatedResult;
import com.melrifen.app.model.rebate.RebateIndexResult;
import com.melrifen.app.model.rebate.RebateLikeGoodsResult;
import com.melrifen.app.model.rebate.RebateOrderListResult;
import com.melrifen.app.model.rebate.RebateUrlResult;
import com.melrifen.app.model.rebate.SettlementRecordIndexResult;
import com.melrifen.app.model.rebate.SettlementRecordListResult;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.cache.CacheMode;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;

public class RebateApi extends BaseApi {

    public RebateApi(Context context, String requestTag) {
        super(context, requestTag);
    }

    public void fetchOrderList(int page, String status, String filter, OKHttpCallback callback) {
        HashMap<String, String> p = new HashMap<>();
        // page is sent as a decimal string, while status and filter are put into the map as given.
        p.put("page", "" + page);
        p.put("status", status);
        p.put("filter", filter);
        OKHttpTask task = createHttpTask(701, "?s=media/order_lists", "1.0", p, callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<RebateOrderListResult>() {
            @Override
            public RebateOrderListResult createResultObject(String jsonStr) {
                // The raw response body is logged under tag "test" before parsing.
                LogUtil.error("test", "getRebateIndex " + jsonStr);
                return GsonUtil2.parseJsonWithRepair(jsonStr, RebateOrderListResult.class);
            }
        });
    }

    public void fetchRebateIndex(OKHttpCallback callback) {
        // Passes null rather than an empty map as the parameters.
        OKHttpTask task = createHttpTask(700, "?s=media/order_index", "1.0", null, callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<RebateIndexResult>() {
            @Override
            public RebateIndexResult createResultObject(String jsonStr) {
                LogUtil.error("test", "getRebateIndex " + jsonStr);
                return GsonUtil2.parseJsonWithRepair(jsonStr, RebateIndexResult.class);
            }
        });
    }

    public Observable<NetResult<RebateIndexResult>> observeRebateIndex() {
        // Observable.create defers the request: nothing is posted until subscription, and each new
        // subscriber triggers a fresh request.
        return Observable.create((ObservableOnSubscribe<NetResult<RebateIndexResult>>) emitter ->
                fetchRebateIndex(NetResultHelper.toCallback(RebateIndexResult.class, emitter)));
    }

    public Observable<NetResult<SettlementRecordIndexResult>> observeSettlementRecordIndex() {
        // The settlement index and list observables take no arguments and wrap their fetch methods
        // the same way.
        return Observable.create((ObservableOnSubscribe<NetResult<SettlementRecordIndexResult>>) emitter ->
                fetchSettlementRecordIndex(NetResultHelper.toCallback(SettlementRecordIndexResult.class, emitter)));
    }

    public Observable<NetResult<SettlementRecordListResult>> observeSettlementRecordList() {
        return Observable.create((ObservableOnSubscribe<NetResult<SettlementRecordListResult>>) emitter ->
                fetchSettlementRecordList(NetResultHelper.toCallback(SettlementRecordListResult.class, emitter)));
    }

    public void fetchSettlementRecordIndex(OKHttpCallback callback) {
        OKHttpTask task = createHttpTask(703, "?s=media/settlement_index", "1.0", null, callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<SettlementRecordIndexResult>() {
            @Override
            public SettlementRecordIndexResult createResultObject(String jsonStr) {
                LogUtil.error("test", "getSettlementRecordIndex " + jsonStr);
                return GsonUtil2.parseJsonWithRepair(jsonStr, SettlementRecordIndexResult.class);
            }
        });
    }

    public void fetchSettlementRecordList(OKHttpCallback callback) {
        OKHttpTask task = createHttpTask(704, "?s=media/settlement_lists", "1.0", null, callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<SettlementRecordListResult>() {
            @Override
            public SettlementRecordListResult createResultObject(String jsonStr) {
                LogUtil.error("test", "getSettlementRecordList " + jsonStr);
                return GsonUtil2.parseJsonWithRepair(jsonStr, SettlementRecordListResult.class);
            }
        });
    }

    public Observable<NetResult<RebateGoodsDetailResult>> observeGoodsDetail(String goodsId, int platform) {
        HashMap<String, Object> p = new HashMap<>();
        // Unlike the create-based observables, this map, including the user id read from
        // UserSession, is built when the method is called, not when subscribed.
        p.put("userId", UserSession.getInstance().getUserId());
        p.put("goodsId", goodsId);
        // platformType is stored as an Integer in the Object map, not as a string.
        p.put("platformType", platform);
        return request(702, "?s=media/media_goods_detail", "1.0", p, RebateGoodsDetailResult.class);
    }

    public Observable<NetResult<RebateOrderListResult>> observeOrderList(int page, String status, String filter) {
        // page, status and filter are captured by the lambda and used each time a subscriber
        // triggers fetchOrderList.
        return Observable.create((ObservableOnSubscribe<NetResult<RebateOrderListResult>>) emitter ->
                fetchOrderList(page, status, filter, NetResultHelper.toCallback(RebateOrderListResult.class, emitter)));
    }

    public Observable<NetResult<RebateGatherResult>> observeGather() {
        // Subscribing calls fetchGather, so its cache settings apply here too.
        return Observable.create((ObservableOnSubscribe<NetResult<RebateGatherResult>>) emitter ->
                fetchGather(NetResultHelper.toCallback(RebateGatherResult.class, emitter)));
    }

    public Observable<NetResult<RebateGoodsPromotionUrlResult>> observePromotionUrl(String goodsId) {
        HashMap<String, Object> p = new HashMap<>();
        p.put("userId", UserSession.getInstance().getUserId());
        p.put("goodsId", goodsId);
        return request(705, "?s=media/get_promotion_url", "1.0", p, RebateGoodsPromotionUrlResult.class);
    }

    public Observable<NetResult<RebateLikeGoodsResult>> observeLikeGoods(String goodsId, int platformType) {
        HashMap<String, Object> p = new HashMap<>();
        p.put("userId", UserSession.getInstance().getUserId());
        p.put("goodsId", goodsId);
        p.put("platformType", platformType);
        return request(709, "?s=media/guess_like_lists", "1.0", p, RebateLikeGoodsResult.class);
    }

    /**
     * Parses into the same result class as observePromotionUrl, but also sends couponUrl.
     */
    public Observable<NetResult<RebateGoodsPromotionUrlResult>> observeMediaGoodsUrl(String goodsId, String couponUrl) {
        HashMap<String, Object> p = new HashMap<>();
        p.put("userId", UserSession.getInstance().getUserId());
        p.put("goodsId", goodsId);
        p.put("couponUrl", couponUrl);
        return request(708, "?s=media/get_media_goods_url", "1.0", p, RebateGoodsPromotionUrlResult.class);
    }

    public Observable<NetResult<JdUrlResult>> observeJdUrl(String url) {
        HashMap<String, Object> p = new HashMap<>();
        p.put("userId", UserSession.getInstance().getUserId());
        // Here url is sent as a request parameter, unlike in fetchJdUrl.
        p.put("url", url);
        return request(710, "?s=media/get_media_link_url", "1.0", p, JdUrlResult.class);
    }

    public void fetchGather(OKHttpCallback callback) {
        HashMap<String, String> p = new HashMap<>();
        // The parameter map is empty, yet it is still serialized to JSON and used with "1.0" as an
        // extra cache key.
        OKHttpTask task = createHttpTask(707, "?s=media/index", "1.0", p, callback);
        task.addCacheExtraKey("1.0", GsonUtil2.toJson(p));
        // Of the fetch methods, only this one sets a cache mode and a cache filter, the filter
        // being built from 30 * 60.
        task.setCacheMode(new CacheMode(2));
        task.setCacheFilter(new ResultCacheFilter(30 * 60));
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<RebateGatherResult>() {
            @Override
            public RebateGatherResult createResultObject(String jsonStr) {
                // This builder parses without logging the body, unlike the other fetch methods.
                return GsonUtil2.parseJsonWithRepair(jsonStr, RebateGatherResult.class);
            }
        });
    }

    public void fetchJdUrl(String userId, String url, String goodsId, OKHttpCallback callback) {
        HashMap<String, String> p = new HashMap<>();
        p.put("userId", userId);
        p.put("goodsId", goodsId);
        // url is not among the request parameters; it rides on the task through setLocalObj, and
        // userId comes from the caller rather than UserSession.
        OKHttpTask task = createHttpTask(706, "?s=media/get_jd_url", "1.0", p, callback);
        task.setLocalObj(url);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<RebateUrlResult>() {
            @Override
            public RebateUrlResult createResultObject(String jsonStr) {
                LogUtil.error("test", "getRebateUrl " + jsonStr);
                return GsonUtil2.parseJsonWithRepair(jsonStr, RebateUrlResult.class);
            }
        });
    }

    public Observable<NetResult<RebateGoodsUserRelatedResult>> observeGoodsUserRelated(int mediaPlatform,
                                                                              String goodsId, String isOwner,
                                                                              String goodsPrice, String couponDiscount,
                                                                              String rate) {
        // This request carries no userId; every value, including prices, rate and isOwner, is
        // passed through as given.
        HashMap<String, Object> p = new HashMap<>();
        p.put("mediaPlatform", mediaPlatform);
        p.put("goodsId", goodsId);
        p.put("isOwner", isOwner);
        p.put("goodsPrice", goodsPrice);
        p.put("couponDiscount", couponDiscount);
        p.put("rate", rate);
        return request(711, "?s=media/get_goods_info_login", "1.0", p, RebateGoodsUserRelatedResult.class);
    }


}
