/*
 * The screen opens from createIntent or from its deep link, which marks the intent through
 * JumpLoginRules.setNeedLogin. Submitting sends the trimmed code with the session's user id
 * through MyPopularizeApi. The reply is handled by the onSuccess, onFailure and onNetUnavailable
 * overrides, and only a task 514 reply that reports success closes the screen.
 */
package com.melrifen.app.business.popularize;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.popularize.api.MyPopularizeApi;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.user.UserSession;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

/**
 * 修改推荐人：输入新推荐人的店铺邀请码后绑定，成功时以 RESULT_OK 返回
 */
public class ChangeReferrerActivity extends BaseActivity implements View.OnClickListener {

    private EditText codeEdit;
    private MyPopularizeApi popularizeApi;

    public static Intent createIntent(Context context) {
        return new Intent(context, ChangeReferrerActivity.class);
    }

    @AppDeepLink("/mine/changesuperior")
    public static Intent intentForLink(@NonNull Context context) {
        Intent intent = createIntent(context);
        JumpLoginRules.setNeedLogin(context, intent);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_referrer);
        if (getTopBar() != null) {
            getTopBar().setTitle(getString(R.string.change_referrer_title));
        }
        codeEdit = findViewById(R.id.et_referrer_code);
        findViewById(R.id.tv_referrer_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_referrer_submit) {
            // Trimming first means a code made only of spaces counts as empty and is rejected
            // before any request is sent.
            String code = codeEdit.getText().toString().trim();
            // An empty code is not sent.
            if (TextUtils.isEmpty(code)) {
                toastById(R.string.change_referrer_code_empty);
                return;
            }
            // The api is built on the first valid submit and then reused, so repeated taps share
            // one instance, and onDestroy has something to cancel only after a submit.
            if (popularizeApi == null) {
                popularizeApi = new MyPopularizeApi(this, instanceTag);
            }
            popularizeApi.bindSuperiors(UserSession.getInstance().getUserId(), code, "0", httpCallback);
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        // Replies for any other task id are left to the base class, which has already seen them
        // through super.onSuccess.
        if (task == null || task.getId() != 514) {
            return;
        }
        // resultObj is cast to CommonDataResult, so task 514 replies must be parsed into that
        // type. A null result or a null result object falls through to the generic error.
        CommonDataResult data = result != null ? (CommonDataResult) result.resultObj : null;
        if (data != null && data.isSuccess()) {
            toastById(R.string.change_referrer_success);
            setResult(RESULT_OK);
            finish();
        } else if (data != null && !TextUtils.isEmpty(data.getMsg())) {
            toast(data.getMsg());
        } else {
            toastById(R.string.request_err);
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        // Unlike onSuccess, this checks no task id, so any failed request from this screen shows
        // the generic error.
        toastById(R.string.request_err);
    }

    @Override
    public void onNetUnavailable(boolean isUnavailable, OKHttpTask task) {
        super.onNetUnavailable(isUnavailable, task);
        toastById(R.string.request_err);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (popularizeApi != null) {
            popularizeApi.cancelAll();
        }
    }
}
