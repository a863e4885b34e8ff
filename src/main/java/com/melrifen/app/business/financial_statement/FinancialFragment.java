/*
 * Shows a paged list of financial log entries for the signed-in user, filtered by a date range of
 * at most 30 days and by a filter value chosen in the list header. initViews wires a
 * ListLoadDataManager to the refresh view, recycler view, loading helper and FinancialAdapter. The
 * manager then calls requestFirstPage or sendRequest, which set pageNumber before requestList
 * sends it together with startTime, endTime and selectedFilter. Dates are kept as yyyy-MM-dd
 * strings that the pickers change through onDateSelected. validateDateRange turns them into second
 * timestamps before each search or refresh, so the strings and the stored seconds can differ until
 * it runs.
 */
package com.melrifen.app.business.financial_statement;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseFragment2;
import com.melrifen.app.business.financial_statement.popup.DatePickerPopup;
import com.melrifen.app.business.financial_statement.adapter.FinancialAdapter;
import com.melrifen.app.business.financial_statement.adapter.SearchCallback;
import com.melrifen.app.business.financial_statement.api.FinancialListApi;
import com.melrifen.app.common.paging.ListLoadDataManager;
import com.melrifen.app.common.paging.callback.PagingHttpCallback;
import com.melrifen.app.common.paging.callback.SimpleListDataCallback;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.model.financial.FinancialData;
import com.melrifen.app.model.financial.FinancialItem;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.TimeUtil;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.pullrefresh.widget.PullToRefreshView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FinancialFragment extends BaseFragment2 implements View.OnClickListener {
    private PullToRefreshView refreshLayout;
    private EpoxyRecyclerView recyclerView;
    /**
     * Page sent with the next request. The header refresh, the search button and requestFirstPage
     * reset it to 1, and sendRequest replaces it with the page the adapter reports.
     */
    private int pageNumber = 1;
    /**
     * Rows per page. Both the adapter and the data manager receive this value, so one constant
     * keeps their paging in step.
     */
    private int pageSize = 10;
    private FinancialListApi listApi;
    LoadingHelp loadingHelp;
    private LinearLayoutManager layoutManager;
    private ListLoadDataManager<FinancialItem> dataManager;
    private DatePickerPopup startDatePicker;
    private DatePickerPopup endDatePicker;
    private String startDate;
    private String endDate;
    private View anchorView;
    private FinancialAdapter adapter;
    /**
     * Filter picked in the list header through SearchCallback. It starts null and is sent with
     * every list request.
     */
    private String selectedFilter;
    /**
     * Range bounds in Unix seconds (milliseconds divided by 1000). initViews fills them,
     * validateDateRange recomputes them, and they are 0 until then.
     */
    private long startTime = 0L;
    private long endTime = 0L;

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_financial_list, null);
        loadingHelp = new LoadingHelp.Builder(getActivity()).build();
        // The wrapper returned by the loading helper is what the fragment shows, while initViews
        // still looks up its children in the unwrapped layout.
        View wrappedView = loadingHelp.wrapViewDefault(view);
        initViews(view);
        return wrappedView;
    }

    private void initViews(View view) {
        // A pull-down refresh reloads only when the date range passes validation. Otherwise
        // nothing is requested and the header is closed.
        if (getTitleBar() != null) {
            getTitleBar().hide();
        }
        // 刷新控件
        refreshLayout = (PullToRefreshView) view.findViewById(R.id.pv_financial_list);
        refreshLayout.setEnablePullLoadMoreDataStatus(false);
        refreshLayout.setOnHeaderRefreshListener(new PullToRefreshView.HeaderRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshView view) {
                if (validateDateRange() && dataManager != null) {
                    pageNumber = 1;
                    dataManager.loadDefaultFirstPage(false);
                } else {
                    view.onHeaderRefreshComplete();
                }
            }
        });
        // recyclerView
        recyclerView = (EpoxyRecyclerView) view.findViewById(R.id.rv_financial_list);
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(getActivity());
        }
        recyclerView.setLayoutManager(layoutManager);
        anchorView = view.findViewById(R.id.pv_financial_list);
        // The fragment itself is passed to the adapter. onClick handles tv_search, tv_start_date
        // and tv_end_date, none of which initViews looks up. onSearch only stores the filter; the
        // next search or refresh sends it.
        adapter = new FinancialAdapter(pageSize, this, new SearchCallback() {
            @Override
            public void onSearch(String item) {
                selectedFilter = item;
            }

            @Override
            public void onMoneyChanged() {
                pageNumber = 1;
            }
        });
        recyclerView.setFocusable(false);
        // 列表数据管理
        if (dataManager == null) {
            dataManager = new ListLoadDataManager<>();
        }

        dataManager.observe(getLifecycleOwner(), pageSize, new SimpleListDataCallback() {
            @Override
            public void sendRequest(PagingHttpCallback callback) {
                if (adapter != null) {
                    // For later pages the adapter derives the page number from pageSize. It is
                    // stored in the field because requestList reads it from there.
                    pageNumber = adapter.getPage(pageSize);
                    requestList(callback);
                }
            }

            @Override
            public void requestFirstPage(PagingHttpCallback callback) {
                pageNumber = 1;
                requestList(callback);
            }

            @Override
            public List parseList(OKResponseResult okResponseResult, BaseResult baseResult) {
                FinancialData result = (FinancialData) baseResult;
                if (result != null && result.getData() != null) {
                    return result.getData().getLogs();
                } else {
                    return null;
                }
            }
        });
        // The manager is handed the loading helper, refresh view, recycler view and adapter so
        // that it can drive them when a page loads.
        dataManager.setLoadingHelp(loadingHelp);
        dataManager.setRefreshView(refreshLayout);
        dataManager.setRecyclerView(recyclerView);
        dataManager.setAdapter(adapter);

        // The default range runs from 30 days ago up to today, which sits exactly at the limit
        // validateDateRange allows. The header shows it with an empty filter.
        startDate = TimeUtil.getDateDaysAgo(30);
        endDate = TimeUtil.getCurrentDate();

        if (adapter != null) {
            adapter.setHeaderData("", startDate, endDate);
        }
        // Seconds are computed here as well, because loadData does not validate, and the first
        // load must still send the default range.
        if (!TextUtils.isEmpty(startDate)) {
            Date temp = TimeUtil.parseDate("yyyy-MM-dd", startDate);
            startTime = temp.getTime() / 1000;
        }
        if (!TextUtils.isEmpty(endDate)) {
            Date temp = TimeUtil.parseDate("yyyy-MM-dd", endDate);
            endTime = temp.getTime() / 1000;
        }
    }

    @Override
    protected void loadData() {
        if (dataManager != null) {
            // Loads page one, showing the loading view only when shouldShowLoading allows. Unlike
            // search and the pull refresh, it does not check the date range first.
            dataManager.loadDefaultFirstPage(shouldShowLoading());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_search) {
            pageNumber = 1;
            search();
        } else if (id == R.id.tv_start_date) {
            showStartDatePicker(0);
        } else if (id == R.id.tv_end_date) {
            showEndDatePicker(1);
        }
    }

    private void search() {
        if (validateDateRange()) {
            loadData();
        }
    }

    /**
     * Builds the picker once, seeded with today's date, and reuses it on later clicks. pos 0
     * matches the start branch of onDateSelected.
     */
    private void showStartDatePicker(int pos) {
        if (startDatePicker == null) {
            // 获取当前日期
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String currentDate = sdf.format(new Date());
            // 初始化Picker
            if (!AndroidUtil.isActivityFinishing(getActivity())) {
                startDatePicker = new DatePickerPopup(getActivity(), currentDate, pos, this);
            } else {
                return;
            }
        }
        if (anchorView != null) {
            startDatePicker.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    /**
     * Same flow as showStartDatePicker, with pos 1 selecting the end branch of onDateSelected.
     */
    private void showEndDatePicker(int pos) {
        if (endDatePicker == null) {
            // 获取当前日期
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String currentDate = sdf.format(new Date());
            // 初始化Picker
            if (!AndroidUtil.isActivityFinishing(getActivity())) {
                endDatePicker = new DatePickerPopup(getActivity(), currentDate, pos, this);
            } else {
                return;
            }
        }
        endDatePicker.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
    }

    private void requestList(PagingHttpCallback callback) {
        if (listApi == null) {
            listApi = new FinancialListApi(getActivity(), tag);
        }
        // Sends the current user id, pageNumber and the range in seconds. The data manager's
        // callback receives the response, which parseList then reads.
        listApi.requestFinancialList(UserSession.getInstance().getUserId(), pageNumber, startTime, endTime, selectedFilter, selectedFilter, callback);
    }

    /**
     * Parses both date strings into seconds, then rejects the range with a toast when the start is
     * after the end or the span exceeds 30 whole days. Example: dates 30 days apart give
     * 2,592,000,000 ms, and dividing by 86,400,000 gives 30, which is accepted; 31 days apart
     * gives 31, which is rejected. If a string fails to parse, the stack trace is printed and the
     * previously stored seconds are checked instead.
     */
    private boolean validateDateRange() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date startDateStr = sdf.parse(startDate);
            startTime = startDateStr.getTime() / 1000;
            Date endDateStr = sdf.parse(endDate);
            endTime = endDateStr.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (startTime > endTime) {
            showToast(getStringValue(R.string.financial_tip));
            return false;
        }
        Date start = new Date(startTime * 1000);
        Date end = new Date(endTime * 1000);
        long diff = end.getTime() - start.getTime();
        long days = diff / (1000 * 60 * 60 * 24);
        if (days > 30) {
            showToast(getStringValue(R.string.financial_search_disable_tip));
            return false;
        }
        return true;
    }

    /**
     * Stores the picked date as the start for pos 0 and as the end for any other pos, then redraws
     * the header. No request is made until a search or refresh validates the new range.
     */
    public void onDateSelected(String date, int pos) {
        if (pos == 0) {
            startDate = date;
            if (adapter != null) {
                adapter.setHeaderData(selectedFilter, date, endDate);
            }
        } else {
            endDate = date;
            if (adapter != null) {
                adapter.setHeaderData(selectedFilter, startDate, date);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the shared loading dialog, cancels pending list requests and dismisses whichever
        // pickers were created.
        LoadingDialog.getInstance().dismissLoading();
        if (listApi != null) {
            listApi.cancelAll();
        }
        AndroidUtil.dismissPopup(startDatePicker);
        AndroidUtil.dismissPopup(endDatePicker);
    }
}
