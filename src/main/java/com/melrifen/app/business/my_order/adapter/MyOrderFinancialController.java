/*
 * Turns a FinancialDetailState into Epoxy models for a paged list of order income entries: one
 * FinancialDetailItemModel per non-null item, then a LoadMoreModel footer, or a single
 * EmptyStateModel when there are no items. The items from the last build are kept in mData, which
 * the date, income and header helpers read, so they reflect whatever state was last built. Paging
 * flags set through setLoadNextState are read only when the footer is next built. Binding any
 * model within five positions of the item count asks the LoadController for the next page.
 */
package com.melrifen.app.business.my_order.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.TypedEpoxyController;
import com.melrifen.app.R;
import com.melrifen.app.business.my_order.FinancialDetailUiModel;
import com.melrifen.app.common.paging.ListLoadDataManager;
import com.melrifen.app.common.paging.footer.EmptyStateModel;
import com.melrifen.app.common.paging.footer.LoadMoreModel;
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.state.Status;
import com.melrifen.app.loader.LoadController;
import com.melrifen.app.model.my_order.MyOrderFinancialDetailItem;
import com.melrifen.base.util.ListUtils;
import com.melrifen.base.util.LogUtils;

import java.util.ArrayList;

/**
 * desc   : 我的订单收益controller
 */

public class MyOrderFinancialController extends TypedEpoxyController<FinancialDetailUiModel.FinancialDetailState> {

    /**
     * Stays null until setListing is called, and then neither onLoadMore nor onRetryLoadMore does
     * anything.
     */
    @Nullable
    private LoadController listing;
    /**
     * 数据列表
     */
    private ArrayList<MyOrderFinancialDetailItem> mData;

    /**
     * Each of the two listeners is created once with the controller and handed to every footer
     * model, so rebuilds reuse the same instances.
     */
    private View.OnClickListener onLoadMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onLoadMore();
        }
    };

    private View.OnClickListener onRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRetryLoadMore();
        }
    };

    /**
     * 是否还有下页
     */
    protected boolean hasLoadMore = true;

    /**
     * 是否正在加载下一页
     */
    protected boolean isLoadingMore;

    /**
     * 是否加载下页失败
     */
    protected boolean hasLoadFail;

    /**
     * A null state returns before anything is added, which leaves mData holding the items from the
     * previous build.
     */
    @Override
    protected void buildModels(FinancialDetailUiModel.FinancialDetailState financialDetailState) {
        if (financialDetailState == null) {
            return;
        }
        mData = financialDetailState.getItems();

        // An empty list gets only the empty view and no footer, so the footer's load and retry
        // clicks are not offered then.
        if (ListUtils.isEmpty(mData)) {
            initListEmptyLayoutModel();
        } else {
            for (int i = 0; i < mData.size(); i++) {
                MyOrderFinancialDetailItem financialItem = mData.get(i);
                if (financialItem != null) {
                    FinancialDetailItemModel financialDetailItem = new FinancialDetailItemModel();
                    // The id comes from the list index, and a null item is skipped but still uses
                    // up its index, so ids stay tied to positions.
                    financialDetailItem.id("financial_detail_item" + i);
                    financialDetailItem.item(financialItem);
                    financialDetailItem.addTo(MyOrderFinancialController.this);
                }
            }
            // 加载更多布局
            initLoadMoreModel();
        }
    }

    private void initListEmptyLayoutModel() {
        EmptyStateModel emptyLayout = new EmptyStateModel();
        emptyLayout.id("empty_view");
        emptyLayout.addTo(this);
    }

    /**
     * 底部加载更多布局
     */
    private void initLoadMoreModel() {
        LoadMoreModel loadMore = new LoadMoreModel();
        // Both parts go into the id, so the footer's id changes whenever the number of models
        // ahead of it changes. It is only called from buildModels, where the count branch is
        // taken.
        loadMore.id("load_more", isBuildingModels() ? getModelCountBuiltSoFar() : 0L);
        loadMore.setHasMore(hasLoadMore);
        loadMore.setHasLoadFail(hasLoadFail);
        loadMore.setLoadingMore(isLoadingMore);
        loadMore.setOnLoadMore(onLoadMoreClickListener);
        loadMore.setOnRetry(onRetryClickListener);
        loadMore.addTo(this);
    }

    /**
     * 滚动底部，还有未加载分页时
     * 自动加载更多
     */
    private void onLoadMore() {
        if (listing == null) {
            return;
        }

        if (!hasLoadMore) {
            return;
        }

        // There is no guard against a page already loading, so repeated binds near the end can
        // call loadNextPage more than once.
        listing.loadNextPage();
    }

    /**
     * 底部点击加载失败布局，重新加载下一页
     */
    private void onRetryLoadMore() {
        if (listing != null) {
            listing.retryNextPage();
        }
    }

    @Override
    protected void onModelBound(@NonNull EpoxyViewHolder holder,
                                @NonNull EpoxyModel<?> boundModel,
                                int position,
                                @Nullable EpoxyModel<?> previouslyBoundModel) {
        // With itemCount 20 the load is requested for positions 15 and up, and the footer at
        // position 20 qualifies too. With no items itemCount is 0, and every position passes the
        // ">= -5" test.
        int itemCount = (mData != null) ? mData.size() : 0;
        LogUtils.log(
                "test",
                ListLoadDataManager.TAG,
                " MyOrderFinancialList-->onModelBound() itemCount:",
                itemCount,
                ", position:",
                position
        );
        // 接近列表末尾时加载更多
        if (position >= (itemCount - 5)) {
            LogUtils.log(
                    "test",
                    ListLoadDataManager.TAG,
                    ":MyOrderFinancialList-->onLoadMore() position=",
                    position
            );
            onLoadMore();
        }
    }

    public void setListing(@Nullable LoadController listing) {
        this.listing = listing;
    }

    /**
     * Only stores flags and does not rebuild, so the footer shows them only after the next build,
     * for example one started by setData.
     */
    public void setLoadNextState(@Nullable Boolean hasNext, @Nullable CommandState loadNextState) {
        hasLoadMore = Boolean.TRUE.equals(hasNext);
        // 有加载下页失败。
        hasLoadFail = null != loadNextState && loadNextState.status.isFailed();
        // Example: hasNext true and a null state give hasLoadFail false and isLoadingMore true.
        // hasNext null gives hasLoadMore false, so isLoadingMore is true only while the state is
        // RUNNING.
        isLoadingMore = (!hasLoadFail && hasLoadMore)
                ||
                (null != loadNextState && Status.RUNNING == loadNextState.status);
    }

    public String getDate(int position) {
        String date = "";
        // The result is an empty string when the item is missing or has an empty date.
        MyOrderFinancialDetailItem item = ListUtils.getItem(mData, position);
        if (item != null && !TextUtils.isEmpty(item.getDate())) {
            date = item.getDate();
        }
        return date;
    }

    /**
     * 获取月收益值
     * 如果没有月总收益或者不显示总收益则返回空
     */
    public String getIncome(int position) {
        String income = "";
        MyOrderFinancialDetailItem item = ListUtils.getItem(mData, position);
        // All three must hold: an item exists, its total income is non-empty and isShowTotal is
        // true. The total is put into the my_order_month_income format before normalizeYen runs on
        // the whole string.
        if (item != null && !TextUtils.isEmpty(item.getTotalIncome()) && item.isShowTotal()) {
            income = ResourceUtils.formatString(R.string.my_order_month_income, item.getTotalIncome());
            income = AppTextCreator.normalizeYen(income);
        }
        return income;
    }

    /**
     * Example with dates A, A, B: positions 0 and 2 are headers and 1 is not. Position 0 is a
     * header even when its date is empty. A missing previous item counts as an empty date, so the
     * next dated item starts a header.
     */
    public boolean isItemHeader(int position) {
        if (position == 0) {
            return true;
        }
        MyOrderFinancialDetailItem prevItem = ListUtils.getItem(mData, position - 1);
        String prevDate = (null != prevItem) ? prevItem.getDate() : "";

        MyOrderFinancialDetailItem item = ListUtils.getItem(mData, position);
        String itemDate = (null != item) ? item.getDate() : "";

        if (TextUtils.isEmpty(itemDate)) {
            return false;
        }
        return !TextUtils.equals(prevDate, itemDate);
    }
}
