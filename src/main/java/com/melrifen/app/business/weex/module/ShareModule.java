/*
 * Receives share requests from Weex and hands each one to a share controller picked by type. share
 * takes one JSON object and splits off its "type" entry, while share2 takes the type and a JSON
 * parameter object separately. Both end in share(type, map), which sends type "31" to
 * ShareGoodsController and every other type to ShareController. The controllers are created lazily
 * from the host activity and cleared in onActivityDestroy.
 */
package com.melrifen.app.business.weex.module;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.core.util.ObjectsCompat;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.reflect.TypeToken;
import com.melrifen.app.business.weex.WXSDKManager;
import com.melrifen.app.business.weex.common.ShareGoodsController;
import com.melrifen.app.common.share.ShareController;
import com.melrifen.app.common.util.AnalyticsEvents;
import com.melrifen.app.search.track.StatEvents;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LogUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;

public class ShareModule extends WXModule {

    public static final String KEY_TYPE = "type";
    private ShareController shareController;
    private ShareGoodsController shareGoodsController;

    @JSMethod(uiThread = true)
    public void share(String data) {
        if (TextUtils.isEmpty(data)) {
            LogUtil.error("test", WXSDKManager.TAG, ", data is null!!");
            return;
        }
        // The JSON must be a flat string-to-string object. "type" is removed so only the remaining
        // entries reach the controller. For example, {"type":"5","title":"x"} gives type "5" and
        // the map {title=x}.
        HashMap<String, String> kvs = (HashMap<String, String>) GsonUtil2.fromJson(data, new TypeToken<HashMap<String, String>>() {
        }.getType());
        if (kvs == null || kvs.isEmpty()) {
            return;
        }
        String type = kvs.get(KEY_TYPE);
        kvs.remove(KEY_TYPE);
        share(type, kvs);
    }

    @JSMethod(uiThread = true)
    public void share2(String type, String data) {
        LogUtil.error("test", WXSDKManager.TAG, ", type:", type, ", params:", data);
        HashMap<String, String> kvs = null;
        // Missing data yields a null map rather than an empty one, and share still runs with it.
        if (!TextUtils.isEmpty(data)) {
            kvs = (HashMap<String, String>) GsonUtil2.fromJson(data, new TypeToken<HashMap<String, String>>() {
            }.getType());
        }
        share(type, kvs);
    }

    public void share(String type, HashMap<String, String> data) {
        if (TextUtils.isEmpty(type)) {
            LogUtil.error("test", WXSDKManager.TAG, ", type is null!!");
            return;
        }
        if (ObjectsCompat.equals("31", type)) {
            shareGoodsDetail(type, data);
        } else {
            doShare(type, data);
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        shareController = null;
        shareGoodsController = null;
    }

    /**
     * A controller is only built when the Weex context is both an Activity and a LifecycleOwner.
     * Otherwise the share is dropped silently, and building is tried again on the next call.
     */
    private void doShare(String type, HashMap<String, String> kvs) {
        if (shareController == null) {
            Context context = mWXSDKInstance.getContext();
            if (context instanceof Activity && context instanceof LifecycleOwner) {
                shareController = new ShareController((Activity) context, (LifecycleOwner) context);
            }
        }
        if (shareController == null) {
            return;
        }
        shareController.shareWithOptions(type, kvs);
    }

    private void shareGoodsDetail(String type, HashMap<String, String> data) {
        if (data != null && !data.isEmpty()) {
            String goodsName = "";
            String goodsId = "";
            if (data.get("goodsName") != null) {
                goodsName = data.get("goodsName");
                // goodsName is taken out of the map before sharing, while goodsId stays in. For
                // example, {goodsName=A, goodsId=9} is tracked as (A, 9) and shared as
                // {goodsId=9}.
                data.remove("goodsName");
            }
            if (data.get("goodsId") != null) {
                goodsId = data.get("goodsId");
            }
            // Tracking runs only for a non-empty map, and a missing name or id is sent as an empty
            // string.
            AnalyticsEvents.trackRecGoodsShare(goodsName, goodsId);
            StatEvents.trackRecGoodsShare(goodsName, goodsId);
        }

        if (shareGoodsController == null) {
            Context context = mWXSDKInstance.getContext();
            if (context instanceof Activity && context instanceof LifecycleOwner) {
                shareGoodsController = new ShareGoodsController((Activity) context, (LifecycleOwner) context);
            }
        }
        if (shareGoodsController == null) {
            return;
        }
        shareGoodsController.share(type, data);
    }
}
