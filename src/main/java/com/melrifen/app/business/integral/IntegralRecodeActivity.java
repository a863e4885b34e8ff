/*
 * Shows the user's sign-in record: the consecutive days, the integral total, bonus lines for 7 and
 * 30 consecutive days, and a list of records. onCreate wraps the layout in a LoadingManager whose
 * retry repeats the request, builds the views, then requests. onSuccess routes task id 2220 to
 * handleResult, which fills the views and shows content, or shows the error or empty state.
 * Failure and no network both dismiss DialogManager's dialog and show the error page.
 */
package com.melrifen.app.business.integral;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.bean.adapter.RecodeAdapter;
import com.melrifen.app.business.integral.api.IntegralRequest;
import com.melrifen.app.business.login.manager.LoginManager;
import com.melrifen.app.model.integral.IntegralRecodeData;
import com.melrifen.app.model.integral.IntegralRecodeResult;
import com.melrifen.base.util.DialogManager;
import com.melrifen.base.ui.loading.LoadingManager;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

/**
 * 签到记录
 */

public class IntegralRecodeActivity extends BaseActivity {
    /**
     * Created on first request and cancelled and cleared in onDestroy.
     */
    private IntegralRequest integralRequest;
    private ListView recordList;
    private TextView descSevenView;
    private TextView descThirtyView;
    private TextView signDayView;
    private TextView signScoreView;
    private LoadingManager statusLayout;
    private RecodeAdapter recordAdapter;

    /**
     * 高亮签到的积分
     */
    private CharSequence highlightScore(String content) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(content);
        // The span runs from the first "+" up to just before the last two characters. If
        // getValue7() returns "+5", the text ends in "+5分！" and only "+5" is colored.
        int start = content.indexOf("+");
        int end = content.length() - 2;
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#fd5e89")),
                start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return stringBuilder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusLayout = new LoadingManager.LoadingManagerBuilder(this)
                .build();
        statusLayout.setRetryListener(new LoadingManager.LoadingRetryListener() {
            @Override
            public void onRetry() {
                requestData();
            }
        });
        // The status layout's wrapper becomes the content view, so initViews finds views inside
        // it.
        setContentView(statusLayout.createView(R.layout.activity_integral_recode));
        initViews();
        requestData();
    }

    private void initViews() {
        if (getToolbar() != null) {
            getToolbar().setTitle("签到记录");
        }
        descSevenView = (TextView) findViewById(R.id.tv_des1);
        descThirtyView = (TextView) findViewById(R.id.tv_des2);
        signDayView = (TextView) findViewById(R.id.tv_sign_day);
        signScoreView = (TextView) findViewById(R.id.tv_sign_score);
        recordList = (ListView) findViewById(R.id.lv_recode);
        recordAdapter = new RecodeAdapter();
        recordList.setAdapter(recordAdapter);
    }

    private void requestData() {
        if (integralRequest == null) {
            integralRequest = new IntegralRequest(this, httpCallback);
        }
        // A single request, with no paging; retry calls this same method.
        integralRequest.requestSignRecord(LoginManager.getInstance().getUserId(), instanceTag);
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (task == null) {
            return;
        }
        // Only task id 2220 is handled here.
        if (task.getId() == 2220) {
            handleResult(result);
        }
    }

    private void handleResult(OKResponseResult result) {
        if (result == null) {
            // A missing result and an unsuccessful response both show the error page with retry.
            statusLayout.showError();
            return;
        }
        IntegralRecodeResult recodeResult = (IntegralRecodeResult) result.resultObj;
        if (recodeResult == null || !recodeResult.isSuccess()) {
            statusLayout.showError();
            return;
        }
        IntegralRecodeData recodeData = recodeResult.getData();
        if (recodeData == null) {
            // A successful response without data shows the empty state instead of the error page.
            statusLayout.showEmpty();
            return;
        }
        signDayView.setText(recodeData.getSeries());
        // Without desc, both bonus lines keep their layout text.
        if(recodeData.getDesc() != null) {
            descSevenView.setText(highlightScore("连续7天签到额外奖励" + recodeData.getDesc().getValue7() + "分！"));
            descThirtyView.setText(highlightScore("连续30天签到额外奖励" + recodeData.getDesc().getValue30() + "分！"));
        }
        signScoreView.setText(recodeData.getIntegral());
        // Replaces the list rows with this response's records.
        recordAdapter.setRecords(recodeData.getRecord());
        if (statusLayout != null) {
            statusLayout.showContent();
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        DialogManager.getInstance().dismiss();
        // The dialog is dismissed here as well as in onFinish, and the error page offers retry.
        statusLayout.showError();
    }

    @Override
    public void onNetUnavailable(boolean isNetAvailable, OKHttpTask task) {
        super.onNetUnavailable(isNetAvailable, task);
        DialogManager.getInstance().dismiss();
        statusLayout.showError();
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
        DialogManager.getInstance().dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a late response from updating views of a finished activity.
        if (integralRequest != null) {
            integralRequest.cancel();
            integralRequest = null;
        }
    }
}
