/*
 * Shows the user's wallet screen. It requests wallet info through MyWalletApi and handles only
 * task id 1510 in the base activity's network callbacks, which switch LoadingHelp between loading,
 * content, empty, failure and no-network views. The last bound MyWalletData is kept in a field,
 * and the withdraw, recharge and tip handlers read it to choose a screen, a toast or a dialog.
 * Data is reloaded on every resume after the first, on MyWalletEvent and AddBankCardEvent from
 * EventBus, and on some activity results. onDestroy undoes what onCreate and later calls set up:
 * the EventBus registration, pending requests, the personal-info subscription and open dialogs.
 */
package com.melrifen.app.business.mywallet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.ObjectsCompat;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.bindbank.BindCardInfoActivity;
import com.melrifen.app.business.bindbank.BindCardUserInfoActivity;
import com.melrifen.app.business.charge.ChargePayActivity;
import com.melrifen.app.business.financial_statement.FinancialListActivity;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.mywallet.api.MyWalletApi;
import com.melrifen.app.business.withdraw_deposit.WithdrawDepositActivity;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.model.eventbus.AddBankCardEvent;
import com.melrifen.app.model.eventbus.mywallet.MyWalletEvent;
import com.melrifen.app.model.mywallet.MyWalletData;
import com.melrifen.app.model.mywallet.MyWalletResultData;
import com.melrifen.app.model.personal_info.PersonalInfoData;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.user.PersonalInfoHolder;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.userhome.UserHomeRepository;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.base.util.ParseUtil;
import com.melrifen.base.ui.SlidingPaneLayout;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的钱包
 */
public class MyWalletActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Builds a launch intent with an explicit "isBankCard" extra, which onCreate reads and which
     * takes the place of the PersonalInfoHolder default.
     */
    public static Intent createBankCardIntent(Context context, boolean isBankCard) {
        Intent intent = new Intent(context, MyWalletActivity.class);
        intent.putExtra("isBankCard", isBankCard);
        return intent;
    }

    /**
     * Balance view that counts up to the amount on a worker thread; bindWalletData feeds it the
     * step and the exact final text.
     */
    private YuEView walletMoneyView;
    private TextView withdrawMoneyView;
    private TextView withdrawCashView;
    private TextView rechargeView;
    private ImageView ruleView;
    /**
     * Bound-card flag. It comes from the extra or saved state in onCreate, is updated by
     * refreshBankCardState, is cleared by an unbind result from the withdraw screen, and is
     * written back in onSaveInstanceState.
     */
    private boolean isBankCard = false;
    private Dialog bindCardDialog;
    private Dialog walletTipDialog;
    private Dialog realNameDialog;
    /**
     * Starts as an empty disposable, so refreshBankCardState and onDestroy can call dispose()
     * before any fetch has run, with no null check.
     */
    private Disposable subscription = Disposables.empty();
    /**
     * Lets onResume skip its reload right after onCreate, which has already started a load with
     * the loading view.
     */
    private boolean firstResume = true;
    private MyWalletApi myWalletApi;
    /**
     * Last data bound after a successful response. It stays null until then, and the click
     * handlers and the tip dialog return early while it is null.
     */
    private MyWalletData walletData;
    private LoadingHelp loadingHelp;
    private TextView accountDetailView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; the two @Subscribe methods only receive events
        // between these calls.
        EventBus.getDefault().register(this);
        loadingHelp = new LoadingHelp.Builder(this).build();
        loadingHelp.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                // A retry shows the loading view again, the same as the first load.
                loadWalletData(true);
            }
        });
        // Wraps the layout so LoadingHelp can swap its state views. It must run before initView,
        // whose findViewById calls need the content view in place.
        setContentView(loadingHelp.inflateAndWrapDefault(R.layout.activity_my_wallet));
        // Looks up "isBankCard" in the saved state and the launch intent, with the holder's
        // isBindBankCard() as the default when neither has it.
        isBankCard = AndroidUtil.getBooleanExtra(savedInstanceState, getIntent(), "isBankCard", PersonalInfoHolder.getInstance().isBindBankCard());
        initView();
        loadWalletData(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (myWalletApi != null) {
            // Cancels requests still in flight, so a late response does not update the views of a
            // destroyed activity.
            myWalletApi.cancelAll();
        }
        subscription.dispose();
        // Dismissing the dialogs here keeps them from outliving the activity's window.
        AndroidUtil.dismissDialog(bindCardDialog);
        AndroidUtil.dismissDialog(walletTipDialog);
        AndroidUtil.dismissDialog(realNameDialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the flag across recreation; onCreate reads it back under the same key.
        outState.putBoolean("isBankCard", isBankCard);
    }

    @Override
    protected boolean isMenuEnabled() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Later resumes, for example on return from another screen, reload without the loading
        // overlay, so the current content stays visible.
        if (!firstResume) {
            loadWalletData(false);
        }
        firstResume = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These request codes match onClick: 123 for card binding (nothing is done on return), 456
        // for recharge and 789 for withdrawal.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            // 添加银行卡成功
        } else if (requestCode == 456 && resultCode == RESULT_OK) {// 充值成功
            loadWalletData(false);
        } else if (requestCode == 789 && resultCode == RESULT_OK) {
            if (data != null) {
                Bundle param = data.getExtras();
                // Only the exact value "unbind_card_ok" clears the flag. A missing extra gives
                // null, which the constant-first equals treats as no match. This branch does not
                // reload.
                String unBindCardOK = param.getString("unbind_card_ok");
                if ("unbind_card_ok".equals(unBindCardOK)) {
                    isBankCard = false;
                }
            } else {
                loadWalletData(false);
            }
        }
    }

    @Subscribe
    public void onEvent(MyWalletEvent event) {
        if (null != event) {
            // Events trigger a silent reload, with no loading view.
            loadWalletData(false);
        }
    }

    @Subscribe
    public void onEvent(AddBankCardEvent event) {
        if (null != event) {
            loadWalletData(false);
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (task == null) {
            return;
        }
        // For the wallet task: a null result or one that is not a success shows failure, a success
        // with no data shows the empty view, and anything else is bound and shows content.
        if (task.getId() == 1510) {
            MyWalletResultData resultData = (MyWalletResultData) result.resultObj;
            if (resultData == null) {
                if (loadingHelp != null) {
                    loadingHelp.showFailure();
                }
                return;
            }
            if (!resultData.isSuccess()) {
                if (loadingHelp != null) {
                    loadingHelp.showFailure();
                }
                return;
            }
            // This local shadows the field; bindWalletData is what stores it.
            MyWalletData walletData = resultData.getData();
            if (walletData == null) {
                if (loadingHelp != null) {
                    loadingHelp.showEmpty();
                }
                return;
            }
            bindWalletData(walletData);
            if (loadingHelp != null) {
                loadingHelp.showContent();
            }
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        // Only the wallet request switches the screen to the failure view; other task ids are left
        // to the base class.
        super.onFailure(task, result);
        if (task == null) {
            return;
        }
        if (task.getId() == 1510) {
            if (loadingHelp != null) {
                loadingHelp.showFailure();
            }
        }
    }

    @Override
    public void onNetUnavailable(boolean isUserCancel, OKHttpTask task) {
        // No network on the wallet request shows its own state, separate from showFailure.
        super.onNetUnavailable(isUserCancel, task);
        if (task == null) {
            return;
        }
        if (task.getId() == 1510) {
            if (loadingHelp != null) {
                loadingHelp.showNetUnavailable();
            }
        }
    }

    /**
     * 加载钱包数据
     *
     * @param showLoading 是否显示加载状态
     */
    private void loadWalletData(boolean showLoading) {
        // True only for the first load and for retries. Background refreshes pass false.
        if (showLoading) {
            if (loadingHelp != null) {
                loadingHelp.showLoading();
            }
        }
        // Created once and reused, so the single cancelAll in onDestroy covers every wallet
        // request this screen makes.
        if (myWalletApi == null) {
            myWalletApi = new MyWalletApi(MyWalletActivity.this, instanceTag);
        }
        // The response comes back through the base activity's httpCallback. This class handles it
        // by task id 1510.
        myWalletApi.requestWalletInfo(UserSession.getInstance().getUserId(), httpCallback);
    }

    private void initView() {
        // The top bar can be absent. In that case no account-detail entry is added and
        // accountDetailView stays null.
        if (getTopBar() != null) {
            getTopBar().setTitle(getString(R.string.my_wallet));
            accountDetailView = new TextView(this);
            accountDetailView.setLayoutParams(new SlidingPaneLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            accountDetailView.setGravity(Gravity.CENTER_VERTICAL);
            accountDetailView.setTextSize(15);
            accountDetailView.setTextColor(getResources().getColor(R.color.gray3));
            accountDetailView.setText(getString(R.string.my_wallet_account_detail));
            // This view has no id, so onClick matches it by reference, not by view id.
            accountDetailView.setOnClickListener(this);
            getTopBar().addRightView(accountDetailView);
        }
        walletMoneyView = (YuEView) findViewById(R.id.tv_wallet_money);
        withdrawMoneyView = (TextView) findViewById(R.id.tv_withdraw_money);
        withdrawCashView = (TextView) findViewById(R.id.tv_withdraw_cash);
        rechargeView = (TextView) findViewById(R.id.tv_recharge);
        ruleView = (ImageView) findViewById(R.id.iv_rule);
        ruleView.setOnClickListener(this);
        withdrawCashView.setOnClickListener(this);
        rechargeView.setOnClickListener(this);
        // Recharge stays hidden until the server data turns it on in bindWalletData.
        rechargeView.setVisibility(View.GONE);
    }

    private void bindWalletData(MyWalletData walletData) {
        if (walletData == null) {
            return;
        }
        this.walletData = walletData;

        // 钱包余额
        walletMoneyView.setText(walletData.getUserMoney());
        // An unparseable or empty balance becomes 0. The thread below starts only when money is
        // above 0, so a zero balance shows the raw string with no animation. Example: "12.50"
        // gives a step of 0.5, frames 0.50, 1.00, … 12.50, and then the exact text "12.50".
        double money = ParseUtil.parseDouble(walletData.getUserMoney(), 0);
        walletMoneyView.setValue(money);
        walletMoneyView.setRealValue(walletData.getUserMoney());
        if (money > 0) {
            new Thread(walletMoneyView).start();
        }

        // 总提现额度
        withdrawMoneyView.setText(getString(R.string.my_wallet_withdraw_money, walletData.getWithdrawMoney()));

        // 充值入口
        rechargeView.setVisibility(walletData.isOpenRecharge() ? View.VISIBLE : View.GONE);

        // When the server's real-auth value differs from the cached personal info, the personal
        // info is fetched again to update isBankCard. ObjectsCompat.equals treats two nulls as
        // equal.
        if (!ObjectsCompat.equals(walletData.getIsRealAuth(), PersonalInfoHolder.getInstance().getIsRealAuth())) {
            refreshBankCardState();
        }
    }

    /**
     * 实名认证状态有变化时重新拉取个人信息, 更新绑卡状态
     */
    private void refreshBankCardState() {
        // Drops any fetch still running, so only the latest result writes isBankCard.
        subscription.dispose();
        subscription = UserHomeRepository.getInstance()
                .fetchPersonalInfo()
                .subscribe((Consumer<NetResult<PersonalInfoData>>) result -> {
                    // Only a successful result with a non-null nested payload changes the flag.
                    // Errors go to ErrorReporter.fatalErrorHandler.
                    if (result.success) {
                        if (result.data != null && result.data.getData() != null) {
                            isBankCard = result.data.getData().isBindBankCard();
                        }
                    }
                }, ErrorReporter.fatalErrorHandler);
    }

    /**
     * 弹出绑定银行卡的提示框
     */
    private void showBindCardDialog() {
        // Does nothing while the dialog is showing. The dialog is built on first use and reused
        // after that.
        if (bindCardDialog != null && bindCardDialog.isShowing()) {
            return;
        }

        if (bindCardDialog == null) {
            bindCardDialog = new Dialog(this, R.style.MyDialog);
            View view = View.inflate(this, R.layout.dialog_confirm_delete, null);
            TextView titleTextView = (TextView) view.findViewById(R.id.tv_title);
            TextView cancelTextView = (TextView) view.findViewById(R.id.tv_cancel);
            TextView okTextView = (TextView) view.findViewById(R.id.tv_confirm);
            titleTextView.setText(getString(R.string.my_wallet_add_bank_card_title));
            cancelTextView.setText(getString(R.string.cancel));
            okTextView.setText(getString(R.string.my_wallet_add_bank_card));
            // These buttons use this activity as listener, so their ids tv_cancel and tv_confirm
            // lead to the first two branches of onClick.
            cancelTextView.setOnClickListener(this);
            okTextView.setOnClickListener(this);
            bindCardDialog.setContentView(view);
        }

        AndroidUtil.showDialog(bindCardDialog);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            AndroidUtil.dismissDialog(bindCardDialog);
        } else if (id == R.id.tv_confirm) {
            AndroidUtil.dismissDialog(bindCardDialog);
            Intent i = new Intent(MyWalletActivity.this, BindCardInfoActivity.class);
            // Request code 123; onActivityResult takes no action when it returns.
            startActivityForResult(i, 123);
        } else if (id == R.id.tv_withdraw_cash) {
            if (walletData == null) {
                return;
            }
            // Withdrawal gate: "2" goes on to the count check, "1" or "3" opens the real-name
            // dialog with the server's tips, and any other value, null included, opens the
            // bind-card dialog.
            String realAuth = walletData.getIsRealAuth();
            if (!ObjectsCompat.equals(realAuth, "2")) {
                if (ObjectsCompat.equals(realAuth, "1")
                        || ObjectsCompat.equals(realAuth, "3")) {
                    showRealNameVerifyDialog(realAuth, walletData.getTips());
                } else {
                    showBindCardDialog();
                }
            } else {
                if (walletData == null) {
                    return;
                }
                // When todayCount is positive, the withdrawal screen is not opened and the
                // server's withdraw-time message is shown instead.
                if (walletData.getTodayCount() > 0) {
                    toast(walletData.getWithdrawTime());
                } else {
                    // 转入提现界面
                    Intent intent = new Intent(this, WithdrawDepositActivity.class);
                    // Request code 789. Its result can clear isBankCard or trigger a reload in
                    // onActivityResult.
                    startActivityForResult(intent, 789);
                }
            }
        } else if (id == R.id.tv_recharge) {
            if (walletData == null) {
                return;
            }
            // Checked again because the button's visibility only reflects the last bound data.
            if (walletData.isOpenRecharge()) {
                // 转入充值界面
                Intent intent = new Intent(this, ChargePayActivity.class);
                startActivityForResult(intent, 456);
            }
        } else if (id == R.id.iv_rule) {
            showWalletTipDialog();
        } else if (v == accountDetailView) {
            startActivity(new Intent(this, FinancialListActivity.class));
        }
    }

    /**
     * 显示提示信息
     */
    private void showWalletTipDialog() {
        // Skips when the dialog is showing, when no data is bound yet, or when both messages are
        // empty. Otherwise a new dialog is built on each call.
        if (walletTipDialog != null && walletTipDialog.isShowing()) {
            return;
        }

        if (walletData == null) {
            return;
        }
        final String withdrawTip = walletData.getWithdrawMsg();
        final String chargeTip = walletData.getRechargeMsg();
        if (TextUtils.isEmpty(withdrawTip) && TextUtils.isEmpty(chargeTip)) {
            return;
        }

        walletTipDialog = new Dialog(this, R.style.MyDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_wallet_tip, null);
        final TextView withdrawTipView = (TextView) view.findViewById(R.id.tv_withdraw_content);
        final TextView chargeTipView = (TextView) view.findViewById(R.id.tv_charge_content);
        View chargePanel = view.findViewById(R.id.v_second_tip);
        // The withdraw text is set even when it is empty. Only the recharge panel is hidden when
        // its message is empty.
        withdrawTipView.setText(withdrawTip);
        if (!TextUtils.isEmpty(chargeTip)) {
            chargePanel.setVisibility(View.VISIBLE);
            chargeTipView.setText(chargeTip);
        } else {
            chargePanel.setVisibility(View.GONE);
        }

        walletTipDialog.setContentView(view);
        walletTipDialog.setCanceledOnTouchOutside(true);
        Window window = walletTipDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setAttributes(lp);
        // Anchors the tip at the top-right of the screen, near the rule icon.
        window.setGravity(Gravity.TOP | Gravity.RIGHT);

        // 自动消失
        walletTipDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (withdrawTipView != null) {
                    // Dismisses the dialog 5000 ms after it is shown. The runnable reads the field
                    // when it fires, so it closes whichever tip dialog is current at that time.
                    withdrawTipView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AndroidUtil.dismissDialog(walletTipDialog);
                        }
                    }, 5000);
                }
            }
        });

        AndroidUtil.showDialog(walletTipDialog);
    }

    /**
     * 显示实名认证的提示框
     */
    private void showRealNameVerifyDialog(String realAuth, String tips) {
        // Returns early when the activity is finishing, so no dialog is attached to a window that
        // is going away.
        if (AndroidUtil.isActivityFinishing(this)) {
            return;
        }
        // Only one real-name dialog is kept: the previous one is closed, and a new one is built on
        // each call.
        AndroidUtil.dismissDialog(realNameDialog);
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_real_name_verify_tip);

        View dialogRoot = dialog.findViewById(R.id.dlg_root);
        ViewGroup.LayoutParams dialogStyle = dialogRoot.getLayoutParams();
        // The root is set to three quarters of the screen width; a 1080 px screen gives 810 px.
        dialogStyle.width = (int) (AndroidUtil.getScreenWidth(this) * 0.75);
        dialogRoot.setLayoutParams(dialogStyle);

        final TextView okView = (TextView) dialog.findViewById(R.id.btn_dialog_ok);
        final View closeView = dialog.findViewById(R.id.iv_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.dismissDialog(dialog);
            }
        });
        okView.setOnClickListener(v -> {
            AndroidUtil.dismissDialog(dialog);
            // Only "0" and "3" go on to BindCardUserInfoActivity. Other states only close the
            // dialog.
            if (ObjectsCompat.equals(realAuth, "0")
                    || ObjectsCompat.equals(realAuth, "3")) {
                startActivity(BindCardUserInfoActivity.createIntent(this, true));
            }
        });

        // Label and close icon per state: "0" uses prompt_ok2 with close, "1" uses know2 without
        // close, "3" uses ok_again with close, and any other value uses prompt_ok2 without close.
        int okViewTextResId;
        if (ObjectsCompat.equals(realAuth, "0")) {
            okViewTextResId = R.string.real_name_verify_dialog_prompt_ok2;
            ViewUtils.setVisibleOrGone(closeView, true);
        } else if (ObjectsCompat.equals(realAuth, "1")) {
            okViewTextResId = R.string.know2;
            ViewUtils.setVisibleOrGone(closeView, false);
        } else if (ObjectsCompat.equals(realAuth, "3")) {
            okViewTextResId = R.string.real_name_verify_dialog_prompt_ok_again;
            ViewUtils.setVisibleOrGone(closeView, true);
        } else {
            okViewTextResId = R.string.real_name_verify_dialog_prompt_ok2;
            ViewUtils.setVisibleOrGone(closeView, false);
        }
        okView.setText(okViewTextResId);

        TextView contentView = (TextView) dialog.findViewById(R.id.tv_dialog_content);
        contentView.setText(tips);

        AndroidUtil.showDialog(dialog);
        // Stored so the next call and onDestroy can dismiss it.
        realNameDialog = dialog;
    }

    /**
     * Route for the "/mine/wallet" deep link. It adds no "isBankCard" extra, so onCreate falls
     * back to the PersonalInfoHolder flag.
     */
    @AppDeepLink("/mine/wallet")
    public static Intent intentForLink(Context context) {
        Intent intent = new Intent(context, MyWalletActivity.class);
        JumpLoginRules.setNeedLogin(context, intent);
        return intent;
    }
}
