/*
 * Shows the user's sign-in record inside a LoadingHelp wrapper. A request for the current user's
 * record is sent when the page opens and again whenever the reload listener fires. The result
 * fills the streak text, the total and the record list. Requests go through a BeanApi that is
 * created lazily and released in onDestroy. The network callbacks act only on tasks with id 2220,
 * switching the wrapper to its content, error, empty or no-network state. initView must run before
 * any result arrives, because showSignRecode writes into the views it looks up.
 */
package com.melrifen.app.business.bean;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.bean.adapter.SignRecodeAdapter;
import com.melrifen.app.business.bean.api.BeanApi;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.view.scrollablelayout.ScrollableLayout;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.model.integral.SignRecodeData;
import com.melrifen.app.model.integral.SignRecodeResult;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

/**
 * 签到记录.
 */
public class SignRecodeActivity extends BaseActivity{
    private BeanApi beanApi;
    private ScrollableLayout scrollableLayout;
    private TextView signDayView;
    private TextView signScoreView;
    private ListView recodeList;
    private SignRecodeAdapter recodeAdapter;
    private LoadingHelp loadingHelp;

    /**
     * Builds the intent opened by this deep-link route, marking it with
     * JumpLoginRules.setNeedLogin before returning it.
     */
    @AppDeepLink("/shop/signrecord")
    public static Intent intentForLink(@NonNull Context context) {
        Intent intent = new Intent(context, SignRecodeActivity.class);
        JumpLoginRules.setNeedLogin(context, intent);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is built before setContentView because the layout is inflated and wrapped
        // through it; its reload listener runs the same request again.
        loadingHelp = new LoadingHelp.Builder(this).build();
        loadingHelp.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                initData();
            }
        });
        setContentView(loadingHelp.inflateAndWrapDefault(R.layout.activity_sign_recode));
        initView();
        // initData runs after initView so the views exist by the time a response is shown.
        initData();
    }

    private void initView() {
        if (getTopBar() != null) {
            getTopBar().setTitle(getString(R.string.integral_recode_title));
        }
        scrollableLayout = (ScrollableLayout) findViewById(R.id.v_sl_root);
        signDayView = (TextView) findViewById(R.id.tv_sign_day);
        signScoreView = (TextView) findViewById(R.id.tv_sign_score);
        CommonHelper.setBoldText(signScoreView, true);
        recodeList = (ListView) findViewById(R.id.lv_recode);
        recodeAdapter = new SignRecodeAdapter();
        recodeList.setAdapter(recodeAdapter);
        scrollableLayout.getHelper().setScrollableView(recodeList);
    }

    private void initData() {
        // The api is created on first use and reused on later retries; onDestroy clears it, so any
        // call after that builds a new one.
        if (beanApi == null) {
            beanApi = new BeanApi(this, instanceTag);
        }
        if (loadingHelp != null) {
            loadingHelp.showLoading();
        }
        // Asks for the record of the user id held by UserSession, showing the loading state until
        // one of the handlers below reacts.
        beanApi.getSignRecord(UserSession.getInstance().getUserId(), httpCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When the page is destroyed, cancelAll is called on the api and the field is cleared.
        if (beanApi != null) {
            beanApi.cancelAll();
            beanApi = null;
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult responseResult) {
        super.onFailure(task, responseResult);
        if (task == null) {
            return;
        }
        // Only task 2220 changes the page; failures of any other task are left to the base class
        // call above.
        if (task.getId() == 2220) {
            if (loadingHelp != null) {
                loadingHelp.showDefaultError();
            }
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult responseResult) {
        super.onFinish(task, responseResult);
    }

    @Override
    public void onNetUnavailable(boolean showNetworkWarn, OKHttpTask task) {
        super.onNetUnavailable(showNetworkWarn, task);
        if (task == null) {
            return;
        }
        // A missing network on task 2220 switches the wrapper to its no-network state.
        if (task.getId() == 2220) {
            if (loadingHelp != null) {
                loadingHelp.showDefaultNoNet();
            }
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult responseResult) {
        super.onSuccess(task, responseResult);
        if (task == null) {
            return;
        }
        if (task.getId() == 2220) {
            showSignRecode(responseResult);
        }
    }

    /**
     * Picks the page state in order: a null result or an unsuccessful response shows the error
     * state, a successful response without data shows the empty state, and only full data fills
     * the views and shows the content.
     */
    private void showSignRecode(OKResponseResult responseResult) {
        if (responseResult == null) {
            loadingHelp.showDefaultError();
            return;
        }
        // resultObj is cast to SignRecodeResult, so the request must have been parsed into that
        // type.
        SignRecodeResult response = (SignRecodeResult) responseResult.resultObj;
        if (response == null || !response.isSuccess()) {
            loadingHelp.showDefaultError();
            return;
        }
        SignRecodeData data = response.getData();
        if (data == null) {
            loadingHelp.showDefaultEmpty();
            return;
        }
        // The streak count is formatted into integral_recode_days and then styled by
        // buildHighlightedText.
        signDayView.setText(buildHighlightedText(getString(R.string.integral_recode_days, data.getSeries())));
        signScoreView.setText(data.getTotal());
        recodeAdapter.setRecords(data.getRecord());
        if (loadingHelp != null) {
            loadingHelp.showContent();
        }
    }

    /**
     * 对数字特殊处理
     * 将连续的数字和最后一个字，用不一样大小的字体处理
     */
    private CharSequence buildHighlightedText(String text) {
        // For a 4-character text, characters 0 to 2 become bold and character 3 gets an absolute
        // size of 13sp converted to pixels. An empty text gives an end index of -1, so setSpan
        // throws; the catch then reports the error and returns the plain text.
        try {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            // 加粗显示 除最后一个字外的内容
            builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 缩小显示 最后一个字
            builder.setSpan(new AbsoluteSizeSpan(AndroidUtil.spToPx(this, 13.0F)),
                    builder.length() - 1, builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            return builder;
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);

            return text;
        }
    }
}
