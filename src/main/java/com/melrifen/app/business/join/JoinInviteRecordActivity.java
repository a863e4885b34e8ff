/*
 * Shows the invite reward record page in a WebViewFragment, with an action-bar button that asks
 * that fragment to show its action sheet. Page share requests send a logged-out user to
 * LoginActivity and otherwise go to a lazily built ShareController, and the base activity's
 * onShare hook shares with type 0. The fragment is kept in webFragment so the button can reach it,
 * and the field is cleared in onDestroy.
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

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.deeplink.LoginFlags;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.web.DefaultJsCallBack;
import com.melrifen.app.business.web.WebViewFragment;
import com.melrifen.app.common.share.ShareController;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtils;

/**
 * Description:邀请奖励记录
 */
public class JoinInviteRecordActivity extends BaseActivity {

    /**
     * Set in initViews and nulled in onDestroy; showActionSheet checks for null, so a click after
     * destruction or after a failed setup does nothing.
     */
    private WebViewFragment webFragment;
    private String webUrl;
    private ShareController shareController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webUrl = AndroidUtils.getStringExtra(savedInstanceState, getIntent(), ".web_url");
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-empty URL is written to the saved state.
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
            imageButton.setImageResource(R.drawable.icon_total_save_tip);
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showActionSheet();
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
            webFragment = new WebViewFragment();
            webFragment.setJsCallBack(new DefaultJsCallBack(this, webFragment){
                @Override
                public void shareByType(@Nullable String shareType) {
                    // No flag is changed here, unlike the home page, so logging in from this
                    // prompt does not open anything afterwards; the user must ask to share again.
                    if (!UserSession.getInstance().isLoggedIn()) {
                        startActivity(LoginActivity.createIntent(JoinInviteRecordActivity.this));
                        return;
                    }
                    share(shareType);
                }
            });
            webFragment.setArguments(bundle);
            // commitAllowingStateLoss lets the replace run even after state has been saved.
            transaction.replace(R.id.fl_content, webFragment, AndroidUtils.makeFragmentTag(
                    R.id.fl_content, 0)).commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    private void showActionSheet() {
        if(webFragment != null){
            webFragment.showActionSheet();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webFragment = null;
    }

    @Override
    protected void onShare() {
        // Every share started through the base activity hook uses type 0.
        share("0");
    }

    private void share(String type) {
        // Built on first use with the default listener turned off, then reused; any type string,
        // null included, is passed straight through.
        if (shareController == null) {
            shareController = new ShareController(this, this);
            shareController.setDefaultListenerEnabled(false);
        }
        shareController.share(type);
    }


    /**
     * Used by JoinActivity after a login; the URL goes into the same extra that onCreate reads.
     */
    public static Intent createIntent(Context context, String webUrl) {
        Intent intent = new Intent(context, JoinInviteRecordActivity.class);
        intent.putExtra(".web_url", webUrl);
        return intent;
    }

    @AppDeepLink("/activity/invite-match/invite-record")
    public static Intent intentForLink(@NonNull Context context, @NonNull Bundle bundle) {
        Intent intent = new Intent(context, JoinInviteRecordActivity.class);
        intent.putExtra(".web_url", bundle.getString("url"));
        // Marks the deep link intent through LoginFlags.setNeedLogin; createIntent does not add
        // this mark.
        LoginFlags.setNeedLogin(context, intent);
        return intent;
    }

}
