/*
 * A lazily created singleton that posts a share event for the current user through a ShareApi and
 * answers the reply with a toast. share builds the ShareApi on first use and hands it the shared
 * callback. A successful reply that carries data ends in release. release cancels pending
 * requests, drops the ShareApi and clears the singleton, so the next getInstance builds a fresh
 * object.
 */
package com.melrifen.app.common.share;

import com.melrifen.app.R;
import com.melrifen.app.common.share.api.ShareApi;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.share.ShareResult;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

/**
 * 分享后获取积分, 单例
 */
public class ShareIntegralManager {
    /**
     * 实例对象
     */
    private static ShareIntegralManager instance;

    /**
     * 分享接口对象
     */
    private ShareApi shareApi;

    private ShareIntegralManager()
    {
    }

    public static ShareIntegralManager getInstance()
    {
        // The outer test skips the lock once the instance exists. The inner test stops two threads
        // that both saw null from each creating one.
        if (instance == null) {
            synchronized (ShareIntegralManager.class) {
                if (instance == null) {
                    instance = new ShareIntegralManager();
                }
            }
        }

        return instance;
    }

    /**
     * 分享
     */
    public void share(String shareName, String codeGroup) {
        // The ShareApi is rebuilt here whenever release has cleared it, so share still works on a
        // reference obtained before release.
        if (shareApi == null)
        {
            shareApi = new ShareApi(AppGlobal.getApplication(), "share_integral_manager");
        }

        shareApi.postBeanShare(UserSession.getInstance().getUserId(), shareName, codeGroup, callback);
    }

    /**
     * 默认的分享
     */
    public void shareDefault() {
        share("", "");
    }

    /**
     * 请求回调对象
     */
    private OKHttpCallback callback = new OKHttpCallback() {
        @Override
        public void onFailure(OKHttpTask task, OKResponseResult failResult) {
            super.onFailure(task, failResult);
        }

        @Override
        public void onFinish(OKHttpTask task, OKResponseResult result) {
            super.onFinish(task, result);
        }

        @Override
        public void onNetUnavailable(boolean netUnavailable, OKHttpTask task) {
            super.onNetUnavailable(netUnavailable, task);
        }

        @Override
        public void onSuccess(OKHttpTask task, OKResponseResult successResult) {
            super.onSuccess(task, successResult);

            // Only replies whose task id equals ShareApi.taskType are handled; all other tasks
            // fall through with no effect.
            if (task == null) return;

            if (task.getId() == ShareApi.taskType) {
                if (successResult == null) {
                    ToastUtil.showToast(AppGlobal.getApplication(), AppGlobal.getApplication().getString(R.string.share_sucess), 0);
                    return;
                }

                // If resultObj holds anything other than a ShareResult, this cast throws
                // ClassCastException.
                ShareResult shareResult = (ShareResult) successResult.resultObj;

                // Only a success with non-null data triggers release. Every branch shows the same
                // share_sucess toast, but on the other paths the instance and its ShareApi are
                // kept.
                if (shareResult!= null && shareResult.isSuccess() && shareResult.getData() != null) {
                    ToastUtil.showToast(AppGlobal.getApplication(), AppGlobal.getApplication().getString(R.string.share_sucess), 0);

                    ShareIntegralManager.this.release();
                }
                else
                {
                    ToastUtil.showToast(AppGlobal.getApplication(), AppGlobal.getApplication().getString(R.string.share_sucess), 0);
                }
            }
        }
    };

    /**
     * Cancels pending requests before dropping the ShareApi, then clears the singleton. The
     * callback calls this after a successful share that returns data.
     */
    public void release() {
        if (shareApi != null) {
            shareApi.cancelAll();
            shareApi = null;
        }
        instance = null;
    }
}
