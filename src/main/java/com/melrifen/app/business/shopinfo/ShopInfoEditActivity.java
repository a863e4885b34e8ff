/*
 * Edits one shop-profile field chosen by an integer type from 1 to 5, each with its own hint,
 * length filter and validation, and sends the trimmed text through the matching UserInfoApi call.
 * Launch data arrives through createIntent and is kept across recreation by onSaveInstanceState
 * under the same keys. Typing drives updateOkButton, the top-bar OK button drives submit, and the
 * overridden request callbacks handle task id 116. A loading dialog is shown before the request
 * and hidden in onFinish or onDestroy; success sets RESULT_OK, posts ShopInfoUpdateEvent and
 * closes the screen.
 */
package com.melrifen.app.business.shopinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.user_home.api.UserInfoApi;
import com.melrifen.app.model.eventbus.ShopInfoUpdateEvent;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import org.greenrobot.eventbus.EventBus;

public class ShopInfoEditActivity extends BaseActivity implements View.OnClickListener {

    private String title;
    /**
     * -1 means no type was given; no switch case matches it, and onSaveInstanceState does not
     * store it.
     */
    private int type = -1;
    /**
     * Initial text passed by the caller; it prefills the field and is what onSaveInstanceState
     * stores, not the edited text.
     */
    private String value;

    private UserInfoApi userInfoApi;
    private TextView okButton;
    private EditText inputEdit;
    private View addressTip;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_edit_shop_info_item);
        title = AndroidUtil.getStringExtra(bundle, getIntent(), "title");
        value = AndroidUtil.getStringExtra(bundle, getIntent(), "value");
        type = AndroidUtil.getIntExtra(bundle, getIntent(), "type");
        userInfoApi = new UserInfoApi(this, instanceTag);

        initView();
    }

    @Override
    protected boolean isMenuEnabled() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled and the shared LoadingDialog instance is dismissed so its
        // dialog is not left tied to this activity.
        if (userInfoApi != null) {
            userInfoApi.cancelAll();
        }
        LoadingDialog.getInstance().dismissLoading();
    }

    private void initView() {
        // The OK button exists only when the base class provides a top bar; otherwise okButton
        // stays null, which updateOkButton checks for.
        if (getTopBar() != null) {
            getTopBar().setTitle(title);
            getTopBar().setBackVisible(true);

            okButton = new TextView(this);
            okButton.setTextSize(14);
            okButton.setTextColor(getResources().getColorStateList(R.color.selector_common_btn_text8));
            okButton.setText(getString(R.string.ok));
            okButton.setOnClickListener(this);
            getTopBar().setRightView(okButton);
        }

        inputEdit = (EditText) findViewById(R.id.et_input);
        addressTip = findViewById(R.id.tv_address_tip);
        // Every edit re-evaluates the OK button once the new text is in place.
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateOkButton();
            }
        });

        // The hint depends on the type and also serves as the error toast in submit. Length limits
        // are 8 characters for type 1, 10 for type 2, 20 for types 3 and 4 and none for type 5;
        // type 3 also gets a numeric keyboard.
        String inputHintStr = "";
        switch (type) {
            case 1: // shop name
                inputHintStr = getString(R.string.shop_info_shop_name_hint);
                AndroidUtil.addInputFilters(inputEdit, new InputFilter[]{new InputFilter.LengthFilter(8)});
                break;
            case 2: // user name
                inputHintStr = getString(R.string.shop_info_user_name_hint);
                AndroidUtil.addInputFilters(inputEdit, new InputFilter[]{new InputFilter.LengthFilter(10)});
                break;
            case 3: // QQ
                inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                AndroidUtil.addInputFilters(inputEdit, new InputFilter[]{new InputFilter.LengthFilter(20)});
                inputHintStr = getString(R.string.shop_info_qq_hint);
                break;
            case 4: // WeChat
                AndroidUtil.addInputFilters(inputEdit, new InputFilter[]{new InputFilter.LengthFilter(20)});
                inputHintStr = getString(R.string.shop_info_weixin_hint1);
                break;
            case 5: // address
                inputHintStr = getString(R.string.shop_info_address_hint);
                break;
        }
        // The tip shows only for type 5. INVISIBLE rather than GONE keeps its space, with a
        // minimum height of 32 dp for type 5 and 20 dp otherwise.
        addressTip.setVisibility(type == 5 ? View.VISIBLE : View.INVISIBLE);
        addressTip.setMinimumHeight(AndroidUtil.dpToPxRounded(this, type == 5 ? 32 : 20));
        inputEdit.setHint(inputHintStr);
        if (!TextUtils.isEmpty(value)) {
            try {
                // The prefilled value passes through the length filter and the cursor moves to its
                // end; any exception here leaves the field as it is and the screen still opens.
                inputEdit.setText(value);
                inputEdit.setSelection(inputEdit.getText().length());
            } catch (Exception e) {

            }
        }
        // Needed when value is empty, because setText was not called and the watcher has not fired
        // yet.
        updateOkButton();
    }

    // Enables the OK button only when the input is not blank; QQ and WeChat may be left empty.
    private void updateOkButton() {
        // Returning early means these types never disable the button.
        if (type == 4 || type == 3) {
            return;
        }

        String str = inputEdit.getText().toString().trim();
        if (okButton != null) {
            okButton.setEnabled(!TextUtils.isEmpty(str));
        }
    }

    @Override
    public void onClick(View view) {
        if (view == okButton) {
            submit();
        }
    }

    // Validates the input and sends the update request for the current type.
    private void submit() {
        // Only trimmed text is checked and sent, so "  ab  " goes out as "ab".
        String inputStr = inputEdit.getText().toString().trim();
        if (type != 4 && type != 3) {
            // For types other than 3 and 4 the text must be non-empty and, for type 1, at most 8
            // characters. For type 5 it must also consist of 6 to 16 ASCII letters or digits,
            // since matches() requires the whole string to fit. For example, "ab12" is rejected
            // and "shop88" is accepted. A rejection toasts the field's hint and sends nothing.
            if (TextUtils.isEmpty(inputStr) ||
                    (type == 1 && inputStr.length() > 8)) {
                toast(inputEdit.getHint());
                return;
            }

            if (TextUtils.isEmpty(inputStr) ||
                    (type == 5 && !inputStr.matches("^[A-Za-z0-9]{6,16}"))) {
                toast(inputEdit.getHint());
                return;
            }
        }

        // The dialog shown here is dismissed in onFinish once the request completes.
        LoadingDialog.getInstance().showDefaultLoading(this);
        if (userInfoApi == null) {
            userInfoApi = new UserInfoApi(this, instanceTag);
        }
        // Each type maps to one API call, and every call passes the session's user id and
        // httpCallback.
        switch (type) {
            case 1:
                userInfoApi.updateConsignee(UserSession.getInstance().getUserId(), inputStr,
                        httpCallback);
                break;
            case 2:
                userInfoApi.updateNickname(UserSession.getInstance().getUserId(), inputStr,
                        httpCallback);
                break;
            case 3:
                userInfoApi.updateQq(UserSession.getInstance().getUserId(), inputStr,
                        httpCallback);
                break;
            case 4:
                userInfoApi.updateWechat(UserSession.getInstance().getUserId(), inputStr,
                        httpCallback);
                break;
            case 5:
                userInfoApi.updateCustomDomain(UserSession.getInstance().getUserId(), inputStr,
                        httpCallback);
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only non-empty strings and a set type are stored, under the keys createIntent uses, so
        // onCreate reads saved and launch data the same way.
        if (!TextUtils.isEmpty(title)) {
            outState.putSerializable("title", title);
        }
        if (!TextUtils.isEmpty(value)) {
            outState.putSerializable("value", value);
        }
        if (type != -1) {
            outState.putInt("type", type);
        }
    }

    /**
     * Builds the launch intent; type must be 1 to 5 for a field to be configured and submitted.
     */
    public static Intent createIntent(Context context, String title, String value, int type) {
        Intent intent = new Intent(context, ShopInfoEditActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("value", value);
        intent.putExtra("type", type);

        return intent;
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        // Tasks with other ids are left to the base class.
        if (task == null) {
            return;
        }
        int id = task.getId();
        // 116: user info update request
        if (id == 116) {
            // A null result ends without a toast, and dismissing the dialog is left to onFinish.
            if (result == null) {
                return;
            }
            BaseResult obj = (BaseResult) result.resultObj;
            if (obj == null) {
                toast(getString(R.string.shop_info_update_fail));
                return;
            }
            // On success the caller gets RESULT_OK, ShopInfoUpdateEvent is posted on the default
            // EventBus for any subscriber, and the screen closes. A rejected update shows the
            // server's message and keeps the screen open for another try.
            if (obj.isSuccess()) {
                toast(getString(R.string.shop_info_update_success));
                setResult(RESULT_OK);
                EventBus.getDefault().post(new ShopInfoUpdateEvent());
                finish();
            } else {
                toast(obj.getMsg());
            }
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        if (task == null) {
            return;
        }
        int id = task.getId();
        if (id == 116) {
            toast(getString(R.string.request_err));
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
        // Runs for every task id, after success and failure alike.
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void onNetUnavailable(boolean isAsk, OKHttpTask task) {
        super.onNetUnavailable(isAsk, task);
        if (task == null) {
            return;
        }
        int id = task.getId();
        if (id == 116) {
            toast(getString(R.string.no_net_tip));
        }
    }
}
