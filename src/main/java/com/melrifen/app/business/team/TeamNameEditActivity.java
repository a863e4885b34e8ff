/*
 * Screen that lets the user rename a team: it receives the current name from its launch intent,
 * deep link or saved state, shows it in a 16-character input, and sends the trimmed text through
 * TeamApi. The OK button is enabled only while the trimmed input is non-empty, and a tap on it
 * shows a loading dialog before the request goes out. The HTTP callbacks act only on task id 1905
 * and show a toast for each outcome. On confirmed success the screen returns RESULT_OK with the
 * new name under the same ".team_name" key and finishes. onFinish and onDestroy both dismiss the
 * loading dialog.
 */
package com.melrifen.app.business.team;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.team.api.TeamApi;
import com.melrifen.app.model.CommonSuccessResult;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

/**
 * desc   : 队名修改
 */

public class TeamNameEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stays disabled while the trimmed input is empty; re-evaluated by updateOkButton.
     */
    private View okButton;

    private EditText nameInput;
    private String currentName;

    private TeamApi teamApi;

    /**
     * The ".team_name" key set here is also read in onCreate, written by onSaveInstanceState and
     * returned in the result intent, so all four places must use the same string.
     */
    public static Intent createIntent(Context context, String teamName) {
        Intent intent = new Intent(context, TeamNameEditActivity.class);
        intent.putExtra(".team_name", teamName);
        return intent;
    }

    @AppDeepLink("/team/teamedit")
    public static Intent intentForLink(Context context, Bundle b) {
        // The deep link's "teamName" bundle value becomes the initial name, and the intent is
        // marked as needing login.
        Intent intent = createIntent(context, b.getString("teamName"));
        JumpLoginRules.setNeedLogin(context, intent);
        return intent;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // currentName keeps the name the screen started with; text typed later is not copied into
        // it, and an empty name is not saved at all.
        if (!TextUtils.isEmpty(currentName)) {
            outState.putString(".team_name", currentName);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_name_edit);
        // Reads ".team_name" from the saved state or the launch intent through the helper, so the
        // name comes back after the activity is recreated.
        currentName = AndroidUtil.getStringExtra(savedInstanceState, getIntent(), ".team_name");
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending edit request. The field is nulled so a later submitTeamName would
        // build a new TeamApi.
        if (teamApi != null) {
            teamApi.cancelAll();
            teamApi = null;
        }
        LoadingDialog.getInstance().dismissLoading();
    }

    private void updateOkButton() {
        if (okButton != null) {
            // Trims before testing, so an input of only spaces, such as "   ", still leaves the
            // button disabled.
            okButton.setEnabled(!TextUtils.isEmpty(nameInput.getText().toString().trim()));
        }
    }

    private void submitTeamName() {
        String teamName = nameInput.getText().toString().trim();
        // Runs the same trimmed-empty check again, because the request must not go out with a
        // blank name; the input's hint is shown as the toast.
        if (TextUtils.isEmpty(teamName)) {
            toast(nameInput.getHint());
            return;
        }
        AndroidUtil.setClickListenerDelayed(okButton, this, 3000L);
        LoadingDialog.getInstance().showDefaultLoading(this);
        if (teamApi == null) {
            teamApi = new TeamApi(this, instanceTag);
        }
        // The reply comes back through onSuccess, onFailure or onNetUnavailable, and then
        // onFinish.
        teamApi.editTeamInfo(teamName, httpCallback);
    }

    private void initView() {
        if (getTopBar() != null) {
            getTopBar().setTitle("");
        }
        okButton = findViewById(R.id.tv_ok);
        okButton.setOnClickListener(this);
        nameInput = findViewById(R.id.et_input);
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateOkButton();
            }
        });
        // Caps the input at 16 characters. A longer preset name is cut by the filter when setText
        // runs below.
        AndroidUtil.addInputFilters(nameInput, new InputFilter[]{new InputFilter.LengthFilter(16)});
        if (!TextUtils.isEmpty(currentName)) {
            try {
                nameInput.setText(currentName);
                // Puts the cursor after the last character so the user can edit from the end.
                nameInput.setSelection(nameInput.getText().length());
            } catch (Exception e) {
                // ignore
            }
        }
        // Sets the button state once after any preset text is in place.
        updateOkButton();
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            submitTeamName();
        }
    }

    @Override
    public void onSuccess(OKHttpTask httpTask, OKResponseResult responseResult) {
        super.onSuccess(httpTask, responseResult);
        if (httpTask == null) {
            return;
        }
        // Only task id 1905 is handled here; other tasks get only the base class handling.
        if (httpTask.getId() == 1905) {
            if (responseResult == null) {
                toast(getString(R.string.team_name_edit_fail));
                return;
            }
            CommonSuccessResult result = (CommonSuccessResult) responseResult.resultObj;
            if (result == null) {
                toast(getString(R.string.team_name_edit_fail));
                return;
            }

            // There are two levels of success: an outer failure shows the server message, and a
            // failed or missing inner data object shows the generic fail text.
            if (!result.isSuccess()) {
                toast(result.getMsg());
                return;
            }

            if (result.getData() != null && result.getData().isSuccess()) {
                toast(getString(R.string.team_name_edit_success));
                Intent data = new Intent();
                // Returns the trimmed input that was sent, not currentName.
                data.putExtra(".team_name", nameInput.getText().toString().trim());
                setResult(RESULT_OK, data);
                finish();
            } else {
                toast(getString(R.string.team_name_edit_fail));
            }
        }
    }

    @Override
    public void onFailure(OKHttpTask httpTask, OKResponseResult responseResult) {
        super.onFailure(httpTask, responseResult);
        if (httpTask == null) {
            return;
        }
        if (httpTask.getId() == 1905) {
            toast(getString(R.string.team_name_edit_fail));
        }
    }

    @Override
    public void onNetUnavailable(boolean shouldGoSetting, OKHttpTask httpTask) {
        super.onNetUnavailable(shouldGoSetting, httpTask);
        if (httpTask == null) {
            return;
        }
        if (httpTask.getId() == 1905) {
            toast(getString(R.string.no_net_tip));
        }
    }

    @Override
    public void onFinish(OKHttpTask httpTask, OKResponseResult responseResult) {
        super.onFinish(httpTask, responseResult);
        // Runs for every task, so the loading dialog closes whatever the outcome was.
        LoadingDialog.getInstance().dismissLoading();
    }

}
