/*
 * Handles the reply to the cover image upload for UploadVideoMaterialWorker. A request failure, an
 * unreachable network, an empty URL list or a blank first URL each end the worker as failed.
 * Otherwise it posts cover-stage progress, stores the first URL in the worker's coverUrl and
 * schedules CoverUploadRunnable, which sends the comment commit.
 */
package com.melrifen.app.business.order_detail.common.worker;

import android.text.TextUtils;

import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.common.viewmodel.CommonViewModel;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.material.LocalMaterial;
import com.melrifen.app.model.personal_info.UploadResultData;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

class CoverUploadCallback extends OKHttpCallback {
    final UploadVideoMaterialWorker worker;
    final LocalMaterial material;
    CoverUploadCallback(UploadVideoMaterialWorker worker, LocalMaterial localMaterial) {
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
        NetResult<UploadResultData> netResult = NetResultHelper.parseResultStrict(responseResult, true, UploadResultData.class);
        if (!netResult.success || netResult.data == null || CollectionUtil.isEmpty(netResult.data.getData())) {
            LogUtil.error("test", "GoodsCommentPublishManager ", "doUploadImage() fail:", netResult.message);
            worker.finishFailed();
        } else {
            // Only the first returned URL is used as the cover; any further entries are ignored.
            String cover = CollectionUtil.get(netResult.data.getData(), 0);

            // The list can be non-empty while its first entry is blank, so this second check is
            // needed before coverUrl is set.
            if (TextUtils.isEmpty(cover)) {
                LogUtil.error("test", "GoodsCommentPublishManager ", "doUploadImage() cover is null");
                worker.finishFailed();
                return;
            }
            // Base 10 places this stage above the video-upload stage, which uses base 5. The
            // result is compressProgressMax plus 10 to 14.
            CommonViewModel.getInstance().count.postValue(worker.randomizedProgress(10));
            // coverUrl must be set before the runnable runs, because commitUploadMaterial reads it
            // when it builds the comment.
            worker.coverUrl = cover;
            AppGlobal.runInBackground(new CoverUploadRunnable(this));
        }
    }
}
