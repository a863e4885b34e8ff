/*
 * Shows the app's "about us" screen: onCreate inflates the layout, wires every row to onClick,
 * sets a fixed version label and asks HomeApi for about-us data for the current user id. The reply
 * reaches onSuccess through the base activity's httpCallback, and a task with id 5517 stores the
 * returned RecruitShare. The about-jxsg row needs that stored value, so tapping it before a
 * successful reply does nothing. Five logo taps reveal a hidden tools entry, and onDestroy cancels
 * any request still pending.
 */
package com.melrifen.app.business.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrifen.app.R;
import com.melrifen.app.UrlConstants;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.guide.StartActivity;
import com.melrifen.app.business.home.api.HomeApi;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.test.AppToolsActivity;
import com.melrifen.app.business.web.WebViewerActivity;
import com.melrifen.app.model.home.AboutUsResult;
import com.melrifen.app.model.recruitgoods.RecruitShare;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

/**
 * <p>Description:关于我们 页面</p>
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    private TextView appNameView;
    private View importantView;
    private View welcomeView;
    private View goMarketView;
    private View appTestView;
    private View appTestDividerView;
    /**
     * Counts logo taps for the life of the activity and is never reset, so from the fifth tap on,
     * every tap shows the tools row again.
     */
    private int logoTapCount = 0;

    private HomeApi homeApi;
    /**
     * Stays null until a successful about-us reply arrives; onClick reads it for the about-jxsg
     * row.
     */
    private RecruitShare recruitShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests still in flight so their callbacks do not arrive after the activity is
        // destroyed.
        if (homeApi != null) {
            homeApi.cancelAll();
            homeApi = null;
        }
    }

    private void initView() {
        if (getTopBar() != null) {
            getTopBar().setTitle("");
        }
        findViewById(R.id.iv_logo).setOnClickListener(this);
        appNameView = (TextView) findViewById(R.id.tv_app_name);
        importantView = findViewById(R.id.v_important);
        welcomeView = findViewById(R.id.v_welcome);
        goMarketView = findViewById(R.id.v_go_market);
        importantView.setOnClickListener(this);
        welcomeView.setOnClickListener(this);
        goMarketView.setOnClickListener(this);
        findViewById(R.id.v_credentials).setOnClickListener(this);
        findViewById(R.id.v_about_jxsg).setOnClickListener(this);

        appTestView = findViewById(R.id.v_app_test);
        appTestDividerView = findViewById(R.id.v_app_test_divider);
        appTestView.setOnClickListener(this);
        // The tools row and its divider start hidden; only the logo-tap branch in onClick makes
        // them visible.
        ViewUtils.setVisibleOrGone(appTestView, false);
        ViewUtils.setVisibleOrGone(appTestDividerView, false);

        findViewById(R.id.v_user_deal).setOnClickListener(this);
        findViewById(R.id.v_enter_deal).setOnClickListener(this);
        appNameView.setText(String.format("v%s", "6.2.3"));
    }

    private void initData() {
        if (homeApi == null) {
            homeApi = new HomeApi(this, instanceTag);
        }
        // The call returns at once; the reply comes back later through httpCallback to onSuccess
        // below.
        homeApi.requestAboutUs(UserSession.getInstance().getUserId(), httpCallback);
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (task == null) {
            return;
        }
        switch (task.getId()) {
            // Only this task id is routed to the about-us handler; replies for any other id are
            // ignored here.
            case 5517:
                handleAboutUsResult(result);
                break;
            default:
                break;
        }
    }

    private void handleAboutUsResult(OKResponseResult result) {
        if (result == null) {
            return;
        }
        AboutUsResult aboutUsResult = (AboutUsResult) result.resultObj;
        // A failed or empty reply leaves recruitShare unchanged, which on first load means it
        // stays null.
        if (aboutUsResult != null && aboutUsResult.isSuccess()) {
            recruitShare = aboutUsResult.getData();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_logo) {
            // 连续点击 logo 5 次后显示测试工具入口
            if (++logoTapCount >= 5) {
                ViewUtils.setVisibleOrGone(appTestView, true);
                ViewUtils.setVisibleOrGone(appTestDividerView, true);
            }
        } else if (id == R.id.v_important) {
            AppUrlNavigator.openWebViewer(this, UrlConstants.campaignStateUrl(), getString(R.string.setting_important));
        } else if (id == R.id.v_welcome) {
            startActivity(StartActivity.createIntent(this, false));
        } else if (id == R.id.v_go_market) {
            AndroidUtil.openMarket(this, getPackageName(), getString(R.string.setting_go_market));
        } else if (id == R.id.v_about_jxsg) {
            // Without a stored RecruitShare there is no URL to open, so the tap is ignored.
            if (recruitShare != null) {
                startActivity(WebViewerActivity.createShareIntent(this, "", recruitShare.getUrl(), "26", true, true));
            }
        } else if (id == R.id.v_credentials) {
            AppUrlNavigator.openWebViewer(this, "https://m.store.example/help/certificates", null);
        } else if (id == R.id.v_user_deal) {
            AppUrlNavigator.openWebViewer(this, UrlConstants.userAgreementUrl, null);
        } else if (id == R.id.v_enter_deal) {
            AppUrlNavigator.openWebViewer(this, UrlConstants.helpAgreementUrl, null);
        } else if (id == R.id.v_app_test) {
            startActivity(new Intent(this, AppToolsActivity.class));
        }
    }

    /**
     * Builds the intent for the /mine/aboutus deep link and passes it through JumpLoginRules
     * before returning it.
     */
    @AppDeepLink("/mine/aboutus")
    public static Intent intentForLink(@NonNull Context context) {
        Intent intent = new Intent(context, AboutUsActivity.class);
        JumpLoginRules.setNeedLogin(context, intent);
        return intent;
    }
}
