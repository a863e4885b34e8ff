/*
 * Withdrawal screen that shows the linked bank card and balance, then submits an amount with the
 * wallet password. onCreate loads card info (task 211), and the reply fills cardInfo, which the
 * submit path needs before it does anything. Submitting checks both fields and the real-name state
 * in cardInfo, then posts the amount and the hashed password (task 212). Both requests use
 * httpCallback, onSuccess routes the replies by task id, and onFinish hides the loading dialog.
 * Results from the bank card and real-name screens trigger a reload, and a successful withdrawal
 * posts MyWalletEvent, opens WithdrawSuccessActivity and finishes.
 */
package com.melrifen.app.business.withdraw_deposit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.ObjectsCompat;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.accountsecurity.WalletPasswordActivity;
import com.melrifen.app.business.bindbank.BankActivity;
import com.melrifen.app.business.bindbank.BindCardUserInfoActivity;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.mywallet.MyWalletActivity;
import com.melrifen.app.model.eventbus.mywallet.MyWalletEvent;
import com.melrifen.app.model.withdraw_deposity.CardInfo;
import com.melrifen.app.model.withdraw_deposity.CardInfoData;
import com.melrifen.app.model.withdraw_deposity.WithDrawData;
import com.melrifen.app.user.PersonalInfoHolder;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.userhome.UserHomeRepository;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.Md5Util;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import org.greenrobot.eventbus.EventBus;

/**
 * @description 提现单
 **/
public class WithdrawDepositActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout llAccount;
    private TextView tvAccount;
    private TextView tvUserMoney;
    private EditText etFee;
    private EditText etPassword;
    private TextView tvCommit;
    private TextView tvForgotPassword;
    /**
     * Holds the last real-name dialog shown. showRealNameDialog replaces and dismisses it, and
     * onDestroy dismisses it again.
     */
    private Dialog dialog;
    private CardInfoApi cardInfoApi;
    private WithdrawCommitApi commitApi;
    /**
     * Stays null until a successful card info reply, and commitWithdraw and checkRealAuth return
     * early while it is null.
     */
    private CardInfo cardInfo;
    private String withdrawMoney;
    private String withdrawPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_list);
        initView();
        initData();
    }

    private void initView(){
        if (getTopBar() != null) {
            getTopBar().setTitle(getString(R.string.withdraw_title));
        }
        llAccount = findViewById(R.id.ll_account);
        tvAccount = findViewById(R.id.tv_account);
        tvUserMoney = findViewById(R.id.tv_user_money);
        tvForgotPassword = findViewById(R.id.tv_forgot_password);
        etFee = findViewById(R.id.et_fee);
        etPassword = findViewById(R.id.et_psw);
        tvCommit = findViewById(R.id.tv_commit);

        // The button starts disabled, and the two text watchers enable it through
        // updateCommitButton once both fields have text.
        tvCommit.setEnabled(false);
        // Uses the number class without the decimal flag, so the field takes whole numbers.
        etFee.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        tvCommit.setOnClickListener(this);
        tvForgotPassword.setOnClickListener(this);
        llAccount.setOnClickListener(this);
        etFee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit. The size follows the trimmed text, so spaces alone count as
                // empty and keep size 14, while any other text gives size 15.
                updateCommitButton();

                String str = etFee.getText().toString().trim();
                if (TextUtils.isEmpty(str)) {
                    etFee.setTextSize(14f);
                } else {
                    if (str.length() > 0) {
                        etFee.setTextSize(15f);
                    } else {
                        etFee.setTextSize(14f);
                    }
                }
            }
        });

        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Follows the same rule as the amount field: button state first, then size 14 when
                // blank and 15 otherwise.
                updateCommitButton();

                String str = etPassword.getText().toString().trim();
                if (TextUtils.isEmpty(str)) {
                    etPassword.setTextSize(14f);
                } else {
                    if (str.length() > 0) {
                        etPassword.setTextSize(15f);
                    } else {
                        etPassword.setTextSize(14f);
                    }
                }
            }
        });
    }

    /**
     * Enables submit only when both trimmed values are non-empty, so amount "100" with a blank
     * password leaves it disabled. commitWithdraw still repeats these checks.
     */
    private void updateCommitButton() {
        String mon = etFee.getText().toString().trim();
        String pwd = etPassword.getText().toString().trim();
        if (!TextUtils.isEmpty(mon)
                && !TextUtils.isEmpty(pwd)) {
            //金额和密码都填写时 提交按钮可点击
            tvCommit.setEnabled(true);
        } else {
            tvCommit.setEnabled(false);
        }
    }

    private void initData(){
        // Loading is shown for every load, including reloads from onActivityResult, and is hidden
        // in onFinish or onDestroy.
        LoadingDialog.getInstance().showDefaultLoading(this);
        // The API is created once and reused. instanceTag tags its tasks so onDestroy can cancel
        // them with cancelAll.
        if (cardInfoApi == null) {
            cardInfoApi = new CardInfoApi(this, instanceTag);
        }
        String userId = UserSession.getInstance().getUserId();
        cardInfoApi.getCardInfo(userId,httpCallback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_account:
                Intent intent = new Intent(this,BankActivity.class);
                // Request code 122 is matched in onActivityResult, which either reloads or passes
                // an unbind result up.
                startActivityForResult(intent,122);
                break;
            case R.id.tv_commit:
                commitWithdraw();
                break;
            case R.id.tv_forgot_password:
                // The password screen is opened with the session's mobile phone number.
                startActivity(WalletPasswordActivity.createIntent(this, UserSession.getInstance().getMobilePhone()));
                break;
        }
    }

    /**
     * The order matters: card info must be loaded, then the amount, the password and the real-name
     * state are checked. Each failing step stops with a toast or a dialog and sends nothing.
     */
    private void commitWithdraw() {
        if (cardInfo == null) {
            return;
        }
        String fee = etFee.getText().toString().trim();
        if(TextUtils.isEmpty(fee)) {
            // The toast text carries the least withdraw amount from cardInfo, the same value used
            // in the field's hint.
            toast(getString(R.string.withdraw_fee_hint, cardInfo.getLeastWithdrawNum()));
            return;
        }
        String pwd = etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            toast(getString(R.string.withdraw_psw_hint));
            return;
        }

        this.withdrawMoney = fee;
        this.withdrawPassword = pwd;

        // The real-name check comes after the field checks, so the dialog only shows for a
        // filled-in form.
        if (!checkRealAuth()) {
            return;
        }
        LoadingDialog.getInstance().showDefaultLoading(this);
        if (commitApi == null){
            commitApi = new WithdrawCommitApi(this,instanceTag);
        }
        String userId = UserSession.getInstance().getUserId();
        // Only the MD5 hex digest of the trimmed password reaches WithdrawCommitApi, which sends
        // it as "password".
        String md5Psd = Md5Util.md5Hex(pwd);
        commitApi.commitWithdraw(userId,fee,md5Psd,httpCallback);
    }

    /**
     * Only "2" lets the submit go on. Any other value, null included, opens the dialog with the
     * tip from cardInfo and returns false.
     */
    private boolean checkRealAuth() {
        //实名认证
        if (cardInfo == null) {
            return false;
        }
        String isRealAuth = cardInfo.getIsRealAuth();
        if (ObjectsCompat.equals("2", isRealAuth)) {
            return true;
        } else {
            showRealNameDialog(isRealAuth,cardInfo.getTips());
            return false;
        }
    }

    /**
     * The dialog content depends on isRealAuth. "0" shows close with the ok2 label, "1" hides
     * close and uses know2, "3" shows close with the again label, and any other value hides close
     * with the ok2 label. Only "0" and "3" make the ok button open BindCardUserInfoActivity with
     * request code 10; the rest just dismiss.
     */
    private void showRealNameDialog(final String isRealAuth, String tip) {
        // No dialog is built for a finishing activity.
        if (AndroidUtil.isActivityFinishing(this)) {
            return;
        }
        // Dismissing the previous dialog first keeps at most one open, and the field is reassigned
        // at the end.
        AndroidUtil.dismissDialog(dialog);
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_real_name_verify_tip);
        View dlgRoot = dialog.findViewById(R.id.dlg_root);

        ViewGroup.LayoutParams lps = dlgRoot.getLayoutParams();
        // The width is 75% of the screen, truncated to an int, so a 1080 px screen gives 810 px.
        lps.width = (int) (AndroidUtil.getScreenWidth(this) * 0.75);
        dlgRoot.setLayoutParams(lps);

        final TextView btnOk = dialog.findViewById(R.id.btn_dialog_ok);
        View ivClose = dialog.findViewById(R.id.iv_close);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.dismissDialog(dialog);
            }
        });
        btnOk.setOnClickListener(v -> {
            AndroidUtil.dismissDialog(dialog);
            // Request code 10 comes back to onActivityResult, which reloads card info so the new
            // real-name state is used.
            if(ObjectsCompat.equals("0",isRealAuth) || ObjectsCompat.equals("3",isRealAuth)) {
                startActivityForResult(BindCardUserInfoActivity.createIntent(this, true), 10);
            }
        });
        int okId = R.string.real_name_verify_dialog_prompt_ok2;
        if (ObjectsCompat.equals("0",isRealAuth)) {
            // 可以手动关闭对话框
            ViewUtils.setVisibleOrGone(ivClose, true);
        } else if (ObjectsCompat.equals("1",isRealAuth)) {
            okId = R.string.know2;
            ViewUtils.setVisibleOrGone(ivClose, false);
        } else if (ObjectsCompat.equals("3",isRealAuth)) {
            okId = R.string.real_name_verify_dialog_prompt_ok_again;
            ViewUtils.setVisibleOrGone(ivClose, true);
        } else {
            ViewUtils.setVisibleOrGone(ivClose, false);
        }
        //确定按钮的文本显示随着isRealAuth的不同而不同 并且关闭按钮可显可隐
        btnOk.setText(okId);

        TextView tvContent = dialog.findViewById(R.id.tv_dialog_content);
        tvContent.setText(tip);
        //show
        AndroidUtil.showDialog(dialog);
        // Kept so the next call and onDestroy can dismiss it.
        this.dialog = dialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides loading and cancels both APIs' tagged tasks, then drops any real-name dialog.
        LoadingDialog.getInstance().dismissLoading();
        if (cardInfoApi != null) {
            cardInfoApi.cancelAll();
        }
        if (commitApi != null) {
            commitApi.cancelAll();
        }
        AndroidUtil.dismissDialog(dialog);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the result from the bank card screen. No extras means card info is reloaded. An
        // "unbind_card" extra equal to "unbind_card" passes RESULT_OK with "unbind_card_ok" to
        // this screen's caller and finishes. Any other extras change nothing.
        if (requestCode == 122 && resultCode == Activity.RESULT_OK) {
            if (data == null || data.getExtras() == null) {
                initData();
            } else if ("unbind_card".equals(data.getExtras().getString("unbind_card"))) {
                Intent intent = new Intent();
                intent.putExtra("unbind_card_ok","unbind_card_ok");
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }

        // Handles the result from the bind-card info screen opened by the real-name dialog, and a
        // reload picks up the new state.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            initData();
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if(task == null){
            return;
        }
        // The task ids match those set in WithdrawCommitApi (212) and CardInfoApi (211), and other
        // ids are ignored.
        if (task.getId() == 212){
            handleWithdrawResult(result);
        }else if (task.getId() == 211){
            handleCardInfo(result);
        }

    }

  /**
   * The checks run in order: no result, a finishing activity, a missing body or data, then a
   * server failure. Only a successful reply sets cardInfo and the labels, so a failed reload keeps
   * the earlier cardInfo.
   */
  private void  handleCardInfo(OKResponseResult result){
        if(result == null ){
            toast(getString(R.string.request_err));
            return;
        }
        if(AndroidUtil.isActivityFinishing(this)){
            return;
        }
        CardInfoData resultObj = (CardInfoData)result.resultObj;
        if(resultObj == null || resultObj.getData() == null){
            toast(getString(R.string.request_err));
            return;
        }
        if(!resultObj.isSuccess()){
            toast(resultObj.getMsg());
            return;
        }
        cardInfo = resultObj.getData();
        String bankCardNumber = cardInfo.getBankCardNumber();

      // When the server's real-name value differs from the cached PersonalInfoHolder value,
      // personal info is reloaded through UserHomeRepository.
      if (!ObjectsCompat.equals(cardInfo.getIsRealAuth(), PersonalInfoHolder.getInstance().getIsRealAuth())) {
          UserHomeRepository.getInstance().loadPersonalInfo();
      }
      // Shows only the last four digits, so "1234567890" becomes "7890". Empty, null or shorter
      // numbers are shown as they are.
      if(TextUtils.isEmpty(bankCardNumber) || bankCardNumber.length()<4) {
          tvAccount.setText(getString(R.string.withdraw_tip5, cardInfo.getBankName(), bankCardNumber));
      } else {
          bankCardNumber = bankCardNumber.substring(bankCardNumber.length() - 4);
          tvAccount.setText(getString(R.string.withdraw_tip5, cardInfo.getBankName(), bankCardNumber));
      }
        tvUserMoney.setText(getString(R.string.withdraw_tip3,cardInfo.getUserMoney()));
        // The same least amount also appears in the empty-amount toast in commitWithdraw.
        etFee.setHint(getString(R.string.withdraw_fee_hint, cardInfo.getLeastWithdrawNum()));
  }

  /**
   * A null result or body, or a server failure, only shows a toast and leaves the form as it is
   * for another try.
   */
  private void  handleWithdrawResult(OKResponseResult result){
        if(result == null){
            toast(getString(R.string.request_err));
            return;
        }
      WithDrawData obj = (WithDrawData)result.resultObj;
        if(obj == null ){
            toast(getString(R.string.request_err));
            return;
        }
      if(!obj.isSuccess()){
          toast(obj.getMsg());
          return;
      }

        // Notifies EventBus subscribers and sets RESULT_OK before finishing, so both happen even
        // though the success screen replaces this one.
        EventBus.getDefault().post(new MyWalletEvent());
        setResult(RESULT_OK);

      startActivity(new Intent(this, WithdrawSuccessActivity.class));
      finish();
  }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
        // Hides the loading dialog for both task ids.
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        toast(getString(R.string.request_err));
    }

    @Override
    public void onNetUnavailable(boolean manualCancel, OKHttpTask task) {
        super.onNetUnavailable(manualCancel, task);
        toast(getString(R.string.no_net_tip));
    }

    /**
     * Deep link target for /mine/withdraw. Users with a bound bank card come here and others go to
     * MyWalletActivity, and either intent is marked by JumpLoginRules as needing login.
     */
    @AppDeepLink({"/mine/withdraw"})
    public static Intent intentForLink(@NonNull Context ctx) {
        Intent intent;
      if (PersonalInfoHolder.getInstance().isBindBankCard()) {
          intent = new Intent(ctx, WithdrawDepositActivity.class);
      } else {
          intent = new Intent(ctx, MyWalletActivity.class);
      }
      JumpLoginRules.setNeedLogin(ctx, intent);
      return intent;
    }
}
