package com.melrifen.app.user.message;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.melrifen.app.business.home.api.HomeApi;
import com.melrifen.app.business.messagecenter.api.MessageApi;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.common.timer.ServerTimeSync;
import com.melrifen.app.common.timer.TaskTickTimer;
import com.melrifen.app.common.util.PushMsgPrefs;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.event.config.ConfigDefaults;
import com.melrifen.app.event.setting.SettingCode;
import com.melrifen.app.event.setting.SettingToggle;
import com.melrifen.app.model.home.HomeNewsItem;
import com.melrifen.app.model.home.HomeNewsResult;
import com.melrifen.app.model.messagecenter.OfficialDynamicItem;
import com.melrifen.app.model.messagecenter.OfficialDynamicListDataResult;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 首页消息的相关逻辑处理管理类
 *
 */

public class HomeMessageManager {

    private static final long NEWS_TIMEOUT_MS = TimeUnit.MINUTES.toMillis(10L);
    private static HomeMessageManager instance;
    private final Context context;
    private final MediatorLiveData<Boolean> unreadLiveData;
    private final CountDownNewsLiveData<List<HomeNewsItem>> newsLiveData;
    private final MediatorLiveData<HomeNewsItem> countDownNewsLiveData;
    private final MediatorLiveData<List<OfficialDynamicItem>> officialDynamicsLiveData;
    protected final String TAG = "" + hashCode();

    private HomeMessageManager(Context context) {
        this.context = context.getApplicationContext();
        unreadLiveData = new MediatorLiveData<>();
        newsLiveData = new CountDownNewsLiveData<>();
        countDownNewsLiveData = new MediatorLiveData<>();
        officialDynamicsLiveData = new MediatorLiveData<>();
        officialDynamicsLiveData.addSource(UserSession.getInstance().getUserIdLiveData(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String userId) {
                if (TextUtils.isEmpty(userId)) {
                    if (messageApi != null) {
                        messageApi.cancelAll();
                    }
                    officialDynamicsLiveData.setValue(null);
                } else {
                    loadOfficialDynamics(userId);
                }
            }
        });

        countDownNewsLiveData.addSource(UserSession.getInstance().getUserIdLiveData(), new Observer<String>() {
            @Override
            public void onChanged(String userId) {
                if (TextUtils.isEmpty(userId)) {
                    if (homeApi != null) {
                        homeApi.cancelAll();
                    }
                    countDownNewsLiveData.setValue(null);
                } else {
                    loadHomeNews();
                }
            }
        });

        unreadLiveData.addSource(UserSession.getInstance().getUserIdLiveData(), userId -> {
            if (TextUtils.isEmpty(userId)) {
                unreadLiveData.setValue(false);
            } else {
                unreadLiveData.setValue(isNotifyEnabled());
            }
        });
        EventBus.getDefault().register(this);
    }

    @NonNull
    public static HomeMessageManager getInstance() {
        if (instance == null) {
            synchronized (HomeMessageManager.class) {
                if (instance == null) {
                    Context context = AppGlobal.getApplication();
                    instance = new HomeMessageManager(context);
                }
            }
        }
        return instance;
    }

    @NonNull
    public LiveData<Boolean> observeUnread() {
        return unreadLiveData;
    }

    public void onCleared() {
        // do nothing.
    }

    private class CountDownNewsLiveData<T> extends MediatorLiveData<T> implements
            TaskTickTimer.TaskCallback<Object> {
        final TaskTickTimer<Object> timer = new TaskTickTimer<>(NEWS_TIMEOUT_MS, 50L, this);

        void restartTimer() {
            timer.restart();
        }

        @Override
        protected void onActive() {
            super.onActive();
            timer.addTask(this);
        }

        @Override
        protected void onInactive() {
            timer.removeTask(this);
            super.onInactive();
        }

        @Override
        public void execute(@NonNull Object task) {
            LogUtil.error("test", "HomeNewsLiveData onTick hasCountDownMessage " + hasCountDown);
            // 有倒计时消息时不重新拉取
            if (hasCountDown) {
                return;
            }
            loadHomeNews();
        }
    }

    @Subscribe
    public void onEvent(ConfigDefaults event) {
        newsLiveData.restartTimer();
    }

    // 首页滚动消息是否有倒计时消息
    private boolean hasCountDown;

    public MediatorLiveData<HomeNewsItem> observeCountDownNews() {
        return countDownNewsLiveData;
    }

    public LiveData<List<HomeNewsItem>> observeNews() {
        return newsLiveData;
    }

    public LiveData<List<OfficialDynamicItem>> observeOfficialDynamics() {
        return officialDynamicsLiveData;
    }

    private void loadOfficialDynamics(String userId) {
        if (messageApi == null) {
            messageApi = new MessageApi(context, TAG);
        }
        messageApi.getDynamicList(userId, callback);
    }

    private void onOfficialDynamics(NetResult<OfficialDynamicListDataResult> netResult) {
        if(netResult.success && netResult.data != null) {
            officialDynamicsLiveData.setValue(netResult.data.getData());
        }
    }

    private HomeApi homeApi;
    void loadHomeNews() {
        if (homeApi == null) {
            homeApi = new HomeApi(context, TAG);
        }
        homeApi.requestHomeNews(UserSession.getInstance().getUserId(), callback);
    }

    private final OKHttpCallback callback = NetResultHelper.wrapCallback(new OKHttpCallback() {
        @Override
        public void onSuccess(OKHttpTask task, OKResponseResult responseResult) {
            super.onSuccess(task, responseResult);
            if (task == null) {
                return;
            }
            switch (task.getId()) {
                case 5516:
                    onHomeNews(NetResultHelper.parseResultStrict(responseResult,
                            false, HomeNewsResult.class));
                    break;

                case 37:
                    onOfficialDynamics(NetResultHelper.parseResultStrict(responseResult,
                            false, OfficialDynamicListDataResult.class));
                    break;

            }
        }
    });

    private MessageApi messageApi;

    public void setNotifyEnabled(boolean enable) {
        if (UserSession.getInstance().isLoggedIn()) {
            PushMsgPrefs.setDotShown(context, UserSession.getInstance().getUserId(),
                    enable);
            unreadLiveData.postValue(enable);
        }
        EventBus.getDefault().post(new SettingToggle(enable));
    }

    public void setHasCountDown(boolean countDown) {
        hasCountDown = countDown;
    }

    private void onHomeNews(@NonNull NetResult<HomeNewsResult> result) {
        if (result.success && result.data != null) {
            List<HomeNewsItem> data = result.data.getData();
            HomeNewsItem countDownNews = null;
            if (!CollectionUtil.isEmpty(data)) {
                for (HomeNewsItem newsItem : data) {
                    if (newsItem != null && newsItem.getType() == 0) {
                        hasCountDown = true;
                        countDownNews = newsItem;
                        newsItem.setCountDownHelper(ServerTimeSync.fromResponse(result.result));
                        break;
                    }
                }
            }
            if (hasCountDown) {
                countDownNewsLiveData.setValue(countDownNews);
            } else {
                newsLiveData.setValue(data);
            }
        }
    }

    public boolean isNotifyEnabled() {
        if (!UserSession.getInstance().isLoggedIn()) {
            return false;
        }
        return PushMsgPrefs.isDotShown(context, UserSession.getInstance().getUserId());
    }

    public void markMessageRead(int type,String code) {
        if (!UserSession.getInstance().isLoggedIn()) {
            return;
        }
        String userId = UserSession.getInstance().getUserId();
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(code) || "0".equals(code)) {
            return;
        }
        if (messageApi == null) {
            messageApi = new MessageApi(context, TAG);
        }
        messageApi.setStationMessageRead(userId, type, code, new OKHttpCallback() {
            @Override
            public void onSuccess(OKHttpTask task, OKResponseResult responseResult) {
                super.onSuccess(task, responseResult);
                if (task == null) {
                    return;
                }
                switch (task.getId()) {
                    case 33:// 将消息设置为已读
                        LogUtil.error("test", "setMessageRead>>responseResult= " + (responseResult != null ? responseResult.result : "null"));
                        EventBus.getDefault().post(new SettingCode(type, code));
                        break;
                }

            }

            @Override
            public void onNetUnavailable(boolean retryAgain, OKHttpTask task) {
                super.onNetUnavailable(retryAgain, task);
                LogUtil.error("test", "setMessageRead>>onNetUnavailable= no net");
            }

            @Override
            public void onFailure(OKHttpTask task, OKResponseResult responseResult) {
                super.onFailure(task, responseResult);
                LogUtil.error("test", "setMessageRead>>onFailure=" + (responseResult.error != null ? responseResult.error.getMessage():"statuscode=" + responseResult.statusCode));
            }

            @Override
            public void onFinish(OKHttpTask task, OKResponseResult responseResult) {
                super.onFinish(task, responseResult);
            }
        });
    }
}
