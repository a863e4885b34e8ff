/*
 * Shows a paged list of financial log records for the logged-in user, filtered by a date range, a
 * keyword and a tag. onCreate builds a header holding the filter inputs, puts it at the top of the
 * list and loads page 1 with no filters. The query button resets to page 1, turns the date texts
 * into epoch seconds and calls loadFinancialList. The reply comes back through onSuccess, which
 * routes task 1110 to onFinancialResult. startTime, endTime, keyword, tag and pageIndex are shared
 * by the query path and the pull-to-refresh listeners, and a loading dialog is shown before each
 * request and dismissed on every outcome.
 */
package com.melrifen.app.business.financial_statement;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.financial_statement.api.FinancialListApi;
import com.melrifen.app.business.financial_statement.popup.DatePickerPopup;
import com.melrifen.app.business.login.manager.LoginManager;
import com.melrifen.app.model.financial.Financial;
import com.melrifen.app.model.financial.FinancialData;
import com.melrifen.app.model.financial.FinancialItem;
import com.melrifen.base.util.LoadingHelper;
import com.melrifen.base.util.Logger;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.melrifen.pullrefresh.widget.PullToRefreshView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 财务查询界面
 */
public class FinancialActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Page number sent with the next request. It starts at 1, the query button sets it back to 1,
     * and onFinancialResult raises it only when the server reports more pages. It is not private,
     * so other classes in this package can read or change it.
     */
    int pageIndex = 1;
    /**
     * 财务记录请求接口
     */
    private FinancialListApi financialApi;
    /**
     * 选择起始时间弹出框
     */
    private DatePickerPopup startPicker;
    /**
     * 选择结束时间弹出框
     */
    private DatePickerPopup endPicker;

    /**
     * Inflated in onCreate with no parent and added to the list as a header, so the filter
     * controls scroll together with the records.
     */
    private View headerView;

    private TextView startDateView;
    private TextView endDateView;
    private EditText keywordEdit;
    private EditText tagEdit;
    private Button queryButton;

    /**
     * Both date pickers are shown at offset 0,0 of this view with NO_GRAVITY.
     */
    private LinearLayout popupAnchor;

    private PullToRefreshView refreshView;

    private ListView listView;
    private FinancialLogAdapter logAdapter;

    /**
     * Both times are seconds since the epoch, not milliseconds. They stay 0 until a query parses
     * the dates, so the first load sends 0 for both.
     */
    private long startTime = 0L;
    private long endTime = 0L;
    /**
     * keyword and tag stay null until the first valid query; after that they hold trimmed text,
     * which may be empty.
     */
    private String keyword;
    private String tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_financial);
        financialApi = new FinancialListApi(this, instanceTag);
        // Must exist before initViews, because initViews looks up the filter controls inside this
        // header.
        headerView = LayoutInflater.from(this).inflate(R.layout.financial_list_header, null);
        initViews();
        loadFinancialList();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the shared loading dialog does not outlive the activity while a
        // request is still pending.
        LoadingHelper.getInstance().dismiss();
    }

    private void initViews() {
        //标题栏
        if (getTitleBar() != null) {
            getTitleBar().setTitle(getString(R.string.finanial_title));
            getTitleBar().setRightView(LayoutInflater.from(this).inflate(R.layout.view_toolbar_financial, null));
        }

        startDateView = (TextView) headerView.findViewById(R.id.start_date_view);
        endDateView = (TextView) headerView.findViewById(R.id.end_date_view);
        keywordEdit = (EditText) headerView.findViewById(R.id.keyword_edit);
        tagEdit = (EditText) headerView.findViewById(R.id.tag_edit);
        queryButton = (Button) headerView.findViewById(R.id.query_button);

        popupAnchor = (LinearLayout) findViewById(R.id.popup_anchor);

        refreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        listView = (ListView) findViewById(R.id.pull_refresh_list);

        // Pull-down refresh is on from the start. Load-more stays off until a result shows that
        // more pages exist.
        refreshView.setEnablePullTorefresh(true);
        refreshView.setEnablePullLoadMoreDataStatus(false);

        refreshView.setOnHeaderRefreshListener(new com.melrifen.app.business.financial_statement.RefreshHeaderListener(this));
        refreshView.setOnFooterRefreshListener(new com.melrifen.app.business.financial_statement.RefreshFooterListener(this));

        // Added here, before onFinancialResult sets any adapter.
        listView.addHeaderView(headerView);

        queryButton.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        startDateView.setOnClickListener(this);
        startDateView.setHint(getString(R.string.finanial_startdate));
        endDateView.setHint(getString(R.string.finanial_enddate));
    }

    /**
     * Flag 0 writes the start date; any other value writes the end date. onClick gives the start
     * picker 0 and the end picker 1.
     */
    public void setDateText(String text, int flag) {
        if (flag == 0) {
            startDateView.setText(text);
        } else {
            endDateView.setText(text);
        }

    }

    /**
     * Parses both texts as yyyy-MM-dd and divides the milliseconds by 1000; for example
     * 1,500,000,000,000 ms becomes 1,500,000,000 s. If either text fails to parse, the exception
     * is only printed. If the start parses but the end does not, startTime is updated while
     * endTime keeps its previous value.
     */
    private void onQuery() {
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        Date startDate,endDate;
        try {
            startDate = sd.parse(startDateView.getText().toString());
            startTime = startDate.getTime()/1000;
            endDate = sd.parse(endDateView.getText().toString());
            endTime = endDate.getTime()/1000;

            SimpleDateFormat sd2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:dd");
            Logger.debug("FinancialListApi startdateparse",sd2.format(new Date(startTime*1000)));
            Logger.debug("FinancialListApi enddateparse",sd2.format(new Date(endTime*1000)));
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        // Compared in seconds, and equal values pass, so choosing the same day for both gives a
        // one-day range.
        if (startTime > endTime) {
            showToast(getString(R.string.finanial_date_toast));
        } else {
            // Keyword and tag are only taken from the inputs when the range is valid. A rejected
            // range leaves the previous filters in place.
            keyword = keywordEdit.getText().toString().trim();
            tag = tagEdit.getText().toString().trim();

            //加载第一页
            loadFinancialList();
        }
    }

    /**
     * The popup is created once with today's date and the given flag and then reused, so its
     * starting date and flag are fixed by the first call.
     */
    private void showStartPicker(int flag) {
        if (startPicker == null) {
            SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
            String pickerDate = formater.format(new Date());
            startPicker = new DatePickerPopup(this, pickerDate, flag, this);
        }

        startPicker.showAtLocation(popupAnchor, Gravity.NO_GRAVITY, 0, 0);
    }

    private void showEndPicker(int flag) {
        if (endPicker == null) {
            SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
            String pickerDate = formater.format(new Date());
            endPicker = new DatePickerPopup(this, pickerDate, flag, this);
        }

        endPicker.showAtLocation(popupAnchor, Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.start_date_view:
                showStartPicker(0);
                break;
            case R.id.end_date_view:
                showEndPicker(1);
                break;
            case R.id.query_button:
                // Reset before onQuery so a new search starts from the first page. It stays 1 even
                // if the date check then rejects the query.
                pageIndex = 1;
                onQuery();
                break;

        }
    }


    /**
     * Sends the current user id, pageIndex, time range, keyword and tag. The result is handled by
     * the onSuccess, onFailure and onFinish overrides below, and the api object is rebuilt if it
     * is null.
     */
    final void loadFinancialList() {
        SimpleDateFormat sd2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:dd");
        Logger.debug("FinancialListApi startdate",sd2.format(new Date(startTime*1000)));
        Logger.debug("FinancialListApi enddate",sd2.format(new Date(endTime*1000)));

        if (financialApi == null) {
            financialApi = new FinancialListApi(this, instanceTag);
        }

        LoadingHelper.getInstance().show(this, false);
        financialApi.requestFinancialList(LoginManager.getInstance().getUserId(), pageIndex, startTime, endTime, keyword, tag, httpCallback);
    }

    /**
     * page is the pageIndex at the time the reply arrives. Page 1 clears the list and builds a new
     * adapter; any other page appends to the existing one. Every early return skips the pageIndex
     * update at the end, so the same page is requested again next time.
     */
    private void onFinancialResult(OKResponseResult result, int page) {
        LoadingHelper.getInstance().dismiss();

        if (result != null) {
            FinancialData data = (FinancialData) result.resultObj;
            if (page == 1) {
                if (refreshView != null) {
                    refreshView.onHeaderRefreshComplete();
                    refreshView.onFooterRefreshComplete();
                }

                if (logAdapter != null) {
                    // The old rows are cleared before any checks, so a failed or empty first page
                    // leaves an empty list instead of stale records.
                    logAdapter.setData(null);
                }

                if (data == null || !data.isSuccess()) {
                    showToast(getString(R.string.request_fail_exception));
                    return;
                }

                if (data.getData() == null || data.getData().getCount() < 1) {
                    showToast(getString(R.string.net_no_data_str));
                    return;
                }

                Financial financial = data.getData();
                if (financial == null) {
                    return;
                }

                ArrayList<FinancialItem> items = financial.getLogs();

                if (items == null || items.size() < 1) {
                    showToast(getString(R.string.net_no_data_str));
                    if (logAdapter != null) {
                        logAdapter.setData(null);
                    }
                    return;
                }

                // Ten or more items turns load-more on early. The totalPage check below can still
                // turn it off.
                if (items.size() >= 10 && refreshView != null) {
                    refreshView.setEnablePullLoadMoreDataStatus(true);
                }

                // A new adapter is made for each first page, and later pages call addData on it.
                logAdapter = new FinancialLogAdapter(this, items);
                listView.setAdapter(logAdapter);
            } else { //翻页
                if (refreshView != null) {
                    refreshView.onHeaderRefreshComplete();
                    refreshView.onFooterRefreshComplete();
                }

                if (data == null || !data.isSuccess()) {
                    showToast(getString(R.string.request_fail_exception));
                    return;
                }

                // A zero count on a later page means there is nothing more to load, so load-more
                // is switched off.
                if (data.getData() == null || data.getData().getCount() < 1) {
                    showToast(getString(R.string.net_no_data_str));
                    if (refreshView != null) {
                        refreshView.setEnablePullLoadMoreDataStatus(false);
                    }
                    return;
                }

                Financial financial = data.getData();
                if (financial == null) {
                    return;
                }

                ArrayList<FinancialItem> items = financial.getLogs();

                if (items == null || items.size() < 1) {
                    showToast(getString(R.string.net_no_data_str));
                    if (refreshView != null) {
                        refreshView.setEnablePullLoadMoreDataStatus(false);
                    }
                    if (refreshView != null) {
                        refreshView.onHeaderRefreshComplete();
                        refreshView.onFooterRefreshComplete();
                    }
                    return;
                }

                // Items are only appended when an adapter exists, which means an earlier first
                // page succeeded.
                if (logAdapter != null) {
                    logAdapter.addData(items);
                }

            }

            //更多加载是否可用
            if(pageIndex<data.getData().getTotalPage()) {

                // Example with totalPage 3: page 1 arrives and pageIndex becomes 2 with load-more
                // on, then it becomes 3 after page 2. When page 3 arrives pageIndex equals
                // totalPage, so load-more is turned off.
                pageIndex++;

                refreshView.setEnablePullLoadMoreDataStatus(true);


            }else if(pageIndex==data.getData().getTotalPage()){
                refreshView.setEnablePullLoadMoreDataStatus(false);

                Logger.debug("test","page="+pageIndex);
            }
            // Ends any running header or footer animation on every path that reaches here.
            if (refreshView != null) {
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
            }

        }
    }

    @Override
    public void onNetUnavailable(boolean hasCache, OKHttpTask okHttpTask) {
        super.onNetUnavailable(hasCache, okHttpTask);
        // Dismissed here so the dialog shown by loadFinancialList does not stay up when the
        // request cannot be sent.
        LoadingHelper.getInstance().dismiss();

    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult resp) {
        super.onSuccess(task, resp);
        // A null task is ignored, and so is any task id other than 1110. The current pageIndex
        // decides whether the list is replaced or appended to.
        if (task == null) return;

        int taskId = task.getId();
        switch (taskId) {
            case 1110:
                onFinancialResult(resp, pageIndex);
                break;
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult resp) {
        super.onFailure(task, resp);
        // Dismisses the loading dialog when the request fails.
        LoadingHelper.getInstance().dismiss();
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult resp) {
        super.onFinish(task, resp);
        // Dismisses the dialog again when the request finishes, whatever its outcome.
        LoadingHelper.getInstance().dismiss();
    }
}
