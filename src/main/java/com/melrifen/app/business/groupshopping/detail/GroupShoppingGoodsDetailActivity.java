/*
 * Shows a group-buy product detail screen. It reads the goods id and pId from the intent or saved
 * state, requests the detail through GroupHomeApi, and keeps the reply in goodsDetailData; that
 * reply drives the gallery, name, prices, rebate, countdown and action button, and every later
 * click reads it too. All network replies come back through the inherited onSuccess, onFailure and
 * onNetUnavailable callbacks and are routed by task id to handlers. A Timer counts the campaign
 * time down each second and posts UI updates through mHandle; at zero the status moves on and the
 * detail reloads quietly. Tabs swap cached fragments under a tab bar that is pinned by scroll
 * position, and a bullet-message overlay is fed only while the item is on sale with stock.
 */
package com.melrifen.app.business.groupshopping.detail;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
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
import com.melrifen.app.business.groupshopping.BuyDetailsActivity;
import com.melrifen.app.business.groupshopping.MyGroupShoppingActivity;
import com.melrifen.app.business.groupshopping.adapter.GoodsPictureAdapter;
import com.melrifen.app.business.groupshopping.api.GroupHomeApi;
import com.melrifen.app.business.groupshopping.view.DanMuController;
import com.melrifen.app.business.groupshopping.view.GroupGoodsPosterViewController;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.openshop.activity.InviteFriendsActivity;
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
import com.melrifen.app.model.goodsdetail.GoodsDetailPictures;
import com.melrifen.app.model.groupshopping.GroupDanMuData;
import com.melrifen.app.model.groupshopping.GroupDanMuResult;
import com.melrifen.app.model.groupshopping.OpenGroupData;
import com.melrifen.app.model.groupshopping.OpenGroupResult;
import com.melrifen.app.model.groupshopping.goodsdetail.GroupGoodsDetailData;
import com.melrifen.app.model.groupshopping.goodsdetail.GroupGoodsDetailResult;
import com.melrifen.app.model.groupshopping.goodsdetail.GroupGoodsInfo;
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
 * 拼团商品详情
 */
public class GroupShoppingGoodsDetailActivity extends BaseActivity implements View.OnClickListener, BaseFragment.TitleResProvider {

    /**
     * Inner scroll area whose parentScrollView is set to the outer ListenedScrollView in
     * initViews. scrollToTop and switchTab scroll that parent, and this view's height feeds the
     * pinned-tab threshold.
     */
    private InnerScrollView svContain;
    /**
     * Wraps the content layout and switches it between loading, error, no-network, empty and
     * content states. Only the detail request drives it, and its retry reloads with the full
     * loading state.
     */
    private LoadingHelp loadingHelp;

    private View avContainer;
    private ViewFlow vfAd;
    private TextView tvAdIndicator;

    /**
     * Two copies of the same tab bar: Tab1 sits in the content flow, and Tab2 is the copy the
     * scroll listener shows once Tab1 would scroll out of view. onClick keeps the selection of
     * both copies in step.
     */
    private View vGoodsDetailTab1;
    private View vGoodsDetailTab2;
    /**
     * The t_ tab views belong to the pinned copy (Tab2) and the tv_ tab views to the in-flow copy
     * (Tab1).
     */
    private TextView t_goodsDetailTab;
    private TextView t_goodsAttrTab;
    private TextView t_goodsCommentTab;
    private TextView tv_goodsDetailTab;
    private TextView tv_goodsAttrTab;
    private TextView tv_goodsCommentTab;
    private TextView tvGoodsName;
    private TextView tvGoodsDesc;

    private View vGroupGoodsDetail;
    /**
     * Campaign views filled in bindGoodsDetail, bindRebate and the countdown code; each is
     * null-checked before use.
     */
    private TextView t_groupNumber;
    private TextView t_groupRebate;
    private TextView t_groupShopPrice;
    private TextView t_groupMarketPrice;
    private TextView t_groupTimeTip;
    private TextView t_groupTime;
    private View vGoodsDetailSafe;

    private ImageView ivMyGroupShopping;
    private ImageView ivGoTop;

    /** 活动规则 */
    private View vGroupRules;
    /** 活动按钮 */
    private TextView tvGroupBtn;

    /**
     * Tab fragments created lazily in switchTab and cached here. They are hidden and shown, never
     * replaced, so each keeps its own state between tab switches.
     */
    private WebViewFragment goodsView;
    private GroupRecommendFragment goodsRecommend;
    private WebViewFragment goodsAttr;


    private FragmentManager mFManager;

    /**
     * Built once in showRankUpgradeDialog and reused; its two buttons send their clicks to this
     * activity's onClick.
     */
    private Dialog rankUpgradeDialog;

    /**
     * Replaced on every bindAdPictures. onAdImageClick uses it for the bounds check and the image
     * URL list.
     */
    private GoodsPictureAdapter pictureAdapter;

    /**
     * Used both as Intent extra keys and as saved-state keys, so both read paths in onCreate use
     * the same names. KEY_POI_ID is also the argument key for the recommend fragment.
     */
    private static final String KEY_GOODS_ID = ".goods_id";
    private static final String KEY_POI_ID = ".p_id";


    /**
     * Bottom of the in-flow tab bar within its parent, captured in onWindowFocusChanged. It stays
     * 0 until then, so the pinned bar appears as soon as scrollY reaches svContain height minus
     * twice the tab height.
     */
    private int tabViewTop = 0;

    /**
     * Main-thread handler used to post countdown updates from the Timer thread. onDestroy sets it
     * to null, so any tick after that posts nothing.
     */
    private Handler mHandle = new Handler();

    private GroupHomeApi mApi;
    /**
     * Null until the first successful detail reply. Click, share and customer-service paths return
     * early while it is null.
     */
    private GroupGoodsDetailData goodsDetailData;

    private Timer timer;
    /**
     * pId is required, because loadGoodsDetail does nothing without it. bindGoodsDetail overwrites
     * pId and poId with the values from the reply, and handleOpenGroup overwrites poId with the
     * new group's id.
     */
    private String mGoodsId;
    private String poId;
    private String pId;

    /**
     * Drives the bullet-message overlay in vDanMu. It is attached in initViews, fed by handleDanMu
     * and released in onDestroy.
     */
    private DanMuController danMuController;

    private View vDanMu;

    /**
     * Once the outer scroll passes this many pixels, the go-top button is shown.
     */
    private int screenHeight;

    /**
     * Builds a launch intent that carries both the goods id and the pId.
     */
    public static Intent newIntent(Context context, String goodsId, String pId) {
        Intent intent = new Intent(context, GroupShoppingGoodsDetailActivity.class);
        intent.putExtra(KEY_GOODS_ID, goodsId);
        intent.putExtra(KEY_POI_ID, pId);
        return intent;
    }

    /**
     * Deep-link entry that copies only the "pId" value from the link bundle. mGoodsId is then
     * absent, and loadGoodsDetail passes it as null to requestOpenDetail.
     */
    @AppDeepLink("/pintuan/open/detail")
    public static Intent intentForLink(@NonNull Context context, @NonNull Bundle bundle) {
        Intent intent = new Intent(context, GroupShoppingGoodsDetailActivity.class);
        intent.putExtra(KEY_POI_ID, bundle.getString("pId"));
        return intent;
    }

    /**
     * Saves only non-empty ids. onCreate reads them back under the same keys.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!TextUtils.isEmpty(this.mGoodsId)) {
            outState.putString(GroupShoppingGoodsDetailActivity.KEY_GOODS_ID, this.mGoodsId);
        }
        if (!TextUtils.isEmpty(this.pId)) {
            outState.putString(GroupShoppingGoodsDetailActivity.KEY_POI_ID, this.pId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both ids are looked up through the saved state and the launch intent under the same keys
        // that newIntent and onSaveInstanceState write.
        mGoodsId = AndroidUtils.getStringExtra(savedInstanceState, getIntent(), GroupShoppingGoodsDetailActivity.KEY_GOODS_ID);
        pId = AndroidUtils.getStringExtra(savedInstanceState, getIntent(), GroupShoppingGoodsDetailActivity.KEY_POI_ID);
        // The guard stops a double registration. This activity subscribes to LoginEvent and
        // unregisters in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        loadingHelp = new LoadingHelp.Builder(this)
                .build();
        // A retry from the error or no-network page reloads with the full loading state shown.
        loadingHelp.setRetryListener(new LoadingHelp.RetryListener() {
            @Override
            public void onRetry() {
                loadGoodsDetail(true);
            }
        });
        // The layout must be set before initViews, because initViews looks up every view in it.
        setContentView(loadingHelp.inflateContentDefault(R.layout.activity_group_shopping_goods_detail));
        initViews();
        loadGoodsDetail(true);
    }

    /**
     * keepLoading=true covers the page with the loading state; false refreshes quietly behind the
     * current content, as after a countdown change or a login. With an empty pId the method
     * returns before any state change, so nothing loads. The reply reaches onSuccess and, through
     * its task id, handleGoodsDetail.
     */
    public void loadGoodsDetail(boolean keepLoading) {
        if (TextUtils.isEmpty(this.pId))
            return;
        if (loadingHelp != null && keepLoading) {
            loadingHelp.showLoading();
        }
        if (mApi == null) {
            mApi = new GroupHomeApi(this, instanceTag);
        }
        // httpCallback is the activity's shared callback, and replies are told apart by task id in
        // onSuccess and onFailure.
        mApi.requestOpenDetail(mGoodsId, UserSession.getInstance().getUserId(), pId, this.httpCallback);
        // On the first load goodsDetailData is still null, so this does nothing. On later reloads it uses
        // the data from the previous response.
        requestDanmuIfOnSale();
    }

    /**
     * Asks for bullet messages only when the campaign status is 2 and stock is above zero. Status
     * 2 with goodsNumber 0, a missing campaign info or missing data all skip the request.
     */
    private void requestDanmuIfOnSale() {
        if (null == goodsDetailData) {
            return;
        }
        GroupGoodsInfo pInfo = goodsDetailData.getPintuanInfo();
        if (null == pInfo) {
            return;
        }
        if(pInfo.getStatus() == 2 && goodsDetailData.getGoodsNumber() > 0) {
            requestDanmu();
            return;
        }
    }

    /**
     * Creates the API lazily, as every request method here does. The reply is routed to
     * handleDanMu.
     */
    private void requestDanmu(){
        if (null == mApi) {
            mApi = new GroupHomeApi(this, instanceTag);
        }
        mApi.requestDanMu("3", pId, this.httpCallback);
    }

    /**
     * The handler's queued callbacks are cleared and the handler set to null before the timer is
     * cancelled, so a tick already running posts nothing. Requests of both APIs are cancelled, the
     * banner timer, the countdown timer and the bullet controller are stopped, and both dialogs
     * are dismissed and released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.mHandle != null) {
            this.mHandle.removeCallbacksAndMessages(null);
            this.mHandle = null;
        }
        if (kefuApi != null) {
            kefuApi.cancelAll();
        }
        if (mApi != null) {
            mApi.cancelAll();
        }
        stopBannerAutoFlow();
        EventBus.getDefault().unregister(this);

        // 取消和释放请求
        if (null != mApi) {
            mApi.cancelAll();
            mApi = null;
        }
        LoadingDialogHelper.getInstance().dismissLoading();
        if(timer != null){
            timer.cancel();

            timer = null;
        }

        if(danMuController != null){
            danMuController.release();

            danMuController = null;
        }

        // dismissDialogSafely is given the field even when it is still null, as it is when the
        // dialog was never created.
        AndroidUtils.dismissDialogSafely(rankUpgradeDialog);
        rankUpgradeDialog = null;

        AndroidUtils.dismissDialogSafely(cheapServiceDialog);
        cheapServiceDialog = null;
    }

    /**
     * 爱拼才会赢参数初始化
     */
    private void initViews() {
        // Application context is used for the screen height, which is the go-top threshold in the
        // scroll listener.
        screenHeight = AndroidUtils.getScreenHeight(JXSGApplication.getApplication());

        if (null != getActionBarHelper()) {
            getActionBarHelper().setTitle(getString(R.string.group_shopping_title));
        }

        // The controller is attached to the overlay view before any messages arrive.
        // adjustDanMuMargin later moves this view.
        if(danMuController == null){
            danMuController = new DanMuController();
        }
        vDanMu = findViewById(R.id.v_dan_mu_msg);
        danMuController.attach(vDanMu);

        // Makes the gallery square by setting its height to the screen width. It stays hidden
        // until bindAdPictures receives a non-empty gallery.
        avContainer = findViewById(R.id.v_ad_container);
        ViewGroup.LayoutParams adParams = avContainer.getLayoutParams();
        adParams.height = AndroidUtils.getScreenWidth(JXSGApplication.getApplication());
        avContainer.setLayoutParams(adParams);
        avContainer.setVisibility(View.GONE);
        vfAd = (ViewFlow) findViewById(R.id.vf_ad);
        // Positions can run far past the picture count because bindAdPictures starts the selection
        // at size*10, so the modulo maps them back. With 3 pictures, position 31 gives 31%3+1=2
        // and shows 2 of 3. A count of 0 shows 0, so there is no division by zero.
        vfAd.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
            @Override
            public void onSwitched(View view, int position) {
                if (null != tvAdIndicator) {
                    tvAdIndicator.setText(ResourceUtils.getFormattedString(R.string.goods_detail_cloud_indicator,
                            getPictureCount() == 0 ? 0 : (position % getPictureCount() + 1), getPictureCount()));
                }
            }
        });
        // Starts as 0 of 0 until a gallery is bound.
        tvAdIndicator = (TextView) findViewById(R.id.tv_ad_indicator);
        tvAdIndicator.setText(ResourceUtils.getFormattedString(R.string.goods_detail_cloud_indicator, 0, 0));

        svContain = (InnerScrollView) findViewById(R.id.sv_container);

        final ListenedScrollView scrollView=(ListenedScrollView)findViewById(R.id.sv_container1);

        // Links the inner scroll view to the outer one, so scrollToTop and switchTab can move the
        // whole page.
        svContain.parentScrollView = scrollView;

        scrollView.setOnScrollListener(new ListenedScrollView.OnScrollListener() {

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (scrollView != null) {
                    int scroll = scrollView.getScrollY();
                    DebugLog.logError("test", "mSVContain.getScrollY()=" + (scroll - svContain.getHeight()) + ", tabViewTop=" + tabViewTop);

                    // Pins the tab bar when the tab would pass the top. With svContain height 800,
                    // tab height 50 and tabViewTop 900, the check is scroll-800+100>=900, so the
                    // bar pins at scroll 1600. The bullet overlay is moved below or back up to
                    // match.
                    if ((scroll - svContain.getHeight() + vGoodsDetailTab1.getHeight() * 2) >= tabViewTop) {
                        vGoodsDetailTab1.setVisibility(View.INVISIBLE);
                        vGoodsDetailTab2.setVisibility(View.VISIBLE);
                        adjustDanMuMargin(true);
                    } else {
                        vGoodsDetailTab1.setVisibility(View.VISIBLE);
                        vGoodsDetailTab2.setVisibility(View.GONE);
                        adjustDanMuMargin(false);
                    }
                    // The go-top button shows once the page has scrolled at least one screen
                    // height.
                    boolean show = scroll < screenHeight ? false : true;
                    setGoTopVisible(show);
                }
            }

            @Override
            public void onScrollStopped() {}

            @Override
            public void onScrollStateChanged(ListenedScrollView scrollView, int scrollState) {}
        });

        // Color 0 is fully transparent, so this clears the in-flow bar's background.
        vGoodsDetailTab1 = findViewById(R.id.v_goods_detail_tab1);
        vGoodsDetailTab1.setBackgroundColor(0);
        tv_goodsDetailTab = (TextView) vGoodsDetailTab1.findViewById(R.id.tv_goods_detail_tab);
        tv_goodsAttrTab = (TextView) vGoodsDetailTab1.findViewById(R.id.tv_goods_attr_tab);
        tv_goodsCommentTab = (TextView) vGoodsDetailTab1.findViewById(R.id.tv_goods_comment_tab);
        tv_goodsDetailTab.setOnClickListener(this);
        tv_goodsAttrTab.setOnClickListener(this);
        tv_goodsCommentTab.setOnClickListener(this);

        // The pinned copy starts hidden; only the scroll listener or the tab state shows it.
        vGoodsDetailTab2 = findViewById(R.id.v_goods_detail_tab2);
        t_goodsDetailTab = (TextView) vGoodsDetailTab2.findViewById(R.id.tv_goods_detail_tab);
        t_goodsAttrTab = (TextView) vGoodsDetailTab2.findViewById(R.id.tv_goods_attr_tab);
        t_goodsCommentTab = (TextView) vGoodsDetailTab2.findViewById(R.id.tv_goods_comment_tab);
        vGoodsDetailTab2.setVisibility(View.GONE);
        t_goodsDetailTab.setOnClickListener(this);
        t_goodsAttrTab.setOnClickListener(this);
        t_goodsCommentTab.setOnClickListener(this);

        tvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
        tvGoodsDesc = (TextView) findViewById(R.id.tv_goods_desc);

        vGroupGoodsDetail = findViewById(R.id.v_group_goods_detail);
        t_groupNumber = (TextView) findViewById(R.id.tv_group_user_number);
        t_groupRebate = (TextView) findViewById(R.id.tv_group_rebate_money);
        t_groupShopPrice = (TextView) findViewById(R.id.tv_group_shop_price);
        t_groupMarketPrice = (TextView) findViewById(R.id.tv_group_market_price);
        t_groupTimeTip = (TextView) findViewById(R.id.tv_group_time_tip);
        t_groupTime = (TextView) findViewById(R.id.tv_group_time);

        // A long press copies the name as shown, including any tag text that bindGoodsDetail added
        // in front of it, then confirms with a toast.
        tvGoodsName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                if (null != tvGoodsName) {
                    AndroidUtils.copyToClipboard(
                            JXSGApplication.getApplication(),
                            (tvGoodsName.getText().toString())
                    );
                    showMessage(getString(R.string.goods_detail_copy_success_tip));
                }
                return true;
            }
        });

        vGoodsDetailSafe = findViewById(R.id.v_goods_detail_safe);
        vGoodsDetailSafe.setOnClickListener(this);
        ivMyGroupShopping = (ImageView) findViewById(R.id.v_my_group_shopping);
        ivGoTop = (ImageView) findViewById(R.id.v_go_top);
        ivMyGroupShopping.setOnClickListener(this);
        ivGoTop.setOnClickListener(this);

        findViewById(R.id.v_goods_detail_home).setOnClickListener(this);

        findViewById(R.id.v_goods_detail_customer).setOnClickListener(this);

        // This button's label and enabled state come from bindStatusButton, and its click goes to
        // startGroupShopping.
        tvGroupBtn = (TextView) findViewById(R.id.tv_start_group_shopping);
        vGroupRules = findViewById(R.id.v_group_rules);
        vGroupRules.setVisibility(View.VISIBLE);
        tvGroupBtn.setOnClickListener(this);
        vGroupRules.setOnClickListener(this);
    }

    /**
     * Returns mPictureCount, which bindAdPictures sets; it is 0 until a gallery has been bound.
     */
    private int getPictureCount() {
        return mPictureCount;
    }

    private int mPictureCount = 0;

    /**
     * getBottom is only valid after layout, so the pinned-tab threshold is read once the window
     * gains focus, and again on every later focus gain.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && vGoodsDetailTab1 != null) {
            tabViewTop = vGoodsDetailTab1.getBottom();
        }
    }

    /**
     * One click handler serves the page buttons, both tab bars, the service and rank dialogs, and
     * the gallery images. It dispatches by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.v_goods_detail_home) {
            JXSGApplication.switchTab(0);
        } else if (id == R.id.v_goods_detail_customer) {
            contactKefu();
        } else if (id == R.id.tv_start_group_shopping) {
            startGroupShopping();
        } else if (id == R.id.tv_goods_detail_tab) {
            // Each tab branch checks only the in-flow copy, because both copies are always set
            // together. The early return keeps switchTab from running again for the tab already
            // shown.
            if (tv_goodsDetailTab.isSelected()) {
                return;
            }
            t_goodsDetailTab.setSelected(true);
            tv_goodsDetailTab.setSelected(true);
            t_goodsAttrTab.setSelected(false);
            tv_goodsAttrTab.setSelected(false);
            t_goodsCommentTab.setSelected(false);
            tv_goodsCommentTab.setSelected(false);
            switchTab(0);
        } else if (id == R.id.tv_goods_attr_tab) {
            if (tv_goodsAttrTab.isSelected()) {
                return;
            }
            t_goodsAttrTab.setSelected(true);
            tv_goodsAttrTab.setSelected(true);
            t_goodsDetailTab.setSelected(false);
            tv_goodsDetailTab.setSelected(false);
            t_goodsCommentTab.setSelected(false);
            tv_goodsCommentTab.setSelected(false);
            switchTab(1);
        } else if (id == R.id.tv_goods_comment_tab) {
            if (tv_goodsCommentTab.isSelected()) {
                return;
            }
            t_goodsDetailTab.setSelected(false);
            tv_goodsDetailTab.setSelected(false);
            t_goodsAttrTab.setSelected(false);
            tv_goodsAttrTab.setSelected(false);
            t_goodsCommentTab.setSelected(true);
            tv_goodsCommentTab.setSelected(true);
            switchTab(2);
        } else if (id == R.id.jbf__sd_cancel) {
            //用户等级升级提示，取消
            AndroidUtils.dismissDialogSafely(rankUpgradeDialog);
        } else if (id == R.id.jbf__sd_ok) {
            //用户等级升级提示，确定
            AndroidUtils.dismissDialogSafely(rankUpgradeDialog);
            // The confirm button opens the invite page from the detail's URL for logged-in users,
            // and sends everyone else to login.
            if (UserSession.getInstance().isLoggedIn()) {
                //用户会员级别升级处理（直接提示用户分享好友，并跳转分享列表页）
                if (null != goodsDetailData) {
                    startActivity(InviteFriendsActivity.createIntent(this, goodsDetailData.getInviteFriendsUrl()));
                }
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        } else if (id == R.id.v_group_rules) {
            // Opens the rule page only once detail data exists.
            if (null != goodsDetailData) {
                AppUrlNavigator.openWebViewer(GroupShoppingGoodsDetailActivity.this, goodsDetailData.getRuleUrl(), getString(R.string.buy_rule_title));
            }
        } else if (id == R.id.iv_ad_image) {
            onAdImageClick(v);
        } else if (id == R.id.v_my_group_shopping) {
            // Needs login. After opening the list it clears the stored "new" flag for my group
            // shopping.
            if (!UserSession.getInstance().isLoggedIn()) {
                startActivity(new Intent(this, LoginActivity.class));
                return;
            }
            AnalyticsEvents.trackMyGroup();
            startActivity(new Intent(this, MyGroupShoppingActivity.class));
            AppDataPrefs.setMyGroupShoppingNew(this, false);
        }else if (id == R.id.v_go_top) {
            scrollToTop();
        }else if (id == R.id.v_goods_detail_safe) {
            showServiceDialog();
        }
    }

    private Dialog cheapServiceDialog;

    /**
     * Returns while a service dialog is already showing; otherwise it builds a new one each time.
     * The dialog is screen-wide, sits at the bottom with a slide animation, and closes on its
     * close button or an outside touch.
     */
    private void showServiceDialog(){
        if(cheapServiceDialog != null && cheapServiceDialog.isShowing()){
            return;
        }
        cheapServiceDialog = new Dialog(this, R.style.MyDialog);
        View root = getLayoutInflater().inflate(R.layout.dialog_cheap_group_service, null);
        TextView tvClose = (TextView) root.findViewById(R.id.tv_close);

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtils.dismissDialogSafely(cheapServiceDialog);
            }
        });
        cheapServiceDialog.setContentView(root);
        cheapServiceDialog.setCanceledOnTouchOutside(true);
        Window window = cheapServiceDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = AndroidUtils.getScreenWidth(this);

        window.setAttributes(params);
        int gravity = Gravity.BOTTOM;
        window.setGravity(gravity);
        window.setWindowAnimations(R.style.dialog_anim_bottom);

        AndroidUtils.showDialogSafely(cheapServiceDialog);
    }

    /**
     * Scrolls the outer view, the one that actually moves the page, back to its origin.
     */
    private void scrollToTop() {
        if (svContain != null && svContain.parentScrollView != null) {
            svContain.parentScrollView.scrollTo(0,0);
        }
    }

    /**
     * 广告取图片地址
     *
     * @param view
     */
    private void onAdImageClick(View view) {
        // Acts only when the view's tag is a PictureHolder whose position lies within the
        // adapter's count. It then opens the full-screen viewer on that index over the adapter's
        // URL list.
        if (view == null) {
            return;
        }
        Object object = view.getTag();
        if (object instanceof GoodsPictureAdapter.PictureHolder) {
            final GoodsPictureAdapter.PictureHolder holder = (GoodsPictureAdapter.PictureHolder) object;
            if (pictureAdapter == null || holder.position < 0 || holder.position >= pictureAdapter.getCount()) return;
            ArrayList<String> imgList = pictureAdapter.getImageUrls();
            if (imgList != null && imgList.size() > 0) {
                startActivity(ImageViewerActivity.newIntent(this, imgList, holder.position));
            }
        }
    }

    /**
     * 开团
     */
    private void startGroupShopping() {
        // The submit event is tracked before the login check, so logged-out taps are counted too.
        // The guards then run in order: login, loaded data, stock above zero, then campaign info.
        // View status 2 opens the group page for the current poId. Status 5 shows the upgrade
        // dialog to guests and sends the join request for everyone else. Any other status does
        // nothing.
        AnalyticsEvents.trackSubmitOrder("0元开团");
        if (!UserSession.getInstance().isLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        if (null == goodsDetailData) {
            return;
        }
        if (goodsDetailData.getGoodsNumber() <= 0) {
            showMessage(R.string.group_shopping_no_stock);
            return;
        }
        GroupGoodsInfo pInfo = goodsDetailData.getPintuanInfo();
        if (null == pInfo) {
            showMessage(R.string.goods_detail_no_group_shopping_info);
            return;
        }
        int viewStatus = pInfo.getViewStatus();
        switch (viewStatus) {
            case 2:
                AnalyticsEvents.trackViewGroupGoodsDetail(goodsDetailData.getGoodsName());
                startActivity(BuyDetailsActivity.createIntent(this, poId, "1", false));
                break;

            case 5: //火热开团中
                AnalyticsEvents.trackWentOpenGroup(goodsDetailData.getGoodsName());
                if (PersonalInfoHolder.getInstance().isGuest()) {
                    showRankUpgradeDialog();
                } else {
                    requestGroupJoin();
                }
                break;

        }
    }

    /**
     * Without a pId there is nothing to join. The reply is routed to handleOpenGroup.
     */
    private void requestGroupJoin() {
        if (TextUtils.isEmpty(pId)) {
            return;
        }
        if (null == mApi) {
            mApi = new GroupHomeApi(this, instanceTag);
        }
        mApi.requestOpen(pId, UserSession.getInstance().getUserId(), this.httpCallback);
    }

    /**
     * 显示等级升级提示对话框
     */
    private void showRankUpgradeDialog() {
        // Built only once and then reused. Its width is 90% of the screen, so a 1080 px screen
        // gives 972 px.
        if (rankUpgradeDialog != null && rankUpgradeDialog.isShowing()) {
            return;
        }
        if (rankUpgradeDialog == null) {
            rankUpgradeDialog = new Dialog(this, R.style.MyDialog);
            View root = getLayoutInflater().inflate(R.layout.dialog_user_rank_upgrade_tip, null);
            View cancel = root.findViewById(R.id.jbf__sd_cancel);
            View ok = root.findViewById(R.id.jbf__sd_ok);
            cancel.setOnClickListener(this);
            ok.setOnClickListener(this);
            rankUpgradeDialog.setContentView(root);
            rankUpgradeDialog.setCanceledOnTouchOutside(true);
            Window window = rankUpgradeDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) (AndroidUtils.getScreenWidth(JXSGApplication.getApplication()) * 0.9);

            window.setAttributes(params);
        }
        AndroidUtils.showDialogSafely(rankUpgradeDialog);
    }

    /**
     * 联系客服
     */
    private void contactKefu() {
        // The customer-service info is checked before login, so without that info nothing happens,
        // even for a logged-out user.
        if (null == goodsDetailData) {
            return;
        }
        if (null == goodsDetailData.getKefuInfo()) {
            return;
        }
        KefuInfo info = goodsDetailData.getKefuInfo();
        if (!UserSession.getInstance().isLoggedIn()) {
            startActivity(LoginActivity.createIntent(this));
            return;
        }
        requestKefu(info.getOrderId(), info.getGoodsId(), info.getType(), info.getStoreId());
    }

    private KefuApi kefuApi;

    /**
     * Shows the shared blocking loading dialog; onFinish dismisses it when the request ends.
     */
    private void requestKefu(String orderId, String productId, String type, String storeId) {
        if (null == kefuApi) {
            kefuApi = new KefuApi(this, instanceTag);
        }

        LoadingDialogHelper.getInstance().showLoading(this);
        kefuApi.requestKefuErp(UserSession.getInstance().getUserId(), orderId, productId, type, storeId, this.httpCallback);
    }

    /**
     * A failed detail request shows the error page with retry. A failed customer-service lookup
     * still opens the chat, with empty parameters. Any other failure shows a generic toast.
     */
    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        if (null == task) {
            return;
        }

        int id = task.getId();
        switch (id) {
            case 2557:
                if (loadingHelp != null) {
                    loadingHelp.showErrorDefault();
                }
                break;
            case 2612:
                openKefuChat("");
                break;
            default:
                showMessage(getString(R.string.request_err));
                break;
        }
    }

    /**
     * Only the detail request gets the full no-network page; the other requests show a toast.
     */
    @Override
    public void onNetUnavailable(boolean isForce, OKHttpTask task) {
        super.onNetUnavailable(isForce, task);
        if (null == task) {
            return;
        }
        if (task.getId() == 2557) {
            if (loadingHelp != null) {
                loadingHelp.showNoNetDefault();
            }
        } else {
            showMessage(R.string.no_net_tip);
        }
    }

    /**
     * Dismisses the shared loading dialog after every request, including the ones that never
     * showed it.
     */
    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
        LoadingDialogHelper.getInstance().dismissLoading();
    }

    /**
     * Task ids route replies: 2557 to the detail, 2558 to the join result, 2559 to bullet
     * messages, 2612 to the customer-service lookup. Any other id is ignored.
     */
    @Override
    public void onSuccess(OKHttpTask okHttpTask, OKResponseResult okResponseResult) {
        super.onSuccess(okHttpTask, okResponseResult);
        if (null == okHttpTask) {
            return;
        }
        int taskId = okHttpTask.getId();
        switch (taskId) {
            case 2557:
                handleGoodsDetail(okResponseResult);
                break;

            case 2558:
                handleOpenGroup(okResponseResult);
                break;
            case 2559:
                handleDanMu(okResponseResult);
                break;

            case 2612:
                handleKefuErp(okResponseResult);
                break;
        }
    }

    /**
     * 获取ERP信息
     *
     * @param result
     */
    private void handleKefuErp(OKResponseResult result) {
        if (null == result) {
            openKefuChat("");
            return;
        }
        KefuErpResult erpResult = (KefuErpResult) result.resultObj;
        if (null == erpResult) {
            openKefuChat("");
            return;
        }

        KefuErpData erpData = erpResult.getData();
        if (null != erpData && !TextUtils.isEmpty(erpData.getErpparam())) {
            openKefuChat(erpData.getErpparam());
        } else {
            openKefuChat("");
        }
    }

    /**
     * 打开客服聊天界面
     *
     * @param erpParams
     */
    private void openKefuChat(String erpParams) {
        // Does nothing until detail data with customer-service info exists, because the chat needs
        // that info.
        if (null == goodsDetailData) {
            return;
        }
        if (null == goodsDetailData.getKefuInfo()) {
            return;
        }
        KefuInfo info = goodsDetailData.getKefuInfo();
        KefuManager.getInstance().startChat(this, info, "", erpParams);
    }

    /**
     * Replies that arrive after destroy are dropped.
     */
    private void handleDanMu(OKResponseResult result) {
        if (AndroidUtils.isActivityDestroyed(this)) {
            return;
        }

        if (result == null) {
            return;
        }
        GroupDanMuResult danMuResult = (GroupDanMuResult)result.resultObj;
        if (danMuResult == null) {
            return;
        }
        GroupDanMuData danMuData = danMuResult.getData();
        if (danMuData == null) {
            return;
        }
        final ArrayList messages = danMuData.getMessageList();
        if (messages == null || messages.isEmpty()) {
            return;
        }
        // The overlay margin matches the current pinned state before messages show. The messages
        // are added one second later on the main thread; the null check covers a controller
        // released by onDestroy in the meantime.
        boolean initSetMargin = vGoodsDetailTab2.getVisibility() == View.VISIBLE;
        adjustDanMuMargin(initSetMargin);
        JXSGApplication.runOnMainDelayed(new Runnable() {
            @Override
            public void run() {
                if (danMuController != null) {
                    danMuController.addMessages(messages);
                }
            }
        }, 1000);
    }

    /**
     * 参团结果
     */
    private void handleOpenGroup(OKResponseResult result) {
        // A failed join shows the server's message. Success needs a non-empty group id: it is
        // stored, the campaign is marked as opened, and the group page opens with the last
        // argument true while this screen finishes.
        if (null == result) {
            showMessage(R.string.request_err);
            return;
        }
        OpenGroupResult openGroupResult = (OpenGroupResult) result.resultObj;
        if (null == openGroupResult) {
            showMessage(R.string.request_err);
            return;
        }
        if (!openGroupResult.isSuccess()) {
            showMessage(openGroupResult.getMsg());
            return;
        }

        OpenGroupData openData = openGroupResult.getData();
        if (null == openData) {
            showMessage(R.string.group_shopping_open_fail);
            return;
        }

        if (TextUtils.isEmpty(openData.getPoId())) {
            showMessage(R.string.group_shopping_open_fail);
        } else {
            showMessage(R.string.group_shopping_open_success);
            this.poId = openData.getPoId();
            if(null != goodsDetailData.getPintuanInfo()) {
                goodsDetailData.getPintuanInfo().setIsOpenGroup("1"); //已开团
            }
            startActivity(BuyDetailsActivity.createIntent(this, this.poId, "1", true));
            finish();
        }
    }

    /**
     * A missing or unsuccessful reply shows the error page; a successful reply without data shows
     * the empty page.
     */
    private void handleGoodsDetail(OKResponseResult result) {
        if (null == result) {
            if (loadingHelp != null) {
                loadingHelp.showErrorDefault();
            }
            return;
        }
        GroupGoodsDetailResult detailResult = (GroupGoodsDetailResult) result.resultObj;
        if (null == detailResult || !detailResult.isSuccess()) {
            if (loadingHelp != null) {
                loadingHelp.showErrorDefault();
            }
            return;
        }

        GroupGoodsDetailData data = detailResult.getData();
        if (data == null) {
            if (loadingHelp != null) {
                loadingHelp.showEmptyDefault();
            }
            return;
        }
        // goodsDetailData is set before binding, so requestDanmuIfOnSale below and later clicks see the new
        // data.
        goodsDetailData = data;

        if (data.getKefuInfo() != null) {
            KefuInfo kf = data.getKefuInfo();
            // Customer-service keys from the reply are stored in app preferences on every
            // successful load before binding.
            AppDataPrefs.setXiaonengSdkKey(this, kf.getKefuKey());
            AppDataPrefs.setXiaonengSiteId(this, kf.getSiteid());
            AppDataPrefs.setXiaonengUserLevel(this, kf.getIsVip());
        }
        bindGoodsDetail(data);
        requestDanmuIfOnSale();
        if (loadingHelp != null) {
            loadingHelp.showContent();
        }
    }

    /**
     * 绘制商品详情
     *
     * @param gdd
     */
    private void bindGoodsDetail(GroupGoodsDetailData gdd) {
        // The gallery is bound before the campaign-info check, so pictures still show when that
        // info is missing and the rest of the page stays unbound.
        if (null == gdd) return;

        AnalyticsEvents.trackViewGoodsDetail(gdd.getGoodsName());

        bindAdPictures(gdd.getGallery());

        GroupGoodsInfo pInfo = gdd.getPintuanInfo();
        if (null == pInfo) {
            showMessage(getString(R.string.goods_detail_no_group_shopping_info));
            return;
        }

        // pId and poId are replaced with the server's values. Later reloads, joins, shares and the
        // recommend tab use these.
        pId = pInfo.getpId();
        poId = pInfo.getPoId();

        if (null != tvGoodsName) {
            // New-user items get a different name tag. LinkMovementMethod lets any clickable spans
            // in the built text react to taps.
            if(pInfo.isNewUserBuy()){
                tvGoodsName.setText(JXSGUtil.buildNewUserGroupTag(pInfo.getOpenGroupNum(), gdd.getGoodsName(), false));
                tvGoodsName.setMovementMethod(LinkMovementMethod.getInstance());
            }else{
                tvGoodsName.setText(JXSGUtil.buildGroupShoppingTag(pInfo.getOpenGroupNum(), gdd.getGoodsName(), false));
                tvGoodsName.setMovementMethod(LinkMovementMethod.getInstance());
            }

        }

        if (null != tvGoodsDesc) {
            tvGoodsDesc.setText(gdd.getPintuanMessage());
        }

        if (null != t_groupTimeTip && null != t_groupTime) {
            // startCountdown lowers this value by one each second, so it counts seconds.
            long time = pInfo.getDiffTime();

            // Statuses 1 and 2 show a tip and a live countdown and start the timer, 3 shows the
            // ended text in pink, and any other status blanks both texts without changing their
            // visibility.
            switch (pInfo.getStatus()) {
                //即将开始拼团
                case 1:
                    t_groupTimeTip.setVisibility(View.VISIBLE);
                    t_groupTime.setVisibility(View.VISIBLE);
                    t_groupTimeTip.setText(R.string.lottery_goods_detail_start);
                    t_groupTime.setTextColor(ResourceUtils.getColor(R.color.col_ffb400));
                    t_groupTime.setText(JXSGUtil.formatCountdownDays(time));
                    startCountdown(pInfo);
                    break;

                //拼团中
                case 2:
                    t_groupTimeTip.setVisibility(View.VISIBLE);
                    t_groupTime.setVisibility(View.VISIBLE);
                    t_groupTimeTip.setText(R.string.lottery_goods_detail_end);
                    t_groupTime.setTextColor(ResourceUtils.getColor(R.color.col_ffb400));
                    t_groupTime.setText(JXSGUtil.formatCountdownDays(time));
                    startCountdown(pInfo);
                    break;

                //拼团结束
                case 3:
                    t_groupTimeTip.setVisibility(View.GONE);
                    t_groupTime.setVisibility(View.VISIBLE);
                    t_groupTimeTip.setText("");

                    t_groupTime.setTextColor(ResourceUtils.getColor(R.color.brand_pink));
                    t_groupTime.setText(R.string.lottery_goods_detail_end_str);
                    break;

                default:
                    t_groupTimeTip.setText("");
                    t_groupTime.setText("");
                    break;
            }
        }

        bindStatusButton(pInfo);

        if (null != t_groupNumber) {
            // The count text is always set, but it is shown only when the value parses to more
            // than 0. An unparsable value counts as 0 and is made INVISIBLE, so its space is kept.
            t_groupNumber.setText(getString(R.string.group_shopping_user_number, JXSGUtil.formatStringCount(pInfo.getOnLineNum())));
            t_groupNumber.setVisibility(SafeParseUtils.parseInt(pInfo.getOnLineNum(), 0) > 0 ? View.VISIBLE : View.INVISIBLE);
        }
        bindRebate(pInfo);
        if (t_groupShopPrice != null) {
            // The group price is built with a text size of 17.
            t_groupShopPrice.setText(JXSGUtil.buildPriceText(JXSGApplication.getApplication(),pInfo.getPintuanPrice(),17));
        }

        if (null != t_groupMarketPrice) {
            // The market price is shown struck through beside the group price.
            t_groupMarketPrice.setText(getString(R.string.common_price, gdd.getShopPrice()));
            AndroidUtils.setStrikeThrough(t_groupMarketPrice);
        }

        if (tv_goodsDetailTab != null) {
            // Selects the first tab and loads its fragment. On a reload where that tab is already
            // selected, onClick returns early and the tab is not switched again.
            tv_goodsDetailTab.performClick();//给第一个按钮触发一次点击事件
        }
    }

    /**
     * 显示还礼券金额
     * @param pInfo
     */
    private void bindRebate(final GroupGoodsInfo pInfo) {
        // An empty rebate is replaced with the zero-money string. The formatted tip then gets a
        // 16sp pink span over the first place the rebate text appears in it.
        if(null == pInfo){
            return;
        }
        if(null != t_groupRebate){
            String rebate = pInfo.getTotalRebate();
            if(TextUtils.isEmpty(rebate)){
                rebate = ResourceUtils.getString(R.string.money_zero);
            }
            String tip = ResourceUtils.getFormattedString(R.string.group_shopping_rebate_money, rebate);
            SpannableString text = new SpannableString(tip);
            int start = tip.indexOf(rebate);
            int end = start + rebate.length();
            text.setSpan(new AbsoluteSizeSpan(AndroidUtils.spToPx(JXSGApplication.getApplication(), 16.0F)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.brand_pink)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            t_groupRebate.setText(text);
        }
    }

    /**
     * 绘制状态
     *
     * @param pInfo
     */
    private void bindStatusButton(GroupGoodsInfo pInfo) {
        // Only view statuses 2 and 5 enable the button, the same two cases startGroupShopping acts
        // on. Any unknown status disables it and leaves it blank.
        if (null == pInfo || null == tvGroupBtn) {
            return;
        }
        switch (pInfo.getViewStatus()) {

            case 1:
                tvGroupBtn.setEnabled(false);
                tvGroupBtn.setText(getString(R.string.group_shopping_no_start));
                break;

            case 2:
                tvGroupBtn.setEnabled(true);
                tvGroupBtn.setText(getString(R.string.group_shopping_go_detail));
                break;

            case 3:
                tvGroupBtn.setEnabled(false);
                tvGroupBtn.setText(R.string.group_shopping_end_tip);
                break;

            case 4:
                tvGroupBtn.setEnabled(false);
                tvGroupBtn.setText(getString(R.string.group_shopping_no_stock));//暂时售罄
                break;

            case 5:
                tvGroupBtn.setEnabled(true);
                tvGroupBtn.setText(R.string.start_group_shopping);///火热开团中
                break;
            default:
                tvGroupBtn.setEnabled(false);
                tvGroupBtn.setText("");
                break;
        }
    }

    /**
     * 启动定时器
     *
     * @param pInfo
     */
    private void startCountdown(final GroupGoodsInfo pInfo) {
        // Any earlier timer is cancelled first, so only one countdown runs. The task runs on the
        // Timer thread one second after the start and then every second. It lowers diffTime in
        // place on the shared campaign info, which is the object held in goodsDetailData.
        if (pInfo == null) {
            return;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {  //启动定时器，开始倒计时

                if (null == pInfo) {
                    return;
                }
                // From 3, the ticks show 2, then 1, then 0. On the 0 tick the task cancels itself,
                // and the last update posts the status change.
                pInfo.setDiffTime(pInfo.getDiffTime() - 1);//开始倒计时
                if (pInfo.getDiffTime() <= 0) {  //时间小于等于0，停止定时器
                    cancel();
                    timer = null;
                }
                updateCountdown(pInfo, JXSGUtil.formatCountdownDays(pInfo.getDiffTime()));//更新UI

            }
        }, 1000, 1000);   //前面的1000是指等待1秒之后开始执行定时器，后面的1000是指每个定时任务之间执行的间隔
    }

    /**
     * Runs the UI change on the main thread through the handler captured in a local. After
     * onDestroy the handler is null and the tick is dropped. When time has run out, status 1 moves
     * to 2 with a fresh countdown, while 2 and 3 settle on 3 with the ended text. Both moves
     * reload the detail quietly.
     */
    private void updateCountdown(final GroupGoodsInfo pInfo, final CharSequence text) {
        final Handler handler = mHandle;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != t_groupTimeTip && null != t_groupTime && null != tvGroupBtn) {
                        t_groupTime.setText(text);
                        if (null == pInfo) {
                            return;
                        }
                        if (pInfo.getDiffTime() <= 0) {
                            switch (pInfo.getStatus()) {

                                //倒计时为0即将开始拼团,切换为拼团中
                                case 1:
                                    pInfo.setStatus(2);
                                    // The new countdown is the campaign length, for example an end
                                    // of 4600 and a start of 1000 give 3600.
                                    pInfo.setDiffTime(pInfo.getEndTime() - pInfo.getStartTime());

                                    t_groupTimeTip.setVisibility(View.VISIBLE);
                                    t_groupTime.setVisibility(View.VISIBLE);
                                    t_groupTimeTip.setText(R.string.lottery_goods_detail_end);
                                    t_groupTime.setTextColor(ResourceUtils.getColor(R.color.col_ffb400));
                                    t_groupTime.setText(JXSGUtil.formatCountdownDays(pInfo.getDiffTime()));
                                    startCountdown(pInfo);
                                    // A quiet reload keeps the content on screen. Its reply binds
                                    // fresh campaign info and restarts the timer.
                                    loadGoodsDetail(false);
                                    break;

                                //倒计时为0拼团中,切换为拼团结束
                                case 2:
                                    //拼团结束
                                case 3:
                                    pInfo.setStatus(3);
                                    t_groupTimeTip.setVisibility(View.GONE);
                                    t_groupTime.setVisibility(View.VISIBLE);
                                    t_groupTimeTip.setText("");

                                    t_groupTime.setTextColor(ResourceUtils.getColor(R.color.brand_pink));
                                    t_groupTime.setText(R.string.lottery_goods_detail_end_str);
                                    loadGoodsDetail(false);
                                    break;

                                default:
                                    t_groupTimeTip.setText("");
                                    t_groupTime.setText("");
                                    break;
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 绘制广告图
     *
     * @param adImages
     */
    private void bindAdPictures(ArrayList<GoodsDetailPictures> adImages) {
        // An empty or null gallery returns at once and leaves the container hidden.
        if (null == adImages || adImages.isEmpty()) {
            return;
        }

        if (vfAd != null && tvAdIndicator != null) {
            avContainer.setVisibility(View.VISIBLE);
            vfAd.stopAutoFlowTimer();
            final int size = adImages.size();
            mPictureCount = size;
            vfAd.setSideBuffer(size);

            // The start index is size*10 so the user can also swipe backwards. With 4 pictures it
            // starts at 40, and 40%4+1=1 matches the "1 of 4" indicator. The gallery flips on its
            // own every 4.5 seconds, and only when there is more than one picture.
            vfAd.setSelection(size * 10);
            vfAd.setTimeSpan(4500L);
            vfAd.setSyncScroll(true);
            //获取到商品展示图片，设置到画廊
            pictureAdapter = new GoodsPictureAdapter(this, this, adImages);
            vfAd.setAdapter(pictureAdapter);
            tvAdIndicator.setText(ResourceUtils.getFormattedString(R.string.goods_detail_cloud_indicator, 1, size));
            if (size > 1) {
                vfAd.startAutoFlowTimer();
            }
        }
    }

    /**
     * Exceptions from stopping the timer are swallowed, so onDestroy always carries on past this
     * call.
     */
    public void stopBannerAutoFlow() {
        if (null == vfAd) {
            return;
        }
        try {
            vfAd.stopAutoFlowTimer();
        } catch (Exception e) {
        }
    }

    /**
     * 重新刷新页面
     *
     * @param event 登录成功事件
     */
    @Subscribe
    public void onEvent(LoginEvent event) {
        // A login refreshes quietly, so login-dependent parts of the reply are fetched again.
        loadGoodsDetail(false);
    }

    /**
     * Returns the combined pixel height of svContain and the in-flow tab bar, or 0 before either
     * view exists.
     */
    @Override
    public int provideTitleResId() {
        if (svContain != null && vGoodsDetailTab1 != null) {
            return svContain.getHeight() + vGoodsDetailTab1.getHeight();
        }
        return 0;
    }

    /**
     * While the bar is pinned, the outer view scrolls to svHeight-2*tabHeight+tabViewTop first.
     * With 800, 50 and 900 that is 1600, exactly the pinning threshold, so the new tab starts just
     * under the pinned bar and the bar stays.
     */
    public void switchTab(int position) {
        if (AndroidUtils.isActivityDestroyed(this)) {
            return;
        }

        //当tab栏悬停在顶部时，调正scroller
        if (svContain != null && svContain.parentScrollView!=null && vGoodsDetailTab2.getVisibility() == View.VISIBLE) {
            int x = svContain.parentScrollView.getScrollX();
            int y = svContain.getHeight() - vGoodsDetailTab1.getHeight() * 2 + tabViewTop;
            svContain.parentScrollView.scrollTo(x, y);
        }

        if (goodsDetailData == null) {
            return;
        }

        if(mFManager == null) {
            mFManager = getSupportFragmentManager();
        }

        // Fragments are found by a tag made from the container id and the tab position, so each
        // tab is added at most once.
        String tag = AndroidUtils.makeFragmentTag(R.id.fl_content, position);
        Fragment newFragment = mFManager.findFragmentByTag(tag);

        FragmentTransaction ft = mFManager.beginTransaction();

        // Each fragment is built once and cached in its field. The URL or pId put into its
        // arguments is the one current at first creation. A newer goodsDetailData does not change them.
        if (newFragment == null) {
            // 当newFragment为空, 并且data有数据的情况下，表示该fragment被删除了, 需要重新添加一次!
            if (position == 0) {
                if (goodsView == null) {
                    Bundle data = new Bundle();
                    data.putString(".web_url", goodsDetailData.getAppView());
                    goodsView = new WebViewFragment();
                    goodsView.setArguments(data);
                }
                newFragment = goodsView;
            } else if (position == 1) {
                if (goodsAttr == null) {
                    Bundle data = new Bundle();
                    data.putString(".web_url", goodsDetailData.getAppAttr());
                    goodsAttr = new WebViewFragment();
                    goodsAttr.setArguments(data);
                }
                newFragment = goodsAttr;
            } else if (position == 2) {
                if (goodsRecommend == null) {
                    Bundle data = new Bundle();
                    data.putString(KEY_POI_ID, pId);
                    goodsRecommend = new GroupRecommendFragment();
                    goodsRecommend.setArguments(data);
                }
                newFragment = goodsRecommend;
            }
        }

        // The other two tabs are hidden, never removed.
        if (position == 0) {
            if (goodsAttr != null && goodsAttr.isAdded()) {
                ft.hide(goodsAttr);
            }
            if (goodsRecommend!=null && goodsRecommend.isAdded()){
                ft.hide(goodsRecommend);
            }
        } else if (position == 1) {
            if (goodsView != null && goodsView.isAdded()) {
                ft.hide(goodsView);
            }
            if (goodsRecommend!=null && goodsRecommend.isAdded()){
                ft.hide(goodsRecommend);
            }
        } else if (position == 2) {
            if (goodsView != null && goodsView.isAdded()) {
                ft.hide(goodsView);
            }
            if (goodsAttr != null&& goodsAttr.isAdded()) {
                ft.hide(goodsAttr);
            }
        }

        if (AndroidUtils.isActivityDestroyed(this)) {
            return;
        }

        if (newFragment == null) {
            return;
        }
        if (newFragment.isAdded()) {
            ft.show(newFragment);
        } else {
            ft.add(R.id.fl_content, newFragment, tag);
        }
        // commitAllowingStateLoss does not throw when the tab switches after the state has been
        // saved, as it can on a quiet reload.
        ft.commitAllowingStateLoss();
    }

    private ShareController shareController;

    /**
     * The share menu always uses the group variant.
     */
    @Override
    protected void onShare() {
        showShareDialog(true);
    }

    /**
     * The controller and its interceptor are created once. For the Moments key, with poster
     * sharing turned on in prefs, the interceptor builds a poster bitmap and returns true to take
     * over. A URL instead of a bitmap is reported as a failure. Other platforms return false, and
     * a null item or platform returns true. The share request always carries the current pId.
     */
    private void showShareDialog(boolean isGroupGoods) {
        if (goodsDetailData == null) {
            return;
        }

        if (shareController == null) {
            shareController = new ShareController(this, this, true) {
                @Override
                public ShareDialogFragment.ShareInterceptor createDialogConfig(final String tag, final ShareInfo info, String url) {
                    return new ShareDialogFragment.ShareInterceptor() {
                        @Override
                        public boolean intercept(ShareDialogFragment.ShareItem data) {
                            if(null != data && null != data.getPlatform()) {
                                if (WechatMoments.NAME.equals(data.getPlatform().getKey())) {
                                    if (SharePrefs.isWechatMomentsShareImg(JXSGApplication.getApplication())) {
                                        LoadingDialogHelper.getInstance().showLoading(
                                                GroupShoppingGoodsDetailActivity.this,
                                                null,
                                                ResourceUtils.getString(R.string.goods_detail_poster_loading),
                                                true);
                                        final GroupGoodsPosterViewController controller = new GroupGoodsPosterViewController(GroupShoppingGoodsDetailActivity.this, GroupShoppingGoodsDetailActivity.this);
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
                                                if(shareController != null) {
                                                    ShareUtil.shareBitmap(
                                                            GroupShoppingGoodsDetailActivity.this,
                                                            WechatMoments.NAME,
                                                            bitmap,
                                                            shareController.getActionListener());
                                                }
                                            }
                                        });
                                        controller.showGroupGoods(goodsDetailData, info);
                                        return true;
                                    }
                                }
                                return false;
                            }
                            return true;
                        }
                    };
                }
            };
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("pId", pId);
        shareController.shareWithOptions(isGroupGoods ? "28" : "27", (Map) params);
    }

    /**
     * ViewUtils toggles the go-top button as the scroll listener asks.
     */
    private void setGoTopVisible(boolean visible) {
        ViewUtils.setVisible(ivGoTop, visible);
    }

    /**
     * 调整弹幕（调整间距）
     * @param initSetMargin 调整到弹幕结束的位置
     */
    private void adjustDanMuMargin(boolean initSetMargin) {
        // Does nothing while the overlay has no messages. With the bar pinned, the top margin is
        // raised to at least 55dp; otherwise it is lowered to at most 15dp. The layout params are
        // written only when the margin actually changes.
        if (vDanMu == null || danMuController == null || danMuController.isEmpty()) {
            return;
        }
        final int topSpace = AndroidUtils.dp2px(55.0F);
        final int topSpaceDef = AndroidUtils.dp2px(15.0F);
        if (initSetMargin) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)vDanMu.getLayoutParams();
            if (lp != null && lp.topMargin < topSpace) {
                lp.topMargin = topSpace;
                vDanMu.setLayoutParams(lp);
            }
        } else {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)vDanMu.getLayoutParams();
            if (lp != null && lp.topMargin > topSpaceDef) {
                lp.topMargin = topSpaceDef;
                vDanMu.setLayoutParams(lp);
            }
        }
    }

    /**
     * Turns on the menu, which holds the share action handled in onShare.
     */
    @Override
    protected boolean isMenuEnabled() {
        return true;
    }
}
