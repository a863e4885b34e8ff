/*
 * Shows the current user's invite details from a PopularizeItem passed in the launching intent,
 * and lets each value be copied to the clipboard. onCreate reads the item and finishes at once if
 * it is absent. Otherwise initViews wires the views and click listener, then bindInviteInfo fills
 * them, so both the item and the views are set before any copy tap arrives.
 */
package com.melrifen.app.business.popularize;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.model.popularize.PopularizeItem;
import com.melrifen.base.util.CommonUtils;

/**
 * 邀请码邀请
 */
public class InviteCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set once in onCreate from the intent. It is never null once initViews runs, because onCreate
     * finishes before that when the item is missing.
     */
    private PopularizeItem inviteItem;
    private TextView codeView;
    private TextView copyCodeButton;
    private TextView addressView;
    private TextView copyAddressButton;

    public static Intent createIntent(Context context, PopularizeItem inviteItem) {
        Intent intent = new Intent();
        intent.setClass(context, InviteCodeActivity.class);
        // The key must match the one read in onCreate. The item travels as a Serializable extra,
        // since onCreate reads it back with getSerializableExtra.
        intent.putExtra("populalize_item", inviteItem);
        return intent;
    }


    private void initViews() {
        if (getTitleBar() != null) {
            getTitleBar().setTitle(R.string.invite_code_tip);
        }

        codeView = (TextView) findViewById(R.id.tv_code);
        copyCodeButton = (TextView) findViewById(R.id.tv_copy_code);

        addressView = (TextView) findViewById(R.id.tv_address);
        copyAddressButton = (TextView) findViewById(R.id.tv_copy_address);

        copyAddressButton.setOnClickListener(this);
        copyCodeButton.setOnClickListener(this);
    }

    private void bindInviteInfo() {
        // The address view gets the item's URL and the code view gets its domain, so the value
        // copied by tv_copy_code is the domain.
        addressView.setText(inviteItem.getUrl());
        codeView.setText(inviteItem.getDomain());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_copy_code: {
                // Copies exactly the text bindInviteInfo put in the view, trimmed of surrounding
                // whitespace.
                CommonUtils.copyToClipboard(this, codeView.getText().toString().trim());
                showToastById(R.string.copy_success);
            }
            break;

            case R.id.tv_copy_address: {
                CommonUtils.copyToClipboard(this, addressView.getText().toString().trim());
                showToastById(R.string.copy_success);
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_code);

        inviteItem = (PopularizeItem) getIntent().getSerializableExtra("populalize_item");
        if (inviteItem == null) {
            finish();
            return;
        }

        initViews();
        bindInviteInfo();
    }

}
