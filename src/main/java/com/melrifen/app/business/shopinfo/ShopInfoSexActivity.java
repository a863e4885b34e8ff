/*
 * Lets the user pick one of three sex options and saves the choice through UserInfoApi.updateSex.
 * The choice lives in currentValue as "1", "2" or "0"; row clicks change it, and updateSexIcons
 * mirrors it by marking exactly one icon selected. OK calls submitSex, which closes at once with a
 * success toast when the choice equals originalValue, and otherwise shows a loading dialog and
 * sends the request. The overridden callbacks handle task id 116 by setting RESULT_OK and
 * finishing on success, while onFinish and onDestroy dismiss the dialog.
 */
package com.melrifen.app.business.shopinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.user_home.api.UserInfoApi;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

public class ShopInfoSexActivity extends BaseActivity implements View.OnClickListener {

    private View boyView, girlView, unknownView;
    private View boyIcon, girlIcon, unknownIcon;

    /**
     * The value the screen was opened with; submitSex compares against it to skip a request when
     * nothing changed.
     */
    private String originalValue;
    /**
     * The current choice; it stays null when no value was passed and no row has set it yet.
     */
    private String currentValue;

    private UserInfoApi userInfoApi;
    private TextView okButton;

    @Override
    protected boolean isMenuEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_shop_info_sex);
        // The original always comes from the intent extra; after recreation the current choice is
        // the saved one.
        originalValue = getIntent().getStringExtra("value");
        currentValue = AndroidUtil.getStringExtra(bundle, getIntent(), "value");
        userInfoApi = new UserInfoApi(this, instanceTag);

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (userInfoApi != null) {
            userInfoApi.cancelAll();
        }
        LoadingDialog.getInstance().dismissLoading();
    }

    private void initView() {
        if (getTopBar() != null) {
            getTopBar().setTitle(getString(R.string.shop_info_sex));
            getTopBar().setBackVisible(true);

            okButton = new TextView(this);
            okButton.setTextSize(13);
            // Fixed colour and no enabled-state handling, so the button is always clickable.
            okButton.setTextColor(getResources().getColor(R.color.gray3));
            okButton.setText(getString(R.string.ok));
            okButton.setOnClickListener(this);
            getTopBar().setRightView(okButton);
        }

        boyView = findViewById(R.id.v_boy);
        girlView = findViewById(R.id.v_girl);
        unknownView = findViewById(R.id.v_unkown);
        boyIcon = findViewById(R.id.iv_boy);
        girlIcon = findViewById(R.id.iv_girl);
        unknownIcon = findViewById(R.id.iv_unkown);

        // Only the rows take clicks; the icons just show the selection.
        boyView.setOnClickListener(this);
        girlView.setOnClickListener(this);
        unknownView.setOnClickListener(this);

        updateSexIcons();
    }

    // Marks the icon of the current choice: "1" boy, "2" girl, anything else unknown.
    private void updateSexIcons() {
        if ("1".equals(currentValue)) {
            boyIcon.setSelected(true);
            girlIcon.setSelected(false);
            unknownIcon.setSelected(false);
        } else if ("2".equals(currentValue)) {
            boyIcon.setSelected(false);
            girlIcon.setSelected(true);
            unknownIcon.setSelected(false);
        } else {
            boyIcon.setSelected(false);
            girlIcon.setSelected(false);
            unknownIcon.setSelected(true);
        }
    }

    @Override
    public void onClick(View view) {
        // okButton has no id of its own, so it is matched by reference before the row ids are
        // checked.
        int id = view.getId();
        if (view == okButton) {
            submitSex();
        } else if (id == R.id.v_boy) {
            // Tapping the row that is already selected changes nothing.
            if (boyIcon.isSelected()) {
                return;
            }
            currentValue = "1";
            updateSexIcons();
        } else if (id == R.id.v_girl) {
            if (girlIcon.isSelected()) {
                return;
            }
            currentValue = "2";
            updateSexIcons();
        } else if (id == R.id.v_unkown) {
            // If currentValue is null, the unknown icon already shows as selected, so this tap
            // returns without setting "0".
            if (unknownIcon.isSelected()) {
                return;
            }
            currentValue = "0";
            updateSexIcons();
        }
    }

    // Sends the chosen sex, or finishes at once if it did not change.
    private void submitSex() {
        // Empty only when no value was passed and neither boy nor girl has been tapped.
        if (TextUtils.isEmpty(currentValue)) {
            toast(getString(R.string.shop_info_sex_select_hint));
            return;
        }

        // Example: the screen opens with "1" and the user taps girl, then boy. currentValue is "1"
        // again, so no request is sent and the screen closes with the success toast, without
        // setting RESULT_OK.
        if (currentValue.equals(originalValue)) {
            LogUtil.error("test", "lastValue=" + originalValue + ", value=" + currentValue);
            toast(getString(R.string.shop_info_update_success));
            finish();
            return;
        }

        LoadingDialog.getInstance().showDefaultLoading(this);
        if (userInfoApi == null) {
            userInfoApi = new UserInfoApi(this, instanceTag);
        }
        // The dialog shown above is dismissed in onFinish.
        userInfoApi.updateSex(UserSession.getInstance().getUserId(), currentValue, httpCallback);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current choice, not the original, under the key that onCreate reads back.
        if (!TextUtils.isEmpty(currentValue)) {
            outState.putSerializable("value", currentValue);
        }
    }

    public static Intent createIntent(Context context, String value) {
        Intent intent = new Intent(context, ShopInfoSexActivity.class);
        intent.putExtra("value", value);

        return intent;
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (task == null) {
            return;
        }
        int id = task.getId();
        // 116: user info update request
        if (id == 116) {
            if (result == null) {
                return;
            }
            BaseResult obj = (BaseResult) result.resultObj;
            if (obj == null) {
                toast(getString(R.string.request_err));
                return;
            }
            // Success only sets RESULT_OK and finishes; unlike the edit screen, no event is
            // posted.
            if (obj.isSuccess()) {
                toast(getString(R.string.shop_info_update_success));
                setResult(RESULT_OK);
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
        // Runs for every task id, whether the request succeeded or failed.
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
