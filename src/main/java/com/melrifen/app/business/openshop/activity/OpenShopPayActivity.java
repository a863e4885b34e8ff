/*
 * Lets the user pay for an open-shop order by wallet balance, Alipay, WeChat Pay or UnionPay, then
 * opens a lucky-draw web page or the success screen. onCreate reads the OpenShopItem and order id,
 * builds the views and asks OpenShopPayPresenter for the allowed pay ways. The reply (task 2210)
 * reveals only the matching option rows, which act as a single-choice group that also gates the
 * pay button. Submitting either starts OrderPayByWalletActivity for a result, or sends a pay
 * request whose reply launches the matching SDK through PaymentLauncher. The outcome returns
 * through onActivityResult, payHandler or an EventBus WeChatRespWrapper event, and all three run
 * the same success steps.
 */
package com.melrifen.app.business.openshop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import payment.alipay.result.AliPayResult;
import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.base.activity.WebViewerActivity;
import com.melrifen.app.business.login.manager.LoginManager;
import com.melrifen.app.business.order_detail.OrderPayByWalletActivity;
import com.melrifen.app.business.order_detail.presenter.OpenShopPayPresenter;
import com.melrifen.app.business.order_detail.widget.WeChatRespWrapper;
import com.melrifen.app.common.pay.PaymentLauncher;
import com.melrifen.app.common.util.JXSGUtil;
import com.melrifen.app.model.eventbus.home.RefreshHomeEvent;
import com.melrifen.app.model.login.UserInfo;
import com.melrifen.app.model.openshop.OpenShopItem;
import com.melrifen.app.model.openshop.OpenShoppayWayData;
import com.melrifen.app.model.openshop.PayWay;
import com.melrifen.app.model.pay.AliPayData;
import com.melrifen.app.model.pay.PayWayItem;
import com.melrifen.app.model.pay.UnionPayData;
import com.melrifen.app.model.pay.WXPayData;
import com.melrifen.base.util.CommonUtils;
import com.melrifen.base.util.LoadingManager;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OpenShopPayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created lazily. loadPayInfo creates it in onCreate, and each pay method repeats the null
     * check so none of them depends on that order.
     */
    private OpenShopPayPresenter payPresenter;

    /**
     * 按钮
     */
    private TextView payButton;

    /**
     * 用户余额支付view
     */
    private View walletPayView;

    /**
     * Divider made visible together with walletPayView only when the server lists the balance pay
     * code; the other line fields follow the same rule for their own option.
     */
    private View walletPayLine;

    private View alipayLine;

    private View wxPayLine;

    private View unionPayLine;

    /**
     * 支付宝支付view
     */
    private View alipayView;

    /**
     * 微信支付view
     */
    private View wxPayView;

    /**
     * 银联支付view
     */
    private View unionPayView;

    private TextView shopNameText;
    private TextView priceText;
    private TextView goodText1;
    private TextView goodText2;
    private TextView goodText3;
    private TextView goodText4;
    private TextView walletPayText;
    private TextView payMoneyText;
    private TextView alipayText;
    private TextView wxPayText;
    private TextView unionPayText;

    /**
     * The shop level being bought. Its name, price and description fill the screen, its price goes
     * into each pay request, and its rank id and lucky-draw flag decide what happens after a
     * successful payment.
     */
    private OpenShopItem shopItem;
    /**
     * Starts empty rather than null; TextUtils.isEmpty treats both null and empty as a missing id.
     */
    private String orderId = "";

    /**
     * The extra keys must match the ones onCreate reads and onSaveInstanceState writes; the item
     * travels as a Serializable.
     */
    public static Intent createIntent(Context context, OpenShopItem shopItem, String orderId) {
        Intent intent = new Intent(context, OpenShopPayActivity.class);
        intent.putExtra("open_shop_item", shopItem);
        intent.putExtra("order_id", orderId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate so WeChatRespWrapper events reach this instance. onDestroy
        // unregisters it, and the two calls must stay paired.
        EventBus.getDefault().register(this);
        // The same keys are passed along with both the saved bundle and the launching intent, so
        // values written in onSaveInstanceState can be read back after recreation.
        shopItem = (OpenShopItem) CommonUtils.getSerializableValue(savedInstanceState, getIntent(), "open_shop_item");
        orderId = CommonUtils.getStringValue(savedInstanceState, getIntent(), "order_id");
        // Without an item or an order id there is nothing to pay for, so the activity is finished.
        if (shopItem == null || TextUtils.isEmpty(orderId)) {
            finish();
        }
        setContentView(R.layout.activity_open_shop_pay);
        initViews();
        // Shows the loading dialog; onSuccess dismisses it when the pay-ways reply arrives as task
        // 2210.
        loadPayInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles the WeChat Pay outcome. Code "0" runs the success steps and finishes, "-1" shows
     * pay_wallet_tip4, "-2" shows pay_wallet_tip5, and any other code only re-enables the pay
     * button that submitPay disabled.
     */
    @Subscribe
    public void onEventMainThread(WeChatRespWrapper resultEvent) {
        String code = resultEvent.getErrorCode();
        if ("0".equals(code)) {
            payButton.setEnabled(true);
            showToast(getString(R.string.pay_wallet_tip3));
            // The success steps match those in onActivityResult and payHandler: toast, post
            // RefreshHomeEvent, set RESULT_OK for the caller, update the local rank, then open the
            // lucky-draw page if the item has one, or otherwise OpenShopSuccessActivity.
            EventBus.getDefault().post(new RefreshHomeEvent());
            setResult(RESULT_OK);
            if (shopItem != null) {
                updateUserRank(shopItem);
                if (shopItem.isLuckyDraw()) {
                    startActivity(WebViewerActivity.createIntent(OpenShopPayActivity.this, getString(R.string.lucky_draw_title), shopItem.getLuckyDrawUrl()));
                } else {
                    startActivity(new Intent(OpenShopPayActivity.this, OpenShopSuccessActivity.class));
                }
            }
            finish();
        } else if ("-1".equals(code)) {
            showToast(getString(R.string.pay_wallet_tip4));
        } else if ("-2".equals(code)) {
            showToast(getString(R.string.pay_wallet_tip5));
        }
        payButton.setEnabled(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Only values that are present are written; onCreate reads them back under the same keys.
        if (shopItem != null) {
            bundle.putSerializable("open_shop_item", shopItem);
        }
        if (!TextUtils.isEmpty(orderId)) {
            bundle.putString("order_id", orderId);
        }
    }

    /**
     * Dispatches replies by task id. 2210 is the pay-ways list, while 2211, 2212 and 2216 are the
     * Alipay, WeChat and UnionPay order replies. Each of these launches its SDK only when the
     * reply reports success, and otherwise shows request_err.
     */
    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (task != null) {
            final int id = task.getId();
            if (id == 2210) {// 支付方式
                LoadingManager.getInstance().dismiss();
                showPayWays(result);
            } else if (id == 2211) {// 支付宝支付
                // Each branch expects resultObj to hold the model type for its task id; any other
                // type would throw ClassCastException at the cast.
                final AliPayData aliPayData = (AliPayData) result.resultObj;
                if (aliPayData != null && aliPayData.isSuccess()) {
                    // The Alipay outcome comes back later to payHandler as message 123.
                    PaymentLauncher.startAliPay(aliPayData.getData().getPrestr(), aliPayData.getData().getSign(),
                            payHandler, OpenShopPayActivity.this);
                } else {
                    showToast(getString(R.string.request_err));
                }
            } else if (id == 2212) {// 微信支付
                final WXPayData wxPayData = (WXPayData) result.resultObj;
                if (wxPayData != null && wxPayData.isSuccess()) {
                    PaymentLauncher.startWxPay(wxPayData);
                } else {
                    showToast(getString(R.string.request_err));
                }
            } else if (id == 2216) {// 银联支付
                final UnionPayData unionPayData = (UnionPayData) result.resultObj;
                if (unionPayData != null && unionPayData.isSuccess()) {
                    PaymentLauncher.startUnionPay(this, unionPayData);
                } else {
                    showToast(getString(R.string.request_err));
                }
            }
        }
    }

    /**
     * Writes the bought item's rank id into the UserInfo held by LoginManager. Nothing changes
     * when there is no user info.
     */
    private void updateUserRank(OpenShopItem shopItem) {
        final UserInfo userInfo = LoginManager.getInstance().getUserInfo();
        if (userInfo != null && shopItem != null) {
            userInfo.setUserRank(shopItem.getRankId());
        }
    }

    /**
     * Reveals one option row and its divider for each known pay code in the server list, labelled
     * with the server's pay name. Codes other than balance, alipay, wxpay and unionpay are
     * ignored, and this method only ever makes rows visible. Example: a list of [balance, wxpay]
     * shows the wallet and WeChat rows. An empty list shows load_no_more_data, an unsuccessful
     * reply shows load_data_fail, and a null payload shows nothing.
     */
    private void showPayWays(OKResponseResult result) {
        if (result == null) {
            return;
        }
        final OpenShoppayWayData data = (OpenShoppayWayData) result.resultObj;
        if (data != null && data.isSuccess()) {
            PayWay payway = data.getData();
            if (payway != null) {
                final ArrayList<PayWayItem> payWayItemList = payway.getPayList();
                if (payWayItemList != null && payWayItemList.size() >= 1) {
                    for (PayWayItem payWayItem : payWayItemList) {
                        if (TextUtils.equals("balance", payWayItem.getPayCode())) {
                            walletPayLine.setVisibility(View.VISIBLE);
                            walletPayView.setVisibility(View.VISIBLE);
                            walletPayText.setText(payWayItem.getPayName());
                        }
                        if (TextUtils.equals("alipay", payWayItem.getPayCode())) {
                            alipayLine.setVisibility(View.VISIBLE);
                            alipayView.setVisibility(View.VISIBLE);
                            alipayText.setText(payWayItem.getPayName());
                        }
                        if (TextUtils.equals("wxpay", payWayItem.getPayCode())) {
                            wxPayLine.setVisibility(View.VISIBLE);
                            wxPayView.setVisibility(View.VISIBLE);
                            wxPayText.setText(payWayItem.getPayName());
                        }
                        if (TextUtils.equals("unionpay", payWayItem.getPayCode())) {
                            unionPayLine.setVisibility(View.VISIBLE);
                            unionPayView.setVisibility(View.VISIBLE);
                            unionPayText.setText(payWayItem.getPayName());
                        }
                    }
                } else {
                    showToast(getString(R.string.load_no_more_data));
                }
            }
        } else {
            showToast(getString(R.string.load_data_fail));
        }
    }

    /**
     * Request 123 with RESULT_OK is a finished wallet payment and runs the success steps. Every
     * other result re-enables the pay button and is checked for a pay_result extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 123: 余额支付的请求码
        if (requestCode == 123 && resultCode == RESULT_OK) {
            payButton.setEnabled(true);
            setResult(RESULT_OK);
            EventBus.getDefault().post(new RefreshHomeEvent());
            showToast(getString(R.string.pay_wallet_tip3));
            if (shopItem != null) {
                updateUserRank(shopItem);
                if (shopItem.isLuckyDraw()) {
                    startActivity(WebViewerActivity.createIntent(OpenShopPayActivity.this, getString(R.string.lucky_draw_title), shopItem.getLuckyDrawUrl()));
                } else {
                    startActivity(new Intent(OpenShopPayActivity.this, OpenShopSuccessActivity.class));
                }
            }
            finish();
        } else {
            payButton.setEnabled(true);
            if (data != null) {
                final String payResult = data.getExtras().getString("pay_result");
                // A "success" result ends the flow only when a result_data extra is also present.
                // "fail" and "cancel", matched in any letter case, only show a toast and leave the
                // user on this screen to try again.
                if ("success".equalsIgnoreCase(payResult)) {
                    if (data.hasExtra("result_data")) {
                        data.getExtras().getString("result_data");
                        showToast(getString(R.string.pay_wallet_tip3));
                        EventBus.getDefault().post(new RefreshHomeEvent());
                        setResult(RESULT_OK);
                        if (shopItem != null) {
                            updateUserRank(shopItem);
                            if (shopItem.isLuckyDraw()) {
                                startActivity(WebViewerActivity.createIntent(OpenShopPayActivity.this, getString(R.string.lucky_draw_title), shopItem.getLuckyDrawUrl()));
                            } else {
                                startActivity(new Intent(OpenShopPayActivity.this, OpenShopSuccessActivity.class));
                            }
                        }
                        finish();
                    }
                } else if ("fail".equalsIgnoreCase(payResult)) {
                    showToast(getString(R.string.pay_wallet_tip4));
                } else if ("cancel".equalsIgnoreCase(payResult)) {
                    showToast(getString(R.string.pay_wallet_tip5));
                }
            }
        }
    }

    /**
     * The pay button submits the payment. Each of the four option rows goes through
     * onPayOptionSelected with its own view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_pay) {
            submitPay();
        } else if (id == R.id.v_wallet_pay) {
            onPayOptionSelected(id);
        } else if (id == R.id.v_alipay) {
            onPayOptionSelected(id);
        } else if (id == R.id.v_weixin_pay) {
            onPayOptionSelected(id);
        } else if (id == R.id.v_union_pay) {
            onPayOptionSelected(id);
        }
    }

    /**
     * Keeps the option rows as a single choice that can also be cleared, and keeps the pay button
     * enabled exactly while one row is selected. Example: with wallet selected, tapping Alipay
     * deselects wallet, selects Alipay and enables the button. Tapping Alipay again deselects it
     * and disables the button.
     */
    private void onPayOptionSelected(int id) {
        if (id == R.id.v_wallet_pay) {
            if (walletPayView.isSelected()) {
                payButton.setEnabled(false);
                walletPayView.setSelected(false);
            } else {
                payButton.setEnabled(true);
                walletPayView.setSelected(true);
                alipayView.setSelected(false);
                wxPayView.setSelected(false);
                unionPayView.setSelected(false);
            }
        } else if (id == R.id.v_alipay) {
            if (alipayView.isSelected()) {
                payButton.setEnabled(false);
                alipayView.setSelected(false);
            } else {
                payButton.setEnabled(true);
                walletPayView.setSelected(false);
                alipayView.setSelected(true);
                wxPayView.setSelected(false);
                unionPayView.setSelected(false);
            }
        } else if (id == R.id.v_weixin_pay) {
            if (wxPayView.isSelected()) {
                payButton.setEnabled(false);
                wxPayView.setSelected(false);
            } else {
                payButton.setEnabled(true);
                walletPayView.setSelected(false);
                alipayView.setSelected(false);
                wxPayView.setSelected(true);
                unionPayView.setSelected(false);
            }
        } else if (id == R.id.v_union_pay) {
            if (unionPayView.isSelected()) {
                payButton.setEnabled(false);
                unionPayView.setSelected(false);
            } else {
                payButton.setEnabled(true);
                walletPayView.setSelected(false);
                alipayView.setSelected(false);
                wxPayView.setSelected(false);
                unionPayView.setSelected(true);
            }
        }
    }

    /**
     * Requests the pay ways for this order with the current user id and token; onSuccess handles
     * the reply as task 2210.
     */
    private void loadPayInfo() {
        if (payPresenter == null) {
            payPresenter = new OpenShopPayPresenter(this, instanceTag);
        }
        LoadingManager.getInstance().show(this);
        payPresenter.getPayWays(LoginManager.getInstance().getUserId(), LoginManager.getInstance().getToken(), orderId, httpCallback);
    }

    private void initViews() {
        if (getTitleBar() != null) {
            getTitleBar().setTitle(getString(R.string.open_shop_pay_title));
        }
        shopNameText = (TextView) findViewById(R.id.tv_open_shop_name);
        priceText = (TextView) findViewById(R.id.tv_price);
        goodText1 = (TextView) findViewById(R.id.tv_open_shop_good_1);
        goodText2 = (TextView) findViewById(R.id.tv_open_shop_good_2);
        goodText3 = (TextView) findViewById(R.id.tv_open_shop_good_3);
        goodText4 = (TextView) findViewById(R.id.tv_open_shop_good_4);
        payMoneyText = (TextView) findViewById(R.id.tv_pay_money);

        walletPayView = findViewById(R.id.v_wallet_pay);
        walletPayLine = findViewById(R.id.v_wallet_pay_line);
        walletPayText = (TextView) findViewById(R.id.tv_wallet_pay);

        alipayView = findViewById(R.id.v_alipay);
        alipayLine = findViewById(R.id.v_alipay_line);
        alipayText = (TextView) findViewById(R.id.tv_alipay);

        wxPayView = findViewById(R.id.v_weixin_pay);
        wxPayLine = findViewById(R.id.v_wx_pay_line);
        wxPayText = (TextView) findViewById(R.id.tv_wx_pay);

        unionPayView = findViewById(R.id.v_union_pay);
        unionPayLine = findViewById(R.id.v_union_pay_line);
        unionPayText = (TextView) findViewById(R.id.tv_union_pay);
        payButton = (TextView) findViewById(R.id.tv_pay);

        walletPayView.setOnClickListener(this);
        alipayView.setOnClickListener(this);
        wxPayView.setOnClickListener(this);
        unionPayView.setOnClickListener(this);
        payButton.setOnClickListener(this);
        // Starts disabled because no option is selected yet; onPayOptionSelected enables it.
        payButton.setEnabled(false);
        if (shopItem != null) {
            shopNameText.setText(shopItem.getRankName());
            priceText.setText(getString(R.string.common_price, shopItem.getPrice()));

            payMoneyText.setText(JXSGUtil.buildPriceText(JXSGApplication.getAppContext(), shopItem.getPrice(), 10));

            ArrayList<String> describeList = shopItem.getDescribeList();
            String text1 = "";
            String text2 = "";
            String text3 = "";
            String text4 = "";
            if (describeList != null && describeList.size() > 0) {
                int size = describeList.size();
                text1 = describeList.get(0);
                if (size > 1) {
                    text2 = describeList.get(1);
                }
                if (size > 2) {
                    text3 = describeList.get(2);
                }
                if (size > 3) {
                    text4 = describeList.get(3);
                }
            }
            if (!TextUtils.isEmpty(text1)) {
                goodText1.setText(text1);
            } else {
                goodText1.setText("");
            }
            if (!TextUtils.isEmpty(text2)) {
                goodText2.setText(text2);
            } else {
                goodText2.setText("");
            }
            if (!TextUtils.isEmpty(text3)) {
                goodText3.setText(text3);
            } else {
                goodText3.setText("");
            }
            if (!TextUtils.isEmpty(text4)) {
                goodText4.setText(text4);
            } else {
                goodText4.setText("");
            }
        }
    }

    /**
     * Disables the pay button first so a second tap cannot send a duplicate request; the result
     * handlers re-enable it. onPayOptionSelected allows only one selected row, so the if-chain
     * just picks that one.
     */
    private void submitPay() {
        boolean selectedWalet = walletPayView.isSelected();
        boolean selectedAliPay = alipayView.isSelected();
        boolean selectedWXPay = wxPayView.isSelected();
        boolean selectedUnionPay = unionPayView.isSelected();
        payButton.setEnabled(false);
        if (!selectedAliPay && !selectedWalet && !selectedWXPay && !selectedUnionPay) {
            showToast(getString(R.string.open_shop_pay_no_pay_tip));
        } else {
            if (selectedWalet) {
                // The wallet flow runs in OrderPayByWalletActivity, and onActivityResult receives
                // its outcome under request code 123.
                startActivityForResult(OrderPayByWalletActivity.createIntent(this, orderId, true), 123);
            } else if (selectedAliPay) {
                payByAlipay();
            } else if (selectedWXPay) {
                payByWxPay();
            } else if (selectedUnionPay) {
                payByUnionPay();
            }
        }
    }

    /**
     * 支付宝支付
     */
    private void payByAlipay() {
        if (payPresenter == null) {
            payPresenter = new OpenShopPayPresenter(this, instanceTag);
        }
        // Sends the order id, the literal "join" and the item's price; onSuccess receives the
        // reply as task 2211.
        payPresenter.payByAlipay(LoginManager.getInstance().getUserId(), LoginManager.getInstance().getToken(), orderId, "join", shopItem.getPrice(), httpCallback);
    }

    /**
     * 微信支付
     */
    private void payByWxPay() {
        if (payPresenter == null) {
            payPresenter = new OpenShopPayPresenter(this, instanceTag);
        }
        // Same request shape as payByAlipay; onSuccess receives the reply as task 2212.
        payPresenter.payByWx(LoginManager.getInstance().getUserId(), LoginManager.getInstance().getToken(), orderId, "join", shopItem.getPrice(), httpCallback);
    }

    /**
     * 银联支付
     */
    private void payByUnionPay() {
        if (payPresenter == null) {
            payPresenter = new OpenShopPayPresenter(this, instanceTag);
        }
        // Same request shape as payByAlipay; onSuccess receives the reply as task 2216.
        payPresenter.payByUnionPay(LoginManager.getInstance().getUserId(), LoginManager.getInstance().getToken(), orderId, "join", shopItem.getPrice(), httpCallback);
    }

    /**
     * 支付宝支付结果处理
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message codes other than 123 fall through to default and are ignored.
                case 123: {
                    // PaymentLauncher hands over the result map of PayTask.payV2
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    // Only status "9000" runs the success steps. "8000" shows pay_wallet_tip6 and
                    // leaves the user here, and any other status, including null, shows
                    // pay_wallet_tip4.
                    String resultInfo = payResult.getResultStatus();
                    Log.d("resultStatus", resultInfo + "");
                    if (TextUtils.equals(resultInfo, "9000")) {
                        payButton.setEnabled(true);
                        Toast.makeText(OpenShopPayActivity.this, getString(R.string.pay_wallet_tip3), Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new RefreshHomeEvent());
                        setResult(RESULT_OK);
                        if (shopItem != null) {
                            updateUserRank(shopItem);
                            if (shopItem.isLuckyDraw()) {
                                startActivity(WebViewerActivity.createIntent(OpenShopPayActivity.this, getString(R.string.lucky_draw_title), shopItem.getLuckyDrawUrl()));
                                finish();
                            } else {
                                startActivity(new Intent(OpenShopPayActivity.this, OpenShopSuccessActivity.class));
                            }
                        }
                        finish();
                    } else if (TextUtils.equals(resultInfo, "8000")) {
                        Toast.makeText(OpenShopPayActivity.this, getString(R.string.pay_wallet_tip6), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(OpenShopPayActivity.this, getString(R.string.pay_wallet_tip4), Toast.LENGTH_SHORT).show();
                    }
                    payButton.setEnabled(true);
                    break;
                }
                default:
                    break;
            }
        }
    };
}
