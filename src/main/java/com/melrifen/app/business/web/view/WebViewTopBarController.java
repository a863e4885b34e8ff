/*
 * Builds and runs the top bar of a web page through TopBarHelper. setupTopBar must come first,
 * because attachTo and the menu methods return early while no bar exists. Help, share and text
 * menu clicks go to the TopBarCallback or to the fragment's onRightButtonClicked. Tip text appears
 * in a bottom dialog. The controller observes its owner's lifecycle and clears all references on
 * ON_DESTROY.
 */
package com.melrifen.app.business.web.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.melrifen.app.R;
import com.melrifen.app.business.jump.util.JumpUrlUtil;
import com.melrifen.app.business.web.WebViewFragment;
import com.melrifen.app.common.dialog.BaseDialog;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.model.web.WebPageParams;
import com.melrifen.base.ui.TopBarHelper;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.ViewUtils;

public class WebViewTopBarController implements LifecycleObserver {
    private Activity activity;
    private WebViewFragment fragment;
    private LifecycleOwner owner;
    private LayoutInflater inflater;
    /**
     * Created on first use and reused for later tips; onDestroy dismisses it.
     */
    private BaseDialog referrerDialog;
    private TopBarHelper topBar;
    /**
     * Points to the share control added last, so addSpecialEventsShare can hide it before adding
     * its own.
     */
    private ImageView shareButton;

    /**
     * Starts as a DefaultWebTopBarBtnCallback; setCallback can replace it, and after onDestroy
     * clicks do nothing.
     */
    private TopBarCallback callback;

    private void onHelpClicked() {
        if (callback != null) {
            callback.onHelpClicked();
        }
    }

    /**
     * Adds a help icon whose click goes to the callback; it does nothing before setupTopBar or
     * after onDestroy.
     */
    public void addHelpButton() {
        if (topBar != null && activity != null) {
            ImageView helpButton = new ImageView(activity);
            helpButton.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            helpButton.setImageResource(R.drawable.ic_appbar_help_black);
            helpButton.setOnClickListener(v -> onHelpClicked());
            topBar.setRightView(helpButton);
        }
    }

    private void onShareClicked(String shareType, String shareParams) {
        if (callback != null) {
            callback.onShareClicked(shareType, shareParams);
        }
    }

    /**
     * Adds the bar's root view at the action bar height, so it must follow setupTopBar.
     */
    public void attachTo(ViewGroup parent) {
        if (parent == null || topBar == null || topBar.getRootView() == null) {
            return;
        }

        parent.addView(topBar.getRootView(), new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.MATCH_PARENT, ResourceUtil.getDimen(R.dimen.action_bar_height)));
    }

    /**
     * Without both a title and content, the tip falls back to the callback's help action.
     */
    private void showReferrerOrHelp(String tipTitle, String tipContent) {
        if (TextUtils.isEmpty(tipTitle) || TextUtils.isEmpty(tipContent)) {
            onHelpClicked();
        } else {
            showReferrerDialog(tipTitle, tipContent);
        }
    }

    private void showReferrerDialog(String title, String msg) {
        if (AndroidUtil.isActivityFinishing(activity)) {
            return;
        }
        if (inflater == null) {
            return;
        }
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(msg)) {
            return;
        }

        // A dialog still showing is dismissed before it is filled in and shown again.
        AndroidUtil.dismissDialog(referrerDialog);
        View contentView = inflater.inflate(R.layout.layout_referrer, null);
        if (referrerDialog == null) {
            referrerDialog = new BaseDialog(activity, R.style.MyDialog);
            referrerDialog.setContentView(contentView);
            referrerDialog.setCanceledOnTouchOutside(true);
        }
        TextView tvTitle = contentView.findViewById(R.id.tv_title);
        TextView tvContent = contentView.findViewById(R.id.tv_content);

        tvTitle.setText(title);
        tvContent.setText(msg);

        View tvOk = contentView.findViewById(R.id.tv_ok);
        tvOk.setOnClickListener(v -> AndroidUtil.dismissDialog(referrerDialog));

        showDialogAtBottom(referrerDialog);
    }

    /**
     * Every call creates a new TopBarHelper, so menus added earlier are lost. The bar is hidden
     * when showTopBar is off or JumpUrlUtil.isSpecialUser matches the title and URL.
     */
    public void setupTopBar(@NonNull WebPageParams params) {
        if (params == null || activity == null || fragment == null || owner == null || inflater == null) {
            return;
        }

        topBar = new TopBarHelper(activity, null, inflater);

        if (params.isShowTopBar() && !JumpUrlUtil.isSpecialUser(params.getTitle(), params.getUrl())) {
            // With showWebTitle set, a loading placeholder stands in for the given title.
            if (!params.isShowWebTitle()) {
                topBar.setTitle(params.getTitle());
            } else {
                topBar.setTitle(ResourceUtil.getStringRes(R.string.web_title_loading));
            }
            // For URLs containing "passport/pseudo" the right side is hidden.
            if (params.getUrl() != null && params.getUrl().contains("passport/pseudo")) {
                topBar.setRightVisible(false);
            }
            topBar.setLeftVisible(params.isShowBackBtn());
            if (params.isNeedShare()) {
                shareButton = new ImageView(activity);
                shareButton.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                shareButton.setImageResource(R.drawable.ic_appbar_share_black);
                shareButton.setPadding(AndroidUtil.dpToPxSystem(11f), AndroidUtil.dpToPxSystem(7f),
                        AndroidUtil.dpToPxSystem(14f), AndroidUtil.dpToPxSystem(7f));
                // Share params go out as the raw JSON string that DefaultWebTopBarBtnCallback
                // parses.
                shareButton.setOnClickListener(v -> onShareClicked(params.getShareType(), params.getShareParams()));
                topBar.setRightView(shareButton);
            }

            if (params.isShowTipMenu()) {
                ImageView helpButton = new ImageView(activity);
                helpButton.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                helpButton.setImageResource(R.drawable.ic_appbar_help_black);
                // A click shows the tip dialog, or the callback's help when the tip is incomplete.
                helpButton.setOnClickListener(v -> showReferrerOrHelp(params.getTipTitle(), params.getTipContent()));
                topBar.setRightView(helpButton);
            }
        } else {
            topBar.hideBar();
        }
    }

    /**
     * Always hides the current share button first; an empty shareType stops there and leaves no
     * share control. Otherwise the special events layout is added and its icon becomes
     * shareButton, sharing with the given type and params.
     */
    public void addSpecialEventsShare(String shareType, String shareParams) {
        if (topBar == null || inflater == null) {
            return;
        }
        // 先隐藏原有的分享按钮
        ViewUtils.setVisibleOrGone(shareButton, false);

        if (TextUtils.isEmpty(shareType)) {
            return;
        }

        View menuView = inflater.inflate(R.layout.layout_special_events_menu, null);
        shareButton = menuView.findViewById(R.id.iv_special_events_share);
        shareButton.setOnClickListener(v -> onShareClicked(shareType, shareParams));
        topBar.setRightView(menuView);
    }

    public void setTitle(CharSequence title) {
        if (topBar != null) {
            topBar.setTitle(title);
        }
    }

    public void hideTopBar() {
        if (topBar != null) {
            topBar.setBarVisible(false);
        }
    }

    /**
     * Text button on the right side of the bar; a click hands url and jsCallback to
     * fragment.onRightButtonClicked.
     */
    public void addTextMenu(String title, String url, String jsCallback) {
        if (topBar != null && activity != null) {
            TextView menu = new TextView(activity);
            menu.setTextSize(15f);
            menu.setGravity(Gravity.CENTER);
            menu.setTextColor(ResourceUtil.getColorRes(R.color.gray4));
            menu.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            menu.setText(title);
            menu.setPadding(AndroidUtil.dpToPxSystem(10f), 0, AndroidUtil.dpToPxSystem(5f), 0);
            menu.setOnClickListener(v -> onTextMenuClicked(url, jsCallback));
            topBar.setRightView(menu);
        }
    }

    private void onTextMenuClicked(String url, String jsCallback) {
        if (fragment != null) {
            fragment.onRightButtonClicked(url, jsCallback);
        }
    }

    /**
     * Registers with the owner's lifecycle so onDestroy runs with it, and builds the default
     * callback from the same activity and fragment.
     */
    public WebViewTopBarController(@NonNull Activity activity, @NonNull WebViewFragment fragment, @NonNull LifecycleOwner owner) {
        this.activity = activity;
        this.fragment = fragment;
        this.owner = owner;
        this.inflater = LayoutInflater.from(this.activity);
        if (this.owner != null) {
            this.owner.getLifecycle().addObserver(this);
        }

        callback = new DefaultWebTopBarBtnCallback(activity, fragment);
    }

    public void setCallback(TopBarCallback callback) {
        this.callback = callback;
    }

    /**
     * Stretches the window to the full screen width and pins it to the bottom with the bottom
     * enter and exit styles. A dialog without a window is silently skipped.
     */
    private void showDialogAtBottom(BaseDialog dialog) {
        if (dialog == null) {
            return;
        }
        Window w = dialog.getWindow();
        if (w == null) {
            return;
        }

        WindowManager.LayoutParams lp = w.getAttributes();

        lp.width = AndroidUtil.getScreenWidth(dialog.getContext());
        w.setAttributes(lp);
        w.setGravity(Gravity.BOTTOM);
        dialog.setAnimations(R.style.dialog_anim_bottom, R.style.dialog_anim_bottom_out);

        AndroidUtil.showDialog(dialog);
    }

    /**
     * Drops every view, activity and callback reference, so the view-building methods return early
     * from then on.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onDestroy() {
        if (owner != null) {
            owner.getLifecycle().removeObserver(this);
            this.owner = null;
        }
        this.fragment = null;
        this.activity = null;
        this.inflater = null;
        this.topBar = null;
        this.shareButton = null;

        AndroidUtil.dismissDialog(referrerDialog);
        this.callback = null;
    }
}
