/*
 * Wraps the group-buy server endpoints as network calls on top of BaseApi, using the context and
 * tag handed to the constructor. Every method builds a map of string parameters and passes it,
 * with a numeric code, a query path and the version "1.0", to a base helper. Callback-style
 * methods post an OKHttpTask through OkHttpUtils and turn the response text into a typed result
 * with GsonUtil2.parseJsonWithRepair. Observable-style methods return BaseApi's request(...)
 * directly. getIndexObservable bridges the callback-style loadIndex into an Observable.
 */
package com.melrifen.app.business.supergroupbuy.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.model.material.SmallVideoInfoResult;
import com.melrifen.app.model.supergroupbuy.AddShareNumResult;
import com.melrifen.app.model.supergroupbuy.OrderMsgResult;
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyCanShoppingResult;
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyGoodsDetailResult;
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyIndexResult;
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyMaterialResult;
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyNewGroupResult;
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
 * 超级团接口类.
 */
public class SuperGroupBuyApi extends BaseApi {
    public SuperGroupBuyApi(Context context, String tag) {
        super(context, tag);
    }

    /**
     * 首页数据.
     *
     * @param type     类型
     * @param pageNo   页码
     * @param callback OKHttpCallback<SuperGroupBuyIndexResult>
     */
    public void loadIndex(String type, int pageNo, OKHttpCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        // The page number is sent as its decimal text, for example 2 becomes "2".
        params.put("page", pageNo + "");
        // The task carries the parameters and the caller's callback; the builder passed to post
        // only decides how the response string becomes a SuperGroupBuyIndexResult.
        OKHttpTask task = createHttpTask(800, "?s=tuan/index", "1.0", params, callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<SuperGroupBuyIndexResult>() {
            @Override
            public SuperGroupBuyIndexResult createResultObject(String result) {
                return GsonUtil2.parseJsonWithRepair(result, SuperGroupBuyIndexResult.class);
            }
        });
    }

    public Observable<NetResult<SuperGroupBuyMaterialResult>> getMaterial(String goodsId) {
        HashMap<String, String> params = new HashMap<>();
        // The caller's goods id is sent under the server key "tId", not under a key named after
        // the argument.
        params.put("tId", goodsId);
        return request(804, "?s=tuan/material",
                "1.0", params, SuperGroupBuyMaterialResult.class);
    }

    public Observable<NetResult<SuperGroupBuyNewGroupResult>> getNewGroup(String needChangeTgId) {
        HashMap<String, String> params = new HashMap<>();
        // The argument named needChangeTgId is sent under the key "goodsId".
        params.put("goodsId", needChangeTgId);
        return request(808, "?s=tuan/get_new_tuan_goods_id",
                "1.0", params, SuperGroupBuyNewGroupResult.class);
    }

    public Observable<NetResult<SuperGroupBuyIndexResult>> getIndexObservable(String type, int pageNo) {
        // Observable.create defers the work: loadIndex runs only when someone subscribes, and each
        // subscription posts a new request. NetResultHelper.toCallback adapts the emitter into the
        // OKHttpCallback that loadIndex expects.
        return Observable.create((ObservableOnSubscribe<NetResult<SuperGroupBuyIndexResult>>) emitter -> loadIndex(type, pageNo, NetResultHelper.toCallback(SuperGroupBuyIndexResult.class, emitter)));
    }

    /**
     * 记录接口
     * @param tgId 团购商品id
     * @param tmId 素材 id
     */
    public void addMaterialShareNum(String tgId, String tmId, OKHttpCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("tId", tgId);
        params.put("tmId", tmId);
        OKHttpTask task = createHttpTask(803, "?s=tuan/add_material_share_num",
                "1.0", params, callback);
        // Both ids are also attached to the task object itself, so they travel with the task
        // alongside the request parameters.
        task.setObj1(tgId);
        task.setObj2(tmId);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<AddShareNumResult>() {

            @Override
            public AddShareNumResult createResultObject(String result) {
                return GsonUtil2.parseJsonWithRepair(result, AddShareNumResult.class);
            }
        });
    }

    public void getDownNoticeList(int flag, OKHttpCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // The int flag is sent as its decimal text, for example 1 becomes "1".
        params.put("flag", flag + "");
        OKHttpTask task = createHttpTask(802, "?s=tuan/get_down_notice_lists",
                "1.0", params, callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<OrderMsgResult>() {
            @Override
            public OrderMsgResult createResultObject(String result) {
                return GsonUtil2.parseJsonWithRepair(result, OrderMsgResult.class);
            }
        });
    }

    public Observable<NetResult<SuperGroupBuyGoodsDetailResult>> getGoodsDetail(String tgId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("tId", tgId);
        return request(805, "?s=tuan/detail",
                "1.0", params, SuperGroupBuyGoodsDetailResult.class);
    }

    /**
     * 小视频播放凭证接口.
     */
    public void getVideoPlayAuth(String aliyunVideoId, OKHttpCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("aliyunVideoId", aliyunVideoId);
        OKHttpTask task = createHttpTask(806, "?s=goods/get_video_playauth",
                "1.0", params, callback);
        // Logs the full request parameters at error level before the request is posted.
        LogUtil.error("getVideoPlayAuthId", "request=" + task.getRequestParams());
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<SmallVideoInfoResult>() {
            @Override
            public SmallVideoInfoResult createResultObject(String result) {
                // Logs only that a response arrived, not its content, before parsing it.
                LogUtil.error("getVideoPlayAuthId", "result received");
                return GsonUtil2.parseJsonWithRepair(result, SmallVideoInfoResult.class);
            }
        });
    }

    public Observable<NetResult<SuperGroupBuyCanShoppingResult>> checkCanShopping(String tgId, long num) {
        HashMap<String, String> params = new HashMap<>();
        params.put("tId", tgId);
        // The long quantity is sent as plain decimal text, for example 3 becomes "3".
        params.put("goodsNumber", String.valueOf(num));
        return request(807, "?s=tuan/is_shopping",
                "1.0", params, SuperGroupBuyCanShoppingResult.class);
    }
}
