/*
 * Shows the result page after an order has been paid. The page takes its title, order id and an
 * optional source from saved state or the launching intent, then asks CommitOrderApi for the
 * pay-success data of that order. The response comes back through the overridden onSuccess,
 * onFailure and onNetUnavailable callbacks, which act only on task id 2418. A successful response
 * fills a two-column Epoxy grid through PaySuccessController, may embed a WebViewFragment for a
 * redirect URL, and is kept in payResultData so that back handling and the order-type check can
 * use it. LoadingHelp switches between the loading, content, empty, error and no-network views,
 * and its retry runs the request again.
 */
package com.melrifen.app.business.order_detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.order_confirm.api.CommitOrderApi;
import com.melrifen.app.business.order_detail.adpater.PayTipBannerAdapter;
import com.melrifen.app.business.order_detail.adpater.PaySuccessController;
import com.melrifen.app.business.web.WebViewFragment;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.viewmodel.CommonViewModel;
import com.melrifen.app.model.pay.OrderPayResult;
import com.melrifen.app.model.pay.PayResultData;
import com.melrifen.app.model.web.WebPageParams;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.app.tracer.ExtraDataProvider;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付成功页面
 */
public class OrderPaySuccessActivity extends BaseActivity implements View.OnClickListener, ExtraDataProvider {
    /**
     * Wraps the content layout and switches between the loading, content, empty, error and
     * no-network views; its retry listener calls initData again.
     */
    private LoadingHelp loadingHelp;
    private EpoxyRecyclerView recyclerView;
    /**
     * Created lazily in initData and reused when the request is retried; onDestroy cancels its
     * requests and clears it.
     */
    private CommitOrderApi commitOrderApi;
    private String title = "";
    private String orderId;
    /**
     * Null until a successful response arrives, so before that isZeroOrder is false and back
     * behaves normally.
     */
    private PayResultData payResultData;
    /**
     * Optional; when it is non-empty, onCreate fires a page tracking event and onSaveInstanceState
     * keeps it across recreation.
     */
    private String fromSource;

    /**
     * The extra keys "title" and "orderId" must match the keys that onCreate reads and
     * onSaveInstanceState writes.
     */
    public static Intent createIntent(Context context, String title, String orderId) {
        Intent intent = new Intent(context, OrderPaySuccessActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("orderId", orderId);
        return intent;
    }

    /**
     * Adds "fromSource" on top of createIntent; getExtraData later reports it under "is_sgb".
     */
    public static Intent createIntentWithSource(Context context, String title, String orderId, String source) {
        final Intent intent = createIntent(context, title, orderId);
        intent.putExtra("fromSource", source);
        return intent;
    }

    @Override
    public void onBackPressed() {
        // For an order whose type is "6", back switches the app to tab 0 instead of the default
        // back handling, and this activity is not finished here.
        if (isZeroOrder()) {
            JXSGApplication.switchTab(0);
        } else {
            // Any exception from the default back handling is printed and swallowed, so a back
            // press cannot crash the page.
            try {
                super.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opens the order detail for the same order and finishes this page, so going back from the
        // detail does not return here.
        if (id == R.id.tv_to_my_order) {
            EventTracker.trackPaySuccessView();
            Intent intent = OrderDetailActivity.intentForOrderId(this, orderId);
            startActivity(intent);
            finish();
        } else if (id == R.id.tv_to_home) {
            EventTracker.trackPaySuccessIndex();
            JXSGApplication.switchTab(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading wrapper must exist before setContentView because it inflates the layout and
        // wraps it.
        loadingHelp = new LoadingHelp.Builder(this).build();
        loadingHelp.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                initData();
            }
        });
        View view = loadingHelp.inflateAndWrapDefault(R.layout.activity_pay_sucess);
        setContentView(view);
        // Each value is read through AndroidUtil.getStringExtra from saved state and the intent;
        // this happens before initView, which needs title, and before initData, which needs
        // orderId.
        title = AndroidUtil.getStringExtra(savedInstanceState, getIntent(), "title");
        orderId = AndroidUtil.getStringExtra(savedInstanceState, getIntent(), "orderId");
        fromSource = AndroidUtil.getStringExtra(savedInstanceState, getIntent(), "fromSource");
        if (!TextUtils.isEmpty(fromSource)) {
            EventTracker.trackPaySuccessPage();
        }
        initView();
        // Only starts the request; the page is filled later from onSuccess or switched to a
        // failure view by the failure callbacks.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any outstanding requests of this API instance when the page is destroyed.
        if (commitOrderApi != null) {
            commitOrderApi.cancelAll();
            commitOrderApi = null;
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        // Only failures of task 2418 change the page; every other task is left to the base class.
        if (task == null) {
            return;
        }
        int id = task.getId();

        if (id == 2418) {
            if (loadingHelp != null) {
                loadingHelp.showDefaultError();
            }
        }
    }

    @Override
    public void onNetUnavailable(boolean isNetEnable, OKHttpTask task) {
        super.onNetUnavailable(isNetEnable, task);
        if (task == null) {
            return;
        }
        int id = task.getId();
        if (id == 2418) {
            if (loadingHelp != null) {
                loadingHelp.showDefaultNoNet();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only non-empty values are written, under the same keys that onCreate reads back.
        if (!TextUtils.isEmpty(title)) {
            outState.putString("title", title);
        }
        if (!TextUtils.isEmpty(orderId)) {
            outState.putString("orderId", orderId);
        }
        if (!TextUtils.isEmpty(fromSource)) {
            outState.putString("fromSource", fromSource);
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (task == null) {
            return;
        }
        int id = task.getId();

        // A successful task 2418 is the only response that drives the page content.
        if (id == 2418) {
            handlePayResult(result);
        }
    }

    @Nullable
    @Override
    public Map<String, String> getExtraData() {
        Map<String, String> extraData = new HashMap<>();
        // Read from the launching intent, not from the restored field; without a source the map is
        // returned empty, never null.
        final String fromSource = getIntent().getStringExtra("fromSource");
        if (!TextUtils.isEmpty(fromSource)) {
            extraData.put("is_sgb", fromSource);
        }
        return extraData;
    }

    private boolean isZeroOrder() {
        // ObjectsCompat.equals tolerates null, so a missing order type simply gives false.
        return payResultData != null && ObjectsCompat.equals(payResultData.getOrderType(), "6");
    }

    private void initView() {
        if (getTopBar() != null) {
            getTopBar().setTitle(title);
        }
        recyclerView = findViewById(R.id.rv_list);
        // Item animations are turned off before the two-column grid layout is set.
        CommonHelper.disableItemAnimation(recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
    }

    private void initData() {
        if (loadingHelp != null) {
            loadingHelp.showLoading();
        }
        // Reused on retries, so a retry from the error view goes through the same API instance.
        if (null == commitOrderApi) {
            commitOrderApi = new CommitOrderApi(this, instanceTag);
        }
        commitOrderApi.orderPaySuccess(orderId, httpCallback);
    }

    private void handlePayResult(OKResponseResult result) {
        // A null result is treated the same as a failed request.
        if (result == null) {
            if (loadingHelp != null) {
                loadingHelp.showDefaultError();
            }
            return;
        }
        // The cast assumes that task 2418 responses carry an OrderPayResult.
        OrderPayResult resultObj = (OrderPayResult) result.resultObj;
        if (resultObj != null && resultObj.isSuccess()) {
            final PayResultData data = resultObj.getData();
            // A successful response without data shows the empty view and leaves payResultData
            // unchanged.
            if (data == null) {
                if (loadingHelp != null) {
                    loadingHelp.showDefaultEmpty();
                }
                return;
            }
            payResultData = data;
            // The grid is filled only when data.isFirstZeroYuanOrder() is false; a new controller
            // is built for each response, so a retry replaces the previous one.
            if (recyclerView != null && !data.isFirstZeroYuanOrder()) {
                recyclerView.setVisibility(View.VISIBLE);
                PaySuccessController controller = new PaySuccessController(this, this);
                // The banner adapter is attached only when the tip list has entries.
                if (!CollectionUtil.isEmpty(data.getTipDraw())) {
                    controller.setPayTipAdapter(new PayTipBannerAdapter(this, data.getTipDraw()));
                }
                recyclerView.setController(controller);
                controller.setData(data);
            }
            // The redirect page is embedded in fl_content only when the config exists and holds a
            // non-empty URL.
            if (data.getPayResultConfig() != null && !TextUtils.isEmpty(data.getPayResultConfig().getRedirectUrl())) {
                loadRedirectFragment(R.id.fl_content, this, data.getPayResultConfig().getRedirectUrl());
            }
            if (loadingHelp != null) {
                loadingHelp.showContent();
            }
            // For type "6" orders a shared ready flag is posted; postValue can be called from any
            // thread and delivers the value to observers on the main thread.
            if (isZeroOrder()) {
                CommonViewModel.getInstance().isReady.postValue(true);
            }
        } else {
            // A null result object or one that is not marked success shows the default error.
            if (loadingHelp != null) {
                loadingHelp.showDefaultError();
            }
        }
    }

    private void loadRedirectFragment(@IdRes int containerId, @NonNull FragmentActivity activity, @NonNull String url) {
        // Does nothing if the activity is finishing or the URL is empty.
        if (AndroidUtil.isActivityFinishing(activity) || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            // The tag comes from the URL's hash, so loading the same URL again finds the fragment
            // already there, for example after recreation, instead of adding a second one.
            final String tag = String.valueOf(url.hashCode());
            final FragmentManager fragmentManager = activity.getSupportFragmentManager();
            Fragment existFragment = fragmentManager.findFragmentByTag(tag);
            WebViewFragment fragment = existFragment instanceof WebViewFragment ? (WebViewFragment) existFragment : null;
            if (fragment == null) {
                fragment = new WebViewFragment();
                WebPageParams params = new WebPageParams();
                params.setUrl(url);
                params.setShowTopBar(false);
                params.setShowWebTitle(false);
                Bundle bundle = new Bundle();
                bundle.putParcelable(".web_page_params", params);
                fragment.setArguments(bundle);
            }
            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // A fragment that is already added is only shown; a new one replaces whatever the
            // container holds.
            if (fragment.isAdded()) {
                fragmentTransaction.show(fragment);
            } else {
                fragmentTransaction.replace(containerId, fragment, tag);
            }
            // commitAllowingStateLoss lets the commit go through even if the response arrives
            // after the activity state was saved, at the cost of possibly losing the transaction
            // on restore.
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            // Any exception is reported, and the rest of the page stays as it is.
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }
}
