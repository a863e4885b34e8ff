/*
 * Builds and posts the two store requests: the store home page and a paged, sorted goods list.
 * Each method packs its arguments into a JSON "data" string, derives a "verify" field from that
 * string with version "1.0" through BaseApi.buildVerifyJson, and tags the task with the API tag.
 * It then posts the task through the shared OkHttpUtils instance. The result builder parses the
 * reply with GsonUtil2.parseJsonWithRepair into ShopHomeData or ShopGoodsResult before it reaches
 * the caller's callback. The two tasks carry different ids, 1201 and 1202.
 */
package com.melrifen.app.business.shop.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.common.net.ResultCacheFilter;
import com.melrifen.app.model.shop.ShopGoodsResult;
import com.melrifen.app.model.shop.ShopHomeData;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.cache.CacheMode;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;

/**
 * Des:店铺商品相关的api
 */
public class ShopApi extends BaseApi {
    public ShopApi(Context context, String tag) {
        super(context, tag);
    }

    /**
     * 获取店铺首页
     * @param storeId String 店铺ID
     * @param callBack OKHttpCallback
     */
    public void loadHomePage(String storeId, OKHttpCallback callBack) {
        // The id 1201 marks this task as the home page request when it comes back through the
        // callback.
        OKHttpTask task = new OKHttpTask(1201);
        task.setTag(tag);
        String url = getBaseUrl() + "?s=store/home_page";
        task.setUrl(url);

        HashMap<String, String> requestParams = new HashMap<String, String>();
        HashMap<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("storeId", storeId);
        String dataJson = GsonUtil2.toJson(dataMap);

        requestParams.put("data", dataJson);
        // The verify value is built from the exact dataJson string that is sent, so the two must
        // not drift apart.
        requestParams.put("verify", buildVerifyJson(dataJson, "1.0"));
        task.setRequestParams(requestParams);
        task.setCallback(callBack);

        // Extra cache keys include the request JSON and the user's rank, so a different store or
        // rank does not reuse this cached home page.
        task.addCacheExtraKey("1.0", dataJson);
        task.addCacheExtraKey("userRank", UserSession.getInstance().getUserRank());

        // Only the home page request sets a cache mode and a result filter, with 30 * 60 = 1800
        // passed to the filter. The goods list request sets neither.
        task.setCacheMode(new CacheMode(2));
        task.setCacheFilter(new ResultCacheFilter(30 * 60));

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<ShopHomeData>() {
            @Override
            public ShopHomeData createResultObject(String jsonStr) {
                return GsonUtil2.parseJsonWithRepair(jsonStr, ShopHomeData.class);
            }
        });
    }

    /**
     * 获取店铺商品列表
     * @param storeId String 店铺ID
     * @param page int 页码
     * @param callBack OKHttpCallback
     */
    public void loadGoodsList(String storeId, int page, int sortBy, int sortOrder, String goodsItem, OKHttpCallback callBack) {
        OKHttpTask task = new OKHttpTask(1202);
        task.setTag(tag);
        // The requested page number rides along on the task, so the response handler can tell
        // which page the result belongs to.
        task.setLocalObj(page);
        String url = getBaseUrl() + "?s=store/goods_list";
        task.setUrl(url);

        HashMap<String, String> requestParams = new HashMap<String, String>();
        HashMap<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("storeId", storeId);
        // Numeric arguments are sent as strings inside the data JSON.
        dataMap.put("page", page + "");
        dataMap.put("sortBy", sortBy + "");
        dataMap.put("sortOrder", sortOrder + "");
        dataMap.put("goodsItem", goodsItem);

        String dataJson = GsonUtil2.toJson(dataMap);

        requestParams.put("data", dataJson);
        requestParams.put("verify", buildVerifyJson(dataJson, "1.0"));
        task.setRequestParams(requestParams);
        task.setCallback(callBack);

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<ShopGoodsResult>() {
            @Override
            public ShopGoodsResult createResultObject(String jsonStr) {
                return GsonUtil2.parseJsonWithRepair(jsonStr, ShopGoodsResult.class);
            }
        });
    }
}
