/*
 * Shows the detail page of one lottery group-buy item, identified by a pId extra, and drives its
 * purchase, invite, prize-result and customer-service actions from the item's view status.
 * onCreate reads the id, registers for login events and calls loadGoodsDetail, which sends the
 * detail request and, when a detail is already held, a danmu request. All replies come back
 * through the shared onSuccess, onFailure and onNetUnavailable callbacks and are told apart by
 * task id. handleDetailResult stores the data in goodsDetail, then bindGoodsDetail fills the
 * views, starts a one-second countdown and selects the first tab, which adds or shows one of three
 * fragments. The countdown changes the held detail on a Timer thread and posts view updates
 * through handler; at zero it moves the status on and reloads without the loading tip. Scroll
 * position decides whether the inline or floating tab bar shows, and onDestroy cancels requests,
 * the timer, pending posts and the danmu controller.
 */
package com.melrifen.app.business.groupshopping.detail;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.wechat.moments.WechatMoments;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.base.activity.ImageViewerActivity;
import com.melrifen.app.base.fragment.BaseFragment;
import com.melrifen.app.business.groupshopping.MyGroupShoppingActivity;
import com.melrifen.app.business.groupshopping.adapter.AdImageAdapter;
import com.melrifen.app.business.groupshopping.api.GroupHomeApi;
import com.melrifen.app.business.groupshopping.view.DanMuController;
import com.melrifen.app.business.groupshopping.view.GroupGoodsPosterViewController;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.openshop.activity.InviteFriendsActivity;
import com.melrifen.app.business.order_confirm.PintuanOrderConfirmActivity;
import com.melrifen.app.business.order_detail.api.KefuApi;
import com.melrifen.app.business.web.WebViewFragment;
import com.melrifen.app.common.chat.KefuManager;
import com.melrifen.app.common.share.ShareController;
import com.melrifen.app.common.share.ShareUtil;
import com.melrifen.app.common.share.common.ShareDialogFragment;
import com.melrifen.app.common.util.AnalyticsEvents;
import com.melrifen.app.common.util.JXSGUtil;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.model.eventbus.login.LoginEvent;
import com.melrifen.app.model.groupshopping.GroupDanMuData;
import com.melrifen.app.model.groupshopping.GroupDanMuResult;
import com.melrifen.app.model.groupshopping.goodsdetail.GSGoodsDetailData;
import com.melrifen.app.model.groupshopping.goodsdetail.GSGoodsDetailResult;
import com.melrifen.app.model.order_detail.KefuErpData;
import com.melrifen.app.model.order_detail.KefuErpResult;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.app.model.userhome.KefuInfo;
import com.melrifen.app.prefs.AppDataPrefs;
import com.melrifen.app.prefs.SharePrefs;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.user.PersonalInfoHolder;
import com.melrifen.base.ui.InnerScrollView;
import com.melrifen.base.ui.ListenedScrollView;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.base.util.DebugLog;
import com.melrifen.base.util.LoadingDialogHelper;
import com.melrifen.base.util.SafeParseUtils;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.base.widget.viewflow.ViewFlow;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Handles every click itself, including the buttons of the confirm dialog, and reports the
 * combined height of the top scroll area and tab bar through provideTitleResId.
 */
public class LotteryGSGoodsDetailActivity extends BaseActivity implements View.OnClickListener, BaseFragment.TitleResProvider {

    /**
     * Stores the item id under the ".p_id" extra key, the same key onCreate reads back and
     * onSaveInstanceState writes.
     */
    public static Intent createIntent(Context context, String pId) {
        Intent intent = new Intent(context, LotteryGSGoodsDetailActivity.class);
        intent.putExtra(".p_id", pId);
        return intent;
    }

    /**
     * Deep-link entry that copies the link's "pId" value into the same extra; when the link
     * carries no pId the extra is null and loadGoodsDetail sends no request.
     */
    @AppDeepLink("/pintuan/draw/detail")
    public static Intent intentForLink(@NonNull Context context, @NonNull Bundle bundle) {
        Intent intent = new Intent(context, LotteryGSGoodsDetailActivity.class);
        intent.putExtra(".p_id", bundle.getString("pId"));
        return intent;
    }

    /**
     * Switches the content between loading, error, no-network, empty and content states for the
     * detail request.
     */
    private LoadingHelp loadingHelper;
    /**
     * Id of the group-buy item; every request and the recommend fragment's arguments use it, and
     * an empty value makes loadGoodsDetail return at once.
     */
    private String pintuanId;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-empty id is written, so the saved state never holds an empty value for
        // onCreate to read.
        if (!TextUtils.isEmpty(pintuanId)) {
            outState.putString(".p_id", pintuanId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the id from the saved state and the launching intent through
        // AndroidUtils.getStringExtra, so a recreated page loads the same item.
        pintuanId = AndroidUtils.getStringExtra(savedInstanceState, getIntent(), ".p_id");
        // EventBus rejects registering the same subscriber twice, so the check keeps a second
        // registration from throwing; the matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The retry listener reloads with the loading tip, so tapping retry on the error or
        // no-network page shows the spinner again.
        loadingHelper = new LoadingHelp.Builder(this).build();
        loadingHelper.setRetryListener(new LoadingHelp.RetryListener() {
            @Override
            public void onRetry() {
                loadGoodsDetail(true);
            }
        });
        // The helper inflates the layout and hands back the view to use as content, which lets it
        // later swap the page between its states.
        View contentView = loadingHelper.inflateContentDefault(R.layout.activity_lottery_gs_goods_detail);
        setContentView(contentView);
        // Views must be found before the first request, because the reply callbacks bind straight
        // into them.
        initViews();
        loadGoodsDetail(true);
    }

    /**
     * Requests the item detail for the current user. showLoadingTip is true on first load and
     * retry, and false for the reloads after login and when a countdown ends, so the visible
     * content stays on screen during those.
     */
    public void loadGoodsDetail(boolean showLoadingTip) {
        if (TextUtils.isEmpty(pintuanId)) {
            return;
        }
        if (loadingHelper != null && showLoadingTip) {
            loadingHelper.showLoading();
        }
        // The api is created lazily and shared with requestDanmu; its replies reach onSuccess,
        // onFailure and onNetUnavailable through httpCallback and are told apart by task id.
        if (groupHomeApi == null) {
            groupHomeApi = new GroupHomeApi(this, instanceTag);
        }
        groupHomeApi.requestGoodsDetail(UserSession.getInstance().getUserId(), pintuanId, httpCallback);
        // Uses the detail already held: on the first load goodsDetail is still null, so the danmu
        // is requested from handleDetailResult once the detail arrives; on a reload it can be
        // requested from both places.
        requestDanmuIfOnSale();
    }

    /**
     * Requests the danmu only when a detail is held and its view status is neither 2 nor 3; every
     * other status, known or not, goes through.
     */
    private void requestDanmuIfOnSale() {
        if (goodsDetail == null) {
            return;
        }
        int viewStatus = goodsDetail.getViewStatus();
        if (viewStatus == 3 || viewStatus == 2) {
            return;
        }
        requestDanmu();
    }

    private void requestDanmu() {
        if (groupHomeApi == null) {
            groupHomeApi = new GroupHomeApi(this, instanceTag);
        }
        // The "3" argument is passed through as written; the reply is routed by onSuccess to
        // handleDanmuResult.
        groupHomeApi.requestDanMu("3", pintuanId, httpCallback);
    }

    /**
     * Teardown order matters for the countdown: handler is emptied and nulled first, so queued
     * text updates are dropped and updateCountdownText stops posting even if a timer tick still
     * runs.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (kefuApi != null) {
            kefuApi.cancelAll();
        }
        if (groupHomeApi != null) {
            groupHomeApi.cancelAll();
        }
        // Exceptions from the banner are swallowed inside stopBannerAutoScroll, so the rest of
        // this teardown still runs.
        stopBannerAutoScroll();
        EventBus.getDefault().unregister(this);
        if (groupHomeApi != null) {
            groupHomeApi.cancelAll();
            groupHomeApi = null;
        }
        // Closes a loading dialog that sendKefuRequest or the poster share may have left open.
        LoadingDialogHelper.getInstance().dismissLoading();
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        // The controller is released and nulled, so the delayed runnable from handleDanmuResult
        // finds null and adds nothing.
        if (danmuController != null) {
            danmuController.release();
            danmuController = null;
        }
        // The confirm dialog is dismissed before the field is cleared, so its window is not left
        // attached to a finished activity.
        AndroidUtils.dismissDialogSafely(rankUpgradeDialog);
        rankUpgradeDialog = null;
    }

    /**
     * Cached tab fragments: index 0 shows the app view URL, 1 the attribute URL and 2 the
     * recommend list; switchTab recovers them by tag after recreation.
     */
    private WebViewFragment appViewFragment;
    private WebViewFragment attrFragment;
    private GroupRecommendFragment recommendFragment;
    private FragmentManager fragmentManager;

    private ImageView myGroupShoppingView;
    private ImageView goTopView;

    private View adContainer;
    private TextView adIndicator;

    private ViewFlow adFlow;
    private TextView commentTab;
    private TextView attrTab;
    private TextView detailTab;

    private View tabBar;
    private View tabBarFloating;

    /**
     * Inner scroll view whose parentScrollView is the outer ListenedScrollView; go-to-top and tab
     * switches scroll that outer view.
     */
    private InnerScrollView containerScroll;
    /**
     * Bottom edge of the inline tab bar, measured in onWindowFocusChanged; it stays 0 until the
     * window first gains focus.
     */
    private int tabViewTop = 0;

    private TextView goodsNameView;
    private TextView goodsDescView;
    private View groupGoodsDetailView;
    private TextView groupUserNumberView;
    private TextView groupShopPriceView;
    private TextView groupMarketPriceView;
    private TextView groupTimeTipView;
    private TextView groupTimeView;
    private TextView startGroupButton;
    private View groupRulesView;
    private GroupHomeApi groupHomeApi;
    private GSGoodsDetailData goodsDetail;

    private TextView detailTabFloating;

    private TextView attrTabFloating;

    private TextView commentTabFloating;

    /**
     * Runs the per-second countdown on its own thread; startCountdown replaces it and onDestroy
     * cancels it.
     */
    private Timer countdownTimer;
    /**
     * Created with the constructing thread's looper, the main thread for an activity, so ticks
     * from the timer thread can post view updates through it.
     */
    private Handler handler = new Handler();

    /**
     * Built once by showConfirmDialog and reused; its buttons report to onClick.
     */
    private Dialog rankUpgradeDialog;

    /**
     * Scroll distance past which the go-to-top button appears.
     */
    private int screenHeight;

    private KefuApi kefuApi;

    /**
     * Feeds danmu messages into danmuView; released in onDestroy.
     */
    private DanMuController danmuController;
    private View danmuView;
    private TextView lotteryRuleView;

    private void initViews() {
        // Screen height sets the go-to-top threshold used by the scroll listener.
        screenHeight = AndroidUtils.getScreenHeight(JXSGApplication.getApplication());
        if (getActionBarHelper() != null) {
            getActionBarHelper().setTitle(getString(R.string.group_shopping_title));
        }
        if (danmuController == null) {
            danmuController = new DanMuController();
        }
        danmuView = findViewById(R.id.v_dan_mu_msg);
        danmuController.attach(danmuView);
        adContainer = findViewById(R.id.v_ad_container);
        // Banner height is set to the screen width, giving a square area; it stays hidden until
        // bindGallery receives at least one image.
        ViewGroup.LayoutParams layoutParams = adContainer.getLayoutParams();
        layoutParams.height = AndroidUtils.getScreenWidth(JXSGApplication.getApplication());
        adContainer.setLayoutParams(layoutParams);
        adContainer.setVisibility(View.GONE);

        adFlow = (ViewFlow) findViewById(R.id.vf_ad);
        adFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
            @Override
            public void onSwitched(View view, int position) {
                // adIndicator is only assigned below this listener, so the listener checks it for
                // null before writing.
                if (adIndicator != null) {
                    // ViewFlow positions run past the image count, since bindGallery starts the
                    // selection at ten times the count, so the position is reduced modulo the
                    // count and made one-based. With 3 images, position 31 gives 31 % 3 + 1 = 2 of
                    // 3; a count of 0 shows 0 and avoids a modulo by zero.
                    adIndicator.setText(ResourceUtils.getFormattedString(R.string.goods_detail_cloud_indicator, getGalleryCount() == 0 ? 0 : (position % getGalleryCount() + 1), getGalleryCount()));
                }
            }
        });
        adIndicator = (TextView) findViewById(R.id.tv_ad_indicator);
        adIndicator.setText(ResourceUtils.getFormattedString(R.string.goods_detail_cloud_indicator, 0, 0));

        containerScroll = (InnerScrollView) findViewById(R.id.sv_container);
        final ListenedScrollView scrollView = (ListenedScrollView) findViewById(R.id.sv_container1);
        // Linking the inner view to the outer one gives scrollToTop and switchTab a view to
        // scroll; both skip that step when the link is missing.
        containerScroll.parentScrollView = scrollView;
        scrollView.setOnScrollListener(new ListenedScrollView.OnScrollListener() {

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (scrollView == null) {
                    return;
                }
                int scrollY = scrollView.getScrollY();
                DebugLog.logError("test", "mSVContain.getScrollY()=" + (scrollY - containerScroll.getHeight()) + ", tabViewTop=" + tabViewTop);
                // The floating bar takes over once the inline bar is about to leave the top. With
                // containerScroll 1000 px high, a 50 px tab bar and tabViewTop 1200, scrollY -
                // 1000 + 100 >= 1200 holds from scrollY 2100 onward; below that the inline bar
                // shows and the floating one is removed from layout.
                if (scrollY - containerScroll.getHeight() + tabBar.getHeight() * 2 >= tabViewTop) {
                    tabBar.setVisibility(View.INVISIBLE);
                    tabBarFloating.setVisibility(View.VISIBLE);
                    // The danmu is pushed down while the floating bar is shown and lifted back
                    // otherwise, so it stays clear of the bar.
                    updateDanmuMargin(true);
                } else {
                    tabBar.setVisibility(View.VISIBLE);
                    tabBarFloating.setVisibility(View.GONE);
                    updateDanmuMargin(false);
                }

                // The go-to-top button appears once the outer view is scrolled by at least one
                // screen height.
                setGoTopVisible(!(scrollY < screenHeight));
            }

            @Override
            public void onScrollStateChanged(ListenedScrollView scrollView, int scrollState) {

            }

            @Override
            public void onScrollStopped() {

            }
        });
        // Both tab bars use the same child ids, so onClick handles a tap on either with one branch
        // and mirrors the selected state onto both.
        tabBar = findViewById(R.id.v_goods_detail_tab1);
        tabBar.setBackgroundColor(Color.TRANSPARENT);
        detailTab = (TextView) tabBar.findViewById(R.id.tv_goods_detail_tab);
        attrTab = (TextView) tabBar.findViewById(R.id.tv_goods_attr_tab);
        commentTab = (TextView) tabBar.findViewById(R.id.tv_goods_comment_tab);
        detailTab.setOnClickListener(this);
        attrTab.setOnClickListener(this);
        commentTab.setOnClickListener(this);

        // The floating copy starts gone and is shown only by the scroll listener.
        tabBarFloating = findViewById(R.id.v_goods_detail_tab2);
        detailTabFloating = (TextView) tabBarFloating.findViewById(R.id.tv_goods_detail_tab);
        attrTabFloating = (TextView) tabBarFloating.findViewById(R.id.tv_goods_attr_tab);
        commentTabFloating = (TextView) tabBarFloating.findViewById(R.id.tv_goods_comment_tab);
        tabBarFloating.setVisibility(View.GONE);
        detailTabFloating.setOnClickListener(this);
        attrTabFloating.setOnClickListener(this);
        commentTabFloating.setOnClickListener(this);

        goodsNameView = (TextView) findViewById(R.id.tv_goods_name);
        goodsDescView = (TextView) findViewById(R.id.tv_goods_desc);
        lotteryRuleView = (TextView) findViewById(R.id.tv_lottery_rule);
        groupGoodsDetailView = findViewById(R.id.v_group_goods_detail);
        groupUserNumberView = (TextView) findViewById(R.id.tv_group_user_number);
        groupShopPriceView = (TextView) findViewById(R.id.tv_group_shop_price);
        groupMarketPriceView = (TextView) findViewById(R.id.tv_group_market_price);

        groupTimeTipView = (TextView) findViewById(R.id.tv_group_time_tip);

        groupTimeView = (TextView) findViewById(R.id.tv_group_time);
        // Long-press copies the plain name text and returns true to consume the event, so no click
        // follows.
        goodsNameView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (goodsNameView != null) {
                    AndroidUtils.copyToClipboard(JXSGApplication.getApplication(), goodsNameView.getText().toString());
                    showMessage(getString(R.string.goods_detail_copy_success_tip));
                }
                return true;
            }
        });
        myGroupShoppingView = (ImageView) findViewById(R.id.v_my_group_shopping);
        goTopView = (ImageView) findViewById(R.id.v_go_top);
        myGroupShoppingView.setOnClickListener(this);
        goTopView.setOnClickListener(this);
        findViewById(R.id.v_goods_detail_home).setOnClickListener(this);
        findViewById(R.id.v_goods_detail_customer).setOnClickListener(this);
        startGroupButton = (TextView) findViewById(R.id.tv_start_group_shopping);
        groupRulesView = findViewById(R.id.v_group_rules);
        startGroupButton.setOnClickListener(this);
        groupRulesView.setOnClickListener(this);
    }

    /**
     * Number of banner images from the last non-empty bindGallery call; 0 until then, which the
     * indicator shows as 0 of 0.
     */
    private int galleryCount = 0;

    private int getGalleryCount() {
        return galleryCount;
    }

    /**
     * Once the window has focus the layout has been measured, so the inline bar's bottom is valid;
     * it is read again each time focus returns.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && tabBar != null) {
            tabViewTop = tabBar.getBottom();
        }
    }

    /**
     * Single click handler for the page buttons, both tab bars, the confirm dialog's buttons and
     * banner views with id iv_ad_image.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.v_goods_detail_home) {
            // 首页
            JXSGApplication.switchTab(0);
        } else if (id == R.id.v_goods_detail_customer) {
            // 联系客服
            contactKefu();
        } else if (id == R.id.tv_start_group_shopping) {
            // 开团/参团
            handleStartGroup();
        } else if (id == R.id.tv_goods_detail_tab) {
            // 商品详情
            if (detailTab.isSelected()) {
                // A tap on the already selected tab returns early, so switchTab builds no
                // transaction; this also covers the performClick from bindGoodsDetail on later
                // reloads.
                return;
            }
            detailTab.setSelected(true);
            detailTabFloating.setSelected(true);
            attrTab.setSelected(false);
            attrTabFloating.setSelected(false);
            commentTab.setSelected(false);
            commentTabFloating.setSelected(false);
            switchTab(0);
        } else if (id == R.id.tv_goods_attr_tab) {
            // 商品详细参数
            if (attrTab.isSelected()) {
                return;
            }
            attrTab.setSelected(true);
            attrTabFloating.setSelected(true);
            detailTab.setSelected(false);
            detailTabFloating.setSelected(false);
            commentTab.setSelected(false);
            commentTabFloating.setSelected(false);
            switchTab(1);
        } else if (id == R.id.tv_goods_comment_tab) {
            // 相关推荐
            if (commentTab.isSelected()) {
                return;
            }
            detailTab.setSelected(false);
            detailTabFloating.setSelected(false);
            attrTab.setSelected(false);
            attrTabFloating.setSelected(false);
            commentTab.setSelected(true);
            commentTabFloating.setSelected(true);
            switchTab(2);
        } else if (id == R.id.jbf__sd_cancel) {
            // 取消邀请有礼的确认框
            AndroidUtils.dismissDialogSafely(rankUpgradeDialog);
        } else if (id == R.id.jbf__sd_ok) {
            // 确认邀请有礼
            AndroidUtils.dismissDialogSafely(rankUpgradeDialog);
            // Login is checked again here: without a session the login page opens instead of the
            // invite page.
            if (UserSession.getInstance().isLoggedIn()) {
                if (goodsDetail != null) {
                    startActivity(InviteFriendsActivity.createIntent(this, goodsDetail.getInviteFriendsUrl()));
                }
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        } else if (id == R.id.v_group_rules) {
            // 开团规则
            if (goodsDetail != null) {
                AppUrlNavigator.openWebViewer(this, goodsDetail.getRuleUrl(), getString(R.string.buy_rule_title));
            }
        } else if (id == R.id.iv_ad_image) {
            // 点击广告轮播图
            openGalleryImage(v);
        } else if (id == R.id.v_my_group_shopping) {
            // 我的拼团
            if (!UserSession.getInstance().isLoggedIn()) {
                // Without a session only the login page opens; no analytics event is sent.
                startActivity(new Intent(this, LoginActivity.class));
                return;
            }
            AnalyticsEvents.trackMyGroup();
            startActivity(new Intent(this, MyGroupShoppingActivity.class));
            // The stored new flag is cleared once the page has been opened.
            AppDataPrefs.setMyGroupShoppingNew(this, false);
        } else if (id == R.id.v_go_top) {
            scrollToTop();
        }
    }

    /**
     * Scrolls the outer view, not containerScroll, back to the top; nothing happens before
     * initViews has linked them.
     */
    private void scrollToTop() {
        if (containerScroll == null || containerScroll.parentScrollView == null) {
            return;
        }
        containerScroll.parentScrollView.scrollTo(0, 0);
    }

    private AdImageAdapter galleryAdapter;

    /**
     * Opens the full-screen viewer on the tapped image. The tag must be an
     * AdImageAdapter.ImageHolder whose position lies within the adapter's count; any other view, a
     * missing adapter or an empty URL list does nothing.
     */
    private void openGalleryImage(View v) {
        if (v == null) {
            return;
        }
        Object tag = v.getTag();
        if (!(tag instanceof AdImageAdapter.ImageHolder)) {
            return;
        }
        AdImageAdapter.ImageHolder imageHolder = (AdImageAdapter.ImageHolder) tag;
        if (galleryAdapter == null || imageHolder.position < 0 || imageHolder.position >= galleryAdapter.getCount()) {
            return;
        }
        ArrayList<String> images = galleryAdapter.getImageUrls();
        if (images != null && images.size() > 0) {
            startActivity(ImageViewerActivity.newIntent(this, images, imageHolder.position));
        }
    }

    /**
     * Acts on the current view status: 0 starts a purchase after login, 1 opens the share dialog,
     * 4 shows the prizing tip, 5 opens the winning detail, and every other status, including 6
     * whose button bindStartButton disables, does nothing.
     */
    private void handleStartGroup() {
        if (goodsDetail == null) {
            return;
        }
        switch (goodsDetail.getViewStatus()) {
            case 0:
                // 正在进行中
                AnalyticsEvents.trackDrawOpenGroup(goodsDetail.getGoodsName());
                // Without a session the tap is remembered in pendingStartGroup and replayed by
                // resumePendingAction when the page resumes logged in; the analytics event above
                // is sent on both tries.
                if (!UserSession.getInstance().isLoggedIn()) {
                    // 登录后重试这个操作
                    pendingStartGroup = true;
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                // 立即开团
                startGroupPurchase();
                break;
            case 1:
                // 喊朋友
                AnalyticsEvents.trackDrawInvite(goodsDetail.getGoodsName());
                // false asks for the dialog without the poster on open, unlike the menu share in
                // onShare.
                showShareDialog(false);
                break;
            case 4:
                showMessage(R.string.lottery_goods_detail_prizing_tip);
                break;
            case 5:
                startActivity(GroupShoppingWinningDetailActivity.createIntent(this, goodsDetail.getGoodsId(), goodsDetail.getpId()));
                break;
            default:
                break;
        }
    }

    /**
     * Guests see the confirm dialog instead of the order page; everyone else goes straight to
     * order confirmation with the item id and the other arguments as written.
     */
    private void startGroupPurchase() {
        if (!UserSession.getInstance().isLoggedIn()) {
            return;
        }
        if (PersonalInfoHolder.getInstance().isGuest()) {
            showConfirmDialog();
        } else {
            startActivity(PintuanOrderConfirmActivity.createIntent(this, pintuanId, "", "choujiang_pintuan_order", 1));
        }
    }

    /**
     * Returns while the dialog is showing, so repeated taps do not stack it; the dialog is
     * inflated once and reused afterwards.
     */
    private void showConfirmDialog() {
        if (rankUpgradeDialog != null && rankUpgradeDialog.isShowing()) {
            return;
        }
        if (rankUpgradeDialog == null) {
            rankUpgradeDialog = new Dialog(this, R.style.MyDialog);
            View contentView = getLayoutInflater().inflate(R.layout.dialog_user_rank_upgrade_tip, null);
            View cancel = contentView.findViewById(R.id.jbf__sd_cancel);
            View ok = contentView.findViewById(R.id.jbf__sd_ok);
            cancel.setOnClickListener(this);
            ok.setOnClickListener(this);
            rankUpgradeDialog.setContentView(contentView);
            rankUpgradeDialog.setCanceledOnTouchOutside(true);
            Window window = rankUpgradeDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Dialog width is 90 percent of the screen width, truncated: a 1080 px wide screen
            // gives 972 px.
            params.width = (int) (AndroidUtils.getScreenWidth(JXSGApplication.getApplication()) * 0.9);
            window.setAttributes(params);
        }
        AndroidUtils.showDialogSafely(rankUpgradeDialog);
    }

    /**
     * Needs a detail with kefu info; a logged-out user is sent to login, and otherwise the erp
     * parameters are fetched before the chat opens.
     */
    private void contactKefu() {
        if (goodsDetail == null || goodsDetail.getKefuInfo() == null) {
            return;
        }
        KefuInfo kefuInfo = goodsDetail.getKefuInfo();
        if (!UserSession.getInstance().isLoggedIn()) {
            startActivity(LoginActivity.createIntent(this));
            return;
        }
        // The reply opens the chat in handleKefuErpResult; a failure still opens it with an empty
        // parameter.
        sendKefuRequest(kefuInfo.getOrderId(), kefuInfo.getGoodsId(), kefuInfo.getType(), kefuInfo.getStoreId());
    }

    private void sendKefuRequest(String orderId, String goodsId, String type, String storeId) {
        if (kefuApi == null) {
            kefuApi = new KefuApi(this, instanceTag);
        }
        // onFinish closes this dialog for every task, so it closes whether the request succeeds or
        // fails.
        LoadingDialogHelper.getInstance().showLoading(this);
        kefuApi.requestKefuErp(UserSession.getInstance().getUserId(), orderId, goodsId, type, storeId, httpCallback);
    }

    /**
     * Every resume, including the return from the login page, replays a start-group tap that was
     * waiting for login.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumePendingAction();
    }

    /**
     * Set when the start button is tapped while logged out; stays set until a resume finds the
     * user logged in, even across several resumes.
     */
    private boolean pendingStartGroup = false;

    private void resumePendingAction() {
        if (!UserSession.getInstance().isLoggedIn()) {
            return;
        }
        if (pendingStartGroup) {
            pendingStartGroup = false;
            handleStartGroup();
        }
    }

    /**
     * Detail failures replace the page with the error state and its retry, erp failures open the
     * chat with an empty parameter, and any other task, danmu included, shows a request-error
     * toast.
     */
    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        if (task == null) {
            return;
        }
        int id = task.getId();
        if (id == 2561) {
            if (loadingHelper != null) {
                loadingHelper.showErrorDefault();
            }
        } else if (id == 2612) {
            openKefuChat("");
        } else {
            showMessage(getString(R.string.request_err));
        }
    }

    /**
     * Without network the detail request shows the no-network page, while any other task only
     * shows a toast and leaves the current content in place.
     */
    @Override
    public void onNetUnavailable(boolean unavailable, OKHttpTask task) {
        super.onNetUnavailable(unavailable, task);
        if (task == null) {
            return;
        }
        if (task.getId() == 2561) {
            if (loadingHelper != null) {
                loadingHelper.showNoNetDefault();
            }
        } else {
            showMessage(R.string.no_net_tip);
        }
    }

    /**
     * Runs after every task, so the loading dialog from sendKefuRequest closes whatever the
     * outcome.
     */
    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
        LoadingDialogHelper.getInstance().dismissLoading();
    }

    /**
     * A null task returns before routing, and unknown task ids are ignored.
     */
    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (task == null) {
            return;
        }
        // 2561: 商品详情, 2559: 弹幕, 2612: 客服erp参数
        int id = task.getId();
        if (id == 2561) {
            handleDetailResult(result);
        } else if (id == 2559) {
            handleDanmuResult(result);
        } else if (id == 2612) {
            handleKefuErpResult(result);
        }
    }

    /**
     * Each missing layer, whether result, parsed object, data or an empty erp string, falls back
     * to an empty parameter, so the chat still opens.
     */
    private void handleKefuErpResult(OKResponseResult result) {
        if (result == null) {
            openKefuChat("");
            return;
        }
        KefuErpResult kefuErpResult = (KefuErpResult) result.resultObj;
        if (kefuErpResult == null) {
            openKefuChat("");
            return;
        }
        KefuErpData kefuErpData = kefuErpResult.getData();
        if (kefuErpData == null || TextUtils.isEmpty(kefuErpData.getErpparam())) {
            openKefuChat("");
            return;
        }
        openKefuChat(kefuErpData.getErpparam());
    }

    /**
     * Does nothing when the held detail has no kefu info; the empty third argument is passed as
     * written.
     */
    private void openKefuChat(String erpParam) {
        if (goodsDetail == null || goodsDetail.getKefuInfo() == null) {
            return;
        }
        KefuInfo kefuInfo = goodsDetail.getKefuInfo();
        KefuManager.getInstance().startChat(this, kefuInfo, "", erpParam);
    }

    /**
     * A reply that arrives after the activity is destroyed is dropped before touching views.
     */
    private void handleDanmuResult(OKResponseResult result) {
        if (AndroidUtils.isActivityDestroyed(this)) {
            return;
        }
        if (result == null) {
            return;
        }
        GroupDanMuResult danMuResult = (GroupDanMuResult) result.resultObj;
        if (danMuResult == null) {
            return;
        }
        GroupDanMuData danMuData = danMuResult.getData();
        if (danMuData == null) {
            return;
        }
        // An empty or missing message list leaves the danmu untouched.
        final ArrayList messages = danMuData.getMessageList();
        if (messages == null || messages.isEmpty()) {
            return;
        }
        // The margin is matched to the tab bar state using the floating bar's visibility, the same
        // signal the scroll listener uses.
        updateDanmuMargin(tabBarFloating.getVisibility() == View.VISIBLE);
        // Messages are handed over on the main thread after one second; the null check covers
        // onDestroy having released the controller meanwhile.
        JXSGApplication.runOnMainDelayed(new Runnable() {
            @Override
            public void run() {
                if (danmuController != null) {
                    danmuController.addMessages(messages);
                }
            }
        }, 1000);
    }

    /**
     * A null result or a reply with isSuccess false shows the error state, a successful reply
     * without data shows the empty state, and otherwise the detail is stored, bound and shown.
     */
    private void handleDetailResult(OKResponseResult result) {
        if (result == null) {
            if (loadingHelper != null) {
                loadingHelper.showErrorDefault();
            }
            return;
        }
        GSGoodsDetailResult goodsDetailResult = (GSGoodsDetailResult) result.resultObj;
        if (goodsDetailResult == null || !goodsDetailResult.isSuccess()) {
            if (loadingHelper != null) {
                loadingHelper.showErrorDefault();
            }
            return;
        }
        final GSGoodsDetailData data = goodsDetailResult.getData();
        if (data == null) {
            if (loadingHelper != null) {
                loadingHelper.showEmptyDefault();
            }
        } else {
            // goodsDetail must be set before binding. switchTab, reached through performClick,
            // returns early while it is null, and requestDanmuIfOnSale needs it to request the
            // danmu.
            goodsDetail = data;
            // Kefu settings from the reply are written to AppDataPrefs before binding; a detail
            // without kefu info leaves the stored values as they were.
            if (data.getKefuInfo() != null) {
                KefuInfo kefuInfo = data.getKefuInfo();
                AppDataPrefs.setXiaonengSdkKey(this, kefuInfo.getKefuKey());
                AppDataPrefs.setXiaonengSiteId(this, kefuInfo.getSiteid());
                AppDataPrefs.setXiaonengUserLevel(this, kefuInfo.getIsVip());
            }
            bindGoodsDetail(data);
            requestDanmuIfOnSale();

            if (loadingHelper != null) {
                loadingHelper.showContent();
            }
        }
    }

    /**
     * Fills every view from the detail; it runs on each successful load, so the analytics event,
     * the banner setup and the countdown restart every time.
     */
    private void bindGoodsDetail(final GSGoodsDetailData data) {
        if (data == null) {
            return;
        }
        AnalyticsEvents.trackViewGoodsDetail(data.getGoodsName());
        bindGallery(data.getGoodsGallery());
        if (goodsNameView != null) {
            // New-user items get a different tag builder; LinkMovementMethod is set in both
            // branches so any clickable spans in the built name respond to taps.
            if (data.isNewUserBuy()) {
                goodsNameView.setText(JXSGUtil.buildNewUserGroupTag(data.getOpenGroupNum(), data.getGoodsName(), true));
                goodsNameView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                goodsNameView.setText(JXSGUtil.buildGroupShoppingTag(data.getOpenGroupNum(), data.getGoodsName(), true));
                goodsNameView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        if (groupShopPriceView != null) {
            groupShopPriceView.setText(JXSGUtil.buildPriceText(JXSGApplication.getApplication(), data.getPintuanPrice(), 17));
        }
        if (groupMarketPriceView != null) {
            groupMarketPriceView.setText(getString(R.string.common_price, data.getShopPrice()));
            AndroidUtils.setStrikeThrough(groupMarketPriceView);
        }
        if (groupUserNumberView != null) {
            groupUserNumberView.setText(getString(R.string.cheap_group_shopping_user_number, JXSGUtil.formatStringCount(data.getOnLineNum())));
            // The count is hidden but keeps its space unless it parses to a positive number: "12"
            // shows, while "0", an empty or a non-numeric value gives 0 and hides it.
            groupUserNumberView.setVisibility(SafeParseUtils.parseInt(data.getOnLineNum(), 0) > 0 ? View.VISIBLE : View.INVISIBLE);
        }
        if (goodsDescView != null) {
            goodsDescView.setText(data.getPintuanMessage());
        }
        if (lotteryRuleView != null) {
            lotteryRuleView.setText(data.getDrawRules());
        }
        // Statuses 0 and 1 count down to the end and 6 counts down to the start, both starting the
        // timer; 4 and 5 show the fixed end text in pink with no tip; any other status clears both
        // texts.
        if (groupTimeTipView != null && groupTimeView != null) {
            long diffTime = data.getDiffTime();
            switch (data.getViewStatus()) {
                case 0:
                case 1:
                    groupTimeTipView.setVisibility(View.VISIBLE);
                    groupTimeView.setVisibility(View.VISIBLE);
                    groupTimeTipView.setText(R.string.lottery_goods_detail_end);
                    groupTimeView.setTextColor(ResourceUtils.getColor(R.color.col_ffb400));
                    groupTimeView.setText(JXSGUtil.formatCountdownDays(diffTime));
                    startCountdown(data);
                    break;
                case 6:
                    groupTimeTipView.setVisibility(View.VISIBLE);
                    groupTimeView.setVisibility(View.VISIBLE);
                    groupTimeTipView.setText(R.string.lottery_goods_detail_start);
                    groupTimeView.setTextColor(ResourceUtils.getColor(R.color.col_ffb400));
                    groupTimeView.setText(JXSGUtil.formatCountdownDays(diffTime));
                    startCountdown(data);
                    break;
                case 4:
                    groupTimeTipView.setVisibility(View.GONE);
                    groupTimeView.setVisibility(View.VISIBLE);
                    groupTimeTipView.setText("");
                    groupTimeView.setTextColor(ResourceUtils.getColor(R.color.brand_pink));
                    groupTimeView.setText(R.string.lottery_goods_detail_end_str);
                    break;
                case 5:
                    groupTimeTipView.setVisibility(View.GONE);
                    groupTimeView.setVisibility(View.VISIBLE);
                    groupTimeTipView.setText("");
                    groupTimeView.setTextColor(ResourceUtils.getColor(R.color.brand_pink));
                    groupTimeView.setText(R.string.lottery_goods_detail_end_str);
                    break;
                default:
                    groupTimeTipView.setText("");
                    groupTimeView.setText("");
                    break;
            }
        }
        // The button text and enabled state follow the same status as the countdown area.
        bindStartButton(data);

        // performClick goes through onClick, which selects the detail tab and calls switchTab(0)
        // only if that tab was not already selected.
        if (detailTab != null) {
            detailTab.performClick();
        }
    }

    /**
     * Only status 6 and unknown statuses disable the button; 0 shows the group price, and 1, 4 and
     * 5 stay enabled for handleStartGroup.
     */
    private void bindStartButton(GSGoodsDetailData data) {
        if (data == null || startGroupButton == null) {
            return;
        }
        switch (data.getViewStatus()) {
            case 0:
                // 拼团正在进行中
                startGroupButton.setEnabled(true);
                startGroupButton.setText(ResourceUtils.getFormattedString(R.string.lottery_group_shopping_group_buy_str, data.getPintuanPrice()));
                break;
            case 6:
                // 拼团未开始
                startGroupButton.setEnabled(false);
                startGroupButton.setText(getString(R.string.group_shopping_no_start));
                break;
            case 1:
                // 参与状态
                startGroupButton.setEnabled(true);
                startGroupButton.setText(R.string.my_group_shopping_invite_friends);
                break;
            case 4:
                startGroupButton.setEnabled(true);
                startGroupButton.setText(R.string.lottery_goods_detail_prizing);
                break;
            case 5:
                startGroupButton.setEnabled(true);
                startGroupButton.setText(getString(R.string.lottery_goods_detail_prize_result));
                break;
            default:
                startGroupButton.setEnabled(false);
                startGroupButton.setText("");
                break;
        }
    }

    /**
     * Replaces any running timer so one countdown ticks at a time. The first tick comes after one
     * second and each tick lowers diffTime by one; at zero or below the timer cancels itself. With
     * diffTime 3 the ticks show 2, 1 and 0, and the third hands the zero to updateCountdownText,
     * which changes the status.
     */
    private void startCountdown(final GSGoodsDetailData data) {
        if (data == null) {
            return;
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        countdownTimer = new Timer();
        countdownTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (data == null) {
                    return;
                }
                data.setDiffTime(data.getDiffTime() - 1);
                if (data.getDiffTime() <= 0) {
                    cancel();
                    countdownTimer = null;
                }

                // The text is formatted on the timer thread and only applied to the views on the
                // main thread.
                updateCountdownText(data, JXSGUtil.formatCountdownDays(data.getDiffTime()));
            }
        }, 1000, 1000);
    }

    private void updateCountdownText(final GSGoodsDetailData data, final CharSequence text) {
        // The handler is read once into a local: after onDestroy it is null and the tick is
        // dropped instead of posting to a finished page.
        final Handler mainHandler = handler;
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (groupTimeTipView == null || groupTimeView == null || startGroupButton == null) {
                        return;
                    }
                    // The formatted text is written first; in the zero cases below it is
                    // overwritten.
                    groupTimeView.setText(text);
                    if (data == null) {
                        return;
                    }
                    if (data.getDiffTime() <= 0) {
                        switch (data.getViewStatus()) {
                            case 0:
                            case 1:
                                // data is the object held in goodsDetail, so moving status 0 or 1
                                // to 4 here makes handleStartGroup show the prizing tip until the
                                // reload replaces the detail.
                                data.setViewStatus(4);
                                groupTimeTipView.setVisibility(View.GONE);
                                groupTimeView.setVisibility(View.VISIBLE);
                                groupTimeTipView.setText("");
                                groupTimeView.setTextColor(ResourceUtils.getColor(R.color.brand_pink));
                                groupTimeView.setText(R.string.lottery_goods_detail_end_str);
                                // The reload runs without the loading tip, so the page stays
                                // visible while the server status is fetched.
                                loadGoodsDetail(false);
                                break;
                            case 6:
                                // Status 6 at zero becomes 0: diffTime is reset to endTime minus
                                // startTime and a new countdown starts. With startTime 1000 and
                                // endTime 4600 the new diffTime is 3600, lowered by one per tick.
                                data.setViewStatus(0);
                                data.setDiffTime(data.getEndTime() - data.getStartTime());
                                groupTimeTipView.setVisibility(View.VISIBLE);
                                groupTimeView.setVisibility(View.VISIBLE);
                                groupTimeTipView.setText(R.string.lottery_goods_detail_end);
                                groupTimeView.setTextColor(ResourceUtils.getColor(R.color.col_ffb400));
                                groupTimeView.setText(JXSGUtil.formatCountdownDays(data.getDiffTime()));
                                startCountdown(data);
                                loadGoodsDetail(false);
                                break;
                            default:
                                groupTimeTipView.setText("");
                                groupTimeView.setText("");
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * An empty or missing list returns early, leaving the banner hidden and galleryCount
     * unchanged.
     */
    private void bindGallery(ArrayList<String> images) {
        if (images == null || images.isEmpty()) {
            return;
        }
        if (adFlow == null || adIndicator == null) {
            return;
        }
        adContainer.setVisibility(View.VISIBLE);
        // Auto-scroll is stopped before the flow is reconfigured, since this runs again on every
        // reload.
        adFlow.stopAutoScroll();
        int galleryCount = images.size();
        this.galleryCount = galleryCount;
        adFlow.setSideBuffer(galleryCount);
        // Starting at ten times the count keeps the first image selected under the indicator's
        // modulo mapping: 4 images give position 40, and 40 % 4 + 1 = 1 matches the 1 of 4 set
        // below.
        adFlow.setSelection(galleryCount * 10);
        adFlow.setTimeSpan(4500);
        adFlow.setSyncScroll(true);
        // A new adapter is built on every bind; openGalleryImage reads its URL list and count.
        galleryAdapter = new AdImageAdapter(this, this, images);
        adFlow.setAdapter(galleryAdapter);
        adIndicator.setText(ResourceUtils.getFormattedString(R.string.goods_detail_cloud_indicator, 1, galleryCount));
        // 一张图片不滚动
        if (galleryCount > 1) {
            adFlow.startAutoScroll();// 开始滚动
        }
    }

    public void stopBannerAutoScroll() {
        if (adFlow == null) {
            return;
        }
        // Any exception from the flow is ignored so callers such as onDestroy continue.
        try {
            adFlow.stopAutoScroll();
        } catch (Exception ignored) {
        }
    }

    /**
     * No thread mode is given, so this runs on the posting thread; any login event reloads the
     * detail without the loading tip, sending the user id now held by UserSession.
     */
    @Subscribe
    public void onEvent(LoginEvent event) {
        loadGoodsDetail(false);
    }

    /**
     * Returns the height of containerScroll plus the tab bar, in pixels, or 0 before the views
     * exist.
     */
    @Override
    public int provideTitleResId() {
        if (containerScroll == null || tabBar == null) {
            return 0;
        }
        return containerScroll.getHeight() + tabBar.getHeight();
    }

    /**
     * Shows the fragment for index 0, 1 or 2 and hides the other two; fragments are added once and
     * afterwards only shown or hidden, so each keeps its state between switches.
     */
    public void switchTab(int index) {
        if (AndroidUtils.isActivityDestroyed(this)) {
            return;
        }
        if (containerScroll != null && containerScroll.parentScrollView != null && tabBarFloating.getVisibility() == View.VISIBLE) {
            // While the floating bar is visible the outer view moves to the point where that bar
            // just appears: with the numbers used by the scroll listener, 1000 - 100 + 1200 =
            // 2100, exactly the threshold, so the new tab starts under the floating bar and the
            // bar stays visible.
            int scrollY = containerScroll.getHeight() - tabBar.getHeight() * 2 + tabViewTop;
            containerScroll.parentScrollView.scrollTo(containerScroll.parentScrollView.getScrollX(), scrollY);
        }
        // The scroll happens even before the detail arrives, but the fragments need its URLs, so
        // nothing is added until goodsDetail is set.
        if (goodsDetail == null) {
            return;
        }
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        // After recreation the fragment manager may already hold fragments under these tags;
        // picking them up keeps a second copy from being added.
        if (appViewFragment == null) {
            appViewFragment = (WebViewFragment) fragmentManager.findFragmentByTag(AndroidUtils.buildFragmentTag(R.id.fl_content, 0));
        }
        if (attrFragment == null) {
            attrFragment = (WebViewFragment) fragmentManager.findFragmentByTag(AndroidUtils.buildFragmentTag(R.id.fl_content, 1));
        }
        if (recommendFragment == null) {
            recommendFragment = (GroupRecommendFragment) fragmentManager.findFragmentByTag(AndroidUtils.buildFragmentTag(R.id.fl_content, 2));
        }
        // Tags are built from the container id and index, and the same tag is used when adding, so
        // findFragmentByTag finds the fragment on later switches.
        String tag = AndroidUtils.buildFragmentTag(R.id.fl_content, index);
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // A fragment is created only when none is registered under the tag; a cached instance that
        // was never added is reused with its original arguments.
        if (fragment == null) {
            if (index == 0) {
                if (appViewFragment == null) {
                    Bundle bundle = new Bundle();
                    bundle.putString(".web_url", goodsDetail.getAppView());
                    appViewFragment = new WebViewFragment();
                    appViewFragment.setArguments(bundle);
                }
                fragment = appViewFragment;
            } else if (index == 1) {
                if (attrFragment == null) {
                    Bundle bundle = new Bundle();
                    bundle.putString(".web_url", goodsDetail.getAppAttr());
                    attrFragment = new WebViewFragment();
                    attrFragment.setArguments(bundle);
                }
                fragment = attrFragment;
            } else if (index == 2) {
                if (recommendFragment == null) {
                    Bundle bundle = new Bundle();
                    bundle.putString(".p_id", pintuanId);
                    recommendFragment = new GroupRecommendFragment();
                    recommendFragment.setArguments(bundle);
                }
                fragment = recommendFragment;
            }
        }
        // Only those of the other two fragments already added to the manager are hidden; the
        // target itself is left for the show or add below.
        if (index == 0) {
            if (attrFragment != null && attrFragment.isAdded()) {
                ft.hide(attrFragment);
            }
            if (recommendFragment != null && recommendFragment.isAdded()) {
                ft.hide(recommendFragment);
            }
        } else if (index == 1) {
            if (appViewFragment != null && appViewFragment.isAdded()) {
                ft.hide(appViewFragment);
            }
            if (recommendFragment != null && recommendFragment.isAdded()) {
                ft.hide(recommendFragment);
            }
        } else if (index == 2) {
            if (appViewFragment != null && appViewFragment.isAdded()) {
                ft.hide(appViewFragment);
            }
            if (attrFragment != null && attrFragment.isAdded()) {
                ft.hide(attrFragment);
            }
        }
        // The activity may have been destroyed while the transaction was built; then nothing is
        // committed.
        if (AndroidUtils.isActivityDestroyed(this)) {
            return;
        }
        // An index other than 0, 1 or 2 leaves fragment null, so the transaction is dropped
        // uncommitted.
        if (fragment == null) {
            return;
        }
        // An added fragment is only shown again; a new one is added under its tag.
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(R.id.fl_content, fragment, tag);
        }
        // commitAllowingStateLoss does not throw when the state has already been saved, for
        // example when the detail arrives while the page is in the background.
        ft.commitAllowingStateLoss();
    }

    /**
     * Created on the first share and reused, so its interceptor and action listener stay the same
     * for later shares.
     */
    private ShareController shareController;

    private void showShareDialog(boolean showPosterWhenCreate) {
        if (goodsDetail == null) {
            return;
        }
        if (shareController == null) {
            shareController = new ShareController(this, this, true) {
                @Override
                public ShareDialogFragment.ShareInterceptor createDialogConfig(String url, ShareInfo shareInfo, String extraTypeId) {
                    return new ShareDialogFragment.ShareInterceptor() {
                        @Override
                        public boolean intercept(ShareDialogFragment.ShareItem shareTarget) {
                            // The interceptor returns true when it takes over or blocks the share
                            // and false to let the dialog share normally; a target without a
                            // platform is blocked.
                            if (shareTarget == null || shareTarget.getPlatform() == null) {
                                return true;
                            }
                            // Every platform other than WeChat Moments shares normally.
                            if (!WechatMoments.NAME.equals(shareTarget.getPlatform().getKey())) {
                                return false;
                            }
                            // With the image setting on, a poster bitmap is built and shared as an
                            // image; with it off, Moments shares normally too.
                            if (SharePrefs.isWechatMomentsShareImg(JXSGApplication.getApplication())) {
                                // 分享到朋友圈图片
                                // 先显示loading弹窗
                                LoadingDialogHelper.getInstance().showLoading(LotteryGSGoodsDetailActivity.this, null,
                                        ResourceUtils.getFormattedString(R.string.goods_detail_poster_loading), true);

                                // A new poster controller is built for each share; its callback
                                // either shares the bitmap or, when it reports a URL instead,
                                // stops and shows the failure toast.
                                final GroupGoodsPosterViewController controller = new GroupGoodsPosterViewController(LotteryGSGoodsDetailActivity.this, LotteryGSGoodsDetailActivity.this);
                                controller.setCallback(new GroupGoodsPosterViewController.PosterCallback() {

                                    @Override
                                    public void onUrlReady(String url) {
                                        controller.stop();
                                        LoadingDialogHelper.getInstance().dismissLoading();
                                        showMessage(R.string.goods_detail_poster_forward_failed);
                                    }

                                    @Override
                                    public void onBitmapReady(Bitmap bitmap) {
                                        LoadingDialogHelper.getInstance().dismissLoading();
                                        if (shareController != null) {
                                            ShareUtil.shareBitmap(LotteryGSGoodsDetailActivity.this, WechatMoments.NAME, bitmap, shareController.getActionListener());
                                        }
                                    }
                                });
                                // The poster uses the detail held at tap time and the share info
                                // handed to createDialogConfig.
                                controller.showGsGoods(goodsDetail, shareInfo);
                                return true;
                            }
                            return false;
                        }
                    };
                }
            };
        }
        // The item id goes along as "pId"; the share type is "28" when the poster should show on
        // open and "27" otherwise, both passed as written.
        HashMap<String, String> params = new HashMap<>();
        params.put("pId", pintuanId);
        shareController.shareWithOptions(showPosterWhenCreate ? "28" : "27", params);
    }

    /**
     * The menu share asks for the poster on open, unlike the invite button, which passes false.
     */
    @Override
    protected void onShare() {
        showShareDialog(true);
    }

    private void setGoTopVisible(boolean visible) {
        ViewUtils.setVisible(goTopView, visible);
    }

    /**
     * Moves the danmu between a 55 dp top margin while the floating bar shows and 15 dp while the
     * inline bar shows. It does nothing while the controller holds no messages, so the margin set
     * before messages are added only applies once some are already shown.
     */
    private void updateDanmuMargin(boolean needTopMargin) {
        if (danmuView == null || danmuController == null || danmuController.isEmpty()) {
            return;
        }
        int topMarginHigh = AndroidUtils.dp2px(55.0F);
        int topMarginLow = AndroidUtils.dp2px(15.0F);
        if (needTopMargin) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) danmuView.getLayoutParams();
            // Only a margin below 55 dp is raised and only one above 15 dp is lowered, so repeated
            // scroll events with the margin already in place rewrite no layout params.
            if (params != null && params.topMargin < topMarginHigh) {
                params.topMargin = topMarginHigh;
                danmuView.setLayoutParams(params);
            }
        } else {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) danmuView.getLayoutParams();
            if (params != null && params.topMargin > topMarginLow) {
                params.topMargin = topMarginLow;
                danmuView.setLayoutParams(params);
            }
        }
    }

    @Override
    protected boolean isMenuEnabled() {
        return true;
    }
}
