/*
 * Wraps the home screen's HTTP endpoints, each request method building an OKHttpTask for one path
 * under BaseApi.getBaseUrl() and posting it through OkHttpUtils with a builder that parses the
 * body with GsonUtil2. Some methods assemble the task by hand: they serialise a map to a JSON data
 * string, sign it with buildVerifyJson, and put both into the POST parameters. The others go
 * through createHttpTask with a version string and a parameter map. Cached endpoints add extra
 * cache keys, a CacheMode and a ResultCacheFilter before posting. The observe methods wrap a
 * request in an RxJava Observable whose emitter becomes the callback, so a request is sent on each
 * subscription, not at creation.
 */
package com.melrifen.app.business.home.api;

import android.content.Context;
import android.text.TextUtils;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.common.net.ResultCacheFilter;
import com.melrifen.app.model.guide.RegisterAdDataResult;
import com.melrifen.app.model.home.AboutUsResult;
import com.melrifen.app.model.home.HomeCategoryResult;
import com.melrifen.app.model.home.HomeDataResult;
import com.melrifen.app.model.home.HomeNewsResult;
import com.melrifen.app.model.home.HomeTopDataResult;
import com.melrifen.app.model.home.IndexSettingResult;
import com.melrifen.app.model.home.IndexTopicResult;
import com.melrifen.app.model.home.MallRecommendResult;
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
import java.util.Map;

public class HomeApi extends BaseApi {
    public HomeApi(Context context, String tag) {
        super(context, tag);
    }

    /**
     * 首页顶部数据
     */
    public void requestHomeTop(String userId, OKHttpCallback callback) {
        // Tag, URL, parameters, cache settings and callback are all set on this task before it is
        // posted.
        OKHttpTask header = new OKHttpTask(5514);
        header.setTag(tag);
        header.setUrl(BaseApi.getBaseUrl() + "?s=common/index_top");

        HashMap<String, String> params = new HashMap<>();
        Map<String, Object> request = new HashMap<>();
        request.put("userId", userId);
        // The payload is the JSON of the userId map; the same string is signed with version 1.0
        // and reused as an extra cache key, so the key changes with the user.
        String data = GsonUtil2.toJson(request);
        String verify = buildVerifyJson(data, "1.0");
        params.put("data", data);
        params.put("verify", verify);

        header.setRequestParams(params);
        LogUtil.error("test--HomeApi", "request=" + params);

        header.addCacheExtraKey("1.0", data);
        header.setCacheMode(new CacheMode(2));
        header.setCacheFilter(new ResultCacheFilter(86400));

        header.setCallback(callback);
        OkHttpUtils.getInstance(context).post(header, new OKHttpResultBuilder<HomeTopDataResult>() {
            @Override
            public HomeTopDataResult createResultObject(String body) {
                // The builder turns the raw body into the typed result that reaches the callback.
                return GsonUtil2.parseJsonWithRepair(body, HomeTopDataResult.class);
            }
        });
    }

    public Observable<NetResult<HomeTopDataResult>> observeHomeTop() {
        return Observable.create(
                (ObservableOnSubscribe<NetResult<HomeTopDataResult>>) emitter
                        -> requestHomeTop(UserSession.getInstance().getUserId(), NetResultHelper.toCallback(HomeTopDataResult.class, emitter)));
    }

    /**
     * 获取首页的公告文章.
     */
    public void requestHomeNews(String userId, OKHttpCallback callback) {
        OKHttpTask header = new OKHttpTask(5516);
        header.setTag(tag);
        // The request is signed with version 1.1, and unlike the top-data request no cache key,
        // mode or filter is set.
        header.setUrl(BaseApi.getBaseUrl() + "?s=common/index_news");

        HashMap<String, String> params = new HashMap<>();
        Map<String, Object> request = new HashMap<>();
        request.put("userId", userId);
        String data = GsonUtil2.toJson(request);
        String verify = buildVerifyJson(data, "1.1");
        params.put("data", data);
        params.put("verify", verify);

        header.setRequestParams(params);
        LogUtil.error("test", "request=" + params);

        header.setCallback(callback);
        OkHttpUtils.getInstance(context).post(header, new OKHttpResultBuilder<HomeNewsResult>() {
            @Override
            public HomeNewsResult createResultObject(String body) {
                return GsonUtil2.parseJsonWithRepair(body, HomeNewsResult.class);
            }
        });
    }

    /**
     * 首页数据请求接口. Post请求.
     */
    public void requestIndexData(int type, String itemId, boolean fromMain, OKHttpCallback callback) {
        Map<String, Object> header = new HashMap<>();
        // type is sent as a string, so 2 becomes "2".
        header.put("position", "" + type);
        header.put("itemId", itemId);

        OKHttpTask okHttpTask = createHttpTask(5510, "?s=common/index", "1.2", header, callback);
        // itemId is also attached to the task as its local object.
        okHttpTask.setLocalObj(itemId);

        // The cache key joins the JSON of position and itemId with the user's rank, so it changes
        // when any of them does.
        okHttpTask.addCacheExtraKey("1.2", GsonUtil2.toJson(header));
        okHttpTask.addCacheExtraKey("userRank", UserSession.getInstance().getUserRank());

        // fromMain picks CacheMode 1, otherwise CacheMode 3; both share the 1800 filter set below.
        if (fromMain) {
            okHttpTask.setCacheMode(new CacheMode(1));
        } else {
            okHttpTask.setCacheMode(new CacheMode(3));
        }

        okHttpTask.setCacheFilter(new ResultCacheFilter(1800));
        LogUtil.error("test--HomeApi", "request=", header);

        OkHttpUtils.getInstance(context).post(okHttpTask, new OKHttpResultBuilder<HomeDataResult>() {
            @Override
            public HomeDataResult createResultObject(String body) {
                return GsonUtil2.parseJsonWithRepair(body, HomeDataResult.class);
            }
        });
    }

    public Observable<NetResult<HomeDataResult>> observeHomeData(final int type, final String itemId, final boolean fromMain) {
        return Observable.create(
                (ObservableOnSubscribe<NetResult<HomeDataResult>>) emitter -> requestIndexData(type, itemId, fromMain, NetResultHelper.toCallback(HomeDataResult.class, emitter)));

    }

    /**
     * 获取广告图片
     */
    public void requestAdImage(String image, OKHttpCallback callback) {
        Map<String, Object> map = new HashMap<>();
        // positionId is fixed at "3", the image argument is sent as type and is also kept as the
        // local object.
        map.put("positionId", "3");
        map.put("type", image);
        map.put("userId", UserSession.getInstance().getUserId());
        OKHttpTask okHttpTask = createHttpTask(5515, "?s=common/index_ad", "1.2", map, callback);
        okHttpTask.setLocalObj(image);
        OkHttpUtils.getInstance(context).post(okHttpTask, new OKHttpResultBuilder<RegisterAdDataResult>() {
            @Override
            public RegisterAdDataResult createResultObject(String body) {
                LogUtil.error("test", "getAdImage() result:", body);
                return GsonUtil2.parseJsonWithRepair(body, RegisterAdDataResult.class);
            }
        });
    }

    /**
     * 首页分类导航
     */
    public void requestCategories(OKHttpCallback callback) {
        OKHttpTask requestHeader = new OKHttpTask(5513);
        requestHeader.setTag(tag);
        requestHeader.setUrl(BaseApi.getBaseUrl() + "?s=common/nav");

        HashMap<String, String> params = new HashMap<>();
        Map<String, Object> request = new HashMap<>();
        // The payload is a literal empty JSON object, so signature and cache key are identical on
        // every call.
        String data = "{}";
        String verify = buildVerifyJson(data, "1.0");
        params.put("data", data);
        params.put("verify", verify);

        requestHeader.setRequestParams(params);
        LogUtil.error("test--HomeApi", "request=" + params);

        requestHeader.addCacheExtraKey("1.0", data);
        requestHeader.setCacheMode(new CacheMode(1));
        requestHeader.setCacheFilter(new ResultCacheFilter(86400));

        requestHeader.setCallback(callback);
        OkHttpUtils.getInstance(context).post(requestHeader, new OKHttpResultBuilder<HomeCategoryResult>() {
            @Override
            public HomeCategoryResult createResultObject(String body) {
                // This result is parsed with plain fromJson rather than parseJsonWithRepair.
                return GsonUtil2.fromJson(body, HomeCategoryResult.class);
            }
        });
    }

    public Observable<NetResult<HomeCategoryResult>> observeCategories() {
        return Observable.create(
                (ObservableOnSubscribe<NetResult<HomeCategoryResult>>) emitter
                        -> requestCategories(NetResultHelper.toCallback(HomeCategoryResult.class, emitter)));
    }

    /**
     * 请求推荐商品.
     */
    public void requestMallRecommend(int page, OKHttpCallback callback) {
        Map<String, Object> header = new HashMap<>();
        // This variant sends the user id and type "2", keeps page in obj1, and sets no cache
        // options.
        header.put("userId", UserSession.getInstance().getUserId());
        header.put("type", "2");
        header.put("page", "" + page);

        OKHttpTask okHttpTask = createHttpTask(5512, "?s=common/index_down", "1.2", header, callback);
        okHttpTask.setObj1(page);

        OkHttpUtils.getInstance(context).post(okHttpTask, new OKHttpResultBuilder<MallRecommendResult>() {
            @Override
            public MallRecommendResult createResultObject(String body) {
                return GsonUtil2.fromJson(body, MallRecommendResult.class);
            }
        });
    }

    public Observable<NetResult<MallRecommendResult>> observeMallRecommend(final int page) {
        // The Observable calls requestMallRecommendPage, which sends type "1" with caching, not
        // requestMallRecommend.
        return Observable.create(
                (ObservableOnSubscribe<NetResult<MallRecommendResult>>) emitter
                        -> requestMallRecommendPage(page, NetResultHelper.toCallback(MallRecommendResult.class, emitter)));
    }

    /**
     * 请求商城模块推荐商品.
     */
    public void requestMallRecommendPage(int page, OKHttpCallback callback) {
        Map<String, Object> header = new HashMap<>();
        header.put("type", "1");
        header.put("page", "" + page);

        OKHttpTask okHttpTask = createHttpTask(5512, "?s=common/index_down", "1.2", header, callback);
        // The local object is the following page number: page 1 stores 2.
        okHttpTask.setLocalObj(page + 1);

        // The cache key covers type and page plus the user's rank.
        okHttpTask.addCacheExtraKey("1.2", GsonUtil2.toJson(header));
        okHttpTask.addCacheExtraKey("userRank", UserSession.getInstance().getUserRank());
        okHttpTask.setCacheMode(new CacheMode(1));
        okHttpTask.setCacheFilter(new ResultCacheFilter(1800));

        OkHttpUtils.getInstance(context).post(okHttpTask, new OKHttpResultBuilder<MallRecommendResult>() {
            @Override
            public MallRecommendResult createResultObject(String body) {
                return GsonUtil2.fromJson(body, MallRecommendResult.class);
            }
        });
    }

    /**
     * 关于我们
     */
    public void requestAboutUs(String id, OKHttpCallback callback) {
        Map<String, Object> header = new HashMap<>();
        // A null or empty id is sent as "0".
        header.put("userId", TextUtils.isEmpty(id) ? "0" : id);

        OKHttpTask okHttpTask = createHttpTask(5517, "?s=index/about_us", "1.0", header, callback);

        OkHttpUtils.getInstance(context).post(okHttpTask, new OKHttpResultBuilder<AboutUsResult>() {
            @Override
            public AboutUsResult createResultObject(String body) {
                return GsonUtil2.parseJsonWithRepair(body, AboutUsResult.class);
            }
        });
    }

    /**
     * 获取首页话题
     */
    public void requestIndexTopic(String cateId, int page, String limit, OKHttpCallback callback) {
        Map<String, Object> header = new HashMap<>();
        // page is sent as a string and kept as the local object; limit is already a string, and
        // observeIndexTopic converts its int limit with String.valueOf.
        header.put("page", page + "");
        header.put("limit", limit);
        header.put("cateId", cateId);

        OKHttpTask okHttpTask = createHttpTask(5519, "?s=index/index_topic", "1.0", header, callback);
        okHttpTask.setLocalObj(page);

        // The key covers page, limit and cateId, so each page and category has its own key.
        okHttpTask.addCacheExtraKey("1.0", GsonUtil2.toJson(header));
        okHttpTask.setCacheMode(new CacheMode(1));
        okHttpTask.setCacheFilter(new ResultCacheFilter(1800));

        OkHttpUtils.getInstance(context).post(okHttpTask, new OKHttpResultBuilder<IndexTopicResult>() {
            @Override
            public IndexTopicResult createResultObject(String body) {
                return GsonUtil2.parseJsonWithRepair(body, IndexTopicResult.class);
            }
        });
    }

    public Observable<NetResult<IndexTopicResult>> observeIndexTopic(final String cateId, final int page, final int limit) {
        return Observable.create(
                (ObservableOnSubscribe<NetResult<IndexTopicResult>>) emitter
                        -> requestIndexTopic(cateId, page, String.valueOf(limit), NetResultHelper.toCallback(IndexTopicResult.class, emitter)));
    }

    public void requestIndexSetting(String versionCode, OKHttpCallback callback) {
        Map<String, Object> header = new HashMap<>();
        // The version code is sent as updateVersion, kept as the local object and, through the
        // map's JSON, made part of the cache key, so the key changes with the version.
        header.put("updateVersion", versionCode);

        OKHttpTask okHttpTask = createHttpTask(5518, "?s=common/index_setting", "1.0", header, callback);
        okHttpTask.setLocalObj(versionCode);

        okHttpTask.addCacheExtraKey("1.0", GsonUtil2.toJson(header));
        // Same cache mode and filter as the top-data request.
        okHttpTask.setCacheMode(new CacheMode(2));
        okHttpTask.setCacheFilter(new ResultCacheFilter(86400));

        OkHttpUtils.getInstance(context).post(okHttpTask, new OKHttpResultBuilder<IndexSettingResult>() {
            @Override
            public IndexSettingResult createResultObject(String body) {
                return GsonUtil2.parseJsonWithRepair(body, IndexSettingResult.class);
            }
        });
    }
}
