/*
 * Verifies a phone number with a four-digit SMS code, then logs in an existing account or
 * registers a new one. onCreate restores the phone and flags and asks the view model to check the
 * account. onCheckAccountResult records whether the account exists and, when needed, requests a
 * code of type "login" or "reg". Entering a full code calls loginByCode or registerAccount
 * according to that answer. Each result comes back through a LiveData observer that shows toasts
 * and leaves the login flow. The resend countdown is keyed by phone, and the last phone that
 * received a code is saved; together they decide whether opening the screen sends a new SMS.
 */
package com.melrifen.app.business.login.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.util.ObjectsCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.login.api.SmsCodeCountDown;
import com.melrifen.app.business.login.viewmodel.LoginRegisterUiModel;
import com.melrifen.app.common.util.AnalyticsEvents;
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.view.VerifyCodeLayout;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.model.login.GetCodeDataResult;
import com.melrifen.app.model.login.UserInfo;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.prefs.LoginPrefs;
import com.melrifen.app.event.SingleEvent;
import com.melrifen.app.event2.LogoutTrigger;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.userhome.UserHomeRepository;
import com.melrifen.app.state.ResourceState;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.ActivityStack;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.base.util.LoadingDialog;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class LoginRegisterCodeActivity extends BaseActivity implements View.OnClickListener, VerifyCodeLayout.CodeCompleteListener {
    private TextView phoneView;
    private TextView getCodeView;
    private VerifyCodeLayout verifyCodeLayout;
    private SmsCodeCountDown countDownHelper;

    private String fromSource;
    private boolean needJumpUrl = false;
    private String returnUrl;

    private String countryCode;
    private String phone;
    // 该手机号账号是否已存在
    private Boolean userExists;
    private LoginRegisterUiModel uiModel;

    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same keys are written by newIntent and onSaveInstanceState, so a recreated activity
        // reads back the phone and flags it started with.
        fromSource = AndroidUtil.getStringExtra(savedInstanceState, getIntent(), ".from_source");
        needJumpUrl = AndroidUtil.getBooleanExtra(savedInstanceState, getIntent(), ".is_need_jump_url", false);
        returnUrl = AndroidUtil.getStringExtra(savedInstanceState, getIntent(), ".return_url");
        countryCode = AndroidUtil.getStringExtra(savedInstanceState, getIntent(), ".country_code");
        phone = AndroidUtil.getStringExtra(savedInstanceState, getIntent(), ".phone");
        uiModel = ViewModelProviders.of(this).get(LoginRegisterUiModel.class);
        // The check starts before the layout and observers exist. Its result arrives later through
        // getCheckAccountLiveData, which observeViewModel subscribes to only after initView has
        // built the countDownHelper that the result handler reads.
        requestVerifyCode();
        setContentView(R.layout.activity_login_register_verify_code);
        initView();
        observeViewModel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownHelper != null) {
            countDownHelper.release();
        }
        LoadingDialog.getInstance().dismissLoading();
        AndroidUtil.dismissDialog(loadingDialog);
        loadingDialog = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(".from_source", fromSource);
        outState.putBoolean(".is_need_jump_url", needJumpUrl);
        outState.putString(".return_url", returnUrl);
        outState.putString(".country_code", countryCode);
        outState.putString(".phone", phone);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventTracker.trackRegLoginNewBack();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_close) {
            EventTracker.trackRegLoginNewBack();
            finish();
        } else if (id == R.id.tv_get_code) {
            EventTracker.trackRegLoginNewAgain();
            // A resend goes through requestSmsCode, which repeats the account check first while
            // the account state is unknown.
            requestSmsCode();
        }
    }

    @Override
    public void onCodeComplete(CharSequence code) {
        // Anything but exactly four digits after stripSpaces is ignored, so partial input does
        // nothing. For example, "12 34" becomes "1234" and proceeds, while "123" or "12a4" returns
        // early.
        String codeText = AppTextCreator.stripSpaces(code);
        if (codeText == null || codeText.length() != 4 || !TextUtils.isDigitsOnly(codeText)) {
            return;
        }
        AndroidUtil.hideKeyboard(this);
        // The identity comparison works because userExists only ever holds Boolean.TRUE or
        // Boolean.FALSE. While no account check has succeeded it is null, and the code takes the
        // register branch.
        if (userExists == Boolean.TRUE) {
            uiModel.loginByCode(phone, codeText);
        } else {
            if (TextUtils.isEmpty(fromSource)) {
                // A missing source defaults to "4", and the field keeps that value for later
                // attempts and for saved state.
                fromSource = "4";
            }
            String promptCode = "";
            uiModel.registerAccount(countryCode, phone, codeText, promptCode, "", "1", "", fromSource);
        }
    }

    /**
     * 清空已输入的验证码并重新聚焦输入框
     */
    private void clearCodeInput() {
        if (verifyCodeLayout != null) {
            // Clears the boxes and refocuses the first one after 1.5 s, half a second later than
            // the initial focus in initView.
            verifyCodeLayout.clearCode();
            focusEditText(verifyCodeLayout.getFirstEditText(), 1500);
        }
    }

    /**
     * 获取验证码，账号状态未知时先检查账号
     */
    private void requestSmsCode() {
        // userExists stays null until an account check succeeds, so after a failed check every
        // resend repeats the check instead of sending a code. The answer then comes back through
        // onCheckAccountResult.
        if (userExists == null) {
            requestVerifyCode();
        } else {
            // The code type follows the account state: "login" for an existing account, "reg"
            // otherwise.
            uiModel.requestCode(countryCode, phone, userExists ? "login" : "reg");
        }
    }

    private void observeViewModel() {
        uiModel.getCheckAccountLiveData().observe(this, this::onCheckAccountResult);
        uiModel.getCodeLiveData().observe(this, this::onGetCodeResult);
        uiModel.getCodeLoginLiveData().observe(this, this::onLoginResult);
        uiModel.getRegisterLiveData().observe(this, this::onRegisterResult);
        uiModel.getLoadingLiveData().observe(this, this::showLoading);
        uiModel.getProgressLiveData().observe(this, new Observer<SingleEvent<Boolean>>() {
            @Override
            public void onChanged(SingleEvent<Boolean> event) {
                if (event == null) {
                    return;
                }
                // Any non-null content, true or false, clears the entered code. Content that
                // getContentIfNotHandled has already handed out comes back as null and is skipped,
                // so a redelivered event does not clear the input again.
                Boolean aBoolean = event.getContentIfNotHandled();
                if (aBoolean != null) {
                    clearCodeInput();
                }
            }
        });
    }

    /**
     * 检查手机号账号状态，结果返回后再请求验证码
     */
    private void requestVerifyCode() {
        uiModel.checkAccount(phone, "2");
    }

    private void onGetCodeResult(ResourceState<String> resource) {
        if (resource == null) {
            showToast(getString(R.string.code_fail_hint));
            return;
        }

        // On failure the server message is shown when there is one, otherwise the generic text.
        // The login, register and account-check handlers follow the same pattern.
        if (!resource.status.isSuccess()) {
            if (TextUtils.isEmpty(resource.message)) {
                showToast(getString(R.string.code_fail_hint));
            } else {
                toast(resource.message);
            }
            return;
        }
        // Even a successful response must pass GetCodeDataResult.isGetCode before the countdown
        // starts and the phone is saved.
        if (!GetCodeDataResult.isGetCode(resource.data)) {
            showToast(getString(R.string.code_fail_hint));
            return;
        }

        showToast(getString(R.string.code_success_hint));
        if (countDownHelper != null) {
            // Started with true here, unlike the false passed when the screen opens.
            countDownHelper.startCountDown(true);
        }
        // 每次获取验证码成功之后记录手机号码
        LoginPrefs.setPhoneForVerifyCode(AppGlobal.getApplication(), countryCode, phone);
    }

    private void onLoginResult(ResourceState<UserInfo> resource) {
        if (resource == null) {
            showToast(getString(R.string.login_fail_hint));
            return;
        }
        if (!resource.status.isSuccess()) {
            if (TextUtils.isEmpty(resource.message)) {
                showToast(getString(R.string.login_fail_hint));
            } else {
                toast(resource.message);
            }
            return;
        }

        UserInfo userInfo = resource.data;
        if (userInfo == null) {
            showToast(getString(R.string.login_fail_hint));
            return;
        }

        showToast(getString(R.string.login_success_hint));
        // With more than one login screen on the stack the app goes to the main screen. Otherwise
        // every login screen and this one are finished.
        if (ActivityStack.getInstance().countActivities(LoginActivity.class) > 1) {
            CommonHelper.launchMainActivity();
        } else {
            ActivityStack.getInstance().finishAllOf(LoginActivity.class);
            finish();
        }

        // Session setup and the return URL are handled by handleLoginSuccess, after navigation has
        // been started.
        LoginRegisterUiModel.handleLoginSuccess(this, userInfo, returnUrl, "loginBySmsCode");
    }

    private void onRegisterResult(ResourceState<UserInfo> resource) {
        if (resource == null) {
            showToast(getString(R.string.register_fail_hint));
            return;
        }
        if (!resource.status.isSuccess()) {
            if (TextUtils.isEmpty(resource.message)) {
                showToast(getString(R.string.register_fail_hint));
            } else {
                toast(resource.message);
            }
            return;
        }
        UserInfo userInfo = resource.data;
        // Registration counts as failed unless a non-empty user id comes back.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId())) {
            toastById(R.string.register_fail_hint);
            return;
        }

        AnalyticsEvents.trackImmediateRegisterSuccess();
        // The new user is logged in, personal info is loaded and a LogoutTrigger is posted to
        // EventBus subscribers, all before any navigation.
        UserSession.getInstance().login(userInfo, "registerBySmsCode");
        UserHomeRepository.getInstance().loadPersonalInfo();
        EventBus.getDefault().post(new LogoutTrigger());
        // Accounts flagged by isWriteDomain go on to the invite-code screen with needJumpUrl
        // passed along. Other accounts open the registration jump URL only when needJumpUrl is set
        // and the session has one.
        if (userInfo.isWriteDomain()) {
            startActivity(RegisterInviteCodeActivity.createIntent(this, false, true, true,
                    needJumpUrl));
        } else {
            String regJump = UserSession.getInstance().getRegJump();
            if (needJumpUrl && !TextUtils.isEmpty(regJump)) {
                AppUrlNavigator.openUrl(this, regJump);
            }
        }
        // Every login screen and every instance of this screen, this one included, are finished
        // after the next screen has been started.
        ActivityStack.getInstance().finishAllOf(LoginActivity.class);
        ActivityStack.getInstance().finishAllOf(LoginRegisterCodeActivity.class);
    }

    private void onCheckAccountResult(ResourceState<String> resource) {
        if (resource == null) {
            showToast(getString(R.string.request_err));
            return;
        }
        if (!resource.status.isSuccess()) {
            if (TextUtils.isEmpty(resource.message)) {
                showToast(getString(R.string.request_err));
            } else {
                toast(resource.message);
            }
            return;
        }
        // Any data that isActionSuccess rejects counts as a new account.
        userExists = CommonDataResult.isActionSuccess(resource.data) ? Boolean.TRUE : Boolean.FALSE;
        // A code is sent when no countdown is running, or when the saved phone differs from this
        // one. Example: reopening for the same number 20 s after a code was sent finds a running
        // countdown and matching phones, so no SMS goes out. A different number gets a code even
        // while a countdown runs.
        if ((countDownHelper != null && !countDownHelper.isCounting())
                || !ObjectsCompat.equals(
                LoginPrefs.formatAreaPhone(countryCode, phone),
                LoginPrefs.getPhoneForVerifyCode(AppGlobal.getApplication()))) {
            requestSmsCode();
        }
    }

    private void initView() {
        if (getTopBar() != null) {
            getTopBar().hide();
        }
        findViewById(R.id.iv_close).setOnClickListener(this);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        getCodeView = (TextView) findViewById(R.id.tv_get_code);
        verifyCodeLayout = (VerifyCodeLayout) findViewById(R.id.v_verify_code);

        getCodeView.setOnClickListener(this);
        verifyCodeLayout.setListener(this);

        if (countDownHelper == null) {
            String getCodeText = getString(R.string.register_get_code);
            // Sixty-second countdown whose key embeds the phone, so each number keeps its own
            // timer. setAgainText gets the same get-code string as the initial label.
            countDownHelper = new SmsCodeCountDown(getCodeView, 60, getCodeText, getString(R.string.login_register_time), String.format(Locale.getDefault(), "key_register_login_code_%s", phone));
            countDownHelper.setPersistEnabled(true);
            countDownHelper.setAgainText(getCodeText);
        }
        // Called with false when the screen opens. onCheckAccountResult later reads isCounting()
        // to decide whether to send a code.
        countDownHelper.startCountDown(false);

        phoneView.setText(AppTextCreator.formatSpacedNumber(phone));

        if (verifyCodeLayout != null) {
            focusEditText(verifyCodeLayout.getFirstEditText(), 1000);
        }
    }

    private void focusEditText(final EditText editText, long delayMillis) {
        if (editText == null) {
            return;
        }
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (editText != null) {
                    editText.setFocusableInTouchMode(true);
                    editText.setFocusable(true);
                    editText.requestFocus();
                    AndroidUtil.showSoftInput(AppGlobal.getApplication(), editText);
                }
            }
        }, delayMillis);
    }

    private void showLoading(Boolean loading) {
        // Null and false both hide the dialog. True shows one lazily built dialog, which is reused
        // across calls and skipped if it is already showing.
        if (loading == null || loading == Boolean.FALSE) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                AndroidUtil.dismissDialog(loadingDialog);
            }
            return;
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.MyDialog);
            View dialogView = View.inflate(this, R.layout.dialog_login_register_ing, null);
            loadingDialog.setContentView(dialogView);
        }
        AndroidUtil.showDialog(loadingDialog);
    }

    public void showToast(String message) {
        ToastUtil.showSimpleToast(message, false);
    }

    public static Intent newIntent(Context context, String phone, String countryCode, boolean needJumpUrl,
                                   String returnUrl, String fromSource) {
        // These keys must match the ones read in onCreate.
        Intent intent = new Intent(context, LoginRegisterCodeActivity.class);
        intent.putExtra(".is_need_jump_url", needJumpUrl);
        intent.putExtra(".return_url", returnUrl);
        intent.putExtra(".country_code", countryCode);
        intent.putExtra(".phone", phone);
        intent.putExtra(".from_source", fromSource);
        return intent;
    }
}
