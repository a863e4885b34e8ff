/*
 * Gives Weex pages a set of host helpers: user info from the WeexModuleCallback installed by
 * setCallback, a toast, closing the page, opening WeChat and dialling a number. onActivityDestroy
 * drops the callback, and after that user info comes back null.
 */
package com.melrifen.app.business.weex.module;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.ToastUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;

public class JXSGModule extends WXModule {

    private WeexModuleCallback mWxModuleCallback;

    /**
     * Gives the same result as getUserInfo, but the returned map is discarded.
     */
    @JSMethod(uiThread = false)
    public void getParams(JSCallback cb) {
        getUserInfo(cb);
    }

    @JSMethod(uiThread = false)
    public HashMap<String, Object> getUserInfo(JSCallback cb) {
        // A null map is still passed to cb when no callback is set, so a non-null cb always hears
        // back.
        HashMap<String, Object> userInfo = mWxModuleCallback == null ? null : mWxModuleCallback.getUserInfo();
        if (cb != null) {
            cb.invoke(userInfo);
        }
        return userInfo;
    }

    @JSMethod(uiThread = true)
    public void showMsg(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // The application context is used, so the toast does not depend on the Weex instance.
        ToastUtil.showToast(AppGlobal.getApplication(), msg);
    }

    @JSMethod(uiThread = true)
    public void closeCurrentPage() {
        // onBackPressed makes closing follow the activity's normal back handling instead of a
        // direct finish.
        Context context = mWXSDKInstance.getContext();
        if (context instanceof Activity) {
            ((Activity) context).onBackPressed();
        }
    }

    @JSMethod(uiThread = true)
    public void openWechat() {
        Context context = mWXSDKInstance.getContext();
        if (context != null) {
            CommonHelper.startWeChat(context);
        }
    }

    @JSMethod(uiThread = true)
    public void dialWithPhoneNumber(String phoneNumber) {
        // Empty or null numbers are ignored before any context lookup.
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        Context context = mWXSDKInstance.getContext();
        if (context != null) {
            AndroidUtil.dialPhone(context, phoneNumber);
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (mWxModuleCallback != null) {
            mWxModuleCallback = null;
        }
    }

    public void setCallback(WeexModuleCallback cb) {
        mWxModuleCallback = cb;
    }
}
