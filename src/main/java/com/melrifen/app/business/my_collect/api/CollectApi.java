/*
 * Builds the three collection requests for one goods item: add, remove and a state check. Each
 * packs goodsId and the integer type, as a decimal string, into a parameter map. It passes that
 * map, an endpoint path and a version to an inherited BaseApi helper, which returns an Observable
 * of the parsed NetResult. The add and check calls read the user id from UserSession when they are
 * called, so they use whoever is logged in at that moment.
 */
package com.melrifen.app.business.my_collect.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.model.collect.CollectAddResult;
import com.melrifen.app.model.collect.CollectStateResult;

import io.reactivex.Observable;

import java.util.HashMap;

public class CollectApi extends BaseApi {

    public CollectApi(Context context, String tag) {
        super(context, tag);
    }

    public Observable<NetResult<CollectAddResult>> addCollect(String goodsId, int type) {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("userId", UserSession.getInstance().getUserId());
        requestParams.put("goodsId", goodsId);
        requestParams.put("type", String.valueOf(type));
        // Sent through requestWithCodec, as removal is; the state check below uses plain request
        // instead.
        return requestWithCodec("?s=user/collection_add", "1.0", requestParams, CollectAddResult.class);
    }

    public Observable<NetResult<CommonDataResult>> removeCollect(String goodsId, int type) {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("goodsId", goodsId);
        requestParams.put("type", String.valueOf(type));

        return requestWithCodec("?s=user/collection_del", "1.1", requestParams, CommonDataResult.class);
    }

    public Observable<NetResult<CollectStateResult>> checkCollectState(String goodsId, int type) {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("userId", UserSession.getInstance().getUserId());
        requestParams.put("goodsId", goodsId);
        requestParams.put("type", String.valueOf(type));
        return request("?s=collection/goods_collect_check", "1.0", requestParams, CollectStateResult.class);
    }

}
