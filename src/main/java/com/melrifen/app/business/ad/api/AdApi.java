/*
 * Requests an ad by code: queryAd puts the code in a parameter map and passes it to the inherited
 * request with the common/ad_query route and version "1.1", returning an Observable of NetResult
 * holding an AdQueryResult.
 */
package com.melrifen.app.business.ad.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.model.ad.AdQueryResult;

import io.reactivex.Observable;

import java.util.HashMap;

public class AdApi extends BaseApi {
    public AdApi(Context context, String tag) {
        super(context, tag);
    }

    public Observable<NetResult<AdQueryResult>> queryAd(String code) {
        HashMap params = new HashMap<>();
        params.put("code", code);
        return request("?s=common/ad_query", "1.1", params, AdQueryResult.class);
    }
}
