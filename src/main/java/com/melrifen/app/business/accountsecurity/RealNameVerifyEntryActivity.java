/*
 * Loads the same real-name verification record as RealNameVerifyActivity through UserApi. It shows
 * the content layout with name and ID only when the status is "2", and the empty layout otherwise.
 * initData is the only load path; onCreate, onNewIntent, the LoadingHelp reload callback and a
 * RESULT_OK return for request code 10 all reach it. The latest record is kept in verifyData,
 * which chooses the dialog text and whether the dialog's confirm button opens
 * BindCardUserInfoActivity. The dialog field holds the one dialog on screen so it can be replaced,
 * or dismissed in onDestroy.
 */
package com.melrifen.app.business.accountsecurity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.accountsecurity.api.UserApi;
import com.melrifen.app.business.bindbank.BindCardUserInfoActivity;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.app.model.bindbank.RealNameVerifyData;
import com.melrifen.app.model.bindbank.RealNameVerifyResult;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.user.PersonalInfoHolder;
import com.melrifen.app.userhome.UserHomeRepository;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.ui.loading.LoadingHelp;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Consumer;

public class RealNameVerifyEntryActivity extends BaseActivity
        implements View.OnClickListener, LoadingHelp.ReloadListener {

    /**
     * Starts as an empty Disposable, so initData and onDestroy can call dispose() before any
     * request exists.
     */
    @NonNull
    private Disposable pendingRequest = Disposables.empty();

    private LoadingHelp loadingHelp;
    private UserApi userApi;
    /**
     * The dialog most recently shown by showVerifyMessageDialog, or null before the first one. It
     * is dismissed before a new one is built and again in onDestroy.
     */
    private Dialog dialog;

    /**
     * Set on each reply that carries a record, whatever its status, and null until then. A later
     * failure or empty reply keeps the previous value. While null, the dialog uses the default
     * text and its button only closes it.
     */
    private RealNameVerifyData verifyData;
    private TextView userNameView;
    private TextView idCardNumberView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_verify_entry);
        loadingHelp = new LoadingHelp.Builder(this)
                .buildWithEmptyLayout(R.layout.layout_real_name_verify_empty);
        loadingHelp.setReloadListener(this);
        loadingHelp.attachTo(findViewById(R.id.v_content));

        initView();
        userApi = new UserApi(this, instanceTag);
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initData();
    }

    @Override
    protected void onDestroy() {
        // Dismisses any dialog still shown, then stops the pending request from reaching the views
        // and cancels the API object's calls.
        AndroidUtil.dismissDialog(dialog);
        pendingRequest.dispose();
        userApi.cancelAll();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        switch (requestCode) {
            // Code 10 is the request code the dialog's confirm button uses. A RESULT_OK return
            // reloads the record.
            case 10:
                if (resultCode == RESULT_OK) {
                    initData();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);

        userNameView = findViewById(R.id.tv_user_name);
        idCardNumberView = findViewById(R.id.tv_id_card_number);
        findViewById(R.id.v_verify_add).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_verify_retry:
                //重试
                onVerifyClicked();
                break;
            case R.id.v_verify_add:
                onVerifyClicked();
                break;
            default:
        }
    }

    @Override
    public void onRetry() {
        initData();
    }

    private void onVerifyClicked() {
        showVerifyMessageDialog();
    }

    private void showVerifyMessageDialog() {
        // Returns early while the activity is finishing, so no dialog is created or stored.
        if (AndroidUtil.isActivityFinishing(this)) {
            return;
        }
        // Here dialog still names the field, because the local below is not declared yet, so this
        // dismisses the previous dialog. The listeners below capture the new local, and the last
        // statement stores it in the field.
        AndroidUtil.dismissDialog(dialog);
        Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_real_name_verify_message);
        TextView tvDialogContent = dialog.findViewById(R.id.tv_dialog_content);
        View dlgRoot = dialog.findViewById(R.id.dlg_root);
        ViewGroup.LayoutParams lp = dlgRoot.getLayoutParams();
        // The root is sized to three quarters of the screen width. For example, 0.75 × 1080 px
        // gives 810 px, truncated by the int cast.
        lp.width = (int) (0.75 * AndroidUtil.getScreenWidth(this));
        dlgRoot.setLayoutParams(lp);

        TextView btnDlgOk = dialog.findViewById(R.id.btn_dialog_ok);
        // A record with a bound bank card gets the second prompt and button text. No record, or no
        // bound card, gets the first.
        if (verifyData != null && verifyData.isBindBankCard()) {
            tvDialogContent.setText(R.string.real_name_verify_dialog_prompt_content2);
            btnDlgOk.setText(R.string.real_name_verify_dialog_prompt_ok2);
        } else {
            tvDialogContent.setText(R.string.real_name_verify_dialog_prompt_content);
            btnDlgOk.setText(R.string.real_name_verify_dialog_prompt_ok);
        }
        // The button always closes the dialog. It opens BindCardUserInfoActivity for result only
        // when verifyData reports a bound card; otherwise it just closes.
        btnDlgOk.setOnClickListener(v -> {
            AndroidUtil.dismissDialog(dialog);
            if (verifyData != null && verifyData.isBindBankCard()) {
                startActivityForResult(BindCardUserInfoActivity.createIntent(this, true), 10);
            }
        });
        dialog.findViewById(R.id.iv_close).setOnClickListener(v -> AndroidUtil.dismissDialog(dialog));
        AndroidUtil.showDialog(dialog);
        this.dialog = dialog;
    }

    private void initData() {
        loadingHelp.showLoading();
        pendingRequest.dispose();
        pendingRequest = userApi.getRealNameVerify()
                .subscribe((Consumer<NetResult<RealNameVerifyResult>>) netResult -> {
                    if (netResult.success && netResult.data != null) {
                        RealNameVerifyData realAuth = netResult.data.getData();
                        if (realAuth == null) {
                            loadingHelp.showEmpty();
                            return;
                        }
                        // Stored before the status check, so the dialog reflects this reply even
                        // when the empty layout is shown.
                        verifyData = realAuth;
                        // Only status "2" shows and binds the content. Any other value, including
                        // null, shows the empty layout.
                        if ("2".equals(realAuth.getIsRealAuth())) {
                            loadingHelp.showContent();
                            bindUserInfo(realAuth);
                        } else {
                            loadingHelp.showEmpty();
                        }
                        // Null-safe compare. A mismatch with PersonalInfoHolder's status triggers a
                        // UserHomeRepository refresh.
                        if (!ObjectsCompat.equals(realAuth.getIsRealAuth(),
                                PersonalInfoHolder.getInstance().getIsRealAuth())) {
                            UserHomeRepository.getInstance().loadPersonalInfo();
                        }
                    } else {
                        // For failed or data-less replies, hasNoResult selects the network-error
                        // layout; otherwise the generic error layout is shown.
                        if (netResult.hasNoResult()) {
                            loadingHelp.showNetworkError();
                        } else {
                            loadingHelp.showError();
                        }
                    }
                }, ErrorReporter.fatalErrorHandler);
    }

    //绑定数据
    private void bindUserInfo(@NonNull RealNameVerifyData realAuth) {
        // Verified records show the name and ID masked with '*' by AppTextCreator.maskString.
        // Unverified ones show them exactly as returned.
        if (realAuth.isRealNameVerified()) {
            String maskUserName = realAuth.getBankAccountName();
            userNameView.setText(AppTextCreator.maskString(maskUserName, '*', 0, 1));
            String maskIdCardNo = realAuth.getIdNum();
            idCardNumberView.setText(AppTextCreator.maskString(maskIdCardNo, '*', 3, 4));
        } else {
            userNameView.setText(realAuth.getBankAccountName());
            idCardNumberView.setText(realAuth.getIdNum());
        }
    }

    /**
     * Builds a plain intent with no extras; the screen loads everything itself starting in
     * onCreate.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, RealNameVerifyEntryActivity.class);
    }
}
