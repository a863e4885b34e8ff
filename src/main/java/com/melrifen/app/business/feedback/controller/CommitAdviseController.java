/*
 * Runs the last step of a feedback submission: it reads the shared AdviseData from
 * AdviseCommitManager, validates it, and sends it through CommitAdviseApi. A successful reply
 * posts progress computed for 100 to CommonViewModel.status and posts task status 1. Failures post
 * status -1. Nothing starts until loadAndCommit is called. The controller registers itself with
 * its LifecycleOwner when constructed, and on destroy it cancels requests, unregisters, and drops
 * its data.
 */
package com.melrifen.app.business.feedback.controller;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.melrifen.app.R;
import com.melrifen.app.business.feedback.AdviseCommitManager;
import com.melrifen.app.business.feedback.api.CommitAdviseApi;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.viewmodel.CommonViewModel;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.model.feedback.AdviseData;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.ArrayList;

public class CommitAdviseController implements LifecycleObserver {
    /**
     * Created lazily on the first commit and reused by later commits from this instance.
     */
    private CommitAdviseApi adviseApi;
    /**
     * Derived from this instance's hashCode, so each controller passes its own tag to the API it
     * creates.
     */
    protected final String tag = "" + hashCode();
    private LifecycleOwner lifecycleOwner;
    /**
     * Filled by loadAndCommit and cleared in onDestroy.
     */
    AdviseData adviseData;


    public CommitAdviseController(@NonNull LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
        lifecycleOwner.getLifecycle().addObserver(this);
    }


    private void commitAdvise() {


        // Without data there is nothing to submit, so the shared status is reset to -1.
        if (null == adviseData) {
            resetState();
            return;
        }
        String content = adviseData.getContent();
        String type = adviseData.getType();
        String mobileType = adviseData.getMobileType();
        String systemVersion = adviseData.getSysVersion();
        ArrayList<String> imgUrl = adviseData.getImageUrl();
        String videoId = adviseData.getServerVideoId();

        // The three validation checks show a toast and return without posting any status.
        if (TextUtils.isEmpty(content)) {
            showToast(ResourceUtil.getStringRes(R.string.feedback_tip4));
            return;
        }
        // Content must be 4 to 500 characters. For example, 3 or 501 characters both show
        // feedback_tip7, while 4 and 500 pass.
        if (content.length() < 4 || content.length() > 500) {
            showToast(ResourceUtil.getStringRes(R.string.feedback_tip7));
            return;
        }
        if (TextUtils.isEmpty(type)) {
            showToast(ResourceUtil.getStringRes(R.string.feedback_tip3));
            return;
        }

        LogUtil.error("test", "AdviseCommitPublishManager ", "doCommitAllData() start");
        // The API is built on the application context rather than on the lifecycle owner.
        final Application application = AppGlobal.getApplication();
        if (application == null) {
            resetState();
            return;
        }

        if (adviseApi == null) {
            adviseApi = new CommitAdviseApi(application, tag);
        }

        // The user id is read from the session at send time, not stored in AdviseData.
        adviseApi.commitAdvise(UserSession.getInstance().getUserId(), type, content, mobileType, systemVersion, videoId,imgUrl, callback);
    }

    /**
     * 重置状态
     */
    private void resetState() {
        // Status -1 is the reset value that every failure path in this controller posts.
        AdviseCommitManager.getInstance().postStatus(-1);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (adviseApi != null) {
            // Cancels any in-flight commit so its callback does not act for a destroyed owner.
            adviseApi.cancelAll();
        }
        if (lifecycleOwner != null) {
            // Unregisters and clears the owner reference so this controller holds no lifecycle
            // after destruction.
            lifecycleOwner.getLifecycle().removeObserver(this);
            lifecycleOwner = null;
        }

        adviseData = null;

    }

    public void loadAndCommit() {
        // The data is re-read from the shared manager on each call, so earlier steps must store
        // their results there first.
        adviseData = AdviseCommitManager.getInstance().getAdviseData();
        commitAdvise();
    }

    private void showToast(String message) {
        ToastUtil.showSimpleToast(message);
    }

    /**
     * Built once as a field and wrapped by NetResultHelper. The same instance is passed with every
     * commit request.
     */
    private final OKHttpCallback callback = NetResultHelper.wrapCallback(new OKHttpCallback() {
        @Override
        public void onFailure(OKHttpTask task, OKResponseResult result) {
            super.onFailure(task, result);
            showToast(ResourceUtil.getStringRes(R.string.request_err));
            resetState();
        }

        @Override
        public void onNetUnavailable(boolean netAvailable, OKHttpTask task) {
            super.onNetUnavailable(netAvailable, task);

            resetState();
            showToast(ResourceUtil.getStringRes(R.string.no_net_tip1));
        }

        @Override
        public void onSuccess(OKHttpTask task, OKResponseResult result) {
            super.onSuccess(task, result);

            // A success with no task cannot be matched to a request, so it is treated as an error.
            if (task == null) {
                showToast(ResourceUtil.getStringRes(R.string.request_err));
                resetState();
                return;
            }

            // Only the commit task id 2511 is handled; other ids are ignored.
            if (task.getId() == 2511) {
                handleResult(result);
            }
        }
    });

    private void handleResult(OKResponseResult result) {
        // Transport success alone is not enough: the reply must also parse into a BaseResult with
        // success set and non-null data.
        NetResult<BaseResult> netResult = NetResultHelper.parseResultStrict(result, true, BaseResult.class);
        if (!netResult.success || netResult.data == null) {
            LogUtil.error("test", "AdviseCommitPublishManager ", "doUploadImage() fail:", netResult.message);
            resetState();
            return;
        }
        if (netResult.data == null || !netResult.data.isSuccess()) {
            resetState();
            return;
        }
        //更新进度状态
        int progress = AdviseCommitManager.getInstance().computeProgress(100);
        // Progress is posted to the shared view model before the final status 1, so observers see
        // the value computed for 100 first.
        CommonViewModel.getInstance().status.postValue(progress);
        //更新任务状态
        AdviseCommitManager.getInstance().postStatus(1);
    }


}
