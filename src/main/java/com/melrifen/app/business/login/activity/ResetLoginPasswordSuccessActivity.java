/*
 * Confirms that a login password was set or reset, and ends the current session as soon as the
 * screen is created. The hasPassword flag, read from the intent or saved state, chooses between
 * the reset and set titles and is saved again so it survives recreation. The login button opens
 * the main screen and then LoginActivity; the back icon and the back key only close the screen.
 */
package com.melrifen.app.business.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtil;

/**
 * @function 重置登录密码成功界面
 */
public class ResetLoginPasswordSuccessActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used as both the intent extra key and the saved-state key.
     */
    private static final String EXTRA_HAS_PASSWORD = "has_password";

    private TextView titleView;
    private boolean hasPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reset_password_success);
        if (getTopBar() != null) {
            getTopBar().hide();
        }
        hasPassword = AndroidUtil.getBooleanExtra(savedInstanceState, getIntent(), EXTRA_HAS_PASSWORD, false);
        findViewById(R.id.tv_login).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(hasPassword ? R.string.reset_login_password_success : R.string.set_login_password_success);
        // Logout happens on creation rather than on the login tap, so leaving by back or by the
        // icon also leaves the user signed out.
        UserSession.getInstance().logout("autoLogoutByPasswordReset");
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_login) {
            openMainAndLogin();
        } else if (id == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRA_HAS_PASSWORD, hasPassword);
    }

    private void openMainAndLogin() {
        // The main screen is started first, so LoginActivity sits above it.
        CommonHelper.launchMainActivity();
        LoginActivity.startFromActivity(this);
    }

    /**
     * ResetLoginPasswordActivity passes its isResetMode here, which is whether the session had a
     * password before the change.
     */
    public static Intent createIntent(Context context, boolean hasPassword) {
        Intent intent = new Intent(context, ResetLoginPasswordSuccessActivity.class);
        intent.putExtra(EXTRA_HAS_PASSWORD, hasPassword);
        return intent;
    }
}
