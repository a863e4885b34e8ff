/*
 * Hosts a friend-invite web page in a WebViewFragment and connects the page's script callbacks to
 * the activity. onCreate requires a non-empty URL extra and finishes at once without one; it then
 * sets the title and attaches the fragment. Back presses go to the web page first and fall back to
 * normal back handling. Share requests from the page and from the share action both go through one
 * lazily created ShareController.
 */
package com.melrifen.app.business.openshop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.web.DefaultJsCallBack;
import com.melrifen.app.business.web.WebViewFragment;
import com.melrifen.app.common.share.ShareController;
import com.melrifen.base.util.DebugLog;

public class InviteFriendsActivity extends BaseActivity {
    private String webUrl;
    private WebViewFragment webFragment;
    private ShareController shareController;

    /**
     * The URL must be non-empty, or the activity finishes immediately.
     */
    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, InviteFriendsActivity.class);
        intent.putExtra("webUrl", url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webUrl = this.getIntent().getStringExtra("webUrl");
        if (TextUtils.isEmpty(webUrl)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_invite_friends);
        initTitle();
        loadWebPage(webUrl);
    }

    private void initTitle() {
        if (getActionBarHelper() != null) {
            getActionBarHelper().setTitle(R.string.open_shop_invite_friends_title);
        }
    }

    /**
     * Lets the page's script fall through to the normal back behaviour without calling
     * onBackPressed, which would hand the press back to the page.
     */
    public void onDefaultBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The fragment consumes the press when the page handles it; only otherwise does the
        // activity go back.
        if (webFragment != null && webFragment.dispatchBackPress()) {
            DebugLog.logError("test", "webView dispatchBackPressToJs");
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onShare() {
        // The share action uses type "3"; the page can ask for other types through shareByType.
        share("3");
    }

    private void share(String shareType) {
        if (shareController == null) {
            // Created on the first share and reused afterwards.
            shareController = new ShareController(this, this, true);
        }
        shareController.share(shareType);
    }

    /**
     * Attaches the web fragment, reusing one found by field or tag; the URL and the
     * redirect-closing flag apply only when a new fragment is created.
     */
    private void loadWebPage(String webUrl) {
        if (TextUtils.isEmpty(webUrl)) {
            return;
        }

        try {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            if (webFragment == null) {
                webFragment = (WebViewFragment) fm.findFragmentByTag("invite_friends_fragment");
            }
            if (webFragment == null) {
                Bundle bundle = new Bundle();
                bundle.putString(".web_url", webUrl);
                bundle.putBoolean(".close_blank_when_redirect_out", true);
                webFragment = new WebViewFragment();
                webFragment.setArguments(bundle);
            }

            // The callback is set on every call, so a fragment found by tag is also wired to this
            // activity instance.
            webFragment.setJsCallBack(new DefaultJsCallBack(this, webFragment) {
                @Override
                public void invokeDefaultBackPressHandler() {
                    InviteFriendsActivity.this.onDefaultBackPressed();
                }

                @Override
                public void shareByType(@Nullable String shareType) {
                    InviteFriendsActivity.this.share(shareType);
                }
            });

            if (webFragment.isAdded()) {
                ft.show(webFragment);
            } else {
                ft.add(R.id.fl_content, webFragment, "invite_friends_fragment");
            }
            // The commit allows state loss, and the transaction runs immediately; any exception is
            // swallowed.
            ft.commitAllowingStateLoss();
            fm.executePendingTransactions();
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    protected boolean isMenuEnabled() {
        return false;
    }
}
