/*
 * Wraps three category endpoints: the index, a category's sub-items and a goods search. Each has a
 * callback-based load method that posts a task through OkHttpUtils, and a matching observe method
 * that wraps that call in an RxJava Observable. Each load builds an OKHttpTask with its own
 * request code and path. It attaches a result builder that logs the raw response and parses it
 * into the model type, then hands the task to the client obtained for this context. The observe
 * variants pass a callback built from the emitter by NetResultHelper.toCallback, so results reach
 * subscribers as NetResult values.
 */
package com.melrifen.app.business.category.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.model.category.CategoryGoodsListResult;
import com.melrifen.app.model.category.CategoryIndexData;
import com.melrifen.app.model.category.CategoryItemResult;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;

public class CategoryApi extends BaseApi {

    public CategoryApi(Context context, String url) {
        super(context, url);
    }

    // 分类首页.
    public void loadCategoryIndex(final OKHttpCallback callback) {
        // Uses request code 2010 and an empty parameter map. createHttpTask receives the path,
        // version string and callback, so only the code and path set this call apart from the
        // goods search.
        OKHttpTask task = createHttpTask(2010,
                "?s=category/category_index", "1.0", new HashMap<>(), callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<CategoryIndexData>() {
            @Override
            public CategoryIndexData createResultObject(String s) {
                // Runs on the raw response string before parsing, and writes the full body to the
                // error log under the tag "test" for every call.
                LogUtil.error("test", "result=" + s);
                return GsonUtil2.parseJsonWithRepair(s, CategoryIndexData.class);
            }
        });
    }

    // ------------------------------- rx相关 ------------------------------------------------------

    // 分类首页.
    public Observable<NetResult<CategoryIndexData>> observeCategoryIndex() {
        // Observable.create is lazy: no request is posted until something subscribes, and each new
        // subscriber triggers a fresh loadCategoryIndex call.
        return Observable.create((ObservableOnSubscribe<NetResult<CategoryIndexData>>) emitter -> {
            loadCategoryIndex(NetResultHelper.toCallback(CategoryIndexData.class, emitter));
        });
    }

    // 二级分类.
    public void loadCategoryItems(String catId, int page, final OKHttpCallback callback) {
        // Unlike the other loads, this one assembles the task by hand instead of through
        // createHttpTask, setting the tag, URL, parameters and callback here.
        OKHttpTask task = new OKHttpTask(2011);
        task.setTag(tag);
        task.setLocalObj(catId);
        // page is attached to the task as obj1 and catId as localObj. Only catId goes into the
        // request body.
        task.setObj1(page);
        task.setUrl(getBaseUrl() + "?s=category/category_list");
        HashMap<String, String> parameters = new HashMap<>();
        HashMap<String, Object> data = new HashMap<>();
        data.put("catId", catId);
        // The data map is serialized once, and the same JSON string serves both as the data
        // parameter and as input to buildVerifyJson, so the two always describe the same payload.
        String json = GsonUtil2.toJson(data);
        parameters.put("data", json);
        // The version passed here is "1.1", whereas the other endpoints pass "1.0".
        parameters.put("verify", buildVerifyJson(json, "1.1"));
        task.setRequestParams(parameters);
        task.setCallback(callback);
        OKHttpResultBuilder okHttpResultBuilder = new OKHttpResultBuilder<CategoryItemResult>() {

            @Override
            public CategoryItemResult createResultObject(String s) {
                LogUtil.error("test", "result=" + s);
                return GsonUtil2.parseJsonWithRepair(s, CategoryItemResult.class);
            }
        };
        OkHttpUtils.getInstance(context).post(task, okHttpResultBuilder);
    }

    public Observable<NetResult<CategoryItemResult>> observeCategoryItems(final String catId) {
        return Observable.create((ObservableOnSubscribe<NetResult<CategoryItemResult>>) emitter -> {
            // Always requests page 0. A caller that needs another page must call loadCategoryItems
            // directly.
            loadCategoryItems(catId, 0, NetResultHelper.toCallback(CategoryItemResult.class, emitter));
        });
    }

    // 获取分类商品.
    public void loadCategoryGoods(String parentId, String id, int page, String sort, final OKHttpCallback callback) {
        HashMap<String, String> data = new HashMap<>();
        data.put("parentId", parentId);
        data.put("catId", id);
        // page is sent as a decimal string, so 3 becomes "3". sort is put in unchanged, null
        // included, since HashMap accepts null values.
        data.put("page", page + "");
        data.put("sort", sort);
        OKHttpTask task = createHttpTask(2012, "?s=category/category_goods_search", "1.0", data, callback);
        // Set after createHttpTask returns, so the task carries the page number alongside the
        // request it describes.
        task.setLocalObj(page);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<CategoryGoodsListResult>() {
            @Override
            public CategoryGoodsListResult createResultObject(String s) {
                LogUtil.error("test", "result=" + s);
                return GsonUtil2.parseJsonWithRepair(s, CategoryGoodsListResult.class);
            }
        });
    }

    public Observable<NetResult<CategoryGoodsListResult>> observeCategoryGoods(final String parentId,
                                                                      final String catId,
                                                                      final int page, final String sort) {
        // Deferred like the other observe methods: each subscription runs one search with the
        // captured parentId, catId, page and sort.
        return Observable.create((ObservableOnSubscribe<NetResult<CategoryGoodsListResult>>) emitter -> {
            loadCategoryGoods(parentId, catId, page, sort, NetResultHelper.toCallback(CategoryGoodsListResult.class, emitter));
        });
    }
}
