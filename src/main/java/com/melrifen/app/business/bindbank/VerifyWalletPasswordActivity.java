/*
 * Asks for the wallet password before an action chosen by the type extra. For types other than 3
 * the password is checked through UserApi; on success type 1 opens the card info screen and type 2
 * the phone screen, both with request code 10, and when that screen returns RESULT_OK this one
 * does too and closes. Type 3 instead sends the password with BankApi's remove-card call and, on
 * success, marks the cached personal info as having no card. In both paths the password is sent
 * only as its MD5 hex.
 */
package com.melrifen.app.business.bindbank;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.accountsecurity.SetPhoneActivity;
import com.melrifen.app.business.accountsecurity.api.UserApi;
import com.melrifen.app.business.bindbank.api.BankApi;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.user.PersonalInfoHolder;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.ui.ClearEditText;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.Md5Util;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

/**
 * 验证钱包密码(绑定银行卡和手机)
 */
public class VerifyWalletPasswordActivity extends BaseActivity implements View.OnClickListener {

    private ClearEditText passwordEdit;
    private TextView payButton;
    private TextView confirmButton;

    private BankApi bankApi;
    private UserApi userApi;

    // 1是绑定银行卡，2为设置手机，3为解绑银行卡
    private int type = 0;

    /**
     * Rejects an empty password or one failing CommonHelper.isValidPassword with the same toast,
     * then sends the MD5 hex of the trimmed text; the loading dialog closes in onFinish.
     */
    private void validatePassword() {
        String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            toast(getString(R.string.password_hint2));
            return;
        } else {
            if (!CommonHelper.isValidPassword(password)) {
                toast(getString(R.string.password_hint2));
                return;
            }
        }

        String pwdTemp = Md5Util.md5Hex(password);

        if (userApi == null) {
            userApi = new UserApi(this, instanceTag);
        }

        LoadingDialog.getInstance().showDefaultLoading(this);
        userApi.validatePassword(UserSession.getInstance().getUserId(), pwdTemp, httpCallback);
    }

    /**
     * Same checks as validatePassword but with the unbind hint, then sends the MD5 hex to BankApi
     * to remove the user's card.
     */
    private void removeBankCard() {
        String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            toast(getString(R.string.password_hint3));
            return;
        } else {
            if (!CommonHelper.isValidPassword(password)) {
                toast(getString(R.string.password_hint3));
                return;
            }
        }

        String pwdTemp = Md5Util.md5Hex(password);
        if (bankApi == null) {
            bankApi = new BankApi(this, instanceTag);
        }

        LoadingDialog.getInstance().showDefaultLoading(this);
        bankApi.removeBankCard(UserSession.getInstance().getUserId(), pwdTemp, httpCallback);
    }

    public static Intent createIntent(Context context, int type) {
        Intent intent = new Intent(context, VerifyWalletPasswordActivity.class);
        intent.putExtra("type", type);
        return intent;
    }

    /**
     * Keeps the action type across recreation under the key onCreate reads.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
    }

    /**
     * Task 23 is handled as the password check and 36 as the unbind; both handlers get the raw
     * result and cast its resultObj themselves.
     */
    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        int taskId = task.getId();
        switch (taskId) {
            case 23:
                handleVerifyResult(result);
                break;
            case 36:
                handleUnbindResult(result);
                break;
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        toast(getString(R.string.request_err));
    }

    @Override
    public void onNetUnavailable(boolean retry, OKHttpTask task) {
        super.onNetUnavailable(retry, task);
        toast(getString(R.string.no_net_tip));
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
        LoadingDialog.getInstance().dismissLoading();

    }

    /**
     * Casts resultObj to BaseResult; a null result or body gives a generic error, and a server
     * failure shows its message. On success the cached flag is set to "0" before the activity
     * returns RESULT_OK with the extra unbind_card, so a caller checking either one sees the card
     * as gone.
     */
    private void handleUnbindResult(OKResponseResult result) {
        if (null == result) {
            toast(getString(R.string.request_err));
            return;
        }

        BaseResult baseResult = (BaseResult) result.resultObj;
        if (null == baseResult) {
            toast(getString(R.string.request_err));
            return;
        } else {
            if (!baseResult.isSuccess()) {
                toast(baseResult.getMsg());
                return;
            } else {
                PersonalInfoHolder.getInstance().getPersonalInfo().setIsBankCard("0");
                toast(getString(R.string.unbind_success));
                Intent data = new Intent();
                data.putExtra("unbind_card", "unbind_card");
                setResult(Activity.RESULT_OK,data);
                finish();
            }

        }
    }




    /**
     * Unlike the unbind path this has two levels: isSuccess means the request itself worked,
     * isActionSuccess that the password matched. Only types 1 and 2 open a follow-up screen, with
     * request code 10 so onActivityResult can close this screen once that one succeeds.
     */
    private void handleVerifyResult(OKResponseResult result) {
        if (null == result) {
            toast(getString(R.string.request_err));
            return;
        }

        CommonDataResult dataResult = (CommonDataResult) result.resultObj;
        if (null == dataResult) {
            toast(getString(R.string.request_err));
            return;
        }

        // 本身请求返回异常
        if (!dataResult.isSuccess()) {
            toast(dataResult.getMsg());
            return;
        }

        if (dataResult.isActionSuccess()){
            // 本次请求成功
            switch (type) {
                case 1:
                    startActivityForResult(BindCardInfoActivity.createIntent(this, true), 10);
                    break;
                case 2:
                    startActivityForResult(SetPhoneActivity.createIntent(this, true), 10);
                    break;
            }


        } else {
            toast(getString(R.string.verify_wallet_password_fail_hint));
            return;
        }
    }

    /**
     * Type 3 shows only the confirm button, which unbinds; every other type shows the pay button,
     * which verifies. Both listeners are set, so visibility alone decides which action the user
     * can trigger.
     */
    private void initView() {
        if (getTopBar() != null) {
            getTopBar().hide();
        }
        findViewById(R.id.iv_back).setOnClickListener(this);

        passwordEdit = (ClearEditText) findViewById(R.id.et_password);
        payButton = (TextView) findViewById(R.id.tv_pay);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);

        if (type == 3) {
            payButton.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            payButton.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.GONE);
        }

        payButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Only request code 10 with RESULT_OK passes success back to the caller; any other result
     * leaves this screen open for another attempt.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.error("test", "requestCode=" + requestCode + " ,resultCode=" + resultCode + " ,data=" + data);
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pay:
                validatePassword();
                break;
            case R.id.tv_confirm:
                removeBankCard();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Type defaults to 0 and is read before initView, which uses it to choose the visible button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_wallet_password);
        type = AndroidUtil.getIntExtra(savedInstanceState, getIntent(), "type", 0);
        initView();
    }

    /**
     * Cancels any pending requests from either API and closes the loading dialog in case a request
     * was still running.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (userApi != null) {
            userApi.cancelAll();
        }
        if (bankApi != null) {
            bankApi.cancelAll();
        }
        LoadingDialog.getInstance().dismissLoading();
    }
}
