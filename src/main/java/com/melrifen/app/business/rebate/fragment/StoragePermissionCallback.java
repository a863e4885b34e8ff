/*
 * Starts the picture share once PermissionUtil calls onAction. It shows a loading dialog, then
 * builds a single RxJava chain that reads the ticked urls, maps them to local file uris on the io
 * scheduler and shares them on the main thread. shareTarget, 1 for friends or 2 for moments, is
 * passed through unchanged to shareImages.
 */
package com.melrifen.app.business.rebate.fragment;

import com.melrifen.app.R;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.base.util.DensityUtils;
import com.melrifen.base.util.LoadingDialogUtils;
import com.melrifen.base.util.ToastUtils;
import com.yanzhenjie.permission.Action;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 请求sd卡权限的回调
 */
class StoragePermissionCallback implements Action<List<String>> {

    final TbRebateGoodsImageTextFragment fragment;
    final int shareTarget;

    StoragePermissionCallback(TbRebateGoodsImageTextFragment fragment, int shareTarget) {
        this.fragment = fragment;
        this.shareTarget = shareTarget;
    }

    @Override
    public void onAction(List<String> data) {
        // The dialog and the share both need a live activity.
        if (DensityUtils.isFinishing(fragment.getActivity())) {
            return;
        }

        LoadingDialogUtils.getInstance().show(fragment.getActivity());
        // bindToLifecycle sits before observeOn, so the chain is disposed when the fragment's
        // lifecycle ends. doFinally then closes the loading dialog whether the chain completes,
        // fails or is disposed.
        Observable
                .create(new SelectedImageUrlSource(this))
                .map(new CacheImageUriMapper(this))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .compose(fragment.lifecycleProvider.bindToLifecycle())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new ShareImagesConsumer(this))
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // An error thrown while reading, loading or copying ends up here as a
                        // failure toast.
                        ToastUtils.showToast(AppGlobal.getContext(), ResourceUtils.getString(R.string.rebate_goods_share_image_failed));
                    }
                })
                .doFinally(new io.reactivex.functions.Action() {
                    @Override
                    public void run() {
                        LoadingDialogUtils.getInstance().dismiss();
                    }
                })
                .subscribe();
    }
}
