/*
 * Lets the user bind a new phone number in three steps: country prefixes are loaded when the
 * screen opens, an SMS code is requested for the entered number, and then the number, code and,
 * when oldUnused is set, a password are submitted together with the session's user id. Every
 * network reply comes back through the shared httpCallback to onSuccess, onFailure and onFinish,
 * which route it by task id to the matching handler. selectedCountry is shared by three writers:
 * the saved-state restore in onCreate, the country-list reply and the picker listener. A
 * successful submit sets RESULT_OK and closes the page. onDestroy cancels pending requests,
 * releases the countdown and closes any dialogs.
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
import com.melrifen.app.business.accountsecurity.api.UserApi;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.login.api.LoginApi;
import com.melrifen.app.business.login.api.SmsCodeCountDown;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.util.FontColorHelper;
import com.melrifen.app.kefu.KefuInfoStore;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.model.login.CountryCodeDataResult;
import com.melrifen.app.model.login.CountryCodeItem;
import com.melrifen.app.model.login.GetCodeDataResult;
import com.melrifen.app.model.personal_info.PersonalInfo;
import com.melrifen.app.model.userhome.KefuInfo;
import com.melrifen.app.countrycode.CountryCodeDialog;
import com.melrifen.app.user.PersonalInfoHolder;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.ui.ClearEditText;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.ArrayList;

/**
 * Page to set or change the bound phone number.
 * <p>
 * 设置手机页面
 */
public class SetPhoneActivity extends BaseActivity implements View.OnClickListener {

    private TextView countryCodeText; // 国家选择
    private ClearEditText phoneEdit;
    private ClearEditText codeEdit;
    private ClearEditText passwordEdit;
    private TextView getCodeView;
    private TextView submitView;
    private TextView contactServiceView;
    /**
     * Tapping this row opens the country picker through onClick.
     */
    private View countryCodeLayout;

    /**
     * Created lazily by whichever of initData or requestSmsCode runs first, then reused; onDestroy
     * cancels its requests.
     */
    private LoginApi loginApi;
    private UserApi userApi;

    /**
     * Drives the get-code button while a countdown runs; updateGetCodeButton leaves the button
     * untouched during that time.
     */
    private SmsCodeCountDown codeCountdown;

    /**
     * Cached from the latest successful country-list reply; the picker will not open until this
     * holds at least one entry.
     */
    private ArrayList<CountryCodeItem> countryCodes;
    /**
     * Built on first open and reused afterwards; onDestroy dismisses it and drops the reference.
     */
    private CountryCodeDialog countryPicker;

    /**
     * Read in onCreate from the ".is_old_unused" key and written back in onSaveInstanceState. When
     * true, the password field is shown and must pass isValidPassword on submit; when false, an
     * empty password is sent.
     */
    private boolean oldUnused = false;

    /**
     * Stays null until saved state restores it, the country list arrives or the user picks one, and both request paths
     * refuse to send while it is null or has an empty code.
     */
    CountryCodeItem selectedCountry = null;

    /**
     * 根据手机号格式启用或禁用获取验证码按钮，倒计时中不处理
     */
    private void updateGetCodeButton() {
        // 倒计时中不改变按钮状态
        if (codeCountdown != null && codeCountdown.isCounting()) {
            // Returning here keeps typing from re-enabling the button partway through a countdown.
            return;
        }

        String phoneStr = phoneEdit.getText().toString().trim();
        // The button's enabled state follows the trimmed phone text on every edit, through the
        // watcher added in initView.
        getCodeView.setEnabled(CommonHelper.isNumericLength(phoneStr));
    }

    /**
     * 获取验证码
     */
    private void requestSmsCode() {
        // Checks run in a fixed order: country chosen, phone non-empty, phone format, phone
        // differs from the current one. The first failure shows its toast and returns before any
        // network call.
        if (selectedCountry == null || TextUtils.isEmpty(selectedCountry.getCode())) {
            toast(getString(R.string.country_code_hint));
            return;
        }

        String phoneStr = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneStr)) {
            toast(getString(R.string.phone_hint));
            return;
        }

        if (!CommonHelper.isNumericLength(phoneStr)) {
            toast(getString(R.string.phone_wrong_hint));
            return;
        }

        // Rejects a number equal to the one PersonalInfoHolder already holds, so no code is sent
        // for the current number.
        if (phoneStr.equals(PersonalInfoHolder.getInstance().getMobilePhone())) {
            toast(getString(R.string.phone_same_hint));
            return;
        }

        if (codeCountdown != null) {
            // The countdown starts before the request is sent, so the button is already locked
            // even if the request later fails.
            codeCountdown.startCountDown(true);
        }

        if (null == loginApi) {
            loginApi = new LoginApi(this, instanceTag);
        }

        // The reply reaches onSuccess or onFailure through httpCallback; the "relate" argument is
        // passed unchanged.
        loginApi.requestCode(selectedCountry.getCode(), phoneStr, "relate", httpCallback);
    }

    /**
     * 提交
     */
    private void submitPhoneBinding() {
        if (selectedCountry == null || TextUtils.isEmpty(selectedCountry.getCode())) {
            toast(getString(R.string.country_code_hint));
            return;
        }

        String phoneStr = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneStr)) {
            toast(getString(R.string.phone_hint));
            return;
        }

        if (!CommonHelper.isNumericLength(phoneStr)) {
            toast(getString(R.string.phone_wrong_hint));
            return;
        }

        if (phoneStr.equals(PersonalInfoHolder.getInstance().getMobilePhone())) {
            toast(getString(R.string.phone_same_hint));
            return;
        }

        // The code is only checked for being non-empty here.
        String codeStr = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(codeStr)) {
            toast(getString(R.string.code_hint));
            return;
        }

        // Stays empty unless oldUnused is set, so updateMobile always gets a non-null string.
        String passwordStr = "";
        if (oldUnused) {
            passwordStr = passwordEdit.getText().toString().trim();
            if (TextUtils.isEmpty(passwordStr) || !CommonHelper.isValidPassword(passwordStr)) {
                toast(getString(R.string.password_hint2));
                return;
            }
        }

        if (null == userApi) {
            userApi = new UserApi(this, instanceTag);
        }

        // Shown only for the submit; onFinish dismisses it when any task ends, and onDestroy
        // dismisses it as well.
        LoadingDialog.getInstance().showDefaultLoading(this);
        userApi.updateMobile(UserSession.getInstance().getUserId(),
                selectedCountry.getCode(), phoneStr, codeStr, passwordStr, httpCallback);


    }

    /**
     * 展示选择国家的弹窗
     */
    private void showCountryPicker() {
        // The list arrives asynchronously through handleCountryCodeResult; tapping before then, or
        // after an empty or failed reply, does nothing.
        if (countryCodes == null || countryCodes.isEmpty()) {
            return;
        }

        AndroidUtil.dismissDialog(countryPicker);
        if (null == countryPicker) {
            // The listener is attached once, at creation; each pick overwrites selectedCountry and
            // refreshes the label, so later requests use the new prefix.
            countryPicker = new CountryCodeDialog(this, 0);
            countryPicker.setOnCountrySelectedListener(new CountryCodeDialog.OnCountrySelectedListener() {
                @Override
                public void onCountrySelected(CountryCodeItem countryCodeItem) {
                    // 选择后填充显示
                    selectedCountry = countryCodeItem;
                    showCountryCode(selectedCountry);
                }
            });
        }
        // The current list and selection are passed on every open, so the picker shows the latest
        // reply and the latest choice.
        countryPicker.setSelectedItem(countryCodes, selectedCountry);
        AndroidUtil.showDialog(countryPicker);
    }

    /**
     * 处理获取验证码的返回
     */
    private void handleGetCodeResult(OKResponseResult resp) {
        // Four outcomes: a null response or a null result object gives the generic failure toast,
        // a false success flag shows the server message, a false isGetCode gives the failure
        // toast, and anything else shows the success toast.
        if (resp == null) {
            toast(getString(R.string.code_fail_hint));
            return;
        }

        GetCodeDataResult result = (GetCodeDataResult) resp.resultObj;
        if (result == null) {
            toast(getString(R.string.code_fail_hint));
            return;
        }

        if (!result.isSuccess()) {
            toast(result.getMsg());
            return; // leave early
        }

        if (!result.isGetCode()) {
            toast(getString(R.string.code_fail_hint));
            return;
        }

        toast(getString(R.string.code_success_hint));
    }

    /**
     * 初始化数据，获取国家手机前缀
     */
    private void initData() {
        if (null == loginApi) {
            loginApi = new LoginApi(this, instanceTag);
        }

        // The reply is handled in onSuccess, which hands the country list to
        // handleCountryCodeResult.
        loginApi.getCountryCode(false, httpCallback);
    }

    private void initView() {
        if (getTopBar() != null) {
            getTopBar().hide();
        }

        findViewById(R.id.iv_back).setOnClickListener(this);

        // 国家代码
        countryCodeLayout = findViewById(R.id.v_country_code);
        countryCodeText = (TextView) findViewById(R.id.tv_country_code);

        // 手机号
        phoneEdit = (ClearEditText) findViewById(R.id.et_phone);
        // 验证码
        codeEdit = (ClearEditText) findViewById(R.id.et_code);
        // 密码，仅在旧号码不可用时显示
        passwordEdit = (ClearEditText) findViewById(R.id.et_password);

        getCodeView = (TextView) findViewById(R.id.tv_code);
        submitView = (TextView) findViewById(R.id.tv_ok);
        contactServiceView = (TextView) findViewById(R.id.tv_contact_service);

        // 联系客服，显示粉色
        contactServiceView.setText(Html.fromHtml(getString(R.string.set_phone_tip_str2, FontColorHelper.colorText(this,
                getString(R.string.phone_contact_service), R.color.brand_pink))));

        // 密码，仅在旧号码不可用时显示
        passwordEdit.setVisibility(oldUnused ? View.VISIBLE : View.GONE);
        // Every clickable view shares this activity's onClick, which switches on the view id.
        countryCodeLayout.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        contactServiceView.setOnClickListener(this);

        if (codeCountdown == null) {
            // Created only once per instance; the key string is passed to SmsCodeCountDown
            // unchanged.
            codeCountdown = new SmsCodeCountDown(getCodeView, 60,
                    getString(R.string.register_get_code), getString(R.string.register_time), "key_set_phone_code");
        }

        // Called with false at setup; requestSmsCode passes true only when a code is actually
        // requested.
        codeCountdown.startCountDown(false);

        // 已有手机号时提示输入新手机号
        PersonalInfo personalInfo = PersonalInfoHolder.getInstance().getPersonalInfo();
        // The hint changes only when the profile already holds a non-empty mobile number.
        if (personalInfo != null && !TextUtils.isEmpty(personalInfo.getMobilePhone())) {
            phoneEdit.setHint(getString(R.string.phone_new_hint));
        }

        // Only the phone field's watcher does any work; it re-checks the get-code button after
        // each edit.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 根据手机号启用或禁用获取验证码按钮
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

        passwordEdit.addTextChangedListener(new TextWatcher() {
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

        // The button reflects whatever the phone field holds at setup. Unless restored from saved
        // state, selectedCountry is null here, so the country text below is cleared until
        // handleCountryCodeResult fills it.
        updateGetCodeButton();

        // 显示国家前缀
        showCountryCode(selectedCountry);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {
                finish();
                break;
            }

            case R.id.tv_code: {
                requestSmsCode();
                break;
            }

            case R.id.tv_ok: {
                submitPhoneBinding();
                break;
            }

            case R.id.tv_contact_service: {
                // A logged-out user is sent to login instead of customer service, and this case
                // ends without reaching the break.
                if (!UserSession.getInstance().isLoggedIn()) {
                    LoginActivity.startFromActivity(this);
                    return;
                }

                KefuInfo kefuInfo = KefuInfoStore.getInstance().getKefuInfo();
                // Returns without feedback when no customer-service URL has been stored.
                if (kefuInfo == null || TextUtils.isEmpty(kefuInfo.getKefuUrl())) {
                    return;
                }

                AppUrlNavigator.openUrl(this, kefuInfo.getKefuUrl());
                break;
            }

            case R.id.v_country_code: {
                showCountryPicker();
                break;
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_phone);
        // Reads the same ".is_old_unused" key that createIntent and onSaveInstanceState write.
        oldUnused = AndroidUtil.getBooleanExtra(savedInstanceState, getIntent(), ".is_old_unused", false);
        if (savedInstanceState != null) {
            // The restore happens before initView, so the label shows the restored country, and
            // handleCountryCodeResult does not replace it with the first list entry.
            selectedCountry = (CountryCodeItem) savedInstanceState.getSerializable(".country_code_item");
        }
        // initView must run before initData, because the country reply writes into views and
        // fields that initView creates.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginApi != null) {
            loginApi.cancelAll();
        }

        if (userApi != null) {
            userApi.cancelAll();
        }

        if (codeCountdown != null) {
            codeCountdown.release();
        }

        // Clearing the reference means a later showCountryPicker call would build a fresh dialog
        // instead of reusing a destroyed one.
        AndroidUtil.dismissDialog(countryPicker);
        countryPicker = null;
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);

        // Without a task there is no id to route on, so only the base handling runs.
        if (task == null) {
            return;
        }

        int type = task.getId();
        // Only the ids routed to the code and submit handlers get a toast here; other failures,
        // such as the country list, get only the base handling.
        if (type == 1712) {
            toast(getString(R.string.code_fail_hint));
        } else if (type == 20) {
            // 服务器原因提交修改失败.
            toastById(R.string.request_err);
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
        // Dismissed after every task, including the code and country requests that never showed
        // it.
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void onNetUnavailable(boolean showDialog, OKHttpTask task) {
        super.onNetUnavailable(showDialog, task);
        toast(getString(R.string.no_net_tip));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The country is saved only once one is known; oldUnused is always saved.
        if (selectedCountry != null) {
            outState.putSerializable(".country_code_item", selectedCountry);
        }

        outState.putBoolean(".is_old_unused", oldUnused);
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        // Ids are routed here the same way as in onFailure: 1712 to the code handler, 1715 to the
        // country list, and 20 to the submit result below.
        int type = task.getId();
        if (type == 1712) {
            handleGetCodeResult(result);
            return;
        }

        if (type == 1715) {
            handleCountryCodeResult(result);
            return;
        }

        if (type == 20) {
            // Submit outcomes: a null response or result object gives the failure toast, a false
            // isSuccess shows the server message, a false isActionSuccess gives the failure toast,
            // and only a full success closes the page with RESULT_OK.
            if (result == null) {
                toast(getString(R.string.set_phone_fail_hint));
                return;
            }

            CommonDataResult dataResult = (CommonDataResult) result.resultObj;
            if (dataResult == null) {
                toast(getString(R.string.set_phone_fail_hint));
                return;
            }

            if (!dataResult.isSuccess()) {
                toast(dataResult.getMsg());
                return;
            }

            if (!dataResult.isActionSuccess()) {
                toast(getString(R.string.set_phone_fail_hint));
                return;
            }

            toast(getString(R.string.set_phone_success_hint));

            // 成功了就直接关闭退出.
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 国家码列表
     */
    private void handleCountryCodeResult(OKResponseResult resp) {
        // Ignores a reply that lands while the page is finishing, so no views are updated then.
        if (AndroidUtil.isActivityFinishing(this)) {
            return;
        }

        if (resp == null) {
            return;
        }

        CountryCodeDataResult result = (CountryCodeDataResult) resp.resultObj;
        if (result == null || !result.isSuccess()) {
            return;
        }

        ArrayList<CountryCodeItem> countryCodeItems = result.getData();
        if (countryCodeItems == null || countryCodeItems.isEmpty()) {
            return;
        }

        // The list is cached even when a country is already chosen; the first entry becomes the
        // default only when selectedCountry is still null, so a restored or picked choice is kept.
        countryCodes = countryCodeItems;
        if (selectedCountry == null) {
            CountryCodeItem codeItem = countryCodeItems.get(0);
            // A null first entry leaves selectedCountry null, so both requests stay blocked until
            // the user picks a country.
            if (codeItem == null) {
                return;
            }
            selectedCountry = codeItem;

            // 默认选中第一个
            showCountryCode(selectedCountry);
        }
    }

    private void showCountryCode(CountryCodeItem codeItem) {
        // Passing null clears the label; initView relies on this when nothing was restored.
        if (codeItem == null) {
            countryCodeText.setText("");
            return;
        }
        if (countryCodeText != null) {
            String content = "";
            // The label shows getContent, or an empty string when that is empty or null.
            if (!TextUtils.isEmpty(codeItem.getContent())) {
                content = codeItem.getContent();
            }
            countryCodeText.setText(content);
        }
    }

    /**
     * Puts oldUnused under the ".is_old_unused" key, the same key onCreate reads.
     */
    public static Intent createIntent(Context context, boolean oldUnused) {
        Intent intent = new Intent(context, SetPhoneActivity.class);
        intent.putExtra(".is_old_unused", oldUnused);
        return intent;
    }
    
}
