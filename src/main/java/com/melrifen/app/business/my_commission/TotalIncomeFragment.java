/*
 * Shows the user's shareholder income: a header with the rank, its description, a badge and the
 * total, above a list of per-item performance. One request fetches everything with no paging,
 * started from loadData, onRefresh or retry on the error page. The response reaches onSuccess
 * under event id 811. handleIncomeResult then fills the header, sets the list and ends loading,
 * since nothing follows a single response.
 */
package com.melrifen.app.business.my_commission;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseRefreshFragment;
import com.melrifen.app.business.my_commission.adapter.IncomesAdapter;
import com.melrifen.app.business.my_commission.api.OrderCommissionApi;
import com.melrifen.app.common.view.xrefreshview.XRefreshHelper;
import com.melrifen.app.model.commission.IncomeData;
import com.melrifen.app.model.commission.IncomeItem;
import com.melrifen.app.model.commission.IncomeResult;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.ArrayList;

public class TotalIncomeFragment extends BaseRefreshFragment {

    private RecyclerView recyclerView;
    private IncomesAdapter adapter;
    private OrderCommissionApi api;
    private TextView descText;

    //head view
    private TextView levelText;
    private TextView totalText;
    private LoadingHelp loadingHelper;
    private View headView;
    private ImageView rankImage;
    private TextView emptyText;

    /**
     * This request takes no page or size, so each call fetches the full set.
     */
    private void requestData(boolean showLoading) {
        if (api == null) {
            api = new OrderCommissionApi(getActivity(), tag);
        }
        if (showLoading) {
            loadingHelper.showLoading();
        }
        api.loadShareholderData(UserSession.getInstance().getUserId(), httpCallback);
    }

    private void initViews(View root) {
        if (getActionBarHelper() != null) {
            getActionBarHelper().hide();
        }
        // If the activity is gone nothing is set up, leaving refreshView, adapter and headView
        // null.
        if (AndroidUtils.isActivityDestroyed(getActivity())) {
            return;
        }
        refreshView = root.findViewById(R.id.v_refresh_view);
        recyclerView = root.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new IncomesAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        if (getActivity() == null) {
            return;
        }
        // Inflated without being attached; onRefreshReady passes it to XRefreshHelper as the list
        // header.
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_incomes_head, recyclerView, false);
        initHeadViews(headView);
    }

    private void initHeadViews(View headView) {
        descText = headView.findViewById(R.id.tv_desc);
        levelText = headView.findViewById(R.id.tv_level);
        totalText = headView.findViewById(R.id.tv_total);
        rankImage = headView.findViewById(R.id.iv_rank_bg);
        emptyText = headView.findViewById(R.id.tv_empty);
    }

    @Override
    protected void loadData() {
        // The loading page is shown only on the first load; later loads keep the current content
        // while fetching.
        requestData(isFirstLoad());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests and drops the api; a later requestData builds a new one.
        if (api != null) {
            api.cancelAll();
            api = null;
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        loadingHelper = new LoadingHelp.Builder(getActivity()).build();
        loadingHelper.setRetryListener(new LoadingHelp.RetryListener() {
            @Override
            public void onRetry() {
                // Retry fetches again without showing the loading page.
                requestData(false);
            }
        });
        View contentView = loadingHelper.inflateContentDefault(R.layout.fragment_incomes);
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onFinish(OKHttpTask event, OKResponseResult result) {
        super.onFinish(event, result);
    }

    @Override
    public void onFailure(OKHttpTask event, OKResponseResult result) {
        super.onFailure(event, result);
        // A failed request shows the error page over the content.
        if (loadingHelper != null) {
            loadingHelper.showErrorDefault();
        }
    }

    @Override
    public void onNetUnavailable(boolean isLocal, OKHttpTask event) {
        super.onNetUnavailable(isLocal, event);
        if (loadingHelper != null) {
            loadingHelper.showNoNetDefault();
        }
    }

    @Override
    public void onSuccess(OKHttpTask event, OKResponseResult result) {
        super.onSuccess(event, result);
        if (event == null) {
            return;
        }
        switch (event.getId()) {
            // Responses with other ids are ignored.
            case 811: {
                handleIncomeResult(result);
                break;
            }
            default:
                break;
        }
    }

    private void handleIncomeResult(OKResponseResult result) {
        // A missing result, an unsuccessful one, or one without data all end on the error page.
        if (result == null) {
            if (loadingHelper != null) {
                loadingHelper.showErrorDefault();
            }
            return;
        }
        IncomeResult incomeResult = (IncomeResult) result.resultObj;
        if (null != incomeResult && incomeResult.isSuccess()) {
            if (incomeResult.getData() == null) {
                if (loadingHelper != null) {
                    loadingHelper.showErrorDefault();
                }
                return;
            }
            IncomeData incomeData = incomeResult.getData();
            totalText.setText(formatResString(R.string.commission_price4, new Object[]{incomeData.getPerfTotal()}));
            descText.setText(incomeData.getRankDesc());
            // The cloud store badge is the default. Rank 5 switches to the king badge and rank 0
            // to the maker badge, so rank 3 keeps the cloud store badge.
            rankImage.setImageResource(R.drawable.icon_level_cloud_store);
            levelText.setText(incomeData.getRankName());
            switch (incomeData.getRankId()) {
                case 5: {
                    rankImage.setImageResource(R.drawable.icon_level_king);
                    break;
                }
                case 0: {
                    rankImage.setImageResource(R.drawable.icon_level_maker);
                    break;
                }
                default:
                    break;
            }
            ArrayList<IncomeItem> data = incomeData.getPerfList();
            // An empty or missing list only shows the empty text; the adapter is not cleared, so
            // rows from an earlier response stay.
            if (data != null && data.size() > 0) {
                if (adapter != null) {
                    adapter.setData(data);
                }
                emptyText.setVisibility(View.GONE);
            } else {
                emptyText.setVisibility(View.VISIBLE);
            }
            if (loadingHelper != null) {
                loadingHelper.showContent();
            }
            if (adapter != null) {
                // The footer is hidden and true is passed to finishLoad, because one response
                // holds the whole list and there is nothing to load after it.
                View footView = adapter.getCustomLoadMoreView();
                if (footView != null) {
                    footView.setVisibility(View.GONE);
                }
            }

            finishLoad(true);
        } else {
            if (loadingHelper != null) {
                loadingHelper.showErrorDefault();
            }
        }
    }

    @Override
    protected void onRefresh(boolean isPullDown) {
        // Refresh fetches the whole set again.
        requestData(false);
    }

    /**
     * Left empty, since there are no further pages to ask for.
     */
    @Override
    protected void onLoadMore(boolean isSilence) {

    }

    @Override
    protected com.andview.refreshview.recyclerview.BaseRecyclerAdapter createAdapter() {
        return adapter;
    }

    @Override
    protected void onRefreshReady() {
        // Runs after createView has built headView; if the activity was gone at that time,
        // headView and adapter are null here.
        XRefreshHelper.attachItemView(recyclerView, adapter, headView);
    }
}
