/*
 * Sends the coupon and bean-exchange requests to the server's discount and welfare endpoints. Each
 * request method builds an OKHttpTask with a fixed id and the caller's tag, packs its arguments as
 * a JSON string under "data", adds a "verify" value computed from that same string, and posts the
 * task through the shared OkHttpUtils instance. An anonymous result builder turns the raw response
 * text into a typed result object, and the task carries the caller's callback.
 * getBeanCouponObservable wraps one of these calls as an RxJava Observable.
 */
package com.melrifen.app.business.coupon.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.model.coupon.BeanCouponResult;
import com.melrifen.app.model.coupon.ChangeCouponResult;
import com.melrifen.app.model.coupon.CouponCenterDataResult;
import com.melrifen.app.model.coupon.CouponDataResult;
import com.melrifen.app.model.coupon.GoodsCouponResult;
import com.melrifen.app.model.coupon.ObtainDataResult;
import com.melrifen.app.model.coupon.ShareCouponResult;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;

public class CouponApi extends BaseApi {
    public CouponApi(Context context, String tag) {
        super(context, tag);
    }

    /**
     * 获取我的优惠券列表
     *
     * @param userId 用户id
     * @param type 优惠券类型
     * @param page 页码
     */
    public void requestCouponList(String userId, String type, int page, OKHttpCallback callback) {
        // The task ids 901 to 908 here, and 1001 in SpecialPerformanceApi, are all
        // different.
        OKHttpTask task = new OKHttpTask(901);
        task.setTag(tag);
        task.setLocalObj(page);
        task.setUrl(BaseApi.getBaseUrl() + "?s=discount/coupon_user");

        // map holds the arguments and becomes the JSON "data" string; param is the form that is
        // actually posted, holding data and verify.
        HashMap<String, String> param = new HashMap<>();
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("type", type);
        // page + "" makes every value a string, so page 2 is sent as "2" and not as the number 2.
        map.put("page", page + "");
        String data = GsonUtil2.toJson(map);
        param.put("data", data);
        // verify is derived from the exact data string, so any new argument must go into map
        // before toJson runs. The three user-coupon calls pass "1.1" and the rest pass "1.0".
        param.put("verify", buildVerifyJson(data, "1.1"));
        task.setRequestParams(param);
        LogUtil.error("test", "request=" + param);

        task.setCallback(callback);
        // The builder receives the raw response text, and whatever it returns is the typed result.
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<CouponDataResult>() {
            @Override
            public CouponDataResult createResultObject(String result) {
                LogUtil.error("couponData--getCouponList", "result=" + result);
                // 空页码替换为 "0"
                if (result.contains("\"page\":\"\"")) {
                    // Only the exact text "page":"" with no space is matched: {"page":""} becomes
                    // {"page":"0"}, but "page": "" with a space is left as it is.
                    result = result.replace("\"page\":\"\"", "\"page\":\"0\"");
                }
                return GsonUtil2.fromJson(result, CouponDataResult.class);
            }
        });
    }

    /**
     * 领券中心优惠券列表
     *
     * @param userId 用户id
     * @param page 页码
     */
    public void requestCouponCenterList(String userId, int page, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(902);
        task.setTag(tag);
        // The page travels with the task, so the response handler knows which page it answers.
        task.setLocalObj(page);
        task.setUrl(BaseApi.getBaseUrl() + "?s=discount/coupon_center");

        HashMap<String, String> param = new HashMap<>();
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("page", page + "");
        String data = GsonUtil2.toJson(map);
        param.put("data", data);
        param.put("verify", buildVerifyJson(data, "1.1"));
        task.setRequestParams(param);

        task.setCallback(callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<CouponCenterDataResult>() {
            @Override
            public CouponCenterDataResult createResultObject(String result) {
                return GsonUtil2.fromJson(result, CouponCenterDataResult.class);
            }
        });
    }

    /**
     * 领取优惠券
     *
     * @param userId 用户id
     * @param couponId 优惠券id
     */
    public void obtainCoupon(String userId, String couponId, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(903);
        task.setTag(tag);
        // Here the local object is the coupon id String, not an Integer page as in the two list
        // calls.
        task.setLocalObj(couponId);
        task.setUrl(BaseApi.getBaseUrl() + "?s=discount/coupon_user_receive");

        HashMap<String, String> param = new HashMap<String, String>();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        // The coupon id goes out under the key ciId, the same key that SpecialPerformanceApi uses.
        map.put("ciId", couponId);
        String data = GsonUtil2.toJson(map);
        param.put("data", data);
        param.put("verify", buildVerifyJson(data, "1.1"));
        task.setRequestParams(param);
        LogUtil.error("test","request=" + param);

        task.setCallback(callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<ObtainDataResult>() {
            @Override
            public ObtainDataResult createResultObject(String result) {
                LogUtil.error("couponData--obtainCoupon", "result=" + result);
                // Three calls parse with parseJsonWithRepair and the others with fromJson; both
                // hand back the result class they are given.
                return GsonUtil2.parseJsonWithRepair(result, ObtainDataResult.class);
            }
        });
    }

    /**
     * 分享优惠券回调
     * @param userId 用户id
     */
    public void shareCouponReturn(String userId, OKHttpCallback callback) {
        // No local object is set here, nor in the count, goods-detail and bean calls below.
        OKHttpTask task = new OKHttpTask(905);
        task.setTag(tag);
        task.setUrl(BaseApi.getBaseUrl() + "?s=discount/coupon_share_return");

        HashMap<String, String> param = new HashMap<String, String>();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        String data = GsonUtil2.toJson(map);
        param.put("data", data);
        param.put("verify", buildVerifyJson(data, "1.0"));
        task.setRequestParams(param);
        LogUtil.error("test","request=" + param);

        task.setCallback(callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<ShareCouponResult>() {
            @Override
            public ShareCouponResult createResultObject(String result) {
                LogUtil.error("couponData--obtainCoupon", "result=" + result);
                return GsonUtil2.fromJson(result, ShareCouponResult.class);
            }
        });
    }

    /**
     * 获取优惠券数量
     * @param userId 用户id
     */
    public void requestCouponNum(String userId, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(904);
        task.setTag(tag);
        task.setUrl(BaseApi.getBaseUrl() + "?s=discount/coupon_num");

        HashMap<String, String> param = new HashMap<String, String>();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        String data = GsonUtil2.toJson(map);
        param.put("data", data);
        param.put("verify", buildVerifyJson(data, "1.0"));
        task.setRequestParams(param);
        LogUtil.error("couponData--getCouponNum", "request=" + param);

        task.setCallback(callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<CommonDataResult>() {
            @Override
            public CommonDataResult createResultObject(String result) {
                LogUtil.error("couponData--getCouponNum", "result=" + result);
                return GsonUtil2.fromJson(result, CommonDataResult.class);
            }
        });
    }

    /**
     * 获取商品优惠券详情
     * @param userId 用户id
     * @param goodsId 商品id
     */
    public void requestGoodsCouponDetail(String userId, String goodsId, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(906);
        task.setTag(tag);
        task.setUrl(BaseApi.getBaseUrl() + "?s=discount/coupon_goods_detail");

        HashMap<String, String> param = new HashMap<String, String>();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        map.put("goodsId", goodsId);
        String data = GsonUtil2.toJson(map);
        param.put("data", data);
        param.put("verify", buildVerifyJson(data, "1.0"));
        task.setRequestParams(param);
        LogUtil.error("test","request=" + param);

        task.setCallback(callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<GoodsCouponResult>() {
            @Override
            public GoodsCouponResult createResultObject(String result) {
                LogUtil.error("couponData--obtainCoupon", "result=" + result);
                return GsonUtil2.fromJson(result, GoodsCouponResult.class);
            }
        });
    }

    /**
     * 获取兑换优惠券列表
     * @param page 页码
     */
    public Observable<NetResult<BeanCouponResult>> getBeanCouponObservable(final int page) {
        // Observable.create is cold, so nothing is sent until a subscriber arrives, and each
        // subscriber starts its own request for the same page. The callback that NetResultHelper
        // builds from the emitter is the one that receives the response.
        return Observable.create((ObservableOnSubscribe<NetResult<BeanCouponResult>>) emitter ->
                requestBeanCouponIndex(page, NetResultHelper.toCallback(BeanCouponResult.class, emitter)));
    }

    /**
     * 获取兑换优惠券列表
     * @param page 页码
     */
    public void requestBeanCouponIndex(int page, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(907);
        task.setTag(tag);
        task.setUrl(BaseApi.getBaseUrl() + "?s=welfare/bean_coupon_index");

        HashMap<String, String> param = new HashMap<>();
        HashMap<String, String> map = new HashMap<>();
        // Unlike the user-coupon calls, this sends no userId; page is the only argument.
        map.put("page", page + "");
        String data = GsonUtil2.toJson(map);
        param.put("data", data);
        param.put("verify", buildVerifyJson(data, "1.0"));
        task.setRequestParams(param);
        LogUtil.error("test", "request=" + param);

        task.setCallback(callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<BeanCouponResult>() {
            @Override
            public BeanCouponResult createResultObject(String result) {
                LogUtil.error("couponData--getBeanCoupon", "result=" + result);
                return GsonUtil2.parseJsonWithRepair(result, BeanCouponResult.class);
            }
        });
    }

    /**
     * 兑换优惠券
     * @param bcId 兑换项id
     */
    public void changeBeanToCoupon(String bcId, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(908);
        task.setTag(tag);
        task.setUrl(BaseApi.getBaseUrl() + "?s=welfare/bean_coupon");

        HashMap<String, String> param = new HashMap<>();
        HashMap<String, String> map = new HashMap<>();
        // Only the exchange item id goes into data, and no user id is sent.
        map.put("bcId", bcId);
        String data = GsonUtil2.toJson(map);
        param.put("data", data);
        param.put("verify", buildVerifyJson(data, "1.0"));
        task.setRequestParams(param);
        LogUtil.error("test", "request=" + param);

        task.setCallback(callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<ChangeCouponResult>() {
            @Override
            public ChangeCouponResult createResultObject(String result) {
                LogUtil.error("couponData--changeBeanToCoupon", "result=" + result);
                return GsonUtil2.parseJsonWithRepair(result, ChangeCouponResult.class);
            }
        });
    }
}
