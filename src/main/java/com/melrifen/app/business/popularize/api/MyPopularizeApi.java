/*
 * Issues the promotion and sharing requests: promotion info, share info, a paged friends-circle
 * list, the poster list, extra promotion entries, and binding a user to a superior. Most calls
 * build a task through the inherited createHttpTask and post it. Their result builder parses the
 * JSON leniently into the expected model before the callback gets it. getPosterList and
 * getPromotionMoreInfo return RxJava Observables instead, and the latter wraps the callback-based
 * getPromotionMoreList. bindSuperiors assembles its task by hand and parses its reply strictly.
 */
package com.melrifen.app.business.popularize.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.model.popularize.MomentData;
import com.melrifen.app.model.popularize.PopulalizeData;
import com.melrifen.app.model.popularize.PopulariseShareData;
import com.melrifen.app.model.popularize.PosterListResult;
import com.melrifen.app.model.popularize.PromotionMoreInfoResult;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;

/**
 * 分享推广相关
 */

public class MyPopularizeApi extends BaseApi {

    public MyPopularizeApi(Context context, String tag) {
        super(context, tag);
    }

    /**
     * 获取推广信息
     * */
    public void getPopularizeData(String userId, final OKHttpCallback callBack) {
        // 设置参数
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // Task id 510 with API version 1.0; only userId is sent.
        OKHttpTask okHttpTask = createHttpTask(510, "?s=user/extension", "1.0", params, callBack);
        //执行请求
        OkHttpUtils.getInstance(this.context).post(okHttpTask, new OKHttpResultBuilder<PopulalizeData>() {
            @Override
            public PopulalizeData createResultObject(String response) {
                return GsonUtil2.parseJsonWithRepair(response, PopulalizeData.class);
            }
        });
    }

    /**
     * 获取推广页分享信息
     */
    public void getShareInfo(String userId, final OKHttpCallback callBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        OKHttpTask okHttpTask = createHttpTask(601, "?s=user/extension_share", "1.0", params, callBack);
        OkHttpUtils.getInstance(this.context).post(okHttpTask, new OKHttpResultBuilder<PopulariseShareData>() {
            @Override
            public PopulariseShareData createResultObject(String response) {
                return GsonUtil2.parseJsonWithRepair(response, PopulariseShareData.class);
            }
        });
    }

    /**
     * 获取朋友圈列表，页码放在任务的 localObj 里供回调区分首页和后续页
     */
    public void fetchFriendsCircle(int page, String type, final OKHttpCallback callBack) {
        HashMap<String, String> params = new HashMap<>();
        // The page number is sent as a decimal string next to the list type.
        params.put("page", String.valueOf(page));
        params.put("type", type);
        OKHttpTask okHttpTask = createHttpTask(511, "?s=user/friends_circle", "1.0", params, callBack);
        okHttpTask.setLocalObj(page);
        OkHttpUtils.getInstance(this.context).post(okHttpTask, new OKHttpResultBuilder<MomentData>() {
            @Override
            public MomentData createResultObject(String response) {
                return GsonUtil2.parseJsonWithRepair(response, MomentData.class);
            }
        });
    }

    /**
     * 获取海报列表数据
     */
    public Observable<NetResult<PosterListResult>> getPosterList() {
        // Version 1.1 with no parameters; the inherited request helper delivers the result typed
        // as PosterListResult.
        return request(516, "?s=promotion/poster_list", "1.1",
                null,
                PosterListResult.class);
    }

    public Observable<NetResult<PromotionMoreInfoResult>> getPromotionMoreInfo() {
        // Each call to subscribe(...) sends one getPromotionMoreList request. NetResultHelper.toCallback
        // passes its result to the given subscriber.
        return Observable.create(new ObservableOnSubscribe<NetResult<PromotionMoreInfoResult>>() {
            @Override
            public void subscribe(ObservableEmitter<NetResult<PromotionMoreInfoResult>> subscriber) {
                getPromotionMoreList(NetResultHelper.toCallback(PromotionMoreInfoResult.class, subscriber));
            }
        });
    }

    /**
     * 绑定上下级
     * */
    public void bindSuperiors(String userId, String shopDomain, String type, final OKHttpCallback callBack) {
        // 设置url
        OKHttpTask okHttpTask = new OKHttpTask(514);
        // Unlike the other calls, this task is assembled here rather than through createHttpTask.
        // Its URL is the base URL plus the endpoint path.
        okHttpTask.setTag(tag);
        okHttpTask.setUrl(getBaseUrl() + "?s=user/bind_superiors");
        // 设置参数
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("shopDomain", shopDomain);
        map.put("type", type);
        // userId, shopDomain and type are packed into one JSON string sent as the data parameter.
        // verify is built from that same string and version 1.0, so data must not change after
        // this point.
        final String data = GsonUtil2.toJson(map);
        params.put("data", data);
        params.put("verify", buildVerifyJson(data, "1.0"));
        okHttpTask.setRequestParams(params);
        okHttpTask.setCallback(callBack);
        //执行请求
        OkHttpUtils.getInstance(this.context).post(okHttpTask, new OKHttpResultBuilder<CommonDataResult>() {
            @Override
            public CommonDataResult createResultObject(String response) {
                // Parsed with plain fromJson, not the repairing parser the other calls use.
                return GsonUtil2.fromJson(response, CommonDataResult.class);
            }
        });
    }

    // 海报推广更多数据
    public void getPromotionMoreList(final OKHttpCallback callBack) {
        // Null params mean the request carries no business fields, only what the task builder
        // adds.
        OKHttpTask okHttpTask = createHttpTask(517, "?s=promotion/more_list",
                "1.1", null, callBack);
        //执行请求
        OkHttpUtils.getInstance(this.context).post(okHttpTask, new OKHttpResultBuilder<PromotionMoreInfoResult>() {
            @Override
            public PromotionMoreInfoResult createResultObject(String response) {
                return GsonUtil2.parseJsonWithRepair(response, PromotionMoreInfoResult.class);
            }
        });
    }
}
