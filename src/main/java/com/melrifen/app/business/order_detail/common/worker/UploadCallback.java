/*
 * Handles the reply to the comment commit for UploadTextMaterialWorker. A request failure or an
 * unreachable network ends the worker as failed. A successful parse with a data object pushes the
 * remaining count to the manager, stores the returned cId on the material and runs finishUpload on
 * a background thread through UploadSuccessRunnable.
 */
package com.melrifen.app.business.order_detail.common.worker;

import com.melrifen.app.business.order_detail.manager.GoodsCommentPublishManager;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.material.LocalMaterial;
import com.melrifen.app.model.material.UploadMaterialResult;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ParseUtil;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

class UploadCallback extends OKHttpCallback {
    final UploadTextMaterialWorker worker;
    final LocalMaterial material;
    UploadCallback(UploadTextMaterialWorker worker, LocalMaterial localMaterial) {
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

        // Unlike the video commit, this path accepts an empty cId and posts no progress value.
        if (netResult.success && netResult.data != null && netResult.data.getData() != null) {
            // 0 is passed as the fallback value for the parse of the remaining count.
            GoodsCommentPublishManager.getInstance().getRemainNumSubject().onNext(ParseUtil.parseInt(netResult.data.getData().getRemainNum(), 0));
            // The stored cId is what finishUpload passes on to onUploadSuccess.
            material.setcId(netResult.data.getData().getcId());
            AppGlobal.runInBackground(new UploadSuccessRunnable(this));
        } else {
            LogUtil.error("test", "GoodsCommentPublishManager ", "doUploadAllData() fail:", netResult.message);
            worker.finishFailed();
        }
    }
}
