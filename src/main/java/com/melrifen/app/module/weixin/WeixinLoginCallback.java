/*
 * Receives the result of a WeChat login, with one of these three methods called per attempt.
 */
package com.melrifen.app.module.weixin;

import com.melrifen.app.model.login.WeixinUser;

public interface WeixinLoginCallback {

    void onSuccess(WeixinUser user);

    void onError();

    void onCancel();

}
