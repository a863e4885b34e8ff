/*
 * Shows the user's real-name verification record, fetched through UserApi, and switches a
 * LoadingHelp wrapper between loading, empty, content, network-error and error states. initData is
 * the single load path. onCreate, onNewIntent, the reload callback and a RESULT_OK return from the
 * card-binding screens all call it. Each call disposes the request held in pendingRequest before
 * it starts a new one. On a reply, bindVerifyData fills the views for the verified or unverified
 * case, and a status that differs from PersonalInfoHolder's starts a profile reload. launch builds
 * a back stack ending at this screen unless it is called from AccountSecurityActivity.
 */
package com.melrifen.app.business.accountsecurity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;

import com.melrifen.app.MainActivity;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.accountsecurity.api.UserApi;
import com.melrifen.app.business.bindbank.BindCardInfoActivity;
import com.melrifen.app.business.bindbank.BindCardUserInfoActivity;
import com.melrifen.app.business.setting.activity.SettingActivity;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.app.common.util.TextJustifier;
import com.melrifen.app.model.bindbank.RealNameVerifyData;
import com.melrifen.app.model.bindbank.RealNameVerifyResult;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.user.PersonalInfoHolder;
import com.melrifen.app.userhome.UserHomeRepository;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.base.ui.loading.LoadingHelp;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Consumer;

public class RealNameVerifyActivity extends BaseActivity
        implements View.OnClickListener, LoadingHelp.ReloadListener {

    /**
     * Starts from Disposables.empty(), so this field is never null. dispose() can therefore be called on it before
     * the first request and in onDestroy.
     */
    @NonNull
    private Disposable pendingRequest = Disposables.empty();

    /**
     * Created in onCreate and attached to the v_content view. It decides which of the loading,
     * empty, content or error layouts is visible, and its reload action calls onRetry through the
     * listener set in onCreate.
     */
    private LoadingHelp loadingHelp;
    /**
     * Created before the first initData call, which needs it. onDestroy calls cancelAll on it.
     */
    private UserApi userApi;

    /**
     * statusInfoView, phoneNumberLayout and phoneNumberDivider are hidden together for a verified
     * record and shown together otherwise.
     */
    private View statusInfoView;
    private TextView statusMsgView;
    private TextView bankNameView;
    private TextView cardNumView;
    private TextView verifiedBadgeView;
    private TextView userNameView;
    private TextView idCardNumberView;
    private TextView phoneNumberView;
    private TextView verifyRetryView;
    private View phoneNumberLayout;
    private View phoneNumberDivider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_verify);
        loadingHelp = new LoadingHelp.Builder(this)
                .buildWithEmptyLayout(R.layout.layout_real_name_verify_empty);
        loadingHelp.setReloadListener(this);
        // attachTo needs v_content, which exists only after setContentView has run.
        loadingHelp.attachTo(findViewById(R.id.v_content));

        initView();
        // Must be assigned before initData on the next line, because initData calls userApi
        // straight away.
        userApi = new UserApi(this, instanceTag);
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent's extras are not read; receiving it only reloads the record.
        initData();
    }

    @Override
    protected void onDestroy() {
        // Disposing first stops the subscriber from touching views once the activity is destroyed.
        // cancelAll then stops the API object's pending calls.
        pendingRequest.dispose();
        userApi.cancelAll();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        switch (requestCode) {
            // Request code 10 is shared by both card-binding screens that startBindCard opens. The
            // record reloads only on RESULT_OK, so a cancel keeps the current display. Every other
            // code goes to the base class.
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

        statusInfoView = findViewById(R.id.v_status_info);
        statusMsgView = findViewById(R.id.tv_status_msg);
        bankNameView = findViewById(R.id.tv_bank_name);
        cardNumView = findViewById(R.id.tv_card_num);
        verifiedBadgeView = findViewById(R.id.tv_verified_badge);
        userNameView = findViewById(R.id.tv_user_name);
        idCardNumberView = findViewById(R.id.tv_id_card_number);
        TextView tvPhoneNumberTitle = findViewById(R.id.tv_phone_number_title);
        tvPhoneNumberTitle.setText(TextJustifier.justify(tvPhoneNumberTitle.getText(), 4));
        phoneNumberView = findViewById(R.id.tv_phone_number);
        phoneNumberLayout = findViewById(R.id.v_phone_number);
        phoneNumberDivider = findViewById(R.id.v_phone_number_bottom_divider);

        // The retry link gets a click listener here, but bindVerifyData sets its visibility again
        // on every bind.
        verifyRetryView = findViewById(R.id.tv_verify_retry);
        verifyRetryView.setOnClickListener(this);
        findViewById(R.id.v_verify_add).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            // Retry opens BindCardUserInfoActivity and the add row opens BindCardInfoActivity;
            // both return through request code 10.
            case R.id.tv_verify_retry:
                //重试
                startBindCard(false);
                break;
            case R.id.v_verify_add:
                startBindCard(true);
                break;
            default:
        }
    }

    @Override
    public void onRetry() {
        // LoadingHelp calls this through the ReloadListener registered in onCreate; it reruns the
        // same load.
        initData();
    }

    /**
     * withBankInfo picks BindCardInfoActivity (created with false) or BindCardUserInfoActivity
     * (created with true). Those screens define what the boolean passed to each createIntent
     * means.
     */
    private void startBindCard(boolean withBankInfo) {
        if (withBankInfo) {
            startActivityForResult(BindCardInfoActivity.createIntent(this, false), 10);
        } else {
            startActivityForResult(BindCardUserInfoActivity.createIntent(this, true), 10);
        }
    }

    private void initData() {
        loadingHelp.showLoading();
        // dispose() is called on the previous value before it is overwritten. onDestroy does the same
        // for the last one.
        pendingRequest.dispose();
        // Errors from the request, and exceptions thrown inside the success lambda, go to
        // ErrorReporter.fatalErrorHandler, not to the LoadingHelp states below.
        pendingRequest = userApi.getRealNameVerify()
                .subscribe((Consumer<NetResult<RealNameVerifyResult>>) netResult -> {
                    // A reply is usable only when success is set and data is non-null. Otherwise
                    // hasNoResult chooses between the network-error layout and the generic error
                    // layout.
                    if (netResult.success && netResult.data != null) {
                        RealNameVerifyData realAuth = netResult.data.getData();
                        // A usable reply with no verification record shows the empty layout and
                        // returns before the status comparison below.
                        if (realAuth == null) {
                            loadingHelp.showEmpty();
                            return;
                        }
                        // Status "0" shows the empty layout and leaves the content views unbound.
                        // Any other value, including null, shows and binds the content.
                        if ("0".equals(realAuth.getIsRealAuth())) {
                            loadingHelp.showEmpty();
                        } else {
                            loadingHelp.showContent();
                            bindVerifyData(realAuth);
                        }
                        // ObjectsCompat.equals is null-safe. A mismatch with PersonalInfoHolder's
                        // status triggers a UserHomeRepository refresh, whether the empty layout
                        // or the content was shown.
                        if (!ObjectsCompat.equals(realAuth.getIsRealAuth(),
                                PersonalInfoHolder.getInstance().getIsRealAuth())) {
                            UserHomeRepository.getInstance().loadPersonalInfo();
                        }
                    } else {
                        if (netResult.hasNoResult()) {
                            loadingHelp.showNetworkError();
                        } else {
                            loadingHelp.showError();
                        }
                    }
                }, ErrorReporter.fatalErrorHandler);
    }

    //绑定数据
    private void bindVerifyData(@NonNull RealNameVerifyData realAuth) {
        // A verified record hides the status block and the phone row and shows the name and ID
        // masked with '*'. Otherwise the tip, bank, card description, phone and the unmasked name
        // and ID are all shown.
        if (realAuth.isRealNameVerified()) {
            ViewUtils.setVisibility(View.VISIBLE, verifiedBadgeView);
            ViewUtils.setVisibility(View.GONE, statusInfoView, phoneNumberLayout, phoneNumberDivider);
            String maskUserName = realAuth.getBankAccountName();
            userNameView.setText(AppTextCreator.maskString(maskUserName, '*', 0, 1));
            String maskIdCardNo = realAuth.getIdNum();
            idCardNumberView.setText(AppTextCreator.maskString(maskIdCardNo, '*', 3, 4));
        } else {
            ViewUtils.setVisibility(View.GONE, verifiedBadgeView);
            ViewUtils.setVisibility(View.VISIBLE, statusInfoView, phoneNumberLayout, phoneNumberDivider);
            statusMsgView.setText(realAuth.getTips());
            bankNameView.setText(realAuth.getBankName());
            cardNumView.setText(realAuth.getBankCardDesc());
            userNameView.setText(realAuth.getBankAccountName());
            idCardNumberView.setText(realAuth.getIdNum());
            phoneNumberView.setText(realAuth.getBankPhone());
        }
        // Runs after both branches. The retry link is visible only when the status string is
        // exactly "3", and is gone for any other value or null.
        ViewUtils.setVisibleOrGone(verifyRetryView, "3".equals(realAuth.getIsRealAuth()));
    }

    /**
     * From AccountSecurityActivity, a single screen is pushed. From anywhere else, startActivities
     * opens four screens at once with this one on top, so Back walks through
     * AccountSecurityActivity, SettingActivity and MainActivity's user-home entry.
     */
    public static void launch(Activity activity) {
        if (activity instanceof AccountSecurityActivity) {
            activity.startActivity(new Intent(activity, RealNameVerifyActivity.class));
        } else {
            activity.startActivities(new Intent[] {
                    MainActivity.intentForUserHomeLink(activity),
                    new Intent(activity, SettingActivity.class),
                    AccountSecurityActivity.newIntent(activity),
                    new Intent(activity, RealNameVerifyActivity.class) });
        }
    }
}
