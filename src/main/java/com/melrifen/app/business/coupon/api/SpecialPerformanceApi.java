/*
 * Requests the goods that one coupon applies to, a page at a time, with a sort field and
 * direction. It uses the same task pattern as CouponApi: the arguments become a JSON "data"
 * string, "verify" is derived from that string with version "1.0", and the response is parsed into
 * a SpecialCouponDataResult for the task that carries the caller's callback.
 */
package com.melrifen.app.business.coupon.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.model.coupon.SpecialCouponDataResult;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;

/**
 * 优惠券商品接口
 */
public class SpecialPerformanceApi extends BaseApi {
    public SpecialPerformanceApi(Context context, String tag) {
        super(context, tag);
    }

    /**
     * 获取专属商品
     * @param couponId 优惠券id
     */
    public void requestSpecialGoods(String couponId, int page, int field, int direction, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(1001);
        task.setTag(tag);
        // The page rides on the task as its local object, so the handler of task 1001 can tell
        // which page a response belongs to.
        task.setLocalObj(page);
        task.setUrl(BaseApi.getBaseUrl() + "?s=discount/coupon_goods_info");

        HashMap<String, String> param = new HashMap<String, String>();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ciId", couponId);
        map.put("page", page + "");
        // field and direction are sent as strings, so field 1 and direction 0 become "1" and "0".
        map.put("field", field + "");
        map.put("direction", direction + "");
        String data = GsonUtil2.toJson(map);
        param.put("data", data);
        param.put("verify", buildVerifyJson(data, "1.0"));
        task.setRequestParams(param);

        task.setCallback(callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<SpecialCouponDataResult>() {
            @Override
            public SpecialCouponDataResult createResultObject(String result) {
                LogUtil.error("test", "result=" + result);
                return GsonUtil2.fromJson(result, SpecialCouponDataResult.class);
            }
        });
    }
}
