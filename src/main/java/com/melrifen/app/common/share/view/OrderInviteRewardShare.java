/*
 * Shares an invite-reward ShareInfo to WeChat friends, preferring a local JPEG copy of the share
 * image. share() validates the info and shares straight away when there is no image; otherwise it
 * loads the image with a LifecycleImageLoadingListener. On a successful load that listener calls
 * showLocalImage, which finds or builds a local file on an IO thread. Back on the main thread it
 * shares with that file or, when the static cacheDir comes back instead, with the image URI. The
 * outer class and the listener each observe a lifecycle and drop their references on ON_DESTROY,
 * which makes later calls return early.
 */
package com.melrifen.app.common.share.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;

import com.melrifen.app.R;
import com.melrifen.app.business.material.common.MaterialImageUtils;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.common.share.ShareHelper;
import com.melrifen.app.common.share.common.ShareCallback;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.FileUtil;
import com.melrifen.base.util.LogUtils;
import com.melrifen.base.util.ToastUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.bugly.crashreport.BuglyLog;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class OrderInviteRewardShare implements LifecycleObserver {
    /**
     * Tag for the Bugly logs written by this class and its listener.
     */
    private static final String TAG = "OrderInviteRewardShare";

    private Activity activity;
    private LifecycleOwner lifecycleOwner;
    // Emitted in place of a local image file when none is available
    private static File cacheDir;

    public OrderInviteRewardShare(Activity activity, LifecycleOwner lifecycleOwner) {
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().addObserver(this);
        }
        // Class-locked initialisation with a second check fills the static cacheDir once from the
        // application context, so every instance compares against the same File object.
        if (cacheDir == null) {
            synchronized (OrderInviteRewardShare.class) {
                if (cacheDir == null) {
                    cacheDir = AppGlobal.getContext().getCacheDir();
                }
            }
        }
    }

    /**
     * Only this instance's references are cleared; listeners already handed to the image loader
     * watch their own activity's lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void clear() {
        LogUtils.log("test", "OrderInviteRewardShare >>>clear()");
        activity = null;
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
            lifecycleOwner = null;
        }
    }

    /**
     * Static so the listener can call it with its own copies of activity, owner and share data.
     * The subscription is not kept; bindToLifecycle ties it to the owner's lifecycle. A null owner
     * stops before any work, and an empty image URI stops with a failure toast.
     */
    @SuppressLint("CheckResult")
    private static void showLocalImage(Activity activity, LifecycleOwner lifecycleOwner, final String imageUri, final ShareInfo shareInfo, PlatformActionListener listener) {
        if (lifecycleOwner == null) {
            return;
        }
        if (TextUtils.isEmpty(imageUri)) {
            ToastUtil.showToast(AppGlobal.getContext(), ResourceUtils.getString(R.string.share_fail));
            return;
        }

        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                // First looks for a JPEG already built for this URI under the invite_reward_image
                // name pattern.
                File localFile = MaterialImageUtils.buildJpegFile("invite_reward_image_%1$s%2$s", imageUri);

                if (!FileUtil.exists(localFile)) {
                    // Otherwise falls back to the image loader's disk-cache copy and compresses it
                    // into such a JPEG; an empty returned path or a missing result file leaves
                    // localFile null.
                    localFile = ImageLoaderHelper.getDiskCacheFile(imageUri);
                    if (FileUtil.exists(localFile)) {
                        String cachePath = MaterialImageUtils.compressImagePath("invite_reward_image_%1$s%2$s", imageUri, localFile.getAbsolutePath());
                        localFile = !TextUtils.isEmpty(cachePath) ? new File(cachePath) : null;
                        if (localFile != null && !FileUtil.exists(localFile)) {
                            localFile = null;
                        }
                    } else {
                        localFile = null;
                    }
                }

                // RxJava 2 rejects null items in onNext, so a non-null marker stands in for the
                // missing file, and the subscriber tells it apart by reference, not by path.
                emitter.onNext(localFile == null ? cacheDir : localFile);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(AndroidLifecycle.createLifecycleProvider(lifecycleOwner).bindToLifecycle()).subscribe(new Consumer<File>() {
            @Override
            public void accept(File file) {
                // Marker case: shares with the remote image URI and no file.
                if (file == cacheDir) {
                    if (shareInfo != null && activity != null) {
                        ShareHelper.share(activity,
                                Wechat.NAME,
                                shareInfo.getShareTitle(),
                                shareInfo.getShareDesc(),
                                shareInfo.getShareUrl(),
                                shareInfo.getShareImg(),
                                null,
                                listener);
                    }
                } else if (FileUtil.exists(file)) {
                    // A file that exists on disk is shared as the image, with no image URI.
                    if (shareInfo != null && activity != null) {
                        ShareHelper.share(activity,
                                Wechat.NAME,
                                shareInfo.getShareTitle(),
                                shareInfo.getShareDesc(),
                                shareInfo.getShareUrl(),
                                null,
                                file,
                                listener);
                    }
                } else {
                    // Reached when the emitted file no longer exists by the time it arrives on the
                    // main thread: logs the details, reports the error and shows a failure toast.
                    BuglyLog.e(TAG, "file:" + (file != null ? file.getAbsolutePath() : "null") + ", imageUri:" + imageUri + ", shareInfo: " + shareInfo);
                    ErrorReporter.report(new RuntimeException("OrderInviteRewardShare showLocalImage() show image: file not exists"));
                    ToastUtil.showToast(AppGlobal.getContext(), ResourceUtils.getString(R.string.share_fail));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // Any exception thrown during the file lookup or compression ends here with a
                // report and a failure toast.
                BuglyLog.e(TAG, "imageUri:" + imageUri + ", shareInfo: " + shareInfo);
                ErrorReporter.report(new RuntimeException("OrderInviteRewardShare showLocalImage() show image fail", throwable));
                ToastUtil.showToast(AppGlobal.getContext(), ResourceUtils.getString(R.string.share_fail));
            }
        });
    }

    /**
     * Missing info, activity or owner returns quietly, but an empty share URL is logged, reported
     * as an error and shown as a toast.
     */
    public void share(ShareInfo shareInfo, ShareCallback callback, PlatformActionListener listener) {
        if (shareInfo == null || activity == null || lifecycleOwner == null) {
            return;
        }
        if (TextUtils.isEmpty(shareInfo.getShareUrl())) {
            LogUtils.log("test", "OrderInviteRewardShare shareUrl is null!");
            BuglyLog.e(TAG, "shareInfo: " + shareInfo);
            ErrorReporter.report(new RuntimeException("OrderInviteRewardShare shareUrl is null!"));
            ToastUtil.showToast(AppGlobal.getContext(), ResourceUtils.getString(R.string.home_index_share_info_fail));
            return;
        }
        String imageUri = shareInfo.getShareImg();
        if (TextUtils.isEmpty(imageUri)) {
            // With no share image, shares the text and link at once, passing the empty URI along.
            ShareHelper.share(activity, Wechat.NAME, shareInfo.getShareTitle(), shareInfo.getShareDesc(), shareInfo.getShareUrl(), imageUri, null, listener);
        } else {
            // Loads the image first; the listener continues to showLocalImage only after loading
            // succeeds, using the URI the loader reports.
            ImageLoaderHelper.getImageLoader().loadImage(imageUri, ImageLoaderHelper.getLoadOptions(0), new LifecycleImageLoadingListener(activity, shareInfo, listener));
        }
    }

    /**
     * Bridges an image load to showLocalImage while watching the activity's own lifecycle, since
     * the loader may call back after the screen is gone; it holds its own references, so the outer
     * instance's clear() does not touch them.
     */
    public static class LifecycleImageLoadingListener extends SimpleImageLoadingListener implements LifecycleObserver {

        private Activity activity;
        private LifecycleOwner lifecycleOwner;
        private ShareInfo shareInfo;
        private PlatformActionListener listener;

        public LifecycleImageLoadingListener(Activity activity, ShareInfo shareInfo, PlatformActionListener listener) {
            this.activity = activity;
            // If the activity is not a LifecycleOwner, lifecycleOwner stays null and
            // showLocalImage returns at its first check, so nothing is shared.
            if (activity instanceof LifecycleOwner) {
                this.lifecycleOwner = (LifecycleOwner) activity;
                lifecycleOwner.getLifecycle().addObserver(this);
            }
            this.shareInfo = shareInfo;
            this.listener = listener;
        }

        /**
         * Drops every held reference so that a late loader callback no longer holds the activity
         * or the share data.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void clear() {
            if (lifecycleOwner != null) {
                lifecycleOwner.getLifecycle().removeObserver(this);
                lifecycleOwner = null;
            }
            this.activity = null;
            this.shareInfo = null;
            this.listener = null;
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // After clear(), lifecycleOwner is null, so a load that finishes late stops at
            // showLocalImage's first check without sharing.
            showLocalImage(activity, lifecycleOwner, imageUri, shareInfo, listener);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // A failed load skips showLocalImage entirely: it reports the loader's reason and
            // shows a failure toast.
            BuglyLog.e(TAG, "imageUri:" + imageUri + ", shareInfo: " + shareInfo);
            ErrorReporter.reportImageLoadFailure(TAG, imageUri, failReason);
            ToastUtil.showToast(AppGlobal.getContext(), ResourceUtils.getString(R.string.share_fail));
        }
    }
}
