/*
 * Lets the user choose a new user name and submit it. The trimmed input must be non-empty, not
 * digits only, and 3 to 12 characters long, while the submit button tracks only the length rule as
 * the user types. A successful task 118 updates the cached session and profile, opens
 * UserNameEditSuccessActivity with the old name, the server's data string and the new name, then
 * returns RESULT_OK and finishes. The old name travels under "old_login_name" in the intent and
 * the saved state.
 */
package com.melrifen.app.business.shopinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.user_home.api.UserInfoApi;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.model.login.UserInfo;
import com.melrifen.app.model.personal_info.PersonalInfo;
import com.melrifen.app.user.PersonalInfoHolder;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

/**
 * 修改用户名
 */
public class UserNameEditActivity extends BaseActivity implements View.OnClickListener {
    private TextView submitButton;
    private EditText nameInput;
    private String oldLoginName;

    private UserInfoApi userInfoApi;

    /**
     * The old name is carried so that it can be passed on to the success screen.
     */
    public static Intent createIntent(Context context, String loginName) {
        Intent intent = new Intent(context, UserNameEditActivity.class);
        intent.putExtra("old_login_name", loginName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads "old_login_name" through AndroidUtil.getStringExtra from the saved state or the
        // intent, so the old name survives recreation.
        oldLoginName = AndroidUtil.getStringExtra(savedInstanceState, getIntent(), "old_login_name");
        setContentView(R.layout.activity_user_name_edit);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (userInfoApi != null) {
            userInfoApi.cancelAll();
        }
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        if (task == null) {
            return;
        }
        int taskId = task.getId();
        if (taskId == 118) {
            toast(getString(R.string.request_err));
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void onNetUnavailable(boolean isConnected, OKHttpTask task) {
        super.onNetUnavailable(isConnected, task);
        if (task == null) {
            return;
        }
        int taskId = task.getId();
        if (taskId == 118) {
            toast(getString(R.string.no_net_tip));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_submit) {
            submitUserName();
        }
    }

    @Override
    protected boolean isMenuEnabled() {
        return false;
    }

    /**
     * Back presses are swallowed, and initView also hides the top bar back button.
     */
    @Override
    public void onBackPressed() {
        // 返回键不做处理
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // An empty old name is not written, so after recreation it can only come from the original
        // intent.
        super.onSaveInstanceState(outState);
        if (!TextUtils.isEmpty(oldLoginName)) {
            outState.putString("old_login_name", oldLoginName);
        }
    }

    /**
     * Each failure path shows a toast and keeps the screen open. No result gives the generic
     * error, no parsed body gives the update-failed text, a rejected request shows the server's
     * message, and an empty data string gives the generic error. The new name is read back from
     * the task's local object rather than from the input field.
     */
    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (task == null) {
            return;
        }
        int taskId = task.getId();
        if (taskId == 118) {
            if (result == null) {
                toast(getString(R.string.request_err));
                return;
            }
            CommonDataResult commonData = (CommonDataResult) result.resultObj;
            if (commonData == null) {
                toast(getString(R.string.shop_info_update_fail2));
            } else {
                if (!commonData.isSuccess()) {
                    toast(commonData.getMsg());
                } else {
                    if (TextUtils.isEmpty(commonData.getData())) {
                        toast(getString(R.string.request_err));
                        return;
                    }
                    String newUserName = (String) task.getLocalObj();
                    saveUserName(newUserName);
                    startActivity(UserNameEditSuccessActivity.newIntent(UserNameEditActivity.this, oldLoginName, commonData.getData(), newUserName));
                    // setResult runs before finish so that the caller sees RESULT_OK.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
    }

    /**
     * Emptiness is checked before isDigitsOnly because that method returns true for an empty
     * string. For example, "  12345 " trims to "12345" and gets hint4, while "ab" has 2 characters
     * and gets hint3.
     */
    private void submitUserName() {
        String userName = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            toast(nameInput.getHint());
            return;
        }
        if (TextUtils.isDigitsOnly(userName)) {
            toast(getString(R.string.shop_info_user_name_hint4));
            return;
        }
        if (userName.length() < 3 || userName.length() > 12) {
            toast(getString(R.string.shop_info_user_name_hint3));
            return;
        }
        LoadingDialog.getInstance().showDefaultLoading(this);
        if (userInfoApi == null) {
            userInfoApi = new UserInfoApi(this, instanceTag);
        }
        userInfoApi.updateUserName(UserSession.getInstance().getUserId(), userName, httpCallback);
    }

    /**
     * Enables submit only for trimmed text of 3 to 12 characters. "12345" enables it even though
     * submitUserName will reject it.
     */
    private void updateSubmitButton() {
        if (nameInput == null) {
            return;
        }
        String text = nameInput.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            if (text.length() >= 3 && text.length() <= 12) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        } else {
            submitButton.setEnabled(false);
        }
    }

    /**
     * Updates the session's user info and the cached PersonalInfo in place, and sets the cached
     * edit-name flag to "0".
     */
    private void saveUserName(String newName) {
        UserInfo info = UserSession.getInstance().getUserInfo();
        if (info != null) {
            info.setUserName(newName);
        }
        UserSession.getInstance().saveUserInfo(info);
        PersonalInfo personalInfo = PersonalInfoHolder.getInstance().getPersonalInfo();
        if (personalInfo != null) {
            personalInfo.setIsEditName("0");
            personalInfo.setUserName(newName);
        }
    }

    private void initView() {
        if (getTopBar() != null) {
            getTopBar().hideBackButton();
        }
        nameInput = (EditText) findViewById(R.id.et_input);
        // The LengthFilter stops typing past 12 characters, so the upper length checks only ever
        // see trimmed text within that cap.
        AndroidUtil.addInputFilters(nameInput, new InputFilter[]{new InputFilter.LengthFilter(12)});
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });
        submitButton = (TextView) findViewById(R.id.tv_submit);
        submitButton.setOnClickListener(this);
        // Called once after wiring so the button starts disabled while the field is empty.
        updateSubmitButton();
    }
}
