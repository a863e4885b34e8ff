/*
 * Shows a pull-to-refresh, paged list of rebate orders for one order type, with optional sort
 * choices offered in a bottom dialog. onCreate reads the type, sort options and explanation text
 * from the arguments and takes that type's loader from a RebateOrderUiModel shared across the
 * activity. createView wraps the layout in a loading helper, then initViews wires the list, the
 * adapter and the LiveData observers that push loader items and load states into the adapter and
 * loading views. Choosing a sort entry asks the shared model to re-sort, and order row callbacks
 * copy the order number, open the order link or show the explanation dialog.
 */
package com.melrifen.app.business.rebate.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseFragment2;
import com.melrifen.app.business.mybranch.adapter.BranchSortAdapter;
import com.melrifen.app.business.rebate.RebateOrderUiModel;
import com.melrifen.app.business.rebate.adapter.RebateOrderAdapter;
import com.melrifen.app.business.rebate.link.KeplerJumper;
import com.melrifen.app.business.rebate.model.RebateOrderItemModel;
import com.melrifen.app.common.dialog.BaseDialog;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.view.ScrollToTopButton;
import com.melrifen.app.common.view.EpoxyPositionUtils;
import com.melrifen.app.common.view.ViewStateBinder;
import com.melrifen.app.common.view.scrollablelayout.ScrollableHelper;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.bean.BranchData.SortInfo;
import com.melrifen.app.model.rebate.RebateOrder;
import com.melrifen.app.paging.PagedListLoader;
import com.melrifen.app.state.CommandState;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.pullrefresh.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class RebateOrderFragment extends BaseFragment2
        implements View.OnClickListener, RebateOrderItemModel.OrderActionListener, ScrollableHelper.ScrollableViewProvider {
    /**
     * Shared model scoped to the activity; it hands out the paged loader, refresh flag and sort
     * changes keyed by orderType.
     */
    private RebateOrderUiModel orderUiModel;

    private String orderType;
    private PagedListLoader<RebateOrder> orderListViewModel;

    private PullToRefreshView refreshView;
    private EpoxyRecyclerView orderRecyclerView;
    private RebateOrderAdapter orderAdapter;
    private EpoxyPositionUtils.ExposureCallback impressionTracker;
    private LoadingHelp loadingHelp;

    private ScrollToTopButton scrollToTopButton;


    /**
     * Sort options from the "filter" argument; when empty or absent, both sort bars are hidden and
     * the sort dialog never opens.
     */
    private ArrayList<SortInfo> sortInfoList;
    private View sortView;
    private TextView sortNameView;
    private TextView emptySortNameView;
    /**
     * Position of the selected sort entry, passed to the sort adapter so the dialog marks it;
     * starts at 0, matching the first entry used for the default sort.
     */
    private int sortIndex;
    /**
     * Default sort key, replaced in onCreate by the first sort option's type when options exist.
     */
    private String sortType = "1";
    private String sortName;
    private String explainText;
    private BranchSortAdapter sortAdapter = null;

    private BaseDialog sortDialog;
    private BaseDialog referrerDialog;
    private KeplerJumper jdAppJumper;

    @Override
    public View getScrollableView() {
        return orderRecyclerView;
    }

    @Override
    protected void loadData() {
        // Requests the first page from the loader obtained in onCreate, so onCreate must have run
        // with a non-empty type first.
        orderListViewModel.loadFirstPage();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (null != args) {
            orderType = args.getString("type");
            sortInfoList = args.getParcelableArrayList("filter");
            explainText = args.getString("explain");
        }
        // Without an order type no model or loader is looked up.
        if (TextUtils.isEmpty(orderType)) {
            return;
        }
        if (!CollectionUtil.isEmpty(sortInfoList)) {
            SortInfo item = CollectionUtil.getFirst(sortInfoList);
            if (item != null) {
                sortType = item.getType();
                sortName = item.getName();
            }
        }

        // Scoping to the activity lets sibling fragments share one model; each order type gets its
        // own loader from it.
        orderUiModel = ViewModelProviders.of(activity).get(RebateOrderUiModel.class);
        orderListViewModel = orderUiModel.getPagedList(orderType);
    }

    @Override
    protected View createView(@NonNull LayoutInflater inflater,
                              @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        LoadingHelp.Builder loadingBuilder = new LoadingHelp.Builder(getContext());
        // Converts 70 dp to pixels for the loading helper's margin.
        loadingBuilder.setMargins(AndroidUtil.dpToPxSystem(70.0F), 1);
        loadingHelp = loadingBuilder.buildWithEmptyLayout(R.layout.layout_rebate_order_data_load_empty);
        View view = loadingHelp.inflateAndWrapDefault(R.layout.fragment_rebate_order);
        loadingHelp.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                // Retry from the error or empty view reloads the list from the start, as
                // pull-to-refresh does.
                orderListViewModel.refresh();
            }
        });
        jdAppJumper = new KeplerJumper(activity, "orderList");

        initViews(view);
        return view;
    }


    private void initViews(View view) {
        if (view == null) {
            return;
        }
        sortView = view.findViewById(R.id.v_sort);
        sortView.setOnClickListener(this);
        View emptyView = view.findViewById(R.id.v_empty_sort);
        emptyView.setOnClickListener(this);
        // Both the normal and the empty-state sort bars follow the same rule: shown only when sort
        // options exist.
        ViewUtils.setVisibleOrGone(emptyView, !CollectionUtil.isEmpty(sortInfoList));
        ViewUtils.setVisibleOrGone(sortView, !CollectionUtil.isEmpty(sortInfoList));
        sortNameView = (TextView) view.findViewById(R.id.tv_sort_name);
        sortNameView.setText(sortName);
        view.findViewById(R.id.tv_to_homepage).setOnClickListener(this);
        emptySortNameView = (TextView) view.findViewById(R.id.tv_empty_sort_name);
        emptySortNameView.setText(sortName);
        refreshView = (PullToRefreshView) view.findViewById(R.id.v_rebate_order);
        orderRecyclerView = (EpoxyRecyclerView) view.findViewById(R.id.rv_rebate_order);
        orderRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Pull-up loading is turned off; further pages are signalled through the adapter's
        // load-next state instead.
        refreshView.setEnablePullLoadMoreDataStatus(false);
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.HeaderRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshView view) {
                orderListViewModel.refresh();
            }
        });
        scrollToTopButton = (ScrollToTopButton) view.findViewById(R.id.v_scroll_to_top);
        scrollToTopButton.setRecyclerView(orderRecyclerView);
        // Starts hidden; the scroll behaviour below shows it once the list moves past one screen.
        ViewUtils.setVisibleOrGone(scrollToTopButton, false);
        scrollToTopButton.setBehavior(new ScrollToTopButton.ScrollBehavior() {
            @Override
            protected void onScrollOffsetChanged(int offset) {
                // Visible only when the scroll offset exceeds the list's measured height, e.g.
                // height 1200 px and offset 1300 px shows it, offset 900 px hides it.
                ViewUtils.setVisibleOrGone(scrollToTopButton, offset > orderRecyclerView.getMeasuredHeight());
            }
        });
        orderAdapter = new RebateOrderAdapter(20, this, this);
        // Dividers are drawn only when there are no sort options.
        orderAdapter.setShowDivider(CollectionUtil.isEmpty(sortInfoList));
        orderRecyclerView.setController(orderAdapter);
        // The adapter reads paging state from the same loader the observers below watch.
        orderAdapter.setListing(orderListViewModel);
        impressionTracker = new EpoxyPositionUtils.ExposureCallback(orderRecyclerView);
        impressionTracker.attach(orderAdapter);
        // Observers go last because their callbacks use the adapter and impression tracker created
        // above.
        observeData(getVisibleOwner());
    }

    private void observeData(@NonNull LifecycleOwner owner) {
        orderUiModel.getRefreshFlag(orderType).observe(owner, dataEvent -> {
            if (dataEvent == null) {
                return;
            }
            // A non-null content value makes the tracker recheck which rows are on screen.
            Boolean result = dataEvent.getContentIfNotHandled();
            if (null != result && null != impressionTracker) {
                impressionTracker.recheckExposure();
            }
        });
        orderListViewModel.getItems().observe(owner, new Observer<List<RebateOrder>>() {
            @Override
            public void onChanged(@Nullable List<RebateOrder> data) {
                // Skips updates while the loader holds items but has not marked a page loaded; an
                // empty list still passes, so the adapter can be cleared.
                if (!orderListViewModel.isEmpty() && !orderListViewModel.hasLoadedPage()) {
                    return;
                }
                // Hands the new list to the adapter, then refreshes the footer from hasMore and
                // the current next-page state before notifying the tracker.
                orderAdapter.setDataNotBuildModels(data);
                orderAdapter.setLoadNextState(orderListViewModel.hasMore(), orderListViewModel.getNextPageState().getValue());
                impressionTracker.onDataChanged();
            }
        });
        orderListViewModel.getFirstPageState().observe(owner, new Observer<CommandState>() {
            @Override
            public void onChanged(@Nullable CommandState state) {
                final boolean isEmpty = orderListViewModel.isEmpty();
                // The loading helper shows loading, error, empty or content from the first-page
                // state and whether the list is empty.
                ViewStateBinder.bind(loadingHelp, state, isEmpty);
                // Work below runs only once the first-page request has finished, successfully or
                // not.
                if (state == null || !state.status.isCompleted()) {
                    return;
                }
                if (null != refreshView) {
                    // Ends the pull-to-refresh header animation started by onRefresh.
                    refreshView.resetStates();
                }
                if (state.status.isFailed()) {
                    // Failures show the state's message as a toast; successes show nothing extra.
                    showToast(state.message);
                }
            }
        });
        orderListViewModel.getNextPageState().observe(owner, new Observer<CommandState>() {
            @Override
            public void onChanged(@Nullable CommandState state) {
                // Keeps the list footer in step with next-page loading, e.g. loading, failed or no
                // more data.
                orderAdapter.setLoadNextState(orderListViewModel.hasMore(), state);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // No break: a tap on the empty-state sort bar falls through and opens the same sort
            // dialog as the normal sort bar.
            case R.id.v_empty_sort:

            case R.id.v_sort:
                showSortDialog();
                break;
            // Rows in the sort dialog use this fragment as click listener; the row view carries
            // its view holder as tag.
            case R.id.v_root:
                selectSortItem(v);
                break;
            case R.id.tv_ok:
                AndroidUtil.dismissDialog(referrerDialog);
                break;
            case R.id.tv_to_homepage:
                // Switches the app to its first tab.
                JXSGApplication.switchTab(0);
                break;
            case R.id.tv_sort_cancel:
                AndroidUtil.dismissDialog(sortDialog);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any open dialogs as the fragment is destroyed.
        AndroidUtil.dismissDialog(referrerDialog);
        AndroidUtil.dismissDialog(sortDialog);
    }

    private void selectSortItem(View view) {
        // The dialog closes on any row tap, even if the tag check below rejects the row.
        AndroidUtil.dismissDialog(sortDialog);
        Object tag = view.getTag();
        if (!(tag instanceof BranchSortAdapter.ViewHolder)) {
            return;
        }
        BranchSortAdapter.ViewHolder holder = (BranchSortAdapter.ViewHolder) tag;
        SortInfo sortInfo = holder.sortInfo;
        if (sortInfo == null) {
            return;
        }
        sortNameView.setText(sortInfo.getName());
        emptySortNameView.setText(sortInfo.getName());
        sortIndex = holder.position;
        sortType = sortInfo.getType();
        // Updates both labels and the stored index and key, then asks the shared model to reload
        // this type's list with the new sort.
        orderUiModel.changeSortOrder(orderType, sortType);
    }

    private void showSortDialog() {
        // Returns early when the activity is finishing or no sort options exist.
        if (AndroidUtil.isActivityFinishing(activity)) {
            return;
        }
        if (CollectionUtil.isEmpty(sortInfoList)) {
            return;
        }
        AndroidUtil.dismissDialog(sortDialog);
        final View layout = LayoutInflater.from(activity).inflate(R.layout.layout_branch_sort, null);
        if (sortDialog == null) {
            sortDialog = new BaseDialog(activity, R.style.MyDialog);
            sortDialog.setContentView(layout);
            sortDialog.setCanceledOnTouchOutside(true);
        }
        // The sort adapter is created once and reused; setSortList refreshes its rows and the
        // highlighted index on each opening.
        if (sortAdapter == null) {
            sortAdapter = new BranchSortAdapter(activity, this);
        }
        RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.rv_sort);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(sortAdapter);
        sortAdapter.setSortList(sortInfoList, sortIndex);
        layout.findViewById(R.id.tv_sort_cancel).setOnClickListener(this);
        // Shows the dialog anchored at the bottom via the common helper.
        CommonHelper.setBottomDialog(sortDialog);
    }

    private void showReferrerDialog() {
        if (AndroidUtil.isActivityFinishing(activity)) {
            return;
        }
        // Only shown when the "explain" argument gave text.
        if (TextUtils.isEmpty(explainText)) {
            return;
        }
        AndroidUtil.dismissDialog(referrerDialog);
        final View layout = LayoutInflater.from(activity).inflate(R.layout.layout_referrer, null);
        if (referrerDialog == null) {
            referrerDialog = new BaseDialog(activity, R.style.MyDialog);
            referrerDialog.setCanceledOnTouchOutside(true);
        }
        // The freshly inflated layout replaces the dialog content on every call, so the title and
        // explanation are always current.
        referrerDialog.setContentView(layout);
        TextView title = (TextView) layout.findViewById(R.id.tv_title);
        TextView contentTv = (TextView) layout.findViewById(R.id.tv_content);
        title.setText(getStringValue(R.string.rebate_invalid_title));
        contentTv.setText(explainText);
        TextView oKTv = (TextView) layout.findViewById(R.id.tv_ok);
        oKTv.setText(R.string.know2);
        // The OK button routes back to onClick, which dismisses this dialog.
        oKTv.setOnClickListener(this);
        CommonHelper.setBottomDialog(referrerDialog);
    }


    /**
     * Callbacks ignore the click when the order is null or the activity is finishing.
     */
    private boolean isInvalidOrder(RebateOrder order) {
        return AndroidUtil.isActivityFinishing(activity) || order == null;
    }

    @Override
    public void onCopyClick(RebateOrder order) {
        if (isInvalidOrder(order)) {
            return;
        }
        // Copies the raw order number, while the toast shows the order's display form of it.
        AndroidUtil.copyToClipboard(AppGlobal.getApplication(), order.getOrderSn());
        showToast(ResourceUtil.getFormattedString(R.string.rebate_order_no_copy_success, order.getOrderSnDesc()));
    }

    @Override
    public void onItemClick(RebateOrder order) {
        if (isInvalidOrder(order)) {
            return;
        }
        String goToJdApp = order.getJumpUrl();
        int mediaPlatForm = order.getMediaPlatform();
        // Orders without a jump URL do nothing on tap.
        if (TextUtils.isEmpty(goToJdApp)) {
            return;
        }
        // Only orders from media platform 1 are opened through the jumper
        final boolean isValidJdApp = 1 == mediaPlatForm;
        if (isValidJdApp && null != jdAppJumper) {
            // Logs the target URL before opening it.
            LogUtil.error("test", "goToJdApp  ------------>  ", goToJdApp);
            jdAppJumper.openWebPage(goToJdApp);
        }
    }

    @Override
    public void onQuestionClick(RebateOrder order) {
        if (isInvalidOrder(order)) {
            return;
        }
        // The explanation dialog opens only for orders whose status string equals "4"; other
        // statuses ignore the tap.
        if (TextUtils.equals(order.getOrderStatus(), "4")) {
            showReferrerDialog();
        }
    }
}
