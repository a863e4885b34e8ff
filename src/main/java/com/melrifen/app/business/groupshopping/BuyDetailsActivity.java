/*
 * Shows one group-buy order: its countdown, status banner, goods, the member slots, the rules
 * panel and a recommended list, plus the share and buy-more actions. onCreate reads the group id,
 * buy type and open-result flag and then starts two requests through the shared httpCallback.
 * onSuccess sends each reply to a handler by task id. handleBuyDetailsResult fills the views and
 * saves status, ids and the whole data object. onClick, onShareButtonClick and shareGroupBuy later
 * read those fields, so they only act sensibly once a details reply has arrived. A running
 * countdown reloads everything when it ends.
 */
package com.melrifen.app.business.groupshopping;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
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

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.coupon.ShoppingRedPacketActivity;
import com.melrifen.app.business.coupon.SpecialPerformanceActivity;
import com.melrifen.app.business.groupshopping.adapter.GroupHeaderAdapter;
import com.melrifen.app.business.groupshopping.adapter.GroupHomeAdapter;
import com.melrifen.app.business.groupshopping.adapter.GroupUserAdapter;
import com.melrifen.app.business.groupshopping.api.BuyDetailsApi;
import com.melrifen.app.business.groupshopping.api.GroupHomeApi;
import com.melrifen.app.business.groupshopping.detail.CheapGSGoodsDetailActivity;
import com.melrifen.app.business.groupshopping.detail.GroupShoppingGoodsDetailActivity;
import com.melrifen.app.business.groupshopping.detail.LotteryGSGoodsDetailActivity;
import com.melrifen.app.business.groupshopping.view.GroupGoodsPosterViewController;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.jump.deeplink.LoginFlags;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.common.share.ShareController;
import com.melrifen.app.common.share.ShareIntegralManager;
import com.melrifen.app.common.share.ShareUtil;
import com.melrifen.app.common.share.common.ShareDialogFragment;
import com.melrifen.app.common.span.RoundedBackgroundSpan;
import com.melrifen.app.common.util.AnalyticsEvents;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.common.util.SpanBuilder;
import com.melrifen.app.ApiUrls.Defaults;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.model.groupshopping.BuyDetailsData;
import com.melrifen.app.model.groupshopping.BuyDetailsResult;
import com.melrifen.app.model.groupshopping.BuyUserInfo;
import com.melrifen.app.model.groupshopping.CouponInfo;
import com.melrifen.app.model.groupshopping.GroupHomeListData;
import com.melrifen.app.model.groupshopping.GroupHomeResult;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.app.prefs.AppDataPrefs;
import com.melrifen.app.prefs.SharePrefs;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.user.PersonalInfoHolder;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.base.util.LoadingDialogHelper;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for its own buttons and for the recommended-list adapter. It also
 * gets the HTTP callbacks that BaseActivity passes on.
 */
public class BuyDetailsActivity extends BaseActivity implements View.OnClickListener {
    private LoadingHelp loadingHelper;

    private GroupHomeApi groupHomeApi;
    private BuyDetailsApi buyDetailsApi;

    /**
     * These three values are restored with the same keys that onSaveInstanceState and createIntent
     * write. actionType is later replaced by the type in the details reply.
     */
    private String groupId;
    private String buyType;
    private String actionType;

    /**
     * status, isEnd, isUseful, goodsId and pId are only set when showOpenResult is false. In the
     * open-result view they keep their defaults (0 or null).
     */
    private int status;
    private int isEnd;
    private int isUseful;
    private String goodsId;
    private String pId;
    private String goodsName;
    private String ruleUrl;
    private View tipView;
    private TextView tipTitleView;
    private TextView endTimeView;
    private TextView tipMsgView;
    private View goodsView;
    private ImageView goodsImage;
    private TextView goodsNameView;
    private TextView goodsPriceView;
    private TextView rebateText;
    private View grayLineView;

    private RecyclerView userListView;
    private GridLayoutManager userLayoutManager;
    private GroupHeaderAdapter userAdapter;

    private TextView expandButton;
    private RecyclerView userDetailsList;
    private GroupUserAdapter userDetailsAdapter;

    private View freeRulesView;
    private View discountRulesView;

    private View recommendView;
    private View noMoreView;
    private RecyclerView recommendList;
    private GroupHomeAdapter recommendAdapter;
    private TextView buyMoreButton;
    private TextView shareButton;

    //一行几个用户需要显示
    private int pageSize = 10;
    /**
     * This is the only page ever requested for recommendations; it is never incremented in this
     * class.
     */
    private int pageIndex = 1;
    private LinearLayoutManager recommendLayoutManager;

    /**
     * At most one timer exists at a time. startCountDown cancels the old one first, and onDestroy
     * cancels whatever is left.
     */
    private CountDownTimer countDownTimer;

    /**
     * When true, the screen shows the "group opened" result: goods hidden, countdown and
     * missing-member count shown. In that case the share button always goes straight to sharing.
     */
    private boolean showOpenResult = false;

    /**
     * The last good details reply. shareGroupBuy does nothing while this is null, and the poster
     * is drawn from it.
     */
    private BuyDetailsData details;

    /**
     * Built once on first need and then reused. Its texts come from the CouponInfo passed in on
     * that first call.
     */
    private Dialog couponDialog;

    /**
     * Both share objects are created lazily on the first share and kept for later shares, so the
     * listener given to the controller and to the poster share is the same instance.
     */
    private ShareController shareController;
    private PlatformActionListener shareListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action extra is never put by createIntent or intentForLink. It only survives through
        // saved state until the details reply sets actionType again.
        groupId = AndroidUtils.getStringExtra(savedInstanceState, getIntent(), "");
        buyType = AndroidUtils.getStringExtra(savedInstanceState, getIntent(), ".type");
        showOpenResult = AndroidUtils.getBooleanExtra(savedInstanceState, getIntent(), ".flag", false);
        actionType = AndroidUtils.getStringExtra(savedInstanceState, getIntent(), ".action");//1，0元购;2,低至;3,抽奖

        // The loading helper wraps the layout, so showLoading, showContent, showErrorDefault and
        // showNoNetDefault can swap the whole page between states.
        loadingHelper = new LoadingHelp.Builder(this).build();
        setContentView(loadingHelper.inflateContentDefault(R.layout.activity_buy_details));

        // Views must exist before loadData, because the replies write straight into them.
        initViews();
        loadData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Empty values are not saved. On restore, those keys then fall back to whatever
        // getStringExtra returns for a missing key.
        if (!TextUtils.isEmpty(groupId)) {
            outState.putString("", groupId);
        }

        if (!TextUtils.isEmpty(buyType)) {
            outState.putString(".type", buyType);
        }

        if (!TextUtils.isEmpty(actionType)) {
            outState.putString(".action", actionType);
        }

        outState.putBoolean(".flag", showOpenResult);
    }

    private void initViews() {
        if (getActionBarHelper() != null) {
            getActionBarHelper().setTitle(R.string.buy_details_title);
        }

        tipView = findViewById(R.id.v_tip);
        tipTitleView = (TextView) findViewById(R.id.tv_tip_title);
        endTimeView = (TextView) findViewById(R.id.tv_end_time);
        tipMsgView = (TextView) findViewById(R.id.tv_tip_msg);

        goodsView = findViewById(R.id.v_goods);
        goodsImage = (ImageView) findViewById(R.id.iv_goods_image);
        goodsNameView = (TextView) findViewById(R.id.tv_goods_name);
        goodsPriceView = (TextView) findViewById(R.id.tv_goods_price);
        rebateText = (TextView) findViewById(R.id.tv_rebate);
        grayLineView = findViewById(R.id.v_gray_line);

        // Picks how many member avatars fit in one row. For example, a width of 1080 gives 7
        // columns and a width of 720 gives 6. This replaces the field's initial 10 before any
        // layout uses it.
        int panelSize = AndroidUtils.getScreenWidth(this);
        if (panelSize < 1000) {
            pageSize = 6;
        } else {
            pageSize = 7;
        }

        userListView = (RecyclerView) findViewById(R.id.rv_user);
        // Vertical scrolling is turned off in all three managers, so each list lays out its full
        // content and the grid never scrolls by itself.
        userLayoutManager = new GridLayoutManager(this, pageSize) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        userListView.setLayoutManager(userLayoutManager);

        // Both user adapters start with null data and are filled by handleBuyDetailsResult.
        userAdapter = new GroupHeaderAdapter(this, null);
        userListView.setAdapter(userAdapter);

        expandButton = (TextView) findViewById(R.id.tv_buy_user_details);
        // The details list is shown or hidden by toggling this selected state in onClick, so it
        // must start unselected to match the collapsed label.
        expandButton.setSelected(false);

        userDetailsList = (RecyclerView) findViewById(R.id.rv_user_details);
        userDetailsAdapter = new GroupUserAdapter(this, null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        userDetailsList.setLayoutManager(linearLayoutManager);
        userDetailsList.setAdapter(userDetailsAdapter);

        recommendView = findViewById(R.id.v_recommend);
        noMoreView = findViewById(R.id.v_no_more);

        recommendList = (RecyclerView) findViewById(R.id.rv_recommend);
        recommendLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recommendLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recommendList.setLayoutManager(recommendLayoutManager);

        // The activity is passed in as this adapter's listener. Item clicks then come back through
        // onClick and onGoodsItemClick.
        recommendAdapter = new GroupHomeAdapter(this, this);
        recommendList.setAdapter(recommendAdapter);

        buyMoreButton = (TextView) findViewById(R.id.tv_buy_more);
        shareButton = (TextView) findViewById(R.id.tv_buy_share);

        // The rule panels get their listeners later, in handleBuyDetailsResult, once the reply
        // shows which panel is visible.
        goodsView.setOnClickListener(this);
        expandButton.setOnClickListener(this);
        buyMoreButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    /**
     * Also called from the countdown's onFinish, so it must be safe to run again. The APIs are
     * reused and the page goes back to its loading state.
     */
    private void loadData() {
        if (buyDetailsApi == null) {
            buyDetailsApi = new BuyDetailsApi(this, instanceTag);
        }
        if (loadingHelper != null) {
            loadingHelper.showLoading();
        }
        // The reply comes back through httpCallback. A success reaches handleBuyDetailsResult
        // through onSuccess; a failure or missing network on this task switches the whole page to
        // an error state.
        buyDetailsApi.requestDetails(UserSession.getInstance().getUserId(), buyType, groupId, httpCallback);

        //为您推荐
        requestRecommendList();
    }

    private void requestRecommendList() {
        if (groupHomeApi == null) {
            groupHomeApi = new GroupHomeApi(this, instanceTag);
        }
        // Asks for up to 20 items of page pageIndex, filtered by this group id.
        // handleRecommendResult fills the list only when the task's local object equals 1.
        groupHomeApi.requestList("0", pageIndex, 20, "1", groupId, httpCallback);
    }


    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (task == null) {
            return;
        }
        // Each API call is told apart only by its task id, so a new request type needs its own
        // branch here. Any other id is ignored.
        int id = task.getId();
        if (id == 4000) {
            handleBuyDetailsResult(result);
        } else if (id == 2555) {
            // The request type travels on the task as its local object. It is unboxed here and
            // checked inside handleRecommendResult.
            handleRecommendResult(result, (int) task.getLocalObj());
        } else if (id == 4001) {
            handleActionResult(result);
        }
    }

    private void handleActionResult(OKResponseResult result) {
        if (result == null) {
            return;
        }

        CommonDataResult commonDataResult = (CommonDataResult) result.resultObj;
        if (commonDataResult == null) {
            return;
        }

        if (commonDataResult.isSuccess() && commonDataResult.isActionSuccess()) {
            return;
        }
    }

    /**
     * A null or unsuccessful reply only shows a message. The page stays in the loading state set
     * by loadData, and no field is changed.
     */
    private void handleBuyDetailsResult(OKResponseResult result) {
        if (result == null) {
            showMessage(R.string.request_err);
            return;
        }

        BuyDetailsResult buyDetailsResult = (BuyDetailsResult) result.resultObj;
        if (buyDetailsResult == null) {
            showMessage(R.string.request_err);
            return;
        }

        BuyDetailsData data = buyDetailsResult.getData();
        if (buyDetailsResult.isSuccess() && data != null) {
            if (loadingHelper != null) {
                loadingHelper.showContent();
            }
            // details and actionType are saved before any branch below uses them. openGoodsDetail
            // and the rule-panel choice both depend on the type from the server, not from the
            // intent.
            details = data;
            actionType = data.getType();
            // Type "1" shows the free-rules panel. Every other type shows the discount panel. Type
            // "3" also swaps that panel's title and shipping text and icon.
            if (TextUtils.equals(actionType, "1")) {
                freeRulesView = findViewById(R.id.v_free_rules);
                freeRulesView.setVisibility(View.VISIBLE);
                findViewById(R.id.v_group_rules).setOnClickListener(this);
            } else {
                discountRulesView = findViewById(R.id.v_discount_rules);
                discountRulesView.setVisibility(View.VISIBLE);
                findViewById(R.id.v_group_discount_rules).setOnClickListener(this);
                if (TextUtils.equals(actionType, "3")) {
                    ((TextView) findViewById(R.id.tv_rules_title)).setText(R.string.buy_rule_lottery);
                    TextView textView = (TextView) findViewById(R.id.tv_shipments);
                    textView.setText(R.string.group_lottery_shipments);
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, JXSGApplication.getAppResources().getDrawable(R.drawable.icon_lottery_gift), null, null);
                }
            }
            ruleUrl = data.getRuleUrl();
            goodsName = data.getGoodsName();
            // The end-time view is made visible here. Statuses 2 and 3 hide it again further down,
            // so only a group still running, or the open result, keeps the countdown.
            endTimeView.setVisibility(View.VISIBLE);
            if (showOpenResult) {
                goodsView.setVisibility(View.GONE);
                grayLineView.setVisibility(View.GONE);
                // getEndTime is taken as seconds left, since startCountDown multiplies it by 1000.
                // A value of zero or less starts no timer.
                if (data.getEndTime() > 0) {
                    startCountDown(data.getEndTime());
                }
                tipTitleView.setText(R.string.buy_details_open_success);
                tipMsgView.setText(getString(R.string.buy_details_number, data.getUserMiss()));
            } else {
                goodsView.setVisibility(View.VISIBLE);
                grayLineView.setVisibility(View.VISIBLE);
                ImageLoaderHelper.getInstance().displayImage(data.getGoodsImg(), goodsImage, ImageLoaderHelper.buildOptions(R.drawable.icon_default_image_small));

                isEnd = data.getIsEnd();
                isUseful = data.getIsUseful();
                pId = data.getPId();
                goodsId = data.getGoodsId();

                goodsNameView.setText(data.getGoodsName());
                goodsPriceView.setText(getString(R.string.buy_details_price, data.getGoodsPrice()));
                //只有0元购显示返利
                if (TextUtils.equals(actionType, "1")) {
                    // The rebate line is filled for type "1" but only visible when buyType is "1".
                    // For other types the view is left as the layout defines it.
                    rebateText.setVisibility(TextUtils.equals(buyType, "1") ? View.VISIBLE : View.GONE);
                    rebateText.setText(getString(R.string.buy_details_rebate, data.getTotalRebate()));
                }
                status = data.getStatus();
                // The banner text depends on status, buyType and actionType together. Later
                // assignments override earlier ones; for example, buyType "2" with type "3" ends
                // on the lottery text.
                switch (status) {
                    case 1:
                        if (data.getEndTime() > 0) {
                            startCountDown(data.getEndTime());
                        }
                        //1未成团,2成团成功,3成团失败
                        tipTitleView.setText(R.string.buy_details_grouping);
                        // The grouping tip is formatted with the group size and the missing count.
                        // The part after its first slash is then colored by highlightAfterSlash.
                        tipMsgView.setText(highlightAfterSlash(getString(R.string.buy_details_grouping_tip, data.getOpenGroupNum(), data.getUserMiss())));
                        break;
                    case 2:
                        tipView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_group_success));
                        tipTitleView.setText(R.string.buy_details_group_success);

                        if (TextUtils.equals(buyType, "2")) {
                            tipMsgView.setText(R.string.buy_details_group_senate_success_tip);
                            if (TextUtils.equals(actionType, "3")) {
                                tipMsgView.setText(R.string.buy_details_senate_lottery_success_tip);
                            }
                        } else if (TextUtils.equals(buyType, "1")) {
                            if (TextUtils.equals(actionType, "2")) {
                                tipMsgView.setText(R.string.buy_details_group_senate_success_tip);
                            } else if (TextUtils.equals(actionType, "1")) {
                                tipMsgView.setText(R.string.buy_details_group_success_tip);
                            } else if (TextUtils.equals(actionType, "3")) {
                                tipMsgView.setText(R.string.buy_details_group_lottery_success_tip);
                            }
                        }
                        // On success, the coupon dialog appears only when the winning status is
                        // "3". On failure (status 3) it is always offered, and showCouponDialog
                        // then decides whether to show it.
                        if (TextUtils.equals("3", data.getWinningStatus())) {
                            showCouponDialog(data.getCouponInfo());
                        }
                        endTimeView.setVisibility(View.GONE);
                        break;
                    case 3:
                        tipView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_group_failed));
                        tipTitleView.setText(R.string.buy_details_group_failed);

                        if (TextUtils.equals(buyType, "2")) {
                            tipMsgView.setText(R.string.buy_details_group_senate_failed_tip);
                        } else {
                            // The generic failure tip is set first, then replaced for type "1" by
                            // a message that includes the missing-member count.
                            tipMsgView.setText(R.string.buy_details_group_senate_failed_tip);
                            if (TextUtils.equals(actionType, "1")) {
                                tipMsgView.setText(getString(R.string.buy_details_group_failed_tip, data.getUserMiss()));
                            }
                        }
                        showCouponDialog(data.getCouponInfo());
                        endTimeView.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                // Only finished groups change the buttons. When the goods are still effective and
                // the group hasn't ended, the share button invites a new group. Otherwise buy-more
                // is turned off and the share button offers more groups. onShareButtonClick reads
                // other fields to decide what that button does.
                switch (status) {
                    case 2:
                    case 3:
                        if (data.isEffective()) {
                            if (data.isGroupEnd()) {
                                buyMoreButton.setOnClickListener(null);
                                buyMoreButton.setEnabled(false);
                                buyMoreButton.setText(R.string.buy_details_end);
                                shareButton.setText(R.string.buy_details_more);
                            } else {
                                shareButton.setText(R.string.buy_details_again_group);
                                if (TextUtils.equals(buyType, "2")) {
                                    shareButton.setText(R.string.buy_details_again_group_senate);
                                }
                            }
                        } else {
                            buyMoreButton.setOnClickListener(null);
                            buyMoreButton.setEnabled(false);
                            buyMoreButton.setText(data.isGroupEnd() ? getString(R.string.buy_details_end) : getString(R.string.buy_details_sold_out));
                            shareButton.setText(R.string.buy_details_more);
                        }
                        break;
                    default:
                        break;
                }
            }
            int openGroupNum = data.getOpenGroupNum();
            // The grid shrinks only when the group has fewer slots than a full row. For example, 3
            // slots of type "1" give 4 columns (one extra empty seat). A group of pageSize or more
            // keeps pageSize columns and wraps.
            if (openGroupNum < pageSize) {
                int spanCount = openGroupNum;
                if (TextUtils.equals(actionType, "1"))
                    spanCount = openGroupNum + 1;
                if (userLayoutManager == null) {
                    userLayoutManager = new GridLayoutManager(this, spanCount) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    };
                } else {
                    userLayoutManager.setSpanCount(spanCount);
                }
                userListView.setLayoutManager(userLayoutManager);
            }
            // A new list is built so placeholders can be added without changing the reply's own
            // list.
            ArrayList<BuyUserInfo> users = new ArrayList<>();
            ArrayList<BuyUserInfo> userList = data.getUserList();
            if (userList != null && userList.size() > 0) {
                users.addAll(userList);
            }
            //0元购多留一个空位
            int userCount = userList == null ? 0 : userList.size();
            // Blank BuyUserInfo entries fill the unjoined seats. For example, 3 slots with 2 users
            // gives 1 blank, or 2 blanks for type "1". If there are more users than slots, the
            // count is negative and the loop adds none.
            int size = openGroupNum - userCount;
            if (TextUtils.equals(actionType, "1")) {
                size = openGroupNum - userCount + 1;
            }
            for (int i = 0; i < size; i++) {
                users.add(new BuyUserInfo());
            }
            if (userAdapter != null) {
                userAdapter.setUsers(users);
            }
            if (userDetailsAdapter != null) {
                // The details list gets the raw user list, with no placeholders and possibly null.
                userDetailsAdapter.setUsers(userList);
            }
        } else {
            // The server's message is shown when present; otherwise the generic request error is
            // shown.
            showMessage(TextUtils.isEmpty(buyDetailsResult.getMsg()) ? getString(R.string.request_err) : buyDetailsResult.getMsg());
        }
    }

    private void showCouponDialog(final CouponInfo couponInfo) {
        // The key is userId_buyType_groupId, so the "already seen" flag is kept per user, buy type
        // and group. dismissCouponDialog clears it with the same key.
        String key = UserSession.getInstance().getUserId() + "_" + buyType + "_" + groupId;
        if (!AppDataPrefs.isBuyDetailsCouponDialogShow(this, key)) return;
        // A coupon without a CiId is skipped, since both dialog buttons depend on it or on the
        // coupon list.
        if (couponInfo == null || TextUtils.isEmpty(couponInfo.getCiId())) return;
        // Calling this again while the dialog is open, for example after a countdown reload, does
        // not stack a second dialog.
        if (couponDialog != null && couponDialog.isShowing()) {
            return;
        }
        if (couponDialog == null) {
            couponDialog = new Dialog(this, R.style.MyDialog);
            View view = getLayoutInflater().inflate(R.layout.dialog_buy_details_coupon_info, null);
            TextView couponMoney = (TextView) view.findViewById(R.id.tv_coupon_amount);
            TextView couponContent = (TextView) view.findViewById(R.id.tv_user_condition);
            TextView couponTime = (TextView) view.findViewById(R.id.tv_expired_date);
            View useView = view.findViewById(R.id.v_use_coupon);
            TextView checkButton = (TextView) view.findViewById(R.id.tv_check_coupon);
            ImageView closeView = (ImageView) view.findViewById(R.id.iv_close);
            couponMoney.setText(couponInfo.getMoney());
            couponContent.setText(couponInfo.getConditions());
            couponTime.setText(getString(R.string.buy_details_coupon_expired_date, couponInfo.getEndTime()));

            useView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissCouponDialog();
                    startActivity(SpecialPerformanceActivity.createIntent(BuyDetailsActivity.this, couponInfo.getCiId()));
                }
            });

            checkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissCouponDialog();
                    startActivity(ShoppingRedPacketActivity.createIntent(BuyDetailsActivity.this, "1"));
                }
            });

            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissCouponDialog();
                }
            });
            couponDialog.setContentView(view);
            couponDialog.setCanceledOnTouchOutside(false);

            // The dialog window is set to full screen size, so its layout controls where the card
            // sits. Touches outside do not close it; only the three buttons do.
            Window dialogWindow = couponDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = AndroidUtils.getScreenWidth(JXSGApplication.getApplication());
            lp.height = AndroidUtils.getScreenHeight(JXSGApplication.getApplication());
            dialogWindow.setAttributes(lp);
        }
        // Every button goes through dismissCouponDialog, so any close marks the coupon as seen for
        // this key.
        AndroidUtils.showDialogSafely(couponDialog);
    }

    private void dismissCouponDialog() {
        AndroidUtils.dismissDialogSafely(couponDialog);
        AppDataPrefs.setBuyDetailsCouponDialogShow(this, UserSession.getInstance().getUserId() + "_" + buyType + "_" + groupId, false);
    }

    /**
     * Ticks every 100 ms so the tenths digit moves. When it ends, onFinish reloads the page, and
     * the new reply may start a fresh timer.
     */
    private void startCountDown(long time) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new CountDownTimer(time * 1000, 100) {

            // Built once per timer. build() is called for each digit group on every tick, giving
            // each group its own rounded span.
            private RoundedBackgroundSpan.Builder textStyle = new RoundedBackgroundSpan.Builder()
                    .setBackgroundColor(ResourceUtils.getColor(R.color.col_404040))
                    .setHorizontalPadding(4)
                    .setHeight(AndroidUtils.dp2px(3))
                    .setTextColor(ResourceUtils.getColor(R.color.white))
                    .setTextSize(AndroidUtils.dpToPx(JXSGApplication.getApplication(), 13))
                    .setFixedHeight(AndroidUtils.dpToPx(JXSGApplication.getApplication(), 23))
                    .setFixedWidth(AndroidUtils.dpToPx(JXSGApplication.getApplication(), 17));

            @Override
            public void onTick(long millisUntilFinished) {
                // Splits the remaining milliseconds into fields. For example, 3725400 gives 1
                // hour, leaving 125400; that gives 2 minutes, leaving 5400; that gives 5 seconds,
                // leaving 400; and 400 / 100 gives a tenths digit of 4.
                int hour = (int) (millisUntilFinished / (1000 * 60 * 60));
                millisUntilFinished -= hour * ((long) (1000 * 60 * 60));
                int minute = (int) (millisUntilFinished / (1000 * 60));
                millisUntilFinished -= minute * ((long) (1000 * 60));
                int second = (int) (millisUntilFinished / 1000);
                millisUntilFinished -= second * ((long) 1000);
                long millisecond = millisUntilFinished / 100;
                // Shows the label, then hh, mm, ss and the tenths digit, each on its own dark
                // rounded chip, with colored separators between them.
                SpanBuilder spanBuilder = new SpanBuilder();
                appendColoredText(spanBuilder, getString(R.string.buy_details_remaining), R.color.white);
                appendStyledText(spanBuilder, String.format("%02d", hour), textStyle.build());
                appendColoredText(spanBuilder, getString(R.string.buy_details_symbol), R.color.col_404040);
                appendStyledText(spanBuilder, String.format("%02d", minute), textStyle.build());
                appendColoredText(spanBuilder, getString(R.string.buy_details_symbol), R.color.col_404040);
                appendStyledText(spanBuilder, String.format("%02d", second), textStyle.build());
                appendColoredText(spanBuilder, getString(R.string.buy_details_point), R.color.col_404040);
                appendStyledText(spanBuilder, String.format("%d", millisecond), textStyle.build());
                appendColoredText(spanBuilder, getString(R.string.buy_details_finish), R.color.white);
                endTimeView.setText(spanBuilder.build());
            }

            @Override
            public void onFinish() {
                // The reload is started before the field is cleared. Clearing it means the next
                // startCountDown has no stale timer to cancel.
                loadData();
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
            }
        }.start();
    }

    /**
     * Each push, append and pop applies the span to this text only, so neighboring segments keep
     * their own styles.
     */
    private void appendStyledText(@NonNull SpanBuilder spanBuilder, String text, RoundedBackgroundSpan style) {
        spanBuilder.pushSpan(style);
        spanBuilder.append(text);
        spanBuilder.popSpan();
    }

    private void appendColoredText(@NonNull SpanBuilder spanBuilder, String text, @ColorRes int colorId) {
        spanBuilder.pushSpan(new ForegroundColorSpan(ResourceUtils.getColor(colorId)));
        spanBuilder.append(text);
        spanBuilder.popSpan();
    }

    /**
     * Colors everything after the first slash. For "a/bc", only "bc" is colored. With no slash,
     * indexOf gives -1, the start becomes 0, and the whole text is colored.
     */
    private SpannableString highlightAfterSlash(String content) {
        SpannableString spannableString = new SpannableString(content);
        int keywordBeginIndex = content.indexOf("/");
        int keywordEndIndex = content.length();
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.col_fae100)), keywordBeginIndex + 1, keywordEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private void handleRecommendResult(OKResponseResult result, int requestType) {
        if (result == null) {
            return;
        }

        GroupHomeResult groupHomeResult = (GroupHomeResult) result.resultObj;

        // Only request type 1 is handled. A failed or empty reply hides the whole recommendation
        // block instead of leaving an empty header.
        if (requestType == 1) {
            if (groupHomeResult == null || !groupHomeResult.isSuccess()) {
                setRecommendVisible(false);
                return;
            }
            List<GroupHomeListData> listData = groupHomeResult.getData();
            if (listData == null || listData.size() < 1) {
                setRecommendVisible(false);
                return;
            }
            setRecommendVisible(true);
            if (recommendAdapter != null) {
                recommendAdapter.setData(listData);
            }
        }
    }

    /**
     * The list, its header and the no-more footer are always shown or hidden together.
     */
    private void setRecommendVisible(boolean visible) {
        recommendList.setVisibility(visible ? View.VISIBLE : View.GONE);
        recommendView.setVisibility(visible ? View.VISIBLE : View.GONE);
        noMoreView.setVisibility(visible ? View.VISIBLE : View.GONE);
        noMoreView.setBackgroundColor(ResourceUtils.getColor(R.color.gray_bg));
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        if (task == null) {
            return;
        }
        // Only a failed details request replaces the page with an error view. A failed
        // recommendation or forward-count request only shows a short message. The same split
        // applies in onNetUnavailable.
        if (task.getId() == 4000) {
            if (loadingHelper != null) {
                loadingHelper.showErrorDefault();
            }
        } else {
            showMessage(getString(R.string.request_err));
        }
    }

    @Override
    public void onNetUnavailable(boolean isFirstInNullNet, OKHttpTask task) {
        super.onNetUnavailable(isFirstInNullNet, task);
        if (task == null) {
            return;
        }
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
    }

    @Override
    public void onClick(View v) {
        // The first three ids are not registered in initViews. onGoodsItemClick handles them by
        // reading a GroupHomeHolder from the view's tag and ignoring the click if there isn't one.
        switch (v.getId()) {
            case R.id.iv_goods_image:
            case R.id.v_to_group_detail:
            case R.id.tv_open_group:
                onGoodsItemClick(v);
                break;
            case R.id.v_goods:
                openGoodsDetail(goodsId, pId);
                break;
            case R.id.tv_buy_user_details:
                // The new selected state controls both the list's visibility and the button text,
                // so the two always agree.
                expandButton.setSelected(!expandButton.isSelected());
                userDetailsList.setVisibility(expandButton.isSelected() ? View.VISIBLE : View.GONE);
                expandButton.setText(getString(expandButton.isSelected() ? R.string.collapse_group_details : R.string.expand_group_details));
                break;
            case R.id.tv_buy_more:
                AnalyticsEvents.trackMoreGroup();
                openGroupHome();
                break;
            case R.id.tv_buy_share:
                onShareButtonClick();
                break;
            case R.id.v_group_rules:
            case R.id.v_group_discount_rules:
                // ruleUrl comes from the last details reply. Before a reply arrives, the rule
                // panels are hidden and have no listener.
                AppUrlNavigator.openWebViewer(this, ruleUrl, null);
                break;
            default:
                break;
        }
    }

    private void shareGroupBuy() {
        if (details == null) return;
        // The event is tracked before the share dialog appears, so it counts share attempts rather
        // than completed shares.
        AnalyticsEvents.trackInviteJoinGroupDetail(goodsName, PersonalInfoHolder.getInstance().getUserName());
        if (shareListener == null) {
            shareListener = new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    // A completed share first reports the forward count for this group. The reply
                    // comes back as a task that onSuccess does not route. Then the share points or
                    // message are handled.
                    shareCompleteReport();
                    onShareSuccess();
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    showMessage(R.string.share_fail);
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    showMessage(R.string.share_cancel);
                }
            };
        }

        if (shareController == null) {
            shareController = new ShareController(this, this, true) {
                @Override
                public ShareDialogFragment.ShareInterceptor createDialogConfig(String shareId, final ShareInfo shareInfo, String shareUrl) {
                    return new ShareDialogFragment.ShareInterceptor() {
                        @Override
                        public boolean intercept(ShareDialogFragment.ShareItem shareTarget) {
                            // Only WeChat Moments is taken over, and only when the saved
                            // preference says to share it as an image. Returning false lets the
                            // dialog share the normal link for every other platform.
                            if (shareTarget != null && shareTarget.getPlatform() != null) {
                                if (!WechatMoments.NAME.equals(shareTarget.getPlatform().getKey())) {
                                    return false;
                                }
                                if (!SharePrefs.isWechatMomentsShareImg(JXSGApplication.getApplication())) {
                                    return false;
                                }
                                //朋友圈改为分享海报图片
                                LoadingDialogHelper.getInstance().showLoading(BuyDetailsActivity.this, null, ResourceUtils.getString(R.string.goods_detail_poster_loading), true);
                                // The poster is drawn from the saved details and the share info.
                                // Once the bitmap is ready, it is shared to Moments with the same
                                // shareListener, so completion reporting works as for a link
                                // share. Returning true stops the dialog's own share.
                                final GroupGoodsPosterViewController controller = new GroupGoodsPosterViewController(BuyDetailsActivity.this, BuyDetailsActivity.this);
                                controller.setCallback(new GroupGoodsPosterViewController.PosterCallback() {
                                    @Override
                                    public void onUrlReady(String url) {
                                        controller.stop();
                                        LoadingDialogHelper.getInstance().dismissLoading();
                                        BuyDetailsActivity.this.showMessage(R.string.goods_detail_poster_forward_failed);
                                    }

                                    @Override
                                    public void onBitmapReady(Bitmap bitmap) {
                                        LoadingDialogHelper.getInstance().dismissLoading();
                                        ShareUtil.shareBitmap(BuyDetailsActivity.this, WechatMoments.NAME, bitmap, BuyDetailsActivity.this.shareListener);
                                    }
                                });
                                controller.showBuyDetails(BuyDetailsActivity.this.details, shareInfo);
                                return true;
                            }
                            return true;
                        }
                    };
                }
            };
        }
        // The group id is sent under the same empty key used for the intent extra.
        HashMap<String, String> params = new HashMap<>();
        params.put("", groupId);
        shareController.shareWithListener("19", params, shareListener);
    }

    private void onShareSuccess() {
        // Logged-in users go through ShareIntegralManager. Anonymous users only see the success
        // message.
        if (UserSession.getInstance().isLoggedIn()) {
            ShareIntegralManager.getInstance().shareDefault();
        } else {
            showMessage(R.string.share_sucess);
        }
    }

    /**
     * Creates the API lazily because a share callback may fire when loadData has not created it.
     */
    private void shareCompleteReport() {
        if (buyDetailsApi == null) {
            buyDetailsApi = new BuyDetailsApi(this, instanceTag);
        }
        buyDetailsApi.requestForwardCount(groupId, httpCallback);
    }

    private void onShareButtonClick() {
        // The open-result view skips the status check, because status keeps its default there.
        if (showOpenResult) {
            shareGroupBuy();
        } else {
            switch (status) {
                case 1:
                    shareGroupBuy();
                    break;
                case 2:
                case 3:
                    // Opens the goods detail only when isUseful equals Defaults.defaultMode and
                    // isEnd does not. Every other finished-group case goes back to the group home.
                    if (isUseful == Defaults.defaultMode) {
                        if (isEnd == Defaults.defaultMode) {
                            openGroupHome();
                        } else {
                            openGoodsDetail(goodsId, pId);
                        }
                    } else {
                        openGroupHome();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void openGoodsDetail(String goodsId, String pId) {
        // Type "1" needs both goodsId and pId, while the other two screens need only pId. Before a
        // details reply sets actionType, or for any other type, nothing opens.
        if (TextUtils.equals(actionType, "1")) { //0元购
            startActivity(GroupShoppingGoodsDetailActivity.newIntent(this, goodsId, pId));
        } else if (TextUtils.equals(actionType, "2")) {//低至
            startActivity(CheapGSGoodsDetailActivity.createIntent(this, pId));
        } else if (TextUtils.equals(actionType, "3")) {//抽奖
            startActivity(LotteryGSGoodsDetailActivity.createIntent(this, pId));
        }
    }

    private void openGroupHome() {
        Intent intent = new Intent(this, GroupHomeActivity.class);
        // SINGLE_TOP reuses the group home screen if it is already on top of the stack, instead of
        // stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    private void onGoodsItemClick(View v) {
        if (v == null) {
            return;
        }

        Object tag = v.getTag();
        GroupHomeAdapter.GroupHomeHolder groupHolder = null;
        if (tag != null && tag instanceof GroupHomeAdapter.GroupHomeHolder) {
            groupHolder = (GroupHomeAdapter.GroupHomeHolder) tag;
        }

        GroupHomeListData data = groupHolder != null ? groupHolder.data : null;

        if (data == null) {
            return;
        }

        // Recommended items open with their own ids, not the ids of this order's goods.
        openGoodsDetail(data.getGoodsId(), data.getPId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests, the timer and the dialog are all stopped, so no callback touches this
        // screen's views after it is destroyed.
        if (buyDetailsApi != null) {
            buyDetailsApi.cancelAll();
        }
        if (groupHomeApi != null) {
            groupHomeApi.cancelAll();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        AndroidUtils.dismissDialogSafely(couponDialog);
    }

    /**
     * The action extra is left out on purpose: the details reply supplies the type.
     */
    public static Intent createIntent(Context context, String groupId, String buyType, boolean showOpenResult) {
        Intent intent = new Intent(context, BuyDetailsActivity.class);
        intent.putExtra("", groupId);
        intent.putExtra(".type", buyType);
        intent.putExtra(".flag", showOpenResult);
        return intent;
    }

    /**
     * Copies the link's group id and "type" into this screen's extra keys. The open-result flag is
     * not set, so a link always shows the normal detail view. The intent is then given to
     * LoginFlags.setNeedLogin.
     */
    @AppDeepLink("/pintuan/detail")
    public static Intent intentForLink(@NonNull Context c, @NonNull Bundle args) {
        Intent intent = new Intent(c, BuyDetailsActivity.class);
        intent.putExtra("", args.getString(""));
        intent.putExtra(".type", args.getString("type"));
        LoginFlags.setNeedLogin(c, intent);
        return intent;
    }
}
