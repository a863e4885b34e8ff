/*
 * Runs phone-number registration by SMS code. onCreate restores the chosen country code, the jump
 * flag and the source, then initView wires the inputs and countdown, and initData fetches the
 * country-code list without opening a dialog. Getting a code takes two requests: requestSmsCode
 * checks the number, handleAccountCheck then calls requestRegisterCode, and handleSmsCodeResult
 * starts the countdown. submitRegister validates the inputs and sends the register request, and
 * handleLoginResult signs the user in and routes on. All responses come back through onSuccess,
 * onFailure, onNetUnavailable and onFinish, which choose a handler by the numeric task id.
 */
package com.melrifen.app.business.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.login.api.LoginApi;
import com.melrifen.app.business.login.api.SmsCodeCountDown;
import com.melrifen.app.business.login.view.AccountAgreementHelper;
import com.melrifen.app.event2.LogoutTrigger;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.common.util.AnalyticsEvents;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.model.login.CountryCodeDataResult;
import com.melrifen.app.model.login.CountryCodeItem;
import com.melrifen.app.model.login.GetCodeDataResult;
import com.melrifen.app.model.login.LoginDataResult;
import com.melrifen.app.model.login.UserInfo;
import com.melrifen.app.countrycode.CountryCodeDialog;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.userhome.UserHomeRepository;
import com.melrifen.base.ui.ClearEditText;
import com.melrifen.base.util.ActivityStack;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.base.util.ViewUtil;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private TextView tipView;
    private TextView countryCodeView;
    private ClearEditText phoneInput;
    private ClearEditText codeInput;
    private TextView getCodeButton;
    private TextView registerButton;

    /**
     * Created lazily by whichever method needs it first, so every caller null-checks it. onDestroy
     * calls cancelAll on it.
     */
    private LoginApi loginApi;
    /**
     * Owns the get-code button's label and enabled state while a 60-second countdown runs. It is
     * created once in initView and released in onDestroy.
     */
    private SmsCodeCountDown codeCountdown;

    // 国家区号
    private ArrayList<CountryCodeItem> countryCodeList;
    /**
     * Built on first use and then reused, so its selection listener is attached only once.
     */
    private CountryCodeDialog countryCodeDialog;

    private AccountAgreementHelper agreementChecker;

    /**
     * Stays null until it is restored from the saved state or intent, or until
     * handleCountryCodeResult falls back to the first list entry. The user's choice in the dialog
     * replaces it.
     */
    CountryCodeItem selectedCountryCode = null;

    /**
     * Blocks a second register request while one is in flight. It is set in submitRegister and
     * cleared in onFinish for task 1711.
     */
    private boolean submitting = false;

    /**
     * Decides whether a successful registration with no invite-code step opens the session's
     * registration jump URL.
     */
    private boolean needJumpUrl = false;

    //注册来源
    private String formSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Uses the same keys that onSaveInstanceState writes, so these values survive recreation.
        // The helper is given both the saved bundle and the launch intent.
        selectedCountryCode = (CountryCodeItem) AndroidUtil.getSerializableExtra(savedInstanceState, getIntent(), ".country_code_item");
        needJumpUrl = AndroidUtil.getBooleanExtra(savedInstanceState, getIntent(), ".is_need_jump_url", false);
        formSource = AndroidUtil.getStringExtra(savedInstanceState, getIntent(), ".form_source");
        LogUtil.error("test", "RegisterActivity onCreate fromSource -----------> " + formSource);
        // initView must run before initData, because the country-code response updates the label
        // and the get-code button, and those views must already exist.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown order doesn't matter here. Each step releases something that could otherwise
        // outlive the screen: the agreement binding, pending requests, the countdown, the dialog
        // and a loading spinner left by an unfinished request.
        if (agreementChecker != null) {
            agreementChecker.unbind();
            agreementChecker = null;
        }

        if (loginApi != null) {
            loginApi.cancelAll();
        }

        if (codeCountdown != null) {
            codeCountdown.release();
        }

        AndroidUtil.dismissDialog(countryCodeDialog);
        countryCodeDialog = null;
        LoadingDialog.getInstance().dismissLoading();
    }


    private void initData() {
        if (loginApi == null) {
            loginApi = new LoginApi(this, instanceTag);
        }
        // Passing false means the list is only cached when it arrives. The flag comes back as the
        // task's local object and becomes handleCountryCodeResult's isShowDialog.
        loginApi.getCountryCode(false, httpCallback);
    }

    private void initView() {
        if (getTopBar() != null) {
            getTopBar().hide();
        }
        findViewById(R.id.iv_close).setOnClickListener(this);
        tipView = (TextView) findViewById(R.id.tv_register_tip);
        ViewUtil.setVisible(tipView, false);
        findViewById(R.id.v_login).setOnClickListener(this);
        countryCodeView = (TextView) findViewById(R.id.tv_country_code);
        phoneInput = (ClearEditText) findViewById(R.id.et_phone);
        codeInput = (ClearEditText) findViewById(R.id.et_code);
        getCodeButton = (TextView) findViewById(R.id.tv_code);
        registerButton = (TextView) findViewById(R.id.v_register);
        setSubmitting(false);
        if (agreementChecker == null) {
            agreementChecker = new AccountAgreementHelper();
        }
        agreementChecker.bind(findViewById(R.id.v_agreement), true, null);
        countryCodeView.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        if (codeCountdown == null) {
            codeCountdown = new SmsCodeCountDown(
                    getCodeButton,
                    60,
                    getString(R.string.register_get_code),
                    getString(R.string.register_time),
                    "key_register_code");
        }
        // Called with false during setup, while a successful code response calls it with true.
        codeCountdown.startCountDown(false);
        AndroidUtil.addInputFilters(phoneInput, new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source,
                                       int start, int end, Spanned dest,
                                       int dstart, int dend) {
                // Strips spaces from every inserted chunk, so pasting " 138 0013 8000 " inserts
                // "13800138000". A null source inserts nothing.
                return source != null ? source.toString().trim().replaceAll(" ", "") : "";
            }
        }});

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-checks the number after every edit so the get-code button tracks validity as
                // the user types.
                updateGetCodeButton();
            }
        });

        // Sets the initial button state even when there is no country. showCountryCode returns
        // early for null and skips its own update call.
        updateGetCodeButton();
        showCountryCode(selectedCountryCode);
    }

    // 倒计时未进行时，根据手机号是否合法启用获取验证码按钮
    private void updateGetCodeButton() {
        // While a countdown runs the button belongs to codeCountdown and is left alone. Before any
        // country is chosen, numbers are validated against "86".
        if (codeCountdown == null || !codeCountdown.isCounting()) {
            String code = selectedCountryCode != null ? selectedCountryCode.getCode() : "86";
            getCodeButton.setEnabled(CommonHelper.isValidMobile(phoneInput.getText().toString().trim(), code));
        }
    }

    public void showToast(String msg) {
        ToastUtil.showSimpleToast(msg, false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            finish();
        } else if (id == R.id.tv_code) {
            requestSmsCode();
        } else if (id == R.id.v_register) {
            //点击注册
            submitRegister();
        } else if (id == R.id.v_login) {
            //点击登录
            EventTracker.trackRegisterLogin();
            // Finishes this screen before starting the login screen, so the register screen is not
            // left underneath it.
            finish();
            LoginActivity.startFromActivity(this);
        } else if (id == R.id.tv_country_code) {
            // If the list has not loaded yet, it is fetched with the dialog flag set, so the
            // dialog opens once the data arrives.
            if (countryCodeList == null || countryCodeList.isEmpty()) {
                loadCountryCodes();
            } else {
                showCountryCodeDialog();
            }
        }
    }

    private void submitRegister() {
        // Both tracking calls run before any validation, so every tap is recorded, including ones
        // rejected below.
        EventTracker.trackRegisterRegBtn();
        //GIO事件点击注册
        AnalyticsEvents.trackImmediateRegister();
        // Checks run in a fixed order: country, empty phone, valid phone, empty code, agreement.
        // Each failure shows one toast and stops.
        if (selectedCountryCode == null || TextUtils.isEmpty(selectedCountryCode.getCode())) {
            String msg = getString(R.string.country_code_hint);
            showToast(msg);
            return;
        }

        // Normalises the number the same way the input filter and requestSmsCode do, so validation
        // and the request see identical digits.
        String phone = phoneInput.getText().toString().trim().replaceAll(" ", "");
        if (TextUtils.isEmpty(phone)) {
            String msg = getString(R.string.phone_hint2);
            showToast(msg);
            return;
        }
        if (!CommonHelper.isValidMobile(phone, selectedCountryCode.getCode())) {
            String msg = getString(R.string.login_phone_wrong_hint);
            showToast(msg);
            return;
        }

        String smsCode = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(smsCode)) {
            String msg = getString(R.string.login_code_hint);
            showToast(msg);
            return;
        }

        if (isAgreementUnchecked()) {
            String msg = getString(R.string.account_agreement_hint);
            showToast(msg);
            return;
        }

        // This guard sits after validation, so input errors still show a toast while a request is
        // in flight.
        if (submitting) {
            return;
        }

        setSubmitting(true);

        if (loginApi == null) {
            loginApi = new LoginApi(RegisterActivity.this, instanceTag);
        }

        // A missing source is replaced with a default and kept in the field, so a later retry or
        // saved state sees the same value.
        if (TextUtils.isEmpty(formSource)) {
            formSource = "4";
        }

        LoadingDialog.getInstance().showDefaultLoading(this, false);

        loginApi.register(selectedCountryCode.getCode(), phone, smsCode,
                "", "", "1", "", formSource, httpCallback);
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        // Dispatches by task id. 1711 is parsed through NetResultHelper, while 1712, 1715 and 1716
        // read result.resultObj with a direct cast in their handlers.
        super.onSuccess(task, result);
        int id = task.getId();
        if (id == 1711) {
            NetResult<LoginDataResult> netResult = NetResultHelper.parseResult(result, true, LoginDataResult.class);
            handleLoginResult(netResult, (String) task.getObj1(), (String) task.getObj2());
        } else if (id == 1712) {
            handleSmsCodeResult(result);
        } else if (id == 1715) {
            // The local object is the boolean handed to getCountryCode: false from initData, true
            // from loadCountryCodes.
            handleCountryCodeResult(result, (boolean) task.getLocalObj());
        } else if (id == 1716) {
            handleAccountCheck(result);
        }
    }

    private void showCountryCodeDialog() {
        if (countryCodeList == null || countryCodeList.isEmpty()) {
            return;
        }
        // A dialog that is already showing is dismissed first, then shown again with the current
        // list and selection.
        if (countryCodeDialog != null && countryCodeDialog.isShowing()) {
            AndroidUtil.dismissDialog(countryCodeDialog);
        }
        if (countryCodeDialog == null) {
            countryCodeDialog = new CountryCodeDialog(this, 0);
            countryCodeDialog.setOnCountrySelectedListener(new CountryCodeDialog.OnCountrySelectedListener() {
                @Override
                public void onCountrySelected(CountryCodeItem selected) {
                    selectedCountryCode = selected;
                    showCountryCode(selectedCountryCode);
                }
            });
        }
        countryCodeDialog.setSelectedItem(countryCodeList, selectedCountryCode);
        AndroidUtil.showDialog(countryCodeDialog);
    }

    private void showCountryCode(CountryCodeItem item) {
        if (countryCodeView == null) {
            return;
        }

        // A null item clears the label and returns early, so only a real item triggers
        // updateGetCodeButton, which re-validates the number against the new code.
        if (item == null) {
            countryCodeView.setText("");
            return;
        } else {
            String text = "";
            if (!TextUtils.isEmpty(item.getCode())) {
                text = ResourceUtil.getFormattedString(R.string.account_country_code, item.getCode());
            }
            countryCodeView.setText(text);
        }
        updateGetCodeButton();
    }

    private void handleCountryCodeResult(OKResponseResult result, boolean isShowDialog) {
        // Ignores the response once the screen is finishing. Every failure or empty-list case
        // returns silently, leaving countryCodeList unchanged.
        if (AndroidUtil.isActivityFinishing(this)) {
            return;
        }
        if (result == null) {
            return;
        }
        CountryCodeDataResult dataResult = (CountryCodeDataResult) result.resultObj;
        if (dataResult == null || !dataResult.isSuccess()) {
            return;
        }

        final ArrayList<CountryCodeItem> countryCode = dataResult.getData();
        if (countryCode == null || countryCode.isEmpty()) {
            return;
        }
        countryCodeList = countryCode;
        // An existing selection is kept. Otherwise the first entry is chosen, and if that entry is
        // null the method returns before the dialog step.
        if (selectedCountryCode == null) {
            CountryCodeItem countryCodeItem = countryCode.get(0);
            if (countryCodeItem == null) {
                return;
            }
            selectedCountryCode = countryCodeItem;
            showCountryCode(selectedCountryCode);
        }
        if (isShowDialog) {
            showCountryCodeDialog();
        }
    }

    private void handleSmsCodeResult(OKResponseResult result) {
        if (result == null) {
            showToast(getString(R.string.code_fail_hint));
            return;
        }
        GetCodeDataResult dataResult = (GetCodeDataResult) result.resultObj;

        if (dataResult == null) {
            showToast(getString(R.string.code_fail_hint));
            return;
        }
        // A failed response shows the server's own message, while a missing body shows the generic
        // failure text.
        if (!dataResult.isSuccess()) {
            showToast(dataResult.getMsg());
            return;
        }
        // Only a confirmed send starts the countdown (with true) and moves focus to the code
        // field.
        if (dataResult.isGetCode()) {
            showToast(getString(R.string.code_success_hint2));
            if(codeCountdown!=null){
                codeCountdown.startCountDown(true);
            }
            focusInput(codeInput);
        } else {
            showToast(getString(R.string.code_fail_hint));
        }
    }

    private void handleLoginResult(@NonNull NetResult<LoginDataResult> netResult, String mobile, String code) {
        // Success requires the flag, the body and a user object. A user without an id is treated
        // as a failed registration.
        if (netResult.success && netResult.data != null && netResult.data.getData() != null) {
            UserInfo userInfo = netResult.data.getData();
            String userId = userInfo.getUserId();
            if (TextUtils.isEmpty(userId)) {
                toastById(R.string.register_fail_hint);
                return;
            }

            // 发送GIO事件
            AnalyticsEvents.trackImmediateRegisterSuccess();
            // Signs the user into the session before the user-home load and the LogoutTrigger
            // event run.
            UserSession.getInstance().login(userInfo, "registerBySmsCode");
            UserHomeRepository.getInstance().loadPersonalInfo();
            EventBus.getDefault().post(new LogoutTrigger());


            // Users flagged by isWriteDomain go to the invite-code screen, which receives
            // needJumpUrl. Otherwise the session's registration jump URL opens only when
            // needJumpUrl is set and the URL is non-empty.
            if (userInfo.isWriteDomain()) {//跳转邀请码
                Intent intent = RegisterInviteCodeActivity.createIntent(this, false, true, true, needJumpUrl);
                startActivity(intent);
            } else {
                String regJump = UserSession.getInstance().getRegJump();
                if (needJumpUrl && !TextUtils.isEmpty(regJump)) {
                    AppUrlNavigator.openUrl(this, regJump);
                }
            }
            // Closes every login and register screen on the stack, this one included, so back
            // navigation does not return to either flow.
            ActivityStack.getInstance().finishAllOf(LoginActivity.class);
            ActivityStack.getInstance().finishAllOf(RegisterActivity.class);
        } else {
            showErrorMsg(netResult.message);
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        // Country-code failures (1715) are silent here. Only register, code and account-check
        // failures show a toast.
        super.onFailure(task, result);
        int id = task.getId();
        if (id == 1711) {
            showToast(getString(R.string.submit_failure));
        } else if (id == 1712) {
            showToast(getString(R.string.code_fail_hint));
        } else if (id == 1716) {
            showToast(getString(R.string.request_err));
        }
    }

    @Override
    public void onNetUnavailable(boolean loadingShow, OKHttpTask task) {
        super.onNetUnavailable(loadingShow, task);
        int id = task.getId();
        if (id == 1711 || id == 1712) {
            showToast(getString(R.string.no_net_tip));
        } else if (id == 1716) {
            showToast(getString(R.string.no_net_tip));
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
        int id = task.getId();
        // Clears the submit guard and the spinner for the register task. Task 1715 needs only the
        // spinner from loadCountryCodes cleared.
        if (id == 1711) {
            setSubmitting(false);
            LoadingDialog.getInstance().dismissLoading();
        } else if (id == 1715) {
            LoadingDialog.getInstance().dismissLoading();
        }
    }

    private void loadCountryCodes() {
        // The spinner shown here is dismissed in onFinish for task 1715.
        LoadingDialog.getInstance().showDefaultLoading(this);
        if (loginApi == null) {
            loginApi = new LoginApi(this, instanceTag);
        }
        loginApi.getCountryCode(true, httpCallback);
    }

    private void setSubmitting(boolean submitting) {
        this.submitting = submitting;
    }

    private boolean isAgreementUnchecked() {
        // A missing helper counts as unchecked, so registration cannot proceed without it.
        return agreementChecker == null ? true : !agreementChecker.isChecked();
    }

    // 手机号未注册时发送注册验证码
    private void requestRegisterCode() {
        // Runs when the account-check response arrives, so the phone field is read and validated
        // again. The code goes to whatever number the field holds at that moment, sent with the
        // "reg" type.
        if (selectedCountryCode == null || TextUtils.isEmpty(selectedCountryCode.getCode())) {
            String msg = getString(R.string.country_code_hint);
            showToast(msg);
            return;
        }

        String phone = phoneInput.getText().toString().trim().replaceAll(" ", "");
        if (TextUtils.isEmpty(phone)) {
            String msg = getString(R.string.login_phone_hint2);
            showToast(msg);
            return;
        }
        if (!CommonHelper.isValidMobile(phone, selectedCountryCode.getCode())) {
            String msg = getString(R.string.login_phone_wrong_hint);
            showToast(msg);
            return;
        }
        if (loginApi == null) {
            loginApi = new LoginApi(RegisterActivity.this, instanceTag);
        }
        loginApi.requestCode(selectedCountryCode.getCode(), phone, "reg", httpCallback);
    }

    private void requestSmsCode() {
        if (selectedCountryCode == null || TextUtils.isEmpty(selectedCountryCode.getCode())) {
            String msg = getString(R.string.country_code_hint);
            showToast(msg);
            return;
        }

        String phone = phoneInput.getText().toString().trim().replaceAll(" ", "");
        if (TextUtils.isEmpty(phone)) {
            String msg = getString(R.string.phone_hint2);
            showToast(msg);
            return;
        }
        if (!CommonHelper.isValidMobile(phone, selectedCountryCode.getCode())) {
            String msg = getString(R.string.phone_wrong_hint);
            showToast(msg);
            return;
        }
        if (loginApi == null) {
            loginApi = new LoginApi(RegisterActivity.this, instanceTag);
        }
        // Getting a code takes two steps. checkMobile runs first, and handleAccountCheck calls
        // requestRegisterCode to send the code only when the number is not already taken.
        loginApi.checkAccountExist(phone, "1", httpCallback);
    }

    private void handleAccountCheck(OKResponseResult result) {
        if (result == null) {
            showToast(getString(R.string.request_err));
            return;
        }

        CommonDataResult dataResult = (CommonDataResult) result.resultObj;
        if (dataResult == null) {
            showToast(getString(R.string.request_err));
            return;
        }

        if (!dataResult.isSuccess()) {
            showToast(dataResult.getMsg());
            return;
        }

        // A true action result is treated as the number already being registered: it shows a toast
        // and no code is sent.
        if (dataResult.isActionSuccess()) {
            showToast(getString(R.string.account_exists_tip));
        } else {
            requestRegisterCode();
        }
    }

    private void focusInput(final EditText input) {
        if (input == null) {
            return;
        }
        // Waits 300 ms before focusing and opening the keyboard, using the application context
        // rather than this activity.
        input.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (input != null) {
                    input.setFocusableInTouchMode(true);
                    input.setFocusable(true);
                    input.requestFocus();
                    AndroidUtil.showSoftInput(AppGlobal.getApplication(), input);
                }
            }
        }, 300L);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The country code is written only when one is chosen. The flag and source are always
        // written, using the keys onCreate reads.
        if (selectedCountryCode != null) {
            outState.putSerializable(".country_code_item", selectedCountryCode);
        }
        outState.putBoolean(".is_need_jump_url", needJumpUrl);
        outState.putString(".form_source", formSource);
    }

    public static Intent createIntent(Context context, String formSource) {
        Intent intent = new Intent(context, RegisterActivity.class);
        // Sets only the source extra, so needJumpUrl starts at its false default.
        intent.putExtra(".form_source", formSource);
        return intent;
    }
}
