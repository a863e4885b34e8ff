/*
 * Activity the WeChat SDK opens when WeChat hands control back to the app, built on ShareSDK's
 * WechatHandlerActivity. Messages from WeChat become in-app navigation through AppUrlNavigator.
 * For an app-extend object, its extInfo is opened as a URL; for a launch message, the first intent
 * extra whose key contains "wxminiprogram" supplies the path. onReq and onResp only log.
 */
package com.melrifen.app.wxapi;

import android.os.Bundle;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.base.util.LogUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**微信处理请求，
 * 查看 wechat sdk 详情信息 WechatHandlerActivity:onResp() 方法
 */
public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {
    @Override
    public void onGetMessageFromWXReq(WXMediaMessage wxMediaMessage) {
        LogUtil.error("MicroMsg.SDKSample.WXEntryActivity", "onOpenAppFinish, title = " + wxMediaMessage.title);
        Bundle bundle = getIntent().getExtras();

        if (null == bundle) {
            return;
        }
        // Keys are scanned in keySet order and every value is logged through getString. The loop
        // stops at the first matching key, so at most one URL is opened.
        for (String key : bundle.keySet()) {
            LogUtil.error("Bundle Content", "Key=" + key + ", content=" + bundle.getString(key));
            if (key.contains("wxminiprogram")) {
                String path = bundle.getString(key);
                AppUrlNavigator.openUrl(this, path);
                break;
            }
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtil.error("MicroMsg.SDKSample.WXEntryActivity", "onOpenAppFinish, onReq type= " + baseReq.getType());
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtil.error("MicroMsg.SDKSample.WXEntryActivity", "onOpenAppFinish, errCode = " + baseResp.errCode);
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage message) {
        // Only WXAppExtendObject payloads are handled; other media types are ignored. extInfo is
        // passed to the navigator as is.
        if (message != null && message.mediaObject != null
                && (message.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) message.mediaObject;
            String urlParam = obj.extInfo;
            LogUtil.error("MicroMsg.SDKSample.WXEntryActivity", "onOpenAppFinish, urlParam = " + urlParam);
            AppUrlNavigator.openUrl(this, urlParam);
        }
    }
}
