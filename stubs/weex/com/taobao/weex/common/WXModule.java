// Stand-in for Weex's WXModule: the base of a native module page scripts call (see
// WXModuleManager.callModuleMethod); mWXSDKInstance is the page it was built for.
package com.taobao.weex.common;

import android.content.Intent;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onActivityDestroy() {
    }
}
