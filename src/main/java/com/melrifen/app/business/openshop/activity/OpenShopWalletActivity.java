/*
 * Password screen for paying from the wallet. The password field is paired with a KeyboardView
 * through SecureKeyboardHelper, and a TextWatcher keeps the pay button enabled only while the
 * trimmed input is non-empty. Tapping pay checks the trimmed password with
 * JXSGUtil.isValidPassword and shows password_hint2 when the check fails.
 */
package com.melrifen.app.business.openshop.activity;

import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.common.util.JXSGUtil;
import com.melrifen.base.widget.keyboard.SecureKeyboardHelper;

/**
 * 开店钱包支付界面
 */

public class OpenShopWalletActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 按钮
     */
    private TextView payButton;

    /**
     * 忘记密码
     */
    private TextView forgetPasswordText;

    /**
     * 密码
     */
    private EditText passwordEdit;

    private KeyboardView keyboardView;

    private String password = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_shop_wallet);
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!TextUtils.isEmpty(password)) {
            outState.putString("key_words", password);
        }
    }

    private void initViews() {
        if (getTitleBar() != null) {
            getTitleBar().setTitle(getString(R.string.open_shop_wallet_pay_title));
        }
        passwordEdit = (EditText) findViewById(R.id.et_password);
        payButton = (TextView) findViewById(R.id.tv_pay);
        forgetPasswordText = (TextView) findViewById(R.id.tv_forget_password);

        forgetPasswordText.setOnClickListener(this);
        keyboardView = (KeyboardView) findViewById(R.id.v_keyboard);
        // The helper is created only for what its constructor does with the edit field and
        // keyboard view; no reference to it is kept.
        new SecureKeyboardHelper(this, passwordEdit, keyboardView);
        payButton.setOnClickListener(this);
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluated after every edit, so clearing the field disables the button again.
                updatePayButtonState();
            }
        });
        // Sets the starting state, since no text change has fired yet.
        updatePayButtonState();
    }

    private void updatePayButtonState() {
        if (payButton != null && passwordEdit != null) {
            // Whitespace-only input counts as empty, matching the trim in submitPassword.
            payButton.setEnabled(!TextUtils.isEmpty(passwordEdit.getText().toString().trim()));
        }
    }

    private void submitPassword() {
        final String password = passwordEdit.getText().toString().trim();
        // The empty check runs first, so isValidPassword is only reached with some input.
        if (!TextUtils.isEmpty(password) && JXSGUtil.isValidPassword(password)) {
            showToast("开发中...");
        } else {
            showToast(getString(R.string.password_hint2));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_forget_password) {
            showToast("开发中...");
        } else if (id == R.id.tv_pay) {
            submitPassword();
        }
    }
}
