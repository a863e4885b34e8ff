/*
 * Shows the registration-success screen with its top bar titled and the back button hidden; the
 * single login button opens the main screen and then puts LoginActivity on top of it.
 */
package com.melrifen.app.business.login.activity;

import android.os.Bundle;
import android.view.View;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.common.util.CommonHelper;

/**
 * @function 注册成功界面
 */
public class RegisterSuccessActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register_success);
        if (getTopBar() != null) {
            getTopBar().setTitle(getString(R.string.register_title));
            getTopBar().setBackVisible(false);
        }

        findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
            //去登录
            @Override
            public void onClick(View view) {
                openMainAndLogin();
            }
        });
    }

    /**
     * The main screen is launched first, so LoginActivity, started next, sits above it.
     */
    private void openMainAndLogin() {
        CommonHelper.launchMainActivity();
        LoginActivity.startFromActivity(this);
    }
}
