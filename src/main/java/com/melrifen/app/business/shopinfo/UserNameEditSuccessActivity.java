/*
 * Shows the result of an account name change: the login name, old user name and new user name
 * arrive through the launching intent built by newIntent, are read back in onCreate and re-saved
 * in onSaveInstanceState under the same three keys. Only the new name is displayed, and leaving by
 * system back or the OK button also finishes LoginActivity.
 */
package com.melrifen.app.business.shopinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.base.util.ActivityManager2;
import com.melrifen.base.util.AndroidUtils;

/**
 * Description: 用户账号修改成功界面
 */
public class UserNameEditSuccessActivity extends BaseActivity implements View.OnClickListener {

    private TextView newNameText;
    private TextView okButton;

    private String loginName;
    private String oldUserName;
    private String newUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each value is looked up with both the saved bundle and the launch intent, so a recreated
        // screen keeps its names.
        loginName = AndroidUtils.getStringExtra(savedInstanceState, getIntent(), "old_login_name");
        oldUserName = AndroidUtils.getStringExtra(savedInstanceState, getIntent(), "old_user_name");
        newUserName = AndroidUtils.getStringExtra(savedInstanceState, getIntent(), "new_user_name");
        setContentView(R.layout.activity_user_name_edit_success);
        // Must run after setContentView, because findViewById needs the inflated layout.
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null or empty values are skipped, so after a restore the key is simply absent.
        if (!TextUtils.isEmpty(loginName)) {
            outState.putString("old_login_name", loginName);
        }
        if (!TextUtils.isEmpty(oldUserName)) {
            outState.putString("old_user_name", oldUserName);
        }
        if (!TextUtils.isEmpty(newUserName)) {
            outState.putString("new_user_name", newUserName);
        }
    }

    @Override
    public void onBackPressed() {
        // Besides closing this screen, LoginActivity is finished through ActivityManager2; the OK
        // button reuses this path.
        finish();
        ActivityManager2.getInstance().finishActivity(LoginActivity.class);
    }

    @Override
    protected boolean isMenuEnabled() {
        return false;
    }

    private void initView() {
        if (getActionBarHelper() != null) {
            // The on-screen back arrow is hidden, leaving system back and OK as the ways out.
            getActionBarHelper().hideBackButton();
        }
        newNameText = (TextView) findViewById(R.id.tv_new_user_name);
        okButton = (TextView) findViewById(R.id.tv_ok);
        okButton.setOnClickListener(this);
        newNameText.setText(newUserName);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the OK button is handled; any other id falls through with no effect.
        if (id == R.id.tv_ok) {
            onBackPressed();
            return;
        }
    }

    public static Intent newIntent(Context ctx, String loginName, String oldUserName, String newUserName) {
        Intent intent = new Intent(ctx, UserNameEditSuccessActivity.class);
        // These keys must match the ones read in onCreate and written in onSaveInstanceState.
        intent.putExtra("old_login_name", loginName);
        intent.putExtra("old_user_name", oldUserName);
        intent.putExtra("new_user_name", newUserName);
        return intent;
    }
}
