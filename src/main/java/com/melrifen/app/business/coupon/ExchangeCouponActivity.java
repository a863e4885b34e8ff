/*
 * Shows a pull-to-refresh list of bean coupons and lets the user exchange beans for one of them.
 * The list, its paging states and the bean balance come from ExchangeCouponUiModel. onCreate
 * starts the first page, initView builds the views and the adapter over the shared
 * PagedListLoader, and observeData wires the LiveData to them. Tapping a coupon opens a confirm
 * dialog, and its OK button sends the exchange request through CouponApi. The reply reaches
 * onSuccess, onFailure or onNetUnavailable, where task id 908 routes it to the exchange handling;
 * a success refreshes the list and shows a success dialog, and errors end in a tip dialog or a
 * toast.
 */
package com.melrifen.app.business.coupon;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.coupon.adapter.CouponAdapterCallbacks;
import com.melrifen.app.business.coupon.adapter.ExchangeCouponAdapter;
import com.melrifen.app.business.coupon.api.CouponApi;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.common.view.ViewStateBinder;
import com.melrifen.app.common.view.LoadingStateHelper;
import com.melrifen.app.model.ActionData;
import com.melrifen.app.model.coupon.BeanCouponItem;
import com.melrifen.app.model.coupon.ChangeCouponResult;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.paging.PagedListLoader;
import com.melrifen.base.a.DensityUtils;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.melrifen.pullrefresh.widget.PullToRefreshView;

import java.util.List;

/**
 * Serves as the coupon click listener through CouponClickListener, and as the click listener for
 * the close icons of the success and tip dialogs through View.OnClickListener.
 */
public class ExchangeCouponActivity extends BaseActivity implements CouponAdapterCallbacks.CouponClickListener, View.OnClickListener {
    private EpoxyRecyclerView recyclerView;

    private ExchangeCouponUiModel viewModel;

    private LoadingHelp loadingHelp;

    private ExchangeCouponAdapter adapter;
    private CouponApi couponApi;

    private PullToRefreshView refreshView;
    private LoadingStateHelper.ScrollHelper recyclerHelper;
    /**
     * Each dialog field keeps the last dialog that was built, so its show method can skip while it
     * is showing and onDestroy can dismiss it.
     */
    private Dialog confirmDialog;
    private Dialog exchangeSuccessDialog;
    private Dialog tipDialog;

    /**
     * This is the same instance that viewModel.getCouponList() returns, cached here so the
     * observers, the adapter and the refresh paths all act on one loader.
     */
    private PagedListLoader<BeanCouponItem> couponPagedList;
    /**
     * Starts at 1 and is set back to 1 on retry; the failure and no-network callbacks switch the
     * whole page to an error view only while it is 1.
     */
    private int pageIndex = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingHelp = new LoadingHelp.Builder(this).build();
        // Retry from the error view refreshes the list with force false, so the full-page loading
        // view is not shown first.
        loadingHelp.setOnRetryListener(new LoadingHelp.OnRetryListener() {
            @Override
            public void onRetry() {
                pageIndex = 1;
                reloadCoupons(false);
            }
        });
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.activity_exchange_coupon, null, false);
        // The layout is placed inside the loading helper's container so the helper can swap in its
        // loading, failure and no-network views.
        setContentView(loadingHelp.wrap(view));
        viewModel = ViewModelProviders.of(this)
                .get(ExchangeCouponUiModel.class);
        // The first request starts before any observer is attached; LiveData hands its latest
        // value to each new active observer, so the states it sets are still seen.
        viewModel.getCouponList().loadFirstPage();
        couponPagedList = viewModel.getCouponList();
        // initView must run before observeData, because the item and next-page observers call
        // adapter without a null check.
        initView();
        observeData(this);
    }


    private void initView() {
        if (getTitleBar() != null) {
            getTitleBar().setTitle(ResourceUtils.getString(R.string.bean_exchange_title));
        }
        refreshView = (PullToRefreshView) findViewById(R.id.v_coupon);
        // Pull-up load-more is turned off on this view, so only the header pull is handled here,
        // and it refreshes the shared loader.
        refreshView.setEnablePullLoadMoreDataStatus(false);
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                couponPagedList.refresh();
            }
        });
        recyclerView = (EpoxyRecyclerView) findViewById(R.id.rv_coupon);
        recyclerView.setFocusable(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ExchangeCouponAdapter(20, this, this);
        adapter.setListing(couponPagedList);
        recyclerView.setController(adapter);
        // The scroll helper is used later to scroll back to the top after an exchange and to check
        // item exposure after the data changes.
        recyclerHelper = new LoadingStateHelper.ScrollHelper(recyclerView);
        recyclerHelper.attach(adapter);
    }

    private void observeData(@NonNull LifecycleOwner owner) {
        viewModel.getBeanLiveData().observe(owner, bean -> {
            if (adapter != null) {
                adapter.setBean(bean);
            }
        });
        // The event fires after a successful refreshed load, for example the reload that follows
        // an exchange. The list scrolls to the top only when getContentIfNotHandled returns
        // non-null.
        viewModel.getExchangeResult().observe(owner, booleanEvent -> {
            if (booleanEvent == null) {
                return;
            }
            Boolean b = booleanEvent.getContentIfNotHandled();
            if (b != null) {
                if (recyclerHelper != null) {
                    recyclerHelper.scrollToTop();
                }
            }
        });
        couponPagedList.getItems().observe(owner, new Observer<List<BeanCouponItem>>() {
            @Override
            public void onChanged(@Nullable List<BeanCouponItem> couponItems) {
                if (couponItems == null) {
                    return;
                }
                // Items reach the adapter only when the loader is empty or has loaded a page; the
                // footer state and the exposure check are then updated with the same data.
                if (couponPagedList.isEmpty() || couponPagedList.hasLoadedPage()) {
                    adapter.setDataNotBuildModel(couponItems);
                    adapter.setLoadNextState(couponPagedList.hasMore(), couponPagedList.getNextPageState().getValue());
                    if (recyclerHelper != null) {
                        recyclerHelper.checkExposure();
                    }
                }
            }
        });
        couponPagedList.getFirstPageState().observe(owner, new Observer<CommandState>() {
            @Override
            public void onChanged(@Nullable CommandState loadState) {
                // If coupons are already shown, for example during a header pull, isRefresh is
                // true, so the binder is told that content already exists rather than that the
                // page is empty.
                boolean isRefresh = couponPagedList.hasItems();
                ViewStateBinder.bindLoadingState(loadingHelp, loadState, isRefresh);
                // The header spinner stops for every finished state.
                if (loadState != null && loadState.status.isFinished()) {
                    if (refreshView != null) {
                        refreshView.onHeaderRefreshComplete();
                    }
                }
            }
        });
        couponPagedList.getNextPageState().observe(owner, new Observer<CommandState>() {
            @Override
            public void onChanged(@Nullable CommandState loadState) {
                // Keeps the footer in step with the next-page state, together with whether more
                // pages remain.
                adapter.setLoadNextState(couponPagedList.hasMore(), loadState);
            }
        });
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (task == null) {
            return;
        }
        // Only task id 908 is handled as an exchange reply; other successful tasks go no further
        // than the superclass.
        if (task.getId() == 908) {
            handleExchangeResponse(result);
        }
    }


    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        // 兑换
        if (task != null && task.getId() == 908) {
            // An exchange failure only shows a toast and returns, so the coupon list stays on
            // screen instead of being replaced by the failure view.
            showToastById(R.string.request_err);
            return;
        }
        // Other failed tasks replace the page with the failure view, but only while pageIndex is
        // 1.
        if (loadingHelp != null && pageIndex == 1) {
            loadingHelp.showFailure();
        }
    }

    @Override
    public void onNetUnavailable(boolean isPostForLoadMore, OKHttpTask task) {
        super.onNetUnavailable(isPostForLoadMore, task);

        // Follows the same split as onFailure: a toast for the exchange call, and the no-network
        // view for other tasks while pageIndex is 1.
        if (task != null && task.getId() == 908) {
            showToastById(R.string.request_err);
            return;
        }
        if (loadingHelp != null && pageIndex == 1) {
            loadingHelp.showNetUnavailable();
        }
    }

    @Override
    public void onCouponClick(BeanCouponItem item) {
        // A null item is ignored; otherwise the money text and bcId of the item go to the confirm
        // dialog.
        if (item == null) {
            return;
        }
        showConfirmDialog(item.getMoney(), item.getBcId());
    }

    private void showConfirmDialog(String money, final String bcId) {
        // A second tap while the dialog is open does nothing, so two confirm dialogs cannot stack
        // up.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            return;
        }
        confirmDialog = new Dialog(this, R.style.MyDialog);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_bean_tip, null);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_title);

        TextView tvContent = (TextView) dialogView.findViewById(R.id.tv_content);
        ImageView ivTip = (ImageView) dialogView.findViewById(R.id.iv_tip);
        ImageView ivClose = (ImageView) dialogView.findViewById(R.id.iv_close);
        TextView tvCancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
        TextView tvOk = (TextView) dialogView.findViewById(R.id.tv_ok);
        // The confirm dialog hides the tip icon and the close icon, so only Cancel and OK dismiss
        // it.
        ivTip.setVisibility(View.GONE);
        ivClose.setVisibility(View.GONE);

        tvTitle.setText(getString(R.string.bean_exchange_confirm_title));
        // The coupon's money text fills the placeholder in the confirm content string.
        tvContent.setText(getString(R.string.bean_exchange_confirm_content, money));
        tvCancel.setText(getString(R.string.collect_cancel));
        tvOk.setText(getString(R.string.collect_ok));
        confirmDialog.setContentView(dialogView);
        ivClose.setOnClickListener(null);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DensityUtils.dismiss(confirmDialog);
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, and then the exchange request for this bcId is
                // sent.
                DensityUtils.dismiss(confirmDialog);
                exchangeCoupon(bcId);
            }
        });
        Window dialogWindow = confirmDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog is sized to 80% of the screen width, for example 1080 px × 0.8 = 864 px,
        // truncated to an int.
        lp.width = (int) ((double) DensityUtils.getScreenWidth(this) * 0.8d);
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        DensityUtils.show(confirmDialog);
    }

    private void exchangeCoupon(final String bcId) {
        if (couponApi == null) {
            // Created lazily, tagged with this activity's instanceTag, and cancelled and cleared in
            // onDestroy.
            couponApi = new CouponApi(this, instanceTag);
        }
        // The reply comes back through httpCallback.
        couponApi.changeBeanToCoupon(bcId, httpCallback);
    }

    private void handleExchangeResponse(OKResponseResult result) {
        if (result == null) {
            showToastById(R.string.request_err);
            return;
        }
        // The reply object is cast to ChangeCouponResult; a null result or a null object gives the
        // generic request_err toast.
        ChangeCouponResult bean = (ChangeCouponResult) result.resultObj;
        if (bean == null) {
            showToastById(R.string.request_err);
            return;
        }
        // The error code is read once and used by both failure branches below.
        int error = bean.getError();
        // Success path: the outer result succeeded and carries data. A non-empty res together with
        // data.isSuccess() reloads the coupons and shows the success dialog.
        if (bean.getData() != null && bean.isSuccess()) {
            ActionData data = bean.getData();
            // An empty res is treated as a bad reply and gives only the generic toast.
            if (!TextUtils.isEmpty(data.getRes())) {
                if (data.isSuccess()) {
                    // 兑换成功，弹窗
                    reloadCoupons(false);
                    showExchangeSuccessDialog();
                } else {
                    // The reply's msg is passed on as received here, while the branch below
                    // replaces an empty msg with the request_err text.
                    handleExchangeError(error, bean.getMsg());
                }
            } else {
                showToastById(R.string.request_err);
            }
        } else {
            String msg = bean.getMsg();
            if (TextUtils.isEmpty(msg)) {
                msg = ResourceUtils.getString(R.string.request_err);
            }
            handleExchangeError(error, msg);
        }
    }

    private void handleExchangeError(int error, String msg) {
        // Error 990012 opens a tip dialog whose OK also switches tabs, since refresh is false.
        // Error 130002 opens one showing the server msg whose OK only closes it. Any other code
        // shows msg as a toast.
        if (error == 990012) {
            showTipDialog(ResourceUtils.getString(R.string.bean_exchange_fail_title),
                    ResourceUtils.getString(R.string.bean_exchange_fail_content),
                    ResourceUtils.getString(R.string.bean_exchange_fail_operate),
                    R.drawable.ic_bean_no_enough, false);
        } else if (error == 130002) {
            showTipDialog(ResourceUtils.getString(R.string.bean_exchange_time_title),
                    msg,
                    ResourceUtils.getString(R.string.know2),
                    R.drawable.ic_bean_no_time, true);
        } else {
            showToastText(msg);
        }
    }

    private void showExchangeSuccessDialog() {
        // As with the confirm dialog, the method does nothing while this dialog is already
        // showing.
        if (exchangeSuccessDialog != null && exchangeSuccessDialog.isShowing()) {
            return;
        }
        exchangeSuccessDialog = new Dialog(this, R.style.MyDialog);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_bean_tip, null);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_title);

        TextView tvContent = (TextView) dialogView.findViewById(R.id.tv_content);
        ImageView ivTip = (ImageView) dialogView.findViewById(R.id.iv_tip);
        ImageView ivClose = (ImageView) dialogView.findViewById(R.id.iv_close);
        TextView tvCancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
        TextView tvOk = (TextView) dialogView.findViewById(R.id.tv_ok);
        // The tip icon and Cancel are hidden, and the close icon goes to this activity's onClick.
        ivTip.setVisibility(View.GONE);
        tvCancel.setVisibility(View.GONE);


        tvTitle.setText(getString(R.string.bean_exchange_confirm_title));
        tvContent.setText(getString(R.string.bean_exchange_success_content));
        tvOk.setText(getString(R.string.bean_exchange_success_operate));
        exchangeSuccessDialog.setContentView(dialogView);
        ivClose.setOnClickListener(this);
        tvCancel.setOnClickListener(null);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DensityUtils.dismiss(exchangeSuccessDialog);
                // OK closes the dialog and opens ShoppingRedPacketActivity.
                startActivity(new Intent(ExchangeCouponActivity.this, ShoppingRedPacketActivity.class));
            }
        });
        Window dialogWindow = exchangeSuccessDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) ((double) DensityUtils.getScreenWidth(this) * 0.8d);
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        DensityUtils.show(exchangeSuccessDialog);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The success and tip dialogs share one layout and therefore one close icon id, so a close
        // tap dismisses both dialog fields.
        if (id == R.id.iv_close) {
            DensityUtils.dismiss(tipDialog);
            DensityUtils.dismiss(exchangeSuccessDialog);
        }
    }

    /**
     * The refresh flag triggers no reload here; it only decides whether OK also calls
     * JXSGApplication.switchTab(2).
     */
    private void showTipDialog(String title, String content, String operate, int resId, final boolean refresh) {
        if (tipDialog != null && tipDialog.isShowing()) {
            return;
        }
        tipDialog = new Dialog(this, R.style.MyDialog);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_bean_tip, null);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_title);

        TextView tvContent = (TextView) dialogView.findViewById(R.id.tv_content);
        ImageView ivTip = (ImageView) dialogView.findViewById(R.id.iv_tip);
        ImageView ivClose = (ImageView) dialogView.findViewById(R.id.iv_close);
        TextView tvCancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
        TextView tvOk = (TextView) dialogView.findViewById(R.id.tv_ok);
        tvCancel.setVisibility(View.GONE);

        tvTitle.setText(title);
        tvContent.setText(content);
        tvOk.setText(operate);
        // The icon passed in replaces the tip image; this is the only dialog that keeps that image
        // visible.
        ivTip.setImageResource(resId);
        tipDialog.setContentView(dialogView);
        ivClose.setOnClickListener(this);
        tvCancel.setOnClickListener(null);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DensityUtils.dismiss(tipDialog);
                if (!refresh) {
                    JXSGApplication.switchTab(2);
                }
            }
        });
        Window dialogWindow = tipDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) ((double) DensityUtils.getScreenWidth(this) * 0.8d);
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        DensityUtils.show(tipDialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels this activity's exchange requests and drops the API object, so no reply is
        // handled after the activity is destroyed.
        if (couponApi != null) {
            couponApi.cancelAll();
            couponApi = null;
        }
        // All three dialogs are dismissed so that none stays attached to a window that is being
        // destroyed.
        DensityUtils.dismiss(confirmDialog);
        DensityUtils.dismiss(exchangeSuccessDialog);
        DensityUtils.dismiss(tipDialog);
    }

    /**
     * With force true, the full-page loading view is shown before the refresh; both callers here
     * pass false, which refreshes the list in place.
     */
    private void reloadCoupons(boolean force) {
        if (force) {
            if (loadingHelp != null) {
                loadingHelp.showLoading();
            }
        }
        if (couponPagedList != null) {
            couponPagedList.refresh();
        }
    }

    /**
     * Deep link entry point. The intent is marked as requiring login before it is opened.
     */
    @AppDeepLink("/exchange/envelope")
    public static Intent intentForLink(@NonNull Context context) {
        Intent intent = new Intent(context, ExchangeCouponActivity.class);
        JumpLoginRules.setNeedLogin(context, intent);
        return intent;
    }
}
