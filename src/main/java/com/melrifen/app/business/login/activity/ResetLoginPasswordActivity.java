/*
 * Lets a user set or reset the login password for a phone number supplied by the caller, confirmed
 * by an SMS code. onCreate closes at once when no phone is given; otherwise initView picks the
 * title based on whether the session already has a password, and sets up the code countdown. The
 * code button requests an SMS through LoginApi (task 1712), and the done button validates the code
 * and password before sending UserApi.updateLoginPass (task 22); both replies arrive in onSuccess
 * through httpCallback. A fully successful update opens ResetLoginPasswordSuccessActivity with the
 * reset/set mode and closes this screen.
 */
package com.melrifen.app.business.login.activity;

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
 * @function 重置登录密码界面
 */
public class ResetLoginPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The same key is used for the launching intent extra and for the saved state.
     */
    private static final String EXTRA_PHONE = "phone";
    //用户登录手机号码
    private String phone;

    private TextView phoneView;
    private TextView getCodeView;
    private TextView titleView;
    private TextView okView;
    private ClearEditText codeInput;
    private ClearEditText passwordInput;
    private SmsCodeCountDown codeCountDown;
    private LoginApi loginApi;
    private UserApi userApi;
    /**
     * True when the session already has a password; it chooses the title and is passed on to the
     * success screen.
     */
    private boolean isResetMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reset_login_password);

        phone = AndroidUtil.getStringExtra(savedInstanceState, getIntent(), EXTRA_PHONE);
        // Without a phone number nothing on this screen can work, so it toasts and closes before
        // any view is built; onDestroy still runs, and its null checks cover the fields that were
        // never set.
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
        if (userApi != null) {
            userApi.cancelAll();
        }
        // The countdown is released here, since it holds the code button view.
        if (codeCountDown != null) {
            codeCountDown.release();
        }
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_code) {
            //获取验证码
            requestSmsCode();
        } else if (id == R.id.tv_ok) {
            //完成
            updateLoginPassword();
        } else if (id == R.id.iv_back) {
            //返回
            finish();
        }
    }

    /**
     * Only the code request (1712) and the password update (22) show a toast on failure.
     */
    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        int taskId = task.getId();
        if (taskId == 1712) {
            toast(getString(R.string.code_fail_hint));
        } else if (taskId == 22) {
            toast(getString(R.string.request_err));
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
        // Dismissed after every request finishes; only the password update shows the loading
        // dialog.
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void onNetUnavailable(boolean available, OKHttpTask task) {
        super.onNetUnavailable(available, task);
        // Shows the no-network toast for any task, unlike onFailure, which filters by id.
        toast(getString(R.string.no_net_tip));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The phone is saved only when present; if it comes back empty, onCreate closes the
        // screen.
        if (!TextUtils.isEmpty(phone)) {
            outState.putString(EXTRA_PHONE, phone);
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        int taskId = task.getId();
        if (taskId == 1712) {
            handleCodeResult(result);
        } else if (taskId == 22) {
            // Each failed layer toasts: a missing result or body gives the generic hint, a server
            // failure shows its own message, and a body without action success gives the generic
            // hint again.
            if (null == result) {
                toast(getString(R.string.reset_password_fail_hint));
                return;
            }
            CommonDataResult tmp = (CommonDataResult) result.resultObj;
            if (null == tmp) {
                toast(getString(R.string.reset_password_fail_hint));
                return;
            }
            if (!tmp.isSuccess()) {
                toast(tmp.getMsg());
                return;
            }
            if (!tmp.isActionSuccess()) {
                toast(getString(R.string.reset_password_fail_hint));
                return;
            }
            toast(getString(R.string.reset_password_success_hint));
            // isResetMode tells the success screen which title to show.
            Intent intent = ResetLoginPasswordSuccessActivity.createIntent(this, isResetMode);
            startActivity(intent);
            finish();
        }
    }

    /**
     * The phone must be non-empty, or the screen finishes immediately in onCreate.
     */
    public static Intent createIntent(Context context, String phone) {
        Intent intent = new Intent(context, ResetLoginPasswordActivity.class);
        intent.putExtra(EXTRA_PHONE, phone);
        return intent;
    }

    private void requestSmsCode() {
        if (TextUtils.isEmpty(phone)) {
            toast(getString(R.string.modify_phone_phone_is_empty));
            return;
        }
        // CommonHelper.isNumericLength gates the format before any request is sent.
        if (!CommonHelper.isNumericLength(phone)) {
            //手机号码格式不对
            toast(getString(R.string.phone_wrong_hint));
            return;
        }
        // The countdown starts before the request is sent; the failure handlers only show a toast.
        codeCountDown.startCountDown(true);
        if (loginApi == null) {
            loginApi = new LoginApi(this, instanceTag);
        }
        loginApi.requestCodeLogged("", phone, "set", httpCallback);
    }

    private void updateLoginPassword() {
        // Checks run in order (phone, phone format, code, password), and each stops with its own
        // toast; only after all pass are the loading dialog shown and the update sent.
        if (TextUtils.isEmpty(phone)) {
            toast(getString(R.string.modify_phone_phone_is_empty));
            return;
        }
        if (!CommonHelper.isNumericLength(phone)) {
            //手机号码格式不对
            toast(getString(R.string.phone_wrong_hint2));
            return;
        }
        String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            toast(getString(R.string.code_hint));
            return;
        }
        String passwd = passwordInput.getText().toString().trim();
        // The toast reuses password_hint5, the same text that initView sets as the password
        // field's hint.
        if (TextUtils.isEmpty(passwd) || !CommonHelper.isValidPassword(passwd)) {
            toast(getString(R.string.password_hint5));
            return;
        }
        if (userApi == null) {
            userApi = new UserApi(this, instanceTag);
        }
        LoadingDialog.getInstance().showDefaultLoading(this);
        // The update is sent for the signed-in user's id, with the phone from the intent and the
        // trimmed code and password.
        userApi.updateLoginPass(UserSession.getInstance().getUserId(), phone, code, passwd, httpCallback);
    }

    private void handleCodeResult(OKResponseResult result) {
        // A code counts as sent only when the body exists, reports success, and isGetCode is true;
        // a server failure shows its message, and other misses show the generic code failure hint.
        if (null == result) {
            toast(getString(R.string.code_fail_hint));
            return;
        }
        GetCodeDataResult tmp = (GetCodeDataResult) result.resultObj;
        if (null == tmp) {
            toast(getString(R.string.code_fail_hint));
            return;
        }
        if (!tmp.isSuccess()) {
            toast(tmp.getMsg());
            return;
        }

        if (!tmp.isGetCode()) {
            toast(getString(R.string.code_fail_hint));
            return;
        }
        toast(getString(R.string.code_success_hint));
    }

    private void initView() {
        // Read once when the views are set up, before the password changes.
        isResetMode = UserSession.getInstance().hasPassword();
        if (getTopBar() != null) {
            getTopBar().hide();
        }
        findViewById(R.id.iv_back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(isResetMode ? R.string.reset_login_password : R.string.set_login_password);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        codeInput = (ClearEditText) findViewById(R.id.et_code);
        passwordInput = (ClearEditText) findViewById(R.id.et_password);
        getCodeView = (TextView) findViewById(R.id.tv_code);
        okView = (TextView) findViewById(R.id.tv_ok);
        passwordInput.setHint(R.string.password_hint5);
        getCodeView.setOnClickListener(this);
        okView.setOnClickListener(this);
        // Only a masked form of the phone is shown on screen.
        phoneView.setText(getString(R.string.modify_phone_phone_str, PhoneMaskUtil.maskPhone(phone)));
        if (codeCountDown == null) {
            // Created only once; the button view, the count of 60, the two label strings and the
            // string key are handed to SmsCodeCountDown.
            codeCountDown = new SmsCodeCountDown(getCodeView, 60,
                    getString(R.string.register_get_code), getString(R.string.register_time),
                    "key_reset_login_password_code");
        }
        // startCountDown(false) runs during setup; requestSmsCode calls it with true.
        codeCountDown.startCountDown(false);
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

        passwordInput.addTextChangedListener(new TextWatcher() {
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
}
