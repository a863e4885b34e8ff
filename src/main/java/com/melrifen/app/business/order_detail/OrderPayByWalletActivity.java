/*
 * Collects the wallet password, sends its MD5 hex digest with the order id to the wallet-pay
 * endpoint, and closes with RESULT_OK when the server reports success. OrderPayActivity opens this
 * screen with REQUEST_CODE_REQUEST_WALLET_PAY and treats that result as a finished payment. A
 * failed payment leaves the screen open for another try. The orderId survives recreation through
 * saved state, while isJoin is read from the intent only.
 */
package com.melrifen.app.business.order_detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.accountsecurity.WalletPasswordActivity;
import com.melrifen.app.business.order_detail.api.PayApi;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.user.PersonalInfoHolder;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.ui.ClearEditText;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.Md5Util;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

/**
 * Description: 钱包支付界面
 */
public class OrderPayByWalletActivity extends BaseActivity implements View.OnClickListener {

    private String orderId;
    /**
     * True when the wallet pays an open-shop (join) order instead of a goods order.
     */
    private boolean isJoin;
    private String password;
    private TextView findPasswordView;
    private TextView confirmButton;
    private ClearEditText passwordEdit;
    private PayApi payApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_pay_wallet, null);
        setContentView(layout);
        // The order id comes from the saved bundle or the intent; isJoin defaults to false, which
        // is what newIntent gives.
        orderId = AndroidUtil.getStringExtra(savedInstanceState, getIntent(), "orderId");
        isJoin = getIntent().getBooleanExtra("isJoin", false);
        initView();
    }

    private void payByWallet() {
        // Trimmed input is checked for emptiness; when empty, a toast is shown and no request is
        // sent.
        password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            toast(getString(R.string.pay_wallet_tip1));
            return;
        }
        if (payApi == null) {
            payApi = new PayApi(this, instanceTag);
        }
        LoadingDialog.getInstance().showDefaultLoading(this, false);
        // Only the MD5 hex digest is sent; the type is "join" for open-shop orders and "order"
        // otherwise.
        String md5Password = Md5Util.md5Hex(password);
        payApi.walletPay(UserSession.getInstance().getUserId(), orderId, md5Password, isJoin ? "join" : "order", httpCallback);
    }

    private void initView() {
        if (getTopBar() != null) {
            getTopBar().hide();
        }
        findViewById(R.id.iv_back).setOnClickListener(this);

        confirmButton = findViewById(R.id.tv_confirm);
        findPasswordView = findViewById(R.id.tv_find_wallet_psw);
        passwordEdit = findViewById(R.id.et_psw);
        confirmButton.setOnClickListener(this);
        findPasswordView.setOnClickListener(this);
        // Enabled from the start; this screen never disables the button between taps.
        confirmButton.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_confirm:
                payByWallet();
                break;
            case R.id.tv_find_wallet_psw:
                //找回密码
                startActivity(WalletPasswordActivity.createIntent(this, PersonalInfoHolder.getInstance().getMobilePhone()));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!TextUtils.isEmpty(orderId)) {
            // Stored under the same key that onCreate reads back on recreation.
            outState.putSerializable("orderId", orderId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoadingDialog.getInstance().dismissLoading();
        if (payApi != null) {
            payApi.cancelAll();
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult response) {
        super.onFinish(task, response);
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult response) {
        super.onSuccess(task, response);
        if (task == null) {
            return;
        }

        switch (task.getId()) {
            case 2213:
                LoadingDialog.getInstance().dismissLoading();
                // A null response or failed result shows the server message or a generic one and
                // keeps the screen open for retry.
                if (response == null) {
                    toast(getString(R.string.submit_failure));
                    return;
                }
                BaseResult checkResult = (BaseResult) response.resultObj;

                if (checkResult == null || !checkResult.isSuccess()) {
                    if (checkResult != null && checkResult.getMsg() != null) {
                        toast(checkResult.getMsg());
                    } else {
                        toast(getString(R.string.submit_failure));
                    }
                    return;
                }
                // RESULT_OK is what makes OrderPayActivity post ConfigDefaults and run its
                // after-pay check.
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult response) {
        super.onFailure(task, response);
        // Shown for every task, whatever its id.
        toast(getString(R.string.submit_failure));
    }

    @Override
    public void onNetUnavailable(boolean tip, OKHttpTask task) {
        super.onNetUnavailable(tip, task);
        toast(getString(R.string.network_err));
    }

    public static Intent newIntent(Context context, String orderId) {
        Intent intent = new Intent(context, OrderPayByWalletActivity.class);
        intent.putExtra("orderId", orderId);
        return intent;
    }

    public static Intent createIntent(Context context, String orderId, boolean isJoin) {
        Intent intent = newIntent(context, orderId);
        intent.putExtra("isJoin", isJoin);
        return intent;
    }
}
