/*
 * Full-screen host for JDPromotionWebViewFragment, with its own back, close and title views in
 * place of the shared top bar. onCreate reads "web_url", finishes at once if it is empty, then
 * builds the views and adds the fragment, reusing one that was already restored. The fragment
 * calls updateTitle with page titles, back presses walk the web history first, and the first user
 * interaction switches on the fragment's link interception. intentForLink serves the deep link and
 * sends users who are not logged in to the login screen instead.
 */
package com.melrifen.app.business.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.ui.TopBarHelper;
import com.melrifen.base.util.AndroidUtil;

/**
 * 京东推广网页页面
 */

public class JDPromotionWebViewerActivity extends BaseActivity {

    private String webUrl;
    private ImageView backButton;
    private ImageView closeButton;
    private TextView titleView;
    private JDPromotionWebViewFragment contentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_jd_promotion_web_viewer);

        // The url comes from saved state or the intent; onSaveInstanceState writes it back under
        // the same key. An empty value finishes before any view or fragment exists, so
        // contentFragment stays null.
        webUrl = AndroidUtil.getStringExtra(savedInstanceState, getIntent(), "web_url");
        if (TextUtils.isEmpty(webUrl)) {
            toast(getString(R.string.url_is_empty));
            finish();
            return;
        }

        initView();
        initContentFragment();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // 允许拦截网络请求
        if (contentFragment != null) {
            contentFragment.setInterceptEnabled(true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("web_url", webUrl);
    }

    private void initContentFragment() {
        // After recreation the FragmentManager has already restored the fragment into v_content,
        // and reusing it avoids adding a second copy; commitAllowingStateLoss lets the add go
        // ahead after state is saved. Exceptions are swallowed, leaving contentFragment possibly
        // null, which every caller checks.
        try {
            contentFragment = (JDPromotionWebViewFragment) getSupportFragmentManager().findFragmentById(R.id.v_content);
            if (contentFragment != null) {
                return;
            }
            JDPromotionWebViewFragment fragment = JDPromotionWebViewFragment.newInstance(webUrl);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.v_content, fragment, AndroidUtil.getFragmentTag(R.id.v_content, 0L))
                    .commitAllowingStateLoss();
            contentFragment = fragment;
        } catch (Exception e) {
        }
    }

    private void initView() {
        TopBarHelper topBar = getTopBar();
        if (topBar != null) {
            // The shared top bar is hidden because the layout's own back, close and title views
            // replace it.
            topBar.hideBar();
        }

        backButton = (ImageView) findViewById(R.id.iv_back);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        titleView = (TextView) findViewById(R.id.tv_title);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through onBackPressed so it steps through web history first, while
                // close always finishes.
                onBackPressed();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void updateTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }
    @Override
    public void onBackPressed() {
        // Only when the web history is empty does the activity handle back itself, with any
        // exception reported instead of thrown.
        if (contentFragment != null && contentFragment.canGoBack()) {
            contentFragment.goBack();
            return;
        }

        try {
            super.onBackPressed();
        } catch (Exception e) {
            ErrorReporter.reportThrowable(e);
        }
    }

    @AppDeepLink("/media_topic/index")
    public static Intent intentForLink(@NonNull Context context, @NonNull Bundle extras) {
        // Users who are not logged in get the login intent with the same extras. Otherwise the
        // "url" extra is copied to "web_url", the key onCreate reads; a missing url makes onCreate
        // show a toast and finish.
        if (!UserSession.getInstance().isLoggedIn()) {
            return LoginActivity.intentForLink(context, extras);
        }

        Intent intent = new Intent(context, JDPromotionWebViewerActivity.class);
        String url = extras.getString("url");
        intent.putExtra("web_url", url);
        return intent;
    }
}
