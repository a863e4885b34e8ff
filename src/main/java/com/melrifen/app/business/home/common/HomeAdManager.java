/*
 * Shows a full-screen image ad dialog, requesting it only when a stored interval has run out.
 * loadAdData reads the per-type, per-user timestamp and interval from HomeAdPrefs and, when they
 * are due, sends the request on a background thread. onSuccess routes task 5515 to
 * handleAdResponse, which preloads the GIF or bitmap through Glide bound to the fragment. Only a
 * ready image saves the new timestamp and interval and posts showAdDialog to the main thread,
 * where a timer closes the dialog after the ad's show time. The adRequesting flag blocks
 * overlapping requests until onFinish clears it, and clear, run on ON_DESTROY, tears everything
 * down.
 */
package com.melrifen.app.business.home.common;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melrifen.app.business.home.api.HomeApi;
import com.melrifen.app.business.home.view.HomeAdDialog;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.common.image_loader.glide.GlideImageLoader;
import com.melrifen.app.common.image_loader.glide.GlideOptions;
import com.melrifen.app.common.timer.ClampedCountDownTimer;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.guide.RegisterAdData;
import com.melrifen.app.model.guide.RegisterAdDataResult;
import com.melrifen.app.prefs.HomeAdPrefs;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

/**
 * One instance acts as both the HTTP callback and the lifecycle observer for one owner; once clear
 * has run, later calls return early because the activity and fragment are null.
 */
public class HomeAdManager extends OKHttpCallback implements LifecycleObserver {

    /**
     * The dialog now or last shown; showAdDialog reuses it while it is still showing, and the
     * timer and clear dismiss it.
     */
    private HomeAdDialog adDialog;
    private FragmentActivity activity;
    private Fragment fragment;
    private HomeApi homeApi;
    private HomeAdPrefs adPrefs;
    /**
     * The auto-dismiss timer. startDismissTimer cancels any previous one first, so at most one
     * runs, and every close path cancels it and sets it to null.
     */
    private CountDownTimer dismissTimer;
    /**
     * Values last saved to prefs after a ready image; loadAdData reads prefs, not these fields.
     */
    private long lastShowTime;
    private long showInterval;
    private LifecycleOwner lifecycleOwner;
    /**
     * True from the moment a request is scheduled until onFinish sees task 5515; while it is true,
     * loadAdData returns without requesting.
     */
    private volatile boolean adRequesting;

    public HomeAdManager(FragmentActivity activity, Fragment fragment, LifecycleOwner lifecycleOwner) {
        this.activity = activity;
        this.fragment = fragment;
        this.lifecycleOwner = lifecycleOwner;
        // Registering here makes clear run on ON_DESTROY; lifecycleOwner must not be null.
        this.lifecycleOwner.getLifecycle().addObserver(this);
        adPrefs = new HomeAdPrefs();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void clear() {
        // The dialog is dismissed first so no ad stays on screen after the owner is destroyed.
        AndroidUtil.dismissDialog(adDialog);
        if (homeApi != null) {
            homeApi.cancelAll();
        }
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
            lifecycleOwner = null;
        }

        if (dismissTimer != null) {
            dismissTimer.cancel();
            dismissTimer = null;
        }
        // Setting these to null makes later loadAdData, handleAdResponse and showAdDialog calls
        // return early.
        activity = null;
        fragment = null;
        adPrefs = null;
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
        if (task == null) {
            return;
        }

        int taskId = task.getId();
        // The shared loading dialog is dismissed for every finished task, not only 5515.
        LoadingDialog.getInstance().dismissLoading();
        if (taskId == 5515) {
            // 结束广告请求状态
            adRequesting = false;
        }
    }

    @Override
    public void onNetUnavailable(boolean b, OKHttpTask task) {
        super.onNetUnavailable(b, task);
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (task == null) {
            return;
        }

        int taskId = task.getId();
        if (taskId == 5515) {
            // The type is read back from the task's local object and used for the pref keys and
            // logs.
            handleAdResponse(result, (String) task.getLocalObj());
        }
    }

    /**
     * 请求广告图
     */
    public void loadAdData(final String type) {
        LogUtil.error("test", "getAdData() type:", type);
        if (activity == null) {
            return;
        }

        if (adPrefs == null) {
            return;
        }

        if (adRequesting) {
            return;
        }

        long lastTime = adPrefs.getAdTimestamp(buildPrefKey("ad_last_time", type));
        long tempShowInterval = adPrefs.getAdTimestamp(buildPrefKey("ad_show_inteval", type));
        // The stored interval is in minutes and is scaled to milliseconds. With 30 stored, the
        // limit is 60 × 30 × 1000 = 1,800,000 ms: an ad shown 20 minutes ago (1,200,000 ms) gives
        // no request, and one shown 31 minutes ago requests again.
        boolean isNeedRefreshData = System.currentTimeMillis() - lastTime > 60L * tempShowInterval * 1000L;
        LogUtil.error("test", "getAdData() type:", type, ", isNeedRefreshData:", isNeedRefreshData, ", tempShowInterval(minute):", tempShowInterval);
        if (isNeedRefreshData) {
            LogUtil.error("test", "getAdData() type:", type, ", start request");

            // 设置广告请求状态
            adRequesting = true;

            // 请求广告数据
            AppGlobal.runInBackground(() -> {
                // homeApi is created lazily with a tag built from this instance's hash code,
                // reused for later requests and cancelled in clear.
                if (homeApi == null) {
                    homeApi = new HomeApi(activity, "HomeAdManager" + hashCode());
                }
                homeApi.requestAdImage(type, this);
            });
        }
    }

    /**
     * 处理广告返回
     */
    private void handleAdResponse(OKResponseResult result, final String type) {
        // A response that arrives while the fragment is hidden or detached is dropped, and since
        // nothing is saved, the next loadAdData call requests again.
        boolean isTargetFragmentVisible = fragment != null && fragment.isVisible();
        if (isTargetFragmentVisible) {
            if (result == null) {
                return;
            }

            // Each guard returns silently, so a missing result, a failed flag, absent data or an
            // empty image URL shows nothing and leaves prefs unchanged.
            RegisterAdDataResult resultObj = (RegisterAdDataResult) result.resultObj;
            if (resultObj == null) {
                return;
            }

            if (!resultObj.isSuccess()) {
                return;
            }

            RegisterAdData adData = resultObj.getData();
            if (adData == null) {
                return;
            }

            if (TextUtils.isEmpty(adData.getImg())) {
                return;
            }

            // GIF URLs are loaded as a GifDrawable and other URLs as a Bitmap; both listeners do
            // the same bookkeeping.
            if (GlideImageLoader.isGifUrl(adData.getImg())) {
                GlideImageLoader.preloadGifForFragment(fragment, adData.getImg(), GlideOptions.createDefaultPlaceholderOptions(0), new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        // Returning false lets Glide pass the failure on; nothing is saved, so the
                        // ad is requested again on the next due check.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        LogUtil.error("test", "getAdData() type:", type, ", show dialog");
                        if (resource == null) {
                            LogUtil.error("test recycle", " gif resource == null ");
                            return false;
                        }
                        // Prefs are written only here, once the image is loaded, so the interval
                        // counts from an ad that can actually be shown.
                        showInterval = adData.getShowInterval();
                        lastShowTime = System.currentTimeMillis();
                        if (adPrefs != null) {
                            adPrefs.setAdTimestamp(buildPrefKey("ad_last_time", type), lastShowTime);
                            adPrefs.setAdTimestamp(buildPrefKey("ad_show_inteval", type), showInterval);
                        }
                        LogUtil.error("test", "getAdData() type:", type, ", showInteval:", showInterval, ", lastTime:", lastShowTime);
                        // The dialog is built through runOnMainThread, because window work belongs
                        // on the main thread.
                        AppGlobal.runOnMainThread(() -> showAdDialog(adData));
                        // Returning true tells Glide the resource has been handled, so no target
                        // receives it.
                        return true;
                    }
                });
            } else {
                GlideImageLoader.preloadBitmapForFragment(fragment, adData.getImg(), GlideOptions.createDefaultPlaceholderOptions(0), new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        LogUtil.error("test", "getAdData() type:", type, ", show dialog");
                        // A recycled bitmap is treated like a missing one, so nothing is saved or
                        // shown.
                        if (resource == null || resource.isRecycled()) {
                            LogUtil.error("test recycle", "resource == null||resource.isRecycled() ");
                            return false;
                        }
                        showInterval = adData.getShowInterval();
                        lastShowTime = System.currentTimeMillis();
                        if (adPrefs != null) {
                            adPrefs.setAdTimestamp(buildPrefKey("ad_last_time", type), lastShowTime);
                            adPrefs.setAdTimestamp(buildPrefKey("ad_show_inteval", type), showInterval);
                        }
                        LogUtil.error("test", "getAdData() type:", type, ", showInteval:", showInterval, ", lastTime:", lastShowTime);
                        AppGlobal.runOnMainThread(() -> showAdDialog(adData));
                        return true;
                    }
                });
            }
        }
    }

    /**
     * 构造key
     */
    private String buildPrefKey(String prefix, String type) {
        // The key joins prefix, type and user id with no separator, so each user and type has its
        // own pair. For example, "ad_last_time", "popup" and user id 42 give
        // "ad_last_timepopup42". A null or empty prefix or type becomes "" instead of the text
        // "null" that String.format would print.
        return String.format("%1$s%2$s%3$s", TextUtils.isEmpty(prefix) ? "" : prefix,
                TextUtils.isEmpty(type) ? "" : type, UserSession.getInstance().getUserId());
    }

    /**
     * 显示广告弹窗
     */
    private void showAdDialog(RegisterAdData data) {
        if (activity == null) {
            return;
        }

        if (data == null) {
            return;
        }

        // 弹窗已显示时只更新内容并重新计时
        if (adDialog != null && adDialog.isShowing()) {
            adDialog.bindAd(data);
            startDismissTimer(data.getShowTime());
            return;
        }

        HomeAdDialog dialog = new HomeAdDialog(activity, 0);
        this.adDialog = dialog;
        dialog.bindAd(data);
        // Every close path (dismiss, the close button and an ad click) cancels the timer, so no
        // stale timer keeps running.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissTimer != null) {
                    dismissTimer.cancel();
                    dismissTimer = null;
                }
            }
        });
        dialog.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.dismissDialog(dialog);
                if (dismissTimer != null) {
                    dismissTimer.cancel();
                    dismissTimer = null;
                }
            }
        });
        dialog.setListener(new HomeAdDialog.AdClickListener() {
            @Override
            public void onAdClick(String url) {
                // The click is tracked before the dialog closes. An empty URL only closes the
                // dialog, and navigation is skipped once clear has set the activity to null.
                EventTracker.trackHomeDialogTip(url);
                AndroidUtil.dismissDialog(dialog);
                if (dismissTimer != null) {
                    dismissTimer.cancel();
                    dismissTimer = null;
                }

                if (!TextUtils.isEmpty(url) && activity != null) {
                    AppUrlNavigator.openUrl(activity, url);
                }
            }
        });

        // 设置宽高
        Window window = dialog.getWindow();
        // The window is sized to the full screen width and height and centred before the dialog is
        // shown.
        WindowManager.LayoutParams attributes = window.getAttributes();
        // 宽度填充屏幕
        attributes.width = AndroidUtil.getScreenWidth(activity);
        // 高度填充屏幕
        attributes.height = AndroidUtil.getScreenHeight(activity);
        window.setAttributes(attributes);
        // 居中显示
        window.setGravity(Gravity.CENTER);
        AndroidUtil.showDialog(dialog);
        // The timer starts after the dialog is shown; getShowTime is in seconds.
        startDismissTimer(data.getShowTime());
    }

    /**
     * 开始关闭定时器
     */
    private void startDismissTimer(long showSecond) {
        if (dismissTimer != null) {
            dismissTimer.cancel();
            dismissTimer = null;
        }
        // Seconds become milliseconds with one-second ticks, so a show time of 5 gives a 5000 ms
        // timer. onTick does nothing; only onFinish matters.
        dismissTimer = new ClampedCountDownTimer(showSecond * 1000L, 1000L) {
            @Override
            public void onFinish() {
                // The timer dismisses whatever adDialog holds when it fires, then drops its own
                // reference.
                AndroidUtil.dismissDialog(adDialog);
                if (dismissTimer != null) {
                    dismissTimer.cancel();
                    dismissTimer = null;
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
            }
        }.start();
    }

}
