/*
 * Shows the logged-in user's bonus records as a paged list that can be filtered by year.
 * onCreateView sets up the views and the loading overlay, then sends the first request. Pull-down,
 * pull-up, retry and a YearChangeEvent all go through requestData, which sends the current page
 * and year fields. Responses reach handleResult through onSuccess. It replaces the list for page
 * 1, appends later pages, and moves the shared page counter forward only while the server reports
 * more pages. The fragment is subscribed to EventBus from onCreateView until onDestroy.
 */
package com.melrifen.app.business.stockholders_rights.fragment;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseFragment;
import com.melrifen.app.business.login.manager.LoginManager;
import com.melrifen.app.business.stockholders_rights.adapter.BonusRecordAdapter;
import com.melrifen.app.business.stockholders_rights.api.BonusRecordRequest;
import com.melrifen.app.business.stockholders_rights.ui.YearChangeEvent;
import com.melrifen.app.business.stockholders_rights.ui.YearPickerPopup;
import com.melrifen.app.model.stock.BonusRecordData;
import com.melrifen.app.model.stock.BonusRecordItem;
import com.melrifen.base.util.CommonUtils;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.ui.loading.LoadingManager;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.melrifen.pullrefresh.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 股东权益-股东分红记录
 */
public class BonusRecordFragment extends BaseFragment implements View.OnClickListener {
    private PullToRefreshView pullRefreshView;
    private RecyclerView recordList;
    private BonusRecordAdapter adapter;
    private BonusRecordRequest request;
    private LoadingManager loadingManager;
    /**
     * Next page number to request, starting at 1. It advances only after a successful response
     * reports more pages, so a failed request leaves it on the page to retry.
     */
    private int page = 1;
    /**
     * Year filter sent with every request. It stays empty until a YearChangeEvent sets it.
     */
    private String year = "";
    private YearPickerPopup yearPicker;
    private LinearLayout navLayout;
    private TextView allRecordButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 注册事件
        if (!EventBus.getDefault().isRegistered(this)) {
            // The isRegistered check stops a second onCreateView on the same instance from
            // registering twice, which EventBus rejects.
            EventBus.getDefault().register(this);
        }

        View view = inflater.inflate(R.layout.fragment_bonus_record, null);
        initViews(view);

        loadingManager = new LoadingManager.LoadingManagerBuilder(getActivity()).build();
        // Retry re-sends the current page and year. Page is not advanced on failure, so this asks
        // for the same page again.
        loadingManager.setRetryListener(new LoadingManager.LoadingRetryListener() {
            @Override
            public void onRetry() {
                requestData();
            }
        });
        loadingManager.attachTo(view.findViewById(R.id.pv_bonus_record));

        // Created before the first requestData. requestData also creates it if it is still null.
        request = new BonusRecordRequest(getActivity(), tag);
        loadingManager.showContent();
        requestData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the registration in onCreateView, so year events no longer reach this instance
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    private void initViews(View view) {
        if ( getTitleBar() != null) {
            getTitleBar().hide();
        }

        pullRefreshView = (PullToRefreshView) view.findViewById(R.id.pv_bonus_record);

        navLayout = (LinearLayout) view.findViewById(R.id.ll_nav);
        allRecordButton = (TextView) view.findViewById(R.id.tv_all_record);
        allRecordButton.setOnClickListener(this);

        pullRefreshView.setEnablePullTorefresh(true);
        // Load-more starts off and is switched on only by handleResult, once a response shows that
        // more rows exist.
        pullRefreshView.setEnablePullLoadMoreDataStatus(false);
        pullRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Pull-down starts again from page 1, so the response takes the replace path in
                // handleResult.
                page = 1;
                requestData();
            }
        });
        pullRefreshView.setOnFooterRefreshListener(new PullToRefreshView.FooterRefreshListener() {
            @Override
            public void onLoadMore(PullToRefreshView view) {
                if (null != adapter) {
                    requestData();
                }
            }
        });

        recordList = (RecyclerView) view.findViewById(R.id.rv_bonus_record);
        // The adapter is created only while the activity is valid. If it is not, the adapter stays
        // null, and both load-more and the setData/addData calls are skipped.
        if (!CommonUtils.isActivityInvalid(getActivity())) {
            adapter = new BonusRecordAdapter(getActivity(), this, null);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recordList.setLayoutManager(layoutManager);
            recordList.setAdapter(adapter);
        }
    }

    /**
     * The page argument carries the field value when the response arrives and chooses between
     * replacing (page 1) and appending. The final block reads and updates the field itself.
     */
    private void handleResult(OKResponseResult result, int page) {
        if (result == null) {
            return;
        }

        BonusRecordData resultObj = (BonusRecordData) result.resultObj;
        // Both spinners are stopped before any of the early returns below, so an error or empty
        // result still ends the gesture.
        if (pullRefreshView != null) {
            pullRefreshView.onHeaderRefreshComplete();
            pullRefreshView.onFooterRefreshComplete();
        }
        if (page == 1) {
            // A failed first page has no rows to fall back on, so the full error view replaces the
            // list.
            if (resultObj == null || !resultObj.isSuccess()) {
                if (loadingManager != null) {
                    loadingManager.showError();
                }
                return;
            }
            if (resultObj.getData() == null || resultObj.getData().getTotal() < 1) {
                // 暂无数据
                if (loadingManager != null) {
                    loadingManager.showEmpty();
                }
                return;
            }
            ArrayList<BonusRecordItem> data = resultObj.getData().getData();
            if (data == null || data.size() < 1) {
                // 暂无数据
                if (loadingManager != null) {
                    loadingManager.showEmpty();
                }
                return;
            }
            // A first page holding 10 or more rows turns pull-up on, even before the page-count
            // check at the end.
            if (data.size() >= 10 && pullRefreshView != null) {
                pullRefreshView.setEnablePullLoadMoreDataStatus(true);
            }

            if (null != adapter) {
                adapter.setData(data);
            }
        } else {
            // A failed later page keeps the rows already shown and only shows a toast. Page is
            // unchanged, so pulling up again asks for the same page.
            if (resultObj == null || !resultObj.isSuccess()) {
                showToast(getStringById(R.string.load_data_fail));
                return;
            }
            // Nothing more to load, so pull-up is turned off and no further pages are requested.
            if (resultObj.getData() == null || resultObj.getData().getTotal() < 1) {
                showToast(getStringById(R.string.load_no_more_data));
                if (pullRefreshView != null) {
                    pullRefreshView.setEnablePullLoadMoreDataStatus(false);
                }
                return;
            }
            ArrayList<BonusRecordItem> data = resultObj.getData().getData();
            if (data == null || data.size() < 1) {
                showToast(getStringById(R.string.load_no_more_data));
                if (pullRefreshView != null) {
                    pullRefreshView.setEnablePullLoadMoreDataStatus(false);
                }
                if (loadingManager != null) {
                    loadingManager.showContent();
                }
                return;
            }
            if (null != adapter) {
                adapter.addData(data);
            }
        }

        // Data is non-null here, because every null path returned above. Example with totalPages
        // 3: after page 1, page becomes 2 and pull-up stays on; after page 3, the equal branch
        // turns it off. If page is above totalPages, neither branch runs and the switch is left as
        // it was.
        if (this.page < resultObj.getData().getTotalPages()) {
            this.page ++;
            pullRefreshView.setEnablePullLoadMoreDataStatus(true);
        } else if (this.page == resultObj.getData().getTotalPages()) {
            pullRefreshView.setEnablePullLoadMoreDataStatus(false);
            LogUtil.debug("test", "page=" + this.page);
        }
        if (loadingManager != null) {
            loadingManager.showContent();
        }
    }

    /**
     * Reads the page and year fields, so callers must set them before calling. The result comes
     * back to the callback methods below.
     */
    private void requestData() {
        if (null == request) {
            request = new BonusRecordRequest(getActivity(), tag);
        }
        request.getBonusRecord(LoginManager.getInstance().getUserId(),
                LoginManager.getInstance().getToken(),
                page,
                year,
                httpCallback
        );
    }

    private void showYearPicker() {
        if (yearPicker == null) {
            if (CommonUtils.isActivityInvalid(getActivity())) {
                return;
            }
            // Built once with the current calendar year plus 年 as its label, then reused on later
            // taps. An invalid activity skips showing it.
            yearPicker = new YearPickerPopup(getActivity(), Calendar.getInstance().get(Calendar.YEAR) + "年");
        }
        yearPicker.showAtLocation(navLayout, Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_all_record:
                showYearPicker();
                break;

            default:
                break;
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (task == null) {
            return;
        }

        // Only task id 310 is passed to handleResult. Other tasks answered through this callback
        // are ignored here.
        switch (task.getId()) {
            case 310:
                handleResult(result, page);
                break;

            default:
                break;
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        // Any failed task, on any page, switches to the error view. Page is left unchanged for the
        // retry listener.
        super.onFailure(task, result);
        if (loadingManager != null) {
            loadingManager.showError();
        }
    }

    @Override
    public void onNetUnavailable(boolean hasData, OKHttpTask task) {
        super.onNetUnavailable(hasData, task);
        // Shows the overlay's net-error state with the no-network text.
        if (loadingManager != null) {
            loadingManager.showNetError(getStringById(R.string.no_net_tip));
        }
    }

    // 年份改变事件
    @Subscribe
    public void onEventMainThread(YearChangeEvent event) {
        // The new year applies to this request. The page counter is reset here, so the response
        // replaces the list.
        year = event.getYear();
        // requestData reads this field, so it must be reset before the call.
        page = 1;
        requestData();
    }
}
