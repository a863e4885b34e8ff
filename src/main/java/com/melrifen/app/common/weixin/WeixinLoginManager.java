/*
 * Runs WeChat login through ShareSDK as a lazily created singleton. login stores the callback,
 * checks that WeChat is present, clears any still-valid authorization and calls showUser. The
 * listener forwards each result through JXSGApplication.runOnMain to whatever callback is stored
 * when it runs. The install check creates the IWXAPI lazily, and release clears everything,
 * including the singleton.
 */
package com.melrifen.app.common.weixin;

import android.content.pm.PackageInfo;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.model.login.WeixinUser;
import com.melrifen.base.util.DebugLog;
import com.melrifen.base.util.ToastUtils2;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;

public class WeixinLoginManager {
    public static final String TAG = "b";

    /**
     * Only one callback is held; a new login replaces it, so results from an earlier attempt reach
     * the newest callback.
     */
    private WeixinLoginCallback callback;
    private IWXAPI wxApi;
    private static WeixinLoginManager instance;

    private WeixinLoginManager() {}

    /**
     * The unlocked check skips synchronization once the instance exists; the locked re-check stops
     * two threads from each creating one.
     */
    public static WeixinLoginManager getInstance() {
        if (null != instance)
            return instance;

        synchronized (WeixinLoginManager.class) {
            if (null == instance) {
                instance = new WeixinLoginManager();
            }
        }
        return instance;
    }

    public boolean initWxApi() {
        DebugLog.logError(TAG, "wx init... ");
        // Exceptions are swallowed, so the result only says whether an API object now exists.
        try {
            wxApi = WXAPIFactory.createWXAPI(JXSGApplication.getApplication(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wxApi != null;
    }

    public void login(WeixinLoginCallback callback) {
        try {
            this.callback = callback;
            // A missing client is reported as onCancel, not onError, along with a toast.
            if (!isWeixinInstalled()) {
                DebugLog.logError(TAG, "weixin is no installed !");
                JXSGApplication.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (WeixinLoginManager.this.callback != null)
                            WeixinLoginManager.this.callback.onCancel();

                        ToastUtils2.showToast(JXSGApplication.getApplication(), ResourceUtils.getString(R.string.login_wx_not_installed));
                    }
                });
                return;
            }
            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
            // Removing the stored authorization makes showUser ask again instead of reusing an
            // earlier login.
            if (wechat.isAuthValid()) {
                DebugLog.logError(TAG, "weixin is AuthValid !");
                wechat.removeAccount(true);
            }
            wechat.SSOSetting(false);
            wechat.setPlatformActionListener(new PlatformActionListener() {

                @Override
                public void onError(Platform arg0, int arg1, Throwable arg2) {
                    DebugLog.logError(TAG, "weixin onError()");
                    JXSGApplication.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (WeixinLoginManager.this.callback != null)
                                WeixinLoginManager.this.callback.onError();
                        }
                    });
                }

                @Override
                public void onComplete(final Platform arg0, int arg1, final HashMap<String, Object> arg2) {
                    DebugLog.logError(TAG, "weixin onComplete()");
                    JXSGApplication.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (WeixinLoginManager.this.callback != null)
                                WeixinLoginManager.this.callback.onSuccess(new WeixinUser(arg2));
                        }
                    });
                }

                @Override
                public void onCancel(Platform arg0, int arg1) {
                    DebugLog.logError(TAG, "weixin onCancel()");
                    JXSGApplication.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (WeixinLoginManager.this.callback != null)
                                WeixinLoginManager.this.callback.onCancel();
                        }
                    });
                }
            });
            // Starts the request; the outcome arrives later in the listener set above.
            wechat.showUser(null);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError(TAG, "weixin onError()");
            JXSGApplication.runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (WeixinLoginManager.this.callback != null)
                        WeixinLoginManager.this.callback.onError();
                }
            });
        }
    }

    /**
     * Clearing instance makes the next getInstance build a fresh manager; results delivered
     * afterwards find a null callback and are dropped by the null checks.
     */
    public void release() {
        this.wxApi = null;
        this.callback = null;
        instance = null;
    }

    public boolean isWeixinInstalled() {
        try {
            if (wxApi == null)
                initWxApi();

            // The first check needs the client installed and supporting at least the SDK's API
            // level; otherwise the package list is searched.
            if (wxApi != null && wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.SDK_INT) {
                return true;
            }
            // fall back to looking for the WeChat package among the installed apps
            List<PackageInfo> installedPackages = JXSGApplication.getApplication().getPackageManager().getInstalledPackages(0);
            if (installedPackages != null) {
                int size = installedPackages.size();
                for (int i = 0; i < size; i++) {
                    // The package name is matched ignoring case.
                    if ("com.tencent.mm".equalsIgnoreCase(installedPackages.get(i).packageName)) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
