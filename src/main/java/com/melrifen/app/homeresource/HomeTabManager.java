/*
 * Singleton that keeps the server's index setting for the home tabs. It loads the last setting
 * saved in prefs on a background thread, publishes it through settingLiveData, asks the server for
 * a newer one using the cached update version, and on success saves the result to prefs and hands
 * it to tabCache. indexSettingData holds the latest loaded setting; the background load and the
 * network callback write it, and the title and URL getters read it. Tab UI attaches through
 * observeSettings, which also rebuilds the tabs when the user's rank changes.
 */
package com.melrifen.app.homeresource;

import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.core.util.ObjectsCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.melrifen.app.business.home.api.HomeApi;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.home.IndexSettingData;
import com.melrifen.app.model.home.IndexSettingResult;
import com.melrifen.app.prefs.HomeResourcePrefs;
import com.melrifen.app.UrlConstants;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

public class HomeTabManager {
    private static final String TAG = "d";
    private HomeApi homeApi;
    private static HomeTabManager instance;

    /**
     * Lazily creates the single instance; the lock and the second null check keep two threads from
     * both creating one.
     */
    public static HomeTabManager getInstance() {
        if (instance != null) {
            return instance;
        }

        synchronized (HomeTabManager.class) {
            if (instance == null) {
                instance = new HomeTabManager();
            }
        }

        return instance;
    }

    @NonNull
    private final MutableLiveData<IndexSettingData> settingLiveData = new MutableLiveData<>();

    /**
     * Supplies the tab config LiveData returned by getTabLiveData; cacheSettings and rank changes
     * pass settings to it.
     */
    private final HomeResourceManager tabCache = new HomeResourceManager();
    /**
     * Null until prefs or the server provide a setting; getTitle, the URL getters and the rank
     * observer treat null as nothing loaded.
     */
    private IndexSettingData indexSettingData;

    private HomeTabManager() {
    }

    /**
     * 在后台线程读取缓存配置
     */
    @MainThread
    public void refreshInBackground() {
        AppGlobal.runInBackground(this::loadCachedSettings);
    }

    /**
     * 从Prefs取上次缓存：与当前配置不同时直接更新到UI，
     * 否则刷新资源并请求最新配置
     */
    @WorkerThread
    private void loadCachedSettings() {
        IndexSettingData tempIndexData = HomeResourcePrefs.getHomeResource(AppGlobal.getApplication());
        if (tempIndexData != null) {
            indexSettingData = tempIndexData;
            IndexSettingData indexSetting = settingLiveData.getValue();
            // An empty LiveData or an empty published version also counts as different. Example:
            // on the first load nothing is published yet, so the prefs copy is only posted and no
            // request is sent.
            if (indexSetting == null || TextUtils.isEmpty(indexSetting.getUpdateVersion()) || !indexSetting.getUpdateVersion().equals(tempIndexData.getUpdateVersion())) {
                LogUtil.error("test", TAG, " home_resource_data: getIndexSetting() updateVersion is the same !!!!");
                settingLiveData.postValue(tempIndexData);
                return;
            } else {
                cacheSettings(tempIndexData);
            }
        }
        // Also reached with null when prefs hold nothing, and then the request sends version "0".
        requestSettings(tempIndexData);
    }

    /**
     * 获取后台主题配置信息
     */
    private void requestSettings(IndexSettingData tempIndexData) {
        String updateVersion = tempIndexData != null ? tempIndexData.getUpdateVersion() : "0";
        if (homeApi == null) {
            homeApi = new HomeApi(AppGlobal.getApplication(), "home_resource_data");
        }
        // Responses arrive in settingCallback, where onSuccess reads the sent version back from
        // the task's local object to compare it with the new one.
        homeApi.requestIndexSetting(updateVersion, settingCallback);
    }

    /**
     * 获取接口返回值
     */
    private OKHttpCallback settingCallback = new OKHttpCallback() {

        @Override
        public void onFailure(OKHttpTask task, OKResponseResult responseResult) {
            super.onFailure(task, responseResult);
            LogUtil.error("test", TAG, " home_resource_data  onFailure()");
        }

        @Override
        public void onFinish(OKHttpTask task, OKResponseResult responseResult) {
            super.onFinish(task, responseResult);
            LogUtil.error("test", TAG, " home_resource_data  onFinish()");
        }

        @Override
        public void onNetUnavailable(boolean checkRet, OKHttpTask task) {
            super.onNetUnavailable(checkRet, task);
            LogUtil.error("test", TAG, " home_resource_data  onNetUnavailable()");
        }

        @Override
        public void onSuccess(OKHttpTask task, OKResponseResult responseResult) {
            super.onSuccess(task, responseResult);
            // Checks run in order: missing task, globally handled errors, then only task id 5518
            // is processed; an empty version, missing result, unsuccessful result or missing data
            // each ends it with a log.
            if (task == null) {
                return;
            }

            if (NetResultHelper.handleGlobalErrors(task, responseResult)) {
                return;
            }
            if (task.getId() == 5518) {
                String version = (String) task.getLocalObj();
                if (TextUtils.isEmpty(version)) {
                    LogUtil.error("test", TAG, " home_resource_data request error...:updateVersion is null");
                    return;
                }
                if (responseResult == null) {
                    LogUtil.error("test", TAG, " home_resource_data request error...:responseResult is null");
                    return;
                }
                IndexSettingResult indexSetting = (IndexSettingResult) responseResult.resultObj;
                if (indexSetting == null) {
                    LogUtil.error("test", TAG, " home_resource_data request error...: result is null");
                    return;
                }

                if (!indexSetting.isSuccess()) {
                    LogUtil.error("test", TAG, " home_resource_data request error...msg: " + indexSetting.getMsg());
                    return;
                }

                LogUtil.error("test", TAG, " home_resource_data :success !!!!!");
                IndexSettingData data = indexSetting.getData();
                if (data == null) {
                    LogUtil.error("test", TAG, " home_resource_data  : data is null");
                    return;
                }
                // Memory and prefs are updated before the comparison, so even an unchanged
                // response replaces the saved copy.
                indexSettingData = data;
                HomeResourcePrefs.setHomeResource(AppGlobal.getApplication(), data);
                IndexSettingData dataSetting = settingLiveData.getValue();
                // Posts and refreshes the tabs when the version changed, nothing has been
                // published yet, or the tag download URL differs. Example: sent "3", received "3"
                // with the same download URL as the published value, so only memory and prefs
                // change.
                if (!version.equals(data.getUpdateVersion()) || dataSetting == null || !ObjectsCompat.equals(data.getTagDownloadUrl(), dataSetting.getTagDownloadUrl())) {
                    settingLiveData.postValue(data);
                    cacheSettings(data);
                } else {
                    LogUtil.error("test", TAG, " home_resource_data  : updateVersion is the same !!!!");
                }
            }
        }
    };

    /**
     * Rank4 users get 0 before the login check; other logged-in users get 2 and guests 1.
     * HomeTabGenerator and getTitle read getTagName only for 0.
     */
    static int resolveShowType(@Nullable IndexSettingData data) {
        if (UserSession.getInstance().isRank4()) {
            return 0;
        }
        boolean isLoginIn = UserSession.getInstance().isLoggedIn();
        return isLoginIn ? 2 : 1;
    }

    public int getShopShowType() {
        return resolveShowType(indexSettingData);
    }

    /**
     * 店铺tab的标题，与底部tab同名：按HomeTabGenerator的规则选名称数组，取店铺tab（下标2）的名称
     *
     * @return 未加载配置或名称不足3个时为null
     */
    @Nullable
    public String getTitle() {
        IndexSettingData data = indexSettingData;
        if (data == null) {
            return null;
        }
        String[] tagNames = resolveShowType(data) == 0 ? data.getTagName() : data.getUserTagName();
        // The store tab sits at index 2, so at least three names are needed.
        if (tagNames == null || tagNames.length <= 2) {
            return null;
        }
        return tagNames[2];
    }

    /**
     * 商城的跳转入口，根据用户匹配不同的url
     *
     * @return 商城跳转url
     */
    @Nullable
    private static String resolveTagUrl(@Nullable IndexSettingData data) {
        // Rank4 users get no URL; logged-in users get tagUrl and guests userTagUrl, both falling
        // back to the default store URL when no setting is loaded.
        UserSession userSession = UserSession.getInstance();
        if (userSession.isRank4()) {
            return null;
        }
        if (UserSession.getInstance().isLoggedIn()) {
            return data == null ? UrlConstants.openStoreUrl() : data.getTagUrl();
        }
        return data == null ? UrlConstants.openStoreUrl() : data.getUserTagUrl();
    }

    /**
     * Ignores null arguments. It also watches the user rank, because a rank change can switch the
     * show type and so the tag name array. LiveData delivers the current rank when the owner
     * becomes active, so the rebuild can also run on first observe.
     */
    public void observeSettings(LifecycleOwner lifecycleOwner, Observer<HomeTabConfig> observer) {
        if (lifecycleOwner == null || observer == null) return;
        if (getTabLiveData() != null) {
            getTabLiveData().observe(lifecycleOwner, observer);
        }
        UserSession.getInstance().getUserRankLiveData().observe(lifecycleOwner, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // Same precondition as HomeTabGenerator: both name arrays must be non-empty.
                if (indexSettingData == null || indexSettingData.getTagName() == null || indexSettingData.getTagName().length < 1 ||
                        indexSettingData.getUserTagName() == null || indexSettingData.getUserTagName().length < 1
                ) {
                    return;
                }
                applyCachedSettings();
            }
        });
    }

    /**
     * Rebuilds from the in-memory setting, not from prefs, and does nothing before a setting has
     * loaded.
     */
    private void applyCachedSettings() {
        if (indexSettingData == null) return;
        tabCache.generateResource(indexSettingData);
    }

    private MutableLiveData<HomeTabConfig> getTabLiveData() {
        return tabCache.getLiveData();
    }

    @NonNull
    public LiveData<IndexSettingData> getSettingLiveData() {
        return settingLiveData;
    }

    public void observeTabSettings(LifecycleOwner lifecycleOwner, Observer<IndexSettingData> observer) {
        if (lifecycleOwner == null || observer == null) return;
        if (settingLiveData != null) {
            settingLiveData.observe(lifecycleOwner, observer);
        }
    }

    /**
     * Also called after the cached load and after a changed server response.
     */
    public void cacheSettings(IndexSettingData indexSettingData) {
        tabCache.refresh(indexSettingData);
    }

    public String readJsonFile(String filePath) {
        return tabCache.getJsonStr(filePath);
    }


    /**
     * 商城的跳转入口，根据用户匹配不同的url
     *
     * @return 商城跳转url
     */
    @Nullable
    public String getTagUrl() {
        return resolveTagUrl(indexSettingData);
    }

    @Nullable
    public String getTagUrlByFlag(boolean hasExperienceCard) {
        return pickTagUrl(indexSettingData, hasExperienceCard);
    }

    /**
     * Only logged-in users without rank4 get a URL; with an experience card a non-empty tagUrlNew
     * wins, otherwise tagUrl. Unlike resolveTagUrl there is no default store URL, so an unloaded
     * setting gives null.
     */
    @Nullable
    private static String pickTagUrl(@Nullable IndexSettingData data, boolean hasExperienceCard) {
        if (UserSession.getInstance().isLoggedIn() && !UserSession.getInstance().isRank4()) {
            return data == null ? null : hasExperienceCard && !TextUtils.isEmpty(data.getTagUrlNew()) ? data.getTagUrlNew() : data.getTagUrl();
        }
        return null;
    }

}
