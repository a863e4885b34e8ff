/*
 * Shows a menu screen of seven rows, each of which opens another screen when tapped. onCreate sets
 * the layout and then calls initView, which finds the rows and makes this activity the click
 * listener for all of them. onClick picks the destination from the clicked view's id. It starts
 * activities for the address, feedback, user info and account security rows, and opens the help
 * row and the two agreement rows in AppUrlNavigator's web viewer with a localized title.
 */
package com.melrifen.app.business.user_home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melrifen.app.R;
import com.melrifen.app.UrlConstants;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.accountsecurity.AccountSecurityActivity;
import com.melrifen.app.business.feedback.FeedBackActivity;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.shipping_address.ShipAddressListActivity;
import com.melrifen.app.business.shopinfo.UserInfoActivity;

/**
 * 更多
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener {
    private View helpView;          //帮助
    private View addressView;       //收货地址管理
    private View userInfoView;      //个人信息
    private View accountSecurityView;   //账号与安全
    private View feedbackView;      //意见反馈
    private View enterAgreementView;    //入驻协议
    private View agreementView;     //注册协议

    /**
     * Must run after setContentView, because every findViewById here reads the activity_more
     * layout; an id missing from that layout would make the setOnClickListener calls below throw.
     */
    private void initView() {
        // The top bar may be absent, so the title is set only when one exists.
        if (getTopBar() != null) {
            getTopBar().setTitle(R.string.user_home_more);
        }
        helpView = findViewById(R.id.v_help);
        addressView = findViewById(R.id.v_address);
        userInfoView = findViewById(R.id.v_user_info);
        // The account and security row uses the v_quantity id, and onClick matches on that same
        // id.
        accountSecurityView = findViewById(R.id.v_quantity);
        feedbackView = findViewById(R.id.v_feedback);
        enterAgreementView = findViewById(R.id.v_enter_agreement);
        agreementView = findViewById(R.id.v_agreement);
        helpView.setOnClickListener(this);
        addressView.setOnClickListener(this);
        userInfoView.setOnClickListener(this);
        accountSecurityView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        enterAgreementView.setOnClickListener(this);
        agreementView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All seven rows share this listener, so the view id alone picks the action; any other id
        // falls to default and does nothing.
        switch (v.getId()) {
            case R.id.v_address:
                startActivity(ShipAddressListActivity.intentForType(this, 1));
                break;

            case R.id.v_feedback:
                startActivity(new Intent(this, FeedBackActivity.class));
                break;

            case R.id.v_help:
                // The help URL comes from a method call, while the two agreement rows below read
                // their URLs from fields.
                AppUrlNavigator.openWebViewer(this, UrlConstants.helpPageUrl(), getString(R.string.common_help_center));
                break;

            case R.id.v_user_info:
                startActivity(UserInfoActivity.createIntent(this));
                break;

            case R.id.v_enter_agreement:
                AppUrlNavigator.openWebViewer(this, UrlConstants.helpAgreementUrl, getString(R.string.open_shop_agreement_title));
                break;

            case R.id.v_agreement:
                AppUrlNavigator.openWebViewer(this, UrlConstants.userAgreementUrl, getString(R.string.register_agreement));
                break;

            case R.id.v_quantity:
                startActivity(AccountSecurityActivity.newIntent(this));
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        initView();
    }
}
