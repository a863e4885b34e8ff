/*
 * Sends the search-result requests: goods search with paging, sorting and filters, filter terms
 * for a category or keyword, and media goods search. Each call posts an OKHttpTask whose result
 * builder parses the JSON reply into a model for the given callback. Each observe method wraps its
 * call in an RxJava Observable whose emitter receives the result. searchGoods assembles its body
 * by hand, putting every parameter into a JSON string sent as data with a verify value built from
 * it; the other two rely on createHttpTask with their own path and version.
 */
package com.melrifen.app.business.search.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.model.search.SearchResult;
import com.melrifen.app.model.search.filter.SearchFilterData;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;

/**
 * 搜索结果接口
 */

public class SearchResultApi extends BaseApi {
    public SearchResultApi(Context context, String tag) {
        super(context, tag);
    }

    public void searchGoods(String catId, int page, int pageSize, int sortBy, int sortOrder, String price,
                            String brandId, String keyword, String searchType, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(1211);
        task.setTag(tag);
        // The page number is stored on the task as its local object, next to the request.
        task.setLocalObj(page);
        task.setUrl(BaseApi.getBaseUrl() + "?s=goods/search");
        HashMap<String, String> map = new HashMap<>();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("page", page + "");
        paramsMap.put("limit", pageSize + "");
        paramsMap.put("catId", catId);
        paramsMap.put("brandId", brandId);
        paramsMap.put("sortBy", String.valueOf(sortBy));
        paramsMap.put("sortOrder", String.valueOf(sortOrder));
        paramsMap.put("price", price);
        paramsMap.put("keywords", keyword);
        paramsMap.put("searchType", searchType);
        // All values, numbers included, are sent as strings inside one JSON object; the verify
        // value is derived from this exact string, so it must be computed after the map is
        // complete.
        String data = GsonUtil2.toJson(paramsMap);
        map.put("data", data);
        map.put("verify", buildVerifyJson(data, "1.0"));
        task.setRequestParams(map);
        task.setCallback(callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<SearchResult>() {
            @Override
            public SearchResult createResultObject(String jsonResult) {
                LogUtil.error("test", "result=", jsonResult);
                return GsonUtil2.parseJsonWithRepair(jsonResult, SearchResult.class);
            }
        });
    }

    public Observable<NetResult<SearchResult>> observeGoods(final String catId, final int page, final int pagerSize,
                                                   final int sortBy, final int sortOrder, final String price,
                                                   final String brandId, final String keyword, final String searchType) {
        // Nothing is sent until subscription, and each subscriber starts its own request.
        return Observable.create((ObservableOnSubscribe<NetResult<SearchResult>>) emitter -> {
            searchGoods(catId, page, pagerSize, sortBy, sortOrder, price, brandId, keyword, searchType,
                    NetResultHelper.toCallback(SearchResult.class, emitter));
        });
    }

    public void getFilterTerms(boolean immediately, int flag, String parentId, String catId, String keyword, OKHttpCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("parentId", parentId);
        map.put("catId", catId);
        map.put("keywords", keyword);
        // The int flag is sent under the key mediaPlatform as decimal text.
        map.put("mediaPlatform", String.valueOf(flag));
        OKHttpTask task = createHttpTask(1212, "?s=category/find_term", "1.2", map, callback);
        // The immediately flag is kept on the task as its local object and is not among the
        // request parameters.
        task.setLocalObj(immediately);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<SearchFilterData>() {
            @Override
            public SearchFilterData createResultObject(String jsonResult) {
                LogUtil.error("test", "result=", jsonResult);
                return GsonUtil2.parseJsonWithRepair(jsonResult, SearchFilterData.class);
            }
        });
    }

    public void searchMedia(int page, String keyword, int flag, int priceSort, int sort, String price, HashMap<String, String> filterMap, OKHttpCallback callback) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("keywords", keyword);
        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("type", String.valueOf(flag));
        String sortBy = "";
        // Maps priceSort to the server's sortBy: 2 stays "2", 3 becomes "1", and any other value
        // sends an empty string.
        if (2 == priceSort) {
            sortBy = "2";
        } else if (3 == priceSort) {
            sortBy = "1";
        }
        paramsMap.put("sortBy", sortBy);

        // 排序方式 desc:降序 asc 升序
        String sortOrder = "";
        // sort 1 sends desc and 2 sends asc, while other values leave it empty; e.g. priceSort 3
        // with sort 2 gives sortBy "1" and sortOrder "asc".
        if (1 == sort) {
            sortOrder = "desc";
        } else if (2 == sort) {
            sortOrder = "asc";
        }
        paramsMap.put("sortOrder", sortOrder);
        paramsMap.put("price", price);
        if (filterMap != null && !filterMap.isEmpty()) {
            // Filter entries are added last, so a filter with a key such as price or page replaces
            // the value set above.
            paramsMap.putAll(filterMap);
        }
        // Unlike searchGoods, this passes the parameter map to createHttpTask instead of building
        // the data and verify fields here.
        OKHttpTask task = createHttpTask(1213, "?s=media/search_goods", "1.1", paramsMap, callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<SearchResult>() {
            @Override
            public SearchResult createResultObject(String jsonResult) {
                LogUtil.error("test", "result=", jsonResult);
                return GsonUtil2.fromJson(jsonResult, SearchResult.class);
            }
        });
    }

    /**
     * Same deferred pattern as observeGoods: each subscription posts one searchMedia request.
     */
    public Observable<NetResult<SearchResult>> observeMedia(final int page, final String keyword, final int flag, final int priceSort, final int sort, final String price, final HashMap<String, String> filterMap) {
        return Observable.create((ObservableOnSubscribe<NetResult<SearchResult>>) emitter -> {
            searchMedia(page, keyword, flag, priceSort, sort, price, filterMap, NetResultHelper.toCallback(SearchResult.class, emitter));
        });
    }
}
