/*
 * Builds up to two share posters, a main variant and an alternate one, then shows them together in
 * one share dialog. share shows a loading dialog and concatenates the two poster sources on the
 * main thread, collecting items that have an image URL. Completion hides the loading and opens the
 * dialog; any error hides it and shows a failure toast. The object observes the owner's lifecycle,
 * and clear, run on destroy, drops the activity and owner, closes dialogs and disposes pending
 * work.
 */
package com.melrifen.app.common.share.view;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import cn.sharesdk.framework.PlatformActionListener;

import com.melrifen.app.R;
import com.melrifen.app.common.share.common.ShareCallback;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.share.ShareImageData;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

public class ZeroYuanGoodsShare implements LifecycleObserver {
    Activity activity;
    LifecycleOwner owner;
    private Disposable disposable;
    private ZeroYuanGoodsPosterShareDialog posterDialog;

    public ZeroYuanGoodsShare(Activity activity, LifecycleOwner owner) {
        this.activity = activity;
        this.owner = owner;
        if (this.owner != null) {
            // Registering here is what makes clear run when the owner is destroyed.
            this.owner.getLifecycle().addObserver(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void clear() {
        LogUtil.error("test", ZeroYuanGoodsShare.class.getSimpleName(), ">>>clear()");
        // share checks these fields for null, so after clear any further share call does nothing.
        activity = null;
        if (null != owner) {
            owner.getLifecycle().removeObserver(this);
            owner = null;
        }
        AndroidUtil.dismissDialog(posterDialog);
        posterDialog = null;

        LoadingDialog.getInstance().dismissLoading();

        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    public void share(final ShareInfo info, final ShareCallback shareCallback, final PlatformActionListener listener) {
        // Returns silently when there is no info, or after clear has nulled activity or owner.
        if (info == null || activity == null || owner == null) {
            return;
        }
        final ArrayList<ShareImageData> images = new ArrayList<>();
        LoadingDialog.getInstance().showLoading(activity, null, ResourceUtil.getStringRes(R.string.goods_detail_poster_loading), true);
        // concat starts the alternate source only after the main one completes. An empty source is
        // skipped, and an error in the first source stops both.
        disposable = Observable.concat(createPosterSource(info, false), createPosterSource(info, true))
                .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ShareImageData>() {
                    @Override
                    public void accept(ShareImageData imageData) {
                        if (imageData != null && !TextUtils.isEmpty(imageData.getImageUrl())) {
                            images.add(imageData);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LoadingDialog.getInstance().dismissLoading();
                        ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getStringRes(R.string.goods_detail_poster_forward_failed));
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        // Completion still opens the dialog when both sources were empty, passing
                        // an empty list.
                        LoadingDialog.getInstance().dismissLoading();
                        showPosterDialog(info, images, shareCallback, listener);
                    }
                });
    }

    private Observable<ShareImageData> createPosterSource(ShareInfo info, boolean isAlt) {
        // A variant missing either its QR code URL or its image URL produces no poster. For
        // example, a ShareInfo with only main URLs yields a single image.
        if (info == null) return Observable.empty();
        if (TextUtils.isEmpty(info.getQrCodeUrl(isAlt)) || TextUtils.isEmpty(info.getImageUrl(isAlt))) {
            return Observable.empty();
        }
        return Observable.create(new PosterSourceEmitter(this, info, isAlt));
    }

    /**
     * 显示海报分享
     */
    private void showPosterDialog(@Nullable ShareInfo info, ArrayList<ShareImageData> images, final ShareCallback shareCallback, final PlatformActionListener listener) {
        // Nothing is shown if the activity is finishing. Any dialog from an earlier share is
        // dismissed first, so only one is showing.
        if (info == null || AndroidUtil.isActivityFinishing(activity)) return;
        AndroidUtil.dismissDialog(posterDialog);
        posterDialog = new ZeroYuanGoodsPosterShareDialog(activity, info, images, shareCallback, listener);
        AndroidUtil.showDialog(posterDialog);
    }
}
