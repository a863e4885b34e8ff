/*
 * Shows one rank's list of branch members in a pull-to-refresh list, with a sort selector and
 * dialogs for reaching a member. onCreate reads the rank, its sort options and the first sort from
 * the arguments, then takes a pager for that rank from an activity-scoped MyBranchUiModel.
 * createView wraps the layout in a loading helper and wires the list, adapter and impression
 * tracker. It then observes the pager's items, first-page state and next-page state. Taps on the
 * call button, the sort bar, the sort rows and the dialog buttons all come back through onClick
 * and are routed by view id. The contact dialog and the WeChat copy tip share one dialog field.
 */
package com.melrifen.app.business.mybranch.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseFragment2;
import com.melrifen.app.business.mybranch.MyBranchUiModel;
import com.melrifen.app.business.mybranch.adapter.BranchAdapter;
import com.melrifen.app.business.mybranch.adapter.BranchSortAdapter;
import com.melrifen.app.business.mybranch.view.BranchItemModelBase;
import com.melrifen.app.business.mybranch.view.ContactInfoHolder;
import com.melrifen.app.common.dialog.BaseDialog;
import com.melrifen.app.common.util.AnalyticsEvents;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.view.EpoxyPositionUtils;
import com.melrifen.app.common.view.ViewStateBinder;
import com.melrifen.app.common.view.scrollablelayout.ScrollableHelper;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.bean.BranchData;
import com.melrifen.app.model.bean.BranchListData;
import com.melrifen.app.paging.PagedListLoader;
import com.melrifen.app.search.track.StatEvents;
import com.melrifen.app.state.CommandState;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.pullrefresh.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class BranchFragment extends BaseFragment2 implements View.OnClickListener, ScrollableHelper.ScrollableViewProvider, ContactInfoHolder.ContactActionListener {

    private PullToRefreshView refreshView;
    private LoadingHelp loadingHelp;
    private EpoxyRecyclerView recyclerView;

    /**
     * Holds either the contact dialog from showContactDialog or the copy tip from
     * showCopyTipDialog, so at most one of the two is tracked at a time.
     */
    private Dialog copyTipDialog;
    /**
     * Display name of the rank, passed to every analytics call made from this fragment.
     */
    private String rankName;
    /**
     * Rank key from the arguments; every pager and view model call is made with it.
     */
    private String userRank;
    private BranchAdapter adapter;
    private TextView sortNameView;
    private BranchSortAdapter sortAdapter = null;
    private BaseDialog sortDialog;
    private View sortView;
    private ArrayList<BranchData.SortInfo> sortInfos;
    private EpoxyPositionUtils.ExposureCallback impressionTracker;
    private MyBranchUiModel uiModel;
    /**
     * Position of the chosen sort entry, handed to the sort adapter so the dialog can mark the
     * current choice.
     */
    private int sortIndex;
    private String sortName;
    private PagedListLoader<BranchListData.BranchInfo> listing;

    /**
     * Sort type sent to the view model; it starts from the first sort entry or "1".
     */
    private String sortType;

    private void showCopyTipDialog() {
        if (AndroidUtil.isActivityFinishing(getActivity())) {
            return;
        }

        // A copy tip that is already on screen is left alone rather than stacked.
        if (copyTipDialog != null && copyTipDialog.isShowing()) {
            return;
        }

        // Dismisses any earlier dialog in the field before the new one replaces it, so no earlier
        // dialog is left on screen.
        AndroidUtil.dismissDialog(copyTipDialog);
        Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
        View contentView = View.inflate(getActivity(), R.layout.dialog_copy_tip, null);

        TextView titleText = contentView.findViewById(R.id.tv_title);
        TextView cancelText = contentView.findViewById(R.id.tv_cancel);
        TextView confirmText = contentView.findViewById(R.id.tv_confirm);

        titleText.setText(getStringValue(R.string.branch_copy_wechat_tip));
        cancelText.setText(getStringValue(R.string.cancel));
        confirmText.setText(getStringValue(R.string.ok));

        // Both buttons route to this fragment's onClick, which handles them as tv_cancel and
        // tv_confirm.
        cancelText.setOnClickListener(this);
        confirmText.setOnClickListener(this);

        dialog.setContentView(contentView);
        AndroidUtil.showDialog(dialog);
        copyTipDialog = dialog;
    }

    private void showSortDialog() {
        // With no sort options there is nothing to choose from, so no dialog is shown.
        if (AndroidUtil.isActivityFinishing(activity) || sortInfos == null || sortInfos.isEmpty()) {
            return;
        }

        AndroidUtil.dismissDialog(sortDialog);
        View dialogRoot = LayoutInflater.from(activity).inflate(R.layout.layout_branch_sort, null);
        // The dialog, its content view and the outside-touch setting are set only on the first
        // call; later calls reuse the same BaseDialog.
        if (null == sortDialog) {
            sortDialog = new BaseDialog(activity, R.style.MyDialog);
            sortDialog.setContentView(dialogRoot);
            sortDialog.setCanceledOnTouchOutside(true);
        }
        if (sortAdapter == null) {
            // The adapter gets this fragment as its click handler, so a tapped row arrives in
            // onClick as R.id.v_root.
            sortAdapter = new BranchSortAdapter(activity, this);
        }

        RecyclerView sortRecyclerView = dialogRoot.findViewById(R.id.rv_sort);
        sortRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        sortRecyclerView.setAdapter(sortAdapter);
        // Passes the current sortIndex so the list reflects the current choice.
        sortAdapter.setSortList(sortInfos, sortIndex);

        View cancel = dialogRoot.findViewById(R.id.tv_sort_cancel);
        cancel.setOnClickListener(this);
        showBottomDialog(sortDialog);
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    @Override
    protected void loadData() {
        // Needs listing, which onCreate sets only when a user_rank argument is present.
        listing.loadFirstPage();
    }

    @Override
    public void onCopyPhone(String phone) {
        // Closes the contact dialog before copying, since the copy is started from it.
        AndroidUtil.dismissDialog(copyTipDialog);
        AndroidUtil.copyToClipboard(AppGlobal.getApplication(), phone);
        showToastRes(R.string.copy_phone_success);
    }

    @Override
    public void onCopyWechat(String wechat) {
        StatEvents.trackMyShopListWxCopy(this.rankName, wechat);
        AnalyticsEvents.trackMyShopListWxCopy(this.rankName, wechat);
        AndroidUtil.dismissDialog(copyTipDialog);
        AndroidUtil.copyToClipboard(AppGlobal.getApplication(), wechat);
        if (CommonHelper.isWeChatInstalled(getActivity())) {
            showCopyTipDialog();
        } else {
            showToast(getStringValue(R.string.copy_wechat_success));
        }
    }

    @Override
    public void onClick(View v) {
        // Routes by view id. List rows and sort rows pass their holders through the view tag,
        // which is checked with instanceof before use.
        switch (v.getId()) {
            case R.id.iv_call: {
                Object local = v.getTag();
                // The call button's tag carries its row holder; taps whose tag is not a
                // BranchItemHolder, or whose holder has no branchInfo, do nothing.
                if (local instanceof BranchItemModelBase.BranchItemHolder) {
                    BranchItemModelBase.BranchItemHolder holder = (BranchItemModelBase.BranchItemHolder) local;
                    if (holder.branchInfo != null) {
                        StatEvents.trackMyShopListWx(this.rankName);
                        AnalyticsEvents.trackMyShopListWx(this.rankName);
                        showContactDialog(holder.branchInfo);
                    }
                }
                break;
            }
            case R.id.tv_cancel: {

                AndroidUtil.dismissDialog(copyTipDialog);

                break;
            }
            case R.id.tv_confirm: {
                AndroidUtil.dismissDialog(copyTipDialog);
                try {
                    // Any exception from starting the WeChat launcher is caught here, so a failed
                    // launch does not escape this click handler.
                    startActivity(CommonHelper.createWeChatLauncherIntent());
                } catch (Exception e) {
                }
                break;
            }
            case R.id.tv_sort_cancel: {
                AndroidUtil.dismissDialog(sortDialog);
                break;
            }
            case R.id.v_root: {
                onSortItemSelected(v);
                break;
            }
            case R.id.v_sort: {
                showSortDialog();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            userRank = bundle.getString("user_rank");
            rankName = bundle.getString("rank_name");
            sortInfos = bundle.getParcelableArrayList("sort");
        }
        if (TextUtils.isEmpty(userRank)) {
            return;
        }

        // The first sort entry gives the starting sort; for example, an empty list or an entry
        // with an empty type leaves sortType as "1", and sortName null.
        BranchData.SortInfo item = CollectionUtil.getFirst(sortInfos);
        if (item != null) {
            sortType = item.getType();
            sortName = item.getName();
        }

        if (TextUtils.isEmpty(sortType)) {
            sortType = "1";
        }

        sortIndex = 0;

        // Scoped to the activity, so fragments in the same activity get the same MyBranchUiModel.
        uiModel = ViewModelProviders.of(activity).get(MyBranchUiModel.class);
        listing = uiModel.getPager(this.userRank);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses both dialogs so neither window outlives the fragment.
        AndroidUtil.dismissDialog(copyTipDialog);
        AndroidUtil.dismissDialog(sortDialog);
    }

    private void onSortItemSelected(View v) {
        // The sort dialog closes on any row tap, even when the row has no sort info.
        AndroidUtil.dismissDialog(sortDialog);
        Object tag = v.getTag();
        if (tag instanceof BranchSortAdapter.ViewHolder) {
            BranchSortAdapter.ViewHolder holder = (BranchSortAdapter.ViewHolder) tag;
            BranchData.SortInfo item = holder.sortInfo;
            if (item == null) {
                return;
            }
            // Updates the label, index and type first, then asks the view model to reload this
            // rank's list with the new sort type.
            sortNameView.setText(item.getName());
            sortIndex = holder.position;
            sortType = item.getType();
            uiModel.changeLevel(this.userRank, sortType);
        }
    }

    private void initViews(View view) {
        if (view == null) {
            return;
        }

        refreshView = view.findViewById(R.id.v_branch);
        sortView = view.findViewById(R.id.v_sort);
        sortView.setOnClickListener(this);

        // The sort bar is made visible only when there are sort options; this code does not hide
        // it otherwise.
        if (sortInfos != null && !sortInfos.isEmpty()) {
            ViewUtils.setVisibleOrGone(sortView, true);
        }
        sortNameView = view.findViewById(R.id.tv_sort_name);
        sortNameView.setText(sortName);

        recyclerView = view.findViewById(R.id.rv_branch);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        adapter = new BranchAdapter(20, this, this.userRank);
        // Pull-up loading is turned off here, and only the header pull triggers listing.refresh.
        refreshView.setEnablePullLoadMoreDataStatus(false);
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.HeaderRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshView view) {
                listing.refresh();
            }
        });
        recyclerView.setController(adapter);
        // The adapter receives the listing after it has been set as the list's controller.
        adapter.setListing(listing);
        impressionTracker = new EpoxyPositionUtils.ExposureCallback(recyclerView);
        // The tracker watches the list through the adapter; observeData later resets and re-checks
        // it.
        impressionTracker.attachController(adapter);
        // Needs listing and adapter in place, since the observers read both.
        observeData(getVisibleOwner());
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LoadingHelp.Builder loadingBuilder = new LoadingHelp.Builder(getContext());
        loadingBuilder.setMargins(AndroidUtil.dpToPxSystem(140.0f), AndroidUtil.dpToPxSystem(30.0f));
        loadingHelp = loadingBuilder.build();
        // Inflates fragment_branch inside the loading wrapper and hands the result to initViews,
        // which finds the views in it.
        View view = loadingHelp.inflateAndWrapDefault(R.layout.fragment_branch);
        initViews(view);
        return view;
    }

    @Override
    public void onCall(String mobilePhone) {
        if (AndroidUtil.isActivityFinishing(getActivity())) {
            return;
        }
        AndroidUtil.dismissDialog(copyTipDialog);
        if (!TextUtils.isEmpty(mobilePhone)) {
            // only dial numbers made of digits alone
            if (!mobilePhone.matches("^[0-9]*$")) {
                return;
            }
            AndroidUtil.dialPhone(getActivity(), mobilePhone);
        }
    }

    @Override
    public void setVisibleHint(boolean isVisibleToUser) {
        // Each time the page becomes visible the first page is requested again, before the base
        // class handles the hint; the null check covers the case where onCreate returned early.
        if (isVisibleToUser) {
            if (listing != null) {
                listing.loadFirstPage();
            }
        }
        super.setVisibleHint(isVisibleToUser);
    }

    private void observeData(@NonNull LifecycleOwner owner) {
        // The loading state is a one-time event; consume() gives a non-null value only for an
        // event not yet consumed, and then exposure tracking restarts.
        uiModel.getLoadingState(this.userRank).observe(owner, listLiveData -> {
            if (listLiveData == null) {
                return;
            }
            Boolean result = listLiveData.consume();
            if (result != null && impressionTracker != null) {
                impressionTracker.resetExposure();
            }
        });

        listing.getItems().observe(owner, new Observer<List<BranchListData.BranchInfo>>() {
            @Override
            public void onChanged(@Nullable List<BranchListData.BranchInfo> contacts) {
                // Items reach the adapter while the list is empty or once a page has been handled
                // (the first page, a refresh or a later one); loadedPageCount is set before the
                // page's items are published.
                if (listing.isEmpty() || listing.hasLoadedPage()) {
                    adapter.setDataNotBuildModels(contacts);
                    adapter.setLoadNextState(listing.hasMore(), listing.getNextPageState().getValue());
                    impressionTracker.checkExposure();
                }
            }
        });

        listing.getFirstPageState().observe(owner, new Observer<CommandState>() {
            @Override
            public void onChanged(@Nullable CommandState state) {
                // The loading view is bound from the state together with whether the list is
                // empty.
                boolean isEmpty = listing.isEmpty();
                ViewStateBinder.bind(loadingHelp, state, isEmpty);
                // Once the first-page load finishes, the pull header is reset; if it failed, the
                // state's message is shown as a toast.
                if (state != null && state.status.isFinished()) {
                    if (refreshView != null) {
                        refreshView.resetStates();
                    }
                    if (state.status.isFailed()) {
                        showToast(state.message);
                    }
                }
            }
        });

        listing.getNextPageState().observe(owner, new Observer<CommandState>() {
            @Override
            public void onChanged(@Nullable CommandState commandState) {
                // Keeps the adapter's load-more state in step with each next-page state and
                // whether more pages remain.
                adapter.setLoadNextState(listing.hasMore(), commandState);
            }
        });
    }

    private void showBottomDialog(BaseDialog dialog) {
        if (dialog == null) {
            return;
        }
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow == null) {
            return;
        }
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // Stretches the dialog to the screen width, pins it to the bottom and gives it bottom-in
        // and bottom-out animations.
        params.width = AndroidUtil.getScreenWidth(dialog.getContext());
        dialogWindow.setAttributes(params);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialog.setAnimations(R.style.dialog_anim_bottom, R.style.dialog_anim_bottom_out);
        AndroidUtil.showDialog(dialog);
    }

    private void showContactDialog(BranchListData.BranchInfo info) {
        if (AndroidUtil.isActivityFinishing(getActivity())) {
            return;
        }

        // The contact dialog shares copyTipDialog, so it is not opened while either dialog in that
        // field is showing.
        if (copyTipDialog != null && copyTipDialog.isShowing()) {
            return;
        }

        AndroidUtil.dismissDialog(copyTipDialog);
        ContactInfoHolder holder = ContactInfoHolder.inflateDialog(getActivity());
        holder.bindBranchInfo(info);
        // This fragment handles call and copy actions from the dialog through onCall, onCopyPhone
        // and onCopyWechat.
        holder.setListener(this);
        this.copyTipDialog = holder.createDialog();
        AndroidUtil.showDialog(copyTipDialog);
    }
}
