/*
 * Shows a summary of the user's income and a monthly overview, loaded in one request when the
 * activity is created. handleInfoResult fills the three income figures and stores the
 * current-month and last-month data. The two month tabs swap which MonthInfo showMonth writes into
 * the overview views and toggle their selected state. onClick opens related screens from most of
 * the income and overview areas. A LoadingHelp wrapper around the whole content shows the loading,
 * error and no-network states, and its retry runs loadData again.
 */
package com.melrifen.app.business.my_order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.bean.MyBeanActivity;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.my_order.api.MyOrderListApi;
import com.melrifen.app.business.mybranch.activity.MyBranchActivity;
import com.melrifen.app.business.rebate.RebateOrderActivity;
import com.melrifen.app.model.my_order.MonthInfo;
import com.melrifen.app.model.my_order.MyOrderInfoData;
import com.melrifen.app.model.my_order.MyOrderInfoResult;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.base.ui.TopBarHelper;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

public class MyOrderTotalInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView income;
    private TextView awaitIncome;
    private TextView awaitRebate;

    private TextView currentMonthTab;
    private View currentMonthSelector;
    private TextView lastMonthTab;
    private View lastMonthSelector;

    private TextView orderNum;
    private TextView incomeNum;
    private TextView consumptionNum;
    private TextView makerNum;
    private TextView cloudNum;
    private TextView branchNum;
    private TextView beanNum;

    private MyOrderListApi api;

    private MonthInfo currentMonth;
    private MonthInfo lastMonth;

    @Override
    protected boolean isMenuEnabled() {
        return true;
    }

    LoadingHelp loadingHelp;

    /**
     * The api is reused across retries and cancelled in onDestroy. The loading view is shown only
     * when showLoadingView is true, which both onCreate and the retry listener pass.
     */
    private void loadData(boolean showLoadingView) {
        if (showLoadingView) {
            if (loadingHelp != null) {
                loadingHelp.showLoading();
            }
        }
        if (api == null) {
            api = new MyOrderListApi(this, instanceTag);
        }
        api.loadDataCenter(UserSession.getInstance().getUserId(), httpCallback);
    }

    /**
     * 格式化数值：空格后的一个字符缩小字号，整体加粗
     * @param amount 例如：496 c
     * @return 格式化后的文本，空值时返回空串
     */
    private CharSequence formatAmount(String amount) {
        if (TextUtils.isEmpty(amount)) return "";
        int blankIdx= amount.indexOf(" ");
        SpannableString spannableString = new SpannableString(amount);
        // For "12.5 x" the space is at index 4, so only index 5, the single character after it,
        // gets the 11sp size; text without a space is only made bold.
        if (blankIdx != -1) {
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(AndroidUtil.spToPx(this, 11));
            spannableString.setSpan(sizeSpan, blankIdx + 1, blankIdx + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        // Bold covers the whole string, including the smaller character.
        spannableString.setSpan(boldSpan, 0, amount.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private void initView(){
        TopBarHelper topBarHelper = getTopBar();
        if (topBarHelper != null) {
            topBarHelper.setTitle(getString(R.string.my_order_total_title));
        }
        this.income = findViewById(R.id.tv_total_income);
        findViewById(R.id.v_total_income_bg).setOnClickListener(this);
        this.awaitIncome = findViewById(R.id.tv_total_await_income);
        findViewById(R.id.v_total_await_income_bg).setOnClickListener(this);
        this.awaitRebate = findViewById(R.id.tv_total_await_rebate);
        findViewById(R.id.v_total_await_rebate_bg).setOnClickListener(this);

        currentMonthTab = findViewById(R.id.tv_current_month_overview);
        currentMonthSelector = findViewById(R.id.v_current_month_selector);
        currentMonthTab.setOnClickListener(this);

        // The current month tab starts selected, matching the month that handleInfoResult displays
        // first.
        ViewUtils.setSelectedAll(true, currentMonthTab, currentMonthSelector);

        lastMonthTab = findViewById(R.id.tv_last_month_overview);
        lastMonthSelector = findViewById(R.id.v_last_month_selector);
        lastMonthTab.setOnClickListener(this);

        this.orderNum = findViewById(R.id.tv_order_num);
        findViewById(R.id.v_overview_order).setOnClickListener(this);
        this.incomeNum = findViewById(R.id.tv_income_num);
        findViewById(R.id.v_overview_income).setOnClickListener(this);
        this.consumptionNum = findViewById(R.id.tv_consumption_num);
        this.makerNum = findViewById(R.id.tv_maker_num);
        findViewById(R.id.v_overview_maker).setOnClickListener(this);
        this.cloudNum = findViewById(R.id.tv_cloud_num);
        findViewById(R.id.v_overview_cloud).setOnClickListener(this);
        this.branchNum = findViewById(R.id.tv_branch_num);
        findViewById(R.id.v_overview_branch).setOnClickListener(this);
        this.beanNum = findViewById(R.id.tv_bean_num);
        findViewById(R.id.v_overview_bean).setOnClickListener(this);
    }

    @AppDeepLink("/shop/datacenter")
    public static Intent intentForLink(@NonNull Context context) {
        Intent intent = new Intent(context, MyOrderTotalInfoActivity.class);
        JumpLoginRules.setNeedLogin(context, intent);
        return intent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_total_income_bg:
            // The total income area and the monthly income entry both open the same financial
            // details screen.
            case R.id.v_overview_income:
                // 我的收益
                Intent intent = new Intent(this, MyOrderFinancialDetailsActivity.class);
                startActivity(intent);
                break;
            case R.id.v_total_await_income_bg:
                // 待到账
                startActivity(MyOrderListActivity.createIntent(this, "1"));
                break;
            case R.id.v_total_await_rebate_bg:
                // 预估返利
                startActivity(RebateOrderActivity.createIntent(this, ""));
                break;
            case R.id.tv_current_month_overview:
                // 本月概述
                showMonth(currentMonth);
                ViewUtils.setSelectedAll(true, currentMonthTab, currentMonthSelector);
                ViewUtils.setSelectedAll(false, lastMonthTab, lastMonthSelector);
                break;
            case R.id.tv_last_month_overview:
                // 上月概述
                showMonth(lastMonth);
                ViewUtils.setSelectedAll(false, currentMonthTab, currentMonthSelector);
                ViewUtils.setSelectedAll(true, lastMonthTab, lastMonthSelector);
                break;
            case R.id.v_overview_order:
                // 订单
                startActivity(MyOrderListActivity.createIntent(this, "0"));
                break;

            case R.id.v_overview_maker:
            case R.id.v_overview_cloud:
            case R.id.v_overview_branch:
                // The three member-count entries all open the same branch screen.
                startActivity(new Intent(this, MyBranchActivity.class));
                break;
            case R.id.v_overview_bean:
                startActivity(new Intent(this, MyBeanActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 缺省页面
        loadingHelp = new LoadingHelp.Builder(this).build();
        // 设置重新加载监听
        loadingHelp.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                loadData(true);
            }
        });

        View content = LayoutInflater.from(this).inflate(R.layout.activity_my_order_total_info, null);
        setContentView(loadingHelp.wrapViewDefault(content));

        initView();
        // initView must run first, so the views exist before the response fills them.
        loadData(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (api != null) {
            // Cancels requests still pending through the reused api.
            api.cancelAll();
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult responseResult) {
        super.onFailure(task, responseResult);
        if (loadingHelp != null) {
            loadingHelp.showDefaultError();
        }
    }

    @Override
    public void onNetUnavailable(boolean isOnUiThread, OKHttpTask task) {
        super.onNetUnavailable(isOnUiThread, task);
        if (loadingHelp != null) {
            // No network shows an error message view with the no-network text instead of the
            // default error view.
            loadingHelp.showErrorMessage(getString(R.string.no_net_tip));
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult responseResult) {
        super.onSuccess(task, responseResult);
        if (task == null) return;

        // Only tasks with id 1102 are handled; tasks with other ids are ignored.
        if (task.getId() == 1102) {
            handleInfoResult(responseResult);
        }
    }

    /**
     * Every failure shows a toast and the default error view, which offers a retry, instead of
     * showContent. When the result itself reports failure, the server's message is shown. On success the
     * current month is displayed at once, while last month is only stored until its tab is tapped.
     */
    private void handleInfoResult(OKResponseResult responseResult) {
        if (responseResult == null) {
            toast(getString(R.string.request_err));
            if (loadingHelp != null) loadingHelp.showDefaultError();
            return;
        }
        MyOrderInfoResult result = (MyOrderInfoResult) responseResult.resultObj;
        if (result == null) {
            toast(getString(R.string.request_err));
            if (loadingHelp != null) loadingHelp.showDefaultError();
            return;
        }
        if (!result.isSuccess()) {
            toast(result.getMsg());
            if (loadingHelp != null) loadingHelp.showDefaultError();
            return;
        }
        MyOrderInfoData data = result.getData();
        if (data == null) {
            toast(getString(R.string.request_err));
            if (loadingHelp != null) loadingHelp.showDefaultError();
            return;
        }
        // 收益区
        income.setText(data.getIncome());
        awaitIncome.setText(data.getWaitIncome());
        awaitRebate.setText(data.getRebate());

        this.currentMonth = data.getMonth();
        // The current month is shown at once; a null month leaves the overview views untouched.
        if (currentMonth != null)
            showMonth(currentMonth);
        // A null last month leaves its tab showing nothing new, because showMonth returns early on
        // null.
        this.lastMonth = data.getLastMonth();

        if (loadingHelp != null) {
            loadingHelp.showContent();
        }
    }

    /**
     * Income and consumption pass through formatAmount for bold text with a smaller character
     * after the space; the counts and the bean value are set unformatted.
     */
    private void showMonth(MonthInfo monthInfo) {
        if (monthInfo == null) return;
        orderNum.setText(monthInfo.getOrderNum());
        incomeNum.setText(formatAmount(monthInfo.getIncome()));
        consumptionNum.setText(formatAmount(monthInfo.getConsume()));
        makerNum.setText(monthInfo.getCkNum());
        cloudNum.setText(monthInfo.getYdNum());
        branchNum.setText(monthInfo.getAllNum());
        beanNum.setText(monthInfo.getBean());
    }
}
