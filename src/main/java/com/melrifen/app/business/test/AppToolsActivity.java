/*
 * Lists developer tools: it hides the contain view, forces the app info row and its divider
 * visible, and routes taps on the web view test row or the app info row to TestWebViewActivity or
 * AppInfoActivity.
 */
package com.melrifen.app.business.test;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.base.util.ViewUtils;

public class AppToolsActivity extends BaseActivity implements View.OnClickListener {

    private View containView;
    private View webViewEntry;
    private View appInfoView;
    private View appInfoDivider;

    /**
     * Reached through the "/mine/test" deep link route.
     */
    @AppDeepLink("/mine/test")
    public static Intent intentForLink(@NonNull Context context) {
        return new Intent(context, AppToolsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        initView();
    }

    private void initView() {
        if (getTopBar() != null) {
            getTopBar().setTitle(getString(R.string.setting_app_tools));
        }

        containView = findViewById(R.id.v_test_contain);
        webViewEntry = findViewById(R.id.v_test_webView);
        webViewEntry.setOnClickListener(this);
        appInfoView = findViewById(R.id.v_app_info);
        appInfoDivider = findViewById(R.id.v_app_info_divider);
        // The app info row and its divider are shown explicitly whatever their layout visibility,
        // and containView is hidden last.
        ViewUtils.setVisibleOrGone(appInfoView, true);
        ViewUtils.setVisibleOrGone(appInfoDivider, true);
        appInfoView.setOnClickListener(this);
        ViewUtils.setVisibleOrGone(containView, false);
    }

    @Override
    public void onClick(View v) {
        // Both rows share this listener, so the target screen is chosen by the tapped view's id;
        // any other id does nothing.
        int id = v.getId();
        if (id == R.id.v_test_webView) {
            startActivity(TestWebViewActivity.createIntent(this));
        } else if (id == R.id.v_app_info) {
            startActivity(AppInfoActivity.createIntent(this));
        }
    }
}
