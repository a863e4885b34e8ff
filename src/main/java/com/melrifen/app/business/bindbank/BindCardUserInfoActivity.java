/*
 * Collects name, ID number, phone and SMS code for a bank card and submits them with the card's
 * number, bank ID and branch. On create it reads its flags and card from saved state or the
 * intent, then fetches real-name verification data through UserApi. That data either adds the ID
 * number to a card passed in or builds the whole card, and the content stays behind a loading view
 * until then. SMS code and bind requests go through LoginApi and BankApi and return via the
 * inherited onSuccess, told apart by task id. A successful bind posts AddBankCardEvent, which
 * finishes every registered instance.
 */
package com.melrifen.app.business.bindbank;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.accountsecurity.RealNameVerifyActivity;
import com.melrifen.app.business.accountsecurity.api.UserApi;
import com.melrifen.app.business.bindbank.api.BankApi;
import com.melrifen.app.business.login.api.LoginApi;
import com.melrifen.app.business.login.api.SmsCodeCountDown;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.model.eventbus.AddBankCardEvent;
import com.melrifen.app.model.bindbank.BindCardInfo;
import com.melrifen.app.model.bindbank.BindCardResult;
import com.melrifen.app.model.bindbank.RealNameVerifyData;
import com.melrifen.app.model.login.GetCodeDataResult;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.base.ui.ClearEditText;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BindCardUserInfoActivity extends BaseActivity implements View.OnClickListener, LoadingHelp.ReloadListener {

    private TextView titleView;
    private ClearEditText userNameEdit;
    private ClearEditText idNumEdit;
    private ClearEditText phoneEdit;
    private ImageView phoneTipIcon;
    private ClearEditText codeEdit;
    private View bindCardInfoView;
    private TextView codeButton;
    private TextView okButton;

    /**
     * When true, initView shows the change-card title instead of the bind-card title, unless the
     * screen is in real-name-verify mode, which leaves the title unset.
     */
    private boolean isChangeBankCard = false;
    /**
     * Card being bound: it comes from the intent or saved state, or initData builds it from the
     * verification response when absent. submitBankCard reads its number, bank ID and branches, so
     * it must be non-null by the time OK is pressed.
     */
    private BindCardInfo cardInfo;
    private TextView bankNameView;
    private TextView cardNumView;

    private LoginApi loginApi;
    private SmsCodeCountDown codeTimer;
    private BankApi bankApi;
    /**
     * Kept so showPhoneTip can skip opening a second copy while one is showing, and so onDestroy
     * can dismiss it.
     */
    private Dialog phoneTipDialog;

    // 判断是否是通过 认证页面 进过来的
    private boolean isRealNameVerify = false;

    // 认证界面相关
    private UserApi userApi;
    private LoadingHelp loadingHelp;

    /**
     * Starts as an empty disposable so initData and onDestroy can always call dispose() without a
     * null check; it holds the latest verification request.
     */
    @NonNull
    private Disposable disposable = Disposables.empty();

    /**
     * Checks the fields in screen order and stops at the first problem with a toast. A trimmed
     * name shorter than two characters (for example a single character) is rejected, while ID,
     * phone and code only need to be non-empty. The loading dialog shown here is closed in
     * onFinish once the request ends.
     */
    private void submitBankCard() {
        String userName = userNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            toast(getString(R.string.bind_bank_user_name_hint2));
            return;
        } else if (userName.length() < 2) {
            toast(getString(R.string.bind_bank_user_name_hint3));
            return;
        }

        String idNum = idNumEdit.getText().toString().trim();
        if (TextUtils.isEmpty(idNum)) {
            toast(getString(R.string.bind_bank_next_id_num_tip));
            return;
        }

        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            toast(getString(R.string.bind_bank_phone_hint2));
            return;
        }
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            toast(getString(R.string.code_hint));
            return;
        }

        if (bankApi == null) {
            bankApi = new BankApi(this, instanceTag);
        }

        LoadingDialog.getInstance().showDefaultLoading(this);
        bankApi.addBankCard(UserSession.getInstance().getUserId(), userName, cardInfo.getCardNumber(),
                cardInfo.getBankId(), cardInfo.getBankBranches(), phone, code, idNum, httpCallback);
    }

    /**
     * Enables the code button only while the trimmed phone is non-empty, so a phone of only spaces
     * keeps it disabled; called once from initView and after every edit of the phone field.
     */
    private void updateCodeButton() {
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            codeButton.setEnabled(false);
        } else {
            codeButton.setEnabled(true);
        }
    }

    /**
     * Starts the countdown on the code button before the request goes out, then asks LoginApi for
     * a code for this phone with an empty first argument and the literal "bankCard"; the outcome
     * is shown by handleCodeResult.
     */
    private void sendCode() {
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            toast(getString(R.string.bind_bank_phone_hint2));
            return;
        }
        codeTimer.startCountDown(true);
        if (loginApi == null) {
            loginApi = new LoginApi(this, instanceTag);
        }
        loginApi.requestCodeLogged("", phone, "bankCard", httpCallback);
    }

    /**
     * Stores the same three keys that onCreate reads back, so a recreated screen keeps its mode
     * and its card, including an ID number already filled in by initData.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("is_change_bank_card", isChangeBankCard);
        outState.putParcelable("card_info", cardInfo);
        outState.putBoolean("is_real_name_verify", isRealNameVerify);
    }

    /**
     * Entry for the real-name-verify path: no card is passed, so initData builds one from the
     * server's data.
     */
    public static Intent createIntent(Context context, boolean isRealNameVerify) {
        Intent intent = new Intent(context, BindCardUserInfoActivity.class);
        intent.putExtra("is_real_name_verify", isRealNameVerify);
        return intent;
    }

    /**
     * Entry with a known card; isRealNameVerify stays false, so the link to the card info screen
     * is hidden.
     */
    public static Intent createIntent(Context context, BindCardInfo cardInfo, boolean isChangeBankCard) {
        Intent intent = new Intent(context, BindCardUserInfoActivity.class);
        intent.putExtra("card_info", cardInfo);
        intent.putExtra("is_change_bank_card", isChangeBankCard);
        return intent;
    }

    /**
     * Also clears the loading view. The card number is masked to its last four characters, e.g.
     * "1234567812345678" becomes "5678" inside the bind_bank_next_bank_num text; a number of four
     * or fewer characters leaves that view as it was. An empty ID number does not overwrite what
     * the user typed, but the account name always replaces the name field.
     */
    private void showCardInfo() {
        hideLoading();
        if (null != cardInfo) {
            bankNameView.setText(cardInfo.getBankName());
            userNameEdit.setText(cardInfo.getAccountName());
            String cardNum = cardInfo.getCardNumber();
            String idNum = cardInfo.getIdNum();
            if (!TextUtils.isEmpty(idNum)) {
                idNumEdit.setText(idNum);
            }
            if (!TextUtils.isEmpty(cardNum) && cardNum.length() > 4) {
                cardNum = cardNum.substring(cardNum.length() - 4);
                cardNumView.setText(getString(R.string.bind_bank_next_bank_num, cardNum));
            }
        }
    }

    private void hideLoading() {
        if (loadingHelp != null) {
            loadingHelp.showContent();
        }
    }

    /**
     * Builds a fresh dialog each time unless one is already up; it spans the full screen width,
     * sits at the bottom, and closes on its button or a touch outside.
     */
    private void showPhoneTip() {
        if (null != phoneTipDialog && phoneTipDialog.isShowing()) {
            return;
        }

        phoneTipDialog = new Dialog(this, R.style.MyDialog);
        View phoneTipView = getLayoutInflater().inflate(R.layout.dialog_bank_phone_tip, null);
        TextView iKnowButton = phoneTipView.findViewById(R.id.tv_know);
        iKnowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.dismissDialog(phoneTipDialog);
            }
        });

        phoneTipDialog.setContentView(phoneTipView);
        phoneTipDialog.setCanceledOnTouchOutside(true);
        // 设置窗口大小及其他属性
        Window window = phoneTipDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = AndroidUtil.getScreenWidth(this);
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        // 设置动画
        window.setWindowAnimations(R.style.dialog_anim_bottom);
        AndroidUtil.showDialog(phoneTipDialog);
    }

    /**
     * Routes replies by task id: 1712 is parsed as a code result and 34 as a bind result; other
     * ids get no handling here.
     */
    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        int taskId = task.getId();
        switch (taskId) {
            case 1712:
                handleCodeResult(NetResultHelper.parseResult(result, true, GetCodeDataResult.class));
                break;
            case 34:
                handleBindResult(NetResultHelper.parseResult(result, true, BindCardResult.class));
                break;
        }
    }

    /**
     * A reply counts only when transport success, a non-null body whose isSuccess is true and
     * non-null inner data all hold; otherwise the server's message is shown. isGetCode then picks
     * the failure or success toast.
     */
    private void handleCodeResult(NetResult<GetCodeDataResult> result) {
        if (!result.success || null == result.data || !result.data.isSuccess() || null == result.data.getData()) {
            toast(result.message);
            return;
        }

        if (!result.data.isGetCode()) {
            toast(getString(R.string.code_fail_hint));
            return;
        }

        toast(getString(R.string.code_success_hint));
    }

    /**
     * One generic toast for every failed task, whether it was sending a code or binding.
     */
    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        toast(getString(R.string.submit_failure_tip));
    }

    /**
     * Runs for every task, so the loading dialog shown by submitBankCard closes whatever the
     * outcome.
     */
    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void onNetUnavailable(boolean retry, OKHttpTask task) {
        super.onNetUnavailable(retry, task);
        toast(getString(R.string.no_net_tip));
    }

    /**
     * Same three-layer check as handleCodeResult, then the inner result decides. On success it
     * posts AddBankCardEvent first; because this screen is registered with EventBus, onEvent also
     * finishes it and any other registered instance. It then sets RESULT_OK, finishes and opens
     * RealNameVerifyActivity.
     */
    private void handleBindResult(NetResult<BindCardResult> result) {
        if (!result.success || null == result.data || !result.data.isSuccess() || null == result.data.getData()) {
            toast(result.message);
            return;
        }

        if (result.data.getData().isSuccess()) {
            toastById(R.string.bind_bank_success_hint);
            EventBus.getDefault().post(new AddBankCardEvent());
            setResult(Activity.RESULT_OK);
            finish();
            RealNameVerifyActivity.launch(this);
        } else {
            toastById(R.string.bind_bank_failed);
        }
    }

    /**
     * Finishes on any AddBankCardEvent, whether this screen posted it or another one did.
     */
    @Subscribe
    public void onEvent(AddBankCardEvent event) {
        if (event != null) {
            finish();
        }
    }

    /**
     * Must run after onCreate reads the flags, since the title and the visibility of the card info
     * link depend on them. The top bar title is blanked and the layout's own title view is used
     * instead; in real-name-verify mode that view keeps its layout text.
     */
    private void initView() {
        if (getTopBar() != null) {
            getTopBar().setTitle("");
        }
        titleView = (TextView) findViewById(R.id.tv_title);
        if (!isRealNameVerify) {
            titleView.setText(isChangeBankCard ? R.string.change_bank_card : R.string.bind_bank_card);
        }

        bankNameView = (TextView) findViewById(R.id.tv_bank_name);
        cardNumView = (TextView) findViewById(R.id.tv_card_num);
        userNameEdit = (ClearEditText) findViewById(R.id.et_user_name);
        idNumEdit = (ClearEditText) findViewById(R.id.et_id_num);
        phoneEdit = (ClearEditText) findViewById(R.id.et_phone);
        phoneTipIcon = (ImageView) findViewById(R.id.iv_phone_tip);
        codeEdit = (ClearEditText) findViewById(R.id.et_code);
        codeButton = (TextView) findViewById(R.id.tv_code);
        okButton = (TextView) findViewById(R.id.tv_ok);
        bindCardInfoView = findViewById(R.id.v_to_bind_card_info);

        bindCardInfoView.setOnClickListener(this);
        // The link to the card info screen is shown only in real-name-verify mode.
        ViewUtils.setVisibleOrGone(bindCardInfoView, isRealNameVerify);

        phoneTipIcon.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        // Created once with a count of 60 and its own key, and bound to the code button.
        if (codeTimer == null) {
            codeTimer = new SmsCodeCountDown(codeButton, 60, getString(R.string.register_get_code), getString(R.string.register_time), "key_add_bank_card_code");
        }
        codeTimer.startCountDown(false);

        updateCodeButton();
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCodeButton();
            }
        });
    }

    /**
     * The card info link opens BindCardInfoActivity with true, without waiting for a result.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_code:
                sendCode();
                break;
            case R.id.tv_ok:
                submitBankCard();
                break;
            case R.id.iv_phone_tip:
                showPhoneTip();
                break;
            case R.id.v_to_bind_card_info:
                Intent intent = BindCardInfoActivity.createIntent(this, true);
                startActivity(intent);
                break;
        }
    }

    /**
     * Registers with EventBus first, matched by unregister in onDestroy. Flags and card are read
     * before initView uses them, and userApi is created before initData needs it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_bind_card_user_info);

        // Wraps the content view so initData can swap it for loading, no-net or error views; a
        // reload from those views calls onRetry.
        loadingHelp = new LoadingHelp.Builder(this)
                .build();
        loadingHelp.setReloadListener(this);
        loadingHelp.wrapViewDefault(findViewById(R.id.v_content));

        isChangeBankCard = AndroidUtil.getBooleanExtra(savedInstanceState, getIntent(), "is_change_bank_card", false);
        isRealNameVerify = AndroidUtil.getBooleanExtra(savedInstanceState, getIntent(), "is_real_name_verify", false);
        cardInfo = (BindCardInfo) AndroidUtil.getParcelableExtra(savedInstanceState, getIntent(), "card_info");
        initView();
        userApi = new UserApi(this, instanceTag);
        initData();
    }

    /**
     * Cancels any pending requests, releases the countdown and disposes the verification
     * subscription, then closes any dialogs still open.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (loginApi != null) {
            loginApi.cancelAll();
        }
        if (bankApi != null) {
            bankApi.cancelAll();
        }
        if (codeTimer != null) {
            codeTimer.release();
        }
        disposable.dispose();
        AndroidUtil.dismissDialog(phoneTipDialog);
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void onRetry() {
        initData();
    }
    
    /**
     * Disposes the previous verification request before starting a new one, so a retry leaves only
     * one subscription. A reply with no result shows the no-net view, any other failure the error
     * view, and both can be retried through onRetry. On success a card passed in only gets its ID
     * number from the server; otherwise a new card is built from the server's bank fields. Stream
     * errors go to ErrorReporter.fatalErrorHandler.
     */
    private void initData() {
        // 获取实名认证
        loadingHelp.showLoading();
        disposable.dispose();
        disposable = userApi.getRealNameVerify()
                .subscribe(result -> {
                    if (!result.success || null == result.data || null == result.data.getData()) {
                        if (result.hasNoResult()) {
                            loadingHelp.showDefaultNoNet();
                        } else {
                            loadingHelp.showDefaultError();
                        }
                        return;
                    }

                    RealNameVerifyData realNameVerifyData = result.data.getData();

                    // 收到网络请求不为空，则不需要显示loading
                    hideLoading();

                    // 网络返回的信息中
                    if (null != cardInfo) {
                        cardInfo.setIdNum(realNameVerifyData.getIdNum());
                    } else {
                        cardInfo = new BindCardInfo();
                        cardInfo.setBankName(realNameVerifyData.getBankName());
                        cardInfo.setBankId(realNameVerifyData.getBankId());
                        cardInfo.setCardNumber(realNameVerifyData.getBankCardNumber());
                        cardInfo.setBankBranches(realNameVerifyData.getBankBranches());
                        cardInfo.setAccountName(realNameVerifyData.getBankAccountName());
                        cardInfo.setIdNum(realNameVerifyData.getIdNum());
                    }

                    showCardInfo();

                }, ErrorReporter.fatalErrorHandler);
    }
}
