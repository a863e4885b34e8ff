/*
 * Shows one user's commission records in a paged list below a header of totals, filtered by three
 * tab text views numbered 0 to 2. createView sets up a loading wrapper and the API object, builds
 * the views and calls requestData. A reply with task id 810 reaches handleResult, which fills the
 * header and replaces the list on page 1, appends on later pages, then advances the shared page
 * counter while more pages remain. Pull-to-refresh and tab clicks reset page to 1, load-more
 * requests the page that was already advanced, and onDestroy cancels pending requests.
 */
package com.melrifen.app.business.my_commission.fragment;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseRefreshFragment;
import com.melrifen.app.business.login.manager.LoginManager;
import com.melrifen.app.business.my_commission.adapter.OrderCommissionAdapter;
import com.melrifen.app.business.my_commission.api.OrderCommissionApi;
import com.melrifen.app.common.view.xrefreshview.XRefreshHelper;
import com.melrifen.app.model.commission.CommissionInfo;
import com.melrifen.app.model.commission.OrderComission;
import com.melrifen.app.model.commission.OrderComissionData;
import com.melrifen.app.model.commission.OrderComissionItem;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.CommonUtils;
import com.melrifen.base.util.LoadingManager;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.ArrayList;

public class JoinComFragment extends BaseRefreshFragment implements View.OnClickListener {

    /**
     * Created in createView, recreated lazily by requestData, and cancelled and cleared in
     * onDestroy.
     */
    private OrderCommissionApi presenter;

    private OrderCommissionAdapter adapter;

    private View emptyView;

    /**
     * Wraps the inflated layout and switches it between content and error states; its retry action
     * requests again without the progress dialog.
     */
    LoadingHelp loadingDialog;

    private RecyclerView recyclerView;

    private View headView;

    private View totalLayout;
    private TextView commissionLabel;
    private TextView totalMoneyView;

    private View commissionLayout;
    private View lineView;
    private TextView currentMonthView;
    private TextView currentMonthValue;
    private TextView firstTimeView;
    private TextView firstValueView;
    private TextView secondTimeView;
    private TextView secondValueView;

    private TextView tabTotal;
    private TextView tabFirst;
    private TextView tabSecond;

    // 当前选中的标签：0 对应 tv_total，1 对应 tv_first，2 对应 tv_second
    private int currentTab = 0;
    /**
     * The next page to request, starting at 1. handleResult advances it only after a successful
     * reply with pages left; refresh and tab switches reset it.
     */
    private int page = 1;

    /**
     * Colours the characters from start up to end; end must not exceed the text length or setSpan
     * throws, and a null content is treated as empty text.
     */
    private CharSequence buildColorSpan(String content, int start, int end) {
        String text = content == null ? "" : content;
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        spannableString.setSpan(
                new ForegroundColorSpan(JXSGApplication.getAppContext().getColor(R.color.pink)),
                start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    /**
     * Inflated against the list for its layout params but not attached to it; onRefreshReady hands
     * it to XRefreshHelper instead.
     */
    private void initHeader(RecyclerView recyclerView) {
        headView = LayoutInflater.from(getActivity()).inflate(
                R.layout.layout_commission_head, recyclerView, false);

        totalLayout = headView.findViewById(R.id.v_commission_total);
        commissionLabel = (TextView) headView.findViewById(R.id.tv_commission);
        totalMoneyView = (TextView) headView.findViewById(R.id.tv_commission_total);

        commissionLayout = headView.findViewById(R.id.v_commission);
        lineView = headView.findViewById(R.id.v_line);
        currentMonthView = (TextView) headView.findViewById(R.id.tv_current_month);
        currentMonthValue = (TextView) headView.findViewById(R.id.tv_current_month_value);
        firstTimeView = (TextView) headView.findViewById(R.id.tv_commission_first);
        firstValueView = (TextView) headView.findViewById(R.id.tv_commission_first_value);
        secondTimeView = (TextView) headView.findViewById(R.id.tv_commission_second);
        secondValueView = (TextView) headView.findViewById(R.id.tv_commission_second_value);
    }

    /**
     * The three tabs share this fragment as their click listener, and the initial tab colour is
     * applied before any data arrives.
     */
    private void initView(View view) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        tabTotal = (TextView) view.findViewById(R.id.tv_total);
        tabFirst = (TextView) view.findViewById(R.id.tv_first);
        tabSecond = (TextView) view.findViewById(R.id.tv_second);
        tabTotal.setOnClickListener(this);
        tabFirst.setOnClickListener(this);
        tabSecond.setOnClickListener(this);
        updateTabColors(currentTab);

        refreshView = (XRefreshView) view.findViewById(R.id.v_join_commission_refresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_join);
        // When the activity is finishing, the adapter, header and empty view stay null, which is
        // why onLoadMore and handleResult check adapter.
        if (!CommonUtils.isActivityFinishing(getActivity())) {
            adapter = new OrderCommissionAdapter(getActivity(), this, null);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapter);
            initHeader(recyclerView);
            emptyView = view.findViewById(R.id.v_empty);
        }
    }

    /**
     * A null result is ignored entirely. For page 1 the header and list are replaced, and for
     * later pages items are appended. Each successful path then reaches the page bookkeeping at
     * the end, while every early return leaves page unchanged.
     */
    private void handleResult(OKResponseResult result, int currentPage) {
        if (result != null) {
            OrderComissionData data = (OrderComissionData) result.resultObj;
            if (currentPage == 1) {
                // A failed first page shows the wrapper's error view, whose retry calls
                // requestData again.
                if (data == null || !data.isSuccess()) {
                    showLoadFailed();
                    if (loadingDialog != null) {
                        loadingDialog.showError();
                    }
                    return;
                }
                // A count below 1 means the tab has no records, so the empty view replaces the
                // list and the refresh indicator is stopped.
                if (data.getData() == null || data.getData().getCount() < 1) {
                    emptyView.setVisibility(View.VISIBLE);
                    refreshView.setVisibility(View.GONE);
                    stopRefresh();
                    if (loadingDialog != null) {
                        loadingDialog.showContent();
                    }
                    return;
                }
                emptyView.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);

                OrderComission orderComission = data.getData();
                if (orderComission == null) {
                    return;
                }

                // Even with a positive count, an empty item list shows the empty view.
                ArrayList<OrderComissionItem> items = orderComission.getData();
                if (items == null || items.size() < 1) {
                    emptyView.setVisibility(View.VISIBLE);
                    refreshView.setVisibility(View.GONE);
                    return;
                } else {
                    emptyView.setVisibility(View.GONE);
                    refreshView.setVisibility(View.VISIBLE);
                }

                // The total row appears only when the server sends a non-empty amount, formatted
                // through the shared price string.
                if (!TextUtils.isEmpty(orderComission.getTotalMoney())) {
                    totalLayout.setVisibility(View.VISIBLE);
                    totalMoneyView.setText(formatResString(R.string.common_price, new Object[]{orderComission.getTotalMoney()}));
                } else {
                    totalLayout.setVisibility(View.GONE);
                }

                // Tab 0 uses one label, and tabs 1 and 2 share the other.
                if (currentTab == 0) {
                    commissionLabel.setText(getResString(R.string.commission_total));
                } else {
                    commissionLabel.setText(getResString(R.string.commission_summation));
                }
                // Index 0 fills the current-period row and indexes 1 and 2 fill the next two rows;
                // a row without an entry keeps the text from the previous reply.
                ArrayList<CommissionInfo> infos = orderComission.getInfo();
                if (infos != null && infos.size() > 0) {
                    CommissionInfo current = infos.get(0);
                    if (current != null) {
                        // For a time of 7 characters, characters 0 to 7 of the title are coloured
                        // and the appended suffix keeps the default colour.
                        String title = current.getTime() + getResString(R.string.commission_common_sum_time);
                        if (!TextUtils.isEmpty(current.getTime())) {
                            currentMonthView.setText(buildColorSpan(title, 0, current.getTime().length()));
                        }
                        currentMonthValue.setText(formatResString(R.string.common_price, new Object[]{current.getMoney()}));
                    }
                    if (infos.size() > 1) {
                        CommissionInfo first = infos.get(1);
                        if (first != null) {
                            firstTimeView.setText(first.getTime());
                            firstValueView.setText(formatResString(R.string.common_price, new Object[]{first.getMoney()}));
                        }
                    }
                    if (infos.size() > 2) {
                        CommissionInfo second = infos.get(2);
                        if (second != null) {
                            secondTimeView.setText(second.getTime());
                            secondValueView.setText(formatResString(R.string.common_price, new Object[]{second.getMoney()}));
                        }
                    }
                } else {
                    commissionLayout.setVisibility(View.GONE);
                }
                // 20 matches the page size sent in requestData, so a first page of, say, 12 items
                // turns load-more off at once.
                setLoadComplete(items.size() < 20);
                if (adapter != null) {
                    adapter.setData(items);
                }
            } else {
                // A failed later page only shows a toast; page is not advanced, so the next
                // load-more asks for the same page again.
                if (data == null || !data.isSuccess()) {
                    showToast(getResString(R.string.load_data_fail));
                    return;
                }
                // An empty later page ends paging by marking loading complete.
                if (data.getData() == null || data.getData().getCount() < 1) {
                    stopLoading();
                    if (loadingDialog != null) {
                        loadingDialog.showContent();
                    }
                    setLoadComplete(true);
                    return;
                }

                OrderComission orderComission = data.getData();
                if (orderComission == null) {
                    return;
                }

                ArrayList<OrderComissionItem> items = orderComission.getData();
                if (items == null || items.size() < 1) {
                    if (loadingDialog != null) {
                        loadingDialog.showContent();
                    }
                    stopLoading();
                    setLoadComplete(true);
                    return;
                }

                if (adapter != null) {
                    adapter.appendData(items);
                }
            }

            // With 3 total pages, the first reply moves page from 1 to 2 and the second moves it
            // to 3. The third finds page equal to the total and marks loading complete, with page
            // staying at 3.
            if (page < data.getData().getTotalPage()) {
                page++;
                stopLoading();
            } else if (page == data.getData().getTotalPage()) {
                LogUtil.log("test", "page=" + page);
                setLoadComplete(true);
            }

            if (loadingDialog != null) {
                loadingDialog.showContent();
            }
        }
    }

    /**
     * Both views stay hidden until handleResult decides between the list and the empty view for
     * the new tab. Earlier requests are cancelled before the new one goes out, since the reply is
     * read against the shared page and tab fields.
     */
    private void switchTab(boolean isAll, int tab) {
        emptyView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        // The per-period rows and their divider appear only on the total tab.
        commissionLayout.setVisibility(isAll ? View.VISIBLE : View.GONE);
        lineView.setVisibility(isAll ? View.VISIBLE : View.GONE);
        currentTab = tab;
        if (adapter != null) {
            adapter.setTabType(currentTab);
        }
        page = 1;
        updateTabColors(currentTab);
        if (presenter != null) {
            presenter.cancelAll();
        }
        requestData(true);
    }

    /**
     * The selected tab gets one colour and the other two share another; a value outside 0 to 2
     * changes nothing.
     */
    private void updateTabColors(int tab) {
        switch (tab) {
            case 0:
                tabTotal.setTextColor(0xfffd5e89);
                tabFirst.setTextColor(0xff333333);
                tabSecond.setTextColor(0xff333333);
                break;
            case 1:
                tabTotal.setTextColor(0xff333333);
                tabFirst.setTextColor(0xfffd5e89);
                tabSecond.setTextColor(0xff333333);
                break;
            case 2:
                tabTotal.setTextColor(0xff333333);
                tabFirst.setTextColor(0xff333333);
                tabSecond.setTextColor(0xfffd5e89);
                break;
        }
    }

    /**
     * The presenter is recreated here when onDestroy has cleared it. The progress dialog is shown
     * only when asked for, as on the first load and on tab switches.
     */
    private void requestData(boolean isShowProgress) {
        if (presenter == null) {
            presenter = new OrderCommissionApi(getActivity(), tag);
        }
        if (isShowProgress) {
            LoadingManager.getInstance().showLoading(getActivity(), false);
        }
        // page and currentTab are sent as strings, and "20" is the page size that handleResult
        // compares against.
        presenter.loadCommissionList(LoginManager.getInstance().getUserId(),
                "" + page, "2", "" + currentTab, "20", httpCallback);
    }

    /**
     * The views must exist before requestData runs, because its reply writes into them.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadingDialog = new LoadingHelp.Builder(getActivity()).build();
        loadingDialog.setRetryListener(new LoadingHelp.RetryListener() {
            @Override
            public void onRetry() {
                requestData(false);
            }
        });
        //创建Presenter
        presenter = new OrderCommissionApi(getActivity(), tag);
        // Inflated without a parent, then wrapped so the loading helper can swap in its error
        // view.
        View view = loadingDialog.wrap(inflater.inflate(R.layout.fragment_join_commission, null));
        initView(view);
        loadingDialog.showContent();
        requestData(true);
        return view;
    }

    /**
     * Starts again at page 1 without the progress dialog, because the pull gesture gives its own
     * feedback.
     */
    @Override
    protected void onRefresh(boolean b) {
        page = 1;
        requestData(false);
    }

    @Override
    protected void onLoadMore(boolean b) {
        if (adapter != null) {
            requestData(false);
        }
    }

    @Override
    protected void onRefreshReady() {
        XRefreshHelper.attachItemView(recyclerView, adapter, headView);
    }

    @Override
    protected com.andview.refreshview.recyclerview.BaseRecyclerAdapter createAdapter() {
        return adapter;
    }


    /**
     * The view id picks the tab index; only tab 0 passes true, which shows the per-period rows.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_total:
                switchTab(true, 0);
                break;
            case R.id.tv_first:
                switchTab(false, 1);
                break;
            case R.id.tv_second:
                switchTab(false, 2);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.cancelAll();
            presenter = null;
        }
        LoadingManager.getInstance().dismissLoading();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LoadingManager.getInstance().dismissLoading();
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult okResponseResult) {
        super.onFailure(task, okResponseResult);
        LoadingManager.getInstance().dismissLoading();
        if (loadingDialog != null) {
            loadingDialog.showError();
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult okResponseResult) {
        super.onFinish(task, okResponseResult);
        LoadingManager.getInstance().dismissLoading();
    }

    @Override
    public void onNetUnavailable(boolean isPre, OKHttpTask task) {
        super.onNetUnavailable(isPre, task);
        LoadingManager.getInstance().dismissLoading();
        if (loadingDialog != null) {
            loadingDialog.showErrorMessage(getResString(R.string.no_net_tip));
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        LoadingManager.getInstance().dismissLoading();
        super.onSuccess(task, result);
        if (task == null) {
            return;
        }
        // Only task id 810 is passed to handleResult; any other id is ignored.
        switch (task.getId()) {
            case 810:
                handleResult(result, page);
                break;
        }
    }
}
