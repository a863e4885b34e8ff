/*
 * Receives the outcome of a WeChat login attempt from WeixinLoginManager through
 * JXSGApplication.runOnMain.
 */
package com.melrifen.app.common.weixin;

import com.melrifen.app.model.login.WeixinUser;

public interface WeixinLoginCallback {
	
    void onError();

    void onSuccess(WeixinUser wxUser);

    void onCancel();
}
