/*
 * Shows the group-buy detail page for one product id, taken from the launch intent or from saved
 * state, and runs its buy, open-group, join, share and customer-service flows. A detail request
 * fills the gallery, prices, group banner and buttons. The danmu request follows once the view
 * status is known. Network replies come back through onSuccess, onFailure and onNetUnavailable,
 * which route by task id. A countdown timer ticks each banner holder and copies the remaining time
 * into the open list dialog and join dialog. Buying alone and opening a group, when logged out,
 * set a pending flag that onResume replays after login.
 */
package com.melrifen.app.business.groupshopping.detail;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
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
import com.melrifen.app.business.groupshopping.adapter.GroupOpenAdapter;
import com.melrifen.app.business.groupshopping.adapter.GroupOpenAdapter2;
import com.melrifen.app.business.groupshopping.api.GroupHomeApi;
import com.melrifen.app.business.groupshopping.view.DanMuController;
import com.melrifen.app.business.groupshopping.view.GroupGoodsPosterViewController;
import com.melrifen.app.business.groupshopping.view.VerticalBannerView;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.openshop.activity.InviteFriendsActivity;
import com.melrifen.app.business.order_confirm.OrderConfirmActivity;
import com.melrifen.app.business.order_confirm.PintuanOrderConfirmActivity;
import com.melrifen.app.business.order_detail.api.KefuApi;
import com.melrifen.app.business.shoppingcart.api.ShoppingCartApi;
import com.melrifen.app.business.web.WebViewFragment;
import com.melrifen.app.common.chat.KefuManager;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.common.share.ShareController;
import com.melrifen.app.common.share.ShareUtil;
import com.melrifen.app.common.share.common.ShareDialogFragment;
import com.melrifen.app.common.stats.StatisticsEvents;
import com.melrifen.app.common.timer.TaskTickTimer;
import com.melrifen.app.common.util.AnalyticsEvents;
import com.melrifen.app.common.util.JXSGUtil;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.model.eventbus.login.LoginEvent;
import com.melrifen.app.model.groupshopping.GroupDanMuData;
import com.melrifen.app.model.groupshopping.GroupDanMuResult;
import com.melrifen.app.model.groupshopping.goodsdetail.GSGoodsDetailData;
import com.melrifen.app.model.groupshopping.goodsdetail.GSGoodsDetailResult;
import com.melrifen.app.model.groupshopping.goodsdetail.GroupOpenItem;
import com.melrifen.app.model.groupshopping.goodsdetail.GroupOpenMultiItem;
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
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 拼团商品详情界面
 */

public class CheapGSGoodsDetailActivity extends BaseActivity implements View.OnClickListener, BaseFragment.TitleResProvider, GroupOpenAdapter.GroupOpenListener, TaskTickTimer.TaskCallback {

    /**
     * Full height in pixels of the group banner when more than one group is running. It is set to
     * 128dp in initViews, and half of it is used when only one group is running.
     */
    private int maxGroupHeight;
    private LoadingHelp loadingHelper;
    /**
     * One key serves three places: the launch intent extra, the saved instance state, and the
     * arguments handed to the comment fragment in switchTab.
     */
    private static final String KEY_P_ID = ".p_id";

    /**
     * Product id that every request on this page sends; while it is empty, loadGoodsDetail returns
     * without sending anything.
     */
    private String goodsPid;

    /**
     * Inner scroll view whose outerScrollView field is linked to the page's ListenedScrollView;
     * its height is an offset in both the sticky-tab check and the switchTab scroll target.
     */
    private InnerScrollView scrollContainer;
    private ViewFlow adViewFlow;
    private View adContainerView;
    private TextView adIndicatorView;
    /**
     * In-page tab row; tabView2 is the sticky copy shown in its place once the page scrolls past
     * the threshold. Both rows contain views with the same ids, so a single branch in onClick
     * serves each tab in both rows.
     */
    private View tabView1;
    private View tabView2;
    /**
     * Rebuilt on each showJoinDialog call; any dialog still showing is dismissed first.
     */
    private Dialog joinDialog;
    /**
     * Countdown text inside the open join dialog, tagged with its GroupOpenItem. Every close path
     * sets it to null, which stops refreshCountdownItems from writing to a dialog that is gone.
     */
    private TextView joinTimeView;

    private TextView detailTab1;
    private TextView attrTab1;
    private TextView commentTab1;

    private TextView detailTab2;
    private TextView attrTab2;
    private TextView commentTab2;

    /**
     * Bottom of tabView1 in pixels, captured in onWindowFocusChanged. It stays 0 until the window
     * first gains focus, so until then the sticky check passes once scrollY reaches the container
     * height minus two tab heights.
     */
    private int tabViewTop = 0;
    private TextView goodsNameView;
    private View groupGoodsDetailView;
    private TextView groupUserNumberView;
    private TextView groupShopPriceView; // 拼团价
    private TextView groupMarketPriceView; // 原价
    private TextView goodsDescView;
    private View safeView;
    private View groupContainView;
    private TextView groupMoreView;
    private VerticalBannerView groupListBanner;
    private View groupRulesView;
    private ImageView myGroupShoppingView;
    private ImageView goTopView;
    /**
     * Last successful detail payload; null until the first good reply, and most click handlers
     * return early while it is null. A failed reload leaves the previous payload here.
     */
    private GSGoodsDetailData goodsDetailData;

    /**
     * Posts the delayed banner start; onDestroy clears its pending callbacks and then sets it to
     * null.
     */
    private Handler handler = new Handler();

    /**
     * The three tab fragments are created lazily in switchTab and kept in these fields, so
     * switching back shows the same instance with its loaded page.
     */
    private WebViewFragment detailFragment;
    private GroupRecommendFragment recommendFragment;
    private WebViewFragment attrFragment;
    private FragmentManager fragmentManager;
    /**
     * Built once and reused; its cancel and ok buttons send their clicks to onClick on this
     * activity.
     */
    private Dialog buyTipDialog;
    private TextView buyButton;
    private TextView startGroupButton;
    /**
     * Banner adapter, created on the first bind that has valid groups; later binds only call
     * setData on it.
     */
    private GroupOpenAdapter groupOpenAdapter;

    private GroupHomeApi groupHomeApi;
    private ShoppingCartApi shoppingCartApi;
    private AdImageAdapter goodsImageAdapter;
    /**
     * 广告图数量
     */
    private int adCount = 0;
    /**
     * 展示拼单数目的定时器
     */
    private TaskTickTimer<GroupOpenAdapter.GroupOpenHolder> countdownTimer;

    /**
     * Non-null only while the group list dialog is open. The countdown tick uses it to find
     * visible rows, and the close, cancel and dismiss paths all reset it and groupListAdapter to
     * null.
     */
    private LinearLayoutManager groupListLayoutManager;
    private GroupOpenAdapter2 groupListAdapter; // 拼单列表
    private Dialog groupListDialog; // 拼单列表弹出框
    /**
     * 客服接口
     */
    private KefuApi kefuApi;
    /**
     * 服务说明弹框
     */
    private Dialog serviceDialog;
    /**
     * 分享操作接口
     */
    private ShareController shareController;
    /**
     * 屏幕高度
     */
    private int screenHeight;
    /**
     * 弹幕控制
     */
    private DanMuController danMuController;
    /**
     * View the danmu controller draws into; adjustDanMuMargin moves its top margin as the tab rows
     * swap.
     */
    private View danMuMsgView;

    /**
     * 从其它界面返回到这里，判断用户是否需要将商品加入购物车
     */
    private boolean pendingAddToCart = false;
    /**
     * 从其它界面返回到这里，判断用户是否需要去参团
     */
    private boolean pendingStartGroup = false;

    /**
     * Called by the timer for each registered task. Tasks are only added in onItemAdded, and those
     * are always GroupOpenHolders, so the cast holds.
     */
    @Override
    public void execute(@NonNull Object item) {
        refreshCountdownItems((GroupOpenAdapter.GroupOpenHolder) item);
    }

    /**
     * Builds the launch intent for a product id; onCreate reads the id back under the same key.
     */
    public static Intent createIntent(Context context, String pId) {
        Intent intent = new Intent(context, CheapGSGoodsDetailActivity.class);
        intent.putExtra(KEY_P_ID, pId);
        return intent;
    }

    /**
     * Deep-link entry point: the id comes from the link's pId parameter and is stored under the
     * same key createIntent uses, so both entries reach onCreate the same way.
     */
    @com.melrifen.app.business.jump.spec.AppDeepLink({"/pintuan/discount/detail"})
    public static Intent intentForLink(@NonNull Context context, @NonNull Bundle bundle){
        Intent intent = new Intent(context, CheapGSGoodsDetailActivity.class);
        intent.putExtra(KEY_P_ID, bundle.getString("pId"));
        return intent;
    }

    /**
     * Keeps the product id so that a recreated activity reloads the same goods; an empty id is not
     * written.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!TextUtils.isEmpty(this.goodsPid)) outState.putString(KEY_P_ID, this.goodsPid);
    }

    /**
     * Order matters: the id is read first, the loading helper wraps the layout before initViews
     * looks up views inside it, and the first load starts last. A retry from the error view
     * reloads with the full loading screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.goodsPid = AndroidUtils.getStringExtra(savedInstanceState, this.getIntent(), KEY_P_ID);
        // EventBus throws when a subscriber registers twice, so registration is checked first;
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        loadingHelper = new LoadingHelp.Builder(this).build();
        loadingHelper.setRetryListener(new LoadingHelp.RetryListener() {
            @Override
            public void onRetry() {
                loadGoodsDetail(true);
            }
        });
        this.setContentView(loadingHelper.createContentView(R.layout.activity_cheap_gs_goods_detail));
        this.initViews();
        loadGoodsDetail(true);
    }

    /**
     * Requests the goods detail. needDefaultView true shows the full-page loading view; false,
     * used for the reload after login, leaves the current content visible while the request runs.
     * The reply is handled in onSuccess or in the failure callbacks.
     */
    public void loadGoodsDetail(boolean needDefaultView) {
        if (TextUtils.isEmpty(goodsPid)) {
            return;
        }
        if (loadingHelper != null && needDefaultView) {
            loadingHelper.showLoading();
        }
        if (groupHomeApi == null) {
            groupHomeApi = new GroupHomeApi(this, instanceTag);
        }
        // The current user id is sent with each request, which is why a LoginEvent triggers a
        // reload.
        groupHomeApi.requestGoodsDetail(UserSession.getInstance().getUserId(), goodsPid, httpCallback);
        // On the first load goodsDetailData is still null, so this returns at once, and
        // handleGoodsDetailResponse asks for danmu once the status is known. On later loads it
        // goes by the previous status.
        requestDanmuIfOnSale();
    }

    /**
     * Sends no danmu request for null data or for status 2 or 3. Any other value, unknown ones
     * included, sends the request.
     */
    private void requestDanmuIfOnSale() {
        if (goodsDetailData == null) {
            return;
        }
        int status = goodsDetailData.getViewStatus();
        if (status == 3 || status == 2) { // 已下架或已售罄，不请求弹幕
        } else {
            requestDanmu();
        }
    }

    /**
     * Creates the API object lazily, just as loadGoodsDetail does, so either caller may run first;
     * the reply reaches handleDanMuResponse through onSuccess.
     */
    private void requestDanmu() {
        if (groupHomeApi == null) {
            groupHomeApi = new GroupHomeApi(this, instanceTag);
        }
        groupHomeApi.requestDanMu("3", goodsPid, httpCallback);
    }

    /**
     * Teardown stops late work before dropping the views. Handler posts are removed, pending
     * requests are cancelled so that no reply binds to dead views, and the EventBus subscription
     * ends. Then the shared loading dialog, the countdown timer, the danmu controller and all four
     * dialogs are released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // A null token removes every pending runnable and message, including the delayed
            // banner auto-scroll.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (kefuApi != null) {
            kefuApi.cancelAll();
        }
        if (groupHomeApi != null) {
            groupHomeApi.cancelAll();
        }
        if (null != shoppingCartApi) {
            shoppingCartApi.cancelAll();
        }
        stopBannerAutoFlow();
        EventBus.getDefault().unregister(this);
        if (groupHomeApi != null) {
            groupHomeApi.cancelAll();
            groupHomeApi = null;
        }
        if (shoppingCartApi != null) {
            shoppingCartApi.cancelAll();
            shoppingCartApi = null;
        }
        // The shared loading dialog may still be up for a quota or kefu request that was just
        // cancelled.
        LoadingDialogHelper.getInstance().dismissLoading();
        cancelCountdownTimer();
        if (danMuController != null) {
            danMuController.release();
            danMuController = null;
        }
        AndroidUtils.dismissDialogSafely(buyTipDialog);
        buyTipDialog = null;
        AndroidUtils.dismissDialogSafely(serviceDialog);
        serviceDialog = null;
        AndroidUtils.dismissDialogSafely(joinDialog);
        joinDialog = null;
        AndroidUtils.dismissDialogSafely(groupListDialog);
        groupListDialog = null;
    }

    /**
     * Looks up and wires every view, so it must run after setContentView. The tab rows, banner,
     * buttons and floating icons all report clicks to onClick.
     */
    private void initViews() {
        // 128dp in pixels; bindGroupOpenList uses it for the banner height, either full or halved.
        maxGroupHeight = AndroidUtils.dp2px(128.0f);

        // 初始化定时器
        initCountdownTimer();

        if (getActionBarHelper() != null) {
            getActionBarHelper().setTitle(getString(R.string.group_shopping_title));
        }

        // 获取屏幕高度
        screenHeight = AndroidUtils.getScreenHeight(JXSGApplication.getApplication());

        // The controller is attached to its message view here, and onDestroy releases it.
        if (danMuController == null) {
            danMuController = new DanMuController();
        }
        danMuMsgView = findViewById(R.id.v_dan_mu_msg);
        danMuController.attach(danMuMsgView);

        adContainerView = findViewById(R.id.v_ad_container);
        final ViewGroup.LayoutParams layoutParams = adContainerView.getLayoutParams();
        // The gallery is square, with its height equal to the screen width. It stays GONE until
        // bindAdImages receives at least one image.
        layoutParams.height = AndroidUtils.getScreenWidth(JXSGApplication.getApplication());
        adContainerView.setLayoutParams(layoutParams);
        adContainerView.setVisibility(View.GONE);

        adViewFlow = (ViewFlow) findViewById(R.id.vf_ad);
        // Positions run past the image count because the flow starts at a multiple of it. For
        // example, with 3 images, position 31 gives 31 % 3 + 1 = 2, so the indicator shows 2 of 3.
        // The zero check avoids a modulo by zero before any images arrive.
        adViewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
            @Override
            public void onSwitched(View view, int position) {
                // The listener is set before adIndicatorView is looked up, hence the null check.
                if (adIndicatorView != null) {
                    adIndicatorView.setText(ResourceUtils.getFormattedString(R.string.goods_detail_cloud_indicator, getAdCount() == 0 ? 0 : ((position) % getAdCount() + 1), getAdCount()));
                }
            }
        });

        adIndicatorView = (TextView) findViewById(R.id.tv_ad_indicator);
        // Shows 0 of 0 until bindAdImages sets the real count.
        adIndicatorView.setText(ResourceUtils.getFormattedString(R.string.goods_detail_cloud_indicator, 0, 0));

        scrollContainer = (InnerScrollView) findViewById(R.id.sv_container);
        final ListenedScrollView scrollView = (ListenedScrollView) findViewById(R.id.sv_container1);
        // Linking the views lets scrollToTop and switchTab move the outer scroll view through
        // scrollContainer.
        scrollContainer.outerScrollView = scrollView;
        scrollView.setOnScrollListener(new ListenedScrollView.OnScrollListener() {

            @Override
            public void onScrollStopped() {

            }

            @Override
            public void onScrollStateChanged(ListenedScrollView scrollView1, int scrollState) {

            }

            @Override
            public void onScrollChanged(int l, int t, int oldL, int oldT) {
                if (scrollView != null) {
                    int currentScrollY = scrollView.getScrollY();
                    DebugLog.logError("test", "mSVContain.getScrollY()=" + (currentScrollY - scrollContainer.getHeight()) + ", tabViewTop=" + tabViewTop);
                    // The sticky row appears once scrollY passes the container height plus
                    // tabViewTop minus two tab heights. Example: a 1000px container, 44px tabs and
                    // tabViewTop 600 give 1000 + 600 - 88 = 1512, so at scrollY 1512 the rows swap
                    // and the danmu margin follows.
                    if (currentScrollY - scrollContainer.getHeight() + tabView1.getHeight() * 2 >= tabViewTop) {
                        // INVISIBLE keeps the space of the in-page row, so the content below does
                        // not jump when the sticky copy takes over.
                        tabView1.setVisibility(View.INVISIBLE);
                        tabView2.setVisibility(View.VISIBLE);
                        adjustDanMuMargin(true);
                    } else {
                        tabView1.setVisibility(View.VISIBLE);
                        tabView2.setVisibility(View.GONE);
                        adjustDanMuMargin(false);
                    }
                    // 如果滑动的距离小于一屏的高度，则不显示置顶图标
                    setTopButtonVisible(currentScrollY >= screenHeight);
                }
            }
        });

        tabView1 = findViewById(R.id.v_goods_detail_tab1);
        // Color 0 is fully transparent, so the in-page row shows the page behind it.
        tabView1.setBackgroundColor(0);
        detailTab1 = (TextView) tabView1.findViewById(R.id.tv_goods_detail_tab);
        attrTab1 = (TextView) tabView1.findViewById(R.id.tv_goods_attr_tab);
        commentTab1 = (TextView) tabView1.findViewById(R.id.tv_goods_comment_tab);

        detailTab1.setOnClickListener(this);
        attrTab1.setOnClickListener(this);
        commentTab1.setOnClickListener(this);

        tabView2 = findViewById(R.id.v_goods_detail_tab2);
        detailTab2 = (TextView) tabView2.findViewById(R.id.tv_goods_detail_tab);
        attrTab2 = (TextView) tabView2.findViewById(R.id.tv_goods_attr_tab);
        commentTab2 = (TextView) tabView2.findViewById(R.id.tv_goods_comment_tab);
        tabView2.setVisibility(View.GONE); // 开始时不显示第二个tab

        detailTab2.setOnClickListener(this);
        attrTab2.setOnClickListener(this);
        commentTab2.setOnClickListener(this);

        goodsNameView = (TextView) findViewById(R.id.tv_goods_name);
        goodsDescView = (TextView) findViewById(R.id.tv_goods_desc);
        groupGoodsDetailView = findViewById(R.id.v_group_goods_detail);
        groupUserNumberView = (TextView) findViewById(R.id.tv_group_user_number);
        groupShopPriceView = (TextView) findViewById(R.id.tv_group_shop_price);
        groupMarketPriceView = (TextView) findViewById(R.id.tv_group_market_price);
        // A long press on the name copies its plain text, without the tag spans, to the clipboard
        // and confirms with a message.
        goodsNameView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (goodsNameView != null) {
                    AndroidUtils.copyToClipboard(JXSGApplication.getApplication(), goodsNameView.getText().toString());
                    showMessage(getString(R.string.goods_detail_copy_success_tip));
                }
                // Returning true consumes the long press, so no click or link span fires
                // afterwards.
                return true;
            }
        });

        safeView = findViewById(R.id.v_goods_detail_safe);
        safeView.setOnClickListener(this);

        // 拼单卡片列表
        groupContainView = findViewById(R.id.v_group_contain);
        groupMoreView = (TextView) findViewById(R.id.tv_group_more);
        groupMoreView.setOnClickListener(this);
        groupListBanner = (VerticalBannerView) findViewById(R.id.v_group_list);

        groupRulesView = findViewById(R.id.v_group_rules);
        groupRulesView.setOnClickListener(this);

        myGroupShoppingView = (ImageView) findViewById(R.id.v_my_group_shopping);
        goTopView = (ImageView) findViewById(R.id.v_go_top);

        myGroupShoppingView.setOnClickListener(this);
        goTopView.setOnClickListener(this);

        final View homeView = findViewById(R.id.v_goods_detail_home);
        final View contactView = findViewById(R.id.v_goods_detail_customer);

        homeView.setOnClickListener(this);
        contactView.setOnClickListener(this);

        startGroupButton = (TextView) findViewById(R.id.tv_start_group_shopping);
        buyButton = (TextView) findViewById(R.id.tv_buy);

        startGroupButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
    }

    /**
     * Views are laid out by the time the window gains focus, so the bottom of tabView1 is valid
     * here; it is read again on every focus gain.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (tabView1 != null) {
                tabViewTop = tabView1.getBottom();
            }
        }
    }

    /**
     * Turns on the base activity's menu; its share action reaches onShare, which opens the share
     * sheet with finished set to true.
     */
    @Override
    protected boolean isMenuEnabled() {
        return true;
    }

    @Override
    protected void onShare() {
        showShareDialog(true);
    }

    /**
     * One listener serves the page, both tab rows, the buy tip dialog buttons, the gallery images
     * and the join buttons in the banner and list dialog; it dispatches on the view id.
     */
    @Override
    public void onClick(View v) {
        final int vId = v.getId();
        if (vId == R.id.v_goods_detail_home) {
            JXSGApplication.switchTab(0);
        } else if (vId == R.id.v_goods_detail_customer) {
            contactKefu(); // 联系客服
        } else if (vId == R.id.tv_start_group_shopping) {
            StatisticsEvents.trackPinTuanBuyForOpenGroup(goodsPid);
            // 去参团
            startGroupPurchase();
        } else if (vId == R.id.tv_goods_detail_tab) { // 图文详情tab
            // Both rows are kept in sync, so row 1 stands for both, and a click on the tab that is
            // already selected is ignored. bindGoodsDetail goes through this branch by calling
            // performClick.
            if (detailTab1.isSelected()) { // 如果已经选择，就不再处理
                return;
            }
            detailTab1.setSelected(true);
            detailTab2.setSelected(true);
            attrTab1.setSelected(false);
            attrTab2.setSelected(false);
            commentTab1.setSelected(false);
            commentTab2.setSelected(false);
            switchTab(0);
        } else if (vId == R.id.tv_goods_attr_tab) { // 规格页tab
            if (attrTab1.isSelected()) {
                return;
            }
            attrTab1.setSelected(true);
            attrTab2.setSelected(true);

            detailTab1.setSelected(false);
            detailTab2.setSelected(false);
            commentTab1.setSelected(false);
            commentTab2.setSelected(false);
            switchTab(1);
        } else if (vId == R.id.tv_goods_comment_tab) { // 评价列表tab
            if (commentTab1.isSelected()) {
                return;
            }
            detailTab1.setSelected(false);
            detailTab2.setSelected(false);
            attrTab1.setSelected(false);
            attrTab2.setSelected(false);

            commentTab1.setSelected(true);
            commentTab2.setSelected(true);

            switchTab(2);
        } else if (vId == R.id.jbf__sd_cancel) {
            AndroidUtils.dismissDialogSafely(buyTipDialog);
        } else if (vId == R.id.jbf__sd_ok) {
            AndroidUtils.dismissDialogSafely(buyTipDialog);
            // Ok on the tip dialog sends logged-in users to the invite page from the detail and
            // everyone else to login. No pending flag is set here.
            if (UserSession.getInstance().isLoggedIn()) {
                if (goodsDetailData != null) {
                    startActivity(InviteFriendsActivity.createIntent(this, goodsDetailData.getInviteFriendsUrl()));
                }
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        } else if (vId == R.id.v_group_rules) { // 拼团规则
            if (goodsDetailData != null) {
                AppUrlNavigator.openWebViewer(this, goodsDetailData.getRuleUrl(), getString(R.string.buy_rule_title));
            }
        } else if (vId == R.id.iv_ad_image) { // 商品图的点击事件
            showAdImagePreview(v);
        } else if (vId == R.id.v_goods_detail_safe) { // 显示安全提示
            showServiceDialog();
        } else if (vId == R.id.tv_group_more) { // 查看全部拼单列表
            showGroupListDialog();
        } else if (vId == R.id.tv_buy) { // 加入购物车
            if (goodsDetailData != null) {
                AnalyticsEvents.trackBuyAlone(goodsDetailData.getGoodsName());
                StatisticsEvents.trackPinTuanBuyAlone(goodsPid);
            }
            addToCartIfLoggedIn(1);
        } else if (vId == R.id.v_my_group_shopping) { // 我的拼团
            if (!UserSession.getInstance().isLoggedIn()) {
                startActivity(new Intent(this, LoginActivity.class));
                return ;
            }
            AnalyticsEvents.trackMyGroupShopping();
            startActivity(new Intent(this, MyGroupShoppingActivity.class));
            AppDataPrefs.setMyGroupShoppingNew(this, false);
        } else if (vId == R.id.v_go_top) { // 滚回到顶部
            scrollToTop();
        } else if (vId == R.id.tv_item_join_1 || vId == R.id.tv_item_join_2) {
            if (v.getTag() instanceof GroupOpenItem) {
                showJoinDialog((GroupOpenItem) v.getTag(), true);
            }
        } else if (vId == R.id.tv_item_join) { // 拼单列表弹框中的“参团”
            AndroidUtils.dismissDialogSafely(groupListDialog);
            if (v.getTag() instanceof GroupOpenItem) {
                showJoinDialog((GroupOpenItem) v.getTag(), false);
            }
        }
    }

    /**
     * Only the outer view is moved; the scroll listener then hides the top button and restores the
     * in-page tab row.
     */
    private void scrollToTop() {
        if (scrollContainer != null && scrollContainer.outerScrollView != null) {
            scrollContainer.outerScrollView.scrollTo(0, 0);
        }
    }

    /**
     * Opens the full-screen viewer at the tapped image. The holder position must lie within the
     * adapter count and the URL list must be non-empty; otherwise nothing opens.
     */
    private void showAdImagePreview(View v) {
        if (v == null) {
            return ;
        }
        Object imageHolder = v.getTag();
        if (imageHolder instanceof AdImageAdapter.ImageHolder) {
            AdImageAdapter.ImageHolder holder = (AdImageAdapter.ImageHolder) imageHolder;
            if (goodsImageAdapter == null || holder.position < 0 || holder.position >= goodsImageAdapter.getCount()) {
                return ;
            }
            ArrayList<String> arrayList = goodsImageAdapter.getImageUrls();
            if (arrayList != null && arrayList.size() > 0) {
                startActivity(ImageViewerActivity.newIntent(this, arrayList, holder.position));
            }
        }
    }

    /**
     * 开拼团或邀请好友
     */
    private void handleGroupPurchase() {
        // startGroupPurchase already handles login, and this check also covers any direct call.
        // Status 0 opens a group, and status 1 shares an invite. Statuses 2, 3 and others do
        // nothing here; bindPurchaseButton disables the button for them.
        if (!UserSession.getInstance().isLoggedIn()) {
            return ;
        }
        if (goodsDetailData == null) {
            return ;
        }
        int status = goodsDetailData.getViewStatus();
        if (status == 0) { // 开启拼团
            AnalyticsEvents.trackOpenGroup(goodsDetailData.getGoodsName());
            // Guests get the tip dialog instead of the order screen. Members go straight to order
            // confirmation with the product id and a last argument of 1, whereas joinGroup passes
            // a group id and 2.
            if (PersonalInfoHolder.getInstance().isGuest()) { // 游客，弹出提示信息
                showBuyTipDialog();
            } else {
                // 直接跳转确认订单界面
                startActivity(PintuanOrderConfirmActivity.createIntent(this, goodsPid, "", "hui_pintuan_order", 1));
            }
        } else if (status == 1) { // 拼团中，分享邀请好友
            AnalyticsEvents.trackInviteFriends(goodsDetailData.getGoodsName());
            // Invite sharing passes false, so shareWithOptions receives a different code from the
            // menu share.
            showShareDialog(false);
        }
    }

    /**
     * 发起拼团（开拼团、参拼团）
     */
    private void startGroupPurchase() {
        // 如果没有登录，先登录
        if (!UserSession.getInstance().isLoggedIn()) {
            // The flag lets resumePendingActions repeat this attempt when the activity resumes
            // after login.
            pendingStartGroup = true;
            startActivity(new Intent(this, LoginActivity.class));
            return ;
        }
        handleGroupPurchase(); // 开团或参团
    }

    /**
     * Returns if the dialog is already showing; otherwise it builds the dialog the first time and
     * reuses it afterwards. The width is 90% of the screen width, so a 1080px screen gives 972px.
     */
    private void showBuyTipDialog() {
        if (buyTipDialog != null && buyTipDialog.isShowing()) {
            return ;
        }

        if (buyTipDialog == null) {
            buyTipDialog = new Dialog(this, R.style.MyDialog);
            View v = getLayoutInflater().inflate(R.layout.dialog_user_rank_upgrade_tip, null);

            View cancelBtn = v.findViewById(R.id.jbf__sd_cancel);
            View okBtn = v.findViewById(R.id.jbf__sd_ok);

            cancelBtn.setOnClickListener(this);
            okBtn.setOnClickListener(this);

            buyTipDialog.setContentView(v);
            buyTipDialog.setCanceledOnTouchOutside(true);
            android.view.Window win = buyTipDialog.getWindow();
            android.view.WindowManager.LayoutParams params = win.getAttributes();
            params.width = (int) (AndroidUtils.getScreenWidth(JXSGApplication.getApplication()) * 0.9);
            win.setAttributes(params);
        }
        AndroidUtils.showDialogSafely(buyTipDialog);
    }

    /**
     * 打开客服界面
     */
    private void contactKefu() {
        // The customer button does nothing until the detail holds kefu info. Logged-out users are
        // sent to login without a pending flag, so they tap again afterwards.
        if (goodsDetailData == null || goodsDetailData.getKefuInfo() == null) {
            return ;
        }
        final KefuInfo kefuInfo = goodsDetailData.getKefuInfo();
        if (!UserSession.getInstance().isLoggedIn()) {
            startActivity(LoginActivity.createIntent(this));
            return ;
        }
        requestKefu(kefuInfo.getOrderId(), kefuInfo.getGoodsId(), kefuInfo.getType(), kefuInfo.getStoreId());
    }

    /**
     * Shows the shared loading dialog, which onFinish dismisses for any finished task. Success and
     * failure alike end in sendKefuParam, so the chat opens either way, with or without the extra
     * parameter.
     */
    private void requestKefu(String orderId, String goodsId, String type, String storeId) {
        if (kefuApi == null) {
            kefuApi = new KefuApi(this, instanceTag);
        }
        LoadingDialogHelper.getInstance().showLoading(this);
        kefuApi.requestKefuErp(UserSession.getInstance().getUserId(), orderId, goodsId, type, storeId, httpCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 检测用户是否需要处理加入购物车或开拼团的回调
        resumePendingActions();
    }

    /**
     * Each flag is cleared before its action runs, so a stored action runs once. If the user is
     * still logged out, both flags stay set for a later resume.
     */
    private void resumePendingActions() {
        // 如果不是登录状态，直接不处理
        if (!UserSession.getInstance().isLoggedIn()) {
            return;
        }
        // 处理加入购物车
        if (pendingAddToCart) {
            pendingAddToCart = false;
            // The replay always buys one item, the same quantity the buy button uses.
            addToCartIfLoggedIn(1);
        }
        // 处理开拼团
        if (pendingStartGroup) {
            pendingStartGroup = false;
            startGroupPurchase();
        }
    }

    /**
     * The kefu task still opens the chat, only with an empty parameter. The detail task shows the
     * retryable error view, and every other task shows a generic error message.
     */
    @Override
    public void onFailure(OKHttpTask task, OKResponseResult error) {
        super.onFailure(task, error);
        if (task == null) {
            return ;
        }
        int taskId = task.getId();
        if (taskId == 2612) { // 客服接口失败
            sendKefuParam("");
        } else if (taskId == 2561) { // 拼团详情
            if (loadingHelper != null) {
                loadingHelper.showError();
            }
        } else {
            showMessage(getString(R.string.request_err));
        }
    }

    /**
     * Unlike onFailure, here the kefu task only gets the no-network message, and no chat opens.
     * The detail task shows the no-network page.
     */
    @Override
    public void onNetUnavailable(boolean isChecked, OKHttpTask task) {
        super.onNetUnavailable(isChecked, task);
        if (task == null) {
            return ;
        }
        int taskId = task.getId();
        if (taskId == 2561) { // 拼团详情
            if (loadingHelper != null) {
                loadingHelper.showNoNet();
            }
        } else {
            showMessage(R.string.no_net_tip);
        }
    }

    /**
     * Runs for every task whatever its outcome, so the loading dialog from the quota or kefu
     * request always closes.
     */
    @Override
    public void onFinish(OKHttpTask task, OKResponseResult error) {
        super.onFinish(task, error);
        LoadingDialogHelper.getInstance().dismissLoading();
    }

    /**
     * Routes by task id: id 52 goes to handleOrderResponse, and ids not listed are ignored.
     */
    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (task == null) {
            return ;
        }
        final int taskId = task.getId();
        if (taskId == 2561) { // 拼团商品详情
            handleGoodsDetailResponse(result);
        } else if (taskId == 2559) { // 弹幕
            handleDanMuResponse(result);
        } else if (taskId == 52) {
            handleOrderResponse(task, result);
        } else if (taskId == 2612) { // 客服接口
            handleKefuErpResponse(result);
        }
    }

    /**
     * 处理客服接口返回数据
     */
    private void handleKefuErpResponse(OKResponseResult result) {
        // Every path ends in sendKefuParam: it receives the erp parameter when that is present and
        // non-empty, and an empty string otherwise, including for a null result or payload.
        if (result == null) {
            sendKefuParam("");
            return ;
        }
        KefuErpResult kefuErpResult = (KefuErpResult) result.resultObj;
        if (kefuErpResult == null) {
            sendKefuParam("");
            return;
        }

        final KefuErpData erpParamData = kefuErpResult.getData();
        if (erpParamData != null && !TextUtils.isEmpty(erpParamData.getErpparam())) {
            sendKefuParam(erpParamData.getErpparam());
            return ;
        }
        sendKefuParam("");
    }

    /**
     * 向小能传参数
     */
    private void sendKefuParam(String erpParam) {
        // Needs kefu info from the current detail; without it no chat starts, even when an erp
        // parameter arrived.
        if (goodsDetailData == null || goodsDetailData.getKefuInfo() == null) {
            return ;
        }
        KefuInfo kefuInfo = goodsDetailData.getKefuInfo();
        KefuManager.getInstance().startChat(this, kefuInfo, "", erpParam);
    }

    /**
     * Ignores replies that arrive after destroy and stops at any missing link in the result chain.
     * The margin is set for the current tab row first, and the messages reach the controller 1000L
     * later on the main thread; the null check covers a destroy in between.
     */
    private void handleDanMuResponse(OKResponseResult result) {
        if (AndroidUtils.isActivityDestroyed(this)) {
            return;
        }

        if (result == null) {
            return;
        }
        GroupDanMuResult danMuResult = (GroupDanMuResult) result.resultObj;
        if (danMuResult == null) {
            return ;
        }
        GroupDanMuData danMuData = danMuResult.getData();
        if (danMuData == null) {
            return ;
        }
        final ArrayList messages = danMuData.getMessageList();
        if (messages == null || messages.isEmpty()) {
            return ;
        }

        adjustDanMuMargin(tabView2.getVisibility() == View.VISIBLE);
        JXSGApplication.runOnMainDelayed(new Runnable() {
            @Override
            public void run() {
                if (danMuController != null) {
                    danMuController.addMessages(messages);
                }
            }
        }, 1000L);
    }

    /**
     * 解析拼团详情
     */
    private void handleGoodsDetailResponse(OKResponseResult result) {
        // A null result or an unsuccessful flag shows the error view, and null data shows the
        // empty view. goodsDetailData changes only after all three checks pass.
        if (result == null) {
            if (loadingHelper != null) {
                loadingHelper.showError();
            }
            return ;
        }

        GSGoodsDetailResult detailResult = (GSGoodsDetailResult) result.resultObj;

        if (detailResult == null || !detailResult.isSuccess()) {
            if (loadingHelper != null) {
                loadingHelper.showError();
            }
            return ;
        }

        GSGoodsDetailData detailData = detailResult.getData();
        if (detailData == null) {
            if (loadingHelper != null) {
                loadingHelper.showEmpty();
            }
            return ;
        }

        goodsDetailData = detailData;

        // The kefu key, site id and VIP level are saved to app prefs so that the chat started by
        // sendKefuParam can read them.
        if (detailData.getKefuInfo() != null) {
            KefuInfo kefuInfo = detailData.getKefuInfo();
            AppDataPrefs.setXiaonengSdkKey(this, kefuInfo.getKefuKey());
            AppDataPrefs.setXiaonengSiteId(this, kefuInfo.getSiteid());
            AppDataPrefs.setXiaonengUserLevel(this, kefuInfo.getIsVip());
        }

        // Views are bound before the danmu request, which needs the fresh status, and the content
        // view is shown last.
        bindGoodsDetail(detailData);
        requestDanmuIfOnSale();
        if (loadingHelper != null) {
            loadingHelper.showContent();
        }
    }

    /**
     * 绑定商品数据
     */
    private void bindGoodsDetail(GSGoodsDetailData detailData) {
        // Fills the gallery, title, prices, member count and description, then the group banner
        // and purchase buttons, and finally selects the detail tab.
        if (detailData == null) {
            return ;
        }

        AnalyticsEvents.trackGoodsDetailView(detailData.getGoodsName());

        bindAdImages(detailData.getGoodsGallery());

        if (goodsNameView != null) {
            // 如果是新用户，前面要加“新用户专享”标签
            if (detailData.isNewUserBuy()) {
                // The group count and name are combined into a tagged title; the link movement
                // method makes any clickable spans in it respond to taps.
                goodsNameView.setText(JXSGUtil.buildNewUserGroupTag(detailData.getOpenGroupNum(), detailData.getGoodsName(), false));
                goodsNameView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                goodsNameView.setText(JXSGUtil.buildGroupShoppingTag(detailData.getOpenGroupNum(), detailData.getGoodsName(), false));
                goodsNameView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        if (groupShopPriceView != null) {
            groupShopPriceView.setText(JXSGUtil.buildPriceText(JXSGApplication.getApplication(), detailData.getPintuanPrice(), 17));
        }
        if (groupMarketPriceView != null) {
            // The shop price is shown struck through as the original price beside the group price.
            groupMarketPriceView.setText(getString(R.string.common_price, detailData.getShopPrice()));
            AndroidUtils.setStrikeThrough(groupMarketPriceView);
        }
        // 如果人数大于0，则显示人数；否则不显示
        if (groupUserNumberView != null) {
            groupUserNumberView.setText(getString(R.string.cheap_group_shopping_user_number, JXSGUtil.formatStringCount(detailData.getOnLineNum())));
            // The text is always set, but the view is INVISIBLE when the count parses to 0 or less
            // or fails to parse (default 0). For example, "abc" gives 0 and is hidden; INVISIBLE
            // keeps its space in the layout.
            groupUserNumberView.setVisibility(SafeParseUtils.parseInt(detailData.getOnLineNum(), 0) <= 0 ? View.INVISIBLE : View.VISIBLE);
        }
        if (goodsDescView != null) {
            goodsDescView.setText(detailData.getPintuanMessage());
        }
        bindGroupOpenList(detailData);
        bindPurchaseButton(detailData);
        // 默认选中图文详情
        if (detailTab1 != null) {
            // Goes through onClick, so the detail tab loads only when it is not already selected;
            // on a reload with that tab selected, nothing changes.
            detailTab1.performClick();
        }
    }

    /**
     * 绑定拼单信息滚动条
     */
    private void bindGroupOpenList(GSGoodsDetailData detailData) {
        // Called on each detail bind and on each countdown update, so it must cope with repeated
        // calls.
        if (detailData == null) {
            return ;
        }
        try {
            // 统计有效拼单数目，如果为0，就隐藏拼单区域
             int validCount = GroupOpenAdapter.countValidItems(detailData.getOpenLists());

            if (validCount < 1) {
                groupListBanner.stopAutoScroll();
                groupContainView.setVisibility(View.GONE);
            } else {
                // 如果拼单个数没有变化，则不用再赋值一次 (the count is static: it holds for this page
                // only once this page's adapter is set)
                if (groupOpenAdapter != null && GroupOpenAdapter.runningCount == validCount) {
                    // With the same count and an existing adapter, the rows, height and scrolling
                    // are left untouched.
                    return ;
                }
                groupListBanner.stopAutoScroll();
                groupContainView.setVisibility(View.VISIBLE);
                final ArrayList<GroupOpenMultiItem> itemArrayList = GroupOpenAdapter.buildMultiItems(detailData.getOpenLists());
                // 大于1个拼单，每行要显示两个，需要改高度
                if (GroupOpenAdapter.runningCount > 1) {
                    // With more than one running group, the banner grows to maxGroupHeight if it
                    // is shorter. Otherwise it shrinks to half only when it is at or above the
                    // full height. For example, with maxGroupHeight 256px, 2 groups turn 128px
                    // into 256px, and going back to 1 group turns 256px into 128px.
                    ViewGroup.LayoutParams rootParam = groupListBanner.getLayoutParams();
                    if (rootParam != null && rootParam.height < maxGroupHeight) {
                        rootParam.height = maxGroupHeight;
                        groupListBanner.setLayoutParams(rootParam);
                    }
                } else {
                    ViewGroup.LayoutParams rootParam = groupListBanner.getLayoutParams();
                    if (rootParam != null && rootParam.height >= maxGroupHeight) {
                        rootParam.height = (int) (maxGroupHeight / 2.0f);
                        groupListBanner.setLayoutParams(rootParam);
                    }
                }
                // This activity is passed as the adapter's listener, so holders reach the
                // countdown timer through onItemAdded and onItemRemoved.
                if (groupOpenAdapter == null) {
                    groupOpenAdapter = new GroupOpenAdapter(this, itemArrayList, this);
                    groupListBanner.setAdapter(groupOpenAdapter);
                } else {
                    groupOpenAdapter.setData(itemArrayList);
                }
                // 如果有多个拼单，需要开启轮播
                if (itemArrayList != null && itemArrayList.size() > 1) {
                    // Auto-scroll starts 300L later through the handler, which onDestroy clears; a
                    // single row never scrolls.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (groupListBanner != null) {
                                groupListBanner.startAutoScroll();
                            }
                        }
                    }, 300L);
                }
            }
        } catch (Exception e) {
            // Exceptions during binding are printed and not rethrown, so a bad list never reaches
            // the caller.
            e.printStackTrace();
        }
    }

    /**
     * 绑定购买方式
     */
    private void bindPurchaseButton(GSGoodsDetailData detailData) {
        // The buy-alone text is always set from the shop price, but only status 0 shows that
        // button. Status 1 turns the main button into an invite, and 2, 3 and unknown statuses
        // disable it.
        if (detailData == null || startGroupButton == null || buyButton == null) {
            return ;
        }
        buyButton.setText(getString(R.string.cheap_group_shopping_buy_str, detailData.getShopPrice()));
        switch (detailData.getViewStatus()) {
            case 0: // 开启拼团
                buyButton.setVisibility(View.VISIBLE);
                startGroupButton.setEnabled(true);
                startGroupButton.setText(getString(R.string.cheap_group_shopping_group_buy_str, detailData.getPintuanPrice()));
                break;
            case 1: // 拼团中
                buyButton.setVisibility(View.GONE);
                startGroupButton.setEnabled(true);
                startGroupButton.setText(R.string.my_group_shopping_invite_friends);
                break;
            case 2: // 已售罄
                buyButton.setVisibility(View.GONE);
                startGroupButton.setEnabled(false);
                startGroupButton.setText(R.string.goods_detail_no_stock);
                break;
            case 3: // 已下架
                buyButton.setVisibility(View.GONE);
                startGroupButton.setEnabled(false);
                startGroupButton.setText(R.string.cheap_group_shopping_off_sale);
                break;
            default:
                buyButton.setVisibility(View.GONE);
                startGroupButton.setEnabled(false);
                startGroupButton.setText("");
                break;
        }
    }

    /**
     * 广告区域
     */
    private void bindAdImages(ArrayList<String> images) {
        // An empty list leaves the gallery hidden as set in initViews. Auto flow is stopped before
        // reconfiguring and restarted only for more than one image.
        if (images == null || images.isEmpty()) {
            return ;
        }

        if (adViewFlow == null || adIndicatorView == null) {
            return ;
        }
        adContainerView.setVisibility(View.VISIBLE);

        adViewFlow.stopAutoFlow();

        final int itemCount = images.size();
        // getAdCount reads this value for the indicator's modulo while the user swipes.
        adCount = itemCount;
        adViewFlow.setSideBuffer(itemCount);
        // Starting at itemCount * 10 leaves positions before the first image. With 4 images the
        // flow starts at position 40, and 40 % 4 = 0 keeps the first image in front.
        adViewFlow.setSelection(itemCount * 10);
        adViewFlow.setTimeSpan(4500L);
        adViewFlow.setSyncScroll(true);

        // A new adapter is built on every bind, and showAdImagePreview reads its URL list and
        // count.
        goodsImageAdapter = new AdImageAdapter(this, this, images);
        adViewFlow.setAdapter(goodsImageAdapter);
        adIndicatorView.setText(ResourceUtils.getFormattedString(R.string.goods_detail_cloud_indicator, 1, itemCount));

        if (itemCount > 1) {
            adViewFlow.startAutoFlow();
        }
    }

    /**
     * Public and exception-tolerant because onDestroy calls it whether or not the gallery was ever
     * set up.
     */
    public void stopBannerAutoFlow() {
        if (adViewFlow == null) {
            return ;
        }
        try {
            adViewFlow.stopAutoFlow();
        } catch (Exception e) {
        }
    }

    /**
     * Fires for every LoginEvent while registered, including a login started for a pending action.
     * It reloads without the full loading view so that the page stays visible.
     */
    @Subscribe
    public void onEvent(LoginEvent loginEvent) {
        // 用户登录后，重新请求商品数据
        loadGoodsDetail(false);
    }

    /**
     * Returns a pixel height, the container height plus one tab row, or 0 before those views
     * exist.
     */
    @Override
    public int provideTitleResId() {
        if (scrollContainer != null && tabView1 != null) {
            return scrollContainer.getHeight() + tabView1.getHeight();
        }
        return 0;
    }

    /**
     * args 0, 1 and 2 select the detail web page, the attribute web page and the comment list. The
     * method first snaps the scroll back, then finds or creates the fragment, hides the other two
     * and shows or adds the target.
     */
    public void switchTab(int args) {
        if (AndroidUtils.isActivityDestroyed(this)) {
            return ;
        }

        // 如果当前用户有向下滑动，则自动回到大约两个tabView的高度（注：这个操作必须在获取tag之前调用）
        if (scrollContainer != null && scrollContainer.outerScrollView != null) {
            if (tabView2.getVisibility() == View.VISIBLE) {
                // Only while the sticky row is visible does yAxis equal the sticky threshold from
                // the scroll listener (1512 in that example). The row stays stuck, and the new tab
                // starts right below it.
                int yAxis = scrollContainer.getHeight() - tabView1.getHeight() * 2 + tabViewTop;
                scrollContainer.outerScrollView.scrollTo(scrollContainer.outerScrollView.getScrollX(), yAxis);
            }
        }

        // The scroll adjustment runs even without data, but building the fragments needs the URLs
        // from the detail.
        if (goodsDetailData == null) {
            return;
        }
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        // The tag from AndroidUtils.makeFragmentTag is also used when adding, so findFragmentByTag
        // finds a fragment that the fragment manager already holds.
        String tag = AndroidUtils.makeFragmentTag(R.id.fl_content, args);
        Fragment fm = fragmentManager.findFragmentByTag(tag);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A fragment the manager already holds under this tag is reused as it is; otherwise the
        // cached field, or a new instance with the page URL or product id, is used.
        if (fm == null) {
            if (args == 0) { // 图文详情
                if (detailFragment == null) {
                    final Bundle urlBundle = new Bundle();
                    urlBundle.putString(".web_url", goodsDetailData.getAppView());
                    detailFragment = new WebViewFragment();
                    detailFragment.setArguments(urlBundle);
                }
                fm = detailFragment;
            } else if (args == 1) { // 规格页
                if (attrFragment == null) {
                    final Bundle urlBundle = new Bundle();
                    urlBundle.putString(".web_url", goodsDetailData.getAppAttr());
                    attrFragment = new WebViewFragment();
                    attrFragment.setArguments(urlBundle);
                }
                fm = attrFragment;
            } else if (args == 2) { // 评价
                if (recommendFragment == null) {
                    final Bundle urlBundle = new Bundle();
                    urlBundle.putString(KEY_P_ID, goodsPid);
                    recommendFragment = new GroupRecommendFragment();
                    recommendFragment.setArguments(urlBundle);
                }
                fm = recommendFragment;
            }
        }
        // Only fragments already added can be hidden; fragments not yet created are skipped.
        if (args == 0) { // 隐藏规格页和评价页
            if (attrFragment != null && attrFragment.isAdded()) {
                transaction.hide(attrFragment);
            }
            if (recommendFragment != null && recommendFragment.isAdded()) {
                transaction.hide(recommendFragment);
            }
        } else if (args == 1) { // 隐藏图文介绍和评价页
            if (detailFragment != null && detailFragment.isAdded()) {
                transaction.hide(detailFragment);
            }
            if (recommendFragment != null && recommendFragment.isAdded()) {
                transaction.hide(recommendFragment);
            }
        } else if (args == 2) { // 隐藏图文介绍和规格页
            if (detailFragment != null && detailFragment.isAdded()) {
                transaction.hide(detailFragment);
            }
            if (attrFragment != null && attrFragment.isAdded()) {
                transaction.hide(attrFragment);
            }
        }

        // 在Fragment中使用FragmentTransaction方法时，判断Activity状态
        if (AndroidUtils.isActivityDestroyed(this)) {
            // The activity state is checked again just before committing the transaction.
            return ;
        }
        if (fm == null) {
            return ;
        }
        if (fm.isAdded()) {
            transaction.show(fm);
        } else {
            transaction.add(R.id.fl_content, fm, tag);
        }

        // Allowing state loss lets the switch commit even after state was saved; such a change is
        // not kept across a restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * finished is true for the menu share and false for the invite from handleGroupPurchase, and
     * it picks the code passed to shareWithOptions. The controller is built once and reused.
     */
    private void showShareDialog(boolean finished) {
        if (goodsDetailData == null) {
            return;
        }
        if (shareController == null) {
            shareController = new ShareController(this, this, true) {
                @Override
                public ShareDialogFragment.ShareInterceptor createDialogConfig(String shareName, final ShareInfo shareInfo, final String shareThumbUrl) {
                    return new ShareDialogFragment.ShareInterceptor() {
                        @Override
                        public boolean intercept(ShareDialogFragment.ShareItem target) {
                            // Returns false, so the share sheet handles the target itself, for any
                            // platform other than WeChat Moments or when image sharing is off in
                            // prefs. For Moments with images on, it builds a poster and returns
                            // true to take over the share.
                            if (target != null && target.getPlatform() != null) {
                                final String name = target.getPlatform().getKey();
                                if (!WechatMoments.NAME.equals(name)) { // 只处理分享到朋友圈
                                    return false;
                                }
                                // 发朋友圈时是否需要带图片
                                if (!SharePrefs.isWechatMomentsShareImg(JXSGApplication.getApplication())) {
                                    return false;
                                }
                                LoadingDialogHelper.getInstance().showLoading(CheapGSGoodsDetailActivity.this, null, ResourceUtils.getString(R.string.goods_detail_poster_loading), true);
                                final GroupGoodsPosterViewController controller = new GroupGoodsPosterViewController(CheapGSGoodsDetailActivity.this, CheapGSGoodsDetailActivity.this);
                                controller.setCallback(new GroupGoodsPosterViewController.PosterCallback() {
                                    // If the poster controller reports a URL, it is stopped, the
                                    // loading dialog closes and a forward-failed message is shown.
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
                                            ShareUtil.shareBitmap(CheapGSGoodsDetailActivity.this, name, bitmap, shareController.getActionListener());
                                        }
                                    }
                                });
                                controller.showGsGoods(goodsDetailData, shareInfo);
                                return true;
                            }

                            return true;
                        }
                    };
                }
            };
        }

        // The product id travels with the share request as extra pId.
        HashMap<String, String> extras = new HashMap<>();
        extras.put("pId", goodsPid);
        shareController.shareWithOptions(finished ? "28" : "27", extras);
    }

    /**
     * Rebuilt on each open unless one is already showing. It spans the full screen width and is
     * pinned to the bottom with a slide animation.
     */
    private void showServiceDialog() {
        if (serviceDialog != null && serviceDialog.isShowing()) {
            return ;
        }

        serviceDialog = new Dialog(this, R.style.MyDialog);
        View v = getLayoutInflater().inflate(R.layout.dialog_cheap_group_service, null);
        TextView closeView = (TextView) v.findViewById(R.id.tv_close);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndroidUtils.dismissDialogSafely(serviceDialog);
            }
        });

        serviceDialog.setContentView(v);
        serviceDialog.setCanceledOnTouchOutside(true);
        Window win = serviceDialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = AndroidUtils.getScreenWidth(this);
        win.setAttributes(params);
        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.dialog_anim_bottom);

        AndroidUtils.showDialogSafely(serviceDialog);
    }

    /**
     * Any open list dialog is dismissed, and a new one is built from the current group list. While
     * it is open, the list adapter and layout manager fields let countdown ticks refresh visible
     * rows and let onItemUpdated drop expired groups; every close path clears both.
     */
    private void showGroupListDialog() {
        if (goodsDetailData == null) {
            return ;
        }
        if (groupListDialog != null && groupListDialog.isShowing()) {
            AndroidUtils.dismissDialogSafely(groupListDialog);
        }

        groupListDialog = new Dialog(this, R.style.MyDialog);
        View v = getLayoutInflater().inflate(R.layout.dialog_cheap_group_list, null);
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.rv_group_list);
        TextView closeView = (TextView) v.findViewById(R.id.tv_close);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                groupListAdapter = null;
                groupListLayoutManager = null;
                AndroidUtils.dismissDialogSafely(groupListDialog);
            }
        });

        groupListDialog.setContentView(v);
        groupListDialog.setCanceledOnTouchOutside(true);
        Window win = groupListDialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = AndroidUtils.getScreenWidth(this);
        win.setAttributes(params);
        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.dialog_anim_bottom);

        groupListLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(groupListLayoutManager);
        groupListAdapter = new GroupOpenAdapter2(this, goodsDetailData.getOpenLists());
        recyclerView.setAdapter(groupListAdapter);

        groupListDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                groupListAdapter = null;
                groupListLayoutManager = null;
            }
        });
        groupListDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                groupListAdapter = null;
                groupListLayoutManager = null;
            }
        });
        AndroidUtils.showDialogSafely(groupListDialog);
    }

    private void showJoinDialog(final GroupOpenItem item, boolean isFromListView) {
        // This analytics event fires before the null check, so a null item is still counted. The
        // source flag then picks the banner or list join statistic.
        AnalyticsEvents.trackJoinDialogShown();

        if (item == null) {
            return ;
        }

        if (isFromListView) { // 滚动拼单条中的“参团”
            StatisticsEvents.trackPinTuanJoinFromBanner(item.getPoId());
        } else { // 拼单列表弹框中的“参团”
            StatisticsEvents.trackPinTuanJoinFromList(item.getPoId());
        }
        if (joinDialog != null && joinDialog.isShowing()) {
            AndroidUtils.dismissDialogSafely(joinDialog);
        }

        joinDialog = new Dialog(this, R.style.MyDialog);
        View v = getLayoutInflater().inflate(R.layout.dialog_cheap_group_join, null);
        ImageView closeView = (ImageView) v.findViewById(R.id.iv_close);
        TextView userNameView = (TextView) v.findViewById(R.id.tv_user_name);
        ImageView userAvatarView = (ImageView) v.findViewById(R.id.iv_user_image);
        // The tag links the dialog to its group, so that refreshCountdownItems updates the text
        // only when a ticking holder contains this same item.
        joinTimeView = (TextView) v.findViewById(R.id.tv_num_time);
        joinTimeView.setTag(item);

        userNameView.setText(getString(R.string.cheap_group_shopping_join_title, item.getUserName()));
        // Initial text built from the missing member count and the remaining milliseconds; later
        // ticks rebuild it the same way.
        joinTimeView.setText(JXSGUtil.buildJoinGroupCountdownText(item.getLackNum(), item.getEndTimeMsInReal(), TimeUnit.MILLISECONDS));

        ImageLoaderHelper.getImageLoader().displayImage(item.getAvatar(), userAvatarView, ImageLoaderHelper.buildOptions(R.drawable.icon_default_user_portrait));

        final TextView joinButton = (TextView) v.findViewById(R.id.tv_join);
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // joinTimeView is cleared before dismissing so that no tick writes to the closing
                // dialog; the dismiss listener clears it as well.
                joinTimeView = null;
                AndroidUtils.dismissDialogSafely(joinDialog);
                joinGroup(item);
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                joinTimeView = null;
                AndroidUtils.dismissDialogSafely(joinDialog);
            }
        });

        joinDialog.setContentView(v);
        joinDialog.setCanceledOnTouchOutside(true);
        Window win = joinDialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        // The join dialog has a fixed width of 267dp and is centered, unlike the bottom-sheet
        // dialogs.
        params.width = AndroidUtils.dp2px(267.0f);
        win.setAttributes(params);
        win.setGravity(Gravity.CENTER);
        joinDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                joinTimeView = null;
            }
        });
        joinDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                joinTimeView = null;
            }
        });

        AndroidUtils.showDialogSafely(joinDialog);
    }

    /**
     * Sends logged-out users to login without a pending flag. Otherwise it opens order
     * confirmation with the group's poId and a last argument of 2, whereas opening a new group
     * passes the product id and 1.
     */
    private void joinGroup(GroupOpenItem item) {
        AnalyticsEvents.trackJoinGroup();
        if (item == null) {
            return ;
        }
        // 没有登录，先登录
        if (!UserSession.getInstance().isLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class));
            return ;
        }
        // 跳转到确认订单
        startActivity(PintuanOrderConfirmActivity.createIntent(this, item.getPoId(), "", "hui_pintuan_order", 2));
    }

    private int getAdCount() {
        return adCount;
    }

    /**
     * Sends the quantity as a string (1 becomes "1") to the quota check; the reply reaches
     * handleOrderResponse through onSuccess.
     */
    private void addToCart(int inputNumber) {
        if (!UserSession.getInstance().isLoggedIn()) {
            return ;
        }
        if (goodsDetailData == null) {
            return ;
        }
        if (shoppingCartApi == null) {
            shoppingCartApi = new ShoppingCartApi(this, instanceTag);
        }
        LoadingDialogHelper.getInstance().showLoading(this);
        shoppingCartApi.checkQuota(UserSession.getInstance().getUserId(), goodsDetailData.getGoodsId(), "" + inputNumber, httpCallback);
    }

    /**
     * When logged out, this stores a pending flag and opens login. The replay in
     * resumePendingActions always passes 1, whatever buyNumber was.
     */
    private void addToCartIfLoggedIn(final int buyNumber) {
        if (!UserSession.getInstance().isLoggedIn()) {
            pendingAddToCart = true;
            startActivity(new Intent(this, LoginActivity.class));
            return ;
        }
        addToCart(buyNumber);
    }

    /**
     * 处理单独购买的校验结果，成功后跳转确认订单
     */
    private void handleOrderResponse(OKHttpTask task, OKResponseResult result) {
        // A null result does nothing, a null payload shows the generic error, and an unsuccessful
        // one shows the server's message. Success opens order confirmation with the goods id and
        // attribute id from the detail.
        if (result == null) {
            return ;
        }
        CommonDataResult shopResult = (CommonDataResult) result.resultObj;
        if (shopResult == null) {
            showMessage(getString(R.string.request_err));
            return ;
        }
        if (!shopResult.isSuccess()) {
            showMessage(shopResult.getMsg());
            return ;
        }

        if (goodsDetailData != null) {
            startActivity(OrderConfirmActivity.createIntent(this, goodsDetailData.getGoodsId(), "1", goodsDetailData.getGoodsAttrId(), "1", ""));
        }

    }

    private void setTopButtonVisible(boolean visible) {
        ViewUtils.setVisible(goTopView, visible);
    }

    /**
     * 初始化定时器
     */
    private void initCountdownTimer() {
        // Created once, with 100L as its tick argument and this activity as its callback, so each
        // tick calls execute for every registered holder.
        if (countdownTimer == null) {
            countdownTimer = new TaskTickTimer<>(100L, this);
        }
    }


    private void cancelCountdownTimer() {
        if (countdownTimer != null) {
            countdownTimer.cancelAll();
        }
    }

    /**
     * The adapter reports a bound holder here, and from then on the timer ticks it.
     */
    @Override
    public void onItemAdded(@NonNull GroupOpenAdapter.GroupOpenHolder holder) {
        if (countdownTimer != null) {
            countdownTimer.addTask(holder);
        }
    }

    /**
     * A removed holder stops receiving ticks, so a recycled view is not refreshed for an old item.
     */
    @Override
    public void onItemRemoved(@NonNull GroupOpenAdapter.GroupOpenHolder holder) {
        if (countdownTimer != null) {
            countdownTimer.removeTask(holder);
        }
    }

    @Override
    public void onItemUpdated(@NonNull GroupOpenAdapter.GroupOpenHolder holder) {
        // 判断是否需要取消定时器监听与刷新列表
        final GroupOpenItem item1 = holder.item.getItem1();
        final GroupOpenItem item2 = holder.item.getItem2();
        // The holder keeps ticking only while at least one of its non-null items has time left.
        // For example, item1 at 0 with item2 at 5000 keeps it. Both at 0, a lone item at 0, or no
        // items at all remove it.
        boolean needRemove = !((item1 != null || item2 != null)
                && (item1 != null || item2 == null || item2.getEndTimeMsInReal() > 0L)
                && (item2 != null || item1 == null || item1.getEndTimeMsInReal() > 0L)
                && (item1 == null || item1.getEndTimeMsInReal() > 0L || item2 == null || item2.getEndTimeMsInReal() > 0L));
        if (countdownTimer != null && needRemove) {
            countdownTimer.removeTask(holder);
        }

        // 刷新列表数据
        if (groupListAdapter != null) {
            // These removals happen only while the list dialog is open, and then expired groups
            // drop out of its list.
            if (item1 != null && item1.getEndTimeMsInReal() <= 0L) {
                groupListAdapter.removeItem(item1);
            }
            if (item2 != null && item2.getEndTimeMsInReal() <= 0L) {
                groupListAdapter.removeItem(item2);
            }
        }

        // 刷新
        if (goodsDetailData != null) {
            // Rebinding recounts the valid groups: at 0 the banner hides, and when the count
            // changes the rows and height are rebuilt.
            bindGroupOpenList(goodsDetailData);
        }
    }

    /**
     * On every tick the banner holder refreshes first, then the same groups' rows in the list
     * dialog and the open join dialog's text.
     */
    public void refreshCountdownItems(@NonNull GroupOpenAdapter.GroupOpenHolder holder) {
        holder.refreshCountdown();

        if (holder.item == null) {
            return ;
        }

        final GroupOpenItem item1 = holder.item.getItem1();
        final GroupOpenItem item2 = holder.item.getItem2();

        View itemView1;
        View itemView2;
        GroupOpenAdapter2.GroupOpenHolder holder1; // 列表页里的item
        GroupOpenAdapter2.GroupOpenHolder holder2; // 列表页里的item

        // 同时更新拼单列表中的数据
        if (groupListLayoutManager != null) {
            if (item1 != null) {
                // Rows are found by the item's stored position; findViewByPosition returns null
                // for rows that are not laid out, so those rows are skipped.
                itemView1 = groupListLayoutManager.findViewByPosition(item1.getPosition());
                if (itemView1 != null && itemView1.getTag() instanceof GroupOpenAdapter2.GroupOpenHolder) {
                    holder1 = (GroupOpenAdapter2.GroupOpenHolder) itemView1.getTag();
                    holder1.refreshTime();
                }
            }

            if (item2 != null) {
                itemView2 = groupListLayoutManager.findViewByPosition(item2.getPosition());
                if (itemView2 != null && itemView2.getTag() instanceof GroupOpenAdapter2.GroupOpenHolder) {
                    holder2 = (GroupOpenAdapter2.GroupOpenHolder) itemView2.getTag();
                    holder2.refreshTime();
                }
            }
        }

        if (joinTimeView != null && joinTimeView.getTag() instanceof GroupOpenItem) {
            GroupOpenItem item = (GroupOpenItem) joinTimeView.getTag();

            // Items are matched with equals, and the text is rebuilt from the dialog's own tagged
            // item.
            if (item1 != null && item1.equals(item)) {
                joinTimeView.setText(JXSGUtil.buildJoinGroupCountdownText(item.getLackNum(), item.getEndTimeMsInReal(), TimeUnit.MILLISECONDS));
            }
            if (item2 != null && item2.equals(item)) {
                joinTimeView.setText(JXSGUtil.buildJoinGroupCountdownText(item.getLackNum(), item.getEndTimeMsInReal(), TimeUnit.MILLISECONDS));
            }
        }

    }


    /**
     * 根据tab位置调整弹幕距离上边距
     */
    private void adjustDanMuMargin(boolean isTab2) {
        // Does nothing while the controller holds no danmu. Under the sticky row it raises the
        // margin to 55dp, and otherwise it lowers it to 15dp. Layout params change only when the
        // margin is on the wrong side of the target, so repeated scroll events do not trigger new
        // layouts.
        if (danMuMsgView == null || danMuController == null || danMuController.isEmpty()) {
            return ;
        }
        // 55dp-吸顶tab显示时的边距
        int topMargin1 = AndroidUtils.dp2px(55.0f);
        // 15dp-默认边距
        int topMargin2 = AndroidUtils.dp2px(15.0f);
        if (isTab2) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) danMuMsgView.getLayoutParams();
            if (marginParams != null && marginParams.topMargin < topMargin1) {
                marginParams.topMargin = topMargin1;
                danMuMsgView.setLayoutParams(marginParams);
            }
        } else {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) danMuMsgView.getLayoutParams();
            if (marginParams != null && marginParams.topMargin > topMargin2) {
                marginParams.topMargin = topMargin2;
                danMuMsgView.setLayoutParams(marginParams);
            }
        }
    }
}
