/*
 * Binds the user home header: a title bar with message and setting buttons, a background image and
 * an ad image, driven by list scrolling and by pulling down. Scrolling calls updateHeaderAlpha,
 * which fades in the title bar background, tints the buttons from white toward grey and slides the
 * background up. Pulling in the PtrFrameLayout reaches the inner HeaderRefreshHandler, which shows
 * the pull hints, slides the ad image and fades the background and title bar. A released pull
 * opens the ad link when the ad is loaded and pulled far enough, and otherwise asks the listener
 * to refresh. attachTo installs the spacer header and both handlers, and observeModel feeds the
 * title, the ad and the red dot from LiveData.
 */
package com.melrifen.app.business.user_home.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.core.math.MathUtils;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrifen.app.R;
import com.melrifen.app.business.user_home.UserHomeUiModel;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.view.StatusBarView;
import com.melrifen.app.model.personal_info.PersonalInfo;
import com.melrifen.app.user.message.HomeMessageManager;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.ViewUtils;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class UserHomeHeaderBinder implements PtrHandler, View.OnClickListener {

    /**
     * Colour the icons blend toward as the title bar turns opaque; it is resolved once, when the
     * class loads.
     */
    @ColorInt
    private static final int defaultTextColor = ResourceUtil.getColorRes(R.color.col_666666);

    private ImageView headerBgView;
    private View titleBarView;
    private TextView titleView;
    private ImageView messageButton;
    private View messageRedDot;
    private ImageView settingButton;
    private ImageView headerAdView;
    private TextView adHintView;

    private TextView pullHintView;

    /**
     * Receives every header event; while it is null, clicks and pulls are ignored.
     */
    @Nullable
    private OnHeaderActionListener actionListener;
    private final HeaderRefreshHandler refreshHandler;

    /**
     * Opened by a pull; it is set only after the ad image loads with a positive height, and is
     * cleared to null by a load that gives no usable bitmap.
     */
    private String adLink;
    /**
     * Set by updateAdLayout on each pull movement; it is true once the pull offset reaches the
     * ad's top edge.
     */
    private boolean adVisible;
    /**
     * Its alpha follows scrolling; the constructor zeroes it, so the title bar starts transparent
     * over the header image.
     */
    private Drawable titleBarBackground = new ColorDrawable(Color.WHITE);


    public interface OnHeaderActionListener {
        void onSettingClick();
        void onMessageClick();
        void onTitleVisibilityChanged(boolean show);
        void onAdClick(@NonNull String url);
        void onRefreshRequested();
    }

    public UserHomeHeaderBinder(@NonNull View root) {
        titleBarBackground.setAlpha(0);

        headerBgView = (ImageView) root.findViewById(R.id.iv_header_bg);

        headerAdView = (ImageView) root.findViewById(R.id.iv_header_ad);
        // INVISIBLE rather than GONE keeps the ad in layout, so its height can be measured before
        // updateAdLayout needs it.
        ViewUtils.setVisibilityAll(View.INVISIBLE, headerAdView);

        adHintView = (TextView) root.findViewById(R.id.tv_header_ad_hint);
        ViewUtils.setVisibleOrGone(adHintView, false);

        pullHintView = (TextView) root.findViewById(R.id.tv_header_pull_hint);
        // When the status bar overlays content, the pull hint is pushed down by the status bar
        // height.
        if (StatusBarView.isSupported) {
            setTopMargin(pullHintView, StatusBarView.getStatusBarHeight(root.getResources()));
        }
        ViewUtils.setVisibleOrGone(pullHintView, false);

        titleBarView = root.findViewById(R.id.v_title_bar);
        titleBarView.setBackgroundDrawable(titleBarBackground);
        titleView = (TextView) root.findViewById(R.id.tv_title);
        messageButton = (ImageView) root.findViewById(R.id.iv_message);
        messageRedDot = root.findViewById(R.id.iv_msg_red_dot);
        settingButton = (ImageView) root.findViewById(R.id.iv_set);
        CommonHelper.tintImage(messageButton, Color.WHITE);
        CommonHelper.tintImage(settingButton, Color.WHITE);

        messageButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);

        refreshHandler = new HeaderRefreshHandler();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_message:
                if (actionListener != null) {
                    actionListener.onMessageClick();
                }
                break;
            case R.id.iv_set:
                if (actionListener != null) {
                    actionListener.onSettingClick();
                }
                break;
        }
    }

    /**
     * Installs a blank 170dp Space as the pull header, registers this binder to decide refreshes
     * and refreshHandler to follow pull positions; it must run before the user can pull.
     */
    public void attachTo(PtrFrameLayout layout) {
        Space headerView = new Space(layout.getContext());
        headerView.setLayoutParams(new ViewGroup.LayoutParams(-1, AndroidUtil.dpToPxSystem(170.0f)));
        layout.setHeaderView(headerView);
        layout.setPtrHandler(this);
        layout.addPtrUIHandler(refreshHandler);
    }

    public void setActionListener(@Nullable OnHeaderActionListener actionListener) {
        this.actionListener = actionListener;
    }

    // Maps current within [begin, end] to a percentage 0..100
    @IntRange(from = 0, to = 100)
    private static int percentBetween(int current, int begin, int end) {
        // An empty or reversed range returns 0 instead of dividing by zero or by a negative span.
        if (begin >= end) {
            return 0;
        }
        if (current <= begin) {
            return 0;
        }
        if (current >= end) {
            return 100;
        }
        // Integer division truncates: current 200 in [135, 250] gives 65 * 100 / 115 = 56.
        return (current - begin) * 100 / (end - begin);
    }

    /**
     * Registers three lifecycle-bound observers: name changes set the title, a non-null ad starts
     * an image load that later decides adLink, and unread state toggles the red dot.
     */
    public void observeModel(@NonNull LifecycleOwner owner, @NonNull UserHomeUiModel data) {
        data.getPersonalInfo().observe(owner, new Observer<PersonalInfo>() {
            @Override
            public void onChanged(@Nullable PersonalInfo personalInfo) {
                titleView.setText(UserHomeHeaderView.getDisplayName(personalInfo));
            }
        });
        data.getAdData().observe(owner, adData -> {
            if (adData != null) {
                loadAdImage(adData.getAdCode(), adData.getAdLink());
            }
        });
        HomeMessageManager.getInstance().observeUnread().observe(owner, this::updateRedDot);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull is allowed only when the content is already scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Needs both a loaded ad (adLink set) and a pull deep enough to show it (adVisible);
        // otherwise this is a plain refresh request.
        if (adVisible && !TextUtils.isEmpty(adLink)) {
            if (actionListener != null) {
                actionListener.onAdClick(adLink);
            }
        } else {
            if (actionListener != null) {
                actionListener.onRefreshRequested();
            }
        }
        // The refresh ends at once, so the frame never waits in its refreshing state on the
        // listener.
        frame.refreshComplete();
    }


    private void loadAdImage(String adImageUrl, final String adLink) {
        ImageLoaderUtil.getInitializedLoader().displayImage(adImageUrl, headerAdView,
                ImageLoaderUtil.createRgb565Options(0), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The ad counts as loaded only with a non-null bitmap of positive height;
                        // this one flag sets both adLink and the handler's adLoaded.
                        boolean loadComplete = loadedImage != null && loadedImage.getHeight() > 0;
                        UserHomeHeaderBinder.this.adLink = loadComplete ? adLink : null;
                        refreshHandler.setAdLoaded(loadComplete);
                    }
                });
    }

    /**
     * Alpha is twice the scrolled-off part of the header over its height, so it reaches 255 when
     * half the header is gone: a 400px header with top -100 gives 100 * 2 * 255 / 400 = 127.
     */
    public void updateHeaderAlpha(@NonNull RecyclerView recyclerView,
                                  @NonNull GridLayoutManager layoutManager) {
        // Nothing laid out yet, so the current look is kept.
        if (recyclerView.getAdapter() == null || recyclerView.getChildCount() <= 0) {
            return;
        }
        View headerView = recyclerView.getChildAt(0);
        int topDiff;
        int alpha;
        // A value above 0 means the header item is no longer the first child on screen.
        int realTop = Math.min(recyclerView.getChildLayoutPosition(headerView), layoutManager.findFirstVisibleItemPosition());
        if (realTop > 0 || headerView.getHeight() == 0) {
            // Header off screen or unmeasured counts as fully scrolled, with the background offset
            // at -200/360 of screen width, e.g. -600px on a 1080px screen.
            topDiff = -AndroidUtil.getScreenWidth(recyclerView.getContext()) * 200 / 360;
            alpha = 255;
        } else {
            topDiff = headerView.getTop();
            alpha = -headerView.getTop() * 2 * (255 - 0) / headerView.getHeight();
        }
        // A header top below the list top makes the raw alpha negative, and deep scrolling can
        // exceed 255.
        alpha = MathUtils.clamp(alpha, 0, 255);
        if (titleBarBackground != null) {
            titleBarBackground.setAlpha(alpha);
        }
        if (actionListener != null) {
            // The title counts as visible from alpha 100, but its opacity only ramps over
            // 135..250: alpha 192 gives 49 percent, so 0.49.
            actionListener.onTitleVisibilityChanged(alpha >= 100);
        }
        ViewUtils.setVisibleOrGone(titleView, alpha >= 100);
        int titleAlpha = percentBetween(alpha, 135, 250);
        titleView.setAlpha(titleAlpha / 100.0f);

        // The fraction alpha/256 stays below 1, so the icons move from white toward
        // defaultTextColor and stop just short of it.
        int color = com.google.android.material.animation.ArgbEvaluatorCompat.getInstance().evaluate(alpha / 256f, Color.WHITE, defaultTextColor);
        CommonHelper.tintImage(messageButton, color);
        CommonHelper.tintImage(settingButton, color);

        // The background follows the header up but never moves below its place.
        headerBgView.setTranslationY(Math.min(topDiff, 0));
        // The ad hint fades out over the first 10dp of scroll and is at about half opacity at 5dp.
        int hintAlpha = 100 - percentBetween(-topDiff, 0, AndroidUtil.dpToPxSystem(10.0f));
        adHintView.setAlpha(hintAlpha / 100.0f);
    }

    /**
     * The maskAlpha argument receives the pull offset in pixels, not an alpha value.
     */
    private void updateAdLayout(boolean adLoaded, int maskAlpha, int headerHeight) {
        // With no loaded ad or unmeasured views, the ad stays hidden and a pull cannot open it.
        if (!adLoaded || headerAdView.getHeight() == 0 || headerBgView.getHeight() == 0) {
            adVisible = false;
            ViewUtils.setVisibilityAll(View.INVISIBLE, headerAdView);
            return;
        }
        ViewUtils.setVisibilityAll(maskAlpha > 0 ? View.VISIBLE : View.INVISIBLE, headerAdView);
        // getMinimumHeight exists from API 16; matching the background's height keeps the ad at
        // least as tall.
        if (Build.VERSION.SDK_INT >= 16 && headerAdView.getMinimumHeight() !=
                headerBgView.getHeight()) {
            headerAdView.setMinimumHeight(headerBgView.getHeight());
        }
        // Pull distance at which the ad counts as shown: its height capped at 200dp, minus the
        // action bar height; e.g. a 500px ad, a 600px cap and a 150px bar give 350.
        int topEdge = Math.min(headerAdView.getHeight(), AndroidUtil.dpToPxSystem(200.0f)) -
                ResourceUtil.getDimen(R.dimen.action_bar_height);
        int diff = headerAdView.getHeight() - headerBgView.getHeight();
        // The ad starts raised by diff and slides down with the pull, stopping at 0: with diff
        // 300, a 100px pull gives -200 and a 300px pull gives 0.
        headerAdView.setTranslationY(Math.min(maskAlpha - diff, 0));
        adVisible = maskAlpha < topEdge ? false : true;
    }

    /**
     * Follows pull movement and keeps the ad and hint state, so the views change only when that
     * state changes.
     */
    final class HeaderRefreshHandler implements PtrUIHandler {
        private boolean adLoaded;
        /**
         * Whether the last shown hint was the release text.
         */
        private boolean lastHintState;
        /**
         * True while the pull is past the drag threshold; the ad hint is hidden for that time.
         */
        private boolean hintShown;

        /**
         * Called from the image load callback; the ad hint shows only while no pull hint is
         * active.
         */
        void setAdLoaded(boolean adLoaded) {
            this.adLoaded = adLoaded;
            ViewUtils.setVisibleOrGone(adHintView, adLoaded && !hintShown);
        }

        private void updateHintState(boolean show, boolean releaseState, int status) {
            // Skips view updates when nothing changed, because this runs on every position change.
            if (hintShown != show || lastHintState != releaseState) {
                hintShown = show;
                lastHintState = releaseState;
                ViewUtils.setVisibleOrGone(adHintView, adLoaded && !hintShown);
                // The pull hint text also needs status 2, not just an active pull.
                updatePullHint(show && status == 2,
                        releaseState);
            }
        }

        /**
         * The lifecycle callbacks are left empty; all the work happens in onUIPositionChange.
         */
        @Override
        public void onUIReset(PtrFrameLayout frame) {

        }

        @Override
        public void onUIRefreshPrepare(PtrFrameLayout frame) {

        }

        @Override
        public void onUIRefreshBegin(PtrFrameLayout frame) {

        }

        @Override
        public void onUIRefreshComplete(PtrFrameLayout frame) {

        }

        @Override
        public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
            int offset = ptrIndicator.getCurrentPosY();
            int refreshOffset = frame.getOffsetToRefresh();
            int dragThreshold = AndroidUtil.dpToPxSystem(5.0f);
            // Within 5dp of rest, no hint is shown.
            if (offset <= dragThreshold) {
                updateHintState(false, false, status);
            } else if (isUnderTouch && status == 2) {
                // While dragging in status 2, the hint switches to the release text once the
                // offset reaches the frame's refresh offset.
                updateHintState(true, offset >= refreshOffset, status);
            } else {
                // With the finger up or another status, the last text choice is kept, so it does
                // not flip while the header springs back.
                updateHintState(true, lastHintState, status);
            }

            updateAdLayout(adLoaded, ptrIndicator.getCurrentPosY(), frame.getHeight());
            pullHintView.setTranslationY(ptrIndicator.getCurrentPosY());
            // The title bar, and the background when an ad is loaded, fade over the first 5dp of
            // pull: 2.5dp gives 0.5. Without an ad the background stays opaque.
            float maskAlpha = (100 - percentBetween(ptrIndicator.getCurrentPosY(), 0, dragThreshold)) / 100f;
            if (adLoaded) {
                headerBgView.setAlpha(maskAlpha);
            } else {
                headerBgView.setAlpha(1.f);
            }
            titleBarView.setAlpha(maskAlpha);
        }
    }

    private void updateRedDot(@Nullable Boolean hasUnread) {
        // A null unread state counts as no unread messages.
        ViewUtils.setVisibleOrGone(messageRedDot, Boolean.TRUE.equals(hasUnread));
    }

    /**
     * Applies only to views whose params hold margins, and sets them again only when the value
     * changes.
     */
    private static void setTopMargin(@NonNull View v, @Px int margin) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            if (lp.topMargin != margin) {
                lp.topMargin = margin;
                v.setLayoutParams(lp);
            }
        }
    }

    private void updatePullHint(boolean show, boolean releaseState) {
        ViewUtils.setVisibleOrGone(pullHintView, show);
        // Text is set only while the hint is shown; a hidden hint keeps its last text.
        if (show) {
            pullHintView.setText(releaseState ? R.string.user_home_pull_down_release :
                                 R.string.user_home_pull_down_come_on);
        }
    }
}
