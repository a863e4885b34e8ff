/*
 * Shows the outcome of a group-buy payment for one order id and offers the next step: sharing,
 * joining another group, opening a new group or viewing the order. onCreate builds the views and
 * requests the order state. handleOrderResult then fills the page, choosing the success or failure
 * layout from the pay flag and the order status, and finally requests a recommendation list. Three
 * timers keep the page live: the group deadline countdown reloads the order when it ends, the
 * join-dialog countdown disables joining when it ends, and a shared ticker refreshes registered
 * open-group rows. Every click, from the page, both dialogs and the adapters' rows, goes through
 * one onClick switch on view ids. onDestroy cancels requests, timers and dialogs.
 */
package com.melrifen.app.business.groupshopping;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.wechat.moments.WechatMoments;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.groupshopping.adapter.GroupHeaderAdapter;
import com.melrifen.app.business.groupshopping.adapter.GroupHomeAdapter;
import com.melrifen.app.business.groupshopping.adapter.OpenGroupAdapter;
import com.melrifen.app.business.groupshopping.api.GroupHomeApi;
import com.melrifen.app.business.groupshopping.detail.CheapGSGoodsDetailActivity;
import com.melrifen.app.business.groupshopping.detail.LotteryGSGoodsDetailActivity;
import com.melrifen.app.business.groupshopping.view.GroupGoodsPosterViewController;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.jump.deeplink.LoginFlags;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.openshop.activity.InviteFriendsActivity;
import com.melrifen.app.business.order_confirm.PintuanOrderConfirmActivity;
import com.melrifen.app.business.order_confirm.api.CommitOrderApi;
import com.melrifen.app.business.order_detail.OrderDetailActivity;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.common.share.ShareController;
import com.melrifen.app.common.share.ShareUtil;
import com.melrifen.app.common.share.common.ShareDialogFragment;
import com.melrifen.app.common.span.RoundedBackgroundSpan;
import com.melrifen.app.common.stats.StatisticsEvents;
import com.melrifen.app.common.timer.TaskTickTimer;
import com.melrifen.app.common.util.AnalyticsEvents;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.common.util.SpanBuilder;
import com.melrifen.app.model.groupshopping.BuyUserInfo;
import com.melrifen.app.model.groupshopping.GroupHomeListData;
import com.melrifen.app.model.groupshopping.GroupHomeResult;
import com.melrifen.app.model.groupshopping.OpenGroupInfo;
import com.melrifen.app.model.pay.GroupOrderPayResult;
import com.melrifen.app.model.pay.GroupPayResultData;
import com.melrifen.app.model.pay.OrderInfo;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.app.prefs.SharePrefs;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.user.PersonalInfoHolder;
import com.melrifen.base.ui.ActionBarHelper;
import com.melrifen.base.ui.CircleImageView;
import com.melrifen.base.ui.ListenedScrollView;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.base.util.DateUtils;
import com.melrifen.base.util.LoadingDialogHelper;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：拼团结果页
 */

public class GroupPayResultActivity extends BaseActivity implements View.OnClickListener, OpenGroupAdapter.OpenGroupCountDownListener, TaskTickTimer.TaskCallback {

    private ImageView flagImage;
    private TextView tipTitleText;
    private RecyclerView userRecycler;
    private TextView endTimeText, tipMsgText;
    private TextView checkShareText;
    private TextView joinGroupText;
    private RecyclerView otherGroupRecycler;
    private View goodsNameView;
    private TextView goodsNameText;
    private View orderInfoView;
    private TextView addresseeText, addressText, timeText;
    private View discountRulesView;
    private View recommendView;
    private RecyclerView recommendRecycler;
    private View noMoreView;
    private ImageView myGroupButton;
    private ImageView goTopButton;

    private GroupHeaderAdapter userAdapter;
    private GroupHomeAdapter recommendAdapter;
    private OpenGroupAdapter otherGroupAdapter;
    private GridLayoutManager userLayoutManager;
    private LinearLayoutManager recommendLayoutManager;
    private LoadingHelp loadingHelper;
    private DisplayImageOptions userImageOptions;
    private ShareController shareController;
    private ListenedScrollView contentScrollView;
    /**
     * Holds the open-group rows that need periodic redraws; it is stopped in onDestroy with
     * cancelAll.
     */
    private TaskTickTimer<OpenGroupAdapter.OpenGroupViewHolder> ticker;

    /**
     * Set only when the payment succeeded; 1 is a group still forming and 2 a completed group, and
     * onCheckShareClick branches on the same two values.
     */
    private int orderStatus;
    private String poId;
    private String ruleUrl;
    /**
     * Order id returned inside the order info, separate from orderId used to request the state;
     * only read to open the order detail after a completed group.
     */
    private String resultOrderId;
    private String pId;
    private String goodsName;
    private String goodsType;
    private String pintuanId;
    private String orderType;
    /**
     * Nothing in this class changes it, so every recommendation request asks for the first page.
     */
    private int pageIndex = 1;
    private CommitOrderApi commitOrderApi;
    private GroupHomeApi groupHomeApi;
    private Dialog joinDialog;
    private Dialog upgradeDialog;
    private CircleImageView joinUserImage;
    private TextView joinButton;
    private TextView joinUserNameText;
    private TextView joinTimeText;
    private TextView checkBuyDetailsText;
    /**
     * Counts down to the group deadline; replaced on each restart and cleared when it finishes or
     * the activity is destroyed.
     */
    private CountDownTimer groupCountDownTimer;
    /**
     * Counts down inside the join dialog for the open group that was tapped most recently.
     */
    private CountDownTimer joinCountDownTimer;
    private OrderInfo orderInfo;
    private String orderId;
    /**
     * Selects the success or failure layout in handleOrderResult and later decides what the share
     * button does.
     */
    private boolean paySuccess;
    /**
     * Screen height in pixels; the go-top button appears once the content has scrolled at least
     * this far.
     */
    private int scrollThreshold;
    private String inviteFriendsUrl;

    @Override
    public void execute(@NonNull Object tag) {
        bindOpenGroupItem((OpenGroupAdapter.OpenGroupViewHolder) tag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The id comes from the saved state after recreation or from the launching intent; both
        // use the ".orderId" key that createIntent, intentForLink and onSaveInstanceState write.
        orderId = AndroidUtils.getStringExtra(savedInstanceState, getIntent(), ".orderId");
        // The ticker calls execute for each registered task. Only registerCountdown adds tasks,
        // and it only adds OpenGroupViewHolder instances, so the cast in execute holds.
        ticker = new TaskTickTimer<>(100, this);
        // LoadingHelp wraps the layout so one screen can switch between loading, error, no-network
        // and content states; the wrapped view must be set before initViews can find any child
        // view.
        loadingHelper = new LoadingHelp.Builder(this).build();
        setContentView(loadingHelper.inflateContentDefault(R.layout.activity_group_pay_result));
        userImageOptions = ImageLoaderHelper.createOptions(R.drawable.icon_default_user_portrait);
        // Views and adapters must exist before the request goes out, because its callbacks write
        // straight into them.
        initViews();
        loadOrderState();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // An empty id is not saved, so recreation then falls back to the intent's value.
        if (!TextUtils.isEmpty(orderId)) {
            outState.putString(".orderId", orderId);
        }
    }

    private void initViews() {
        ActionBarHelper actionBar = getActionBarHelper();
        if (actionBar != null) {
            actionBar.setTitle(R.string.group_pay_result_title);
            // A home icon with 8 dp padding on each side is added to the action bar and leads to
            // goHome.
            ImageView rightView = new ImageView(GroupPayResultActivity.this);
            rightView.setPadding(AndroidUtils.dp2px(8), AndroidUtils.dp2px(8),
                    AndroidUtils.dp2px(8), AndroidUtils.dp2px(8));
            rightView.setImageResource(R.drawable.icon_menu_group_home);
            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goHome();
                }
            });
            actionBar.addRightView(rightView);
        }

        scrollThreshold = AndroidUtils.getScreenHeight(JXSGApplication.getApplication());
        contentScrollView = (ListenedScrollView) findViewById(R.id.v_scroll_content);
        contentScrollView.setOnScrollListener(new ListenedScrollView.OnScrollListener() {
            @Override
            public void onScrollChanged(int xAxis, int yAxis, int oldxAxis, int oldyAxis) {
                if (contentScrollView != null) {
                    // Reads the view's own scroll position instead of the callback arguments; with
                    // a 1920 px screen the button appears at scrollY 1920 and hides again below
                    // it.
                    int threshold = contentScrollView.getScrollY();
                    setGoTopVisible(threshold >= scrollThreshold);
                }
            }

            @Override
            public void onScrollEnd() {

            }

            @Override
            public void onScrollStateChanged(ListenedScrollView listenedScrollView, int scrollState) {

            }
        });

        flagImage = (ImageView) findViewById(R.id.iv_flag);
        tipTitleText = (TextView) findViewById(R.id.tv_tip_title);

        userRecycler = (RecyclerView) findViewById(R.id.rv_user);
        // Six avatar columns by default; handleOrderResult narrows this for smaller groups.
        // Vertical scrolling is turned off here and for the other two lists so they lay out in
        // full and the enclosing scroll view takes the drags.
        userLayoutManager = new GridLayoutManager(this, 6) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        userRecycler.setLayoutManager(userLayoutManager);
        userAdapter = new GroupHeaderAdapter(this, null);
        userAdapter.setDisplayMode(2);
        userRecycler.setAdapter(userAdapter);

        endTimeText = (TextView) findViewById(R.id.tv_end_time);

        tipMsgText = (TextView) findViewById(R.id.tv_tip_msg);

        checkShareText = (TextView) findViewById(R.id.tv_check_share);
        checkShareText.setOnClickListener(this);

        joinGroupText = (TextView) findViewById(R.id.tv_join_group);
        otherGroupRecycler = (RecyclerView) findViewById(R.id.rv_other_group);
        // The activity is passed as the adapter's context and its listeners; row taps return to
        // onClick by view id, and rows join the ticker through registerCountdown.
        otherGroupAdapter = new OpenGroupAdapter(this, this, this);
        LinearLayoutManager lm = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        otherGroupRecycler.setLayoutManager(lm);
        otherGroupRecycler.setAdapter(otherGroupAdapter);

        goodsNameView = findViewById(R.id.v_goods_name);
        goodsNameView.setOnClickListener(this);
        goodsNameText = (TextView) findViewById(R.id.tv_goods_name);

        orderInfoView = findViewById(R.id.v_order_info);
        addresseeText = (TextView) findViewById(R.id.tv_addressee);
        addressText = (TextView) findViewById(R.id.tv_address);
        timeText = (TextView) findViewById(R.id.tv_time);

        discountRulesView = findViewById(R.id.v_discount_rules);
        //优惠规则默认显示
        discountRulesView.setVisibility(View.VISIBLE);
        // The rules row opens ruleUrl, which handleOrderResult fills from the order.
        findViewById(R.id.v_group_discount_rules).setOnClickListener(this);

        recommendView = findViewById(R.id.v_recommend);
        recommendRecycler = (RecyclerView) findViewById(R.id.rv_recommend);
        noMoreView = findViewById(R.id.v_no_more);
        recommendLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recommendLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recommendRecycler.setLayoutManager(recommendLayoutManager);
        // Recommendation row taps reach onClick, where onGoodsItemClick takes the goods from the
        // holder stored in the view's tag.
        recommendAdapter = new GroupHomeAdapter(this, this);
        recommendRecycler.setAdapter(recommendAdapter);

        myGroupButton = (ImageView) findViewById(R.id.v_my_group_shopping);
        goTopButton = (ImageView) findViewById(R.id.v_go_top);
        myGroupButton.setOnClickListener(this);
        goTopButton.setOnClickListener(this);
    }

    private void setGoTopVisible(boolean visible) {
        ViewUtils.setVisible(goTopButton, visible);
    }

    private void loadOrderState() {
        // Created on first use and shared with requestRecommendList; both requests carry the
        // activity's instanceTag, so one cancelAll in onDestroy stops both.
        if (groupHomeApi == null) {
            groupHomeApi = new GroupHomeApi(this, instanceTag);
        }
        // The full-page loading state lasts until onFinish, which runs after any finished task.
        if (loadingHelper != null) {
            loadingHelper.showLoading();
        }
        groupHomeApi.requestOrderState(orderId, httpCallback);
    }

    private void requestRecommendList() {
        if (groupHomeApi == null) {
            groupHomeApi = new GroupHomeApi(this, instanceTag);
        }
        // Requests 20 recommendations for the current page, passing the goods id pId taken from
        // the order, so it must run after handleOrderResult has set pId.
        groupHomeApi.requestList("0", pageIndex, 20, "1", pId, httpCallback);
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        // Responses are routed by task id: the order-state id goes to handleOrderResult, 2555 to
        // handleGroupListResult, and any other id is ignored.
        if (task == null) {
            return;
        }

        int id = task.getId();
        if (id == R.id.httptask_group_order_state) {
            handleOrderResult(result);
        } else if (id == 2555) {
            // The list task must carry a non-null Integer local object, because it is unboxed into
            // the int from parameter.
            handleGroupListResult(result, (Integer) task.getLocalObj());
        }
    }

    private void handleOrderResult(OKResponseResult result) {
        // Every early return below shows a message and skips the recommendation request; this
        // covers no result, no parsed object, a failed flag, no data and no order info.
        if (result == null) {
            showMessage(R.string.request_err);
            return;
        }

        GroupOrderPayResult p = (GroupOrderPayResult) result.resultObj;
        if (p == null) {
            showMessage(R.string.request_err);
            return;
        }

        GroupPayResultData data = p.getData();
        if (!p.isSuccess() || data == null || data.getOrderInfo() == null) {
            String error = TextUtils.isEmpty(p.getMsg()) ? getString(R.string.request_err) : p.getMsg();
            showMessage(error);
            return;
        }

        // Copies every value the click handlers and the share flow read later, so they work from
        // fields set here.
        orderInfo = data.getOrderInfo();
        ruleUrl = orderInfo.getRuleUrl();
        goodsName = orderInfo.getGoodsName();
        goodsType = orderInfo.getType();
        orderType = orderInfo.getOrderType();
        paySuccess = orderInfo.isPaySuccess();
        pId = orderInfo.getPId();
        poId = orderInfo.getPoId();
        pintuanId = orderInfo.getPintuanId();
        resultOrderId = orderInfo.getOrderId();
        inviteFriendsUrl = orderInfo.getInviteFriendsUrl();

        goodsNameText.setText(goodsName);
        // Goods type "3" swaps the rules title, the shipping text and its top icon for the lottery
        // variant; other types keep the layout defaults.
        if (TextUtils.equals(goodsType, "3")) {
            ((TextView) findViewById(R.id.tv_rules_title)).setText(R.string.buy_rule_lottery);
            TextView shipments = (TextView) findViewById(R.id.tv_shipments);
            shipments.setText(R.string.group_lottery_shipments);
            Drawable drawableTop = JXSGApplication.getAppResources().getDrawable(R.drawable.icon_lottery_gift);
            shipments.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);
        }

        if (paySuccess) {
            orderStatus = orderInfo.getStatus();
            endTimeText.setVisibility(View.VISIBLE);
            switch (orderStatus) {
                case 1:
                    // Order type "1" gets the opened-group title, and any other order type gets
                    // the paid title; type "2" additionally reveals the purchase-details link.
                    if (TextUtils.equals(orderType, "1")) {
                        tipTitleText.setText(R.string.group_pay_result_open_success);
                    } else {
                        tipTitleText.setText(R.string.group_pay_result_pay_success);
                    }

                    if (TextUtils.equals(orderType, "2")) {
                        checkBuyDetailsText = (TextView) findViewById(R.id.tv_check_buy_details);
                        checkBuyDetailsText.setVisibility(View.VISIBLE);
                        checkBuyDetailsText.setOnClickListener(this);
                    }
                    // The end time is in seconds; zero or less starts no countdown, but
                    // endTimeText is still visible.
                    if (orderInfo.getEndTime() > 0) {
                        startPayCountDown(orderInfo.getEndTime());
                    }
                    // Example: with 3 users missing the tip is formatted with "3", and the single
                    // character at offset 3 turns pink; with 12 missing, two characters are
                    // coloured.
                    int miss = orderInfo.getUserMiss();
                    String msg = getString(R.string.group_pay_result_tip, miss);
                    tipMsgText.setText(highlightPrefix(msg, String.valueOf(miss).length()));
                    break;
                case 2:
                    // A completed group shows the shipping block and hides the countdown; goods
                    // types "2" and "3" also relabel the share button and replace the default tip.
                    tipTitleText.setText(R.string.group_pay_result_group_success);
                    orderInfoView.setVisibility(View.VISIBLE);
                    String addressee = getString(R.string.group_pay_result_addressee_text,
                            orderInfo.getConsignee(), orderInfo.getMobile());
                    addresseeText.setText(addressee);
                    addressText.setText(orderInfo.getAddressInfo());
                    // The group-completion time is in seconds and shows as empty when it is zero
                    // or less.
                    timeText.setText(formatTime(orderInfo.getPintuanTime()));

                    tipMsgText.setText(R.string.buy_details_group_success_tip);
                    if (TextUtils.equals(goodsType, "2")) {
                        checkShareText.setText(R.string.group_pay_result_check_order);
                        tipMsgText.setText(R.string.buy_details_group_senate_success_tip);
                    } else if (TextUtils.equals(goodsType, "3")) {
                        checkShareText.setText(R.string.group_pay_result_lottery_text);
                        tipMsgText.setText(R.string.group_pay_result_lottery_success_tip);
                    }
                    endTimeText.setVisibility(View.GONE);
                    break;
                // Any other status keeps the layout's default title and just shows endTimeText.
                default:
                    break;
            }

            // Fewer than 6 seats shrinks the grid so the avatars fill one row. 6 or more keeps the
            // 6 columns from initViews. GridLayoutManager rejects a span count below 1, so num must
            // be at least 1 here.
            int num = orderInfo.getOpenGroupNum();
            if (num < 6) {
                if (userLayoutManager == null) {
                    userLayoutManager = new GridLayoutManager(this, num) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    };
                } else {
                    userLayoutManager.setSpanCount(num);
                }
                userRecycler.setLayoutManager(userLayoutManager);
            }

            // Filled seats come first, then one empty BuyUserInfo per missing user; with 2 joined
            // and 3 missing the grid receives 5 items, the last 3 drawn as blanks.
            ArrayList<BuyUserInfo> users = new ArrayList<>();
            ArrayList<BuyUserInfo> otherUsers = orderInfo.getUserList();
            if (otherUsers != null && otherUsers.size() > 0) {
                users.addAll(otherUsers);
            }
            for (int i = 0; i < orderInfo.getUserMiss(); i++) {
                users.add(new BuyUserInfo());
            }

            if (userAdapter != null) {
                userAdapter.setUsers(users);
            }
        } else {
            // The failure layout hides the avatar grid, uses the failed icon and a pink title, and
            // relabels the share button so onCheckShareClick starts a new group.
            userRecycler.setVisibility(View.GONE);
            flagImage.setImageResource(R.drawable.icon_group_pay_failed);
            tipTitleText.setTextColor(JXSGApplication.getAppResources().getColor(R.color.brand_pink));
            tipTitleText.setText(R.string.group_pay_result_group_failed_tip);
            checkShareText.setText(R.string.group_pay_result_group_text);
            tipMsgText.setText(R.string.group_pay_result_senate_failed_tip);

            // Only goods type "2" offers other open groups to join, and only when the server
            // returned at least one.
            if (TextUtils.equals(goodsType, "2")) {
                ArrayList<OpenGroupInfo> groups = orderInfo.getOpenList();
                if (groups != null && groups.size() > 0) {
                    joinGroupText.setVisibility(View.VISIBLE);
                    otherGroupRecycler.setVisibility(View.VISIBLE);
                    if (otherGroupAdapter != null) {
                        otherGroupAdapter.setGroups(groups);
                    }
                }
            }
        }

        // Reached on both the success and failure paths once the order parsed.
        requestRecommendList();
    }

    private String formatTime(long time) {
        // Input is seconds; 0 or less gives an empty string, and otherwise, for example, 90
        // becomes a Date at 90000 ms.
        if (time <= 0) {
            return "";
        }
        return DateUtils.formatDateTime(new Date(time * 1000));
    }

    private void startPayCountDown(long startTime) {
        // Cancels an earlier timer first, so a restart after a reload never leaves two timers
        // writing the same text.
        if (groupCountDownTimer != null) {
            groupCountDownTimer.cancel();
            groupCountDownTimer = null;
        }

        // startTime is seconds and is scaled to milliseconds; the 100 ms interval lets the tenths
        // digit change on every tick.
        groupCountDownTimer = new CountDownTimer(startTime * 1000, 100) {
            // Created once per timer and reused each tick; every digit group gets its own build()
            // result, drawn in a fixed 23 x 17 dp box so the digits don't shift as they change.
            private RoundedBackgroundSpan.Builder builder = new RoundedBackgroundSpan.Builder()
                    .setBackgroundColor(ResourceUtils.getColor(R.color.gray3)).setHeight(4).setHorizontalPadding(AndroidUtils.dp2px(3)).setTextColor(ResourceUtils.getColor(R.color.white))
                    .setTextSize(AndroidUtils.dpToPx(JXSGApplication.getApplication(), 13)).setFixedWidth(AndroidUtils.dpToPx(JXSGApplication.getApplication(), 23))
                    .setFixedHeight(AndroidUtils.dpToPx(JXSGApplication.getApplication(), 17));

            @Override
            public void onTick(long millisUntilFinished) {
                //拆分时间差
                int hh = (int) (millisUntilFinished / 3600000);
                // Example: 3,725,400 ms gives hh 1, mm 2, ss 5 and tenths 4, shown as 01:02:05.4
                // with the separator strings from resources; hours are not capped at 24.
                int mm = (int) (millisUntilFinished % 3600000 / 60000);
                int ss = (int) (millisUntilFinished % 60000 / 1000);
                long msMs = millisUntilFinished % 1000 / 100;

                // Rebuilt on every tick: a grey label, boxed digit groups split by dark
                // separators, then a grey closing label.
                SpanBuilder sb = new SpanBuilder();
                appendColorSpan(sb, getString(R.string.buy_details_remaining), R.color.gray4);
                appendStyledSpan(sb, String.format("%02d", hh), builder.build());
                appendColorSpan(sb, getString(R.string.buy_details_symbol), R.color.col_404040);
                appendStyledSpan(sb, String.format("%02d", mm), builder.build());
                appendColorSpan(sb, getString(R.string.buy_details_symbol), R.color.col_404040);
                appendStyledSpan(sb, String.format("%02d", ss), builder.build());
                appendColorSpan(sb, getString(R.string.buy_details_point), R.color.col_404040);
                appendStyledSpan(sb, String.format("%d", msMs), builder.build());
                appendColorSpan(sb, getString(R.string.buy_details_finish), R.color.gray4);

                endTimeText.setText(sb.build());
            }

            @Override
            public void onFinish() {
                //拼团时间结束，重新请求订单结果
                loadOrderState();
                // Drops the finished timer after the reload has been requested; the reloaded
                // result may start a fresh one through startPayCountDown.
                if (groupCountDownTimer != null) {
                    groupCountDownTimer.cancel();
                    groupCountDownTimer = null;
                }
            }
        };
        groupCountDownTimer.start();
    }

    private void startJoinCountDown(long startTime, final String userMiss) {
        if (joinCountDownTimer != null) {
            joinCountDownTimer.cancel();
            joinCountDownTimer = null;
        }

        // Unlike startPayCountDown, startTime is already in milliseconds here, taken from
        // getEndTimeMsInReal.
        joinCountDownTimer = new CountDownTimer(startTime, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                //拆分时间差
                int hh = (int) (millisUntilFinished / 3600000);
                int mm = (int) (millisUntilFinished % 3600000 / 60000);
                int ss = (int) (millisUntilFinished % 60000 / 1000);
                long msMs = millisUntilFinished % 1000 / 100;

                SpanBuilder sb = new SpanBuilder();
                // The tip highlights the missing count the same way as the pay tip, and the time
                // follows as plain text, for example 00:05:30.7.
                sb.append(highlightPrefix(JXSGApplication.getAppResources().getString(R.string.group_pay_result_join_tip, userMiss),
                        userMiss.length()));
                sb.append(String.format("%02d:%02d:%02d.%d", hh, mm, ss, msMs));
                sb.append(JXSGApplication.getAppResources().getString(R.string.group_pay_result_join_end_tip));

                joinTimeText.setText(sb.build());
            }

            @Override
            public void onFinish() {
                // When time runs out the button is disabled and its listener removed, so an
                // expired group can no longer be ordered from the dialog.
                if (joinButton != null) {
                    joinButton.setEnabled(false);
                    joinButton.setOnClickListener(null);
                }
                if (joinCountDownTimer != null) {
                    joinCountDownTimer.cancel();
                    joinCountDownTimer = null;
                }
            }
        };
        joinCountDownTimer.start();
    }

    /**
     * Only str carries the span: it is pushed before the append and popped after it, so later
     * appends stay unstyled.
     */
    private void appendStyledSpan(@NonNull SpanBuilder sb, String str, RoundedBackgroundSpan span) {
        sb.pushSpan(span);
        sb.append(str);
        sb.popSpan();
    }

    private void appendColorSpan(@NonNull SpanBuilder sb, String str, @ColorRes int colorResId) {
        sb.pushSpan(new ForegroundColorSpan(ResourceUtils.getColor(colorResId)));
        sb.append(str);
        sb.popSpan();
    }

    /**
     * Colours characters [3, num + 3) in the brand pink, so the formatted resource string must
     * place the number at offset 3 and be at least num + 3 long, or setSpan throws.
     */
    private SpannableString highlightPrefix(String text, int num) {
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.brand_pink)),
                3, num + 3,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    private void handleGroupListResult(OKResponseResult result, int from) {
        if (result == null) {
            return;
        }
        GroupHomeResult p = (GroupHomeResult) result.resultObj;
        // Only a from value of 1 is handled; a failed or empty response hides the whole
        // recommendation block instead of leaving an empty list.
        if (from == 1) {
            if (p == null || !p.isSuccess()) {
                setRecommendVisible(false);
                return;
            }
            List<GroupHomeListData> datas = p.getData();
            if (datas == null || datas.size() < 1) {
                setRecommendVisible(false);
                return;
            }

            setRecommendVisible(true);
            if (recommendAdapter != null) {
                recommendAdapter.setData(datas);
            }
        }
    }

    /**
     * The header, the list and the end marker are toggled together; when shown, the end marker
     * gets 30 dp top and 35 dp bottom padding and the grey background.
     */
    private void setRecommendVisible(boolean visible) {
        recommendRecycler.setVisibility(visible ? View.VISIBLE : View.GONE);
        recommendView.setVisibility(visible ? View.VISIBLE : View.GONE);
        noMoreView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            noMoreView.setPadding(0, AndroidUtils.dp2px(30), 0, AndroidUtils.dp2px(35));
            noMoreView.setBackgroundColor(ResourceUtils.getColor(R.color.gray_bg));
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        if (task == null) {
            return;
        }

        // Task id 4000 replaces the page with the loading helper's error view; any other failed
        // task only shows a message and keeps the current content.
        if (task.getId() == 4000) {
            if (loadingHelper != null) {
                loadingHelper.showErrorDefault();
            }
        } else {
            showMessage(getString(R.string.request_err));
        }
    }

    @Override
    public void onNetUnavailable(boolean isOnCreateProgress, OKHttpTask task) {
        super.onNetUnavailable(isOnCreateProgress, task);
        if (task == null) {
            return;
        }

        // Same split as onFailure: task id 4000 gets the full-page no-network view, and other
        // tasks get a short message.
        if (task.getId() == 4000) {
            if (loadingHelper != null) {
                loadingHelper.showNoNetDefault();
            }
        } else {
            showMessage(R.string.no_net_tip);
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);

        // Runs for every finished task, the recommendation list included, and switches the loading
        // helper to its content view.
        if (loadingHelper != null) {
            loadingHelper.showContent();
        }
    }

    @Override
    public void onClick(View v) {
        // Serves the page, both dialogs and the adapters' rows; for the row cases the model is
        // read from the holder in the view's tag.
        switch (v.getId()) {
            case R.id.iv_goods_image:
            case R.id.v_to_group_detail:
            case R.id.tv_open_group:
                onGoodsItemClick(v);
                break;
            case R.id.v_group_rules:
            case R.id.v_group_discount_rules:
                AppUrlNavigator.openWebViewer(this, ruleUrl, null);
                break;
            case R.id.tv_check_share:
                onCheckShareClick();
                break;
            case R.id.tv_check_buy_details:
                // Purchase details need the group id from the order; the link is only made visible
                // for order type "2" while a group is forming.
                if (TextUtils.isEmpty(pintuanId)) {
                    return;
                }
                startActivity(BuyDetailsActivity.createIntent(this, pintuanId, "2", false));
                break;
            case R.id.v_goods_name:
                if (TextUtils.isEmpty(pId)) {
                    return;
                }
                openGoodsDetail(pId);
                break;
            // The upgrade dialog's confirm button sends logged-out users to login, and logged-in
            // users to the invite page when the order supplied its URL.
            case R.id.jbf__sd_ok:
                AndroidUtils.dismissDialogSafely(upgradeDialog);
                if (!UserSession.getInstance().isLoggedIn()) {
                    startActivity(new Intent(GroupPayResultActivity.this, LoginActivity.class));
                } else {
                    if (!TextUtils.isEmpty(inviteFriendsUrl)) {
                        startActivity(InviteFriendsActivity.createIntent(this, inviteFriendsUrl));
                    }
                }
                break;
            case R.id.jbf__sd_cancel:
                AndroidUtils.dismissDialogSafely(upgradeDialog);
                break;
            case R.id.iv_close:
                AndroidUtils.dismissDialogSafely(joinDialog);
                break;
            case R.id.tv_offered:
                onOpenGroupClick(v);
                break;
            case R.id.v_my_group_shopping:
                // Logged-out users are sent to login instead of their group list, and the tracking
                // call is skipped.
                if (!UserSession.getInstance().isLoggedIn()) {
                    startActivity(new Intent(GroupPayResultActivity.this, LoginActivity.class));
                    return;
                }
                AnalyticsEvents.trackMyGroup();
                startActivity(new Intent(GroupPayResultActivity.this, MyGroupShoppingActivity.class));
                break;
            case R.id.v_go_top:
                scrollToTop();
                break;
        }
    }

    private void scrollToTop() {
        if (contentScrollView != null) {
            contentScrollView.scrollTo(0, 0);
        }
    }

    private void onOpenGroupClick(View view) {
        if (view == null) {
            return;
        }
        // Only a tag holding an OpenGroupViewHolder with group info acts; for a guest the upgrade
        // dialog opens as well as the join dialog, so both can be on screen together.
        Object tag = view.getTag();
        if (tag instanceof OpenGroupAdapter.OpenGroupViewHolder) {
            OpenGroupAdapter.OpenGroupViewHolder holder = (OpenGroupAdapter.OpenGroupViewHolder) tag;
            OpenGroupInfo info = holder.info;
            if (info == null) {
                return;
            }
            showUpgradeTipIfNeeded();
            showJoinDialog(info);
        }
    }

    private void onGoodsItemClick(View v) {
        if (v == null) {
            return;
        }
        Object obj = v.getTag();
        // Only rows whose tag is a GroupHomeHolder with data open a detail page, and which page
        // depends on goodsType from the current order.
        GroupHomeListData data = null;
        if (obj instanceof GroupHomeAdapter.GroupHomeHolder) {
            data = ((GroupHomeAdapter.GroupHomeHolder) obj).data;
        }

        if (data == null) {
            return;
        }
        openGoodsDetail(data.getPId());
    }

    private void showUpgradeTipIfNeeded() {
        // The check runs on each call, so a guest sees the dialog every time they try to join or
        // order.
        if (PersonalInfoHolder.getInstance().isGuest()) {
            //仅限游客
            showUpgradeDialog();
        }
    }

    private void showUpgradeDialog() {
        // Built on first use and reused; a call while it is already showing does nothing.
        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            return;
        }

        if (upgradeDialog == null) {
            upgradeDialog = new Dialog(this, R.style.MyDialog);
            View rootView = getLayoutInflater().inflate(R.layout.dialog_user_rank_upgrade_tip, null);

            View cancelButton = rootView.findViewById(R.id.jbf__sd_cancel);
            View okButton = rootView.findViewById(R.id.jbf__sd_ok);
            cancelButton.setOnClickListener(this);
            okButton.setOnClickListener(this);

            upgradeDialog.setContentView(rootView);
            upgradeDialog.setCanceledOnTouchOutside(true);

            Window window = upgradeDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // The window width is 70% of the screen, for example 756 px on a 1080 px wide screen.
            params.width = (int) (AndroidUtils.getScreenWidth(JXSGApplication.getApplication()) * 0.7);
            window.setAttributes(params);
        }

        AndroidUtils.showDialogSafely(upgradeDialog);
    }

    private void showJoinDialog(final OpenGroupInfo info) {
        // While the dialog is showing, a tap on another group is ignored and the first group stays
        // selected.
        if (joinDialog != null && joinDialog.isShowing()) {
            return;
        }

        if (joinDialog == null) {
            joinDialog = new Dialog(this, R.style.MyDialog);
            View rootView = getLayoutInflater().inflate(R.layout.dialog_cheap_group_join, null);

            View closeButton = rootView.findViewById(R.id.iv_close);
            joinUserImage = (CircleImageView) rootView.findViewById(R.id.iv_user_image);
            joinButton = (TextView) rootView.findViewById(R.id.tv_join);
            joinUserNameText = (TextView) rootView.findViewById(R.id.tv_user_name);
            joinTimeText = (TextView) rootView.findViewById(R.id.tv_num_time);

            closeButton.setOnClickListener(this);
            joinDialog.setContentView(rootView);
            joinDialog.setCanceledOnTouchOutside(true);
        }

        // Rebound on every show so a tap uses the group passed this time, not the one present when
        // the dialog was built; an empty poId makes the tap do nothing, and request code 2 marks
        // joining an existing group.
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(info.getPoId())) {
                    return;
                }
                AndroidUtils.dismissDialogSafely(joinDialog);
                startPintuanOrder(2, info.getPoId());
            }
        });
        ImageLoaderHelper.getInstance().displayImage(info.getHeadPic(), joinUserImage, userImageOptions);
        joinUserNameText.setText(getString(R.string.cheap_group_shopping_join_title, info.getUserName()));
        // A positive end time enables joining and starts the countdown when the missing count is
        // known; otherwise the button is disabled, any running join timer is cancelled and the
        // time line is hidden.
        if (info.getEndTimeMsInReal() > 0) {
            joinButton.setEnabled(true);
            if (!TextUtils.isEmpty(info.getUserMiss())) {
                joinTimeText.setVisibility(View.VISIBLE);
                startJoinCountDown(info.getEndTimeMsInReal(), info.getUserMiss());
            }
        } else {
            joinButton.setEnabled(false);
            joinButton.setOnClickListener(null);
            if (joinCountDownTimer != null) {
                joinCountDownTimer.cancel();
            }
            joinTimeText.setVisibility(View.GONE);
        }
        AndroidUtils.showDialogSafely(joinDialog);
    }

    private void shareGoodsPoster() {
        if (orderInfo == null) {
            return;
        }
        // Only goods types "3" and "2" are tracked before sharing; other types share without a
        // tracking call.
        if (TextUtils.equals(goodsType, "3")) {
            AnalyticsEvents.trackDrawInvite(goodsName);
        } else if (TextUtils.equals(goodsType, "2")) {
            AnalyticsEvents.trackInvite(goodsName);
        }
        // Created once and reused; its interceptor reads orderInfo at share time, so later reloads
        // are reflected.
        if (shareController == null) {
            shareController = new ShareController(this, this, true) {
                @Override
                public ShareDialogFragment.ShareInterceptor createDialogConfig(String shareModule,
                                                                               ShareInfo shareInfo,
                                                                               String shareTitle) {
                    return new ShareDialogFragment.ShareInterceptor() {
                        @Override
                        public boolean intercept(ShareDialogFragment.ShareItem shareTarget) {
                            // A null target or platform returns true, the same value as the poster
                            // path below; only WeChat Moments with the image-share preference on
                            // goes to the poster, and every other target returns false.
                            if (shareTarget == null || shareTarget.getPlatform() == null) {
                                return true;
                            }

                            if (!WechatMoments.NAME.equals(shareTarget.getPlatform()
                                    .getKey())) {
                                return false;
                            }

                            if (!SharePrefs.isWechatMomentsShareImg(JXSGApplication.getApplication())) {
                                return false;
                            }

                            // The loading dialog stays up until one of the two poster callbacks
                            // dismisses it.
                            LoadingDialogHelper.getInstance().showLoading(
                                    GroupPayResultActivity.this, null,
                                    ResourceUtils.getString(
                                            R.string.goods_detail_poster_loading), true);

                            final GroupGoodsPosterViewController controller = new GroupGoodsPosterViewController(
                                    GroupPayResultActivity.this, GroupPayResultActivity.this);
                            controller.setCallback(new GroupGoodsPosterViewController.PosterCallback() {
                                @Override
                                public void onUrlReady(String url) {
                                    // Getting a URL instead of a bitmap is reported as a
                                    // forwarding failure; only the bitmap path actually shares.
                                    controller.stop();
                                    LoadingDialogHelper.getInstance().dismissLoading();
                                    GroupPayResultActivity.this.showMessage(R.string.goods_detail_poster_forward_failed);
                                }

                                @Override
                                public void onBitmapReady(Bitmap bitmap) {
                                    LoadingDialogHelper.getInstance().dismissLoading();
                                    if (shareController != null) {
                                        // The bitmap goes straight to WeChat Moments using the
                                        // controller's action listener, so its share callbacks
                                        // still fire.
                                        ShareUtil.shareBitmap(GroupPayResultActivity.this, WechatMoments.NAME, bitmap, shareController.getActionListener());
                                    }
                                }
                            });

                            controller.showOrderInfo(orderInfo, shareInfo);

                            return true;
                        }
                    };
                }
            };
        }
        // Sends the group order id with the share; the raw Map cast adapts the typed HashMap to
        // the method's parameter.
        HashMap<String, String> customParams = new HashMap<>();
        customParams.put("poId", poId);
        shareController.shareWithOptions("20", (Map) customParams);
    }

    private void onCheckShareClick() {
        // The outcome matches the label handleOrderResult gave the button: share while forming,
        // order detail for a completed type "2", a new order for a completed type "3", and a new
        // group after a failure.
        if (paySuccess) {
            if (orderStatus == 1) { //拼团中
                if (TextUtils.equals(goodsType, "2")) {
                    StatisticsEvents.trackPinTuanInvite(poId);
                }
                shareGoodsPoster();
            } else if (orderStatus == 2) { //拼团成功
                if (TextUtils.equals(goodsType, "2")) {
                    // Needs the result order id from the server; without it the tap does nothing.
                    if (TextUtils.isEmpty(resultOrderId)) {
                        return;
                    }
                    startActivity(OrderDetailActivity.intentForOrderId(this, resultOrderId));
                } else if (TextUtils.equals(goodsType, "3")) {
                    if (TextUtils.isEmpty(pId)) {
                        return;
                    }
                    AnalyticsEvents.trackSuccessOpenGroup(goodsName);
                    // Request code 1 starts a new group of the same goods, while showJoinDialog
                    // uses 2 to join an existing one.
                    startPintuanOrder(1, pId);
                }
            }
        } else {
            // On failure a goods id is required; types "2" and "3" each get their own tracking
            // label before a new group order, and any other type is tracked but opens nothing.
            if (TextUtils.isEmpty(pId)) {
                return;
            }
            StatisticsEvents.trackPinTuanFailureOpenGroup(pId);
            if (TextUtils.equals(goodsType, "2")) {
                AnalyticsEvents.trackFailureOpenGroup("惠拼团");
                startPintuanOrder(1, pId);
            } else if (TextUtils.equals(goodsType, "3")) {
                AnalyticsEvents.trackFailureOpenGroup("抽奖团");
                startPintuanOrder(1, pId);
            }
        }
    }

    private void startPintuanOrder(int requestCode, String goodsId) {
        //检测是否需要给游客提示升级登录
        showUpgradeTipIfNeeded();
        // Goods types other than "2" and "3" pass an empty source string.
        String orderFrom = "";
        if (TextUtils.equals(goodsType, "2")) {
            orderFrom = "hui_pintuan_order";
        } else if (TextUtils.equals(goodsType, "3")) {
            orderFrom = "choujiang_pintuan_order";
        }
        startActivity(PintuanOrderConfirmActivity.createIntent(this, goodsId, "", orderFrom, requestCode));
    }

    private void openGoodsDetail(String goodsId) {
        // Goods types other than "2" and "3" open no detail page.
        if (TextUtils.equals(goodsType, "2")) {
            startActivity(CheapGSGoodsDetailActivity.createIntent(this, goodsId));
        } else if (TextUtils.equals(goodsType, "3")) {
            startActivity(LotteryGSGoodsDetailActivity.createIntent(this, goodsId));
        }
    }

    @Override
    public void registerCountdown(@NonNull OpenGroupAdapter.OpenGroupViewHolder holder) {
        // Adds the row to the ticker so it is refreshed on every tick until unregisterCountdown
        // removes it.
        if (ticker != null) {
            ticker.addTask(holder);
        }
    }

    @Override
    public void unregisterCountdown(@NonNull OpenGroupAdapter.OpenGroupViewHolder holder) {
        if (ticker != null) {
            ticker.removeTask(holder);
        }
    }

    public void bindOpenGroupItem(@NonNull OpenGroupAdapter.OpenGroupViewHolder item) {
        // Lets the row redraw itself, for example its remaining time, from its own state.
        item.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels pending requests so no callback reaches the destroyed activity, then stops the
        // deadline timer, the ticker and the join timer.
        if (commitOrderApi != null) {
            commitOrderApi.cancelAll();
        }

        if (groupHomeApi != null) {
            groupHomeApi.cancelAll();
        }

        if (groupCountDownTimer != null) {
            groupCountDownTimer.cancel();
            groupCountDownTimer = null;
        }
        if (ticker != null) {
            ticker.cancelAll();
        }
        if (joinCountDownTimer != null) {
            joinCountDownTimer.cancel();
            joinCountDownTimer = null;
        }

        // Dismissing both dialogs here keeps them from outliving their activity's window.
        AndroidUtils.dismissDialogSafely(upgradeDialog);
        AndroidUtils.dismissDialogSafely(joinDialog);
    }

    /**
     * Puts the id under the ".orderId" key that onCreate reads back.
     */
    public static Intent createIntent(Context context, String orderId) {
        Intent intent = new Intent(context, GroupPayResultActivity.class);
        intent.putExtra(".orderId", orderId);
        return intent;
    }

    @AppDeepLink("/pintuan/paysuccess")
    public static Intent intentForLink(@NonNull Context context, @NonNull Bundle args) {
        // The deep link's "orderId" argument is stored under the same ".orderId" key, and the
        // intent is flagged through LoginFlags as needing a login.
        Intent intent = new Intent(context, GroupPayResultActivity.class);
        intent.putExtra(".orderId", args.getString("orderId"));
        LoginFlags.setNeedLogin(context, intent);
        return intent;
    }
}
