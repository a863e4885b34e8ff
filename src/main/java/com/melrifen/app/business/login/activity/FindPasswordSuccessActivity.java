/*
 * Shown after a successful reset. Both the login button and the back icon call openMainAndLogin,
 * and the top bar's automatic finish on back is turned off, so every way out of this screen leads
 * to the same place.
 */
package com.melrifen.app.business.login.activity;

import android.os.Bundle;
import android.view.View;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.common.util.CommonHelper;

/**
 * 找回密码成功
 */

public class FindPasswordSuccessActivity extends BaseActivity {

    /**
     * The main activity is launched first and the account login screen second; this activity never
     * calls finish itself.
     */
    private void openMainAndLogin() {
        CommonHelper.launchMainActivity();
        LoginActivity.startAccountLogin(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password_success);
        if (getTopBar() != null) {
            getTopBar().setTitle(getString(R.string.find_password));
            getTopBar().setBackAutoFinish(false);
        }
        findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMainAndLogin();
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMainAndLogin();
            }
        });
    }
}
