/*
 * First step of binding or changing a bank card. It collects account name, bank, card number, city
 * and branch, validates them, and passes a BindCardInfo to BindCardUserInfoActivity. onCreate
 * reads the change flag, restores typed fields from saved state, and calls initData. initData
 * fetches real-name data through UserApi to prefill the account name, while LoadingHelp shows
 * loading, error or no-net and retries through onRetry. The bank list is fetched through BankApi
 * when the bank row is tapped and nothing is cached; its response arrives in onSuccess with task
 * id 35. The page closes when the next step returns RESULT_OK or when an AddBankCardEvent is
 * posted.
 */
package com.melrifen.app.business.bindbank;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.accountsecurity.api.UserApi;
import com.melrifen.app.business.bindbank.api.BankApi;
import com.melrifen.app.business.bindbank.dialog.BankPickerDialog;
import com.melrifen.app.business.bindbank.dialog.RegionPickerDialog;
import com.melrifen.app.common.dialog.BaseDialog;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.model.eventbus.AddBankCardEvent;
import com.melrifen.app.model.bindbank.Bank;
import com.melrifen.app.model.bindbank.BankListResult;
import com.melrifen.app.model.bindbank.BindCardInfo;
import com.melrifen.app.model.bindbank.RealNameVerifyData;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.ui.ClearEditText;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 填写绑定银行卡信息
 */
public class BindCardInfoActivity extends BaseActivity implements View.OnClickListener, LoadingHelp.ReloadListener {

    /**
     * Shared by createIntent, onCreate and onSaveInstanceState, so the flag survives both launch
     * and recreation.
     */
    private static final String KEY_CHANGE_BANK_CARD = "is_change_bank_card";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_CARD_NO = "card_no";
    private static final String KEY_CITY = "city";
    private static final String KEY_BRANCHES = "branches";

    /**
     * Chooses the title and tip text, and is forwarded to the next step.
     */
    private boolean changeBankCard = false;
    private BaseDialog usernameTipDialog;
    private BaseDialog subBankTipDialog;
    private BankPickerDialog bankPickerDialog;
    /**
     * Cached after the first non-empty response, so later taps open the picker without a request.
     */
    private ArrayList<Bank> bankList;
    private RegionPickerDialog cityPickerDialog;

    // 页面控件
    private LoadingHelp loadingHelp;
    private TextView titleText;
    private TextView tipText;
    private ClearEditText userNameInput;
    private ImageView userNameTipIcon;
    private View bankNameLayout;
    private TextView bankNameText;
    private ClearEditText cardNumberInput;
    private View cityLayout;
    private TextView cityText;
    private ClearEditText subBankInput;
    private ImageView subBankTipIcon;
    private TextView nextButton;

    private BankApi bankApi;
    private UserApi userApi;

    /**
     * 校验填写的信息，通过后进入下一步
     */
    private void validateAndGoNext() {
        String userName = userNameInput.getText().toString().trim();

        if (TextUtils.isEmpty(userName)) {
            toast(getString(R.string.bind_bank_user_name_hint2));
            return;
        }
        // Length is checked after trimming; for example "A" is rejected and "AB" passes.
        if (userName.length() < 2) {
            toast(getString(R.string.bind_bank_user_name_hint3));
            return;
        }

        String bankName = bankNameText.getText().toString().trim();
        // The tag holds the bank id set by the picker, so text alone without a picked bank is
        // rejected.
        if (TextUtils.isEmpty(bankName) || bankNameText.getTag() == null) {
            toast(getString(R.string.bind_bank_name_hint2));
            return;
        }
        // Stays -1 if the tag is not an Integer, and is then sent as "-1".
        int bankId = -1;
        try {
            bankId = (Integer) bankNameText.getTag();
        } catch (Exception e) {
        }

        String cardNumber = cardNumberInput.getText().toString().trim();
        // At least four characters are required; for example "123" is rejected and "1234" passes.
        if (TextUtils.isEmpty(cardNumber) || cardNumber.length() < 4) {
            toast(getString(R.string.bind_bank_num_hint2));
            return;
        }

        String city = cityText.getText().toString().trim();
        if (TextUtils.isEmpty(city)) {
            toast(getString(R.string.bind_bank_city_hint2));
            return;
        }

        String subBank = subBankInput.getText().toString().trim();
        if (TextUtils.isEmpty(subBank)) {
            toast(getString(R.string.bind_bank_sub_bank_hint2));
            return;
        }
        // A branch shorter than two characters shows the bind_bank_user_name_hint4 message.
        if (subBank.length() < 2) {
            toast(getString(R.string.bind_bank_user_name_hint4));
            return;
        }

        BindCardInfo data = new BindCardInfo();
        data.setUserId(UserSession.getInstance().getUserId());
        data.setAccountName(userName);
        data.setCardNumber(cardNumber);
        data.setBankName(bankName);
        // String concatenation turns the int into text, for example 12 becomes "12".
        data.setBankId("" + bankId);
        // City and branch are joined with no separator. For example, district "A" and branch "B"
        // give "AB".
        data.setBankBranches(city + subBank);

        // Request code 100 is matched in onActivityResult to close this page once the next step
        // succeeds.
        startActivityForResult(BindCardUserInfoActivity.createIntent(this, data, changeBankCard), 100);
    }

    // 已有银行列表时直接显示选择框，否则先请求银行列表
    private void selectBank() {
        // A cached non-empty list opens the picker straight away; otherwise the list is requested
        // and the picker opens from handleBankListResult.
        if (!CollectionUtil.isEmpty(bankList)) {
            showBankPicker();
        } else {
            if (bankApi == null) {
                bankApi = new BankApi(this, instanceTag);
            }
            // Loading and error handling for this request go through onSuccess (id 35), onFailure,
            // onNetUnavailable and onFinish.
            bankApi.getBankList(httpCallback);
        }
    }

    private void hideLoadingView() {
        if (loadingHelp != null) {
            loadingHelp.showContent();
        }
    }

    /**
     * Starts as an empty disposable so initData and onDestroy can dispose it without a null check.
     */
    @NonNull
    private Disposable disposable = Disposables.empty();

    private void initData() {
        loadingHelp.showLoading();
        // Disposes any earlier subscription before starting a new one, so a retry does not leave
        // two requests updating the views.
        disposable.dispose();
        disposable = userApi
                .getRealNameVerify().subscribe(result -> {
                    // Only a successful result with data fills the account name and reveals the
                    // content. Every other case falls through to an error state.
                    if (result.success) {
                        if (result.data != null && result.data.getData() != null) {
                            final RealNameVerifyData accountInfo = result.data.getData();
                            hideLoadingView();
                            userNameInput.setText(accountInfo.getBankAccountName());
                            return;
                        }
                    }
                    // A result with no response shows the no-net view; any other failure shows the
                    // error view. Both retry through onRetry.
                    if (result.hasNoResult()) {
                        loadingHelp.showDefaultNoNet();
                    } else {
                        loadingHelp.showDefaultError();
                    }
                }, ErrorReporter.fatalErrorHandler);
    }

    private void handleBankListResult(NetResult<BankListResult> result) {
        if (result.success) {
            // The transport result, the body's own success flag and the data must all be present
            // before the list is used.
            if (result.data != null && result.data.isSuccess() && result.data.getData() != null) {
                ArrayList<Bank> banks = result.data.getData();
                // An empty list is not cached, so the next tap requests the list again.
                if (CollectionUtil.isEmpty(banks)) {
                    toast(getString(R.string.bind_bank_banks_is_empty));
                } else {
                    bankList = banks;
                    showBankPicker();
                }
                return;
            }
        }
        // Every path that does not return above shows result.message as a toast.
        toast(result.message);
    }

    private void showBankPicker() {
        // Repeated taps do not open a second picker while one is showing.
        if (bankPickerDialog != null && bankPickerDialog.isShowing()) {
            return;
        }
        // A new dialog is built on each open and filled with the cached list.
        bankPickerDialog = new BankPickerDialog(this, 0);
        bankPickerDialog.setBanks(bankList);
        bankPickerDialog.setTitle(getString(R.string.bind_bank_select_bank));
        bankPickerDialog.setListener(new BankPickerDialog.OnBankPickedListener() {
            @Override
            public void onBankPicked(Bank item) {
                if (bankNameText != null && item != null) {
                    bankNameText.setText(item.getBankName());
                    // Boxed as an Integer because validateAndGoNext casts the tag back to Integer.
                    bankNameText.setTag(Integer.valueOf(item.getBankId()));
                }
            }
        });
        AndroidUtil.showDialog(bankPickerDialog);
    }

    private void showCityPicker() {
        if (cityPickerDialog != null && cityPickerDialog.isShowing()) {
            return;
        }
        cityPickerDialog = new RegionPickerDialog(this, 0);
        cityPickerDialog.setListener(new RegionPickerDialog.OnRegionPickedListener() {
            @Override
            public void onRegionPicked(String provinceName, String cityName, String districtName) {
                if (cityText != null) {
                    // Only the district name is shown and later submitted; the province and city
                    // names are ignored.
                    cityText.setText(districtName);
                }
            }
        });
        AndroidUtil.showDialog(cityPickerDialog);
    }

    private void showSubBankTip() {
        // Same single-instance guard as the other dialogs.
        if (subBankTipDialog != null && subBankTipDialog.isShowing()) {
            return;
        }
        subBankTipDialog = new BaseDialog(this, R.style.MyDialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_sub_bank_tip, null);
        TextView knowView = view.findViewById(R.id.tv_know);
        knowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndroidUtil.dismissDialog(subBankTipDialog);
            }
        });
        subBankTipDialog.setContentView(view);
        // Tapping outside the dialog closes the tip, just like the "know" button.
        subBankTipDialog.setCanceledOnTouchOutside(true);
        showDialogAtBottom(subBankTipDialog);
    }

    /**
     * 显示用户名提示弹框
     */
    private void showUsernameTip() {
        // Returns if the tip is already showing, so repeated icon taps open only one dialog.
        if (usernameTipDialog != null && usernameTipDialog.isShowing()) {
            return;
        }
        usernameTipDialog = new BaseDialog(this, R.style.MyDialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_bank_username_tip, null);
        TextView knowView = view.findViewById(R.id.tv_know);
        knowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndroidUtil.dismissDialog(usernameTipDialog);
            }
        });
        usernameTipDialog.setContentView(view);
        usernameTipDialog.setCanceledOnTouchOutside(true);
        showDialogAtBottom(usernameTipDialog);
    }

    private void initView() {
        if (getTopBar() != null) {
            // The title comes from tv_title in the layout, so the top bar title is blanked.
            getTopBar().setTitle("");
        }

        titleText = findViewById(R.id.tv_title);
        // The title and, when changing a card, the tip text depend on changeBankCard, which
        // onCreate must set before this runs.
        titleText.setText(changeBankCard ? R.string.change_bank_card : R.string.bind_bank_card);
        tipText = findViewById(R.id.tv_bind_card_tip);
        if (changeBankCard) {
            tipText.setText(R.string.bind_bank_change_tip);
        }
        userNameInput = findViewById(R.id.et_user_name);
        userNameTipIcon = findViewById(R.id.iv_user_name_tip);
        bankNameLayout = findViewById(R.id.v_bank_name);
        bankNameText = findViewById(R.id.tv_bank_name);
        cardNumberInput = findViewById(R.id.et_bank_card_num);
        cityLayout = findViewById(R.id.v_city);
        cityText = findViewById(R.id.tv_city);
        subBankInput = findViewById(R.id.et_sub_bank);
        subBankTipIcon = findViewById(R.id.iv_sub_bank_tip);
        nextButton = findViewById(R.id.tv_next);

        userNameTipIcon.setOnClickListener(this);
        subBankTipIcon.setOnClickListener(this);
        bankNameLayout.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The next step finished: reports RESULT_OK to this page's caller and closes.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_sub_bank_tip:
                // 开户支行提示信息
                showSubBankTip();
                break;
            case R.id.iv_user_name_tip:// 显示用户名提示框
                showUsernameTip();
                break;
            case R.id.v_bank_name:// 显示银行名
                selectBank();
                break;
            case R.id.v_city:
                showCityPicker();
                break;
            case R.id.tv_next:// 点击下一步
                validateAndGoNext();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page is registered for AddBankCardEvent (posted once the card is bound), which closes it, and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_bind_card_info);
        // Built after setContentView because wrapViewDefault wraps v_content, which must already
        // be in the layout.
        loadingHelp = new LoadingHelp.Builder(this).build();
        loadingHelp.setReloadListener(this);
        loadingHelp.wrapViewDefault(findViewById(R.id.v_content));
        // Read before initView, which uses it for the title and tip.
        changeBankCard = AndroidUtil.getBooleanExtra(savedInstanceState, getIntent(), KEY_CHANGE_BANK_CARD, false);
        initView();
        // Restored after initView so the fields exist. The bank name and its id tag are not in the
        // saved state.
        if (savedInstanceState != null) {
            if (userNameInput != null) {
                userNameInput.setText(savedInstanceState.getString(KEY_USERNAME));
            }
            if (cardNumberInput != null) {
                cardNumberInput.setText(savedInstanceState.getString(KEY_CARD_NO));
            }
            if (cityText != null) {
                cityText.setText(savedInstanceState.getString(KEY_CITY));
            }
            if (subBankInput != null) {
                subBankInput.setText(savedInstanceState.getString(KEY_BRANCHES));
            }
        }
        // Must exist before initData, which subscribes to its real-name request.
        userApi = new UserApi(this, instanceTag);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bankApi != null) {
            bankApi.cancelAll();
        }
        // Disposes the real-name subscription so its callback cannot touch views after destroy.
        disposable.dispose();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        AndroidUtil.dismissDialog(usernameTipDialog);
        AndroidUtil.dismissDialog(subBankTipDialog);
        AndroidUtil.dismissDialog(cityPickerDialog);
        AndroidUtil.dismissDialog(bankPickerDialog);
        LoadingDialog.getInstance().dismissLoading();
    }

    @Subscribe
    public void onEvent(AddBankCardEvent event) {
        if (event != null) {
            // Any posted AddBankCardEvent closes this page.
            finish();
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        // A failed bank-list request shows a toast only; the page content stays.
        toast(getString(R.string.request_err));
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
        // Dismisses any LoadingDialog once a request ends.
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void onNetUnavailable(boolean tipNetUnavailable, OKHttpTask task) {
        super.onNetUnavailable(tipNetUnavailable, task);
        toast(getString(R.string.no_net_tip));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved together with the typed fields so onCreate can restore both after recreation.
        outState.putBoolean(KEY_CHANGE_BANK_CARD, changeBankCard);
        if (userNameInput != null) {
            outState.putString(KEY_USERNAME, userNameInput.getText().toString().trim());
        }
        if (cardNumberInput != null) {
            outState.putString(KEY_CARD_NO, cardNumberInput.getText().toString().trim());
        }
        if (cityText != null) {
            outState.putString(KEY_CITY, cityText.getText().toString().trim());
        }
        if (subBankInput != null) {
            outState.putString(KEY_BRANCHES, subBankInput.getText().toString().trim());
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        // Task id 35 is the bank-list request started in selectBank.
        if (task.getId() == 35) {
            // The true argument and the BankListResult class are passed to
            // NetResultHelper.parseResult; the returned NetResult goes to handleBankListResult.
            NetResult<BankListResult> r = NetResultHelper.parseResult(result, true, BankListResult.class);
            handleBankListResult(r);
        }
    }

    @Override
    public void onRetry() {
        // Retry re-runs the real-name prefill and its loading view.
        initData();
    }

    private void showDialogAtBottom(BaseDialog dialog) {
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        // Makes the dialog the full screen width; with bottom gravity it reads as a bottom sheet.
        params.width = AndroidUtil.getScreenWidth(dialog.getContext());
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        // Sets separate enter and exit animation styles before showing.
        dialog.setAnimations(R.style.dialog_anim_bottom, R.style.dialog_anim_bottom_out);
        AndroidUtil.showDialog(dialog);
    }

    /**
     * The flag set here is read back in onCreate through KEY_CHANGE_BANK_CARD.
     */
    public static Intent createIntent(Context context, boolean changeBankCard) {
        Intent intent = new Intent(context, BindCardInfoActivity.class);
        intent.putExtra(KEY_CHANGE_BANK_CARD, changeBankCard);
        return intent;
    }
}
