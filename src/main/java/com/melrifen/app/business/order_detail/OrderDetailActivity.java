/*
 * Shows one order's detail page. It loads the order and its cancel reasons from the server, fills
 * the address, price, goods and recommendation views, and shows the action buttons that fit the
 * order's status, pay status and shipping status. Every HTTP request shares the base class's
 * httpCallback, and onSuccess, onFailure and onNetUnavailable split the replies by task id into
 * the handle methods. The detail reply can start two countdowns, a pay-time timer and a one-second
 * Handler loop for automatic receipt, and when either one ends it calls initData again. An order
 * arrives either as a full OrderItem or as a bare orderId; in the second case
 * handleOrderDetailResult builds the OrderItem that later pay, comment, delete and buy-again
 * actions read.
 */
package com.melrifen.app.business.order_detail;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrifen.app.MainActivity;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.goodsdetail.GoodsDetailActivity;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.order.api.OrderListApi;
import com.melrifen.app.business.order.widget.OrderCommentGuideDialog;
import com.melrifen.app.business.order_detail.adpater.CancelReasonAdapter;
import com.melrifen.app.business.order_detail.adpater.OrderGoodsAdapter;
import com.melrifen.app.business.order_detail.adpater.OrderRecommendAdapter;
import com.melrifen.app.business.order_detail.api.OrderDetailApi;
import com.melrifen.app.business.refund.ApplyForSaleActivity;
import com.melrifen.app.business.shoppingcart.ShoppingCartActivity;
import com.melrifen.app.business.shoppingcart.api.ShoppingCartApi;
import com.melrifen.app.business.supergroupbuy.SuperGroupBuyGoodsDetailActivity;
import com.melrifen.app.business.supergroupbuy.api.SuperGroupBuyApi;
import com.melrifen.app.common.dialog.OrderConfirmDialog;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.timer.ClampedCountDownTimer;
import com.melrifen.app.common.util.AnalyticsEvents;
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.util.TextJustifier;
import com.melrifen.app.common.view.CompatRecyclerView;
import com.melrifen.app.common.viewmodel.CommonViewModel;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.event.state.StatePlaceholder;
import com.melrifen.app.event.config.ConfigCount;
import com.melrifen.app.event.config.ConfigKey;
import com.melrifen.app.event.config.ConfigValue;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.model.CommonSuccessResult;
import com.melrifen.app.model.home.GoodsItemInfo;
import com.melrifen.app.model.order.Goods;
import com.melrifen.app.model.order.OrderItem;
import com.melrifen.app.model.order_detail.OrderCancelReason;
import com.melrifen.app.model.order_detail.OrderCancelReasonResult;
import com.melrifen.app.model.order_detail.OrderDetailData;
import com.melrifen.app.model.order_detail.OrderDetailItem;
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyNewGroupResult;
import com.melrifen.app.search.track.StatEvents;
import com.melrifen.app.tracer.AppPageTracingHelper;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.ui.NoScrollListView;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.ActivityStack;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.melrifen.watchman.debug.DebugConfig;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The adapters are handed this activity as their click listener, so this single onClick serves the
 * page buttons, the cancel-reason dialog and the rows of the goods, reason and recommendation
 * lists. It tells the rows apart by view id and by the ViewHolder stored in the clicked view's
 * tag. The RefundListener callback from the goods adapter arrives in onRefundClick.
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener, OrderGoodsAdapter.RefundListener {
    /**
     * Wraps the content view and switches it between the loading, error, no-network and content
     * states; its retry listener, set in onCreate, calls initData.
     */
    LoadingHelp loadingHelp;
    private NoScrollListView goodsListView;
    private LinearLayout payWayLayout;
    private View postscriptLine, postscriptLayout;
    private TextView postscriptView, orderNumberView, timeView, payWayView, nameView, phoneView, addressView, priceView, totalTitleView;
    private TextView shipFeeView, payButton, cancelButton, deleteButton, seeShipButton, seeCommentButton, commentButton, buyAgainButton, contactCustomerView, remindDeliveryView, confirmReceiveTipView, receiveButton, payMoneySumView, payTimeLeftView;
    private View bottomButtonBar;
    private TextView cancelCommitView, feeNavView;
    private View payCountdownView, payTimeLayout;
    private TextView totalCountView, copyView, payTimeView;
    /**
     * Seeded from the server's hasten-shipping count when the status is 2, then raised by one on
     * each successful reminder so the label updates before the refresh reply arrives.
     */
    private int remindCount;//催单数
    /**
     * At most one pay timer runs at a time, because startPayCountdown cancels the old one before
     * creating another and onDestroy cancels whatever is left.
     */
    private CountDownTimer payCountDownTimer;
    /**
     * Seconds left before automatic receipt, set from getDuration by startAutoReceiveCountdown and
     * lowered by one on each handler tick.
     */
    private long autoReceiveSeconds;//秒单位
    /**
     * Built with the no-argument constructor during activity construction, so it runs on the main
     * thread's looper and may touch views. Message 0 is the only case and it forms a
     * self-rescheduling one-second loop.
     */
    Handler autoReceiveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The decrement is guarded so the count stops at zero, and the loop
                    // reschedules only while time remains. Starting from 2, the first tick shows 1
                    // and schedules again, and the second shows 0, schedules nothing and
                    // refreshes.
                    if (autoReceiveSeconds > 0) {
                        autoReceiveSeconds--;
                    }
                    if (autoReceiveSeconds > 0) {
                        autoReceiveHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                    String text = getString(R.string.order_detail_auto_receive, AppTextCreator.formatDuration(autoReceiveSeconds));
                    confirmReceiveTipView.setText(text);

                    // Once the time is up the server has had its chance to mark the order
                    // received, so the page reloads; startAutoReceiveCountdown then clears pending
                    // messages and starts again from the new duration.
                    if (autoReceiveSeconds == 0) {
                        //等确认收货倒计时结束刷新一次数据
                        initData();
                    }
                    break;
            }
        }
    };
    /**
     * Null when the page was opened by id or after an event cleared it, and rebuilt from the next
     * detail reply. It is also written into the saved state.
     */
    private OrderItem orderItem;
    /**
     * Set only after a detail reply passes every check and contains goods, so until then it stays
     * null, and the click handlers test for that before reading it.
     */
    private OrderDetailItem orderDetail;
    /**
     * 唯一订单id
     */
    private String orderId;
    /**
     * 订单列表api
     */
    private OrderListApi orderListApi;
    /**
     * Each API object is created on first use with instanceTag, and any that exist are cancelled
     * in onDestroy.
     */
    private OrderDetailApi orderDetailApi;
    private ShoppingCartApi shoppingCartApi;
    private SuperGroupBuyApi superGroupBuyApi;
    private OrderGoodsAdapter goodsAdapter;
    /**
     * Built once on the first open and reused; onClick handles its close icon and submit button
     * through the shared click listener.
     */
    private Dialog cancelReasonDialog;
    private CompatRecyclerView recommendRecyclerView;
    private OrderRecommendAdapter recommendAdapter;
    /**
     * 状态文本描述
     */
    private TextView statusDescView;
    private TextView couponMoneyView;
    /**
     * 配送提示文本
     */
    private TextView deliveryTipView;
    private CancelReasonAdapter cancelReasonAdapter;
    /**
     * Filled by handleCancelReasonResult; while it is null or empty the cancel button does
     * nothing.
     */
    private ArrayList<OrderCancelReason> cancelReasons;
    /**
     * Cleared to an empty string each time the reason dialog opens, set by selectCancelReason, and
     * checked by commitCancelOrder before it sends anything.
     */
    private String selectedReasonId;
    /**
     * Restored from the saved state or the intent in onCreate, defaulted to the first server
     * reason when nothing was restored, and written back in onSaveInstanceState.
     */
    private OrderCancelReason cancelReasonItem = null;
    /**
     * Starting from Disposables.empty() lets gotoSuperGroupBuy and onDestroy call dispose without
     * a null check.
     */
    private Disposable superGroupDisposable = Disposables.empty();
    private final AppPageTracingHelper tracingHelper = new AppPageTracingHelper(OrderDetailActivity.class.getSimpleName());
    private OrderConfirmDialog confirmReceiveDialog;// 确认收货对话框
    private Dialog receiveDisabledDialog;//暂不能确认收货的提示对话框
    private Dialog deleteDialog;//删除弹窗
    private OrderCommentGuideDialog commentGuideDialog;

    /**
     * With no reason picked it only shows a toast and leaves the dialog open. Otherwise it closes
     * the dialog, shows the loading dialog and sends the cancellation with the user id, the
     * orderId field and the picked reason id.
     */
    private void commitCancelOrder() {
        if (TextUtils.isEmpty(selectedReasonId)) {
            toastById(R.string.order_cancel_msg);
            return;
        }
        AndroidUtil.dismissDialog(cancelReasonDialog);

        if (orderListApi == null) {
            orderListApi = new OrderListApi(this, instanceTag);
        }
        // The loading dialog is dismissed in onFinish when the task finishes, whatever its
        // outcome.
        LoadingDialog.getInstance().showDefaultLoading(OrderDetailActivity.this, false);
        orderListApi.cancelOrder(UserSession.getInstance().getUserId(), orderId, selectedReasonId, httpCallback);
    }

    /**
     * Taken from the detail reply and passed to showCommentGuideDialog after a receipt
     * confirmation succeeds; a null or empty list means no guide dialog appears.
     */
    private ArrayList<String> winImages;//确认收货后晒单引导的图片

    /**
     * Has two paths. When the server marks receipt as disabled it only shows the server's message
     * in a dismissable dialog and sends nothing; otherwise it shows a confirm dialog whose OK
     * button starts the request. In both paths the previous instance of the same dialog is
     * dismissed first, so repeated taps do not stack dialogs.
     */
    private void showConfirmReceiveDialog() {

        if (orderDetail != null && orderDetail.confirmDisable()) {
            AndroidUtil.dismissDialog(receiveDisabledDialog);

            final Dialog dialog = new Dialog(OrderDetailActivity.this, R.style.MyDialog);
            View v = View.inflate(getApplicationContext(), R.layout.dialog_order_receive, null);
            TextView tvContent = (TextView) v.findViewById(R.id.tv_content);
            tvContent.setText(orderDetail.getConfirmMsg());
            v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AndroidUtil.dismissDialog(dialog);
                }
            });

            dialog.setContentView(v);
            dialog.setCanceledOnTouchOutside(true);
            AndroidUtil.showDialog(dialog);
            // Keeping the reference lets the next call and onDestroy dismiss it.
            receiveDisabledDialog = dialog;
        } else {
            AndroidUtil.dismissDialog(confirmReceiveDialog);
            final OrderConfirmDialog confirmDialog = new OrderConfirmDialog(this);
            confirmDialog.setTitle(getString(R.string.order_pay_tip5));
            confirmDialog.setMessage(getString(R.string.order_pay_tip6));
            confirmDialog.setCancelText(getString(R.string.cancel));
            confirmDialog.setOkText(getString(R.string.sure));
            confirmDialog.setMessage2(getString(R.string.order_pay_tip7));
            confirmDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AndroidUtil.dismissDialog(confirmDialog);
                }
            });
            // OK sends the receipt confirmation through confirmReceipt, then closes the dialog.
            confirmDialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmReceipt(orderDetail.getOrderId());
                    AndroidUtil.dismissDialog(confirmDialog);
                }
            });

            AndroidUtil.showDialog(confirmDialog);
            confirmReceiveDialog = confirmDialog;
        }
    }

    /**
     * Does nothing without an orderItem. It is called from the delete dialog's confirm button and
     * sends deleteOrder for orderItem's id, behind a loading dialog; the reply comes back through
     * httpCallback.
     */
    private void requestOrderDetail() {
        if (orderItem == null) {
            return;
        }
        if (orderDetailApi == null) {
            orderDetailApi = new OrderDetailApi(this, instanceTag);
        }
        LoadingDialog.getInstance().showDefaultLoading(OrderDetailActivity.this, false);
        orderDetailApi.deleteOrder(orderItem.getOrderId(), httpCallback);
    }

    /**
     * 删除弹窗
     */
    private void showDeleteDialog() {
        if (orderItem == null) {
            return;
        }
        if (deleteDialog != null && deleteDialog.isShowing()) {
            return;
        }
        if (deleteDialog == null) {
            final Dialog dialog = new Dialog(this, R.style.MyDialog);
            View contentView = View.inflate(this, R.layout.dialog_simple_delete, null);
            TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
            TextView tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
            TextView tv_sure = (TextView) contentView.findViewById(R.id.tv_sure);
            dialog.setContentView(contentView);

            tv_title.setText(orderItem.getStatus() == 4 ? R.string.order_done_delete_tip : R.string.order_delete_tip);
            tv_cancel.setText(R.string.collect_cancel);
            tv_sure.setText(R.string.delete);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AndroidUtil.dismissDialog(dialog);
                }
            });
            tv_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog closes before the request is sent, so the loading dialog shown by
                    // requestOrderDetail is not covered by it.
                    AndroidUtil.dismissDialog(dialog);
                    requestOrderDetail();
                }
            });
            deleteDialog = dialog;
        }
        AndroidUtil.showDialog(deleteDialog);
    }

    /**
     * Shares orderItem through CommonViewModel's selectedOrderItem, then picks a page. When the
     * server allows comments and the order has exactly one good, that good goes straight to
     * CommentActivity; otherwise, for example with three goods, OrderCommentListActivity opens for
     * the order id.
     */
    private void openCommentPage() {
        if (orderDetail == null) {
            return;
        }
        EventTracker.trackCheckEvaluate(orderDetail.getOrderId());
        CommonViewModel.getInstance().selectedOrderItem.postValue(orderItem);
        //获取订单状态，是否可以评论
        boolean canComment = orderDetail.isCanComment();
        //是否选择单个商品评论
        if (canComment && orderItem != null && CollectionUtil.size(orderItem.getGoods()) == 1) {
            Goods goods = CollectionUtil.getFirst(orderItem.getGoods());
            if (goods == null) {
                return;
            }
            // Copies the server's comment flag onto the good before it is put into the intent, so
            // the next page receives it with the good.
            goods.setCanComment(orderDetail.isCanComment());
            Intent intent = new Intent(this, CommentActivity.class);
            intent.putExtra("goods", goods);
            startActivity(intent);
            return;
        }
        startActivity(OrderCommentListActivity.createIntent(this, orderDetail.getOrderId()));
    }

    /**
     * Builds three parallel strings, one entry per non-null good, with a leading separator on each
     * entry. For goods (id 10, count 2, attr 5) and (id 11, count 1, attr 7) it gives goodsIds
     * ",10,11", goodsNums ",2,1" and goodsAttrIds "_5_7". A null good is skipped in all three
     * strings, which keeps their positions aligned.
     */
    private void buyAgain() {
        if (orderItem == null) {
            return;
        }
        if (orderItem.getGoods() == null || orderItem.getGoods().size() < 1) {
            return;
        }
        String goodsIds = "";
        String goodsNums = "";
        String goodsAttrIds = "";
        for (Goods goods : orderItem.getGoods()) {
            if (goods == null) {
                continue;
            }
            goodsAttrIds += "_" + goods.getGoodsAttrId();
            goodsNums += "," + goods.getGoodsNumber();
            goodsIds += "," + goods.getGoodsId();
        }
        LogUtil.error("test", "goodsAttrId ----- " + goodsAttrIds);

        if (shoppingCartApi == null) {
            shoppingCartApi = new ShoppingCartApi(this, instanceTag);
        }
        shoppingCartApi.addCartItems(UserSession.getInstance().getUserId(), goodsIds, goodsNums, goodsAttrIds, httpCallback);
    }

    /**
     * 提醒发货
     */
    private void remindDelivery() {
        if (orderDetailApi == null) {
            orderDetailApi = new OrderDetailApi(this, instanceTag);
        }
        if (orderItem != null) {
            orderId = orderItem.getOrderId();
        }
        LoadingDialog.getInstance().showDefaultLoading(OrderDetailActivity.this);
        orderDetailApi.hastenShipping(UserSession.getInstance().getUserId(), orderId, httpCallback);
    }

    /**
     * Hides the status-dependent buttons so that updateActionButtons only has to show the ones its
     * status needs, and buttons from an earlier status do not linger after a refresh. The contact
     * button is shown again here. The delete, receive and remind views are not touched and are set
     * elsewhere.
     */
    private void resetActionButtons() {
        contactCustomerView.setVisibility(View.VISIBLE);
        buyAgainButton.setVisibility(View.GONE);
        seeCommentButton.setVisibility(View.GONE);
        commentButton.setVisibility(View.GONE);
        payButton.setVisibility(View.GONE);
        seeShipButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        payCountdownView.setVisibility(View.GONE);
        confirmReceiveTipView.setVisibility(View.GONE);
    }

    /**
     * Returns silently until the reasons have loaded, and also while the dialog is already open.
     * The dialog and its adapter are created on the first call.
     */
    private void showCancelReasonDialog() {
        if (cancelReasons == null || cancelReasons.isEmpty()) {
            return;
        }
        if (cancelReasonDialog != null && cancelReasonDialog.isShowing()) {
            return;
        }
        if (cancelReasonDialog == null) {
            cancelReasonDialog = new Dialog(this, R.style.MyDialog);
            View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_order_cancel_reason, null);
            RecyclerView rv = (RecyclerView) contentView.findViewById(R.id.rv_cancel_reason);
            rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            cancelReasonAdapter = new CancelReasonAdapter(this, cancelReasons, this);
            rv.setAdapter(cancelReasonAdapter);
            ImageView iv = (ImageView) contentView.findViewById(R.id.iv_close);
            iv.setOnClickListener(this);
            cancelCommitView = (TextView) contentView.findViewById(R.id.tv_cancel_commit);
            cancelCommitView.setOnClickListener(this);
            cancelReasonDialog.setContentView(contentView);
        }
        // Every open clears the previous pick, so the user must choose again and commitCancelOrder
        // sees an empty id until they do.
        cancelReasonAdapter.setSelectedPosition(-1);
        selectedReasonId = "";
        // Each open makes the window screen-wide, anchors it to the bottom and applies the bottom
        // animation. The window can be null, so this step is guarded.
        Window window = cancelReasonDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.width = AndroidUtil.getScreenWidth(AppGlobal.getApplication());
            window.setAttributes(wlp);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_anim_bottom);
        }
        AndroidUtil.showDialog(cancelReasonDialog);
    }

    /**
     * Sends the detail request and the cancel-reason request one after the other on the same
     * callback; their replies can arrive in either order and are told apart by task id in
     * onSuccess. It is called from onCreate, retry, page returns, events, the end of either
     * countdown, and after a successful cancel or reminder.
     */
    private void initData() {
        if (orderDetailApi == null) {
            orderDetailApi = new OrderDetailApi(this, instanceTag);
        }
        if (orderItem != null) {
            orderId = orderItem.getOrderId();
        }
        orderDetailApi.getOrderDetail(UserSession.getInstance().getUserId(), orderId, httpCallback);
        orderDetailApi.getCancelReasons(httpCallback);
    }

    /**
     * Binds every view and attaches this activity as the click listener. The delete button and
     * pay-time row start hidden until a detail reply decides whether to show them, and initView
     * must run before initData because the reply handlers write into these views.
     */
    private void initView() {
        if (getTopBar() != null) {
            getTopBar().setTitle(getString(R.string.order_detail));
        }

        confirmReceiveTipView = (TextView) findViewById(R.id.tv_comfirm_receive);
        receiveButton = (TextView) findViewById(R.id.btn_to_receive);
        receiveButton.setOnClickListener(this);
        statusDescView = (TextView) findViewById(R.id.tv_status_desc);
        deliveryTipView = (TextView) findViewById(R.id.tv_delivery_tip);
        payCountdownView = findViewById(R.id.v_pay_countdown);
        couponMoneyView = (TextView) findViewById(R.id.tv_coupon_money);
        totalCountView = (TextView) findViewById(R.id.tv_total_count);
        postscriptLine = findViewById(R.id.v_line_postscript);
        postscriptLayout = findViewById(R.id.v_postscript);
        postscriptView = (TextView) findViewById(R.id.tv_postscript);
        orderNumberView = (TextView) findViewById(R.id.tv_order_number);
        timeView = (TextView) findViewById(R.id.tv_time);
        payWayView = (TextView) findViewById(R.id.tv_pay_way);
        nameView = (TextView) findViewById(R.id.tv_name);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        addressView = (TextView) findViewById(R.id.tv_address);
        priceView = (TextView) findViewById(R.id.tv_price);
        totalTitleView = (TextView) findViewById(R.id.tv_total_title);
        feeNavView = (TextView) findViewById(R.id.tv_fee_nav);
        shipFeeView = (TextView) findViewById(R.id.tv_ship_fee);
        payButton = (TextView) findViewById(R.id.btn_to_pay);
        deleteButton = (TextView) findViewById(R.id.btn_to_delete);
        deleteButton.setVisibility(View.GONE);
        cancelButton = (TextView) findViewById(R.id.btn_to_cancel);
        seeShipButton = (TextView) findViewById(R.id.btn_to_see_ship);
        seeCommentButton = (TextView) findViewById(R.id.btn_see_comment);
        commentButton = (TextView) findViewById(R.id.btn_to_comment);
        contactCustomerView = (TextView) findViewById(R.id.tv_contact_customer);
        buyAgainButton = (TextView) findViewById(R.id.btn_to_buy);
        remindDeliveryView = (TextView) findViewById(R.id.tv_to_remind_delivery);
        payWayLayout = (LinearLayout) findViewById(R.id.ll_pay_way);
        goodsListView = (NoScrollListView) findViewById(R.id.lv_goods);
        copyView = (TextView) findViewById(R.id.tv_copy);
        copyView.setOnClickListener(this);
        payTimeLayout = findViewById(R.id.v_pay_time);
        payTimeView = (TextView) findViewById(R.id.tv_pay_time);
        payTimeLayout.setVisibility(View.GONE);

        // The pay button starts at 75dp minimum width; the pay countdown widens it to 79dp once it
        // shows minutes and seconds.
        payButton.setMinWidth(AndroidUtil.dpToPxSystem(75));
        feeNavView.setText(TextJustifier.justify(ResourceUtil.getStringRes(R.string.order_ship_fee_tip), 4));
        // Starts with no data; handleOrderDetailResult later hands it the refund flag and the
        // order item.
        goodsAdapter = new OrderGoodsAdapter(this, null, this, this);
        goodsListView.setAdapter(goodsAdapter);
        payMoneySumView = (TextView) findViewById(R.id.tv_pay_money_sum);
        payTimeLeftView = (TextView) findViewById(R.id.tv_pay_time_left);
        bottomButtonBar = findViewById(R.id.v_bottom_btn);
        bottomButtonBar.setOnClickListener(this);
        recommendRecyclerView = (CompatRecyclerView) findViewById(R.id.rv_recommend);
        recommendRecyclerView.setMeasureSizeInCompatMode(true);
        // A two-column grid that refuses vertical scrolling, so the recommendation list lays out
        // all its rows and scrolls with the page around it.
        GridLayoutManager glm = new GridLayoutManager(this, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recommendRecyclerView.setLayoutManager(glm);
        recommendAdapter = new OrderRecommendAdapter(this, null, this);
        recommendRecyclerView.setAdapter(recommendAdapter);

        contactCustomerView.setOnClickListener(this);
        buyAgainButton.setOnClickListener(this);
        seeCommentButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        seeShipButton.setOnClickListener(this);

        orderNumberView.setOnClickListener(this);
        remindDeliveryView.setOnClickListener(this);
    }

    /**
     * Passes the whole OrderItem under ".order"; onCreate reads it back and initData takes the
     * order id from it.
     */
    public static Intent intentForOrder(Context context, OrderItem order) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra(".order", order);
        return intent;
    }

    /**
     * Passes only the id under ".orderId", so handleOrderDetailResult has to build orderItem from
     * the first reply.
     */
    public static Intent intentForOrderId(Context context, String orderId) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra(".orderId", orderId);
        return intent;
    }

    /**
     * 解析深链接中的 orderId
     */
    @AppDeepLink("/mine/orderdetail")
    public static Intent intentForLink(@NonNull Context context, @NonNull Bundle bundle) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra(".orderId", bundle.getString("orderId"));
        JumpLoginRules.setNeedLogin(context, intent);
        return intent;
    }

    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123 && RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 0) {
            //退货退款页返回，刷新订单状态
            initData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_see_comment:
                openCommentPage();
                break;
            case R.id.btn_to_receive:  //确认收货
                showConfirmReceiveDialog();
                break;
            case R.id.btn_to_cancel:  //取消订单
                // Returning here ends the switch just as break does.
                showCancelReasonDialog();
                return;
            case R.id.btn_to_see_ship:  // 查看物流
                if (orderItem == null) {
                    return;
                }
                String shipOrderId = orderItem.getOrderId();
                if (TextUtils.isEmpty(shipOrderId)) {
                    return;
                }
                startActivity(ShipDetailActivity.createIntent(this, shipOrderId));
                return;
            case R.id.btn_to_comment: //去评论
                if (orderItem != null) {
                    Goods goods = CollectionUtil.getFirst(orderItem.getGoods());
                    if (goods != null) {
                        EventTracker.trackOrderEvaluate(goods.getGoodsId(), goods.getGoodsName(), getString(R.string.order_detail_text));
                    }
                }
                CommonViewModel.getInstance().selectedOrderItem.postValue(orderItem);
                // A single good opens CommentActivity with that good; no goods, several goods or a
                // null orderItem fall through to OrderCommentActivity with the whole item.
                if (orderItem != null && orderItem.getGoods() != null && orderItem.getGoods().size() == 1) {
                    Intent intent = new Intent(this, CommentActivity.class);
                    intent.putExtra("goods", (Serializable) orderItem.getGoods().get(0));
                    startActivity(intent);
                } else {
                    startActivity(OrderCommentActivity.createIntent(this, orderItem));
                }
                break;
            case R.id.btn_to_pay: //付款
                if (orderItem == null) {
                    return;
                }
                String type = "";
                // Order type 12 sends the source "1" to the pay page; every other type sends an
                // empty string.
                if (orderDetail != null && orderDetail.getOrderType() == 12) {
                    type = "1";
                }
                // The request code 123 is the value that onActivityResult checks to close this
                // page after payment.
                startActivityForResult(OrderPayActivity.newIntentWithSource(OrderDetailActivity.this, orderItem.getOrderId(), type), 123);
                break;
            case R.id.tv_to_remind_delivery://提醒发货
                remindDelivery();
                break;
            case R.id.v_item_result://点击商品推荐
                onRecommendItemClick(v);
                break;
            case R.id.btn_to_delete://删除订单
                EventTracker.trackOrderDelete();
                showDeleteDialog();
                break;
            // 再次购买
            case R.id.btn_to_buy:
                if (orderDetail == null) {
                    return;
                }
                // 数据统计
                Goods goods = CollectionUtil.getFirst(orderDetail.getGoods());
                StatEvents.trackOrderDetailBuyAgain(orderDetail.getOrderId());
                if (goods != null) {
                    AnalyticsEvents.trackBuyAgainFromDetail(goods.getGoodsName());
                }
                // Picks one of three paths. Type 12 goes through gotoSuperGroupBuy with the toast
                // on; join orders open the first good's detail page; every other order adds all
                // goods to the cart through buyAgain.
                if (orderDetail.getOrderType() == 12) {
                    if (goods != null) {
                        gotoSuperGroupBuy(goods.getGoodsId(), true);
                    }
                } else if (orderDetail.isJoinOrder()) {
                    if (goods != null) {
                        startActivity(GoodsDetailActivity.createIntent(this, goods.getGoodsId()));
                    }
                } else {
                    buyAgain();
                }

                break;
            case R.id.tv_contact_customer: //联系客服
                // Without a customer-service URL the tap is ignored, and a logged-out user is sent
                // to login before any URL opens.
                if (orderDetail == null || orderDetail.getKefuInfo() == null || TextUtils.isEmpty(orderDetail.getKefuInfo().getKefuUrl())) {
                    return;
                }
                // 联系客服的时候，拦截未登录
                if (!UserSession.getInstance().isLoggedIn()) {
                    LoginActivity.startFromActivity(this);
                    return;
                }
                AppUrlNavigator.openUrl(this, orderDetail.getKefuInfo().getKefuUrl());
                break;
            // The copy label and the order number itself both copy the order serial number, not
            // the internal order id.
            case R.id.tv_copy:
            case R.id.tv_order_number: //复制订单号码
                if (orderDetail == null) {
                    return;
                }
                AndroidUtil.copyToClipboard(this, orderDetail.getOrderSn());
                toastById(R.string.order_detail_number_copy);
                break;
            case R.id.v_cancel_reason_item:
                selectCancelReason(v);
                break;
            case R.id.tv_cancel_commit: //提交取消
                commitCancelOrder();
                break;
            case R.id.iv_close:
                AndroidUtil.dismissDialog(cancelReasonDialog);
                break;
            case R.id.btn_tuikuang:
                //用于申请售后，退款退货，
                Object v_tag = v.getTag();
                if (v_tag instanceof OrderGoodsAdapter.GoodsViewHolder) {
                    OrderGoodsAdapter.GoodsViewHolder holder = (OrderGoodsAdapter.GoodsViewHolder) v_tag;
                    if (holder.goods == null) {
                        return;
                    }
                    startActivityForResult(ApplyForSaleActivity.createIntent(this, holder.goods.getRecId(), orderId, holder.goods.getBackStatus()), 0);
                }
                break;
        }
    }

    /**
     * 选中取消原因
     */
    private void selectCancelReason(View v) {
        Object tag = v.getTag();
        if (tag instanceof CancelReasonAdapter.ViewHolder) {
            CancelReasonAdapter.ViewHolder holder = (CancelReasonAdapter.ViewHolder) tag;
            if (holder.reason == null) {
                return;
            }
            holder.reasonText.setSelected(!holder.reasonText.isSelected());
            selectedReasonId = holder.reason.getOcId();
            cancelCommitView.setEnabled(true);
            if (cancelReasonAdapter != null) {
                cancelReasonAdapter.setSelectedPosition(holder.position);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DebugConfig.enabled) {
            tracingHelper.enable();
        }
        EventBus.getDefault().register(this);
        cancelReasonItem = (OrderCancelReason) AndroidUtil.getParcelableExtra(savedInstanceState, getIntent(), "cancel_reason_item");
        //统计数据
        tracingHelper.captureIntentTimes(getIntent());
        loadingHelp = new LoadingHelp.Builder(this).build();
        loadingHelp.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                initData();
            }
        });
        View v = LayoutInflater.from(this).inflate(R.layout.activity_order_detail, null);
        //数据统计
        tracingHelper.attachLoadingHelp(loadingHelp);
        // Only the ll_detail subtree of the inflated layout becomes the content, wrapped so that
        // loadingHelp can swap it for its loading and error views.
        setContentView(loadingHelp.wrapViewDefault(v.findViewById(R.id.ll_detail)));
        tracingHelper.onContentUpdated();
        orderItem = (OrderItem) AndroidUtil.getSerializableExtra(savedInstanceState, getIntent(), ".order");
        orderId = AndroidUtil.getStringExtra(savedInstanceState, getIntent(), ".orderId");
        initView();
        loadingHelp.showLoading();
        tracingHelper.onShowLoading(this);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoadingDialog.getInstance().dismissLoading();
        EventBus.getDefault().unregister(this);
        superGroupDisposable.dispose();

        if (orderListApi != null) {
            orderListApi.cancelAll();
        }
        if (shoppingCartApi != null) {
            shoppingCartApi.cancelAll();
        }
        if (orderDetailApi != null) {
            orderDetailApi.cancelAll();
        }
        if (superGroupBuyApi != null) {
            superGroupBuyApi.cancelAll();
        }
        if (autoReceiveHandler != null) {
            autoReceiveHandler.removeCallbacksAndMessages(null);
        }
        if (payCountDownTimer != null) {
            payCountDownTimer.cancel();
            payCountDownTimer = null;
        }

        AndroidUtil.dismissDialog(cancelReasonDialog);
        AndroidUtil.dismissDialog(deleteDialog);
        AndroidUtil.dismissDialog(commentGuideDialog);
        AndroidUtil.dismissDialog(confirmReceiveDialog);
        AndroidUtil.dismissDialog(receiveDisabledDialog);
    }

    @Subscribe
    public void onEventMainThread(ConfigKey event) {
        LogUtil.error("refresh", "fafdsa");
        initData();
        if (orderItem != null) {
            orderId = orderItem.getOrderId();
            orderItem = null;
        }
    }

    @Subscribe
    public void onEventMainThread(ConfigValue event) {
        LogUtil.error("refresh", "fafdsa");
        initData();
        if (orderItem != null) {
            orderId = orderItem.getOrderId();
            orderItem = null;
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        switch (task.getId()) {
            case 612:
                if (loadingHelp != null) {
                    loadingHelp.showDefaultError();
                }
                break;
            case 712:
                toastById(R.string.submit_failure);
                break;
            default:
                toastById(R.string.request_err);
                break;
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void onNetUnavailable(boolean permissionDenied, OKHttpTask task) {
        super.onNetUnavailable(permissionDenied, task);
        switch (task.getId()) {
            case 612:
                if (loadingHelp != null) {
                    loadingHelp.showDefaultNoNet();
                }
                break;
            case 712:
                toast(getString(R.string.network_err));
                break;
            default:
                toastById(R.string.no_net_tip);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!TextUtils.isEmpty(orderId)) {
            outState.putString(".orderId", orderId);
        }
        if (orderItem != null) {
            outState.putSerializable(".order", orderItem);
        }
        if (cancelReasonItem != null) {
            outState.putParcelable("cancel_reason_item", cancelReasonItem);
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (task == null) {
            return;
        }
        int id = task.getId();
        if (id == 612) {
            handleOrderDetailResult(result);
        } else if (id == 613) {
            handleCancelReasonResult(result);
        } else if (id == 58) {
            // On failure it shows the server message or a generic error. On success it posts
            // StatePlaceholder, finishes open ShoppingCartActivity instances through
            // ActivityStack, starts a fresh cart page and closes this one.
            BaseResult baseResult = (BaseResult) result.resultObj;
            if (baseResult == null || !baseResult.isSuccess()) {
                if (baseResult != null && baseResult.getMsg() != null) {
                    toast(baseResult.getMsg());
                } else {
                    toast(getString(R.string.request_err));
                }
                return;
            }
            EventBus.getDefault().post(new StatePlaceholder());
            ActivityStack.getInstance().finishAllOf(ShoppingCartActivity.class);
            startActivity(new Intent(this, ShoppingCartActivity.class));
            finish();
        } else if (id == 712) {
            // A null result or a failure shows the server message or a submit-failure toast. On
            // success the receive button and tip are hidden in place without a reload, ConfigCount
            // is posted for this order with 2, and the share guide opens with the images from the
            // last detail reply.
            BaseResult baseResult = (BaseResult) result.resultObj;
            if (baseResult == null) {
                toast(getString(R.string.submit_failure));
            } else if (!baseResult.isSuccess()) {
                if (TextUtils.isEmpty(baseResult.getMsg())) {
                    toast(getString(R.string.submit_failure));
                } else {
                    toast(baseResult.getMsg());
                }
            } else {
                toast(getString(R.string.order_confirm_success));
                // 发货状态改成“确认收货”
                receiveButton.setVisibility(View.GONE);
                confirmReceiveTipView.setVisibility(View.GONE);
                EventBus.getDefault().post(new ConfigCount(orderId, 2));
                //秀一秀的弹窗
                showCommentGuideDialog(orderItem, winImages);
            }
        } else if (id == 711) {
            // A failure toast puts the generic error text before the server message. A success
            // reloads the order and posts ConfigCount for it with 1.
            BaseResult baseResult = (BaseResult) result.resultObj;
            if (baseResult == null || !baseResult.isSuccess()) {
                if (baseResult != null && baseResult.getMsg() != null) {
                    toast(getString(R.string.request_err) + "   " + baseResult.getMsg());
                } else {
                    toast(getString(R.string.request_err));
                }
            } else {
                toast(getString(R.string.order_cancel_order_success));
                initData();
                EventBus.getDefault().post(new ConfigCount(orderId, 1));
            }
        }else if (id == 616) {
            handleRemindResult(result);
        }else if(id == 617) {
            // The order id for the delete handler comes from the task's local object, not from the
            // orderId field.
            handleDeleteResult(result, (String) task.getLocalObj());
        }
    }

    /**
     * Checks four layers in turn: the result, its body, the outer success flag and the success
     * flag inside data. Only an outer failure shows the server's message; the other failures show
     * the generic error. On success it posts ConfigCount with 5 for the id carried by the task,
     * then closes the page.
     */
    private void handleDeleteResult(OKResponseResult result, String orderId) {
        if(result == null){
            toast(getString(R.string.request_err));
            return;
        }

        CommonSuccessResult orderDetailResult = (CommonSuccessResult) result.resultObj;
        if(orderDetailResult == null){
            toast(getString(R.string.request_err));
            return;
        }

        if(!orderDetailResult.isSuccess()){
            toast(orderDetailResult.getMsg());
            return;

        }
        if(orderDetailResult.getData() == null || !orderDetailResult.getData().isSuccess()){
            toast(getString(R.string.request_err));
            return;
        }

        toast(getString(R.string.order_delete_success_tip));
        EventBus.getDefault().post(new ConfigCount(orderId, 5));

        finish();
    }

    /**
     * 取消订单原因的回调
     */
    private void handleCancelReasonResult(OKResponseResult result) {
        if (AndroidUtil.isActivityFinishing(this)) {
            return;
        }
        if (result == null) {
            return;
        }
        OrderCancelReasonResult cancelReasonResult = (OrderCancelReasonResult) result.resultObj;
        if (cancelReasonResult == null || !cancelReasonResult.isSuccess()) {
            return;
        }
        ArrayList<OrderCancelReason> data = cancelReasonResult.getData();
        if (data == null || data.isEmpty()) {
            return;
        }
        cancelReasons = data;
        if (cancelReasonItem == null) {
            OrderCancelReason item = data.get(0);
            if (item == null) {
                return;
            }
            cancelReasonItem = item;
        }
    }

    /**
     * 初始化订单详情
     */
    private void handleOrderDetailResult(OKResponseResult result) {
        if (result == null) {
            if (loadingHelp != null) {
                loadingHelp.showDefaultError();
            }
            return;
        }
        OrderDetailData orderDetailData = (OrderDetailData) result.resultObj;
        if (orderDetailData == null) {
            toast(getString(R.string.load_data_fail));
            if (loadingHelp != null) {
                loadingHelp.showDefaultError();
            }
            return;
        }
        if (!orderDetailData.isSuccess()) {
            if (!TextUtils.isEmpty(orderDetailData.getMsg())) {
                toast(orderDetailData.getMsg());
            } else {
                toast(getString(R.string.load_data_fail));
            }
            if (loadingHelp != null) {
                loadingHelp.showDefaultError();
            }
            return;
        }
        tracingHelper.onGotData(null, result);
        OrderDetailItem data = orderDetailData.getData();
        if (data == null) {
            toast(getString(R.string.load_data_fail));
            if (loadingHelp != null) {
                loadingHelp.showDefaultError();
            }
            return;
        }
        ArrayList<Goods> goodses = data.getGoods();
        if (goodses == null || goodses.size() < 1) {
            toast(getString(R.string.load_no_more_data));
            if (loadingHelp != null) {
                loadingHelp.showContent();
            }
            return;
        }
        //秀一秀商品
        winImages = data.getWin();
        priceView.setText(data.getFormatTotal());
        shipFeeView.setText(data.getFormatShippingFee());
        couponMoneyView.setText(data.getFormatCouponMoney());
        deliveryTipView.setText(data.getShippingMsg());
        ViewUtils.setVisibleOrGone(deliveryTipView, !TextUtils.isEmpty(data.getShippingMsg()));
        payMoneySumView.setText(getString(R.string.order_detail_need_pay, data.getTotal()));
        totalCountView.setText(data.getFormatGoodsTotal());
        payWayView.setText(data.getPayName());
        nameView.setText(data.getConsignee());
        addressView.setText(data.getAddress());
        phoneView.setText(data.getMobile());
        // Assigned only after the checks above, so the click handlers always see the last reply
        // that passed them.
        orderDetail = data;
        // The pay countdown starts only for a positive expiration time in seconds.
        if (data.getPayExpirationTime() > 0) {
            startPayCountdown(data.getPayExpirationTime());
            statusDescView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_shopping_countdown), null, null, null);
        }
        statusDescView.setText(orderDetail.getStatusDesc());
        // Runs after orderDetail is set. The steps after it deliberately override parts of its
        // result: the auto-receive views, the comment and shipping buttons, and the remind view.
        updateActionButtons(data.getStatus(), data.getPayStatus(), data.getShippingStatus(), data.isNeedComment());

        // Must come after updateActionButtons, because resetActionButtons hides the receipt tip
        // and this call shows it again when the status fits.
        startAutoReceiveCountdown(data);

        List<GoodsItemInfo> guessLike = data.getGuessLike();
        // The recommendation list is replaced only when the reply has items; an empty or missing
        // list leaves the earlier items in place.
        if (guessLike != null && guessLike.size() > 0) {
            if (recommendAdapter != null) {
                recommendAdapter.setGoodsList(data.getGuessLike());
            }
        }
        // Server flags decide these two buttons after the status switch. The see-comment button
        // appears only when every good is commented and the status is 4, and the shipping button
        // follows isShowLogisticsInfo whatever the switch chose.
        if (data.isAllComment() && 4 == data.getStatus()) {
            ViewUtils.setVisibleOrGone(seeCommentButton, true);
        } else {
            ViewUtils.setVisibleOrGone(seeCommentButton, false);
        }
        ViewUtils.setVisibleOrGone(seeShipButton, data.isShowLogisticsInfo());
        // Only status 2 shows the remind view. Already reminded: the count is shown and the view
        // is disabled. Reminders not allowed: the view is hidden. Otherwise it is enabled and
        // shows the count when it is above zero, for example count 2, or the default text when the
        // count is 0.
        if (orderDetail.getStatus() == 2) {//待发货的时候需要控制提醒发货的显示和状态
            remindCount = orderDetail.getHastenShippingNum();
            if (orderDetail.alreadyRemind()) {
                remindDeliveryView.setText(getString(R.string.order_remind_num, "" + orderDetail.getHastenShippingNum()));
                remindDeliveryView.setVisibility(View.VISIBLE);
                remindDeliveryView.setEnabled(false);
            } else {
                if (orderDetail.doNotRemind()) {
                    remindDeliveryView.setVisibility(View.GONE);
                } else {
                    if (orderDetail.getHastenShippingNum() > 0) {
                        remindDeliveryView.setText(getString(R.string.order_remind_num, "" + orderDetail.getHastenShippingNum()));
                    } else {
                        remindDeliveryView.setText(getString(R.string.order_remind_btn_text));
                    }
                    remindDeliveryView.setVisibility(View.VISIBLE);
                    remindDeliveryView.setEnabled(true);
                }
            }
        } else {
            remindDeliveryView.setVisibility(View.GONE);
        }
        // Reached when the page was opened by id or an event cleared the item. The copy runs
        // inside a try block, and any exception ends the method with a toast before the remaining
        // views are filled.
        if (orderItem == null) {
            LogUtil.error("test", "----------\u8ba2\u5355\u72b6\u6001" + data.getStatusDesc());
            try {
                orderItem = new OrderItem();
                orderItem.setStatus(data.getStatus());
                orderItem.setOrderSn(data.getOrderSn());
                orderItem.setGoodsNumber(data.getGoodsNum());
                orderItem.setShippingFee(data.getShippingFee());
                orderItem.setOrderAmount(data.getOrderAmount());
                orderItem.setAddTime(data.getAddTime());
                orderItem.setPayStatus(data.getPayStatus());
                orderItem.setInvoiceNo(data.getInvoiceNo());
                orderItem.setGoods(data.getGoods());
                orderItem.setGoodsAmount(data.getGoodsAmount());
                orderItem.setOrderId(data.getOrderId());
                orderItem.setOrderStatus(data.getOrderStatus());
                orderItem.setShippingName(data.getShippingName());
                orderItem.setShippingStatus(data.getShippingStatus());
                orderItem.setShippingUrl(data.getShippingUrl());
                orderItem.setTotal(data.getTotal());
                orderItem.setIsPintuan(data.getIsPintuan());
                orderItem.setIsUnivalentBuy(data.getIsUnivalentBuy());
                orderItem.setOrderType(data.getOrderType());
            } catch (Exception e) {
                e.printStackTrace();
                toast(getString(R.string.load_data_fail));
                return;
            }
        } else {
            orderItem.setInvoiceNo(data.getInvoiceNo());
            orderItem.setGoods(data.getGoods());
        }
        boolean showPostScript = !TextUtils.isEmpty(data.getPostscript());
        ViewUtils.setVisibleOrGone(postscriptLayout, showPostScript);
        ViewUtils.setVisibleOrGone(postscriptLine, showPostScript);
        if (showPostScript) {
            postscriptView.setText(data.getPostscript());
        }
        orderNumberView.setText(data.getOrderSn());
        timeView.setText(data.getAddTimeDesc());
        //显示支付时间
        payTimeView.setText(data.getPayTimeDesc());
        ViewUtils.setVisibleOrGone(payTimeLayout, !TextUtils.isEmpty(data.getPayTimeDesc()));
        // The payment-method row shows only for pay status "2".
        if ("2".equals(data.getPayStatus())) {
            payWayLayout.setVisibility(View.VISIBLE);
        } else {
            payWayLayout.setVisibility(View.GONE);
        }
        // Must run after updateActionButtons, since it hides the buy-again button that the status
        // switch may have just shown.
        updateDeleteVisibility(orderDetail);
        orderItem.setpId(orderDetail.getpId());
        if (orderItem == null) return;
        // The refund flag is set before the order item so the goods rows are bound with the
        // current flag.
        if (goodsAdapter != null) {//设置订单信息
            goodsAdapter.setRefundEnabled(orderDetail.isShowRefundShop());
            goodsAdapter.setOrderItem(orderItem);
        }
        if (loadingHelp != null) {
            loadingHelp.showContent();
        }
    }

    /**
     * 开始支付时候的倒计时
     */
    private void startPayCountdown(long duration) {
        if (payCountDownTimer != null) {
            payCountDownTimer.cancel();
            payCountDownTimer = null;
        }
        if (duration <= 0) {
            return;
        }
        payCountDownTimer = new ClampedCountDownTimer(1000 * duration, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Converts to whole seconds, then splits into two-digit minutes and seconds.
                // 125000 ms gives 125 s, shown as "02" and "05"; minutes are not capped, so 3700 s
                // shows "61" and "40".
                millisUntilFinished = millisUntilFinished / 1000;
                long mm = millisUntilFinished / 60;
                long ss = millisUntilFinished % 60;
                String minutes = mm < 10 ? "0" + mm : "" + mm;
                String seconds = ss < 10 ? "0" + ss : "" + ss;
                payTimeLeftView.setText(getString(R.string.order_detail_time_left2, minutes, seconds));
                payButton.setMinWidth(AndroidUtil.dpToPxSystem(79));
                payButton.setText(getString(R.string.pay_str, minutes, seconds));
                payButton.setTextColor(getResources().getColor(R.color.brand_pink));
            }

            @Override
            public void onFinish() {

                // At expiry it shows 00:00, greys out and disables pay and cancel, reloads the
                // order so the server's new status replaces these buttons, and clears the timer
                // field.
                payTimeLeftView.setText(getString(R.string.order_detail_time_left2, "00", "00"));
                payButton.setMinWidth(AndroidUtil.dpToPxSystem(79));
                payButton.setText(getString(R.string.pay_str, "00", "00"));
                payButton.setTextColor(getResources().getColor(R.color.col_ababab));
                payButton.setEnabled(false);
                payButton.setSelected(true);
                cancelButton.setEnabled(false);
                //倒计时结束刷新订单
                initData();

                if (payCountDownTimer != null) {
                    payCountDownTimer.cancel();
                    payCountDownTimer = null;
                }
            }
        };
        payCountDownTimer.start();

    }

    /**
     * 提交确认收货
     */
    private void confirmReceipt(String orderId) {
        if (orderListApi == null) {
            orderListApi = new OrderListApi(this, instanceTag);
        }
        LoadingDialog.getInstance().showDefaultLoading(OrderDetailActivity.this, false);
        orderListApi.confirmReceipt(UserSession.getInstance().getUserId(), orderId, httpCallback);
    }

    /**
     * 开始自动确认收货的倒计时
     */
    private void startAutoReceiveCountdown(OrderDetailItem orderDetail) {
        if (orderDetail == null) {
            return;
        }
        autoReceiveHandler.removeCallbacksAndMessages(null);
        autoReceiveSeconds = orderDetail.getDuration();
        if ("1".equals(orderDetail.getShippingStatus()) && orderDetail.getStatus() == 3) {
            receiveButton.setVisibility(View.VISIBLE);
            receiveButton.setSelected(orderDetail.confirmDisable());
            confirmReceiveTipView.setVisibility(View.VISIBLE);
            if (orderDetail.getIsConfirm() == 0 && autoReceiveSeconds > 0) {
                String text = getString(R.string.order_detail_auto_receive, AppTextCreator.formatDuration(autoReceiveSeconds));
                confirmReceiveTipView.setText(text);
                autoReceiveHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    }

    /**
     * 根据不同订单状态 更新不同操作按钮显示状态
     *
     * @param state        订单状态
     * @param payStatus    支付状态
     * @param shipStatus   配送状态
     * @param allowComment 是否允许评论
     */
    private void updateActionButtons(int state, String payStatus, String shipStatus, boolean allowComment) {
        resetActionButtons();
        priceView.setTextColor(getResources().getColor(R.color.gray3));
        totalTitleView.setText(TextJustifier.justify(ResourceUtil.getStringRes(R.string.order_pay_total_tip), 4));
        statusDescView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_shopping_complete), null, null, null);
        switch (state) {
            case 0:
                buyAgainButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                break;
            case 1:
                totalTitleView.setText(getString(R.string.order_pay_total_tip2));
                priceView.setTextColor(getResources().getColor(R.color.brand_pink));
                payButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                payCountdownView.setVisibility(View.VISIBLE);
                statusDescView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_shopping_countdown), null, null, null);
                break;
            case 2:
                buyAgainButton.setVisibility(View.VISIBLE);
                break;
            case 3:
                buyAgainButton.setVisibility(View.VISIBLE);
                seeShipButton.setVisibility(View.VISIBLE);
                statusDescView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_shopping_countdown), null, null, null);
                break;
            case 4:
                ViewUtils.setVisibleOrGone(commentButton, allowComment);
                buyAgainButton.setVisibility(View.VISIBLE);
                seeShipButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                break;
            case 5:
                buyAgainButton.setVisibility(View.VISIBLE);
                // For status 5 the shipping button needs both pay status "2" and shipping status
                // "1".
                if ("2".equals(payStatus) && "1".equals(shipStatus)) {
                    seeShipButton.setVisibility(View.VISIBLE);
                }
                break;
            case 7:
                totalTitleView.setText(getString(R.string.order_pay_total_tip2));
                buyAgainButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                break;
            case 8:
                buyAgainButton.setVisibility(View.VISIBLE);
                break;
            case 9:
                buyAgainButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Applies only to orders flagged as pintuan, univalent, zero or welfare buys, and uses
     * orderItem's status. It hides buy-again, and because && binds tighter than ||, it hides the
     * whole bottom bar for (status 2 with reminders not allowed), status 5 or status 8. Status 2
     * with reminders allowed keeps the bar.
     */
    private void updateDeleteVisibility(OrderDetailItem item) {
        if (orderItem == null) {
            return;
        }
        if (orderItem.isPintuanOrder() || orderItem.isUnivalentBuy() || orderItem.isZeroBuy() || orderItem.isWelfareBuy()) {
            buyAgainButton.setVisibility(View.GONE);
            boolean doNotRemind = item != null ? item.doNotRemind() : false;
            int orderState = orderItem.getStatus();
            if (orderState == 2 && doNotRemind || orderState == 5 || orderState == 8) {
                bottomButtonBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 点击了推荐的商品
     */
    private void onRecommendItemClick(View v) {
        if (v == null) {
            return;
        }
        Object tag = v.getTag();
        if (tag instanceof OrderRecommendAdapter.ViewHolder) {
            OrderRecommendAdapter.ViewHolder holder = (OrderRecommendAdapter.ViewHolder) tag;
            if (holder.goodsInfo == null) {
                return;
            }
            EventTracker.trackRecommendGoodsClick(holder.goodsInfo.getGoodsId(), holder.goodsInfo.getGoodsName());
            startActivity(GoodsDetailActivity.createIntent(this, holder.goodsInfo.getGoodsId()));
        }
    }

    @Override
    public void onRefundClick(String goodsId) {
        gotoSuperGroupBuy(goodsId, false);
    }

    /**
     * 跳转到超级团详情页
     */
    private void gotoSuperGroupBuy(String goodsId, boolean isToast) {
        if (superGroupBuyApi == null) {
            superGroupBuyApi = new SuperGroupBuyApi(this, instanceTag);
        }

        superGroupDisposable.dispose();
        LoadingDialog.getInstance().showDefaultLoading(this);
        superGroupDisposable = superGroupBuyApi.getNewGroup(goodsId).subscribe((Consumer<NetResult<SuperGroupBuyNewGroupResult>>) result -> {
            LoadingDialog.getInstance().dismissLoading();
            if (result.success && result.data != null && result.data.getData() != null) {
                int gb_id = result.data.getData().gettId();
                if (gb_id > 0) {
                    startActivity(SuperGroupBuyGoodsDetailActivity.createIntent(this, String.valueOf(gb_id)));
                } else if (isToast) {
                    toastById(R.string.super_group_buy_group_goods_not_found);
                    startActivity(MainActivity.intentForSuperGroupBuyHomeLink(this, null));
                } else {
                    startActivity(GoodsDetailActivity.createIntent(this, goodsId));
                }
            } else {
                toast(result.getErrorMessage());
            }
        }, ErrorReporter.fatalErrorHandler);
    }

    /**
     * 催促发货的回调
     */
    private void handleRemindResult(OKResponseResult result) {
        if (result == null) {
            if (remindDeliveryView != null) {
                remindDeliveryView.setEnabled(true);
            }
            return;
        }
        CommonDataResult baseResult = (CommonDataResult) result.resultObj;
        if (baseResult != null && baseResult.isSuccess() && baseResult.isActionSuccess()) {
            toast(getString(R.string.order_remind_tip));
            if (remindDeliveryView != null) {
                remindCount++;
                remindDeliveryView.setText(getString(R.string.order_remind_num, "" + remindCount));
                remindDeliveryView.setVisibility(View.VISIBLE);
                remindDeliveryView.setEnabled(false);
            }
            initData();
        } else {
            if (baseResult != null && !TextUtils.isEmpty(baseResult.getMsg())) {
                toast(baseResult.getMsg());
            } else {
                toast(getString(R.string.request_err));
            }
            if (remindDeliveryView != null) {
                remindDeliveryView.setEnabled(true);
            }
        }
    }

    /**
     * Does nothing without an order or images. Each call replaces any showing guide with a new
     * screen-wide bottom dialog showing the first two image entries. Its comment button closes the
     * dialog and opens the comment pages for the given item.
     */
    private void showCommentGuideDialog(OrderItem orderItem, ArrayList<String> images) {
        if (orderItem ==  null || CollectionUtil.isEmpty(images)) {
            return;
        }
        if (commentGuideDialog != null && commentGuideDialog.isShowing()) {
            AndroidUtil.dismissDialog(commentGuideDialog);
        }
        commentGuideDialog = new OrderCommentGuideDialog(this);
        commentGuideDialog.setCanceledOnTouchOutside(true);
        Window window = commentGuideDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = AndroidUtil.getScreenWidth(AppGlobal.getApplication());
        window.setAttributes(wlp);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_anim_bottom);
        commentGuideDialog.setListener(new OrderCommentGuideDialog.OnCommentClickListener() {
            @Override
            public void onGoCommentClick() {
                AndroidUtil.dismissDialog(commentGuideDialog);
                navigateToComment(orderItem);
            }
        });
        String firstUrl = CollectionUtil.get(images, 0);
        String secondUrl = CollectionUtil.get(images, 1);
        commentGuideDialog.showImages(firstUrl, secondUrl);

        AndroidUtil.showDialog(commentGuideDialog);
    }

    /**
     * Uses the same rule as the comment button: the item is shared through CommonViewModel,
     * exactly one good opens CommentActivity with that good, and any other count opens
     * OrderCommentActivity with the whole item.
     */
    private void navigateToComment(OrderItem item) {
        if (item == null) {
            return;
        }
        CommonViewModel.getInstance().selectedOrderItem.postValue(item);
        if (CollectionUtil.size(item.getGoods()) == 1) {
            Intent intent = new Intent(this, CommentActivity.class);
            intent.putExtra("goods", (Serializable) item.getGoods().get(0));
            startActivity(intent);
        } else {
            startActivity(OrderCommentActivity.createIntent(this, item));
        }
    }
}
