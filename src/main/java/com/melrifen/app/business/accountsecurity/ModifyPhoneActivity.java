/*
 * Checks an SMS code for the user's current phone number before moving on to set a new one. The
 * number arrives in the "phone" extra, is kept in saved state across recreation and is shown
 * masked. The code button starts a countdown and sends a code request for that number, and the OK
 * button submits the typed code. A successful task-14 reply opens SetPhoneActivity with request
 * code 10, and a RESULT_OK from it is passed back to the caller before this screen closes.
 */
package com.melrifen.app.business.accountsecurity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.login.api.LoginApi;
import com.melrifen.app.business.login.api.SmsCodeCountDown;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.util.FontColorHelper;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.model.login.GetCodeDataResult;
import com.melrifen.app.model.personal_info.PersonalInfo;
import com.melrifen.app.model.userhome.KefuInfo;
import com.melrifen.app.kefu.KefuInfoStore;
import com.melrifen.app.user.PersonalInfoHolder;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.ui.ClearEditText;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.PhoneMaskUtil;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

/**
 * Desc:账户安全-修改手机号
 */
public class ModifyPhoneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key for the current number in both the intent extras and the saved state.
     */
    private static final String KEY_PHONE = "phone";

    /**
     * The unmasked current number; required, since onCreate finishes the screen when it is empty.
     */
    private String phone;
    private TextView phoneText;
    private ClearEditText codeInput;
    private TextView getCodeButton;
    private TextView okButton;
    private TextView oldPhoneUnusedText;

    private LoginApi loginApi;
    /**
     * Created once in initView with a length of 60 and its own key string, and released in
     * onDestroy. requestSmsCode needs it set, which holds because only a click after initView
     * reaches that method.
     */
    private SmsCodeCountDown countdownTimer;

    /**
     * Checks the number in order: first for empty, then with CommonHelper.isNumericLength. The
     * countdown starts before the request is sent, so it keeps running even when the request
     * fails.
     */
    private void requestSmsCode() {
        if (TextUtils.isEmpty(phone)) {
            toast(getString(R.string.modify_phone_phone_is_empty));
            return;
        }
        if (!CommonHelper.isNumericLength(phone)) {
            toast(getString(R.string.phone_wrong_hint2));
            return;
        }
        countdownTimer.startCountDown(true);
        if (loginApi == null) {
            loginApi = new LoginApi(this, instanceTag);
        }
        loginApi.requestCodeLogged("", phone, "relate", httpCallback);
    }

    /**
     * Runs the same number checks as requestSmsCode, with a different wrong-number message, then
     * needs a non-empty trimmed code. The loading dialog shown here is closed by onFinish for any
     * outcome.
     */
    private void verifyCode() {
        if (TextUtils.isEmpty(phone)) {
            toast(getString(R.string.modify_phone_phone_is_empty));
            return;
        }
        if (!CommonHelper.isNumericLength(phone)) {
            toast(getString(R.string.phone_wrong_hint));
            return;
        }
        String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            toast(getString(R.string.code_hint));
            return;
        }
        if (loginApi == null) {
            loginApi = new LoginApi(this, instanceTag);
        }
        LoadingDialog.getInstance().showDefaultLoading(this);
        loginApi.verifyMobileCode(phone, code, httpCallback);
    }

    /**
     * Handles the task-1712 reply. A null result or body and a false isGetCode all show the
     * generic code-failure text, and a server failure shows the server's own message. Only full
     * success shows the success hint.
     */
    private void handleVerifyCodeResult(OKResponseResult result) {
        if (result == null) {
            toast(getString(R.string.code_fail_hint));
            return;
        }
        GetCodeDataResult resultObj = (GetCodeDataResult) result.resultObj;
        if (resultObj == null) {
            toast(getString(R.string.code_fail_hint));
            return;
        }
        if (!resultObj.isSuccess()) {
            toast(resultObj.getMsg());
            return;
        }
        if (!resultObj.isGetCode()) {
            toast(getString(R.string.code_fail_hint));
            return;
        }
        toast(getString(R.string.code_success_hint));
    }

    private void initView() {
        if (getTopBar() != null) {
            getTopBar().applyDefaultStyle();
        }
        findViewById(R.id.iv_back).setOnClickListener(this);
        phoneText = findViewById(R.id.tv_phone);
        codeInput = findViewById(R.id.et_code);
        getCodeButton = findViewById(R.id.tv_code);
        okButton = findViewById(R.id.tv_ok);
        oldPhoneUnusedText = findViewById(R.id.tv_old_phone_unused);
        // The hint under the number is shown only when cached info exists. Its wording, with one
        // phrase coloured brand pink and rendered through Html.fromHtml, depends on whether a
        // wallet password is set, matching the two branches of the click handler.
        PersonalInfo info = PersonalInfoHolder.getInstance().getPersonalInfo();
        if (info != null) {
            oldPhoneUnusedText.setVisibility(View.VISIBLE);
            if (info.isSetWalletPassword()) {
                oldPhoneUnusedText.setText(Html.fromHtml(getString(R.string.modify_phone_old_phone_unused_has_wallet_pwd,
                        FontColorHelper.colorText(this, getString(R.string.phone_pwd_verify), R.color.brand_pink))));
            } else {
                oldPhoneUnusedText.setText(Html.fromHtml(getString(R.string.set_phone_tip_str2,
                        FontColorHelper.colorText(this, getString(R.string.phone_contact_service), R.color.brand_pink))));
            }
        } else {
            oldPhoneUnusedText.setVisibility(View.GONE);
        }

        getCodeButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        oldPhoneUnusedText.setOnClickListener(this);


        phoneText.setText(getString(R.string.modify_phone_phone_str, PhoneMaskUtil.maskPhone(phone)));
        // Built only once even if initView runs again. initView starts it with false, while
        // requestSmsCode starts it with true.
        if (countdownTimer == null) {
            countdownTimer = new SmsCodeCountDown(getCodeButton, 60,
                    getString(R.string.register_get_code), getString(R.string.register_time), "key_modify_phone_code");
        }
        countdownTimer.startCountDown(false);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both paths here open SetPhoneActivity with request code 10. Its RESULT_OK is forwarded,
        // and because AccountSecurityActivity opened this screen with the same code, that screen
        // then reloads the info.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_code) {
            requestSmsCode();
        } else if (id == R.id.tv_ok) {
            verifyCode();
        } else if (id == R.id.tv_old_phone_unused) {
            PersonalInfo info = PersonalInfoHolder.getInstance().getPersonalInfo();
            if (info != null) {
                if (info.isSetWalletPassword()) {
                    startActivityForResult(SetPhoneActivity.createIntent(this, true), 10);
                } else {
                    if (!UserSession.getInstance().isLoggedIn()) {
                        LoginActivity.startAccountLogin(this);
                        return;
                    }
                    KefuInfo kefuInfo = KefuInfoStore.getInstance().getKefuInfo();
                    if (kefuInfo != null && !TextUtils.isEmpty(kefuInfo.getKefuUrl())) {
                        AppUrlNavigator.openUrl(this, kefuInfo.getKefuUrl());
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone);
        // onSaveInstanceState stores the number under the same key, so a recreated screen gets it
        // back here. A missing number shows a message and finishes before any view is set up.
        phone = AndroidUtil.getStringExtra(savedInstanceState, getIntent(), KEY_PHONE);
        if (TextUtils.isEmpty(phone)) {
            toast(getString(R.string.modify_phone_phone_is_empty));
            finish();
            return;
        }

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginApi != null) {
            loginApi.cancelAll();
        }
        if (countdownTimer != null) {
            countdownTimer.release();
        }
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        int id = task.getId();
        // Failures of tasks 1712 and 14 get their own messages; any other id gets only the base
        // handling.
        if (id == 1712) {
            toast(getString(R.string.code_fail_hint));
        } else if (id == 14) {
            toast(getString(R.string.request_err));
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void onNetUnavailable(boolean isCache, OKHttpTask task) {
        super.onNetUnavailable(isCache, task);
        // The no-network message is shown for any task, not just the two handled in onSuccess.
        toast(getString(R.string.no_net_tip));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!TextUtils.isEmpty(phone)) {
            outState.putString(KEY_PHONE, phone);
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        int id = task.getId();
        if (id == 1712) {
            handleVerifyCodeResult(result);
        } else if (id == 14) {
            if (result == null) {
                toast(getString(R.string.modify_phone_verify_code_fail_hint));
                return;
            }
            CommonDataResult resultObj = (CommonDataResult) result.resultObj;
            if (resultObj == null) {
                toast(getString(R.string.modify_phone_verify_code_fail_hint));
                return;
            }
            if (!resultObj.isSuccess()) {
                toast(resultObj.getMsg());
                return;
            }
            if (!resultObj.isActionSuccess()) {
                toast(getString(R.string.modify_phone_verify_code_fail_hint));
                return;
            }
            startActivityForResult(SetPhoneActivity.createIntent(this, false), 10);
        }
    }

    /**
     * Puts the current number under KEY_PHONE; onCreate finishes at once if it is missing or
     * empty.
     */
    public static Intent newIntent(Context context, String phone) {
        Intent intent = new Intent(context, ModifyPhoneActivity.class);
        intent.putExtra(KEY_PHONE, phone);
        return intent;
    }

}
