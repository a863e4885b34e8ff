/*
 * Builds the goods detail network calls in two styles. Most methods return an Observable from
 * BaseApi's request or requestWithCodec, passing an endpoint path, version "1.0", a data map and a
 * result class. The callback methods build an OKHttpTask by hand: they serialize the data map to
 * JSON, send it under "data" together with a "verify" value from buildVerifyJson over that same
 * JSON, and post it through OkHttpUtils with a builder that parses the response text.
 * fetchGoodsDetail and fetchCloudGoodsDetail wrap two of those callback methods in
 * Observable.create.
 */
package com.melrifen.app.business.goodsdetail.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.model.goodsdetail.CloudGoodsDetailDanmuResult;
import com.melrifen.app.model.goodsdetail.CloudGoodsDetailResult;
import com.melrifen.app.model.goodsdetail.GoodsCommentInfoResult;
import com.melrifen.app.model.goodsdetail.GoodsCommentListResult;
import com.melrifen.app.model.goodsdetail.GoodsDetailResultData;
import com.melrifen.app.model.goodsdetail.GoodsDetailShopRecommendGoodsResult;
import com.melrifen.app.model.goodsdetail.GoodsDetailVideoResult;
import com.melrifen.app.model.goodsdetail.GoodsSmsRemindSubmitResult;
import com.melrifen.app.model.goodsdetail.SecKillGoodsDetailDanmuResult;
import com.melrifen.app.model.goodsdetail.ZeroYuanGoodsActionResult;
import com.melrifen.app.model.goodsdetail.ZeroYuanGoodsDetailCommentListResult;
import com.melrifen.app.model.goodsdetail.ZeroYuanGoodsDetailDanmuResult;
import com.melrifen.app.user.PersonalInfoHolder;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;

public class GoodsApi extends BaseApi {

    public GoodsApi(Context context, String tag) {
        super(context, tag);
    }

    /**
     * 视频播放信息获取接口
     *
     * @param videoId aliyun video id
     */
    public void getVideoPlayAuth(String videoId, OKHttpCallback callback) {
        // The task number passed here differs from the ones used by the other hand-built requests.
        OKHttpTask task = new OKHttpTask(1913);
        // The tag from BaseApi is attached to the task, so all requests from one instance share
        // it.
        task.setTag(tag);
        task.setUrl(getBaseUrl() + "?s=goods/get_video_playauth");
        HashMap<String, String> requestParams = new HashMap<>();
        HashMap<String, String> map = new HashMap<>();
        map.put("aliyunVideoId", videoId);
        String dataJson = GsonUtil2.toJson(map);
        requestParams.put("data", dataJson);
        // verify is derived from the exact string sent as data, so changing the data after this
        // line would leave the two values out of step.
        requestParams.put("verify", buildVerifyJson(dataJson, "1.0"));
        task.setRequestParams(requestParams);
        task.setCallback(callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<GoodsDetailVideoResult>() {
            @Override
            public GoodsDetailVideoResult createResultObject(String result) {
                // A response that fails to parse yields null instead of throwing out of the result
                // builder.
                try {
                    return GsonUtil2.fromJson(result, GoodsDetailVideoResult.class);
                } catch (Exception e) {
                    return null;
                }
            }
        });
    }

    /**
     * 商品详情-评论信息接口
     */
    public Observable<NetResult<GoodsCommentInfoResult>> getCommentInfo(String goodsId) {
        HashMap<String, String> data = new HashMap<>();
        data.put("goodsId", goodsId);
        // Goes through BaseApi.request like most methods here, with only goodsId as the data.
        return request("?s=comment/get_comment_info", "1.0",
                data, GoodsCommentInfoResult.class);

    }

    /**
     * 获取商品详情
     */
    public Observable<NetResult<GoodsDetailResultData>> fetchGoodsDetail(String goodsId) {
        // Nothing is sent until something subscribes, and each subscriber triggers its own
        // requestGoodsDetail call. The user id and rank are read at that moment, not when this
        // Observable is created.
        return Observable.create((ObservableOnSubscribe<NetResult<GoodsDetailResultData>>) emitter -> {
            // The callback is built around this emitter by NetResultHelper.toCallback, which is
            // how the response reaches the subscriber.
            requestGoodsDetail(goodsId, UserSession.getInstance().getUserId(),
                    PersonalInfoHolder.getInstance().getUserRank(),
                    NetResultHelper.toCallback(GoodsDetailResultData.class, emitter));
        });
    }

    /**
     * 商品详情-store关联商品
     */
    public Observable<NetResult<GoodsDetailShopRecommendGoodsResult>> getShopRecommendGoods(String goodsId) {
        HashMap<String, String> data = new HashMap<>();
        data.put("goodsId", goodsId);
        return request("?s=goods/store_recommend", "1.0", data, GoodsDetailShopRecommendGoodsResult.class);
    }

    /**
     * 零元购商品详情-获取活动信息
     */
    public Observable<NetResult<ZeroYuanGoodsActionResult>> getZeroYuanActions(String goodsId) {
        HashMap<String, String> data = new HashMap<>();
        data.put("goodsId", goodsId);
        return request("?s=goods/get_zero_acte", "1.0",
                data, ZeroYuanGoodsActionResult.class);

    }

    /**
     * 零元购-详情弹幕接口
     */
    public Observable<NetResult<ZeroYuanGoodsDetailDanmuResult>> getZeroYuanDanmu(String goodsId) {
        HashMap<String, String> data = new HashMap<>();
        data.put("goodsId", goodsId);
        return request("?s=goods/get_zero_goods_danmu", "1.0",
                data, ZeroYuanGoodsDetailDanmuResult.class);

    }

    /**
     * 零元购商品详情-用户评论列表
     */
    public Observable<NetResult<ZeroYuanGoodsDetailCommentListResult>> getZeroYuanCommentList(String goodsId) {
        HashMap<String, String> data = new HashMap<>();
        data.put("goodsId", goodsId);
        return request("?s=zero/get_zero_goods_comment_lists", "1.0",
                data, ZeroYuanGoodsDetailCommentListResult.class);

    }

    /**
     * 云购-详情接口
     */
    public Observable<NetResult<CloudGoodsDetailResult>> fetchCloudGoodsDetail(String goodsId) {
        return Observable.create((ObservableOnSubscribe<NetResult<CloudGoodsDetailResult>>) emitter -> {
            // Uses the same deferred pattern as fetchGoodsDetail, except that only the current
            // user id is added to the goodsId.
            getGiftDetail(UserSession.getInstance().getUserId(), goodsId, NetResultHelper.toCallback(CloudGoodsDetailResult.class, emitter));
        });
    }

    /**
     * 秒杀-详情-获取弹幕
     */
    public Observable<NetResult<SecKillGoodsDetailDanmuResult>> getSecKillDanmu() {
        // This endpoint takes no business parameters, so the data map stays empty.
        HashMap<String, String> data = new HashMap<>();
        return request("?s=goods/goods_barrage", "1.0",
                data, SecKillGoodsDetailDanmuResult.class);

    }

    /**
     * 获取商品详情
     */
    public void requestGoodsDetail(String goodsId, String userId, String rankId,
                                   OKHttpCallback callback) {
        // OKHttpTask
        OKHttpTask task = new OKHttpTask(1911);
        task.setTag(tag);
        task.setUrl(getBaseUrl() + "?s=goods/detail");
        // request params
        HashMap<String, String> requestParams = new HashMap<>();

        // business params
        HashMap<String, String> data = new HashMap<>();
        data.put("goodsId", goodsId);
        // type is always the literal "app". rankId comes from the caller, and fetchGoodsDetail
        // fills it with the user rank from PersonalInfoHolder.
        data.put("type", "app");
        data.put("userId", userId);
        data.put("rankId", rankId);
        String dataJson = GsonUtil2.toJson(data);

        // request params
        requestParams.put("data", dataJson);
        // As in getVideoPlayAuth, verify must be built from the same dataJson that is put under
        // "data".
        requestParams.put("verify", buildVerifyJson(dataJson, "1.0"));

        task.setRequestParams(requestParams);
        task.setCallback(callback);

        // execute task
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<GoodsDetailResultData>() {
            @Override
            public GoodsDetailResultData createResultObject(String result) {
                // Parsing is left to GsonUtil2.parseJson, with no local try/catch as
                // getVideoPlayAuth has.
                return GsonUtil2.parseJson(result, GoodsDetailResultData.class);
            }
        });
    }

    /**
     * 云购-详情接口
     */
    public void getGiftDetail(String userId, String goodsId, OKHttpCallback callback) {
        // OKHttpTask
        OKHttpTask task = new OKHttpTask(1915);
        task.setTag(tag);
        task.setUrl(getBaseUrl() + "?s=goods/gift_detail");

        // request params
        HashMap<String, String> requestParams = new HashMap<>();

        // business params
        HashMap<String, String> data = new HashMap<>();
        data.put("userId", userId);
        data.put("goodsId", goodsId);
        String dataJson = GsonUtil2.toJson(data);

        // request params
        requestParams.put("data", dataJson);
        // The verify value is computed over a JSON object holding both userId and goodsId.
        requestParams.put("verify", buildVerifyJson(dataJson, "1.0"));

        task.setRequestParams(requestParams);
        task.setCallback(callback);

        // execute task
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<CloudGoodsDetailResult>() {
            @Override
            public CloudGoodsDetailResult createResultObject(String result) {
                // The result type matches the one that fetchCloudGoodsDetail declares for its
                // emitter.
                return GsonUtil2.parseJson(result, CloudGoodsDetailResult.class);
            }
        });
    }


    public Observable<NetResult<GoodsSmsRemindSubmitResult>> submitSmsRemind(int type, String goodsId, String mobile) {
        HashMap<String, String> data = new HashMap<>();
        data.put("goodsId", goodsId);
        data.put("mobile", mobile);
        // The map holds only strings, so the numeric type is converted to text; for example, a
        // type of 2 is sent as "2".
        data.put("type", String.valueOf(type));
        // This is the only method in the class that uses requestWithCodec instead of request.
        return requestWithCodec("?s=goods/sms_remind", "1.0", data,
                GoodsSmsRemindSubmitResult.class);
    }

    public Observable<NetResult<GoodsCommentListResult>> getCommentList(String goodsId, int type, int page) {
        // An Object-valued map lets type and page stay integers here, instead of strings as in
        // every other data map in this class.
        HashMap<String, Object> data = new HashMap<>();
        data.put("goodsId", goodsId);
        data.put("type", type);
        data.put("page", page);
        return request("?s=comment/lists", "1.0",
                data, GoodsCommentListResult.class);
    }

    /**
     * 商品详情-获取云购弹幕
     */
    public Observable<NetResult<CloudGoodsDetailDanmuResult>> getGiftDanmu(String goodsId) {
        HashMap<String, String> data = new HashMap<>();
        data.put("goodsId", goodsId);
        // Same single-parameter shape as getShopRecommendGoods and the zero-yuan calls, differing
        // only in path and result class.
        return request("?s=goods/get_gift_danmu", "1.0",
                data, CloudGoodsDetailDanmuResult.class);
    }
}
