/*
 * Runs the launch screen: it may hand off to the privacy policy screen first, then shows an ad
 * image and a skip countdown, and after a delay opens either the guide pages or the main screen.
 * One Handler carries the delayed navigation and the once-per-second countdown, and onDestroy
 * drops every pending message. The ad comes either from the copy saved in prefs, shown during
 * initView, or from AdManager's LiveData when a fresh response lands. Missing ad data or a failed
 * image load skips the wait and navigates at once through jumpWithoutAd, which the navigated flag
 * limits to one run. When is_jump is false the screen is a titled welcome page that never
 * navigates by itself.
 */
package com.melrifen.app.business.guide;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.melrifen.app.JXSGApplication;
import com.melrifen.app.MainActivity;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.guide.api.AdManager;
import com.melrifen.app.common.image_loader.glide.GlideImageLoader;
import com.melrifen.app.common.image_loader.glide.GlideOptions;
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.app.common.webkit.WebCookieUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.guide.AdImageData;
import com.melrifen.app.homeresource.HomeTabManager;
import com.melrifen.app.prefs.AppFirstPrefs;
import com.melrifen.app.tracer.AppPageTracingHelper;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ParseUtil;
import com.melrifen.base.util.AndroidUtil;

/**
 * 启动页
 */
public class StartActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message codes for handler; each value picks one branch in handleMessage.
     */
    private static final int HANDLER_GO_GUIDE = 1001;
    private static final int HANDLER_GO_MAIN = 1000;
    private static final int HANDLER_COUNT_DOWN = 1002;

    private Handler handler;
    private View contentContainer;
    private ImageView adBgImage;
    private ImageView adImage;
    private TextView jumpText;
    /**
     * Copied from AppFirstPrefs.isFirstUse in scheduleJump; true sends the skip button to the
     * guide, false sends it to the main screen.
     */
    private boolean loggedIn = false;
    /**
     * False turns the screen into a plain welcome page: no scheduled jump, no token or tab
     * refresh, and jumpWithoutAd does nothing.
     */
    private boolean isJump = true;
    // 倒计时, 值减到0就不响应了
    private long countdownMillis = 3000;
    /**
     * Set once jumpWithoutAd has navigated; it blocks a second immediate jump and makes
     * scheduleJump skip queuing its own delayed one.
     */
    private boolean navigated = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Captured before super.onCreate so the cost reported at the end covers the whole setup.
        long createStartTime = SystemClock.elapsedRealtime();
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.translate_no, R.anim.translate_no);
        // When an existing task is brought forward and this instance is not its root, it finishes
        // at once so the task reappears as it was instead of restarting the launch flow.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            if (!isTaskRoot()) {
                finish();
                return;
            }
        }

        // Defaults to true; createIntent(Context) sets it to false to skip this check.
        boolean needCheckPrivacyPolicy = getIntent().getBooleanExtra("check_privacy_policy", true);
        // The ad request starts before leaving, so its response can be saved to prefs while the
        // policy screen is shown.
        if (needCheckPrivacyPolicy && !AppFirstPrefs.isPrivacyPolicyAgreed(this)) {
            // 获取广告数据
            AdManager.getInstance().fetchAd();
            Intent intent = new Intent(this, PrivacyPolicyActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        // Read from the saved state or the launch intent, defaulting to true.
        isJump = AndroidUtil.getBooleanExtra(savedInstanceState, getIntent(), "is_jump", true);
        setContentView(R.layout.activity_start);
        // Created before initView because showing a cached ad there can already call
        // jumpWithoutAd, which posts through this handler.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HANDLER_GO_MAIN:
                        goToMain();
                        break;
                    case HANDLER_GO_GUIDE:
                        goToGuide();
                        break;
                    case HANDLER_COUNT_DOWN:
                        updateCountdown();
                        break;
                    default:
                        break;
                }
            }
        };
        // May show the cached ad, and even navigate, before the fresh request below is sent.
        initView();

        // 初始化广告管理
        initAdManager();
        // 请求广告数据
        AdManager.getInstance().fetchAd();

        // Only an auto-jumping launch queues navigation and refreshes the login token and home
        // tabs in the background.
        if (isJump) {
            scheduleJump();
            JXSGApplication.refreshLoginToken();
            HomeTabManager.getInstance().refreshInBackground();
        }

        AppPageTracingHelper.reportCreateCost("StartActivity", createStartTime, this, contentContainer);
    }

    private void goToGuide() {
        //跳转到引导页
        Intent intent = new Intent(StartActivity.this, GuideActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.translate_no, R.anim.translate_no);
        finish();
    }

    private void goToMain() {
        startActivity(MainActivity.createIntent(this));
        finish();
    }

    /**
     * Skip button path: cancels the pending jump for the chosen branch and navigates at once,
     * choosing the guide when loggedIn is true; it neither checks nor sets navigated.
     */
    private void jumpNow() {
        if (loggedIn) {
            handler.removeMessages(HANDLER_GO_GUIDE);
            goToGuide();
        } else {
            handler.removeMessages(HANDLER_GO_MAIN);
            goToMain();
        }
    }

    /**
     * Picks its target from the first-use flag in prefs rather than loggedIn, because it can run
     * from initView before scheduleJump has set that field.
     */
    private void jumpWithoutAd() {
        if (!isJump || navigated) {
            return;
        }
        navigated = true;
        if (AppFirstPrefs.isFirstUse(this)) {
            handler.removeMessages(HANDLER_GO_GUIDE);
            goToGuide();
        } else {
            handler.removeMessages(HANDLER_GO_MAIN);
            goToMain();
        }
    }

    private void scheduleJump() {
        int versionCode = AppFirstPrefs.getVersionCode(this);
        WebCookieUtil.onAppStart(versionCode);
        // A stored code below this one marks first use again, so the guide shows after an upgrade,
        // and then stores the new code so this happens once; for example a stored 0 is lower.
        if (2021012701 > versionCode) {
            // 设置第一次使用
            AppFirstPrefs.setFirstUse(this, true);
            // 更新版本
            AppFirstPrefs.setVersionCode(this, 2021012701);
        }
        // Read after the reset above so an upgrade counts as first use.
        loggedIn = AppFirstPrefs.isFirstUse(this);
        // 判断是否跳转过了
        if (navigated) {
            // jumpWithoutAd may already have run from initView; queuing here would start a second
            // navigation.
            return;
        }
        // 第一次使用程序需要显示引导页
        if (!loggedIn) {
            // Not first use: shows the skip text counting down from 3; the ticks show 2, 1 and 0
            // one second apart, and HANDLER_GO_MAIN fires at 3000 ms.
            if (jumpText != null) {
                jumpText.setVisibility(View.VISIBLE);
                countdownMillis = 3000;
                jumpText.setText(AppTextCreator.createJumpNumberSpan(AppGlobal.getApplication(),
                        (int) (countdownMillis / 1000), 15));
                handler.sendEmptyMessageDelayed(HANDLER_COUNT_DOWN, 1000L);
            }
            //不是第一次使用不需要显示引导页,跳转到主页
            handler.sendEmptyMessageDelayed(HANDLER_GO_MAIN, 3000);
            return;
        }
        // First use goes to the guide after one second, with no countdown shown.
        handler.sendEmptyMessageDelayed(HANDLER_GO_GUIDE, 1000L);
    }

    /**
     * Returns quietly when nothing is stored, leaving the timed jump to proceed.
     */
    private void showCachedAd() {
        AdImageData data = AppFirstPrefs.getAdImageData(AppGlobal.getApplication());
        if (data == null || !data.hasData()) {
            return;
        }
        showAd(data);
    }

    /**
     * Each tick subtracts one second and posts itself again; once the value drops below zero the
     * chain stops. Example: 1000 becomes 0 and shows 0, then the next tick makes it -1000 and
     * returns.
     */
    private void updateCountdown() {
        countdownMillis -= 1000;
        if (countdownMillis < 0) {
            return;
        }
        if (jumpText != null) {
            jumpText.setText(AppTextCreator.createJumpNumberSpan(AppGlobal.getApplication(),
                    (int) (countdownMillis / 1000), 15));
        }
        handler.sendEmptyMessageDelayed(HANDLER_COUNT_DOWN, 1000L);
    }

    /**
     * Needs isJump already read, which is why onCreate calls it after that.
     */
    private void initView() {
        if (getTopBar() != null) {
            if (isJump) {
                getTopBar().hide();
            } else {
                getTopBar().setTitle(getString(R.string.setting_welcome));
            }
        }

        contentContainer = findViewById(R.id.v_content_contain);
        adBgImage = findViewById(R.id.iv_ad_bg_image);
        adImage = findViewById(R.id.iv_ad_image);
        jumpText = findViewById(R.id.tv_jump);
        jumpText.setOnClickListener(this);
        // Stays hidden until scheduleJump decides to show the countdown.
        jumpText.setVisibility(View.GONE);

        // Runs after the views are bound, since showAd returns early while the image views are
        // null.
        showCachedAd();
    }

    @Override
    protected boolean isWhiteStatusBarTheme() {
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_jump) {
            jumpNow();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GlideImageLoader.clearMemory();
        if (handler != null) {
            // Drops pending jump and countdown messages so none fire after the activity is gone.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("is_jump", isJump);
    }

    /**
     * Shared by the cached-ad path and the LiveData observer; null data or an empty adCode or
     * backImg hides the ad container and navigates immediately.
     */
    private void showAd(AdImageData data) {
        if (adBgImage == null || adImage == null) {
            return;
        }
        if (data == null) {
            LogUtil.error("test", "ad no data");
            ViewUtils.setVisibleOrGone(contentContainer, false);
            jumpWithoutAd();
            return;
        }
        final String adCode = data.getAdCode();
        final String backImg = data.getBackImg();
        LogUtil.error("test", "ad adCode: ", adCode, ", backImg: ", backImg);
        if (TextUtils.isEmpty(adCode) || TextUtils.isEmpty(backImg)) {
            ViewUtils.setVisibleOrGone(contentContainer, false);
            jumpWithoutAd();
            return;
        }

        ViewUtils.setVisibleOrGone(contentContainer, true);
        // Either image failing to load triggers jumpWithoutAd, whose navigated check stops a
        // second failure from navigating again; returning false lets Glide still update the target
        // itself.
        final RequestListener<Drawable> imageListener = new RequestListener<Drawable>() {

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                        Target<Drawable> target, boolean isFirstResource) {
                jumpWithoutAd();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model,
                                           Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        };
        // Same handling for loads that produce animated GIFs.
        final RequestListener<GifDrawable> gifListener = new RequestListener<GifDrawable>() {

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                        Target<GifDrawable> target, boolean isFirstResource) {
                jumpWithoutAd();
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model,
                                           Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        };
        // 使用屏幕宽度加载背景图
        int width = AndroidUtil.getScreenWidth(AppGlobal.getApplication());
        int height = AndroidUtil.getScreenHeight(AppGlobal.getApplication());
        // DATA keeps the originally downloaded data in Glide's disk cache.
        RequestOptions options = GlideOptions.createSizedArgbOptions(width, height, 0).diskCacheStrategy(DiskCacheStrategy.DATA);
        GlideImageLoader.loadImageInto(this, adBgImage, backImg, options, imageListener, gifListener);

        // 使用广告宽度加载广告图
        int adWidth = ParseUtil.parseInt(data.getAdWidth(), 0);
        int adHeight = ParseUtil.parseInt(data.getAdHeight(), 0);
        if (adWidth > 0 && adHeight > 0) {
            height = adHeight;
            width = adWidth;
        }
        options = GlideOptions.createSizedArgbOptions(width, height, 0).diskCacheStrategy(DiskCacheStrategy.DATA);
        GlideImageLoader.loadImageInto(this, adImage, adCode, options, imageListener, gifListener);
    }

    private void initAdManager() {
        // Bound to this activity's lifecycle, so values posted by AdManager reach showAd only
        // while the activity is started, and the latest value is delivered when it starts.
        AdManager.getInstance().getAdLiveData().observe(this, this::showAd);
    }

    /**
     * Builds an intent that skips the privacy policy check; is_jump keeps its default of true.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, StartActivity.class);
        intent.putExtra("check_privacy_policy", false);
        return intent;
    }

    /**
     * Passing false opens the welcome form, which never navigates on its own.
     */
    public static Intent createIntent(Context context, boolean isJump) {
        Intent intent = new Intent(context, StartActivity.class);
        intent.putExtra("is_jump", isJump);
        return intent;
    }
}
