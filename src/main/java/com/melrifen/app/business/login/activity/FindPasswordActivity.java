/*
 * First step of password recovery: the user enters a phone number, requests an SMS code, and has
 * the phone and code verified before moving on. requestSmsCode calls checkAccountExist.
 * handleSendCodeResult, which is reached for task id 1716, continues with sendFindPasswordCode;
 * that method starts the countdown and asks for the code. The next button sends the phone and code
 * to verifyMobileCodeV2, and handleVerifyResult, reached for id 1718, opens FindPassword2Activity.
 * All requests share httpCallback, and onSuccess routes results by task id to their handlers.
 * While countDownTimer reports that it is counting, updateGetCodeButton leaves the code button
 * alone.
 */
package com.melrifen.app.business.login.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.login.api.LoginApi;
import com.melrifen.app.business.login.api.SmsCodeCountDown;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.util.StatusBarUtil;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.model.login.GetCodeDataResult;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.base.ui.ClearEditText;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

/**
 * 找回密码first step
 */

public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {
    private ClearEditText phoneEdit;
    private ClearEditText codeEdit;
    private TextView getCodeButton;
    private TextView nextButton;
    private ImageView backButton;

    private LoginApi loginApi;
    /**
     * Created once in initView and released in onDestroy. startCountDown is called with true when
     * a code is requested, and with false at setup and on reset.
     */
    private SmsCodeCountDown countDownTimer;

    /**
     * Returns early while the countdown runs, so typing cannot change the button's state in the
     * middle of a count. Otherwise the button is enabled once the trimmed phone has at least 6
     * characters: "12345" keeps it disabled, "123456" enables it.
     */
    private void updateGetCodeButton() {
        if (countDownTimer != null && countDownTimer.isCounting()) {
            return;
        }
        String num = phoneEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(num) && num.length() >= 6) {
            getCodeButton.setEnabled(true);
        } else {
            getCodeButton.setEnabled(false);
        }
    }

    /**
     * Checks the phone field again because the user can edit it while the account check is in
     * flight. The countdown starts before the request is sent; if handleGetCodeResult then sees a
     * failure, resetCountDown undoes it.
     */
    private void sendFindPasswordCode() {
        String num = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(num)) {
            showToast(getString(R.string.find_password_phone_wrong_hint));
            return;
        }
        if (!CommonHelper.isNumericLength(num)) {
            showToast(getString(R.string.find_password_phone_wrong_hint));
            return;
        }
        countDownTimer.startCountDown(true);
        if (loginApi == null) {
            loginApi = new LoginApi(this, instanceTag);
        }
        LoadingDialog.getInstance().showDefaultLoading(this);
        loginApi.requestCodeLogged("", num, "find", httpCallback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        StatusBarUtil.setActivityDarkStatusBar(this);
        if (loginApi == null) {
            loginApi = new LoginApi(this, instanceTag);
        }
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginApi != null) {
            loginApi.cancelAll();
        }
        // onDestroy calls release in addition to cancelling requests, so the timer's work ends
        // together with the activity.
        if (countDownTimer != null) {
            countDownTimer.release();
        }
    }

    private void initView() {
        if (getTopBar() != null) {
            getTopBar().hide();
        }
        phoneEdit = (ClearEditText) findViewById(R.id.et_phone);
        codeEdit = (ClearEditText) findViewById(R.id.et_code);
        getCodeButton = (TextView) findViewById(R.id.tv_code);
        nextButton = (TextView) findViewById(R.id.tv_next);
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // The guard lets an existing timer be reused; the new timer is bound to getCodeButton
        // along with the two label strings.
        if (countDownTimer == null) {
            countDownTimer = new SmsCodeCountDown(getCodeButton, 60, getString(R.string.register_get_code), getString(R.string.register_time), "key_find_pw_code");
        }
        // Called with false at setup, just before the button is forced off. The
        // updateGetCodeButton call at the end of initView then sets the enabled state from the
        // current phone text, unless the timer reports that it is counting.
        countDownTimer.startCountDown(false);
        getCodeButton.setEnabled(false);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateGetCodeButton();
            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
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
        updateGetCodeButton();
    }

    public void showToast(String msg) {
        ToastUtil.showSimpleToast(msg, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_code:
                requestSmsCode();
                break;
            case R.id.tv_next:
                verifyPhoneCode();
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult error) {
        super.onFailure(task, error);
        // The failure and no-network toasts appear only for task id 1712; in those cases the other
        // requests rely on BaseActivity's handling alone.
        if (task.getId() == 1712) {
            showToast(getString(R.string.code_fail_hint));
        }
    }

    @Override
    public void onNetUnavailable(boolean isExistCache, OKHttpTask task) {
        super.onNetUnavailable(isExistCache, task);
        if (task.getId() == 1712) {
            showToast(getString(R.string.no_net_tip));
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
        // Closes the dialog opened by requestSmsCode, sendFindPasswordCode or verifyPhoneCode,
        // whichever task finished.
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        // Ids with no case here are ignored after BaseActivity has handled them.
        switch (task.getId()) {
            case 1712:
                handleGetCodeResult(result);
                break;
            case 1716:
                handleSendCodeResult(result);
                break;
            case 1718:
                handleVerifyResult(result);
                break;
        }
    }

    /**
     * Every failure path shows a toast and calls resetCountDown to undo the countdown that
     * sendFindPasswordCode started. When the server sends a non-empty message, it is shown instead
     * of the generic hint. The success toast appears only when the result is successful and also
     * reports that a code was sent.
     */
    private void handleGetCodeResult(OKResponseResult result) {
        if (result == null) {
            showToast(getString(R.string.find_password_code_fail_hint));
            resetCountDown();
            return;
        }
        GetCodeDataResult data = (GetCodeDataResult) result.resultObj;
        if (data == null) {
            showToast(getString(R.string.find_password_code_fail_hint));
            resetCountDown();
            return;
        }
        if (!data.isSuccess()) {
            showToast(TextUtils.isEmpty(data.getMsg()) ? getString(R.string.find_password_code_fail_hint) : data.getMsg());
            resetCountDown();
            return;
        }
        if (!data.isGetCode()) {
            showToast(getString(R.string.find_password_code_fail_hint));
            resetCountDown();
            return;
        }
        showToast(getString(R.string.code_success_hint));
    }

    /**
     * Stops the running count, then calls startCountDown(false), the same call that initView makes
     * at setup.
     */
    private void resetCountDown() {
        countDownTimer.stopCountDown();
        countDownTimer.startCountDown(false);
    }

    /**
     * This only checks the account. The code itself is requested later, from handleSendCodeResult
     * through sendFindPasswordCode, and the countdown does not start before then.
     */
    private void requestSmsCode() {
        String trim = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(trim)) {
            showToast(getString(R.string.find_password_phone_wrong_hint));
            return;
        }
        if (!CommonHelper.isNumericLength(trim)) {
            showToast(getString(R.string.find_password_phone_wrong_hint));
            return;
        }
        if (loginApi == null) {
            loginApi = new LoginApi(this, instanceTag);
        }
        LoadingDialog.getInstance().showDefaultLoading(this);
        loginApi.checkAccountExist(trim, "2", httpCallback);
    }

    /**
     * Both isSuccess and isActionSuccess must be true. Otherwise the toast shows the server
     * message, or phone_wrong when that message is empty, and no code is requested.
     */
    private void handleSendCodeResult(OKResponseResult result) {
        if (result == null) {
            showToast(getString(R.string.request_err));
            return;
        }
        CommonDataResult data = (CommonDataResult) result.resultObj;
        if (data == null) {
            showToast(getString(R.string.request_err));
            return;
        }
        if (!data.isSuccess() || !data.isActionSuccess()) {
            showToast(TextUtils.isEmpty(data.getMsg()) ? getString(R.string.phone_wrong) : data.getMsg());
            return;
        }
        sendFindPasswordCode();
    }

    /**
     * Applies the same trimmed, non-empty and isNumericLength checks that submitNewPassword
     * applies on the next screen, so a phone accepted here is also accepted there.
     */
    private void verifyPhoneCode() {
        String num = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(num)) {
            showToast(getString(R.string.find_password_phone_wrong_hint));
            return;
        }
        if (!CommonHelper.isNumericLength(num)) {
            showToast(getString(R.string.login_phone_wrong_hint));
            return;
        }
        String codeS = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(codeS)) {
            showToast(getString(R.string.code_hint2));
            return;
        }
        if (loginApi == null) {
            loginApi = new LoginApi(this, instanceTag);
        }
        LoadingDialog.getInstance().showDefaultLoading(this);
        loginApi.verifyMobileCodeV2(num, codeS, httpCallback);
    }

    /**
     * Needs both flags, as handleSendCodeResult does. On failure it falls back to code_wrong when
     * the server message is empty, and the user stays on this screen.
     */
    private void handleVerifyResult(OKResponseResult result) {
        if (result == null) {
            showToast(getString(R.string.request_err));
            return;
        }
        CommonDataResult data = (CommonDataResult) result.resultObj;
        if (data == null) {
            showToast(getString(R.string.request_err));
            return;
        }
        if (!data.isSuccess() || !data.isActionSuccess()) {
            showToast(TextUtils.isEmpty(data.getMsg()) ? getString(R.string.code_wrong) : data.getMsg());
            return;
        }
        goToNextStep();
    }

    /**
     * Reads the fields again instead of reusing the values sent for verification, so any edits
     * made while the request was running are what gets passed on. This activity does not finish,
     * so pressing back on the next screen returns here.
     */
    private void goToNextStep() {
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.phone_hint2));
            return;
        }
        if (!CommonHelper.isNumericLength(phone)) {
            showToast(getString(R.string.code_hint2));
            return;
        }
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showToast(getString(R.string.code_hint));
            return;
        }
        startActivity(FindPassword2Activity.createIntent(this, phone, code));
    }
}
