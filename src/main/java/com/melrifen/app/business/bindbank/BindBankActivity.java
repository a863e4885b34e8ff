/*
 * Screen for entering bank card details, whose title and success message use bind or change
 * wording according to the is_change_bank_card flag. The bank name and city come from picker
 * dialogs, the bank list being fetched through BankApi once and cached; a verification code is
 * requested through LoginApi for the typed phone, and an SmsCountDown drives the code button.
 * Submitting checks each field in order, stopping with a toast at the first that fails, then sends
 * the card through BankApi. Results arrive in the onSuccess override, which branches on task id;
 * success on the submission posts AddBankCardEvent, sets RESULT_OK and finishes.
 */
package com.melrifen.app.business.bindbank;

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

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.bindbank.dialog.BankSelectDialog;
import com.melrifen.app.business.bindbank.dialog.RegionSelectDialog;
import com.melrifen.app.business.bindbank.api.BankApi;
import com.melrifen.app.business.login.api.SmsCountDown;
import com.melrifen.app.business.login.api.LoginApi;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.model.bindbank.Bank;
import com.melrifen.app.model.bindbank.BankListResult;
import com.melrifen.app.model.eventbus.AddBankCardEvent;
import com.melrifen.app.model.login.GetCodeDataResult;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CommonUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.ui.ClearEditText;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定银行卡
 */
public class BindBankActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleText;
    private ClearEditText userNameEdit;
    private ImageView userNameTipIcon;
    private View bankNameView;
    private TextView bankNameText;
    private ClearEditText bankCardNumEdit;
    private View cityView;
    private TextView cityText;
    private ClearEditText subBankEdit;
    private ImageView subBankTipIcon;
    private ClearEditText phoneEdit;
    private ImageView phoneTipIcon;
    private ClearEditText codeEdit;
    private TextView getCodeText;
    private TextView okText;

    /**
     * Created on the first code request and cancelled in onDestroy.
     */
    private LoginApi loginApi;
    /**
     * Built in initViews before any click can reach requestCode, which uses it without a null
     * check.
     */
    private SmsCountDown codeCountDown;

    /**
     * Set only from a successful, non-empty list response; while non-null, loadBankList opens the
     * picker without a new request.
     */
    private ArrayList<Bank> bankList;

    /**
     * Picker references are kept so a tap while one is showing is ignored and onDestroy can
     * dismiss them.
     */
    private BankSelectDialog bankPicker;
    private RegionSelectDialog cityPicker;

    /**
     * Each tip dialog is kept for the same showing guard and for dismissal in onDestroy.
     */
    private Dialog userNameTipDialog;
    private Dialog subBankTipDialog;
    private Dialog bankPhoneTipDialog;

    /**
     * Created lazily by loadBankList or submitBinding, whichever runs first, then shared by both.
     */
    private BankApi bankApi;

    /**
     * Changes only the title and success text; the submission request is the same either way.
     */
    private boolean isChangeBankCard = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_card);
        // Read under the same key that onSaveInstanceState and createIntent write, so recreation
        // keeps the mode.
        isChangeBankCard = CommonUtil.getBoolean(savedInstanceState, getIntent(), "is_change_bank_card", false);
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("is_change_bank_card", isChangeBankCard);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests, releases the countdown and dismisses every dialog the screen
        // can open, including the shared loading dialog shown by submitBinding.
        if (loginApi != null) {
            loginApi.cancelAll();
        }
        if (bankApi != null) {
            bankApi.cancelAll();
        }
        if (codeCountDown != null) {
            codeCountDown.release();
        }
        AndroidUtil.dismissDialog(userNameTipDialog);
        AndroidUtil.dismissDialog(subBankTipDialog);
        AndroidUtil.dismissDialog(bankPhoneTipDialog);
        AndroidUtil.dismissDialog(cityPicker);
        AndroidUtil.dismissDialog(bankPicker);
        LoadingDialog.getInstance().dismissLoading();
    }

    private void initViews() {
        // The title bar text is cleared; the layout's own title view shows the heading set just
        // below.
        if (getTitleBar() != null) {
            getTitleBar().setTitle("");
        }

        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(isChangeBankCard ? R.string.change_bank_card : R.string.bind_bank_card);

        userNameEdit = (ClearEditText) findViewById(R.id.et_user_name);
        userNameTipIcon = (ImageView) findViewById(R.id.iv_user_name_tip);

        bankNameView = findViewById(R.id.v_bank_name);
        bankNameText = (TextView) findViewById(R.id.tv_bank_name);

        bankCardNumEdit = (ClearEditText) findViewById(R.id.et_bank_card_num);

        cityView = findViewById(R.id.v_city);
        cityText = (TextView) findViewById(R.id.tv_city);

        subBankEdit = (ClearEditText) findViewById(R.id.et_sub_bank);
        subBankTipIcon = (ImageView) findViewById(R.id.iv_sub_bank_tip);

        phoneEdit = (ClearEditText) findViewById(R.id.et_phone);
        phoneTipIcon = (ImageView) findViewById(R.id.iv_phone_tip);

        codeEdit = (ClearEditText) findViewById(R.id.et_code);
        getCodeText = (TextView) findViewById(R.id.tv_code);

        okText = (TextView) findViewById(R.id.tv_ok);

        userNameTipIcon.setOnClickListener(this);
        phoneTipIcon.setOnClickListener(this);
        subBankTipIcon.setOnClickListener(this);
        bankNameView.setOnClickListener(this);
        cityView.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        okText.setOnClickListener(this);

        // Arguments are a duration of 60 and a key string; created once so requestCode can rely on
        // it.
        if (codeCountDown == null) {
            String normalText = getString(R.string.register_get_code);
            String runningText = getString(R.string.register_time);
            codeCountDown = new SmsCountDown(getCodeText, 60, normalText, runningText, "key_add_bank_card_code");
        }
        codeCountDown.start(false);

        // Watchers go in first, then the button state is set once, since the phone watcher only
        // fires on later edits.
        addTextWatchers();
        updateGetCodeState();
    }

    /**
     * Of these watchers only the phone watcher acts; it keeps the code button in step with the
     * phone field.
     */
    private void addTextWatchers() {
        userNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        bankCardNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        subBankEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateGetCodeState();
            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Enabled only for a non-empty trimmed phone, e.g. "  " leaves it disabled; requestCode
     * repeats the check before sending.
     */
    private void updateGetCodeState() {
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            getCodeText.setEnabled(false);
        } else {
            getCodeText.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; ids not listed are ignored.
        int id = v.getId();
        if (id == R.id.tv_code) {
            requestCode();

        } else if (id == R.id.tv_ok) {
            submitBinding();

        } else if (id == R.id.v_bank_name) {
            loadBankList();

        } else if (id == R.id.v_city) {
            showCityPicker();

        } else if (id == R.id.iv_user_name_tip) {
            showUserNameTip();

        } else if (id == R.id.iv_sub_bank_tip) {
            showSubBankTip();

        } else if (id == R.id.iv_phone_tip) {
            showPhoneTip();

        }
    }

    /**
     * A new picker is built on each opening; a tap while one is showing does nothing.
     */
    private void showCityPicker() {
        if (cityPicker != null && cityPicker.isShowing()) {
            return;
        }

        cityPicker = new RegionSelectDialog(this, 0);
        cityPicker.setOnRegionSelectedListener(new RegionSelectDialog.OnRegionSelectedListener() {
            @Override
            public void onRegionSelected(String province, String city, String district) {
                if (cityText != null) {
                    // Only the district is kept, and submitBinding later joins this text with the
                    // sub-bank name.
                    cityText.setText(district);
                }
            }
        });
        AndroidUtil.showDialog(cityPicker);
    }

    private void showBankPicker() {
        if (bankPicker != null && bankPicker.isShowing()) {
            return;
        }

        bankPicker = new BankSelectDialog(this, 0);
        // Uses the cached list, so loadBankList must have filled bankList before this runs.
        bankPicker.setBanks(bankList);
        bankPicker.setDialogTitle(getString(R.string.bind_bank_select_bank));
        bankPicker.setOnBankSelectedListener(new BankSelectDialog.OnBankSelectedListener() {
            @Override
            public void onBankSelected(Bank bank) {
                if (bankNameText != null && bank != null) {
                    bankNameText.setText(bank.getBankName());
                    // The tag holds the bank id; submitBinding needs both this text and a non-null
                    // tag, so a bank counts as chosen only after this callback.
                    bankNameText.setTag(bank.getBankId());
                }
            }
        });
        AndroidUtil.showDialog(bankPicker);
    }

    /**
     * Same bottom-sheet build as the other tip dialogs: full screen width, pinned to the bottom,
     * dismissed by its know button or an outside touch.
     */
    private void showSubBankTip() {
        if (subBankTipDialog != null && subBankTipDialog.isShowing()) {
            return;
        }
        subBankTipDialog = new Dialog(this, R.style.MyDialog);
        View v = getLayoutInflater().inflate(R.layout.dialog_sub_bank_tip, null);
        TextView knowText = (TextView) v.findViewById(R.id.tv_know);

        knowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.dismissDialog(subBankTipDialog);
            }
        });

        subBankTipDialog.setContentView(v);
        subBankTipDialog.setCanceledOnTouchOutside(true);
        Window window = subBankTipDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width set to the screen width so the sheet spans the bottom edge.
        lp.width = AndroidUtil.getScreenWidth(this);
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_anim_bottom);
        AndroidUtil.showDialog(subBankTipDialog);
    }

    /**
     * Bottom-sheet tip for the account holder name field, built the same way as showSubBankTip.
     */
    private void showUserNameTip() {
        if (userNameTipDialog != null && userNameTipDialog.isShowing()) {
            return;
        }
        userNameTipDialog = new Dialog(this, R.style.MyDialog);
        View v = getLayoutInflater().inflate(R.layout.dialog_bank_username_tip, null);
        TextView knowText = (TextView) v.findViewById(R.id.tv_know);

        knowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.dismissDialog(userNameTipDialog);
            }
        });

        userNameTipDialog.setContentView(v);
        userNameTipDialog.setCanceledOnTouchOutside(true);
        Window window = userNameTipDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = AndroidUtil.getScreenWidth(this);
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_anim_bottom);
        AndroidUtil.showDialog(userNameTipDialog);
    }

    /**
     * Bottom-sheet tip for the phone field, built the same way as showSubBankTip.
     */
    private void showPhoneTip() {
        if (bankPhoneTipDialog != null && bankPhoneTipDialog.isShowing()) {
            return;
        }
        bankPhoneTipDialog = new Dialog(this, R.style.MyDialog);
        View v = getLayoutInflater().inflate(R.layout.dialog_bank_phone_tip, null);
        TextView knowText = (TextView) v.findViewById(R.id.tv_know);

        knowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.dismissDialog(bankPhoneTipDialog);
            }
        });

        bankPhoneTipDialog.setContentView(v);
        bankPhoneTipDialog.setCanceledOnTouchOutside(true);
        Window window = bankPhoneTipDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = AndroidUtil.getScreenWidth(this);
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_anim_bottom);
        AndroidUtil.showDialog(bankPhoneTipDialog);
    }

    /**
     * With the list cached the picker opens at once; otherwise the request goes out and onSuccess
     * opens the picker when a non-empty list arrives.
     */
    private void loadBankList() {
        if (bankList != null) {
            showBankPicker();
            return;
        }

        if (bankApi == null) {
            bankApi = new BankApi(this, instanceTag);
        }
        bankApi.getBankList(httpCallback);
    }

    /**
     * An empty phone gives a toast and sends nothing.
     */
    private void requestCode() {
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.bind_bank_phone_hint2));
            return;
        }

        // The countdown starts before the request is sent, whatever the request's outcome turns
        // out to be.
        codeCountDown.start(true);

        if (loginApi == null) {
            loginApi = new LoginApi(this, instanceTag);
        }
        // The reply is handled in onSuccess, where handleCodeResult reads a GetCodeDataResult.
        loginApi.requestCodeLogged("", phone, "bankCard", httpCallback);
    }

    /**
     * Checks in order: holder name non-empty and at least 2 characters, bank chosen, card number
     * at least 4 characters, city chosen, sub-bank at least 2 characters, phone, code. The first
     * failure shows its toast and returns before any request.
     */
    private void submitBinding() {
        String userName = userNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            showToast(getString(R.string.bind_bank_user_name_hint2));
            return;
        }

        if (userName.length() < 2) {
            showToast(getString(R.string.bind_bank_user_name_hint3));
            return;
        }

        String bankName = bankNameText.getText().toString().trim();
        if (TextUtils.isEmpty(bankName) || bankNameText.getTag() == null) {
            showToast(getString(R.string.bind_bank_name_hint2));
            return;
        }

        // Stays -1 unless the tag holds an Integer, which is what showBankPicker's callback puts
        // there.
        int bankId = -1;
        try {
            bankId = (Integer) bankNameText.getTag();
        }catch (Exception e) {
            // 转换出异常
        }

        String bankNum = bankCardNumEdit.getText().toString().trim();
        // Only length is checked here, e.g. "123" is rejected and "1234" passes.
        if (TextUtils.isEmpty(bankNum) || bankNum.length() < 4) {
            showToast(getString(R.string.bind_bank_num_hint2));
            return;
        }

        String city = cityText.getText().toString().trim();
        if (TextUtils.isEmpty(city)) {
            showToast(getString(R.string.bind_bank_city_hint2));
            return;
        }

        String subBank = subBankEdit.getText().toString().trim();
        if (TextUtils.isEmpty(subBank)) {
            showToast(getString(R.string.bind_bank_sub_bank_hint2));
            return;
        }

        if (subBank.length() < 2) {
            showToast(getString(R.string.bind_bank_user_name_hint4));
            return;
        }

        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.bind_bank_phone_hint2));
            return;
        }

        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showToast(getString(R.string.code_hint));
            return;
        }

        if (bankApi == null) {
            bankApi = new BankApi(this, instanceTag);
        }
        // Shown before sending; onFinish dismisses it once the request completes.
        LoadingDialog.getInstance().showDefaultLoading(this);
        // City and sub-bank go as one joined string, e.g. district "A" and sub-bank "B" send "AB";
        // bankId is sent as text, such as "-1" when no Integer tag was read.
        bankApi.addBankCard(UserSession.getInstance().getUserId(), userName, bankNum, "" + bankId, city + subBank, phone, code, null, httpCallback);
    }

    @Override
    public void onNetUnavailable(boolean isNetUnavailable, OKHttpTask task) {
        // Any request that finds no network gives the same toast.
        super.onNetUnavailable(isNetUnavailable, task);
        showToast(getString(R.string.no_net_tip));
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        // One generic toast for every failed request, whichever task it was.
        super.onFailure(task, result);
        showToast(getString(R.string.request_err));
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        // Each task id selects how resultObj is cast: 1712 goes to handleCodeResult, 34 reads a
        // BaseResult, 35 reads a BankListResult.
        int taskId = task.getId();
        if (taskId == 1712) {
            handleCodeResult(result);

        } else if (taskId == 34) {
            // A missing result and a missing result object both get the generic error toast; a
            // server-side failure shows the server's message.
            if (result == null) {
                showToast(getString(R.string.request_err));
                return;
            }

            BaseResult baseResult = (BaseResult) result.resultObj;
            if (baseResult == null) {
                showToast(getString(R.string.request_err));
                return;
            }

            if (!baseResult.isSuccess()) {
                showToast(getString(R.string.request_err2, baseResult.getMsg()));
                return;
            }

            showToast(getString(isChangeBankCard ? R.string.change_bank_success_hint : R.string.bind_bank_success_hint));

            // The event is posted and the result set before finish, so listeners and the launching
            // screen learn of the new card.
            EventBus.getDefault().post(new AddBankCardEvent());
            setResult(RESULT_OK);
            finish();

        } else if (taskId == 35) {
            if (result == null) {
                showToast(getString(R.string.request_err));
                return;
            }

            BankListResult baseResult = (BankListResult) result.resultObj;
            if (baseResult == null) {
                showToast(getString(R.string.request_err));
                return;
            }

            if (!baseResult.isSuccess()) {
                showToast(getString(R.string.request_err2, baseResult.getMsg()));
                return;
            }

            ArrayList<Bank> list = baseResult.getData();
            // An empty or missing list is not cached, so the next tap on the bank row fetches
            // again.
            if (list == null || list.size() < 1) {
                showToast(getString(R.string.bind_bank_banks_is_empty));
                return;
            }
            // Cached before opening the picker, because showBankPicker reads the field.
            bankList = list;
            showBankPicker();
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        // Runs for every task, so the loading dialog is dismissed after code and list requests
        // too, though only submitBinding shows it.
        super.onFinish(task, result);
        LoadingDialog.getInstance().dismissLoading();
    }

    /**
     * Four checks, each with its own toast: result present, result object present, reported
     * success, then isGetCode; only when all pass is the success toast shown.
     */
    private void handleCodeResult(OKResponseResult result) {
        if (result == null) {
            showToast(getString(R.string.code_fail_hint));
            return;
        }

        GetCodeDataResult baseResult = (GetCodeDataResult) result.resultObj;
        if (baseResult == null) {
            showToast(getString(R.string.code_fail_hint));
            return;
        }

        if (!baseResult.isSuccess()) {
            showToast(getString(R.string.code_fail_hint2, baseResult.getMsg()));
            return;
        }

        // A successful reply whose isGetCode is false still counts as a failure.
        if (!baseResult.isGetCode()) {
            showToast(getString(R.string.code_fail_hint));
            return;
        }

        showToast(getString(R.string.code_success_hint));
    }

    /**
     * Puts the flag under the key onCreate reads, so callers choose bind or change wording here.
     */
    public static Intent createIntent(Context context, boolean isChangeBankCard) {
        Intent intent = new Intent(context, BindBankActivity.class);
        intent.putExtra("is_change_bank_card", isChangeBankCard);
        return intent;
    }
}
