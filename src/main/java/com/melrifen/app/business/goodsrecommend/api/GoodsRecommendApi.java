/*
 * Builds and sends requests to the recommendation endpoints, all addressed as query paths under
 * BaseApi.getBaseUrl(). Two methods assemble an OKHttpTask by hand and deliver a parsed result to
 * an OKHttpCallback. In those, the body is a JSON "data" string plus a "verify" value built from
 * that same string and a version. The other three methods hand a parameter map, version and result
 * class to BaseApi.request and return an Observable of NetResult.
 */
package com.melrifen.app.business.goodsrecommend.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.model.goodsdetail.ZeroYuanGoodsDetailDanmuResult;
import com.melrifen.app.model.goodsrecommend.DailyNewCategoryGoodsResult;
import com.melrifen.app.model.goodsrecommend.DailyNewGoodsRecommendInfoResult;
import com.melrifen.app.model.goodsrecommend.GoodsListResult;
import com.melrifen.app.model.goodsrecommend.RecommendInfoResult;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class GoodsRecommendApi extends BaseApi {

    public GoodsRecommendApi(Context context, String tag) {
        super(context, tag);
    }

    public void fetchRecommendInfo(final String userId, final OKHttpCallback callback) {
        // The number passed to OKHttpTask is the request code for this call.
        final OKHttpTask task = new OKHttpTask(4010);
        task.setUrl(BaseApi.getBaseUrl() + "?s=index/boutique_rec");
        // The tag comes from BaseApi and lets the shared tag be attached to this request.
        task.setTag(tag);
        HashMap<String, String> param = new HashMap<>();
        HashMap<String, String> datas = new HashMap<>();
        datas.put("userId", userId);
        String data = GsonUtil2.toJson(datas);
        param.put("data", data);
        // Verify is computed from the exact serialized data string, so it must be built after data
        // and from the same value that is sent.
        String verify = buildVerifyJson(data, "1.0");
        param.put("verify", verify);
        task.setRequestParams(param);
        task.setCallback(callback);
        // The result builder turns the raw JSON response into RecommendInfoResult with
        // parseJsonWithRepair before it reaches the callback.
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<RecommendInfoResult>() {
            @Override
            public RecommendInfoResult createResultObject(String jsonResult) {
                LogUtil.error("test", "result=" + jsonResult);
                RecommendInfoResult result = GsonUtil2.parseJsonWithRepair(jsonResult, RecommendInfoResult.class);
                return result;
            }
        });
    }

    public Observable<NetResult<ZeroYuanGoodsDetailDanmuResult>> fetchDailyGoodsDanmu() {
        HashMap<String, Object> params = new HashMap<>();
        // Sends an empty parameter map.
        return request("?s=index/daily_goods_danmu", "1.0", params, ZeroYuanGoodsDetailDanmuResult.class);
    }

    public Observable<NetResult<DailyNewGoodsRecommendInfoResult>> fetchDailyNewRecommend() {
        Map<String, Object> params = new HashMap<>();
        // Unlike the other fetches, the user id is read from the current UserSession here rather
        // than passed in.
        params.put("userId", UserSession.getInstance().getUserId());
        // Uses request version 1.1, while the other endpoints here send 1.0.
        return request(4012, "?s=index/daily_new_rec", "1.1", params, DailyNewGoodsRecommendInfoResult.class);
    }

    public void fetchBoutiqueGoodsList(int pager, final String userId, final OKHttpCallback callback) {
        final OKHttpTask task = new OKHttpTask(4011);
        task.setUrl(BaseApi.getBaseUrl() + "?s=index/boutique_goods_list");
        task.setTag(tag);
        // Stores the page number on the task as its local object, separate from the page sent in
        // the body.
        task.setLocalObj(pager);
        HashMap<String, String> param = new HashMap<>();
        HashMap<String, String> datas = new HashMap<>();
        // The page goes out as a string, for example page 2 is sent as "2".
        datas.put("page", pager + "");
        datas.put("userId", userId);
        String data = GsonUtil2.toJson(datas);
        param.put("data", data);
        String verify = buildVerifyJson(data, "1.0");
        param.put("verify", verify);
        task.setRequestParams(param);
        task.setCallback(callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<GoodsListResult>() {
            @Override
            public GoodsListResult createResultObject(String jsonResult) {
                LogUtil.error("test", "result=" + jsonResult);
                GoodsListResult result = GsonUtil2.parseJsonWithRepair(jsonResult, GoodsListResult.class);
                return result;
            }
        });
    }

    public Observable<NetResult<DailyNewCategoryGoodsResult>> fetchDailyNewCategoryGoods(String catId, int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("catId", catId);
        // Here the page is placed in the map as an int, not a string as in fetchBoutiqueGoodsList.
        params.put("page", page);
        return request(4013, "?s=index/get_daily_goods", "1.0", params, DailyNewCategoryGoodsResult.class);
    }
}
