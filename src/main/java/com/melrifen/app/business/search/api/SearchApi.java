/*
 * Sends the search-screen requests to the common API base URL: the search keys, hot-word
 * suggestions for a typed word, and hot words by type and source. Each get method posts an
 * OKHttpTask whose result builder turns the JSON reply into a model object for the supplied
 * callback. Each observe method wraps its get counterpart in an RxJava Observable. getSearchKeys
 * builds its task by hand, while the others go through createHttpTask with a request id, path,
 * version and parameter map.
 */
package com.melrifen.app.business.search.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.model.search.SearchHotThesaurusResult;
import com.melrifen.app.model.search.SearchHotWordResult;
import com.melrifen.app.model.search.SearchKeyResult;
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
 * 搜索接口
 */

public class SearchApi extends BaseApi {
    public SearchApi(Context context, String tag) {
        super(context, tag);
    }

    public void getSearchKeys(OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(1121);
        task.setTag(tag);
        task.setUrl(BaseApi.getBaseUrl() + "?s=common/search_key");
        HashMap<String, String> map = new HashMap<>();
        // The request body is an empty JSON object, and the verify field is computed from that
        // same string so both travel together.
        String data = "{}";
        map.put("data", data);
        map.put("verify", buildVerifyJson(data, "1.0"));
        task.setRequestParams(map);
        LogUtil.error("test--HomeApi", "request=" + map);
        task.setCallback(callback);
        // The result builder runs on the reply text; this call parses with fromJson, while the
        // other calls use parseJsonWithRepair.
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<SearchKeyResult>() {
            @Override
            public SearchKeyResult createResultObject(String jsonResult) {
                LogUtil.error("orderdata--HomeApi", "result=" + jsonResult);
                return GsonUtil2.fromJson(jsonResult, SearchKeyResult.class);
            }
        });
    }

    public void getHotThesaurus(String word, OKHttpCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("word", word);
        OKHttpTask task = createHttpTask(1122, "?s=goods/get_hot_thesaurus", "1.0", map, callback);
        // Stores the typed word on the task as its local object, alongside the request.
        task.setLocalObj(word);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<SearchHotThesaurusResult>() {
            @Override
            public SearchHotThesaurusResult createResultObject(String jsonResult) {
                LogUtil.error("test", "result=", jsonResult);
                return GsonUtil2.parseJsonWithRepair(jsonResult, SearchHotThesaurusResult.class);
            }
        });
    }

    public Observable<NetResult<SearchHotThesaurusResult>> observeHotThesaurus(final String word) {
        // Observable.create defers the request: nothing is sent until subscription, and each
        // subscriber triggers its own post whose outcome goes to that subscriber's emitter.
        return Observable.create((ObservableOnSubscribe<NetResult<SearchHotThesaurusResult>>) emitter -> {
            getHotThesaurus(word, NetResultHelper.toCallback(SearchHotThesaurusResult.class, emitter));
        });
    }

    public void getHotWords(boolean isPrimary, int sourcePosition, OKHttpCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        // Primary requests send type "1" and all others "2"; sourcePosition is sent as decimal
        // text.
        map.put("type", isPrimary ? "1" : "2");
        map.put("source", String.valueOf(sourcePosition));
        OKHttpTask task = createHttpTask(1124, "?s=search/hot_word", "1.0", map, callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<SearchHotWordResult>() {
            @Override
            public SearchHotWordResult createResultObject(String jsonResult) {
                LogUtil.error("test", "result=", jsonResult);
                return GsonUtil2.parseJsonWithRepair(jsonResult, SearchHotWordResult.class);
            }
        });
    }

    public Observable<NetResult<SearchHotWordResult>> observeHotWords(final boolean isPrimary, final int sourcePosition) {
        return Observable.create((ObservableOnSubscribe<NetResult<SearchHotWordResult>>) emitter -> {
            // Same deferred pattern as observeHotThesaurus: each subscription posts one hot-word
            // request.
            getHotWords(isPrimary, sourcePosition, NetResultHelper.toCallback(SearchHotWordResult.class, emitter));
        });
    }
}
