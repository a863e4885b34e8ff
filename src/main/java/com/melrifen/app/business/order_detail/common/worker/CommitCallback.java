/*
 * Handles the server's reply to the final comment commit of a video upload run by
 * UploadVideoMaterialWorker. A request failure or an unreachable network ends the worker as
 * failed. A parsed reply counts as a success only when it carries a non-empty cId. On success it
 * sets the shared progress to 100, pushes the remaining count to the manager's subject, stores the
 * cId on the material and hands finishUpload to a background thread through CommitRunnable.
 */
package com.melrifen.app.business.order_detail.common.worker;

import android.text.TextUtils;

import com.melrifen.app.business.order_detail.manager.GoodsCommentPublishManager;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.common.viewmodel.CommonViewModel;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.material.LocalMaterial;
import com.melrifen.app.model.material.UploadMaterialResult;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ParseUtil;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

class CommitCallback extends OKHttpCallback {
    /**
     * Read by CommitRunnable, which completes this worker with this material.
     */
    final UploadVideoMaterialWorker worker;
    final LocalMaterial material;
    CommitCallback(UploadVideoMaterialWorker worker, LocalMaterial localMaterial) {
        this.worker = worker;
        this.material = localMaterial;
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult responseResult) {
        super.onFailure(task, responseResult);
        worker.finishFailed();
    }

    @Override
    public void onNetUnavailable(boolean showTips, OKHttpTask task) {
        super.onNetUnavailable(showTips, task);
        worker.finishFailed();
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult responseResult) {
        super.onSuccess(task, responseResult);
        NetResult<UploadMaterialResult> netResult = NetResultHelper.parseResultStrict(responseResult, true, UploadMaterialResult.class);
        // A missing data object or an empty cId counts as failure, so the cId that finishUpload
        // later reports always comes from a successful reply.
        if (!netResult.success  || netResult.data == null || netResult.data.getData() == null
                || TextUtils.isEmpty(netResult.data.getData().getcId())) {
            LogUtil.error("test", "GoodsCommentPublishManager ", "doUploadAllData() fail:", netResult.message);
            worker.finishFailed();
        } else {
            // 100 marks the whole video flow as complete; the earlier stages post
            // compressProgressMax plus small offsets.
            CommonViewModel.getInstance().count.postValue(100);
            GoodsCommentPublishManager.getInstance().getRemainNumSubject().onNext(ParseUtil.parseInt(netResult.data.getData().getRemainNum(), 0));
            // The cId must be stored here, because finishUpload reads it from the material to
            // notify the manager.
            material.setcId(netResult.data.getData().getcId());
            AppGlobal.runInBackground(new CommitRunnable(this));
        }
    }
}
