/*
 * Shows the signed-in user's withdrawal records as a pull-to-refresh list with a fixed page size
 * of 10, and a dedicated empty layout when there are none. initViews connects a
 * ListLoadDataManager to the refresh view, recycler view, loading helper and WithDrawListAdapter.
 * The manager calls requestFirstPage or sendRequest, which set pageNumber before requestRecords
 * sends it. A click on the tip view opens either the card-binding screen or the bank screen,
 * depending on whether a bank card is bound.
 */
package com.melrifen.app.business.financial_statement;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseFragment2;
import com.melrifen.app.business.bindbank.BankActivity;
import com.melrifen.app.business.bindbank.BindCardInfoActivity;
import com.melrifen.app.business.financial_statement.adapter.WithDrawListAdapter;
import com.melrifen.app.business.financial_statement.api.WithdrawListApi;
import com.melrifen.app.common.paging.ListLoadDataManager;
import com.melrifen.app.common.paging.callback.PagingHttpCallback;
import com.melrifen.app.common.paging.callback.SimpleListDataCallback;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.model.withdraw_deposity.WithDrawRecordItem;
import com.melrifen.app.model.withdraw_deposity.WithDrawRecords;
import com.melrifen.app.user.PersonalInfoHolder;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.pullrefresh.widget.PullToRefreshView;

import java.util.List;

public class WithdrawFragment extends BaseFragment2 implements View.OnClickListener {
    private PullToRefreshView refreshLayout;
    private EpoxyRecyclerView recyclerView;
    /**
     * Page for the next request: 1 for first loads and refreshes, otherwise the page the adapter
     * reports.
     */
    private int pageNumber = 1;
    private WithdrawListApi withdrawListApi;
    LoadingHelp loadingHelp;
    private WithDrawListAdapter adapter;
    private ListLoadDataManager<WithDrawRecordItem> dataManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_withdraw_record, null);
        // Unlike the financial list, the loading helper is built with fragment_withdraw_empty as
        // its empty layout.
        loadingHelp = new LoadingHelp.Builder(getActivity()).buildWithEmptyLayout(R.layout.fragment_withdraw_empty);
        View wrappedView = loadingHelp.wrapViewDefault(view);
        initViews(view);
        return wrappedView;
    }

    private void initViews(View view) {
        if (getTitleBar() != null) {
            getTitleBar().hide();
        }
        // 刷新控件
        refreshLayout = (PullToRefreshView) view.findViewById(R.id.pv_withdraw);
        refreshLayout.setEnablePullLoadMoreDataStatus(false);
        refreshLayout.setOnHeaderRefreshListener(new PullToRefreshView.HeaderRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshView view) {
                // A refresh always reloads page one, since this list has no date range to
                // validate.
                pageNumber = 1;
                if (dataManager != null) {
                    dataManager.loadDefaultFirstPage(false);
                }
            }
        });
        // recyclerView
        recyclerView = (EpoxyRecyclerView) view.findViewById(R.id.rv_withdraw);
        recyclerView.setFocusable(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The page size 10 appears in the adapter, in the data manager and in requestRecords (as
        // the string "10"), so all three must change together.
        adapter = new WithDrawListAdapter(10, this);
        // 列表数据管理
        if (dataManager == null) {
            dataManager = new ListLoadDataManager<WithDrawRecordItem>();
        }

        dataManager.observe(getLifecycleOwner(), 10, new SimpleListDataCallback() {
            @Override
            public void sendRequest(PagingHttpCallback callback) {
                if (adapter != null) {
                    // For later pages the adapter derives the page number from the page size of
                    // 10.
                    pageNumber = adapter.getPage(10);
                    requestRecords(callback);
                }
            }

            @Override
            public void requestFirstPage(PagingHttpCallback callback) {
                pageNumber = 1;
                requestRecords(callback);
            }

            @Override
            public List parseList(OKResponseResult okResponseResult, BaseResult baseResult) {
                // Returns the records from getTempData, or null when the response or its data is
                // missing. The cast relies on the call producing WithDrawRecords.
                WithDrawRecords result = (WithDrawRecords) baseResult;
                if (result != null && result.getData() != null) {
                    return result.getData().getTempData();
                } else {
                    return null;
                }
            }
        });
        dataManager.setLoadingHelp(loadingHelp);
        dataManager.setRefreshView(refreshLayout);
        dataManager.setRecyclerView(recyclerView);
        dataManager.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_tip) {
            // With no bound card, the user is sent to bind one and the method returns; otherwise
            // the bank screen opens.
            boolean isBindBank = PersonalInfoHolder.getInstance().isBindBankCard();
            if (!isBindBank) {
                Intent intent = new Intent(getActivity(), BindCardInfoActivity.class);
                startActivity(intent);
                return;
            }
            Intent intent = new Intent(getActivity(), BankActivity.class);
            startActivity(intent);
        }
    }

    private void requestRecords(PagingHttpCallback callback) {
        if (withdrawListApi == null) {
            withdrawListApi = new WithdrawListApi(getActivity(), tag);
        }
        // The page size goes as the string "10", alongside the user id and pageNumber. The data
        // manager's callback receives the response.
        withdrawListApi.requestWithdrawList(UserSession.getInstance().getUserId(), pageNumber, "10", callback);
    }

    @Override
    protected void loadData() {
        if (dataManager != null) {
            // Loads page one, showing the loading view only when shouldShowLoading allows.
            dataManager.loadDefaultFirstPage(shouldShowLoading());
        }
    }
}
