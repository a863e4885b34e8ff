/*
 * Binds a phone number to finish registering the WeixinUser carried in the ".wx_user" extra.
 * onCreate wires the views and fetches country codes silently, taking the first one as the
 * default. The get-code button requests an SMS code; on success it starts the countdown and
 * focuses the code field. The OK button sends oauthRegister with the profile, phone, code and
 * country code. Responses arrive through the BaseActivity callbacks keyed by task id, and a
 * successful registration logs the session in and closes this activity and every LoginActivity.
 */
package com.melrifen.app.business.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.login.api.LoginApi;
import com.melrifen.app.business.login.api.SmsCodeCountDown;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.login.CountryCodeDataResult;
import com.melrifen.app.model.login.CountryCodeItem;
import com.melrifen.app.model.login.GetCodeDataResult;
import com.melrifen.app.model.login.LoginDataResult;
import com.melrifen.app.model.login.UserInfo;
import com.melrifen.app.model.login.WeixinUser;
import com.melrifen.app.countrycode.CountryCodeDialog;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.userhome.UserHomeRepository;
import com.melrifen.base.ui.ClearEditText;
import com.melrifen.base.util.ActivityStack;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.ArrayList;

public class BindPhoneAfterLoginActivity extends BaseActivity implements View.OnClickListener {

    private TextView countryCodeView;
    private ClearEditText phoneEdit;
    private ClearEditText codeEdit;
    private TextView getCodeView;
    private TextView okView;

    private CountryCodeDialog countryDialog;
    private LoginApi loginApi;
    private SmsCodeCountDown codeTimer;
    private ArrayList<CountryCodeItem> countryCodes;
    private WeixinUser weixinUser;
    /**
     * Null until the first successful country-code response supplies a default or the user picks
     * one in the dialog; requestSmsCode and bindPhone refuse to run while it is null.
     */
    CountryCodeItem selectedCountry = null;

    /**
     * 对获取验证码按钮进行可点击与否判断
     */
    private void updateGetCodeButton() {
        // While the countdown runs, the button stays as the timer left it, so typing cannot
        // re-enable it early.
        if (codeTimer != null && codeTimer.isCounting()) {
            return;
        }
        // Falls back to "86" for validation before any country is known, so the button can enable
        // before the country list loads.
        String code = "86";
        if (selectedCountry != null) {
            code = selectedCountry.getCode();
        }
        getCodeView.setEnabled(CommonHelper.isValidMobile(phoneEdit.getText().toString().trim(), code));
    }

    /**
     * 获取验证码
     */
    private void requestSmsCode() {
        if (selectedCountry == null || TextUtils.isEmpty(selectedCountry.getCode())) {
            toast(getString(R.string.country_code_hint));
            return;
        }
        String mobile = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            toast(getString(R.string.phone_hint));
            return;
        }
        // This path only checks isNumericLength, while bindPhone validates with isValidMobile
        // against the country code.
        if (!CommonHelper.isNumericLength(mobile)) {
            toast(getString(R.string.phone_wrong_hint));
            return;
        }
        if (loginApi == null) {
            loginApi = new LoginApi(this, instanceTag);
        }
        // The result arrives in onSuccess as task 1712, where success starts the countdown.
        loginApi.requestCode(selectedCountry.getCode(), mobile, "reg", httpCallback);
    }

    /**
     * 请求国家列表
     */
    private void loadCountryCodes() {
        // Shows the loading dialog, which onFinish dismisses; true here makes the 1715 response
        // open the country dialog once the list arrives.
        LoadingDialog.getInstance().showDefaultLoading(this);
        if (loginApi == null) {
            loginApi = new LoginApi(this, instanceTag);
        }
        loginApi.getCountryCode(true, httpCallback);
    }

    /**
     * 绑定手机号
     */
    private void bindPhone() {
        // Without a WeixinUser, for example when the extra was missing, nothing happens and no
        // message is shown.
        if (weixinUser == null) {
            return;
        }
        if (selectedCountry == null || TextUtils.isEmpty(selectedCountry.getCode())) {
            toast(getString(R.string.country_code_hint));
            return;
        }
        String mobile = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            toast(getString(R.string.login_phone_hint2));
            return;
        }
        if (!CommonHelper.isValidMobile(mobile, selectedCountry.getCode())) {
            toast(getString(R.string.login_phone_wrong_hint));
            return;
        }
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            toast(getString(R.string.login_code_hint));
            return;
        }

        AndroidUtil.setClickListenerDelayed(okView, this, 500);

        if (loginApi == null) {
            loginApi = new LoginApi(this, instanceTag);
        }
        LoadingDialog.getInstance().showDefaultLoading(this);
        // The response arrives as task 1725 and is handled in handleLogin.
        loginApi.oauthRegister(
                weixinUser.unionid,
                weixinUser.nickname,
                mobile,
                weixinUser.headimgurl,
                code,
                selectedCountry.getCode(),
                weixinUser.sex,
                weixinUser,
                httpCallback);
    }

    /**
     * 显示国家 dalog
     */
    private void showCountryDialog() {
        if (countryCodes == null || countryCodes.isEmpty()) {
            return;
        }
        // Reuses one dialog instance: an open one is dismissed first, and the selection listener
        // is attached only when the dialog is created.
        if (countryDialog != null && countryDialog.isShowing()) {
            AndroidUtil.dismissDialog(countryDialog);
        }
        if (countryDialog == null) {
            countryDialog = new CountryCodeDialog(this, 0);
            countryDialog.setOnCountrySelectedListener(new CountryCodeDialog.OnCountrySelectedListener() {
                @Override
                public void onCountrySelected(CountryCodeItem country) {
                    selectedCountry = country;
                    showCountryCode(country);
                }
            });
        }
        // Rebinds the latest list and current selection on each show, so a reloaded list is
        // reflected.
        countryDialog.setSelectedItem(countryCodes, selectedCountry);
        AndroidUtil.showDialog(countryDialog);
    }

    /**
     * 获取国家码的接口
     */
    private void initData() {
        if (loginApi == null) {
            loginApi = new LoginApi(this, instanceTag);
        }
        // Silent fetch: no loading dialog is shown, and false keeps the dialog closed when the
        // list arrives, so it only fills in a default country.
        loginApi.getCountryCode(false, httpCallback);
    }

    private void initView() {
        if (getTopBar() != null) {
            getTopBar().hide();
        }
        findViewById(R.id.iv_close).setOnClickListener(this);

        countryCodeView = (TextView) findViewById(R.id.tv_country_code);
        phoneEdit = (ClearEditText) findViewById(R.id.et_phone);
        codeEdit = (ClearEditText) findViewById(R.id.et_code);
        getCodeView = (TextView) findViewById(R.id.tv_code);
        okView = (TextView) findViewById(R.id.tv_ok);
        countryCodeView.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        okView.setOnClickListener(this);

        if (codeTimer == null) {
            // Created once around getCodeView and released in onDestroy; it is started with false
            // here, while a successfully sent code starts it with true.
            codeTimer = new SmsCodeCountDown(getCodeView, 60, getString(R.string.register_get_code), getString(R.string.register_time), "key_register_bin_phone_code");
        }
        codeTimer.startCountDown(false);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Re-evaluates the get-code button on every edit, so it tracks whether the current
                // number is valid.
                updateGetCodeButton();
            }
        });

        // Sets the initial button state and country label; selectedCountry is normally still null
        // here, so the label stays blank until codes load.
        updateGetCodeButton();
        showCountryCode(selectedCountry);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            finish();
        } else if (id == R.id.tv_code) {
            requestSmsCode();
        } else if (id == R.id.tv_ok) {
            bindPhone();
        } else if (id == R.id.tv_country_code) {
            // A tap with no list yet loads the list and then opens the dialog; later taps open the
            // dialog directly.
            if (countryCodes == null || countryCodes.isEmpty()) {
                loadCountryCodes();
            } else {
                showCountryDialog();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads ".wx_user" from saved state or the launch Intent; onSaveInstanceState writes the
        // same key.
        weixinUser = (WeixinUser) AndroidUtil.getSerializableExtra(savedInstanceState, getIntent(), ".wx_user");
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_bind_phone_after_login, null);
        setContentView(contentView);

        initView();
        // initData runs after initView because the country response calls showCountryCode and
        // updateGetCodeButton on these views.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginApi != null) {
            // Stops outstanding LoginApi requests, releases the timer and closes both dialogs so
            // none outlives the activity.
            loginApi.cancelAll();
        }
        if (codeTimer != null) {
            codeTimer.release();
        }
        AndroidUtil.dismissDialog(countryDialog);
        countryDialog = null;
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        int id = task.getId();
        // Only the SMS-code (1712) and registration (1725) tasks get a failure toast; a failed
        // country-code fetch (1715) is silent.
        if (id == 1712) {
            toastById(R.string.code_fail_hint);
        } else if (id == 1725) {
            toastById(R.string.login_fail_hint);
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
        // Dismisses the loading dialog for every task, whichever one showed it.
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void onNetUnavailable(boolean immediately, OKHttpTask task) {
        super.onNetUnavailable(immediately, task);
        int id = task.getId();
        if (id == 1712) {
            toast(ResourceUtil.getStringRes(R.string.no_net_tip));
        } else if (id == 1725) {
            toast(ResourceUtil.getStringRes(R.string.no_net_tip));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (weixinUser != null) {
            outState.putSerializable(".wx_user", weixinUser);
        }
        if (selectedCountry != null) {
            outState.putSerializable(".country_code_item", selectedCountry);
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (task == null) {
            return;
        }
        GetCodeDataResult getCodeDataResult;
        int id = task.getId();
        if (id == 1712) {
            if (result == null) {
                toastById(R.string.code_fail_hint);
                return;
            }
            // A missing result, a missing body or an unsuccessful body each stops before the
            // countdown starts; only the unsuccessful body shows the server's message.
            getCodeDataResult = (GetCodeDataResult) result.resultObj;
            if (getCodeDataResult == null) {
                toastById(R.string.code_fail_hint);
                return;
            }
            if (!getCodeDataResult.isSuccess()) {
                toast(getCodeDataResult.getMsg());
                return;
            }
            toastById(R.string.code_success_hint);
            if (codeTimer != null) {
                codeTimer.startCountDown(true);
            }
            focusInput(codeEdit);
        } else if (id == 1715) {
            // The task's local object must be a non-null Boolean; it decides whether the country
            // dialog opens after the list loads.
            boolean showDialog = (boolean) task.getLocalObj();
            handleCountryCodes(result, showDialog);
        } else if (id == 1725) {
            handleLogin(result);
        }
    }

    private void showCountryCode(CountryCodeItem countryCodeItem) {
        if (countryCodeView == null) {
            return;
        }
        // A null item clears the label without touching the button; a non-null one refreshes the
        // button because mobile validity depends on the country code.
        if (countryCodeItem == null) {
            countryCodeView.setText("");
        } else {
            countryCodeView.setText(!TextUtils.isEmpty(countryCodeItem.getCode()) ? ResourceUtil.getFormattedString(R.string.account_country_code, countryCodeItem.getCode()) : "");
            updateGetCodeButton();
        }
    }

    private void handleCountryCodes(OKResponseResult result, boolean showDialog) {
        // Ignores a response that arrives while the activity is finishing, so no view or dialog is
        // touched.
        if (AndroidUtil.isActivityFinishing(this)) {
            return;
        }
        if (result == null) {
            return;
        }
        CountryCodeDataResult countryCodeDataResult = (CountryCodeDataResult) result.resultObj;
        if (countryCodeDataResult == null) {
            return;
        }
        if (!countryCodeDataResult.isSuccess()) {
            return;
        }
        ArrayList<CountryCodeItem> data = countryCodeDataResult.getData();
        if (data == null || data.isEmpty()) {
            return;
        }
        countryCodes = data;
        // An existing selection is kept, and only when none exists does the first entry become the
        // default; a null first entry also skips opening the dialog.
        if (selectedCountry == null) {
            CountryCodeItem defaultItem = data.get(0);
            if (defaultItem == null) {
                return;
            }
            selectedCountry = defaultItem;
            showCountryCode(selectedCountry);
        }
        if (showDialog) {
            showCountryDialog();
        }
    }

    private void handleLogin(OKResponseResult result) {
        if (result == null) {
            toastById(R.string.request_err);
            return;
        }
        LoginDataResult loginResult = (LoginDataResult) result.resultObj;
        if (loginResult == null) {
            toastById(R.string.request_err);
            return;
        }
        if (!loginResult.isSuccess()) {
            toast(loginResult.getMsg());
            return;
        }
        UserInfo userInfo = loginResult.getData();
        // A missing user id counts as failure even when the server reports success.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId())) {
            toastById(R.string.request_err);
            return;
        }
        UserSession.getInstance().login(userInfo, "registerByOauth");
        UserHomeRepository.getInstance().loadPersonalInfo();
        // When isWriteDomain is true, the invite-code screen is started before this activity
        // finishes.
        if (userInfo.isWriteDomain()) {
            startActivity(RegisterInviteCodeActivity.createIntent(this, false, true, false));
        }
        // Closes every LoginActivity instance still on the stack, then this one, so back does not
        // return to the login flow.
        ActivityStack.getInstance().finishAllOf(LoginActivity.class);
        finish();
    }

    private void focusInput(final EditText editText) {
        if (editText == null) {
            return;
        }
        // Focuses the field and opens the soft keyboard 300 ms later rather than immediately, on
        // the view's own message queue.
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
        }, 300L);
    }

    public static Intent createIntent(Context context, WeixinUser weixinUser) {
        if (null == context) {
            // Returns null for a null context, so callers must check the result before
            // startActivity.
            return null;
        }
        Intent intent = new Intent(context, BindPhoneAfterLoginActivity.class);
        intent.putExtra(".wx_user", weixinUser);
        return intent;
    }
}
