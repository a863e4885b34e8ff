/*
 * Final step of password recovery: it takes the phone number and verification code from the
 * previous screen, lets the user type a new password and optionally reveal it, and submits it
 * through LoginApi. Phone and code arrive as Intent extras built by createIntent, and
 * onSaveInstanceState writes them back so onCreate can read them again after the activity is
 * recreated. Submission checks phone, code and password in that order, shows a loading dialog and
 * sends an MD5 hex digest of the password. The shared http callbacks then dismiss the dialog; for
 * task id 1713 only, they either show an error or pass the result to handleResetResult, which
 * opens the success screen and finishes this one.
 */
package com.melrifen.app.business.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.login.api.LoginApi;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.model.login.FindPasswordResult;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.Md5Util;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.base.ui.ClearEditText;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

/**
 * 设置新密码
 */

public class FindPassword2Activity extends BaseActivity implements View.OnClickListener {
    private ClearEditText passwordEdit;
    private TextView setPasswordButton;
    private ImageView backButton;
    private ImageView seePasswordButton;

    /**
     * Created in onCreate, or again in submitNewPassword if it is still null; onDestroy cancels
     * all of its pending requests.
     */
    private LoginApi loginApi;
    /**
     * Phone and code are never edited on this screen. They come from the launching Intent or from
     * saved state in onCreate, and only submitNewPassword and onSaveInstanceState read them.
     */
    private String phone;
    private String code;

    private void checkPasswordEmpty() {
        TextUtils.isEmpty(passwordEdit.getText().toString().trim());
    }

    /**
     * Each check stops at the first failure and shows its own toast. No loading dialog is shown
     * and no request is made unless the phone, the code and the password all pass.
     */
    private void submitNewPassword() {
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.phone_hint));
            return;
        }
        // A phone that is present but fails CommonHelper.isNumericLength gets a different hint
        // from an empty phone.
        if (!CommonHelper.isNumericLength(phone)) {
            showToast(getString(R.string.login_phone_wrong_hint));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast(getString(R.string.code_hint));
            return;
        }
        // The password is trimmed before it is checked, so input made only of spaces counts as
        // empty, and leading or trailing spaces never reach the digest.
        String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password) || !CommonHelper.isValidPassword(password)) {
            showToast(getString(R.string.password_hint2));
            return;
        }
        // The dialog is dismissed in onFinish, and also in onDestroy in case the activity is
        // destroyed before onFinish runs.
        LoadingDialog.getInstance().showDefaultLoading(this);
        // Validation runs on the plain text; only the MD5 hex digest of the trimmed password is
        // passed to findPassword.
        password = Md5Util.md5Hex(password);
        if (loginApi == null) {
            loginApi = new LoginApi(this, instanceTag);
        }
        loginApi.findPassword(phone, code, password, httpCallback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password2);
        // The saved Bundle is passed along with the Intent so that values written by
        // onSaveInstanceState are available when the activity is recreated;
        // AndroidUtil.getStringExtra decides which source wins.
        phone = AndroidUtil.getStringExtra(savedInstanceState, getIntent(), "phone");
        code = AndroidUtil.getStringExtra(savedInstanceState, getIntent(), "code");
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
        // This prevents a dialog shown by submitNewPassword from outliving the activity when the
        // activity goes away first.
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Empty values are skipped, so a recreated activity then has only the Intent to read them
        // from.
        if (!TextUtils.isEmpty(phone)) {
            outState.putString("phone", phone);
        }
        if (!TextUtils.isEmpty(code)) {
            outState.putString("code", code);
        }
    }

    private void initView() {
        if (getTopBar() != null) {
            getTopBar().hide();
        }
        passwordEdit = (ClearEditText) findViewById(R.id.et_password);
        setPasswordButton = (TextView) findViewById(R.id.tv_set_password);
        backButton = (ImageView) findViewById(R.id.iv_back);
        seePasswordButton = (ImageView) findViewById(R.id.iv_see);
        // Unselected is the state that the iv_see branch of onClick pairs with the masked password
        // field.
        seePasswordButton.setSelected(false);
        backButton.setOnClickListener(this);
        seePasswordButton.setOnClickListener(this);
        setPasswordButton.setOnClickListener(this);
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkPasswordEmpty();
            }
        });
        checkPasswordEmpty();
    }

    public void showToast(String msg) {
        ToastUtil.showSimpleToast(msg, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_set_password:
                submitNewPassword();
                break;
            // First toggles the selected flag, then picks the transformation from the new state:
            // selected shows the password as plain text, unselected masks it with dots again.
            case R.id.iv_see:
                if (seePasswordButton.isSelected()) {
                    seePasswordButton.setSelected(false);
                } else {
                    seePasswordButton.setSelected(true);
                }
                if (seePasswordButton.isSelected()) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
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
        // Only the reset request gets a toast here; tasks with other ids get only BaseActivity's
        // handling.
        if (task.getId() == 1713) {
            showToast(getString(R.string.find_password_fail_hint));
        }
    }


    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
        // Dismissed for every task that reaches onFinish, whatever its id.
        LoadingDialog.getInstance().dismissLoading();
    }


    @Override
    public void onNetUnavailable(boolean isExistCache, OKHttpTask task) {
        super.onNetUnavailable(isExistCache, task);
        if (task.getId() == 1713) {
            showToast(getString(R.string.no_net_tip));
        }
    }


    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (task.getId() == 1713) {
            handleResetResult(result);
        }
    }

    /**
     * Walks the response from the outside in. A missing result, a missing payload, a failure
     * reported by the server (shown with the server message) or a success without the password set
     * each end with a toast and leave the user on this screen. Only when every check passes does
     * it open FindPasswordSuccessActivity and finish, so back does not return to this form.
     */
    private void handleResetResult(OKResponseResult result) {
        if (result == null) {
            showToast(getString(R.string.find_password_fail_hint));
            return;
        }
        // resultObj is cast without a type check, so for task 1713 it must be a FindPasswordResult
        // or null.
        FindPasswordResult data = (FindPasswordResult) result.resultObj;
        if (data == null) {
            showToast(getString(R.string.find_password_fail_hint));
            return;
        }
        if (!data.isSuccess()) {
            showToast(getString(R.string.find_password_fail_hint2, data.getMsg()));
            return;
        }
        if (!data.isSetPassword()) {
            showToast(getString(R.string.find_password_fail_hint));
            return;
        }
        startActivity(new Intent(FindPassword2Activity.this, FindPasswordSuccessActivity.class));
        finish();
    }

    /**
     * Puts phone and code under the same keys that onCreate reads back; FindPasswordActivity calls
     * this after the code has been verified.
     */
    public static Intent createIntent(Context context, String phone, String code) {
        Intent intent = new Intent(context, FindPassword2Activity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("code", code);
        return intent;
    }
}
