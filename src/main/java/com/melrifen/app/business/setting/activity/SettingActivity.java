/*
 * Drives the settings screen: it shows push, cache and version rows and routes taps to other
 * screens, cache clearing or logout. Push state is read from PushMsgPrefs and PushHelper together,
 * and both are written whenever the switch changes. Cache clearing runs on an IO thread and
 * reports back on the main thread. Logout asks the server first when the network is available, and
 * the reply for task id 15 is handled in onSuccess or onFailure. Every path of that reply ends in
 * a local logout, except a reply whose action flag is false. The EventBus registration made in
 * onCreate and dropped in onDestroy lets a LogoutReason event close the screen.
 */
package com.melrifen.app.business.setting.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.accountsecurity.AccountSecurityActivity;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.login.api.LoginApi;
import com.melrifen.app.business.shopinfo.UserInfoActivity;
import com.melrifen.app.business.update.UpdateUtil;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.util.PushHelper;
import com.melrifen.app.common.util.PushMsgPrefs;
import com.melrifen.app.common.webkit.WebViewUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.event2.LogoutReason;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CacheUtil;
import com.melrifen.base.util.FileUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.melrifen.watchman.CrashReporter;
import com.kyleduo.switchbutton.SwitchButton;
import com.tencent.bugly.crashreport.BuglyLog;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The switch shows a combined value: it is on only when both push stores report push as
     * enabled.
     */
    private SwitchButton pushSwitch;
    private View clearCacheView;
    private TextView cacheSizeText;
    private View feedbackView;
    private View aboutView;
    private View checkUpdateView;
    private TextView appVersionText;
    private TextView logoutText;

    private LoginApi loginApi;
    private TextView pushSettingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister in onDestroy; while registered, onEvent
        // receives LogoutReason events.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_setting);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a logout request still in flight so its callbacks do not reach a destroyed
        // activity.
        if (loginApi != null) {
            loginApi.cancelAll();
            loginApi = null;
        }

        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        if (getTopBar() != null) {
            getTopBar().setTitle("");
        }

        findViewById(R.id.v_push);
        pushSwitch = (SwitchButton) findViewById(R.id.sb_push);
        clearCacheView = findViewById(R.id.v_clear_cache);
        cacheSizeText = (TextView) findViewById(R.id.tv_cache_size);
        feedbackView = findViewById(R.id.v_feedback);
        aboutView = findViewById(R.id.v_about);
        checkUpdateView = findViewById(R.id.v_check_update);
        appVersionText = (TextView) findViewById(R.id.tv_app_version);
        logoutText = (TextView) findViewById(R.id.tv_logout);
        findViewById(R.id.v_info).setOnClickListener(this);
        findViewById(R.id.v_account).setOnClickListener(this);

        clearCacheView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        checkUpdateView.setOnClickListener(this);
        aboutView.setOnClickListener(this);
        logoutText.setOnClickListener(this);

        pushSettingView = (TextView) findViewById(R.id.tv_push_setting);
        // 如果关闭了 通知 或者 应用内关闭了推送权限
        boolean checked = PushMsgPrefs.isPushEnabled(getApplicationContext()) && PushHelper.isPushEnabled(getApplicationContext());
        // The initial value is set before the listener is attached, so it does not trigger
        // onCheckedChanged.
        pushSwitch.setChecked(checked);
        updatePushSettingView(checked);
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The combined state is read again instead of trusting the toggle; if it already
                // matches the new position, nothing is written.
                boolean currentEnable = PushMsgPrefs.isPushEnabled(getApplicationContext()) && PushHelper.isPushEnabled(getApplicationContext());
                boolean nextEnable = buttonView.isChecked();
                if (currentEnable == nextEnable) {
                    return;
                }

                // Both stores get the same value, so the next combined read matches the switch.
                PushMsgPrefs.setPushEnabled(AppGlobal.getApplication(), nextEnable);
                PushHelper.setPushEnabled(AppGlobal.getApplication(), nextEnable, true);

                updatePushSettingView(nextEnable);
            }
        });

        // If either size lookup throws, the value stays 0 and the label shows "0.00M".
        long cacheSize = 0;
        try {
            cacheSize = CacheUtil.getCacheSize(this) + ImageLoaderUtil.getCacheSize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cacheSize <= 0) {
            cacheSizeText.setText("0.00M");
        } else {
            // Bytes become megabytes rounded to two decimals: 3,670,016 / 1024 / 1024 = 3.5, then
            // ×100 = 350, rounded to 350, then /100f = 3.5, which shows as "3.5M" because
            // float-to-string drops trailing zeros.
            cacheSizeText.setText(Math.round(((float) cacheSize / 1024 / 1024) * 100) / 100f + "M");
        }

        appVersionText.setText("V6.2.3");
    }

    private void updatePushSettingView(boolean checked) {
        if (pushSettingView != null) {
            // When push is off, the label becomes clickable and shows a question icon; onClick
            // then opens a help page. When push is on, the listener is removed and resource id 0
            // clears the icon.
            pushSettingView.setOnClickListener(checked ? null : this);
            pushSettingView.setCompoundDrawablesWithIntrinsicBounds(0, 0, checked ? 0 : R.drawable.icon_question_gray, 0);
        }
    }

    /**
     * 清理缓存
     */
    @SuppressLint("CheckResult")
    private void clearCache() {
        CrashReporter.record("SettingActivity.clearCache");

        Observable
                .create((ObservableOnSubscribe<Boolean>) emitter -> {
                    try {
                        OkHttpUtils.clearCache();
                        WebViewUtil.clearWebViewCache(AppGlobal.getApplication());
                        ImageLoaderUtil.clearAllCaches();
                        CacheUtil.clearCache(AppGlobal.getApplication());
                        //清空缓存文件
                        FileUtil.deleteRecursively(AppGlobal.getApplication().getCacheDir());
                        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                            // This external cache folder is deleted only when external storage is
                            // mounted.
                            File cacheDirOnSDCARD = new File(Environment.getExternalStorageDirectory(), "jxsgapp");
                            FileUtil.deleteRecursively(cacheDirOnSDCARD);
                        }
                    } catch (Throwable e) {
                        ErrorReporter.reportThrowable(e);
                    }
                    emitter.onNext(true);
                    emitter.onComplete();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(AndroidLifecycle.createLifecycleProvider(this).bindToLifecycle())
                .subscribe(success -> {
                    onCacheCleared();
                }, error -> {
                    // Errors thrown by the clearing calls are already caught inside the body, so
                    // only failures outside that try block arrive here; they are logged and
                    // reported as a generic exception.
                    BuglyLog.d("test", "clearCache :" + error);
                    ErrorReporter.reportThrowableIfNotNull(new RuntimeException("clearCache() error"));
                });
    }

    private void onCacheCleared() {
        try {
            // The tip view is built on the application context, and any exception while building
            // or showing it is swallowed so the size label is still reset.
            TextView textView = new TextView(AppGlobal.getApplication());
            textView.setText(getString(R.string.setting_clear_cache_success));
            textView.setTextColor(0xffffffff);
            textView.setTextSize(14);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(AndroidUtil.dpToPx(10.0F), 0, AndroidUtil.dpToPx(10.0F), 0);
            textView.setBackgroundResource(R.drawable.shape_setting_cache_tip);
            ToastUtil.showToastInView(textView, getString(R.string.setting_clear_cache_success), false);
        } catch (Exception e) {
        }

        if (cacheSizeText != null) {
            // The label is set to zero without measuring the caches again.
            cacheSizeText.setText("0.00M");
        }
    }

    /**
     * 执行注销操作
     */
    private void logout() {
        // Ends the local session with a fixed reason string and then relaunches the main activity.
        UserSession.getInstance().logout("logoutByUserFromSetting");
        CommonHelper.launchMainActivity();
    }

    /**
     * 请求注销接口
     */
    private void requestLogout() {
        // When offline, the server call is skipped and the user is logged out locally at once.
        if (AndroidUtil.isNetworkAvailable(this)) {
            if (loginApi == null) {
                loginApi = new LoginApi(this, instanceTag);
            }
            // The reply arrives through httpCallback as task id 15 and is handled by onSuccess or
            // onFailure, then onFinish.
            loginApi.logout(httpCallback);
        } else {
            logout();
        }
    }

    @Override
    public void onNetUnavailable(boolean isNetAvailable, OKHttpTask httpTask) {
        super.onNetUnavailable(isNetAvailable, httpTask);
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        // A failed server logout still logs the user out locally.
        if (task.getId() == 15) {
            logout();
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
        // Runs after every task, whether it succeeded or failed, so any loading dialog is closed
        // either way.
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        switch (task.getId()) {
            case 15:
                // A null result, a null payload or an unsuccessful response all still end in a
                // local logout.
                if (result == null) {
                    logout();
                    return;
                }

                CommonDataResult commonDateResult = (CommonDataResult) result.resultObj;
                if (commonDateResult == null) {
                    logout();
                    return;
                }

                if (!commonDateResult.isSuccess()) {
                    logout();
                    return;
                }

                // This is the only case where the session is kept: the response succeeded, but its
                // action flag is false, so only the failure hint is shown.
                if (!commonDateResult.isActionSuccess()) {
                    toast(getString(R.string.logout_fail_hint));
                    return;
                }

                toast(getString(R.string.logout_success_hint));
                logout();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_logout) {
            requestLogout();
        } else if (id == R.id.v_clear_cache) {
            clearCache();
        } else if (id == R.id.v_feedback) {
            openFeedback();
        } else if (id == R.id.v_about) {
            startActivity(new Intent(this, AboutUsActivity.class));
        } else if (id == R.id.v_check_update) {
            new UpdateUtil(this).checkUpdate(true);
        } else if (id == R.id.v_info) {
            startActivity(UserInfoActivity.createIntent(this));
        } else if (id == R.id.v_account) {
            startActivity(AccountSecurityActivity.newIntent(this));
        } else if (id == R.id.tv_push_setting) {
            // Reached only while push is off, because updatePushSettingView attaches this listener
            // only in that state.
            AppUrlNavigator.openWebViewer(AppGlobal.getApplication(), "https://m.store.example/activity/topic/ta_id/2058", "");
        }
    }

    @Subscribe
    public void onEvent(LogoutReason reason) {
        // Any non-null LogoutReason closes this screen.
        if (reason != null) {
            finish();
        }
    }

    /**
     * Builds the intent for the /mine/settings deep link and passes it through JumpLoginRules
     * before returning it.
     */
    @AppDeepLink("/mine/settings")
    public static Intent intentForLink(@NonNull Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        JumpLoginRules.setNeedLogin(context, intent);
        return intent;
    }
}
