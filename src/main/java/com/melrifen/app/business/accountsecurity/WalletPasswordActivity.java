/*
 * Sets the wallet password for a phone number supplied by the caller, after SMS verification.
 * onCreate reads that number from saved state or the intent and closes the page before building
 * views if it is missing. requestSmsCode asks for a code for the number. setWalletPassword checks
 * the code and both password entries, then sends updatePayPass with the user id. Replies come back
 * through httpCallback and are routed by task id in onSuccess and onFailure; success sets
 * RESULT_OK and finishes.
 */
package com.melrifen.app.business.accountsecurity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.accountsecurity.api.UserApi;
import com.melrifen.app.business.login.api.LoginApi;
import com.melrifen.app.business.login.api.SmsCodeCountDown;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.model.login.GetCodeDataResult;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.ui.ClearEditText;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.PhoneMaskUtil;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

/**
 * 钱包密码设置页面
 */
public class WalletPasswordActivity extends BaseActivity implements View.OnClickListener {

    private LoginApi loginApi;
    private UserApi userApi;
    private TextView phoneText;
    private TextView getCodeView;
    private ClearEditText codeEdit;
    private ClearEditText passwordEdit;
    private ClearEditText confirmPasswordEdit;
    private TextView submitView;

    // 手机号
    private String phone;

    /**
     * Created in initView; requestSmsCode calls it without a null check and relies on initView
     * having run, which onCreate skips only when it also finishes.
     */
    private SmsCodeCountDown codeCountdown;

    /**
     * 获取验证码
     */
    private void requestSmsCode() {
        // The same two phone checks guard both requestSmsCode and setWalletPassword, since the
        // value comes from outside this page.
        if (TextUtils.isEmpty(phone)) {
            toast(getString(R.string.modify_phone_phone_is_empty));
            return;
        }

        if (!CommonHelper.isNumericLength(phone)) {
            toast(getString(R.string.phone_wrong_hint2));
            return;
        }

        // The countdown starts before the request is sent, so the button is locked even if the
        // request fails.
        codeCountdown.startCountDown(true);
        if (null == loginApi) {
            loginApi = new LoginApi(this, instanceTag);
        }

        // Unlike the bind-phone page, this uses requestCodeLogged with the "setpay" argument.
        loginApi.requestCodeLogged("", phone, "setpay", httpCallback);
    }

    /**
     * 设置钱包密码
     */
    private void setWalletPassword() {
        if (TextUtils.isEmpty(phone)) {
            toast(getString(R.string.modify_phone_phone_is_empty));
            return;
        }

        if (!CommonHelper.isNumericLength(phone)) {
            toast(getString(R.string.phone_wrong_hint2));
            return;
        }

        String codeStr = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(codeStr)) {
            toast(getString(R.string.code_hint));
            return;
        }

        // Checks run in order: code non-empty, first password valid, confirmation non-empty,
        // confirmation valid, then equality. Two entries that each pass isValidPassword but differ
        // stop only at the last check, with the mismatch toast.
        String password1Str = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password1Str) || !CommonHelper.isValidPassword(password1Str)) {
            toast(getString(R.string.password_hint3));
            return;
        }

        String password2Str = confirmPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password2Str)) {
            toast(getString(R.string.password_hint6));
            return;
        }

        if (!CommonHelper.isValidPassword(password2Str)) {
            toast(getString(R.string.password_hint3));
            return;
        }

        if (!password1Str.equals(password2Str)) {
            toast(getString(R.string.password_is_not_equal_tip));
            return;
        }

        if (null == userApi) {
            userApi = new UserApi(this, instanceTag);
        }

        LoadingDialog.getInstance().showDefaultLoading(this);
        // Both password entries are sent, even though they have already been checked for equality.
        userApi.updatePayPass(UserSession.getInstance().getUserId(), phone, codeStr,
                password1Str, password2Str, httpCallback);
    }

    /**
     * 处理获取验证码的返回
     */
    private void handleGetCodeResult(OKResponseResult resp) {
        // Same four outcomes as elsewhere: a null response or result gives the failure toast, a
        // false success flag shows the server message, a false isGetCode gives the failure toast,
        // and otherwise the success toast is shown.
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

    private void initView() {
        if (getTopBar() != null) {
            getTopBar().hide();
        }

        findViewById(R.id.iv_back).setOnClickListener(this);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        codeEdit = (ClearEditText) findViewById(R.id.et_code);
        passwordEdit = (ClearEditText) findViewById(R.id.et_password1);
        confirmPasswordEdit = (ClearEditText) findViewById(R.id.et_password2);

        getCodeView = (TextView) findViewById(R.id.tv_code);
        submitView = (TextView) findViewById(R.id.tv_ok);
        getCodeView.setOnClickListener(this);
        submitView.setOnClickListener(this);

        // 显示手机脱敏
        phoneText.setText(getString(R.string.modify_phone_phone_str, PhoneMaskUtil.maskPhone(phone)));

        // The countdown key differs from the bind-phone page's key, and the length and labels are
        // passed unchanged.
        if (codeCountdown == null) {
            codeCountdown = new SmsCodeCountDown(getCodeView, 60,
                    getString(R.string.register_get_code), getString(R.string.register_time), "key_wallet_password_code");
        }

        codeCountdown.startCountDown(false);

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

        confirmPasswordEdit.addTextChangedListener(new TextWatcher() {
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_code: {
                requestSmsCode();
                break;
            }
            case R.id.tv_ok: {
                setWalletPassword();
                break;
            }
            case R.id.iv_back: {
                finish();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_password);

        // Reads the same "phone" key that createIntent and onSaveInstanceState write.
        phone = AndroidUtil.getStringExtra(savedInstanceState, getIntent(), "phone");
        // Finishing before initView leaves every view and the countdown null; the null checks in
        // onDestroy keep cleanup working on that path.
        if (TextUtils.isEmpty(phone)) { // 缺少手机号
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

        if (userApi != null) {
            userApi.cancelAll();
        }

        if (codeCountdown != null) {
            codeCountdown.release();
        }
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);

        // 1712 failures get the code-failure toast and 21 failures get the request-error toast;
        // other ids get only the base handling.
        int type = task.getId();
        if (type == 1712) {
            toast(getString(R.string.code_fail_hint));
            return;
        }

        if (type == 21) {
            // 服务器原因提交修改失败.
            toast(getString(R.string.request_err));
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
        // Dismissed after every task, including code requests that never showed it.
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
        // Only a non-empty phone is saved, matching the check in onCreate that finishes the page
        // when it is missing.
        if (!TextUtils.isEmpty(phone)) {
            outState.putString("phone", phone);
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        // 1712 replies go to the code handler and 21 replies are handled inline below; other ids
        // are left to the base class.
        int type = task.getId();
        if (type == 1712) {
            handleGetCodeResult(result);
            return;
        }

        if (type == 21) {
            if (result == null) {
                toast(getString(R.string.request_err));
                return;
            }

            CommonDataResult dataResult = (CommonDataResult) result.resultObj;
            if (dataResult == null) {
                toast(getString(R.string.request_err));
                return;
            }

            if (!dataResult.isSuccess()) {
                // Server error 2001 gets the wallet_password_old_new_the_same_tip message; any
                // other failure shows the server's own text.
                if (dataResult.getError() == 2001) {
                    toast(getString(R.string.wallet_password_old_new_the_same_tip));
                } else {
                    toast(dataResult.getMsg());
                }
                return;
            }

            // A reply can succeed overall yet report isActionSuccess false, which gives the
            // generic failure toast and keeps the page open.
            if (!dataResult.isActionSuccess()) {
                toast(getString(R.string.wallet_password_fail_hint));
                return;
            }

            toast(getString(R.string.wallet_password_ok_hint));

            // 成功了就直接关闭退出.
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Puts the phone under the "phone" key, the same key onCreate reads; an empty value makes the
     * page close at once.
     */
    public static Intent createIntent(Context context, String phone) {
        Intent intent = new Intent(context, WalletPasswordActivity.class);
        intent.putExtra("phone", phone);
        return intent;
    }
}
