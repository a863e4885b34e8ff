package com.melrifen.app.message;

import com.melrifen.app.business.messagecenter.api.MessageApi;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.user.message.HomeMessageManager;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.concurrent.TimeUnit;

/**
 * 定时查询站内信是否有未读消息，结果同步到消息红点（HomeMessageManager）。
 */
public class UnreadMessagePoller {
    private static final String TAG = "UnreadMessagePoller";
    private static final long POLL_INTERVAL_MS = TimeUnit.MINUTES.toMillis(1L);

    private static volatile UnreadMessagePoller instance;

    private MessageApi messageApi;
    private boolean running = false;

    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            poll();
        }
    };

    private final OKHttpCallback callback = NetResultHelper.wrapCallback(new OKHttpCallback() {
        @Override
        public void onSuccess(OKHttpTask task, OKResponseResult responseResult) {
            super.onSuccess(task, responseResult);
            NetResult<CommonDataResult> result = NetResultHelper.parseResultStrict(responseResult,
                    false, CommonDataResult.class);
            // 轮询已停止或已退出登录时丢弃结果
            if (running && result.success && result.data != null && UserSession.getInstance().isLoggedIn()) {
                HomeMessageManager.getInstance().setNotifyEnabled(result.data.isActionSuccess());
            }
        }
    });

    private UnreadMessagePoller() {
    }

    public static UnreadMessagePoller getInstance() {
        if (instance == null) {
            synchronized (UnreadMessagePoller.class) {
                if (instance == null) {
                    instance = new UnreadMessagePoller();
                }
            }
        }
        return instance;
    }

    /**
     * 立即查询一次，之后每分钟查询一次；重复调用会重新开始计时
     */
    public void start() {
        stop();
        running = true;
        AppGlobal.runOnMainThread(pollTask);
    }

    public void stop() {
        running = false;
        AppGlobal.removeCallbacks(pollTask);
        if (messageApi != null) {
            messageApi.cancelAll();
        }
    }

    private void poll() {
        if (!running) {
            return;
        }
        // 未登录时不再轮询
        if (!UserSession.getInstance().isLoggedIn()) {
            running = false;
            return;
        }
        if (messageApi == null) {
            messageApi = new MessageApi(AppGlobal.getApplication(), TAG);
        }
        messageApi.hasUnreadMessage(UserSession.getInstance().getUserId(), callback);
        AppGlobal.postDelayed(pollTask, POLL_INTERVAL_MS);
    }
}
