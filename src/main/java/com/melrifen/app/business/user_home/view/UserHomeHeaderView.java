/*
 * Header of the user home page that shows the avatar, name, level, balances and red packets, and
 * routes taps to the login, wallet, rebate and red packet screens. Setters fill the views found in
 * onFinishInflate, and setLoggedIn switches between the name and level area and the login buttons.
 * Profile and level join taps go to the Listener. A level countdown is driven by a LiveData of a
 * target time and a ServerTimeSync: the observer is added on attach, removed on detach, and each
 * change reruns refreshCountdown.
 */
package com.melrifen.app.business.user_home.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.melrifen.app.R;
import com.melrifen.app.business.coupon.ShoppingRedPacketActivity;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.mywallet.MyWalletActivity;
import com.melrifen.app.business.rebate.RebateOrderActivity;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.timer.ServerTimeSync;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.model.login.UserInfo;
import com.melrifen.app.model.personal_info.PersonalInfo;
import com.melrifen.app.model.userhome.UserHomeJoinInfo;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.app.user.PersonalInfoHolder;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class UserHomeHeaderView extends ConstraintLayout implements View.OnClickListener {

    private ImageView avatarView;
    private TextView nameView;
    private View levelContainer;
    private ImageView levelIcon;
    private TextView levelName;
    private TextView levelCountdown;
    private TextView levelJoinView;
    private View loginContainer;
    private TextView walletMoney;
    private TextView totalRebates;
    private TextView redPacketView;
    private TextView redPacketExpire;
    /**
     * Built on first use by getImageOptions and reused after that.
     */
    @Nullable
    private DisplayImageOptions avatarOptions;


    @Nullable
    private Listener listener;

    /**
     * These fields are read on attach, the only place the observer is added, so they must be set
     * before the view is attached.
     */
    @Nullable
    LiveData<Long> remainingTime;
    @Nullable
    ServerTimeSync countdownTimer;
    @Nullable
    LifecycleOwner lifecycleOwner;
    /**
     * Ignores the passed value; refreshCountdown reads it again from remainingTime.
     */
    private final Observer<Long> timeObserver = new Observer<Long>() {
        @Override
        public void onChanged(@Nullable Long aLong) {
            refreshCountdown();
        }
    };

    public UserHomeHeaderView(Context context) {
        super(context);
    }

    public UserHomeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserHomeHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor the views stay null.
        if (isInEditMode()) return;
        avatarView = findViewById(R.id.iv_user_head_image);
        avatarView.setOnClickListener(this);
        nameView = findViewById(R.id.tv_name);
        nameView.setOnClickListener(this);
        levelContainer = findViewById(R.id.v_user_level);
        levelIcon = findViewById(R.id.iv_user_level);
        levelName = findViewById(R.id.tv_user_level);
        levelCountdown = findViewById(R.id.tv_user_level_countdown);
        levelJoinView = findViewById(R.id.tv_user_level_join);
        levelJoinView.setOnClickListener(this);
        loginContainer = findViewById(R.id.v_login_container);
        findViewById(R.id.v_register).setOnClickListener(this);
        findViewById(R.id.v_login).setOnClickListener(this);
        findViewById(R.id.v_my_wallet).setOnClickListener(this);
        walletMoney = findViewById(R.id.tv_wallet_money);
        findViewById(R.id.v_total_rebates).setOnClickListener(this);
        totalRebates = findViewById(R.id.tv_total_rebates);
        findViewById(R.id.v_red_packet).setOnClickListener(this);
        redPacketView = findViewById(R.id.tv_red_packet);
        redPacketExpire = findViewById(R.id.tv_red_packet_expire);
    }

    public void setAvatar(@Nullable String url) {
        ImageLoaderUtil.getInitializedLoader().displayImage(url, avatarView, getImageOptions());
    }

    private DisplayImageOptions getImageOptions() {
        if (avatarOptions == null) {
            avatarOptions = ImageLoaderUtil.createRgb565Options(R.drawable.ic_default_user_avatar_brand);
        }
        return avatarOptions;
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_user_head_image:
            // Avatar and name taps share one handler.
            case R.id.tv_name: {
                if (!checkLoggedIn()) return;
                if (listener != null) {
                    listener.onProfileClick();
                }
                break;
            }
            case R.id.v_register:
            case R.id.tv_register_tip: {
                EventTracker.trackRegister();
                // Register and login both open the login screen without a login check.
                LoginActivity.startWithJumpUrl(getContext());
                break;
            }
            case R.id.v_login: {
                EventTracker.trackLogin();
                LoginActivity.startWithJumpUrl(getContext());
                break;
            }
            case R.id.v_my_wallet: {
                if (!checkLoggedIn()) return;
                EventTracker.trackUserCenterMyWallet();
                // Passes whether a bank card is bound, as read from the cached personal info.
                getContext().startActivity(MyWalletActivity.createBankCardIntent(getContext(), PersonalInfoHolder.getInstance().isBindBankCard()));
                break;
            }
            case R.id.v_total_rebates: {
                if (!checkLoggedIn()) return;
                getContext().startActivity(RebateOrderActivity.createIntent(getContext(), ""));
                break;
            }
            case R.id.v_red_packet: {
                if (!checkLoggedIn()) return;
                EventTracker.trackUserCenterCoupon();
                getContext().startActivity(ShoppingRedPacketActivity.createIntent(getContext(), "1"));
                break;
            }
            case R.id.tv_user_level_join: {
                // Join taps skip the login check and go straight to the listener.
                if (listener != null) {
                    listener.onLevelJoinClick();
                }
                break;
            }
        }
    }

    /**
     * Prefers the nickname, then the user name from personal info. With no personal info it falls
     * back to the session user's name, and returns null when there is no session user; for
     * example, an empty nickname with user name "abc" gives "abc".
     */
    @Nullable
    public static String getDisplayName(@Nullable PersonalInfo personalInfo) {
        if (personalInfo != null) {
            return TextUtils.isEmpty(personalInfo.getNickname()) ? personalInfo.getUserName() : personalInfo.getNickname();
        }
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        return userInfo != null ? userInfo.getUserName() : null;
    }

    public void setUserName(@Nullable CharSequence nickname) {
        nameView.setText(nickname);
    }

    public void setUserRankIcon(@Nullable String icon) {
        DisplayImageOptions options = ImageLoaderUtil.createRgb565Options(0);
        ImageLoaderUtil.getInitializedLoader().displayImage(icon, levelIcon, options);
    }

    public void setUserRankName(@Nullable CharSequence name) {
        levelName.setText(name);
    }

    /**
     * Logged in shows the name and level area and hides the login buttons; logged out does the
     * reverse.
     */
    public void setLoggedIn(boolean loggedIn) {
        ViewUtils.setVisibleOrGone(nameView, loggedIn);
        ViewUtils.setVisibleOrGone(levelContainer, loggedIn);
        ViewUtils.setVisibleOrGone(loginContainer, !loggedIn);
    }

    public void setWalletBalance(@Nullable CharSequence amount) {
        // A null or empty amount shows the money_zero string instead of a blank.
        walletMoney.setText(TextUtils.isEmpty(amount) ? getMoneyZero() : amount);
    }

    private static CharSequence getMoneyZero() {
        return ResourceUtil.getStringRes(R.string.money_zero);
    }

    public void setTotalRebates(@Nullable CharSequence amount) {
        totalRebates.setText(TextUtils.isEmpty(amount) ? getMoneyZero() : amount);
    }

    public void setRedPacket(@Nullable CharSequence count) {
        // Uses the same zero-string fallback for an empty count.
        redPacketView.setText(TextUtils.isEmpty(count) ? getMoneyZero() : count);
    }

    public void setRedPacketExpire(@Nullable CharSequence expire) {
        boolean notEmpty = !TextUtils.isEmpty(expire);
        // Removed and cleared when empty, so stale expiry text does not remain.
        ViewUtils.setVisibleOrGone(redPacketExpire, notEmpty);
        redPacketExpire.setText(notEmpty ? expire : "");
    }

    public void setUserLevelJoin(@Nullable UserHomeJoinInfo data) {
        // Shown only when both the url and the text are non-empty; a hidden view keeps its old
        // text.
        boolean show = data != null && !TextUtils.isEmpty(data.getUrl())
                && !TextUtils.isEmpty(data.getText());
        ViewUtils.setVisibleOrGone(levelJoinView, show);
        if (data != null && show) {
            levelJoinView.setText(data.getText());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Observes only when both the source and the owner are present; LiveData also delivers its
        // current value once the owner is active.
        if (remainingTime != null && lifecycleOwner != null) {
            remainingTime.observe(lifecycleOwner, timeObserver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the observer on detach stops countdown updates to a view that is no longer
        // shown.
        if (remainingTime != null) {
            remainingTime.removeObserver(timeObserver);
        }
    }

    /**
     * The countdown is hidden when the source, the timer or the value is missing, or when
     * timeLeftUntil returns 0 or less. A positive result is shown as days.
     */
    void refreshCountdown() {
        if (remainingTime == null || countdownTimer == null) {
            ViewUtils.setVisibleOrGone(levelCountdown, false);
            return;
        }
        Long time = remainingTime.getValue();
        if (time == null) {
            ViewUtils.setVisibleOrGone(levelCountdown, false);
            return;
        }
        // For example, if timeLeftUntil returns 36 hours, 2 days are shown.
        long gap = countdownTimer.timeLeftUntil(time);
        if (gap > 0) {
            ViewUtils.setVisibleOrGone(levelCountdown, true);
            levelCountdown.setText(formatRemainingDays(gap));
        } else {
            ViewUtils.setVisibleOrGone(levelCountdown, false);
        }
    }

    /**
     * Whole days rounded down, plus one, so any part of a day counts as a full day: 1 ms gives 1,
     * exactly 24 hours gives 2, and 36 hours gives 2. Negative input is clamped to 0 and so gives
     * 1.
     */
    private static String formatRemainingDays(long elapsedMills) {
        if (elapsedMills < 0) {
            elapsedMills = 0;
        }
        long days = TimeUnit.MILLISECONDS.toDays(elapsedMills);
        days++;
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
        return String.format(Locale.ENGLISH, "仅剩%d天", days);
    }

    /**
     * Opens the login screen when the user is logged out; callers return on false.
     */
    private boolean checkLoggedIn() {
        if (UserSession.getInstance().isLoggedIn()) {
            return true;
        }
        LoginActivity.start(getContext());
        return false;
    }

    /**
     * Receives the taps this view does not handle itself.
     */
    public interface Listener {
        void onProfileClick();

        void onLevelJoinClick();
    }
}
