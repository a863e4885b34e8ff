/*
 * Lets a signed-in user top up their wallet: on start it requests the account's charge details,
 * shows the balance and only the payment rows the server lists, then waits for an amount and a
 * method. The confirm button sends a sign request for the chosen method and hands the returned
 * order to the Alipay, WeChat or UnionPay launcher in PayHelper. Results come back three ways:
 * payHandler for Alipay, the WeChatRespWrapper event, and onActivityResult. Each path re-enables
 * the confirm button. On success it finishes with RESULT_OK. The confirm button is disabled while
 * a request or payment is in flight, so it works as the guard against duplicate orders.
 */
package com.melrifen.app.business.charge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.ObjectsCompat;

import payment.alipay.result.AliPayResult;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.charge.api.AccountChargeApi;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.order_detail.api.PayApi;
import com.melrifen.app.business.order_detail.widget.WeChatRespWrapper;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.model.charge.Charge;
import com.melrifen.app.model.charge.ChargeData;
import com.melrifen.app.model.pay.AliPayData;
import com.melrifen.app.model.pay.PayWayItem;
import com.melrifen.app.model.pay.UnionPayData;
import com.melrifen.app.model.pay.WXPayData;
import com.melrifen.app.model.personal_info.PersonalInfo;
import com.melrifen.app.pay.PayHelper;
import com.melrifen.app.user.PersonalInfoHolder;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ParseUtil;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Description:充值支付方式选择页面
 */

public class ChargePayActivity extends BaseActivity implements View.OnClickListener{
    private EditText etMoney;
    private View alipayView, wxView, wxLine;
    private TextView tvAlipay, tvAlipayCopy, tvWx, tvWxCopy, tvTip, tvAccountMoney;
    private ImageView ivAlipay, ivWx;
    private TextView tvConfirm;

    private AccountChargeApi chargeApi;
    private PayApi payApi;

    /**
     * Holds the view id of the selected row (v_pay_alipay, v_pay_wx or v_pay_union), or 0 when
     * none is selected; onClick keeps it in step with the selected state of the three icons.
     */
    private int selectedPayId = 0;//当前被选中的支付方式id

    //用于连续输入时记录之前的金额值
    private String previousText;

    private View unionPayView;
    private TextView tvUnionPay;
    private ImageView ivUnionPay;
    private TextView tvUnionPayCopy;
    private View unionPayLine;

    //处理支付宝支付结果
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only messages with what 123 are handled; payHandler is passed to
            // PayHelper.startAliPay, so its map result arrives here. Status "9000" shows tip3,
            // sets RESULT_OK and closes; "8000" shows tip6 and stays open; any other status shows
            // tip4.
            if (msg.what == 123) {
                AliPayResult payResult = new AliPayResult((Map) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                Log.d("resultStatus", "" + resultStatus);
                if (TextUtils.equals(resultStatus, "9000")) {
                    toast(getString(R.string.pay_wallet_tip3));
                    setResult(RESULT_OK);
                    finish();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    toast(getString(R.string.pay_wallet_tip6));
                } else {
                    toast(getString(R.string.pay_wallet_tip4));
                }
                // Runs for every status, so after a failed or pending Alipay attempt the user can
                // press confirm again.
                tvConfirm.setEnabled(true);
            }
        }
    };

    @AppDeepLink("/mine/charge")
    public static Intent intentForLink(@NonNull Context context) {
        Intent intent = new Intent(context, ChargePayActivity.class);
        // JumpLoginRules marks the intent as needing login, so the deep link "/mine/charge" always
        // opens this page for a signed-in user.
        JumpLoginRules.setNeedLogin(context, intent);
        return intent;
    }

    @Override
    public void finish() {
        // Every way of closing, back navigation included, reports RESULT_OK to the caller. The
        // explicit setResult calls before finish() elsewhere therefore change nothing.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 456 with RESULT_OK counts as a paid top-up. Any other combination falls
        // through and reads the "pay_result" extra instead.
        if (requestCode == 456 && resultCode == RESULT_OK) {
            toast(getString(R.string.pay_wallet_tip3));
            setResult(RESULT_OK);
            finish();
        } else {
            // Re-enabled before the null check, so returning with no data still lets the user
            // retry.
            tvConfirm.setEnabled(true);
            if (data == null) return;
            //支付宝、微信或者银联支付
            String str = data.getExtras().getString("pay_result");
            // "success" only closes the page when a "result_data" extra is also present; otherwise
            // nothing is shown. "fail" and "cancel" each show their own tip and keep the page
            // open.
            if (str.equalsIgnoreCase("success")) {
                if (data.hasExtra("result_data")) {
                    data.getExtras().getString("result_data");
                    //此处没有进行签名比对
                    toast(getString(R.string.pay_wallet_tip3));
                    setResult(RESULT_OK);
                    finish();
                }
            } else if (str.equalsIgnoreCase("fail")) {
                // 支付失败
                toast(getString(R.string.pay_wallet_tip4));
            } else if (str.equalsIgnoreCase("cancel")) {
                // 用户中途取消支付操作
                toast(getString(R.string.pay_wallet_tip5));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) return;
        switch (v.getId()) {
            case R.id.tv_confirm:
                //禁止重复点击
                tvConfirm.setEnabled(false);

                // The icons' selected state decides the method, not selectedPayId; the toggle
                // cases below keep at most one icon selected.
                if (ivAlipay.isSelected()) {
                    requestPay("alipay");
                } else if (ivWx.isSelected()) {
                    if (!CommonHelper.isWeChatInstalled(ChargePayActivity.this)) {
                        toast(getString(R.string.pay_by_wx_disable_tip));
                        tvConfirm.setEnabled(true);
                        return;
                    }
                    requestPay("wxpay");
                } else if (ivUnionPay.isSelected()) {
                    requestPay("unionpay");
                } else {
                    toast(getString(R.string.pay_wallet_tip15));
                }
                break;
            case R.id.v_pay_alipay:
            case R.id.tv_pay_by_alipay:
                // Tapping the selected row again clears the choice (selectedPayId back to 0).
                // Tapping another row selects it and deselects the other two. The wx and union
                // cases repeat this pattern with their own ids.
                if (selectedPayId == R.id.v_pay_alipay) {
                    LogUtil.error("R.id.ll_pay_alipay", selectedPayId + "");
                    selectedPayId = 0;
                    ivAlipay.setSelected(false);
                } else {
                    LogUtil.error("not_R.id.ll_pay_alipay", selectedPayId + "");
                    selectedPayId = R.id.v_pay_alipay;
                    ivAlipay.setSelected(true);

                    ivWx.setSelected(false);
                    ivUnionPay.setSelected(false);
                }
                // Each toggle re-runs the enable check, because clearing the choice must disable
                // confirm even when an amount is present.
                updateConfirmButton();
                break;
            case R.id.v_pay_wx:
            case R.id.tv_pay_by_wx:
                if (selectedPayId == R.id.v_pay_wx) {
                    LogUtil.error("R.id.ll_pay_wx", selectedPayId + "");
                    selectedPayId = 0;
                    ivWx.setSelected(false);
                } else {
                    LogUtil.error("not_R.id.ll_pay_wx", selectedPayId + "");
                    selectedPayId = R.id.v_pay_wx;
                    ivWx.setSelected(true);

                    ivAlipay.setSelected(false);
                    ivUnionPay.setSelected(false);
                }
                updateConfirmButton();
                break;
            case R.id.v_pay_union:
            case R.id.tv_pay_by_union:
                if (selectedPayId == R.id.v_pay_union) {
                    LogUtil.error("R.id.ll_pay_union", selectedPayId + "");
                    selectedPayId = 0;
                    ivUnionPay.setSelected(false);
                } else {
                    LogUtil.error("not_R.id.ll_pay_union", selectedPayId + "");
                    selectedPayId = R.id.v_pay_union;
                    ivUnionPay.setSelected(true);

                    ivWx.setSelected(false);
                    ivAlipay.setSelected(false);
                }
                updateConfirmButton();
                break;
            default:
                break;
        }
    }

    /**
     * Confirm is enabled only when the trimmed amount is non-empty and one of the three icons is
     * selected. Example: amount "50" with no method chosen leaves it disabled.
     */
    private void updateConfirmButton() {
        boolean noSelected = !ivAlipay.isSelected() && !ivWx.isSelected() && !ivUnionPay.isSelected();

        String money = etMoney.getText().toString().trim();
        if (TextUtils.isEmpty(money) || noSelected) {
            tvConfirm.setEnabled(false);
        } else {
            tvConfirm.setEnabled(true);
        }
    }

    private void requestPay(String payMethod) {
        // The amount goes to signPay as the raw trimmed text; the TextWatcher has already limited
        // it to digits that parse to a non-zero value and to at most 15 characters.
        String money = etMoney.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            toast(getString(R.string.pay_wallet_tip11));
            return;
        }

        // Created lazily on the first payment, with the activity's instanceTag, so onDestroy can
        // cancel its tasks through cancelAll.
        if (payApi == null) {
            payApi = new PayApi(this, instanceTag);
        }
        // The loading dialog is dismissed in onFinish, which runs for this request and for the
        // charge-detail request alike.
        LoadingDialog.getInstance().showDefaultLoading(this);
        payApi.signPay(UserSession.getInstance().getUserId(), "0", "wallet", payMethod, money, httpCallback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and unregistered in onDestroy, so WeChat result events
        // reach onEventMainThread for as long as the activity lives.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        setContentView((LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_charge_pay_way_select, null));
        // initView must run before initData, because the charge-detail response writes into the
        // views found there.
        initView();
        initData();
    }

    private void initData() {
        if (chargeApi == null) {
            chargeApi = new AccountChargeApi(this, instanceTag);
        }
        LoadingDialog.getInstance().showDefaultLoading(this);
        // The response comes back through onSuccess with task id 2512 and is handled by
        // handleChargeResult.
        chargeApi.requestMoneyDetail(UserSession.getInstance().getUserId(), httpCallback);
    }

    private void initView() {
        if (getTopBar() != null) {
            getTopBar().setTitle(getString(R.string.pay_charge_title));
        }

        etMoney = (EditText) findViewById(R.id.et_charge_money);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        tvAccountMoney = (TextView) findViewById(R.id.tv_account_money);

        alipayView = findViewById(R.id.v_pay_alipay);
        tvAlipay = (TextView) findViewById(R.id.tv_pay_by_alipay);
        tvAlipayCopy = (TextView) findViewById(R.id.tv_pay_by_alipay_copy);
        ivAlipay = (ImageView) findViewById(R.id.iv_pay_by_alipay);

        wxView = findViewById(R.id.v_pay_wx);
        tvWx = (TextView) findViewById(R.id.tv_pay_by_wx);
        tvWxCopy = (TextView) findViewById(R.id.tv_pay_by_wx_copy);
        ivWx = (ImageView) findViewById(R.id.iv_pay_by_wx);

        unionPayView = findViewById(R.id.v_pay_union);
        tvUnionPay = (TextView) findViewById(R.id.tv_pay_by_union);
        ivUnionPay = (ImageView) findViewById(R.id.iv_pay_by_union);
        tvUnionPayCopy = (TextView) findViewById(R.id.tv_pay_by_union_copy);

        wxLine = findViewById(R.id.line_wx);
        unionPayLine = findViewById(R.id.line_union_pay);

        tvConfirm = (TextView) findViewById(R.id.tv_confirm);

        alipayView.setOnClickListener(this);
        wxView.setOnClickListener(this);
        unionPayView.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        // All payment rows and their divider lines start hidden; handleChargeResult shows only
        // those whose pay codes the server returns.
        alipayView.setVisibility(View.GONE);
        wxView.setVisibility(View.GONE);
        wxLine.setVisibility(View.GONE);
        unionPayView.setVisibility(View.GONE);
        unionPayLine.setVisibility(View.GONE);

        // Starts disabled because there is no amount and no method yet; updateConfirmButton takes
        // over from here.
        tvConfirm.setEnabled(false);

        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When the text parses to 0, or falls back to the default 0, the value captured in
                // beforeTextChanged is restored. Example: "12" followed by a typed "a" becomes
                // "12" again. The setText triggers this watcher once more with the restored text.
                if (!TextUtils.isEmpty(s) && ParseUtil.parseInt(s.toString(), 0) == 0) {
                    etMoney.setText(previousText);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Snapshot taken before each edit so onTextChanged has a value to roll back to.
                previousText = s.toString();
                LogUtil.error("test", "beforeTextChanged:charSequence=" + s + "start=" + start + "after=" + after + "count=" + count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String money = etMoney.getText().toString().trim();
                // A second guard: text that still parses to 0 at this point, such as "0" typed
                // into an empty field, is cleared.
                if (!TextUtils.isEmpty(money) && ParseUtil.parseInt(money, 0) == 0) {
                    etMoney.setText("");
                }
                // Read again because the setText above may have changed the field.
                money = etMoney.getText().toString().trim();

                if (!TextUtils.isEmpty(money)) {
                    if (money.length() > 0) {
                        // Text size is 17 while the field holds an amount and 14 when it is empty.
                        etMoney.setTextSize(17);
                    } else {
                        etMoney.setTextSize(14);
                    }
                    // Amounts longer than 15 characters are cut to the first 15. The early return
                    // skips updateConfirmButton, but the setText fires the watcher again, and that
                    // second pass runs it.
                    if (money.length() > 15) {
                        toast(getString(R.string.pay_wallet_tip16));
                        etMoney.setText(etMoney.getText().toString().substring(0, 15));
                        return;
                    }
                } else {
                    etMoney.setTextSize(14);
                }
                updateConfirmButton();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests from both APIs so their callbacks do not reach a destroyed
        // activity.
        if (chargeApi != null) chargeApi.cancelAll();
        if (payApi != null) payApi.cancelAll();
        EventBus.getDefault().unregister(this);
        // Dismisses the shared LoadingDialog singleton in case a request was still showing it.
        LoadingDialog.getInstance().dismissLoading();
    }

    @Subscribe
    public void onEventMainThread(WeChatRespWrapper event) {
        // Re-enabled for every WeChat response, including codes that are not matched below and
        // show no toast.
        tvConfirm.setEnabled(true);
        String errCode = event.getErrorCode();
        // Error code "0" is treated as paid and closes the page. "-1" shows the failure tip (tip4)
        // and "-2" shows tip5, the same tip the "cancel" branch in onActivityResult uses.
        if ("0".equals(errCode)) {
            toast(getString(R.string.pay_wallet_tip3));
            setResult(RESULT_OK);
            finish();
        } else if ("-1".equals(errCode)) {
            toast(getString(R.string.pay_wallet_tip4));
        } else if ("-2".equals(errCode)) {
            toast(getString(R.string.pay_wallet_tip5));
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult error) {
        super.onFailure(task, error);
        // Shows a generic error for either request; the loading dialog is left to onFinish.
        toast(getString(R.string.request_err));
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void onNetUnavailable(boolean isAvailable, OKHttpTask task) {
        super.onNetUnavailable(isAvailable, task);
        toast(getString(R.string.no_net_tip));
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        // Responses are dispatched by task id: 2512 goes to the charge-detail handler, and 2219
        // goes to the payment handler. For 2219 the task's local object is cast to the method
        // string passed to requestPay.
        if (task == null) return;
        int id = task.getId();
        switch (id) {
            case 2512:
                handleChargeResult(result);
                break;

            case 2219:
                handlePayResult(result, (String) task.getLocalObj());
                break;

            default:
                break;
        }
    }

    /**
     * For each method the response is cast to its own model type (AliPayData, WXPayData or
     * UnionPayData). A missing or unsuccessful entity shows the server message when there is one,
     * and the generic error otherwise. A missing data payload also shows the generic error. Only
     * then does it launch the matching payment via PayHelper. An unknown method string does
     * nothing.
     */
    private void handlePayResult(OKResponseResult result, String payMethod) {
        if (result == null) return;
        if ("alipay".equals(payMethod)) {
            AliPayData entity = (AliPayData) result.resultObj;
            if (entity == null || !entity.isSuccess()) {
                if (entity != null && entity.getMsg() != null) {
                    toast(entity.getMsg());
                } else {
                    toast(getString(R.string.request_err));
                }
                return;
            }
            if (entity.getData() == null) {
                toast(getString(R.string.request_err));
                return;
            }
            //调起支付宝支付
            PayHelper.startAliPay(entity.getData().getPrestr(), entity.getData().getSign(), payHandler, ChargePayActivity.this);
        } else if ("wxpay".equals(payMethod)) {
            WXPayData entity = (WXPayData) result.resultObj;
            if (entity == null || !entity.isSuccess()) {
                // Unlike the Alipay and UnionPay branches, an empty message also falls back to the
                // generic error here, not only a null one.
                if (entity == null || TextUtils.isEmpty(entity.getMsg())) {
                    toast(getString(R.string.request_err));
                } else {
                    toast(entity.getMsg());
                }
                return;
            }
            if (entity.getData() == null) {
                toast(getString(R.string.request_err));
                return;
            }
            PayHelper.startWeChatPay(entity);
        } else if ("unionpay".equals(payMethod)) {
            UnionPayData entity = (UnionPayData) result.resultObj;
            if (entity == null || !entity.isSuccess()) {
                if (entity != null && entity.getMsg() != null) {
                    toast(entity.getMsg());
                } else {
                    toast(getString(R.string.request_err));
                }
                return;
            }
            if (entity.getData() == null) {
                toast(getString(R.string.request_err));
                return;
            }
            // Launched with this activity as the context; onActivityResult reads the "pay_result"
            // extra from the result intent.
            PayHelper.startUnionPay(this, entity);
        }
    }

    private void handleChargeResult(OKResponseResult result) {
        if (result == null) {
            toast(getString(R.string.request_err));
            return;
        }
        // The entity is cast to ChargeData. A missing or unsuccessful entity shows the server
        // message, or load_data_fail when the message is empty, and leaves every payment row
        // hidden.
        ChargeData entity = (ChargeData) result.resultObj;
        if (entity == null || !entity.isSuccess()) {
            if (entity == null || TextUtils.isEmpty(entity.getMsg())) {
                toast(getString(R.string.load_data_fail));
            } else {
                toast(entity.getMsg());
            }
            return;
        }

        Charge data = entity.getData();

        // A successful response with no data returns quietly, without a toast.
        if (data == null) return;

        PersonalInfo info = PersonalInfoHolder.getInstance().getPersonalInfo();
        // The balance shown comes from the cached PersonalInfo, not from this response. It falls
        // back to the money_zero string when no profile is cached.
        tvAccountMoney.setText(getString(R.string.pay_wallet_tip13,
                info == null ? ResourceUtil.getStringRes(R.string.money_zero) : info.getUserMoney()));
        tvTip.setText(data.getSurplusString());
        if (data.getSurplusMoney() != null) {
            data.getSurplusMoney();
        }

        ArrayList<PayWayItem> list = data.getPayList();
        // An empty or missing pay list shows an error, and all rows stay hidden, so the user
        // cannot choose a method.
        if (list == null || list.size() < 1) {
            toast(getString(R.string.request_err));
            return;
        }

        // Each item is matched on its pay code; null items and unknown codes are skipped. If a
        // code appears twice, the later item's name and copy overwrite the earlier ones.
        for (PayWayItem item : list) {
            if (item == null) continue;
            String type = item.getPayCode();
            if (ObjectsCompat.equals(type, "alipay")) {
                alipayView.setVisibility(View.VISIBLE);
                tvAlipay.setText(item.getPayName());
                if (!TextUtils.isEmpty(item.getPayCopy())) {
                    tvAlipayCopy.setVisibility(View.VISIBLE);
                    tvAlipayCopy.setText(item.getPayCopy());
                } else {
                    // INVISIBLE rather than GONE keeps the row's layout space when the server
                    // sends no copy text.
                    tvAlipayCopy.setVisibility(View.INVISIBLE);
                }
            }
            if (ObjectsCompat.equals(type, "wxpay")) {
                // WeChat and UnionPay rows show a divider line together with the row; the Alipay
                // row has none.
                wxLine.setVisibility(View.VISIBLE);
                wxView.setVisibility(View.VISIBLE);
                tvWx.setText(item.getPayName());
                if (!TextUtils.isEmpty(item.getPayCopy())) {
                    tvWxCopy.setVisibility(View.VISIBLE);
                    tvWxCopy.setText(item.getPayCopy());
                } else {
                    tvWxCopy.setVisibility(View.INVISIBLE);
                }
            }
            if (ObjectsCompat.equals(type, "unionpay")) {
                unionPayLine.setVisibility(View.VISIBLE);
                unionPayView.setVisibility(View.VISIBLE);
                tvUnionPay.setText(item.getPayName());
                if (!TextUtils.isEmpty(item.getPayCopy())) {
                    tvUnionPayCopy.setVisibility(View.VISIBLE);
                    tvUnionPayCopy.setText(item.getPayCopy());
                } else {
                    tvUnionPayCopy.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
