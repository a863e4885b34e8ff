/*
 * Hosts a single WeexFragment and builds the intents that open it, either from code with a URL and
 * optional page name or from the /weex/page and /weex/userpage deep links. The URL and page name
 * travel as intent extras and are copied into the fragment's arguments in onCreate.
 */
package com.melrifen.app.business.weex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.base.util.AndroidUtil;

/**
 * weex容器页
 */
public class WeexActivity extends BaseActivity {
    private WeexFragment weexFragment;

    /**
     * 打开weex页面
     *
     * @param context    上下文
     * @param raw        raw 地址
     */
    public static Intent createIntent(Context context, String raw) {
        // Returns null instead of an intent when context is null, so callers must check the
        // result.
        if(context == null) return null;
        Intent intent = new Intent(
                context, WeexActivity.class);
        intent.putExtra(WeexFragment.BUNDLE_URL, raw);
        // Starting an activity from a non-Activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }


    /**
     * 打开weex页面
     *
     * @param context   上下文
     * @param raw       raw 地址
     * @param pageName  页面名称
     */
    public static Intent createIntentWithPageName(Context context, String raw, String pageName) {
        if(context == null) return null;
        Intent intent = new Intent(
                context, WeexActivity.class);
        intent.putExtra(WeexFragment.BUNDLE_URL, raw);
        intent.putExtra(WeexFragment.BUNDLE_PAGE_NAME, pageName);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @AppDeepLink("/weex/page")
    public static Intent intentForPageLink(Context context, Bundle bundle) {
        // bundle must not be null; the page name comes from its type entry, and no NEW_TASK flag
        // is added here.
        Intent intent = new Intent(context, WeexActivity.class);
        String raw = AppUrlNavigator.getRawLinkUrl(bundle);
        intent.putExtra(WeexFragment.BUNDLE_URL, raw);
        intent.putExtra(WeexFragment.BUNDLE_PAGE_NAME, bundle.getString("type"));
        return intent;
    }

    @AppDeepLink("/weex/userpage")
    public static Intent intentForUserPageLink(Context context, Bundle bundle) {
        Intent intent = intentForPageLink(context, bundle);
        // Same page intent, passed through JumpLoginRules.setNeedLogin so the jump layer treats it
        // as needing login.
        JumpLoginRules.setNeedLogin(context, intent);
        return intent;
    }

    @Override
    public void onBackPressed() {
        // An IllegalStateException from the default back handling is caught and printed instead of
        // crashing the activity.
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weex);
        if (getTopBar() != null) {
            getTopBar().hide();
        }
        String rawUrl = getIntent().getStringExtra(WeexFragment.BUNDLE_URL);
        String data = getIntent().getDataString();
        String pageName = getIntent().getStringExtra(WeexFragment.BUNDLE_PAGE_NAME);
        try {
            // If a fragment already sits in v_content, as after the activity is recreated, it is
            // reused rather than added a second time.
            weexFragment = (WeexFragment) getSupportFragmentManager().findFragmentById(R.id.v_content);
            if (weexFragment != null) {
                return;
            }
            weexFragment = new WeexFragment();
            Bundle bundle = new Bundle();
            // The URL extra wins; when it is empty, the intent's data URI string is used instead.
            bundle.putString(WeexFragment.BUNDLE_URL, TextUtils.isEmpty(rawUrl) ? data : rawUrl);
            bundle.putString(WeexFragment.BUNDLE_PAGE_NAME, pageName);
            weexFragment.setArguments(bundle);
            // commitAllowingStateLoss lets the add go through even after state was saved, at the
            // cost of the add not being restored.
            getSupportFragmentManager().beginTransaction().add(R.id.v_content,
                    weexFragment, AndroidUtil.getFragmentTag(R.id.v_content, 0L)).commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        weexFragment = null;
    }

}
