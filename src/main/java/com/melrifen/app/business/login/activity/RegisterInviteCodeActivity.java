/*
 * Lets a signed-in user bind an invite code to their account, and gives a way to close or log out
 * when binding is skipped. onCreate reads four flags from the saved state or the launching intent,
 * builds the views, and asks LoginApi for the recommend entry. That reply fills the rule text, may
 * show the recommend link and may start location. Submitting sends a bind request that is handled
 * in handleRegisterResult; closing with writeDomain set, or tapping logout, sends a logout request
 * (task 15). All requests share httpCallback, so onSuccess, onFailure and onFinish dispatch by
 * task id, and the autoLogout field tells the task 15 handlers which exit to take.
 */
package com.melrifen.app.business.login.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.login.api.LoginApi;
import com.melrifen.app.business.search.common.SearchPageMarker;
import com.melrifen.app.common.location.LocationManager;
import com.melrifen.app.common.util.AnalyticsEvents;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.event2.LogoutTrigger;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.model.login.OpenRecommendData;
import com.melrifen.app.model.login.OpenRecommendResult;
import com.melrifen.app.search.track.StatEvents;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.ui.ClearEditText;
import com.melrifen.base.util.ActivityStack;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.melrifen.watchman.CrashReporter;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * @function 输入邀请码界面
 */
public class RegisterInviteCodeActivity extends BaseActivity implements View.OnClickListener, SearchPageMarker {
    /**
     * These keys are used both as intent extras and as keys in onSaveInstanceState, so onCreate
     * can read each flag from either source under the same name.
     */
    private static final String EXTRA_SHOW_LOGOUT = ".is_show_logout";
    private static final String EXTRA_WRITE_DOMAIN = ".is_write_domain";
    private static final String EXTRA_FROM_REGISTER = ".is_from_register";
    private static final String EXTRA_NEED_JUMP_URL = ".is_need_jump_url";

    private TextView logoutView;
    private TextView selectInviteCodeView;
    private TextView okView;
    private ClearEditText inviteCodeInput;
    /**
     * Created lazily by whichever of initData, onCloseRequested, onLogoutClicked or
     * submitInviteCode runs first; onDestroy cancels whatever it still has pending.
     */
    private LoginApi loginApi;
    private View closeView;
    private View inviteRuleView;
    /**
     * Built on demand by showRuleDialog and kept so that a second tap does not open a duplicate
     * and onDestroy can dismiss it.
     */
    private Dialog tipDialog;

    //是否显示注销按钮
    private boolean showLogout = false;
    //关闭页面时是否自动注销
    private boolean writeDomain = false;
    //是否是注册
    private boolean fromRegister = false;
    //绑定成功后是否跳转到注册跳转链接
    private boolean needJumpUrl = false;

    /**
     * Set just before the request in onCloseRequested (true) and onLogoutClicked (false); the task
     * 15 callbacks read it to choose autoLogoutToLogin or logoutToMain.
     */
    private boolean autoLogout = false;
    /**
     * Guards submitInviteCode against repeated taps: it is set true before the bind request and
     * cleared only when onFinish reports task 1728, whether the bind succeeded or not.
     */
    private boolean submitting = false;
    /**
     * Rule text from the recommend reply; while it is null or empty, the rule link stays hidden
     * and showRuleDialog returns without doing anything.
     */
    private String inviteTip;

    /**
     * Deep-link entry with no extras, so all four flags fall back to false: the close button then
     * just finishes, and a successful bind opens no jump URL.
     */
    @AppDeepLink("/user/invitecode")
    public static Intent intentForLink(@NonNull Context context) {
        Intent intent = new Intent(context, RegisterInviteCodeActivity.class);
        // SINGLE_TOP reuses an instance that is already at the top of the task instead of stacking
        // a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        JumpLoginRules.setNeedLogin(context, intent);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_invite_code);
        // Each flag is looked up with both the saved Bundle and the launching intent, and defaults
        // to false when neither holds it.
        showLogout = AndroidUtil.getBooleanExtra(savedInstanceState, getIntent(), EXTRA_SHOW_LOGOUT, false);
        writeDomain = AndroidUtil.getBooleanExtra(savedInstanceState, getIntent(), EXTRA_WRITE_DOMAIN, false);
        fromRegister = AndroidUtil.getBooleanExtra(savedInstanceState, getIntent(), EXTRA_FROM_REGISTER, false);
        needJumpUrl = AndroidUtil.getBooleanExtra(savedInstanceState, getIntent(), EXTRA_NEED_JUMP_URL, false);
        // initView has to run before initData, because the recommend reply writes to
        // inviteRuleView and selectInviteCodeView.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests still pending under this screen's LoginApi and closes the shared
        // loading dialog, which submitInviteCode may have left showing.
        if (loginApi != null) {
            loginApi.cancelAll();
        }
        LoadingDialog.getInstance().dismissLoading();
        AndroidUtil.dismissDialog(tipDialog);
    }

    /**
     * Back takes the same path as the close button, so with writeDomain set, leaving this screen
     * logs the user out.
     */
    @Override
    public void onBackPressed() {
        onCloseRequested();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            //关闭
            onCloseRequested();
        } else if (id == R.id.tv_ok) {
            //提交
            AnalyticsEvents.trackLoginSubInvite();
            StatEvents.trackLoginSubInvite();
            submitInviteCode();
        } else if (id == R.id.tv_invite_code_rule) {
            //规则
            showRuleDialog();
        } else if (id == R.id.tv_logout) {
            //注销
            onLogoutClicked();
        }
    }

    /**
     * Only tasks 1710, 1711 and 15 are handled here; a failed logout request (15) still finishes
     * the local logout through the same exit that a successful one uses.
     */
    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        int taskId = task.getId();
        if (taskId == 1710) {
            showToast(getString(R.string.login_fail_hint));
        } else if (taskId == 1711) {
            showToast(getString(R.string.register_fail_hint));
        } else if (taskId == 15) {
            if (autoLogout) {
                autoLogoutToLogin();
            } else {
                logoutToMain();
            }
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
        int taskId = task.getId();
        // The loading dialog is dismissed after any request finishes, but the submitting flag is
        // reset only for the bind task 1728, so that a new submit is accepted again.
        LoadingDialog.getInstance().dismissLoading();
        if (taskId == 1728) {
            setSubmitting(false);
        }
    }

    @Override
    public void onNetUnavailable(boolean available, OKHttpTask task) {
        super.onNetUnavailable(available, task);
        int taskId = task.getId();
        // Only tasks 1711 and 1710 get the no-network toast here.
        if (taskId == 1711) {
            showToast(getString(R.string.no_net_tip));
        } else if (taskId == 1710) {
            showToast(getString(R.string.no_net_tip));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes all four flags under the keys that onCreate reads, so a recreated screen keeps
        // its close, logout and jump behaviour.
        outState.putBoolean(EXTRA_SHOW_LOGOUT, showLogout);
        outState.putBoolean(EXTRA_WRITE_DOMAIN, writeDomain);
        outState.putBoolean(EXTRA_FROM_REGISTER, fromRegister);
        outState.putBoolean(EXTRA_NEED_JUMP_URL, needJumpUrl);
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        int taskId = task.getId();

        if (taskId == 1728) {
            // 绑定邀请码结果
            handleRegisterResult(result);
        } else if (taskId == 1720) {
            // 邀请码页面推荐入口
            handleOpenRecommend(result);
        } else if (taskId == 15) {
            // For logout, a null result, a null body or an unsuccessful body still leads to the
            // local logout; only a body that reports success but not action success keeps the user
            // here.
            if (null == result) {
                if (autoLogout) {
                    autoLogoutToLogin();
                } else {
                    logoutToMain();
                }
                return;
            }
            CommonDataResult res = (CommonDataResult) result.resultObj;
            if (null == res) {
                if (autoLogout) {
                    autoLogoutToLogin();
                } else {
                    logoutToMain();
                }
                return;
            }
            if (!res.isSuccess()) {
                if (autoLogout) {
                    autoLogoutToLogin();
                } else {
                    logoutToMain();
                }
                return;
            }
            // The session stays intact and the screen stays open, so the user can try again.
            if (!res.isActionSuccess()) {
                toast(getString(R.string.logout_fail_hint));
                return;
            }
            if (autoLogout) {
                autoLogoutToLogin();
            } else {
                logoutToMain();
            }
        }
    }

    public void showToast(String msg) {
        ToastUtil.showSimpleToast(msg, false);
    }

    /**
     * All three flags are false and EXTRA_NEED_JUMP_URL is absent, so closing the screen only
     * finishes it and no jump URL is opened after binding.
     */
    public static Intent createIntent(Context context) {
        return createIntent(context, false, false, false);
    }

    /**
     * EXTRA_NEED_JUMP_URL is not set here, so needJumpUrl stays false unless the five-argument
     * overload adds it.
     */
    public static Intent createIntent(Context context, boolean showLogout,
                                      boolean writeDomain, boolean fromRegister) {
        Intent intent = new Intent(context, RegisterInviteCodeActivity.class);
        intent.putExtra(EXTRA_WRITE_DOMAIN, writeDomain);
        intent.putExtra(EXTRA_SHOW_LOGOUT, showLogout);
        intent.putExtra(EXTRA_FROM_REGISTER, fromRegister);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // setFlags replaces the flags set earlier, so a non-Activity context ends up with NEW_TASK
        // alone, which Android requires when starting an activity from outside an Activity
        // context.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static Intent createIntent(Context context, boolean showLogout, boolean writeDomain,
                                      boolean fromRegister, boolean needJumpUrl) {
        // Builds on the four-argument overload and only adds the jump flag.
        Intent intent = createIntent(context, showLogout, writeDomain, fromRegister);
        intent.putExtra(EXTRA_NEED_JUMP_URL, needJumpUrl);
        return intent;
    }

    /**
     * Turns the key phrase inside the formatted tip into a pink, clickable span that opens the
     * recommend shop screen; initView calls this while the view is still GONE.
     */
    public void setupInviteCodeTip() {
        if (selectInviteCodeView == null) {
            return;
        }
        try {
            String key = ResourceUtil.getStringRes(R.string.register_select_invite_code);
            String str = ResourceUtil.getFormattedString(R.string.register_select_invite_code_tip, key);
            if (TextUtils.isEmpty(str)) {
                return;
            }
            int color = ResourceUtil.getColorRes(R.color.brand_pink);
            SpannableString spannableString = new SpannableString(str);
            // For example, a key of length 4 found at index 6 gives a span from 6 to 10. If the
            // tip lacks the key, start is -1, setSpan throws IndexOutOfBoundsException, and the
            // catch leaves the view without the styled text.
            int start = str.indexOf(key);
            int end = start + key.length();
            spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new InviteCodeSpan(RegisterInviteCodeActivity.this), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A highlight colour of 0 is transparent, which removes the tint LinkMovementMethod
            // draws behind a pressed span.
            selectInviteCodeView.setHighlightColor(0);
            selectInviteCodeView.setText(spannableString);
            // Without LinkMovementMethod, the ClickableSpan would never receive taps.
            selectInviteCodeView.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, and holds only a weak reference, so the span kept by the TextView does not keep the
     * activity alive; taps that arrive after the activity is gone or finishing are ignored.
     */
    private static final class InviteCodeSpan extends ClickableSpan {
        private final WeakReference<RegisterInviteCodeActivity> activityRef;

        private InviteCodeSpan(RegisterInviteCodeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onClick(@NonNull View widget) {
            RegisterInviteCodeActivity activity = activityRef.get();
            if (activity == null || AndroidUtil.isActivityFinishing(activity)) {
                return;
            }
            AnalyticsEvents.trackLoginRecommend();
            StatEvents.trackLoginRecommend();
            activity.openRecommendShop();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Removes the default link underline; the colour comes from the ForegroundColorSpan
            // set alongside it.
            ds.setUnderlineText(false);
        }
    }

    private void openRecommendShop() {
        // needJumpUrl is passed on to the recommend shop screen.
        Intent intent = RecommendShopActivity.newIntent(this, needJumpUrl);
        startActivity(intent);
    }

    private void initView() {
        if (getTopBar() != null) {
            getTopBar().hide();
        }
        closeView = findViewById(R.id.iv_close);
        closeView.setOnClickListener(this);
        inviteRuleView = findViewById(R.id.tv_invite_code_rule);
        inviteRuleView.setOnClickListener(this);
        // The rule link stays hidden until handleOpenRecommend finds non-empty rule text.
        ViewUtils.setVisibleOrInvisible(inviteRuleView, false);
        logoutView = (TextView) findViewById(R.id.tv_logout);
        logoutView.setOnClickListener(this);
        inviteCodeInput = (ClearEditText) findViewById(R.id.et_invite_code);
        okView = (TextView) findViewById(R.id.tv_ok);
        okView.setOnClickListener(this);
        selectInviteCodeView = (TextView) findViewById(R.id.v_select_invite_code);
        // The recommend tip stays GONE until handleOpenRecommend reports the entry as open.
        selectInviteCodeView.setVisibility(View.GONE);
        setupInviteCodeTip();
        setSubmitting(false);
        // Shows exactly one of the close and logout controls, depending on showLogout.
        updateLogoutVisibility(showLogout);
    }

    private void initData() {
        if (loginApi == null) {
            loginApi = new LoginApi(this, instanceTag);
        }
        // The reply is handled by handleOpenRecommend.
        loginApi.getOpenRecommend(httpCallback);
    }

    /**
     * Ends the session, finishes this screen and opens the main screen, then 2000 ms later calls
     * JXSGApplication.switchTab(4) on the main looper via AppGlobal.
     */
    private void logoutToMain() {
        UserSession.getInstance().logout("logoutByUserFromInviteCode");
        finish();
        CommonHelper.launchMainActivity();

        AppGlobal.postDelayed(new Runnable() {
            @Override
            public void run() {
                JXSGApplication.switchTab(4);
            }
        }, 2000L);
    }

    /**
     * With writeDomain set, leaving the screen logs the user out. When online, the server is asked
     * first and the task 15 callbacks finish the screen; when offline, the local logout happens at
     * once. Without writeDomain, the screen just closes.
     */
    private void onCloseRequested() {
        if (writeDomain) {
            // This must be set before the request goes out, so that every task 15 branch picks
            // autoLogoutToLogin.
            autoLogout = true;
            if (AndroidUtil.isNetworkAvailable(this)) {
                if (loginApi == null) {
                    loginApi = new LoginApi(this, instanceTag);
                }
                loginApi.logout(httpCallback);
            } else {
                autoLogoutToLogin();
            }
        } else {
            finish();
        }
    }

    /**
     * Clears the session locally, asks ActivityStack to finish all LoginActivity instances, and
     * then finishes this screen.
     */
    private void autoLogoutToLogin() {
        UserSession.getInstance().logout("autoLogoutByNoInviteCode");
        ActivityStack.getInstance().finishAllOf(LoginActivity.class);
        finish();
    }

    /**
     * An explicit logout always ends in logoutToMain, either after the server reply or straight
     * away when offline.
     */
    private void onLogoutClicked() {
        // Reset here because an earlier close attempt may have set it to true.
        autoLogout = false;
        if (AndroidUtil.isNetworkAvailable(this)) {
            if (loginApi == null) {
                loginApi = new LoginApi(this, instanceTag);
            }
            loginApi.logout(httpCallback);
        } else {
            logoutToMain();
        }
    }

    private void submitInviteCode() {
        // Taps are dropped while a bind is in flight; onFinish clears the flag.
        if (submitting) {
            return;
        }
        // The code is trimmed, so input made only of spaces counts as empty.
        String code = inviteCodeInput.getText().toString().trim();

        if (TextUtils.isEmpty(code)) {
            showToast(getString(R.string.open_shop_invite_code_hint2));
            return;
        }
        // The flag and loading dialog are set only after validation passes, so an empty code never
        // locks the button.
        setSubmitting(true);
        LoadingDialog.getInstance().showDefaultLoading(this);

        if (loginApi == null) {
            loginApi = new LoginApi(this, instanceTag);
        }
        // Binds the current session's user id to the entered code; the reply comes back as task
        // 1728 and goes to handleRegisterResult.
        loginApi.bindSuperiors(UserSession.getInstance().getUserId(), code, "0", httpCallback);
    }

    private void showRuleDialog() {
        // Does nothing until handleOpenRecommend has stored rule text, and ignores taps while the
        // dialog is already showing.
        if (TextUtils.isEmpty(inviteTip)) {
            return;
        }
        if (tipDialog != null && tipDialog.isShowing()) {
            return;
        }
        tipDialog = new Dialog(this, R.style.MyDialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_invite_code_tip, null);
        ((TextView) view.findViewById(R.id.tv_2)).setText(inviteTip);
        view.findViewById(R.id.tv_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.dismissDialog(tipDialog);
            }
        });
        // Full screen width, bottom gravity and the dialog_anim_bottom animation make the dialog
        // appear as a sheet along the bottom edge.
        int screenWidth = AndroidUtil.getScreenWidth(this);
        tipDialog.setContentView(view);
        tipDialog.setCanceledOnTouchOutside(true);
        Window w = tipDialog.getWindow();
        WindowManager.LayoutParams wl = w.getAttributes();
        wl.width = screenWidth;
        w.setAttributes(wl);
        w.setGravity(Gravity.BOTTOM);
        w.setWindowAnimations(R.style.dialog_anim_bottom);
        AndroidUtil.showDialog(tipDialog);
    }

    private void setSubmitting(boolean isSubmitting) {
        this.submitting = isSubmitting;
    }

    private void updateLogoutVisibility(boolean showLogout) {
        if (closeView != null) {
            // INVISIBLE rather than GONE keeps the hidden control's space, so swapping between
            // them does not shift the layout.
            closeView.setVisibility(showLogout ? View.INVISIBLE : View.VISIBLE);
        }
        if (logoutView != null) {
            logoutView.setVisibility(showLogout ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void handleOpenRecommend(OKResponseResult result) {
        // Any missing or unsuccessful layer of the reply leaves the screen as initView set it up:
        // rule link hidden, recommend tip gone, and no location request.
        if (null == result) {
            return;
        }
        OpenRecommendResult data = (OpenRecommendResult) result.resultObj;
        if (null == data) {
            return;
        }
        if (!data.isSuccess()) {
            return;
        }
        if (data.getData() == null) {
            return;
        }
        OpenRecommendData tmp = data.getData();

        inviteTip = tmp.getContent();
        // Rule text and link visibility are updated together, so showRuleDialog never opens with
        // empty text.
        ViewUtils.setVisibleOrInvisible(inviteRuleView, !TextUtils.isEmpty(inviteTip));

        if (selectInviteCodeView != null) {
            selectInviteCodeView.setVisibility(tmp.isOpen() ? View.VISIBLE : View.GONE);
        }

        // Location is requested only when the recommend entry is open; CrashReporter.log records a
        // breadcrumb before the call.
        if (tmp.isOpen()) {
            CrashReporter.log("RegisterInviteCodeActivity--LocationManager startLocation()");
            // 开启推荐时开始定位
            LocationManager.getInstance().requestLocation(this);
        }

    }

    private void handleRegisterResult(OKResponseResult result) {
        // A null result or body gives the generic request error, while a server failure shows the
        // server's own message.
        if (result == null) {
            showToast(getString(R.string.request_err));
            return;
        }
        BaseResult data = (CommonDataResult) result.resultObj;
        if (data == null) {
            showToast(getString(R.string.request_err));
            return;
        }
        if (!data.isSuccess()) {
            showToast(data.getMsg());
            return;
        }
        //成功
        if (fromRegister) {
            showToast(getString(R.string.register_success_tip2));
        } else {
            showToast(getString(R.string.register_bind_parent_success_tip));
        }
        // LogoutTrigger is posted on every successful bind, before any navigation happens.
        EventBus.getDefault().post(new LogoutTrigger());
        // If more than one LoginActivity is on the stack (for example 2), the main screen is
        // launched; with 1 or 0, this screen just finishes.
        if (ActivityStack.getInstance().countActivities(LoginActivity.class) > 1) {
            CommonHelper.launchMainActivity();
        } else {
            finish();
        }

        // The registration jump URL is opened only when needJumpUrl was passed in and the session
        // holds a non-empty URL; this runs after the navigation above, with this activity as the
        // context.
        String url = UserSession.getInstance().getRegJump();
        if (needJumpUrl && !TextUtils.isEmpty(url)) {
            AppUrlNavigator.openUrl(this, url);
        }
    }
}
