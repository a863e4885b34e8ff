/*
 * Lets Weex pages open an app URL through JumpActivity. It passes a Weex URL built from the
 * current bundle URL, or built from null when there is no instance.
 */
package com.melrifen.app.business.weex.module;

import android.content.Context;

import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.jump.JumpActivity;
import com.melrifen.app.context.AppGlobal;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

public class RouterModule extends WXModule {

    @JSMethod(uiThread = true)
    public void pushUrl(String url) {
        Context context = mWXSDKInstance != null ? mWXSDKInstance.getContext() : null;
        if (context == null) {
            // Falls back to the application context when the instance or its context is gone.
            context = AppGlobal.getApplication();
        }
        JumpActivity.open(context, url, AppUrlNavigator.buildWeexUrl(mWXSDKInstance != null ? mWXSDKInstance.getBundleUrl() : null));
    }
}
