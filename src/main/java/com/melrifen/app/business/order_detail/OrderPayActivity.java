/*
 * Shows the payment ways the server offers for one order and lets the user pick one. It then
 * either opens the wallet screen or asks the server to sign a payment for that channel and hands
 * the signed data to the Alipay, WeChat or UnionPay SDK. Every request reports to the shared
 * httpCallback, and onSuccess, onFailure and onNetUnavailable route each response by task id. A
 * success from an SDK, the wallet screen or an activity result then triggers a pay-status query
 * with outTradeNo and an after-pay check with orderId. That after-pay check decides whether to
 * open a jump URL or the success page.
 */
package com.melrifen.app.business.order_detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.order_confirm.api.CommitOrderApi;
import com.melrifen.app.business.order_detail.adpater.PayWayController;
import com.melrifen.app.business.order_detail.api.PayApi;
import com.melrifen.app.business.order_detail.model.PayWayItemBaseModel;
import com.melrifen.app.business.order_detail.widget.MarqueeTextView;
import com.melrifen.app.business.order_detail.widget.OrderPayTipManager;
import com.melrifen.app.business.order_detail.widget.WeChatRespWrapper;
import com.melrifen.app.common.util.AnalyticsEvents;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.event.config.ConfigCount;
import com.melrifen.app.event.config.ConfigDefaults;
import com.melrifen.app.model.order_confirm.AfterPayResult;
import com.melrifen.app.model.pay.AliPayData;
import com.melrifen.app.model.pay.PayWay;
import com.melrifen.app.model.pay.PayWayData;
import com.melrifen.app.model.pay.PayWayItem;
import com.melrifen.app.model.pay.UnionPayData;
import com.melrifen.app.model.pay.WXPayData;
import com.melrifen.app.pay.PayHelper;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.app.tracer.ExtraDataProvider;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.melrifen.watchman.debug.DebugConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import payment.alipay.result.AliPayResult;

/**
 * Description: 订单支付
 */
public class OrderPayActivity extends BaseActivity implements View.OnClickListener, ExtraDataProvider {
    private static final String TAG = OrderPayActivity.class.getSimpleName();
    /**
     * Request code for OrderPayByWalletActivity; onActivityResult treats RESULT_OK with this code
     * as a finished wallet payment.
     */
    private static final int REQUEST_CODE_REQUEST_WALLET_PAY = 456;

    /**
     * 微信成功的回调码
     */
    private static final String WECHAT_SUCCESS_CODE = "0";

    /**
     * 微信取消的回调码
     */
    private static final String WECHAT_CANCEL_CODE = "-2";

    /**
     * 微信失败的回调码
     */
    private static final String WECHAT_FAILURE_CODE = "-1";

    /**
     * These keys serve both the launching intent and the saved-state bundle, so onCreate can read
     * a value from either source.
     */
    private static final String KEY_ORDER_ID = "orderId";
    private static final String KEY_OUT_TRADE_NO = "outTradeNo";
    private static final String EXTRA_FROM_SOURCE = "fromSource";

    private String orderId = "";
    //订单的金额
    private String money = "";

    private PayApi payApi;
    private MarqueeTextView payTipText;
    private TextView payMoneyView;
    private TextView addTimeView;
    private TextView confirmButton;
    private EpoxyRecyclerView payWayList;
    private PayWayController payWayController;
    private CommitOrderApi commitOrderApi;
    /**
     * Trade number of the current payment. It is restored from saved state and overwritten by each
     * successful sign response, and payCallback2 refuses to query pay status while it is empty.
     */
    private String outTradeNo;
    /**
     * Pay-way data from the last successful pay-way request, null before that; the tip manager
     * receives it whenever the user tries to leave.
     */
    private PayWay payWay;
    private String fromSource;
    private OrderPayTipManager payTipManager;

    /**
     * Created lazily so back handling and finish() use the same manager; finish reads
     * isNavigatedToOrderList from this instance.
     */
    private synchronized OrderPayTipManager getPayTipManager() {
        if (payTipManager == null) {
            payTipManager = new OrderPayTipManager(this, this);
        }
        return payTipManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stays registered for the whole activity lifetime so onEventMainThread receives WeChat
        // responses; onDestroy unregisters.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_way_select);

        // AndroidUtil.getStringExtra is given both the saved bundle and the intent, so a recreated
        // activity can still report an in-progress payment with the same order and trade number.
        orderId = AndroidUtil.getStringExtra(savedInstanceState, getIntent(), KEY_ORDER_ID);
        this.fromSource = AndroidUtil.getStringExtra(savedInstanceState, getIntent(), EXTRA_FROM_SOURCE);
        outTradeNo = AndroidUtil.getStringExtra(savedInstanceState, getIntent(), KEY_OUT_TRADE_NO);

        // Page tracking fires only when a source was passed, as newIntentWithSource does;
        // newIntent never sets one.
        if (!TextUtils.isEmpty(fromSource)) {
            //统计
            EventTracker.trackPayOrderPage();
        }

        // initView must run first because handlePayWayResult, reached from initData's response,
        // writes into the views it looks up.
        initView();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only non-empty values are saved, so an empty field is read again from the intent on
        // recreation.
        if (!TextUtils.isEmpty(orderId)) {
            outState.putString(KEY_ORDER_ID, orderId);
        }
        if (!TextUtils.isEmpty(fromSource)) {
            outState.putString(EXTRA_FROM_SOURCE, fromSource);
        }
        if (!TextUtils.isEmpty(outTradeNo)) {
            outState.putString(KEY_OUT_TRADE_NO, outTradeNo);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Any loading dialog is dismissed and pending requests of both APIs are cancelled, so no
        // response arrives after destruction.
        LoadingDialog.getInstance().dismissLoading();
        if (commitOrderApi != null) {
            commitOrderApi.cancelAll();
        }
        if (payApi != null) {
            payApi.cancelAll();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The tip manager is asked first; when handlePayWay returns true the back key is consumed
        // and the screen stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && handlePayTipOnExit()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (!handlePayTipOnExit()) {
            // Exceptions thrown by the framework's back handling are reported instead of being
            // left to crash the screen.
            try {
                super.onBackPressed();
            } catch (Exception e) {
                ErrorReporter.reportThrowableIfNotNull(e);
            }
        }
    }

    /**
     * 处理支付提示
     */
    private boolean handlePayTipOnExit() {
        return getPayTipManager().handlePayWay(payWay);
    }

    @Override
    public void finish() {
        // Callers get RESULT_OK on every finish except after the tip manager has navigated to the
        // order list.
        if (!getPayTipManager().isNavigatedToOrderList()) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_pay_item:
                selectPayItem(v);
                break;
            case R.id.tv_confirm:
                payWithSelectedWay();
                break;
            default:
                break;
        }
    }

    //支付按钮------------------------------------

    private Handler alipayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 123:
                    handleAlipayResult(msg);
                    break;
                default:
                    break;
            }
        }
    };

    private void payWithSelectedWay() {
        // Runs before any check, so it applies on every tap; branches below that stop before
        // sending a request re-enable the button themselves.
        AndroidUtil.setEnabledDelayed(confirmButton, 3000L);
        if (payWayController == null) {
            return;
        }

        PayWayItem selectPay = payWayController.getSelectPay();
        if (selectPay == null) {
            toastById(R.string.pay_wallet_tip15);
            return;
        }

        // A "balance" pay code opens the wallet screen, and the other known codes send the same
        // code to payByChannel. WeChat is checked for installation first, and an unknown code only
        // shows a toast.
        String payCode = selectPay.getPayCode();
        if (ObjectsCompat.equals(payCode, "balance")) {
            //打开钱包
            startActivityForResult(OrderPayByWalletActivity.newIntent(this, orderId),
                    REQUEST_CODE_REQUEST_WALLET_PAY);
            AnalyticsEvents.trackOrderPay("钱包");
        } else if (ObjectsCompat.equals(payCode, "alipay")) {
            payByChannel("alipay");
            AnalyticsEvents.trackOrderPay("支付宝");
        } else if (ObjectsCompat.equals(payCode, "wxpay")) {
            if (!CommonHelper.isWeChatInstalled(this)) {
                toast(getString(R.string.pay_by_wx_disable_tip));
                // Re-enabled here because no response will come back to do it.
                confirmButton.setEnabled(true);
                return;
            }
            payByChannel("wxpay");
            AnalyticsEvents.trackOrderPay("微信");
        } else if (ObjectsCompat.equals(payCode, "unionpay")) {
            payByChannel("unionpay");
            AnalyticsEvents.trackOrderPay("银联");
        } else if (ObjectsCompat.equals(payCode, "hb")) {
            payByChannel("hb");
            AnalyticsEvents.trackOrderPay("花呗");
        } else {
            toast(getString(R.string.pay_confirm_disable_tip));
            confirmButton.setEnabled(true);
        }
    }

    /**
     * 处理支付宝结果
     * 9000 支付成功，8000 处理中，其余视为失败
     *
     * @param msg 消息
     */
    private void handleAlipayResult(Message msg) {
        @SuppressWarnings("unchecked")
        Map<String, String> rawResult = (Map<String, String>) msg.obj;
        // The raw map from the SDK is wrapped so its resultStatus can be read.
        AliPayResult payResult = new AliPayResult(rawResult);
        payResult.getResult();

        String status = payResult.getResultStatus();
        Log.d("resultStatus", status + "");

        if (TextUtils.equals(status, "9000")) {
            // On success two requests go out, a status query by trade number and an after-pay
            // check by order id, and a ConfigDefaults event is posted; 8000 and every other status
            // only show a toast.
            payCallback2();
            EventBus.getDefault().post(new ConfigDefaults());
            bindMenuButton();
        } else if (TextUtils.equals(status, "8000")) {
            toast(getString(R.string.pay_wallet_tip6));
        } else {
            toast(getString(R.string.pay_wallet_tip4));
        }
        // Re-enabled on every path so the user can retry or pay again.
        confirmButton.setEnabled(true);
    }

    /**
     * 向服务器确认支付状态
     * 后台checkAfterPay 需要传输订单号
     */
    private void bindMenuButton() {
        // The after-pay check is keyed by orderId, not outTradeNo, so it works even when no trade
        // number is known; the loading dialog shown here is dismissed in onFinish.
        if (commitOrderApi == null) {
            commitOrderApi = new CommitOrderApi(this, instanceTag);
        }
        LoadingDialog.getInstance().showDefaultLoading(this);
        commitOrderApi.checkAfterPay(orderId, httpCallback);
    }

    private void payCallback2() {
        // outTradeNo comes from a sign response in handlePayResult or from saved state; the wallet
        // path never sets it.
        LogUtil.error("test", "payCallback() orderId:", orderId, ", outTradeNo:", outTradeNo);
        if (payApi == null) {
            payApi = new PayApi(this, instanceTag);
        }
        // Without a trade number no query is sent; the user sees an error toast and the ids are
        // written to the debug log.
        if (TextUtils.isEmpty(outTradeNo)) {
            toast(getString(R.string.order_pay_order_error));
            DebugConfig.log("payCallback() userId:" + UserSession.getInstance().getUserId()
                    + "  orderId:" + orderId + " outTradeNo:" + outTradeNo);
            return;
        }
        payApi.queryPayStatus(outTradeNo, httpCallback);
    }

    //初始化界面------------------------------------
    private void initView() {
        if (getTopBar() != null) {
            getTopBar().setTitle(getString(R.string.pay_title));
        }

        payTipText = findViewById(R.id.tv_pay_tip);
        // Focusable so the MarqueeTextView tip can take focus.
        payTipText.setFocusable(true); //先设置textview可以获得焦点
        payTipText.setFocusableInTouchMode(true);

        payMoneyView = findViewById(R.id.tv_pay_money);
        addTimeView = findViewById(R.id.tv_add_time);
        confirmButton = findViewById(R.id.tv_confirm);
        // Stays disabled until handlePayWayResult finds a selected pay way or the user picks one
        // in selectPayItem.
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(this);
        payWayList = findViewById(R.id.rv_list);
        CommonHelper.disableItemAnimation(payWayList);
        payWayList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        payWayController = new PayWayController(this);
        payWayList.setController(payWayController);

    }

    //  拉去支付方式
    private void initData() {
        // Pay ways are requested for this order with type "order"; onSuccess routes the response
        // to handlePayWayResult.
        if (payApi == null) {
            payApi = new PayApi(this, instanceTag);
        }
        LoadingDialog.getInstance().showDefaultLoading(this);
        payApi.getPayWay(UserSession.getInstance().getUserId(), orderId, "order", httpCallback);
    }

    private void handlePayWayResult(OKResponseResult response) {
        // A null response, a failed result, missing data or an empty list each stop here, so the
        // confirm button stays disabled.
        if (response == null) {
            toast(getString(R.string.request_err));
            return;
        }

        PayWayData data = (PayWayData) response.resultObj;
        if (data == null || !data.isSuccess()) {
            // 支付方式数据
            toast(getString(R.string.load_data_fail));
            return;
        }

        PayWay payData = data.getData();
        if (payData == null) {
            return;
        }
        // Stored before the list check, so the exit tip still sees this data when the server
        // returns no pay items.
        this.payWay = payData;
        ArrayList<PayWayItem> items = payData.getPayList();
        if (items == null || items.isEmpty()) {
            toast(getString(R.string.load_no_more_data));
            return;
        }

        try {
            // addTime is in seconds and Date takes milliseconds, so 90 becomes 90000; the result
            // is formatted in the device time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            addTimeView.setText(sdf.format(new Date(payData.getAddTime() * 1000L)));
        } catch (Exception ignore) {
            addTimeView.setText("");
        }
        // The tip line is hidden when the server sends no text.
        payTipText.setVisibility(TextUtils.isEmpty(payData.getPayTips()) ? View.GONE : View.VISIBLE);
        payTipText.setText(payData.getPayTips());
        // A null amount becomes empty, and "12.50" is shown as "¥12.50".
        money = payData.getMoney() != null ? payData.getMoney() : "";
        if (payData.getPayNo() != null) {
            payData.getPayNo();
        }
        payMoneyView.setText(String.format("¥%s", money));
        if (payWayController != null) {
            payWayController.setData(items);
            // The controller may already hold a selection after setData; the button is enabled
            // only when getSelectPosition is 0 or more.
            confirmButton.setEnabled(payWayController.getSelectPosition() >= 0);
        }
    }

    /**
     * 向服务器请求所选渠道的支付参数
     */
    private void payByChannel(String payChannel) {
        // The channel string is passed to signPay together with type "order" and "0"; onSuccess
        // hands task.getLocalObj() to handlePayResult as the channel.
        if (payApi == null) {
            payApi = new PayApi(this, instanceTag);
        }

        LoadingDialog.getInstance().showDefaultLoading(this);
        payApi.signPay(UserSession.getInstance().getUserId(), orderId, "order",
                payChannel, "0", httpCallback);
    }

    private void selectPayItem(View view) {
        if (view == null) {
            return;
        }

        if (payWayController == null) {
            LogUtil.error("test", TAG, ", doClickSelectPay() adatper is null!!");
            return;
        }

        // 选择支付方式按钮
        Object obj = view.getTag();
        // Only views tagged with a PayWayItemHolder count as pay items; any other tag is ignored.
        if (obj instanceof PayWayItemBaseModel.PayWayItemHolder) {
            PayWayItemBaseModel.PayWayItemHolder holder = (PayWayItemBaseModel.PayWayItemHolder) obj;
            if (holder.payWayItem == null) {
                return;
            }

            int lastSelectPosition = payWayController.getSelectPosition();
            LogUtil.error("test", TAG, ", doClickSelectPay() lastSelectPosition=",
                    lastSelectPosition, ", position=", holder.position);
            // Tapping the selected row clears the selection. With row 2 selected, tapping row 2
            // sets -1 and disables confirm, while tapping row 0 selects 0 and enables it.
            if (lastSelectPosition == holder.position) {
                payWayController.setSelectPosition(-1);
                confirmButton.setEnabled(false);
            } else {
                confirmButton.setEnabled(true);
                payWayController.setSelectPosition(holder.position);
            }
        }
    }

    /**
     * 处理支付结果
     */
    private void handlePayResult(OKResponseResult response, String payChannel) {
        // 调起第三方支付sdk
        if (response == null) {
            confirmButton.setEnabled(true);
            toast(getString(R.string.request_err));
            return;
        }

        // "hb" goes through the same Alipay path and handler as "alipay". Each channel shows the
        // server's message when present or a generic error, re-enables the button, and launches an
        // SDK only when success and data are both present.
        if ("alipay".equals(payChannel) || "hb".equals(payChannel)) {
            AliPayData aliPayData = (AliPayData) response.resultObj;
            if (aliPayData == null || !aliPayData.isSuccess()) {
                if (aliPayData != null && aliPayData.getMsg() != null) {
                    toast(aliPayData.getMsg());
                } else {
                    toast(getString(R.string.request_err));
                }
                confirmButton.setEnabled(true);
                return;
            }
            if (aliPayData.getData() == null) {
                toast(getString(R.string.request_err));
                confirmButton.setEnabled(true);
                return;
            }
            // Stored before the SDK starts, so the status query after the SDK reports success has
            // the trade number.
            outTradeNo = aliPayData.getData().getOutTradeNo();
            // 支付宝支付
            PayHelper.startAliPay(aliPayData.getData().getPrestr(), aliPayData.getData().getSign(),
                    alipayHandler, OrderPayActivity.this);
        } else if ("wxpay".equals(payChannel)) {
            // 微信支付
            WXPayData wxPayData = (WXPayData) response.resultObj;
            if (wxPayData == null || !wxPayData.isSuccess()) {
                if (wxPayData != null && wxPayData.getMsg() != null) {
                    toast(wxPayData.getMsg());
                } else {
                    toast(getString(R.string.request_err));
                }
                confirmButton.setEnabled(true);
                return;
            }
            if (wxPayData.getData() == null) {
                toast(getString(R.string.request_err));
                confirmButton.setEnabled(true);
                return;
            }
            outTradeNo = wxPayData.getData().getOutTradeNo();
            // The WeChat result does not come back here; it arrives later as a WeChatRespWrapper
            // event in onEventMainThread.
            PayHelper.startWeChatPay(wxPayData);
        } else if ("unionpay".equals(payChannel)) {
            // 银联支付
            UnionPayData unionPayData = (UnionPayData) response.resultObj;
            if (unionPayData == null || !unionPayData.isSuccess()) {
                if (unionPayData != null && unionPayData.getMsg() != null) {
                    toast(unionPayData.getMsg());
                } else {
                    toast(getString(R.string.request_err));
                }
                confirmButton.setEnabled(true);
                return;
            }
            if (unionPayData.getData() == null) {
                toast(getString(R.string.request_err));
                confirmButton.setEnabled(true);
                return;
            }
            outTradeNo = unionPayData.getData().getOutTradeNo();
            PayHelper.startUnionPay(OrderPayActivity.this, unionPayData);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A wallet success posts ConfigDefaults and runs only the after-pay check, with no status
        // query. Any other result re-enables the button and is read from the "pay_result" extra.
        if (requestCode == REQUEST_CODE_REQUEST_WALLET_PAY && resultCode == RESULT_OK) {
            confirmButton.setEnabled(true);
            EventBus.getDefault().post(new ConfigDefaults());
            bindMenuButton();
            return;
        } else {
            confirmButton.setEnabled(true);
            if (data == null) {
                return;
            }
            Bundle pandaResultBundle = data.getExtras();
            String pandaPayRuselt = pandaResultBundle.getString("pay_result");
            // "success", "fail" and "cancel" are compared ignoring case; success proceeds only
            // when "result_data" is also present, otherwise nothing more happens.
            if (pandaPayRuselt != null
                    && pandaPayRuselt.equalsIgnoreCase("success")) {

                if (data.hasExtra("result_data")) {
                    payCallback2();
                    String resultJson = pandaResultBundle.getString("result_data");
                    EventBus.getDefault().post(new ConfigDefaults());
                    bindMenuButton();
                    return;
                }
            } else if (pandaPayRuselt != null
                    && pandaPayRuselt.equalsIgnoreCase("fail")) {
                toast(getString(R.string.pay_wallet_tip4));
            } else if (pandaPayRuselt != null
                    && pandaPayRuselt.equalsIgnoreCase("cancel")) {
                toast(getString(R.string.pay_wallet_tip5));
            }
        }

    }

    @Subscribe
    public void onEventMainThread(WeChatRespWrapper event) {
        // "0" is success, "-1" failure and "-2" cancel; any other code only re-enables the button.
        confirmButton.setEnabled(true);
        String errorCode = event.getErrorCode();
        if (WECHAT_SUCCESS_CODE.equals(errorCode)) {
            payCallback2();
            EventBus.getDefault().post(new ConfigDefaults());
            bindMenuButton();
            return;
        } else if (WECHAT_FAILURE_CODE.equals(errorCode)) {
            toast(getString(R.string.pay_wallet_tip4));
        } else if (WECHAT_CANCEL_CODE.equals(errorCode)) {
            toast(getString(R.string.pay_wallet_tip5));
        }
    }

    private void goToPaySuccess() {
        toast(getString(R.string.pay_wallet_tip3));
        // The success page receives the same fromSource, and finish() sets RESULT_OK again unless
        // the tip manager navigated to the order list.
        setResult(RESULT_OK);
        startActivity(OrderPaySuccessActivity.createIntentWithSource(this, getString(R.string.order_pay_title),
                orderId, fromSource));
        finish();
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult response) {
        super.onSuccess(task, response);
        if (task == null) {
            return;
        }

        // Task 2416 posts ConfigCount with the order id before its result is handled; task 2219
        // also passes the channel that was stored on the task.
        switch (task.getId()) {
            case 2416:
                EventBus.getDefault().post(new ConfigCount(orderId, 4));
                handleAfterPayResult(response);
                break;
            case 2218:
                handlePayWayResult(response);
                break;
            case 2219:
                handlePayResult(response, (String) task.getLocalObj());
                break;
            default:
                break;
        }
    }

    /**
     * 支付成功回调
     */
    private void handleAfterPayResult(OKResponseResult response) {
        // A null response still counts as paid and opens the success page.
        if (response == null) {
            goToPaySuccess();
            return;
        }
        AfterPayResult result = (AfterPayResult) response.resultObj;
        // A non-empty jump URL replaces the success page: the URL is opened and this screen
        // closes.
        if (result != null && result.isSuccess() && result.getData() != null
                && !TextUtils.isEmpty(result.getData().getJumpUrl())) {
            AppUrlNavigator.openUrl(this, result.getData().getJumpUrl());

            toast(getString(R.string.pay_wallet_tip3));
            setResult(RESULT_OK);
            finish();
            return;
        }
        if (result != null && result.getData() != null) {
            String promptInfo = result.getData().getPromptInfo();
        }

        goToPaySuccess();
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult response) {
        super.onFinish(task, response);
        // Runs after every task, successful or not, so each loading dialog shown before a request
        // is dismissed here.
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult response) {
        super.onFailure(task, response);
        if (task == null) {
            return;
        }

        switch (task.getId()) {
            // When the task 2416 request fails, the success page still opens; every other task
            // only shows an error toast.
            case 2416:
                goToPaySuccess();
                break;
            default:
                toast(getString(R.string.request_err));
                break;
        }
    }

    @Override
    public void onNetUnavailable(boolean tip, OKHttpTask task) {
        super.onNetUnavailable(tip, task);
        if (task == null) {
            return;
        }

        switch (task.getId()) {
            // As in onFailure, no network on task 2416 still leads to the success page.
            case 2416:
                goToPaySuccess();
                break;
            default:
                toast(getString(R.string.no_net_tip));
                break;
        }
    }

    /**
     * 统计传参
     *
     * @return 参数
     */
    @Nullable
    @Override
    public Map<String, String> getExtraData() {
        Map<String, String> extraData = new HashMap<String, String>();
        // Read from the intent only, not from saved state; the map stays empty when no source was
        // given.
        String fromSource = getIntent().getStringExtra(EXTRA_FROM_SOURCE);
        if (!TextUtils.isEmpty(fromSource)) {
            extraData.put("is_sgb", fromSource);
        }
        return extraData;
    }

    /**
     * Carries only the order id, so the screen skips page tracking and sends no "is_sgb" extra.
     */
    public static Intent newIntent(Context context, String orderId) {
        Intent intent = new Intent(context, OrderPayActivity.class);
        intent.putExtra(KEY_ORDER_ID, orderId);
        return intent;
    }

    public static Intent newIntentWithSource(Context context, String orderId, String fromSource) {
        Intent intent = newIntent(context, orderId);
        intent.putExtra(EXTRA_FROM_SOURCE, fromSource);
        return intent;
    }
}
