/*
 * Runs a WeChat login through ShareSDK and reports the outcome to a single WeixinLoginCallback.
 * login first checks availability, which lazily creates the IWXAPI via initWxApi. It then clears
 * any saved authorization and starts a fresh authorization with showUser. The singleton holds only
 * the listener from the latest login call. Every result is posted to the main thread and reads
 * that field when it runs, so a newer login or a release changes who is notified. After release,
 * the next getInstance builds a new helper.
 */
package com.melrifen.app.module.weixin;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.melrifen.app.R;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.login.WeixinUser;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ToastUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

/**
 * 微信登录工具类
 */
public class WeixinLoginHelper {

    public static final String TAG = "b";

    private static WeixinLoginHelper instance;

    private WeixinLoginCallback listener;
    private IWXAPI wxApi;

    private WeixinLoginHelper() {
    }

    public static WeixinLoginHelper getInstance() {
        if(instance == null) {
            synchronized (WeixinLoginHelper.class) {
                if(instance == null) {
                    instance = new WeixinLoginHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化微信对象
     */
    public boolean initWxApi() {
        LogUtil.error(TAG, "wx init... ");
        try {
            // A null app id is passed, and any creation failure is swallowed, leaving the result
            // to the null check below.
            wxApi = WXAPIFactory.createWXAPI(AppGlobal.getApplication(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return wxApi != null;
    }

    /**
     * 微信是否可用
     */
    public boolean isWeixinAvailable() {
        try {
            if(wxApi == null) {
                initWxApi();
            }

            if(wxApi != null && wxApi.isWXAppInstalled()) return true;
            // Falls back to a package check for the WeChat client when the SDK does not report it
            // installed; any exception counts as unavailable.
            if(AndroidUtil.isAppInstalled(AppGlobal.getApplication(), "com.tencent.mm")) return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 微信登录
     */
    public void login(WeixinLoginCallback listener) {
        try {
            // Replaces any earlier listener, so a pending result from a previous login goes to
            // this caller instead.
            this.listener = listener;
            // 判断是否安装微信客户端
            if (!isWeixinAvailable()) {
                LogUtil.error(TAG, "weixin is no installed !");
                AppGlobal.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // When the client is missing, the attempt is reported as a cancel, not an
                        // error, followed by a toast.
                        if (WeixinLoginHelper.this.listener != null) WeixinLoginHelper.this.listener.onCancel();
                        ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getStringRes(R.string.login_wx_not_installed));
                    }
                });
                return;
            }

            Platform platform = ShareSDK.getPlatform(Wechat.NAME);
            // 重新授权
            if (platform.isAuthValid()) {
                LogUtil.error(TAG, "weixin is AuthValid !");
                // A still-valid saved authorization is removed so each login asks the user to
                // authorize again.
                platform.removeAccount(true);
            }
            // 如果为true，不支持SSO，仅支持Web登录
            platform.SSOSetting(false);
            platform.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onCancel(Platform arg0, int arg1) {
                    LogUtil.error(TAG, "weixin onCancel()");
                    AppGlobal.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (WeixinLoginHelper.this.listener != null)
                                WeixinLoginHelper.this.listener.onCancel();
                        }
                    });
                }

                @Override
                public void onComplete(Platform arg0, int arg1, final HashMap<String, Object> userInfo) {
                    LogUtil.error(TAG, "weixin onComplete()");
                    AppGlobal.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (WeixinLoginHelper.this.listener != null) {
                                // The raw ShareSDK user map is wrapped as a WeixinUser before
                                // delivery.
                                WeixinLoginHelper.this.listener.onSuccess(new WeixinUser(userInfo));
                            }
                        }
                    });
                }

                @Override
                public void onError(Platform arg0, int arg1, Throwable arg2) {
                    LogUtil.error(TAG, "weixin onError()");
                    AppGlobal.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (WeixinLoginHelper.this.listener != null)
                                WeixinLoginHelper.this.listener.onError();

                        }
                    });
                }
            });
            // Starts the authorization; the result arrives later through the listener set above.
            platform.showUser(null);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(TAG, "weixin onError()");
            AppGlobal.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (WeixinLoginHelper.this.listener != null) WeixinLoginHelper.this.listener.onError();
                }
            });

        }
    }

    /**
     * 释放资源
     */
    public void release() {
        wxApi = null;
        listener = null;
        // Clearing the static instance makes the next getInstance build a fresh helper, while
        // callbacks still pending on this one find a null listener and do nothing.
        instance = null;
    }
}
