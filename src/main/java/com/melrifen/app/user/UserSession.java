/*
 * Holds the logged-in user's UserInfo in memory and persists it as JSON under "key_user_info" in
 * the private "user_info" SharedPreferences. Most getters reload from preferences when the
 * in-memory copy is null, so values survive process restarts. login stores the user, then syncs
 * web cookies, sends a package-local broadcast, posts an EventBus signal, refreshes push tags and
 * publishes LiveData. logout clears the preferences, the PersonalInfoHolder record, notifications
 * and cookies. User id and rank are also exposed as LiveData, posted whenever the user changes.
 */
package com.melrifen.app.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.util.ObjectsCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cn.jpush.android.api.JPushInterface;

import com.melrifen.app.common.util.PushHelper;
import com.melrifen.app.common.webkit.WebCookieUtil;
import com.melrifen.app.UrlConstants;
import com.melrifen.app.model.login.UserInfo;
import com.melrifen.app.model.personal_info.PersonalInfo;
import com.melrifen.app.event2.LogoutReason;
import com.melrifen.app.event2.LogoutSignal;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.GsonUtil2;
import com.tencent.bugly.crashreport.BuglyLog;

import org.greenrobot.eventbus.EventBus;

/**
 * 当前登录用户的信息，保存在 SharedPreferences 中
 */
public class UserSession {
    private static UserSession instance;

    /**
     * Shared across the class and created once by initPreferences; every read or write calls
     * initPreferences first so it is never used while null.
     */
    private static SharedPreferences preferences;
    private static final byte[] lock = new byte[0];

    private Context context;
    private UserInfo userInfo;

    /**
     * Observers get the current user id, or null when logged out; values are posted, so they
     * arrive on the main thread asynchronously.
     */
    private final MutableLiveData<String> userIdData = new MutableLiveData<>();

    private final MutableLiveData<String> userRankData = new MutableLiveData<>();

    private final NotificationManagerCompat notificationManager;


    /**
     * Posting null first gives observers a defined starting value before getInstance loads any
     * saved user.
     */
    private UserSession() {
        context = AppGlobal.getApplication();
        notificationManager = NotificationManagerCompat.from(context);
        initPreferences(context);
        userIdData.postValue(null);
        userRankData.postValue(null);
    }

    private static void initPreferences(Context context) {
        if (preferences == null) {
            synchronized (lock) {
                if (preferences == null) {
                    preferences = context.getSharedPreferences("user_info",
                            Context.MODE_PRIVATE);
                }
            }
        }
    }

    private void sendLoginBroadcast(UserInfo user) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent("com.jxsg.app.login.action");
        intent.setPackage(context.getPackageName());
        intent.putExtra("key_user_info", user);
        context.sendBroadcast(intent);
    }

    /**
     * Reloads the saved user if none is in memory; an empty or missing rank yields defaultValue,
     * e.g. rank "" with default null gives null.
     */
    private String getUserRankOrDefault(String defaultValue) {
        if (userInfo == null) {
            loadSavedUser();
        }
        String userRank = userInfo != null ? userInfo.getUserRank() : "";
        if (!TextUtils.isEmpty(userRank)) {
            return userRank;
        } else {
            return defaultValue;
        }
    }

    public static UserSession getInstance() {
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null) {
                    instance = new UserSession();
                    // Loading right after construction means the first caller already sees a
                    // persisted login; if a saved id exists, LiveData is posted again.
                    instance.loadSavedUser();
                }
            }
        }
        return instance;
    }

    private void postLiveData() {
        if (userInfo != null) {
            userIdData.postValue(userInfo.getUserId());
            userRankData.postValue(userInfo.getUserRank());
        } else {
            userIdData.postValue(null);
            userRankData.postValue(null);
        }
    }

    private void sendLogoutBroadcast() {
        if (context == null) {
            return;
        }
        Intent intent = new Intent("com.jxsg.app.logout.action");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * 退出登录
     */
    public void logout(String reason) {
        // With neither a user nor a personal-info record there is nothing to clear, so no
        // broadcast or event is sent.
        if (userInfo == null && PersonalInfoHolder.getInstance().getPersonalInfo() == null) {
            return;
        }
        setFlag(false);
        if (context == null) {
            return;
        }

        LogUtil.error("test", "account is logout...................", reason);

        initPreferences(context);
        // commit writes synchronously, so the stored user is gone before the in-memory copy is
        // dropped and a concurrent reload cannot restore it.
        preferences.edit().clear().commit();
        PersonalInfoHolder.getInstance().setPersonalInfo(null);

        userInfo = null;
        BuglyLog.i("User", String.format("logout (%s)", reason));
        clearNotifications();
        sendLogoutBroadcast();
        WebCookieUtil.clearAllCookies();
        EventBus.getDefault().post(new LogoutReason(reason));
        // Runs last, posting null id and rank after every other cleanup step has finished.
        postLiveData();
    }

    public void logout() {
        logout("");
    }

    public void setUserRank(String userRank) {
        // getUserRank may reload from preferences and reports a missing rank as "", so passing ""
        // with no user changes nothing. A new rank is still posted to LiveData when no user
        // exists, but nothing is saved.
        if (!ObjectsCompat.equals(getUserRank(), userRank)) {
            if (userInfo != null) {
                userInfo.setUserRank(userRank);
                saveUserInfo(userInfo);
            }
            userRankData.postValue(userRank);
        }
    }

    public String getMobilePhone() {
        if (userInfo == null) {
            loadSavedUser();
        }
        String mobilePhone =  userInfo != null ? userInfo.getMobilePhone() : "";
        if (!TextUtils.isEmpty(mobilePhone)) {
            return mobilePhone;
        } else {
            return "";
        }
    }

    public String getUserRank() {
        return getUserRankOrDefault("");
    }

    public String getRegJump() {
        if (userInfo == null) {
            loadSavedUser();
        }
        String regJump =  userInfo != null ? userInfo.getRegJump() : "";
        if (!TextUtils.isEmpty(regJump)) {
            return regJump;
        } else {
            return "";
        }
    }

    public String getAccessToken(){
        if (userInfo == null) {
            loadSavedUser();
        }
        String token =  userInfo != null ? userInfo.getAccessToken() : "";
        if (!TextUtils.isEmpty(token)) {
            return token;
        } else {
            return "";
        }
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getUserId() {
        if (userInfo == null) {
            loadSavedUser();
        }
        String userId =  userInfo != null ? userInfo.getUserId() : "";
        if (!TextUtils.isEmpty(userId)) {
            return userId;
        } else {
            return "";
        }
    }

    public String getUserName() {
        if (userInfo == null) {
            loadSavedUser();
        }
        String userName =  userInfo != null ? userInfo.getUserName() : "";
        if (!TextUtils.isEmpty(userName)) {
            return userName;
        } else {
            return "";
        }
    }

    /**
     * Despite the name, returns null, not "", when there is no user or no rank.
     */
    public String getUserRankOrEmpty() {
        return getUserRankOrDefault(null);
    }

    public boolean isRank4() {
        if (userInfo == null) {
            loadSavedUser();
        }
        String rank = userInfo != null ? userInfo.getUserRank() : "";
        boolean isManagerial = false;
        // Integer.valueOf throws on an empty, null or non-numeric rank; the exception is swallowed
        // and the result stays false.
        try {
            if (Integer.valueOf(rank) == 4) {
                isManagerial = true;
            }
        } catch (Exception e) {
        }
        return isManagerial;
    }

    public boolean isLoggedIn() {
        // Looks only at the in-memory user and does not reload from preferences, unlike the
        // getters.
        if (userInfo == null) return false;

        return isTokenValid();
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    public boolean isRank8() {
        if (userInfo == null) {
            loadSavedUser();
        }
        String rank = userInfo != null ? userInfo.getUserRank() : "";
        return ObjectsCompat.equals(rank, "8");
    }

    public boolean hasPassword() {
        if (userInfo == null) {
            return false;
        } else {
            return !TextUtils.isEmpty(userInfo.getPassword());
        }
    }

    public boolean isTokenValid() {
        if (userInfo == null) return false;
        return !userInfo.isExpired();
    }

    public void loadUserInfo() {
        loadSavedUser();
    }

    /**
     * Exceptions such as malformed JSON are caught and printed, leaving the previous in-memory
     * user unchanged.
     */
    public void loadSavedUser() {
        if (context == null) {
            return;
        }
        try {
            initPreferences(context);
            if (!preferences.contains("key_user_info")) {
                return;
            }
            final String userIdOld = userInfo == null ? null : userInfo.getUserId();
            String content = preferences.getString("key_user_info", "");
            userInfo = GsonUtil2.fromJson(content, UserInfo.class);
            final String userIdNow = userInfo == null ? null : userInfo.getUserId();
            if (userInfo != null) {
                logLogin(userInfo, "loadSavedToken");
            }
            // LiveData is posted only when the user id differs, so repeated reloads of the same
            // user do not notify observers.
            if (!ObjectsCompat.equals(userIdOld, userIdNow)) {
                postLiveData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void login(UserInfo user, String reason) {
        if (user == null) {
            return;
        }
        setFlag(true);
        // The user is set and saved before the cookie sync, broadcast and event, so receivers that
        // query this session see the new login.
        userInfo = user;
        saveUserInfo(userInfo);
        logLogin(user, reason);
        // 同步Cookie给Web登录！
        WebCookieUtil.syncCookiesForUrl(UrlConstants.baseUrl());

        // 发送广播
        sendLoginBroadcast(userInfo);

        // 发送信号
        EventBus.getDefault().post(new LogoutSignal(reason));

        // 设置标签
        PushHelper.setPushTags(AppGlobal.getApplication());
        postLiveData();
    }

    public void setRegionId(String regionId) {
        String currentRegionId = userInfo == null ? null : userInfo.getRegionId();
        // Empty and null are normalized to null, so switching between "" and null counts as no
        // change and skips the write.
        if (!ObjectsCompat.equals(TextUtils.isEmpty(currentRegionId) ? null : currentRegionId,
                TextUtils.isEmpty(regionId) ? null : regionId)) {
            if (userInfo != null) {
                userInfo.setRegionId(regionId);
                saveUserInfo(userInfo);
            }
        }
    }

    public LiveData<String> getUserRankLiveData() {
        return userRankData;
    }

    public LiveData<String> getLiveUserRank() {
        return getUserRankLiveData();
    }

    public LiveData<String> getUserIdLiveData() {
        return userIdData;
    }

    public String getHeadPic() {
        if (userInfo == null) {
            loadSavedUser();
        }
        String headPic = userInfo != null ? userInfo.getHeadPic() : "";
        if (!TextUtils.isEmpty(headPic)) {
            return headPic;
        } else {
            return "";
        }
    }

    public void clearNotifications() {
        try {
            if (notificationManager == null) {
                return;
            }
            notificationManager.cancelAll();
            JPushInterface.clearAllNotifications(AppGlobal.getApplication());
        } catch (Exception e) {
        }
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    private void logLogin(UserInfo userInfo, String reason) {
        if (userInfo == null) {
            return;
        }
        BuglyLog.i("User", String.format("login (%s) as - userId: %s, userRank: %s, expiredTime: %s",
                reason,
                userInfo.getUserId(),
                userInfo.getUserRank(),
                userInfo.getExpiredTime()));
    }

    /**
     * Serializes the whole user to JSON and commits synchronously; failures are printed and not
     * rethrown.
     */
    public void saveUserInfo(UserInfo user) {
        if (context == null) {
            return;
        }
        try {
            initPreferences(context);
            preferences.edit().putString("key_user_info", GsonUtil2.toJson(user)).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFlag(boolean isLoginIn) {

    }

    public String getToken() {
        if (userInfo == null) {
            loadSavedUser();
        }
        String token = userInfo != null ? userInfo.getAccessToken() : "";
        if (!TextUtils.isEmpty(token)) {
            return token;
        } else {
            return "";
        }
    }

    /**
     * A requested rank also matches some other current ranks: "0" accepts "0", "8" or "4", and "8"
     * accepts "8" or "4". For example, rank "8" with current "4" returns true; any other requested
     * rank needs an exact match.
     */
    public boolean isRankIn(@NonNull String rank) {
        if (userInfo == null) {
            return false;
        }
        if (rank == null) {
            return false;
        }
        String currentRank = userInfo.getUserRank();
        if (rank.equals(currentRank)) {
            return true;
        } else {
            switch (rank) {
                case "0":
                    return "8".equals(currentRank) ||
                           "4".equals(currentRank);
                case "8":
                    return "4".equals(currentRank);
                default:
                    // 其他不支持
                    return false;
            }
        }
    }

    /**
     * Copies rank and region from the personal-info record; each setter writes to preferences only
     * when its value changed.
     */
    public void updateFromPersonalInfo(PersonalInfo personalInfo) {
        if (personalInfo == null) {
            return;
        }
        setUserRank(personalInfo.getUserRank());
        setRegionId(personalInfo.getRegionId());
    }
}
