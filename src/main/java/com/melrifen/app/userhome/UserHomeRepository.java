/*
 * Holds two app-wide LiveData streams for the user home screen: personal info and the list of
 * service icons. The singleton's constructor seeds personal info from PersonalInfoHolder and the
 * services with a local default list. It then ties both to the session's user id: an empty id
 * clears personal info and any other id runs loadPersonalInfo, while every id change refetches the
 * services. Network replies come through one shared callback that dispatches by task id, 121 to
 * handleHomeServices and 24 to handleUserRank. Personal info loads use RxJava and are stored
 * through savePersonalInfo, and a 200 ms window, started by fetchPersonalInfo and cleared on
 * logout, suppresses repeated loads.
 */
package com.melrifen.app.userhome;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.util.ObjectsCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.melrifen.app.R;
import com.melrifen.app.business.accountsecurity.api.UserApi;
import com.melrifen.app.business.user_home.api.UserInfoApi;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.event2.LogoutReason;
import com.melrifen.app.model.personal_info.PersonalInfo;
import com.melrifen.app.model.personal_info.PersonalInfoData;
import com.melrifen.app.model.userhome.UserHomeServiceItem;
import com.melrifen.app.model.userhome.UserHomeServicesResult;
import com.melrifen.app.model.userhome.UserRankResult;
import com.melrifen.app.event.config.ConfigDefaults;
import com.melrifen.app.user.PersonalInfoHolder;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserHomeRepository {
    private UserApi userApi;
    private UserInfoApi userInfoApi;
    private final MediatorLiveData<PersonalInfo> personalInfo = new MediatorLiveData<>();
    private final MediatorLiveData<List<UserHomeServiceItem>> homeServices = new MediatorLiveData<>();
    /**
     * elapsedRealtime at the start of the last fetchPersonalInfo, in ms. 0 means none yet or reset
     * by logout. It is stamped when the request is built, not when it succeeds.
     */
    private long lastFetchTime;
    /**
     * Guard for fetchServices, cleared in onFinish for task 121 and also forced false on every
     * user change.
     */
    private boolean fetchingServices;
    private static UserHomeRepository instance;
    private final OKHttpCallback servicesCallback = NetResultHelper.wrapCallback(new OKHttpCallback() {
        // super.onFinish runs first. The flag is cleared here whatever the outcome, since
        // onSuccess only parses and dispatches.
        @Override
        public void onFinish(OKHttpTask task, OKResponseResult finishedResult) {
            super.onFinish(task, finishedResult);
            if (task == null) return;
            switch (task.getId()) {
                // 个人中心服务图标请求
                case 121:
                    fetchingServices = false;
                    break;
            }
        }

        @Override
        public void onSuccess(OKHttpTask task, OKResponseResult result) {
            if (task == null) return;
            switch (task.getId()) {
                case 121:
                    NetResult<UserHomeServicesResult> servicesResult = NetResultHelper.parseResultStrict(result, false, UserHomeServicesResult.class);
                    handleHomeServices(servicesResult);
                    break;
                // 用户等级请求
                case 24:
                    NetResult<UserRankResult> netResult = NetResultHelper.parseResultStrict(result, false, UserRankResult.class);
                    handleUserRank(netResult);
                    break;
            }
        }

    });


    private UserHomeRepository() {
    	userApi = new UserApi(AppGlobal.getApplication(), "UserRepository");
		userInfoApi = new UserInfoApi(AppGlobal.getApplication(), "UserRepository");

        // 首次进入
        personalInfo.postValue(PersonalInfoHolder.getInstance().getPersonalInfo());

        // 监听用户变化
        personalInfo.addSource(UserSession.getInstance().getUserIdLiveData(), new Observer<String>() {
            // Subscription of this observer's previous load. It is disposed at every change before
            // a new load starts, so at most one load from here is in flight.
            Disposable disposable;

            @Override
            public void onChanged(@Nullable String userId) {
            	if (disposable != null) {
            		disposable.dispose();
            		disposable = null;
				}

                // isEmpty treats both null and an empty id as logged out.
                if (TextUtils.isEmpty(userId)) {
                    personalInfo.postValue(null);
                } else {
                    // May return an empty Disposable when a fetch started less than 200 ms ago.
                    disposable = loadPersonalInfo();
                }
            }
        });

        // 首次进入
        homeServices.postValue(createDefaultServices());

        // 监听用户变化
        homeServices.addSource(UserSession.getInstance().getUserIdLiveData(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String userId) {
                // The guard is reset before fetching, so a new user always sends its own request
                // even if one for the previous user is still pending.
                fetchingServices = false;
                fetchServices(false);
            }
        });

        // 注册事件监听
        EventBus.getDefault().register(this);
    }


    @NonNull
    public static UserHomeRepository getInstance() {
        if (instance == null) {
            synchronized (UserHomeRepository.class) {
                if (instance == null) {
                    instance = new UserHomeRepository();
                }
            }
        }
        return instance;
    }

    public LiveData<PersonalInfo> getPersonalInfo() {
        return personalInfo;
    }

    /**
     * 最近是否已经获取过数据
     *
     * @return true：满足条件，不需要获取；false：不满足条件，需要获取
     */
    public boolean isRecentlyFetched() {
        // lastFetchTime 0 always reads as not fetched. Example: a fetch at 10000 ms checked at
        // 10150 gives 150 < 200, so true and no reload; checked at 10250 it gives false.
        return lastFetchTime != 0 && SystemClock.elapsedRealtime() - lastFetchTime < 200L;
    }

    /**
     * 加载用户信息
     */
    @NonNull
    public Disposable loadPersonalInfo() {
        if (isRecentlyFetched()) {
            return Disposables.empty();
        }
        // Subscribed with no handlers; the result is used only by the doOnNext set up in
        // fetchPersonalInfo.
        return fetchPersonalInfo().subscribe();
    }

    /**
     * Requests the user rank, not the service list. The reply reaches handleUserRank through task
     * id 24 in the shared callback, and only when a user is logged in.
     */
    public void refreshHomeServices() {
        if (!UserSession.getInstance().isLoggedIn()) return;

        userApi.getUserRank(servicesCallback);
    }

    @Subscribe
    public void onEvent(@NonNull LogoutReason event) {
        // Reset so the first loadPersonalInfo after logout is not skipped by the 200 ms window.
        lastFetchTime = 0;
    }

    public LiveData<List<UserHomeServiceItem>> getHomeServices() {
        return homeServices;
    }

    @Subscribe
    public void onEvent(@NonNull ConfigDefaults config) {
        // A config event triggers the user rank request.
        refreshHomeServices();
    }

    private void handleUserRank(@NonNull NetResult<UserRankResult> result) {
        if (!result.success) {
            // 请求失败
            return;
        }

        if (result.data != null && result.data.getData() != null) {
            String userRank = result.data.getData().getUserRank();
            if (TextUtils.isEmpty(userRank)) {
                return;
            }
            LiveData<String> userRankData = UserSession.getInstance().getUserRankLiveData();
            // An unchanged rank causes no writes at all. A null LiveData or a null current value
            // lets the update go ahead.
            if (userRankData != null && userRank.equals(userRankData.getValue())) {
                // 未改变
                return;
            }
            // Changes the holder's cached object in place and reposts it, so observers of
            // getPersonalInfo see the new rank. The session rank is updated even when nothing is
            // cached.
            PersonalInfo info = PersonalInfoHolder.getInstance().getPersonalInfo();
            if (info != null) {
                info.setUserRank(userRank);
                personalInfo.postValue(info);
            }
            UserSession.getInstance().setUserRank(userRank);
        }
    }

    /**
     * isLoad is passed unchanged to getUserCenterIcons; the current user id is read at call time.
     */
    public void fetchServices(boolean isLoad) {
        if (fetchingServices) {
            return;
        }
        fetchingServices = true;
        userInfoApi.getUserCenterIcons(UserSession.getInstance().getUserId(),isLoad, servicesCallback);
    }

    private void handleHomeServices(NetResult<UserHomeServicesResult> result) {
        if (!result.success) {
            // 请求失败
            return;
        }

        if (result.data != null && result.data.getData() != null) {
            // Replaces the whole list. An unsuccessful or empty reply keeps the current list, for
            // example the local defaults.
            homeServices.postValue(result.data.getData());
        }
    }

    /**
     * 创建默认数据
     *
     * @return 默认数据
     */
    private static List<UserHomeServiceItem> createDefaultServices() {
        // Six local entries with types 2 through 7, each built by createServiceItem.
        ArrayList<UserHomeServiceItem> result = new ArrayList<>();
        result.add(createServiceItem(2, R.drawable.icon_home_yhq, R.string.user_home_coupon));
        result.add(createServiceItem(3, R.drawable.icon_home_wdzj, R.string.user_home_my_footprint));
        result.add(createServiceItem(4, R.drawable.icon_home_wdsc, R.string.user_home_my_collect));
        result.add(createServiceItem(5, R.drawable.icon_home_shdz, R.string.user_home_receive_address));
        result.add(createServiceItem(6, R.drawable.icon_home_wdzd, R.string.user_home_team_head));
        result.add(createServiceItem(7, R.drawable.icon_home_kfzx, R.string.user_home_customer_service));
        return result;
    }

    private static UserHomeServiceItem createServiceItem(int type, @DrawableRes int imgRes, @StringRes int nameRes) {
        UserHomeServiceItem item = new UserHomeServiceItem();
        item.setLocal(true);
        // The type doubles as the id in string form, and the drawable resource id is stored as a
        // string in img. Each item is marked local with status 1.
        item.setUciId("" + type);
        item.setType(type);
        item.setImg("" + imgRes);
        item.setName(ResourceUtil.getStringRes(nameRes));
        item.setStatus(1);
        return item;
    }

    /**
     * A null info is ignored. Otherwise the holder is written first, then the LiveData, then the
     * session.
     */
    public void savePersonalInfo(PersonalInfo info) {
        if (null == info) {
            return;
        }
        PersonalInfoHolder.getInstance().setPersonalInfo(info);
        personalInfo.postValue(info);
        UserSession.getInstance().updateFromPersonalInfo(info);
    }

    @CheckResult
    public Observable<NetResult<PersonalInfoData>> fetchPersonalInfo() {
    	// Captured at call time and compared again in doOnNext, so a reply that arrives after a
    	// user change is not saved.
    	final String userId = UserSession.getInstance().getUserId();
    	if (TextUtils.isEmpty(userId)) {
    		LogUtil.error("test", "Should not call fetchUserInfo if no login user");
    		return Observable.empty();
		}

		// Stamped before the request runs, so the window counts from the start and a failed
		// request still blocks reloads for 200 ms.
		lastFetchTime = SystemClock.elapsedRealtime();

		// doOnNext saves only successful results that carry data. The result is still emitted
		// downstream either way.
		return userInfoApi.observeUserInfo(userId).doOnNext(new Consumer<NetResult<PersonalInfoData>>() {
            @Override
            public void accept(NetResult<PersonalInfoData> result) {
                // 用户已变化则忽略
                if (!ObjectsCompat.equals(userId, UserSession.getInstance().getUserId())) {
                    return;
                }

                if (result.success && result.data != null && result.data.getData() != null) {
                    savePersonalInfo(result.data.getData());
                }
            }
        });
	}
}
