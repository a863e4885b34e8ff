/*
 * Shows the signed-in user's collected goods as a two-column paged grid, with recommended goods
 * appended below once the last page has loaded. Pages are fetched by loadPage through pagingHelper
 * and stored in collectItems; observeData pushes each item or page-state change into the Epoxy
 * adapter and the loading/empty view. A long press opens a confirmation dialog, and cancelCollect
 * sends the request through CollectPresenter, which reports back through refreshState and
 * errorMessage. An ErrorResult event removes the matching item from storage, and emptying the list
 * triggers a reload. createView must run initViews before observeData, because the observers use
 * the adapter and exposure tracker that initViews creates.
 */
package com.melrifen.app.business.my_collect;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.event.SingleEvent;
import com.melrifen.app.base.fragment.BaseFragment2;
import com.melrifen.app.event.message.ErrorResult;
import com.melrifen.app.business.goodsdetail.GoodsDetailActivity;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.my_collect.adapter.GoodsCollectAdapter;
import com.melrifen.app.business.my_collect.api.CollectApi;
import com.melrifen.app.business.my_collect.api.CollectListApi;
import com.melrifen.app.business.search.model.GoodsHorizontalItemView;
import com.melrifen.app.business.search.view.GoodsItemView;
import com.melrifen.app.business.shoppingcart.ShoppingCartHelper;
import com.melrifen.app.business.shoppingcart.view.ShoppingCartFloatActionButton;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.view.ScrollToTopButton;
import com.melrifen.app.common.view.ViewStateBinder;
import com.melrifen.app.common.view.ExposureCallback;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.cartbadge.CartBadgeManager;
import com.melrifen.app.paging.KeyedPagedStorage;
import com.melrifen.app.paging.ObservablePageLoader;
import com.melrifen.app.paging.PagedListLoader;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.state.ResourceState;
import com.melrifen.app.collect.CollectPresenter;
import com.melrifen.app.model.home.GoodsItemInfo;
import com.melrifen.app.model.my_collect.MyCollectItem;
import com.melrifen.app.model.my_collect.MyCollectResult;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.pullrefresh.widget.PullToRefreshView;

import io.reactivex.Observable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的商品收藏
 */

public class CollectionGoodsFragment extends BaseFragment2 implements View.OnClickListener, GoodsItemView.OnGoodsClickListener, GoodsHorizontalItemView.OnItemActionListener {

    private PullToRefreshView pullToRefreshView;
    EpoxyRecyclerView recyclerView;
    private GoodsCollectAdapter adapter;
    private ExposureCallback impressionHelper;
    private CollectListApi collectListApi;
    private CollectApi collectApi;
    private CollectPresenter cancelCollectHelper;
    private List<GoodsItemInfo> recommendList;
    private ShoppingCartHelper shoppingCartHelper;
    private ShoppingCartFloatActionButton cartFab;
    private ScrollToTopButton scrollToTopButton;
    private Dialog deleteDialog;
    /**
     * Keyed by rec id, so removeIf in removeCollectItem can drop single entries that the loader
     * then republishes.
     */
    private final KeyedPagedStorage<MyCollectItem, Integer> collectItems
            = new KeyedPagedStorage<>(MyCollectItem::getRecId);
    /**
     * Every page request goes through loadPage, and the results land in collectItems.
     */
    private final PagedListLoader<MyCollectItem> pagingHelper
            = PagedListLoader.createWithStorage(1, 20, collectItems,
            new ObservablePageLoader(this::loadPage));
    /**
     * Shared with CollectPresenter; observeData binds it to the progress display while a cancel
     * request runs.
     */
    private final MutableLiveData<Boolean> refreshState = new MutableLiveData<>();
    /**
     * Shared with CollectPresenter; observeData binds it so its messages are shown to the user.
     */
    private final MutableLiveData<SingleEvent<CharSequence>> errorMessage = new MutableLiveData<>();
    LoadingHelp loadingHelp;

    @Override
    protected void loadData() {
        // loadFirstPage() does nothing while a load runs or once a page has loaded.
        pagingHelper.loadFirstPage();
    }

    /**
     * Resets the exposure tracker first, so items seen before the refresh can be reported again,
     * then asks the loader to refresh. It is used by pull-to-refresh, the retry button and the
     * case where the list becomes empty.
     */
    void refreshList() {
        if (impressionHelper != null) {
            impressionHelper.reset();
        }
        pagingHelper.refresh();
    }

    @Override
    public void onClick(View v) {
        // Only the "check more" view is handled; it switches the app to tab index 0.
        if (v.getId() == R.id.tv_check_more) {
            JXSGApplication.switchTab(0);
        }
    }

    /**
     * Releases the cancel presenter, the pending list and collect requests, the EventBus
     * registration made in createView, and any open delete dialog.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cancelCollectHelper != null) {
            cancelCollectHelper.dispose();
            cancelCollectHelper = null;
        }
        if (collectListApi != null) {
            collectListApi.cancelAll();
            collectListApi = null;
        }
        if (collectApi != null) {
            collectApi.cancelAll();
            collectApi = null;
        }
        EventBus.getDefault().unregister(this);
        AndroidUtil.dismissDialog(deleteDialog);
    }

    /**
     * Reads the event's code as the platform type and its message as the goods id when looking for
     * the item to remove.
     */
    @Subscribe
    public void onEvent(@NonNull ErrorResult result) {
        removeCollectItem(result.code, result.message);
    }

    private void initViews(View rootView) {
        pullToRefreshView = (PullToRefreshView) rootView.findViewById(R.id.pv_withdraw);
        recyclerView = rootView.findViewById(R.id.rv_collect_goods);
        // Pull-up loading is turned off, so the header pull only refreshes; later pages come
        // through the loader handed to the adapter with setListing.
        pullToRefreshView.setEnablePullLoadMoreDataStatus(false);
        pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.HeaderRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshView view) {
                refreshList();
            }
        });
        cartFab = rootView.findViewById(R.id.v_shopping_cart_fab);
        scrollToTopButton = rootView.findViewById(R.id.v_scroll_to_top);
        scrollToTopButton.setRecyclerView(recyclerView);
        ViewUtils.setVisibleOrGone(scrollToTopButton, false);
        scrollToTopButton.setBehavior(new ScrollToTopButton.ScrollBehavior() {
            @Override
            protected void onScrollOffsetChanged(int scrollOffset) {
                // The button appears only after scrolling past twice the list's height. For
                // example, with an 800 px tall list it shows once the offset exceeds 1600.
                if (scrollOffset > recyclerView.getMeasuredHeight() * 2) {
                    ViewUtils.setVisibleOrGone(scrollToTopButton, true);
                } else {
                    ViewUtils.setVisibleOrGone(scrollToTopButton, false);
                }
            }
        });

        final int spanCount = 2;
        // The 20 matches the page size given to pagingHelper.
        adapter = new GoodsCollectAdapter(20, this, this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter learns the same column count and supplies the span lookup, so it decides
        // whether an item fills one column or both.
        adapter.setSpanCount(spanCount);
        gridLayoutManager.setSpanSizeLookup(adapter.getSpanSizeLookup());
        recyclerView.setController(adapter);
        impressionHelper = new ExposureCallback(recyclerView);
        impressionHelper.attach(adapter);

        adapter.setListing(pagingHelper);
    }

    /**
     * Always returns true, so a long press is consumed even when no dialog is shown. Nothing
     * happens for non-collected items, when the activity is gone, or while a delete dialog is
     * already open, so only one dialog shows at a time.
     */
    private boolean showCancelDialog(Object data) {
        if (!(data instanceof MyCollectItem)) {
            return true;
        }

        final MyCollectItem item = (MyCollectItem)data;
        if (item == null || adapter == null) {
            return true;
        }
        if (activity == null) {
            return true;
        }
        if (null != deleteDialog && deleteDialog.isShowing()) {
            return true;
        }
        deleteDialog = new Dialog(activity, R.style.MyDialog);
        View view = View.inflate(activity, R.layout.dialog_simple_delete, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        final TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        deleteDialog.setContentView(view);
        tv_title.setText(getStringValue(R.string.collect_cancel_collect_tip));
        tv_cancel.setText(getStringValue(R.string.collect_cancel));
        tv_sure.setText(getStringValue(R.string.collect_ok));
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.dismissDialog(deleteDialog);
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The item is captured from the long press, so the request targets the goods that
                // was pressed even if the list changes meanwhile.
                cancelCollect(item);
                AndroidUtil.dismissDialog(deleteDialog);
            }
        });

        AndroidUtil.showDialog(deleteDialog);
        return true;
    }

    @Override
    public Object transformItem(Object data) {
        return data;
    }

    /**
     * Collected goods open through the URL navigator with their URL, platform type and goods id,
     * while recommended goods open the goods detail screen by goods id alone; each path logs its
     * own tracking event.
     */
    @Override
    public void onItemClick(Object data) {
        if (data instanceof MyCollectItem) {
            MyCollectItem item = (MyCollectItem)data;
            if (item == null) {
                return;
            }
            EventTracker.trackUserCollectGoods(item);
            AppUrlNavigator.openGoodsDetail(activity, item.getUrl(), item.getPlatformType(), item.getGoodsId());
        } else if (data instanceof GoodsItemInfo) {
            GoodsItemInfo gridItem = (GoodsItemInfo)data;
            if (gridItem == null) {
                return;
            }
            EventTracker.trackMycollectRecommend(gridItem);
            Intent intent = GoodsDetailActivity.createIntent(activity, gridItem.getGoodsId());
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(Object data) {
        return showCancelDialog(data);
    }


    /**
     * Builds the API and presenter on first use and reuses them. Without an attached activity the
     * request is silently dropped.
     */
    private void cancelCollect(@NonNull MyCollectItem item) {
        FragmentActivity activity = this.activity;
        if (activity == null) {
            return;
        }

        if (collectApi == null) {
            collectApi = new CollectApi(activity, tag);
        }
        if (cancelCollectHelper == null) {
            cancelCollectHelper = new CollectPresenter(collectApi, refreshState, errorMessage, null);
        }
        cancelCollectHelper.cancelCollect(item.getPlatformType(), item.getGoodsId());
    }

    /**
     * Drops every stored item whose platform type and goods id both match. If something was
     * removed and no items remain, the list reloads, so the empty or recommendation state comes
     * from a fresh first page.
     */
    private void removeCollectItem(int platform, String goodsId) {
        if (collectItems.removeIf((collectItem) -> {
            if (collectItem.getPlatformType() == platform
                    && ObjectsCompat.equals(collectItem.getGoodsId(), goodsId)) {
                return true;
            }
            return null;
        })) {
            if (collectItems.getItemCount() == 0) {
                refreshList();
            }
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState) {
        // EventBus throws if the same subscriber registers twice, and the view can be created
        // again for the same fragment instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        loadingHelp = new LoadingHelp.Builder(context).build();
        View view = loadingHelp.wrapViewDefault(inflater.inflate(R.layout.fragment_collection_goods, null));
        // The empty state shows the collect tip text; a retry from the loading view reloads from
        // the first page.
        loadingHelp.setEmptyContent(ResourceUtil.getStringRes(R.string.collect_tip), 0);
        loadingHelp.setReloadListener(new LoadingHelp.ReloadListener() {

            @Override
            public void onRetry() {
                refreshList();
            }
        });
        shoppingCartHelper = new ShoppingCartHelper(activity, getVisibleOwner());
        initViews(view);
        // The cart button is always visible, and its badge follows the shared cart count while the
        // owner is visible.
        ViewUtils.setVisibleOrGone(cartFab, true);
        CartBadgeManager.getInstance().getCount().observe(getVisibleOwner(), cartFab::setCount);
        observeData(getVisibleOwner());
        return view;
    }

    private void observeData(@NonNull LifecycleOwner lifecycleOwner) {
        ViewStateBinder.bindMessage(lifecycleOwner, errorMessage);
        ViewStateBinder.bindProgress(lifecycleOwner, refreshState, activity);

        pagingHelper.getItems().observe(this, new Observer<List<MyCollectItem>>() {
            @Override
            public void onChanged(@Nullable List<MyCollectItem> items) {
                // The adapter is rebuilt while the list is empty or once a page has loaded, so the
                // first page, a refresh and later pages all reach it.
                if (!pagingHelper.isEmpty() &&
                        !pagingHelper.hasLoadedPage()) {
                    return;
                }
                adapter.setCollectListNotBuildModel(items);
                // Recommendations are attached only once the last page has loaded (a page that was
                // not full), below all the collected goods.
                if (!pagingHelper.hasMore()) {
                    adapter.setRecommendData(recommendList);
                }
                // The footer's load-more state is reapplied here as well, so it matches the list
                // just built.
                adapter.setLoadNextState(pagingHelper.hasMore(), pagingHelper.getNextPageState().getValue());
                impressionHelper.update();
            }
        });

        pagingHelper.getFirstPageState().observe(this, new Observer<CommandState>() {
            @Override
            public void onChanged(@Nullable CommandState state) {
                // The content counts as present when there are items or there are recommendations
                // to show.
                boolean buildView = !pagingHelper.isEmpty() || !CollectionUtil.isEmpty(recommendList);
                // Passing buildView lets the loading helper show content instead of the empty view
                // when only recommendations exist.
                ViewStateBinder.bindLoadingState(loadingHelp, state, buildView);
                if (state == null || !state.status.isFinished()) {
                    return;
                }
                // Once the first page finishes, whether it succeeded or failed, the
                // pull-to-refresh header is reset, and a failure also shows its message as a
                // toast.
                if (pullToRefreshView != null) {
                    pullToRefreshView.resetStates();
                }
                if (state.status.isFailed()) {
                    showToast(state.message);
                }
            }
        });

        pagingHelper.getNextPageState().observe(this, new Observer<CommandState>() {
            @Override
            public void onChanged(@Nullable CommandState commandState) {
                // Keeps the footer's load-more indicator in step with each next-page request.
                adapter.setLoadNextState(pagingHelper.hasMore(), commandState);
            }
        });
    }

    /**
     * Fetches one page of the current user's collection. When buildView is set and the response
     * succeeded, recommendList is replaced as a side effect. The response is then mapped to the
     * item list the loader expects.
     */
    Observable<ResourceState<List<MyCollectItem>>> loadPage(int index, int pageSize, boolean buildView, boolean refresh) {
        if (collectListApi == null) {
            collectListApi = new CollectListApi(context, tag);
        }
        return collectListApi.fetchCollectGoods(UserSession.getInstance().getUserId(), index, pageSize)
                .doOnNext(response -> {
                    if (buildView) {
                        if (response.success) {
                            recommendList = MyCollectResult.getRecommendLists(response);
                        }
                    }
                })
                .map(MyCollectResult::mapToList);
    }

    @Override
    public void onShoppingCartClick(@Nullable String goodsId, @Nullable String goodsTag) {
        EventTracker.trackCollectGoodsClick(goodsId, goodsTag);
        shoppingCartHelper.addToCart(goodsId);
    }
}
