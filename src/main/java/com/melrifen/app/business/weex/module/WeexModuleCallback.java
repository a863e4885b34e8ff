/*
 * Host-side hooks that the Weex modules call to read user info and to open the image picker.
 */
package com.melrifen.app.business.weex.module;

import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;

public interface WeexModuleCallback {
    HashMap<String, Object> getUserInfo();

    void openPicker(String key, int cropWidth, int cropHeight, JSCallback success, JSCallback failure);
}
