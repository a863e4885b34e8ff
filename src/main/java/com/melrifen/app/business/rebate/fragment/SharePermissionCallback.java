/*
 * Runs the share flow when PermissionUtil's storage request calls back. It pairs the fragment with
 * a platform name and drives a stream that builds or reuses the poster bitmap, saves or reuses its
 * file, and shares it. The helper classes read the fragment's package-private fields through this
 * object.
 */
package com.melrifen.app.business.rebate.fragment;

import androidx.lifecycle.Lifecycle;

import com.melrifen.app.R;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

class SharePermissionCallback implements com.yanzhenjie.permission.Action<List<String>> {
    final String platformName;
    final RebateGoodsPosterFragment fragment;

    SharePermissionCallback(RebateGoodsPosterFragment fragment, String share) {
        this.fragment = fragment;
        this.platformName = share;
    }

    @Override
    public void onAction(List<String> data) {
        if (AndroidUtil.isActivityFinishing(fragment.getActivity())) {
            return;
        }
        // The loading dialog shown here is dismissed by doFinally on completion, error or
        // disposal.
        LoadingDialog.getInstance().showDefaultLoading(fragment.getActivity());
        // Bitmap creation and file writing run on the io scheduler; the share call and the error
        // toast run on the main thread. The chain is cut when the fragment's lifecycle provider
        // reaches ON_DESTROY.
        Observable.create(new PosterBitmapSource(this)).map(new PosterFileFunction(this))
                .compose(fragment.lifecycleSubject.bindUntilEvent(Lifecycle.Event.ON_DESTROY)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new ShareFileConsumer(this))
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getStringRes(R.string.save_fail));
                    }
                }).doFinally(new Action() {
            @Override
            public void run() {
                LoadingDialog.getInstance().dismissLoading();
            }
        }).subscribe();
    }
}
