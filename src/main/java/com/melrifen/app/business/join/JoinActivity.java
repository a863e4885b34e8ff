/*
 * Hosts the invite-match home page: a WebViewFragment loaded with a URL from the deep link or
 * saved state, plus an action-bar share button. When the page asks to share, the JS callback
 * clears the static loginHandled flag and then either sends the user to LoginActivity or shares at
 * once. The activity is on the EventBus from onCreate to onDestroy, so a LoginEvent that arrives
 * while the flag is clear opens JoinInviteRecordActivity once and sets the flag again.
 */
package com.melrifen.app.business.join;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melrifen.app.ApiUrls;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.web.DefaultJsCallBack;
import com.melrifen.app.business.web.WebViewFragment;
import com.melrifen.app.common.share.ShareController;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.model.eventbus.login.LoginEvent;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Description:邀请赛首页
 */
public class JoinActivity extends BaseActivity {

    private String webUrl;
    private ShareController shareController;
    /**
     * Static, so every instance shares it; true means no page share request is waiting on a login.
     */
    public static boolean loginHandled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset on each creation so a request left pending by an earlier instance does not make
        // the next login open the record page.
        loginHandled = true;
        // Paired with the unregister in onDestroy; without it the bus would keep delivering events
        // to a destroyed activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_web);
        // Null when the deep link bundle had no url key; it is passed to the fragment unchanged.
        webUrl = AndroidUtils.getStringExtra(savedInstanceState, getIntent(), ".web_url");
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!TextUtils.isEmpty(webUrl)) {
            outState.putString(".web_url", webUrl);
        }
    }

    private void initViews() {
        if (getActionBarHelper() != null) {
            getActionBarHelper().setTitle(ResourceUtils.getString(R.string.web_title_loading));
            ImageView imageButton = new ImageView(this);
            imageButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageButton.setImageResource(R.drawable.ic_home_share);
            imageButton.setPadding(AndroidUtils.dp2px(11.0F), AndroidUtils.dp2px(7.0F),
                    AndroidUtils.dp2px(14.0F), AndroidUtils.dp2px(7.0F));
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    share("5");
                }
            });
            getActionBarHelper().setRightView(imageButton);
        }

        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putBoolean(".is_show_web_title", true);
            bundle.putString(".web_url", webUrl);
            bundle.putBoolean(".close_blank_when_redirect_out", true);
            WebViewFragment fragment = new WebViewFragment();
            fragment.setJsCallBack(new DefaultJsCallBack(this, fragment) {
                @Override
                public void shareByType(@Nullable String shareType) {
                    // Cleared before the login check, so it stays false even when the user is
                    // already logged in and the share goes ahead; the next LoginEvent still opens
                    // the record page.
                    loginHandled = false;
                    if (!UserSession.getInstance().isLoggedIn()) {
                        startActivity(LoginActivity.createIntent(JoinActivity.this));
                        return;
                    }
                    share(shareType);
                }
            });
            fragment.setArguments(bundle);
            // commitAllowingStateLoss lets the replace run even after state has been saved; the
            // tag marks the fragment in fl_content.
            transaction.replace(R.id.fl_content, fragment, AndroidUtils.makeFragmentTag(
                    R.id.fl_content, 0)).commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    @Subscribe
    public void onEvent(LoginEvent event) {
        // Example: the page asks to share while logged out, the flag becomes false and
        // LoginActivity opens; after login this sees false, sets true and opens the record page. A
        // second LoginEvent then does nothing.
        if (!loginHandled) {
            loginHandled = true;
            startActivity(JoinInviteRecordActivity.createIntent(this, ApiUrls.getInviteRecordUrl()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only types 5 and 0 do anything; any other value, including a null from the page, is ignored.
     * The controller is built on first use and reused.
     */
    private void share(String type) {
        if ("5".equals(type)) {
            if (shareController == null) {
                shareController = new ShareController(this, this, true);
            }
            shareController.share(type);
        } else if ("0".equals(type)) {
            if (shareController == null) {
                shareController = new ShareController(this, this, true);
            }
            shareController.share(type);
        }
    }

    @AppDeepLink("/activity/invite-match/index")
    public static Intent intentForLink(@NonNull Context context, @NonNull Bundle bundle) {
        // The url parameter becomes the web_url extra that onCreate reads.
        Intent intent = new Intent(context, JoinActivity.class);
        intent.putExtra(".web_url", bundle.getString("url"));
        return intent;
    }
}
