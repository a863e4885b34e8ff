/*
 * Exposes an image picker to Weex JavaScript. imagePicker reads the request map and forwards the
 * key, the crop size and both JS callbacks to the host's WeexModuleCallback, which is set through
 * setCallback. When no callback is set, or after onActivityDestroy clears it, the call does
 * nothing and neither JS callback fires.
 */
package com.melrifen.app.business.weex.module;

import com.melrifen.base.util.ParseUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;

public class ImagePickerModule extends WXModule {

    private WeexModuleCallback mWxModuleCallback;

    @JSMethod(uiThread = true)
    public void imagePicker(HashMap<String, String> data, JSCallback success, JSCallback failure) {
        // When data is null the defaults stay: an empty key and a 0 by 0 crop. The "title" entry
        // becomes the key, and each crop value is parsed with 0 as the fallback.
        String bizKey = "";
        int cropWidth = 0;
        int cropHeight = 0;
        if (data != null) {
            bizKey = data.get("title");
            String tempCropWidth = data.get("cropWidth");
            cropWidth = ParseUtil.parseInt(tempCropWidth, 0);
            String tempCropHeight = data.get("cropHeight");
            cropHeight = ParseUtil.parseInt(tempCropHeight, 0);
        }
        if (mWxModuleCallback != null) {
            mWxModuleCallback.openPicker(bizKey, cropWidth, cropHeight, success, failure);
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
