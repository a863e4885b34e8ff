/*
 * On any broadcast it receives, creates a WeChat API object for the app id, registers the app with
 * WeChat, and then logs at error level.
 */
package com.melrifen.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melrifen.base.util.LogUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegisterWXReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action and extras are not read, so every delivery creates the API object
        // again and registers again.
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
        LogUtil.error("AppRegisterWXReceiver:", "registerApp-", "微信注册成功");
    }
}
