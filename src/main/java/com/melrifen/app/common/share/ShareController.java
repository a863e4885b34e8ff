/*
 * Runs a share flow for an Activity. For a share code and optional params, it sends the user to
 * login if the validator accepts the code and nobody is logged in. Otherwise it looks up share
 * info in a cache keyed by user id, code and params, or requests it from the server. It then hands
 * the info to SpecialShareManager or shows a share dialog. The callback and platform listener of
 * the latest share call are kept in fields and used again when the async response arrives. It
 * observes the owner's lifecycle, and on destroy it drops references, cancels requests and
 * unregisters from EventBus.
 */
package com.melrifen.app.common.share;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.melrifen.app.R;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.common.share.api.ShareApi;
import com.melrifen.app.common.share.common.ShareCallback;
import com.melrifen.app.common.share.common.ShareDialogFragment;
import com.melrifen.app.common.share.view.SpecialShareManager;
import com.melrifen.app.common.util.CountdownSpansKt;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.event2.LogoutReason;
import com.melrifen.app.event2.LogoutSignal;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.app.model.share.ShareInfoResult;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ShareController implements LifecycleObserver {
    private static final String TAG = "ShareController";

    /**
     * The fallback listener counts outcomes. Success goes to notifyShareSuccess. Errors and
     * cancels post a toast through runOnMainThread, so the toast is shown on the main thread
     * whichever thread calls back.
     */
    public static class DefaultPlatformActionListener implements PlatformActionListener {

        /**
         * These counters are only ever increased, one per outcome, for the life of this listener.
         */
        public int completeCount, errorCount, cancelCount;

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> stringObjectHashMap) {
            completeCount++;
            // This method does not post to the main thread itself. notifyShareSuccess does so only
            // in its not-logged-in branch.
            ShareController.notifyShareSuccess();
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            errorCount++;
            AppGlobal.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getStringRes(R.string.share_fail));
                }
            });
        }

        @Override
        public void onCancel(Platform platform, int action) {
            cancelCount++;
            AppGlobal.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getStringRes(R.string.share_cancel));
                }
            });
        }
    }

    private Activity activity;

    /**
     * 分享成功
     */
    static void notifyShareSuccess() {
        LogUtil.error("test", TAG, "DefaultPlatformActionListener>>> getShareResult()");
        // A logged-in user goes to ShareIntegralManager.shareDefault instead of the success toast.
        // A guest gets only the toast.
        if (UserSession.getInstance().isLoggedIn()) {
            ShareIntegralManager.getInstance().shareDefault();
        } else {
            AppGlobal.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getStringRes(R.string.share_sucess));
                }
            });
        }
    }

    private LifecycleOwner lifecycleOwner;
    private ShareCallback shareCallback;
    private PlatformActionListener userActionListener;
    private PlatformActionListener defaultActionListener;
    private ShareDialogFragment.ShareInterceptor shareDialogConfig;
    private DialogCreatedListener fragmentHandler;

    private ShareApi shareApi;
    private SpecialShareManager specialShareManager;
    /**
     * Maps a buildCacheKey string to the ShareInfo last fetched for it. clear() sets it to null,
     * so every reader checks for null first.
     */
    private HashMap<String, ShareInfo> shareInfoCache = new HashMap<>();

    /**
     * By default a share with no listener of its own falls back to the default listener, and
     * cached share info is used again.
     */
    private boolean defaultListenerEnabled = true, cacheEnabled = true;
    private boolean showLoading = true;

    public ShareController(Activity activity, LifecycleOwner lifecycleOwner) {
        this(activity, lifecycleOwner, false);
    }

    public ShareController(Activity activity, LifecycleOwner lifecycleOwner, boolean asSingleton) {
        super();
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        // Registering as a lifecycle observer is what lets ON_DESTROY reach clear().
        lifecycleOwner.getLifecycle().addObserver(this);

        if (shareInfoCache == null) {
            shareInfoCache = new HashMap<>();
        }
        // Only a singleton controller listens for logout events and rank changes. Other instances
        // keep cached info until destroy or an explicit clearCache.
        if (asSingleton) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }

        if (asSingleton) {
            // The observation is tied to lifecycleOwner, so it stops with the owner. Any rank
            // change empties the whole cache.
            UserSession.getInstance().getUserRankLiveData().observe(lifecycleOwner, value -> {
                clearCache();
            });
        }

        // Each controller gets its own DefaultPlatformActionListener, so its counters count only
        // this controller's shares.
        if (defaultActionListener == null) {
            defaultActionListener = new DefaultPlatformActionListener();
        }
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public void setDefaultListenerEnabled(boolean defaultListenerEnabled) {
        this.defaultListenerEnabled = defaultListenerEnabled;
    }

    /**
     * false: no loading dialog while the share info is requested
     */
    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void share(@NonNull  String shareCode) {
        // This is the simplest entry point: with null params the key's option part is empty, and
        // getActionListener picks the listener.
        shareWithListener(shareCode, (Map<String, String>)null, (PlatformActionListener)null);
    }

    /**
     * Created lazily on the shared monitor, so callers on different threads get one instance.
     * clear() drops it.
     */
    public synchronized SpecialShareManager getSpecialShareManager() {
        if (specialShareManager == null) {
            specialShareManager = new SpecialShareManager(activity, lifecycleOwner);
        }
        return specialShareManager;
    }

    /**
     * Returns null for an empty key, when caching is off, or after clear() has dropped the map.
     */
    private ShareInfo getCachedShareInfo(String cacheKey) {
        if(TextUtils.isEmpty(cacheKey)) return null;

        if(!cacheEnabled) return null;

        return shareInfoCache != null ? shareInfoCache.get(cacheKey) : null;
    }

    /**
     * 分享，同时设置分享参数
     */
    public void shareWithOptions(@NonNull  String shareCode, Map<String, String> params) {
        shareWithListener(shareCode, params, (PlatformActionListener)null);
    }

    /**
     * listener 为 null 时使用默认的分享结果回调
     */
    public void shareWithListener(@NonNull  String shareCode, Map<String, String> params, @Nullable PlatformActionListener listener) {
        // Each overload fills its missing arguments with null and ends in shareWithInfo.
        shareWithCallback(shareCode, params, null, listener);
    }

    public void shareWithCallback(@NonNull String shareCode, Map<String, String> params,
                                  @Nullable ShareCallback callback,
                                  @Nullable PlatformActionListener listener) {
        shareWithInfo(shareCode, params, null, callback, listener);
    }

    public void shareWithInfo(@NonNull  String shareCode,
                              @Nullable Map<String, String> params,
                              @Nullable ShareInfo shareInfo,
                              @Nullable ShareCallback callback,
                              @Nullable PlatformActionListener listener) {
        // An empty share code is ignored without feedback.
        if (TextUtils.isEmpty(shareCode)) return;

        boolean loginNeeds = false;
        // The login check comes before the callback and listener are stored. A share that needs
        // login is dropped, and the caller must start it again after login.
        if(ShareCodeValidator.isValidShareCode(shareCode) && !UserSession.getInstance().isLoggedIn()){
            loginNeeds = true;
        }
        if(loginNeeds) {
            LoginActivity.startFromActivity(activity);
            return;
        }

        // These are stored in fields because the async path reads them when the response arrives.
        // Another share call before then replaces them.
        shareCallback = callback;
        userActionListener = listener;

        // A shareInfo passed in skips the cache. Otherwise the key uses the current user id, for
        // example "userId=42&type=invite&option=" when params are null.
        if (shareInfo == null) {
            final String userId = UserSession.getInstance().getUserId();
            String cacheKey = buildCacheKey(userId, shareCode, params);
            shareInfo = getCachedShareInfo(cacheKey);
        }

        if (shareInfo == null) {
            LogUtil.error("test", TAG, ": type=", shareCode, ", no share info!");
            // isShowShare is true, so the response opens the dialog once the info is cached.
            requestShareInfo(shareCode, params, true);
            return;
        }

        showShareDialog(shareCode, shareInfo, getActionListener());
    }

    /**
     * The precedence is the caller's listener, then the default one if enabled, otherwise null.
     */
    public PlatformActionListener getActionListener() {
        if (userActionListener != null) return userActionListener;
        if(defaultListenerEnabled) return defaultActionListener;
        return null;
    }

    private void showShareDialog(String type, @NonNull ShareInfo shareInfo,
                                 @Nullable PlatformActionListener platformActionListener) {
        if (activity == null) return;

        LogUtil.error("test", TAG, ": type=", type, ", shareInfo=", shareInfo, ", platformActionListener=", platformActionListener, ", show share info dialog!");

        // The config is worked out before the special-share check, even though only the dialog
        // path uses it.
        ShareDialogFragment.ShareInterceptor dialogConfig = createDialogConfig(type, shareInfo, shareInfo.getSharePhoto());
        // A true return means SpecialShareManager took care of this code, and no dialog is built.
        if (getSpecialShareManager().share(type, shareInfo, shareCallback, getActionListener())) {
            return;
        }
        // A config from createDialogConfig takes precedence over the one from
        // setShareDialogConfig.
        ShareDialogFragment dlgFragment = ShareUtil.createShareDialog(activity, type, shareInfo.getShareTitle(),
                shareInfo.getShareDesc(), shareInfo.getShareUrl(), shareInfo.getShareImg(), null, shareInfo.getXcxShare(),
                dialogConfig != null ? dialogConfig : shareDialogConfig);
        // When createShareDialog returns null, nothing is shown.
        if (dlgFragment == null) return;

        dlgFragment.setShareInfo(shareInfo);

        final ArrayList<ShareDialogFragment.ShareItem> sharePlatforms = buildShareItems(dlgFragment, type, shareInfo);
        // A null item list leaves the dialog's own platform list in place.
        if (sharePlatforms != null)
            dlgFragment.setItems(sharePlatforms);

        // Filtering comes after setItems, so it applies to the items just set.
        dlgFragment.filterPlatforms(type);
        dlgFragment.setCallback(shareCallback);
        // A null listener leaves whatever listener the dialog already has.
        if (platformActionListener != null)
            dlgFragment.setPlatformListener(platformActionListener);
        if (!TextUtils.isEmpty(shareInfo.getSharePredictDesc())) {
            dlgFragment.setTitle(CountdownSpansKt.formatShareText(shareInfo.getSharePredictDesc()));
        }

        // A registered handler takes the place of the onShareDialogShown hook, so only one of the
        // two runs.
        if (fragmentHandler != null) {
            fragmentHandler.onDialogCreated(dlgFragment);
        } else {
            onShareDialogShown(dlgFragment);
        }
        // The dialog is shown only after all configuration is done.
        ShareUtil.showShareDialog(activity, dlgFragment);
    }

    /**
     * 在 {@link #showShareDialog(String, ShareInfo, PlatformActionListener)} 中显示弹窗之前配置显示的分享平台
     */
    @Nullable
    public ArrayList<ShareDialogFragment.ShareItem> buildShareItems(@NonNull ShareDialogFragment dialogFragment,
                                                                    String type, @NonNull ShareInfo info) {
        // By default the choice is left to SpecialShareManager. Subclasses may override it, and a
        // null return keeps the dialog's own list.
        return getSpecialShareManager().buildShareItems(dialogFragment, type, info);
    }

    /**
     * An empty hook for subclasses. It is called only when no DialogCreatedListener is set.
     */
    public void onShareDialogShown(@NonNull ShareDialogFragment dlgFragment) {

    }

    public void setShareDialogConfig(ShareDialogFragment.ShareInterceptor config) {
        shareDialogConfig = config;
    }

    public void setFragmentHandler(DialogCreatedListener fragmentHandler) {
        this.fragmentHandler = fragmentHandler;
    }

    /**
     * 子类可重写以提供分享弹窗配置，返回 null 时使用 {@link #setShareDialogConfig} 设置的配置
     */
    public ShareDialogFragment.ShareInterceptor createDialogConfig(String shareCode, ShareInfo shareInfo, String photoImg) {
        return null;
    }

    public interface DialogCreatedListener {
        void onDialogCreated(@NonNull ShareDialogFragment fragment);
    }

    /**
     * The loading dialog shown here is dismissed in shareInfoCallback.onFinish.
     */
    private void requestShareInfo(String type, Map<String, String> option, boolean isShowShare) {
        if (activity == null) return;

        LogUtil.error("test", TAG, ": type=", type, ", isShowShare=", isShowShare, ", option=", option, ", start get Share Info!");
        if (showLoading) {
            LoadingDialog.getInstance().showDefaultLoading(activity);
        }
        if (shareApi == null) {
            shareApi = new ShareApi(activity, TAG);
        }
        // The response arrives in shareInfoCallback, which reads the request details back from the
        // task.
        shareApi.postShareIndex(UserSession.getInstance().getUserId(), type, option, isShowShare, shareInfoCallback);
    }

    /**
     * 分享信息接口回调
     */
    private OKHttpCallback shareInfoCallback = new OKHttpCallback() {
        @Override
        public void onSuccess(OKHttpTask okHttpTask, OKResponseResult result) {
            super.onSuccess(okHttpTask, result);

            if (okHttpTask == null) {
                return;
            }

            // Only a task whose id is 2302 is handled. Type, user id, params and the show flag are
            // read from the task's slots and cast as shown.
            int id = okHttpTask.getId();
            if (id == 2302) {
                Object obj2 = okHttpTask.getObj2();
                HashMap<String, String> option = null;
                // Params that are not a HashMap become null, which gives an empty option part in
                // the cache key.
                if (obj2 instanceof HashMap) option = (HashMap<String, String>) obj2;
                handleShareInfoResult(result, (String)okHttpTask.getLocalObj(),
                        (String)okHttpTask.getObj1(),
                        option, (Boolean)okHttpTask.getObj3());
            }
        }

        @Override
        public void onFailure(OKHttpTask okHttpTask, OKResponseResult result) {
            super.onFailure(okHttpTask, result);
            // The failure toast comes here, while onFinish dismisses the loading dialog.
            ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getStringRes(R.string.request_err));
        }

        @Override
        public void onFinish(OKHttpTask okHttpTask, OKResponseResult result) {
            super.onFinish(okHttpTask, result);
            // This dismisses the loading dialog that requestShareInfo may have shown.
            LoadingDialog.getInstance().dismissLoading();
        }

        @Override
        public void onNetUnavailable(boolean netReachable, OKHttpTask okHttpTask) {
            super.onNetUnavailable(netReachable, okHttpTask);
            ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getStringRes(R.string.no_net_tip));
        }
    };

    private void handleShareInfoResult(OKResponseResult result, String type, String userId, HashMap<String, String> option, boolean isShowShare) {
        // Each failed check shows a toast and stops. Nothing is cached unless the result succeeded
        // and carries data.
        if (result == null) {
            ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getStringRes(R.string.request_err));
            return;
        }

        ShareInfoResult shareListModel = (ShareInfoResult) result.resultObj;
        if (shareListModel == null) {
            ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getStringRes(R.string.request_err));
            return;
        }

        if (!shareListModel.isSuccess()) {
            ToastUtil.showToast(AppGlobal.getApplication(), TextUtils.isEmpty(shareListModel.getMsg())
                    ? ResourceUtil.getStringRes(R.string.request_err) : shareListModel.getMsg());
            return;
        }

        if (shareListModel.getData() == null) {
            ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getStringRes(R.string.share_no_data_tip));
            return;
        }

        if (shareInfoCache == null) {
            shareInfoCache = new HashMap<>();
        }
        // The key uses the user id carried by the task, so the entry is filed under the user who
        // made the request.
        String cacheKey = buildCacheKey(userId, type, option);
        if (!TextUtils.isEmpty(cacheKey)) {
            shareInfoCache.put(cacheKey, shareListModel.getData());
        }
        LogUtil.error("test", TAG, ": type=", type, ", isShowShare=", isShowShare, ", key=", cacheKey, ", shareInfo=", shareListModel.getData());
        // Info is cached even when no dialog is wanted, so a later share with the same key can use
        // it without a request.
        if (isShowShare) {
            showShareDialog(type, shareListModel.getData(), getActionListener());
        }
    }

    public static String buildCacheKey(String userId, String type, Map<String, String> option) {
        // For example, user "42", type "invite" and empty params give
        // "userId=42&type=invite&option=". Non-empty params are added as their JSON form.
        return String.format("userId=%s&type=%s&option=%s", userId, type,
                option == null || option.isEmpty() ? "" : GsonUtil2.toJson(option));
    }

    public ShareInfo getShareInfo(String userId, String type, HashMap<String, String> option) {
        // The same lookup as the share path, so it returns null when caching is off or the key has
        // no entry.
        return getCachedShareInfo(buildCacheKey(userId, type, option));
    }

    /**
     * Uses the same monitor as getSpecialShareManager. Clearing an empty map is skipped.
     */
    public synchronized void clearCache() {
        if (shareInfoCache != null && !shareInfoCache.isEmpty()) {
            shareInfoCache.clear();
        }
    }

    @Subscribe
    public void onEvent(LogoutSignal logoutSignal) {
        // Either logout event empties the cache, so share info fetched for one user is not reused
        // for another.
        if(logoutSignal != null){
            clearCache();
        }
    }

    @Subscribe
    public void onEvent(LogoutReason logoutReason) {
        if(logoutReason != null){
            clearCache();
        }
    }

    /**
     * Runs on ON_DESTROY, through the lifecycle adapter or the annotation.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void clear() {
        LogUtil.error("test", TAG, ">>>clear()");
        // References to the Activity, callbacks and handlers are dropped so they are not held
        // after destroy.
        activity = null;
        shareCallback = null;
        userActionListener = null;
        defaultActionListener = null;
        shareDialogConfig = null;
        fragmentHandler = null;

        if (lifecycleOwner != null) {
            // The observer is removed first, then the owner reference is dropped so nothing calls
            // back into this controller.
            lifecycleOwner.getLifecycle().removeObserver(this);
            lifecycleOwner = null;
        }

        if (shareApi != null) {
            // Pending share-info requests are cancelled so no response arrives after destroy.
            shareApi.cancelAll();
            shareApi = null;
        }

        shareInfoCallback = null;

        if (shareInfoCache != null) {
            shareInfoCache.clear();
            shareInfoCache = null;
        }

        // Only a singleton instance registered with EventBus, so this check guards the unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        ShareUtil.resetShare();
        // The loading dialog is dismissed in case a request was still running when the owner was
        // destroyed.
        LoadingDialog.getInstance().dismissLoading();

        specialShareManager = null;
    }

}
