/*
 * Lets Weex modules obtain user parameters and ask the host to pick and size an image.
 */
package com.melrifen.app.business.weex.module;

import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;

public interface ModuleCallback {
    HashMap<String,Object> getUserParams();
    void pickImage(String title, int outputX, int outputY, JSCallback successCallback, JSCallback failureCallback);
}
