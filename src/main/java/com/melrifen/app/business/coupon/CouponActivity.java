/*
 * Shows the signed-in user's coupons in three tabs, selected by couponType "1", "2" or "3", as a
 * paged list with pull-to-refresh and load-more. Every load goes through loadCoupons, which asks
 * CouponApi for the page in pageIndex and the current couponType. Replies come back through the
 * activity's own onSuccess/onFailure/onFinish/onNetUnavailable callbacks. onSuccess sends only
 * task 901 on to onDataLoaded, which fills or extends the adapter, switches to the empty view and
 * stops paging once a page has fewer than 20 items. pageIndex, couponType and presenter are shared
 * by every path, so tab switches reset all three before loading.
 */
package com.melrifen.app.business.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseRefreshActivity;
import com.melrifen.app.business.coupon.adapter.CouponAdapter;
import com.melrifen.app.business.coupon.api.CouponApi;
import com.melrifen.app.business.goodsdetail.GoodsDetailActivity;
import com.melrifen.app.business.login.manager.LoginManager;
import com.melrifen.app.business.order_detail.OrderDetailActivity;
import com.melrifen.app.business.search.SearchResultActivity;
import com.melrifen.app.model.coupon.CouponData;
import com.melrifen.app.model.coupon.CouponDataResult;
import com.melrifen.app.model.coupon.CouponItem;
import com.melrifen.app.model.coupon.DescItem;
import com.melrifen.base.ui.loading.LoadingManager;
import com.melrifen.base.util.BundleUtil;
import com.melrifen.base.util.LoadingDialogHelper;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.ArrayList;

/**
 * 优惠券页面
 */
public class CouponActivity extends BaseRefreshActivity implements View.OnClickListener {

    /**
     * Current tab: "1", "2" or "3". It picks the request, the empty-view text, the adapter mode
     * and how operate clicks are handled. initView2 overwrites it from the "type" value.
     */
    public String couponType = "1";

    /**
     * Created lazily by loadCoupons and reused for later pages. Tab switches and onDestroy call
     * cancelAll and null it, so the next load builds a fresh one.
     */
    private CouponApi presenter;
    LoadingManager statusView;

    private View emptyView;
    private TextView tvUnused;
    private TextView tvUsageRecord;
    private TextView tvHaveExpired;
    private TextView tvToCouponCenter;
    private TextView emptyText;

    private RecyclerView recyclerView;
    private CouponAdapter adapter;

    /**
     * 1-based page to request next. Refresh, resume and tab switches set it to 1. Load-more asks
     * the adapter, and failures step it back by one.
     */
    private int pageIndex = 1;
    /**
     * Lets onResume tell the first display, set up by loadData, apart from a return after onPause.
     */
    private boolean isActive = false;

    /**
     * The "type" extra key is the same one initView2 reads back and onSaveInstanceState writes.
     */
    public static Intent newIntent(Context context, String type) {
        Intent intent = new Intent(context, CouponActivity.class);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    protected void initView2(Bundle savedInstanceState) {
        // Wraps the content layout so it can switch between content, error and no-network states.
        statusView = new LoadingManager.LoadingManagerBuilder(this)
                .build();
        statusView.setRetryListener(new LoadingManager.LoadingRetryListener() {
            @Override
            public void onRetry() {
                // Retry repeats the request for the current pageIndex and couponType, with the
                // loading dialog.
                loadCoupons(true);
            }
        });

        View view = statusView.wrap(LayoutInflater.from(this).inflate(R.layout.activity_coupon, null));
        setContentView(view);

        // Reads "type" from the saved state or the launching intent. This overrides the default
        // "1" before initViews uses it for the tab colours and adapter.
        couponType = BundleUtil.getString(savedInstanceState, getIntent(), "type");
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Views and the adapter must exist before the first request, because onDataLoaded writes
        // to emptyView, refreshView, emptyText, tvUnused and the adapter.
        initViews();
        statusView.showContent();
        // Set before the load so that onResume does not start a second first-page request until
        // onPause clears it.
        isActive = true;
        loadCoupons(true);
    }


    @Override
    protected void onRefresh(boolean isSilent) {
        pageIndex = 1;
        loadCoupons(false);
    }

    @Override
    protected void onLoadMore(boolean isSilent) {
        if (adapter != null) {
            // The adapter works out the next page from the items it holds with a page size of 20,
            // which matches the "< 20" end-of-data checks in onDataLoaded.
            pageIndex = adapter.getNextPage(20);
            loadCoupons(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Per-item operate buttons route here because the adapter was built with this activity
            // as its click listener.
            case R.id.tv_coupon_operate:
                handleOperateClick(v);
                break;
            case R.id.tv_unused:
                couponType = "1";
                pageIndex = 1;
                // Drops the old CouponApi after cancelAll, so loadCoupons creates a new one for
                // the newly selected tab.
                if (presenter != null) {
                    presenter.cancelAll();
                    presenter = null;
                }
                if (adapter != null) {
                    // The adapter is told the new tab before the request, so the rows that arrive
                    // are shown in that tab's mode.
                    adapter.setCouponType(couponType);
                }
                loadCoupons(true);
                updateTabColors(couponType);
                break;
            case R.id.tv_usage_record:
                couponType = "2";
                pageIndex = 1;
                if (presenter != null) {
                    presenter.cancelAll();
                    presenter = null;
                }
                if (adapter != null) {
                    adapter.setCouponType(couponType);
                }
                loadCoupons(true);
                updateTabColors(couponType);
                break;
            case R.id.tv_have_expired:
                couponType = "3";
                pageIndex = 1;
                if (presenter != null) {
                    presenter.cancelAll();
                    presenter = null;
                }
                if (adapter != null) {
                    adapter.setCouponType(couponType);
                }
                loadCoupons(true);
                updateTabColors(couponType);
                break;
            case R.id.tv_to_coupon_center:
                startActivity(new Intent(this, CouponCenterActivity.class));
                break;
            // The four "applies to" labels in a coupon row share one handler, which maps the label
            // to an index in the item's descs.
            case R.id.tv_coupon_type_1:
            case R.id.tv_coupon_type_2:
            case R.id.tv_coupon_type_3:
            case R.id.tv_coupon_type_4:
                handleCouponTypeClick(v, id);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any loading dialog that is still showing when the screen goes away.
        LoadingDialogHelper.getInstance().dismiss();
        if (presenter != null) {
            presenter.cancelAll();
            presenter = null;
        }
    }

    @Override
    public void onFailure(OKHttpTask httpTask, OKResponseResult result) {
        super.onFailure(httpTask, result);
        // Undoes the page advance from load-more so pageIndex again names the last page that
        // loaded. For example, a failed request for page 3 leaves it at 2. Page 1 is never stepped
        // below 1.
        if (pageIndex > 1) pageIndex--;
        if (statusView != null) statusView.showError();
    }

    @Override
    public void onFinish(OKHttpTask httpTask, OKResponseResult result) {
        super.onFinish(httpTask, result);
        // Runs after success or failure and closes the dialog that loadCoupons opened with
        // showLoading true.
        LoadingDialogHelper.getInstance().dismiss();
    }

    @Override
    public void onNetUnavailable(boolean isInit, OKHttpTask task) {
        super.onNetUnavailable(isInit, task);
        LoadingDialogHelper.getInstance().dismiss();
        if (pageIndex > 1) pageIndex--;
        // The 0 and null are passed to showNoNetWithIcon as they stand.
        if (statusView != null) statusView.showNoNetWithIcon(getString(R.string.no_net_tip), null, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isActive only becomes true in loadData and false in onPause. Every resume after a
        // pause reloads the first page without the loading dialog, using the current couponType.
        if (!isActive) {
            pageIndex = 1;
            loadCoupons(false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves couponType under the same "type" key. An empty or null value is replaced with "1"
        // both in the bundle and in the field.
        if (!TextUtils.isEmpty(couponType)) {
            outState.putSerializable("type", couponType);
        } else {
            couponType = "1";
            outState.putSerializable("type", couponType);
        }
    }

    @Override
    public void onSuccess(OKHttpTask httpTask, OKResponseResult result) {
        super.onSuccess(httpTask, result);
        // Replies from other tasks are passed to the superclass only. The field pageIndex at reply
        // time tells onDataLoaded whether to replace or append.
        if (httpTask != null && httpTask.getId() == 901) {
            onDataLoaded(result, pageIndex);
        }
    }

    @Override
    protected com.andview.refreshview.recyclerview.BaseRecyclerAdapter getRecyclerAdapter() {
        // Stays null until initViews has run in loadData.
        return adapter;
    }

    /**
     * 处理操作按钮的点击
     */
    private void handleOperateClick(View v) {
        if (v != null) {
            // Only views whose tag is a CouponViewHolder are handled; any other tag, or a null
            // view, is ignored.
            Object tag = v.getTag();
            if (tag instanceof CouponAdapter.CouponViewHolder) {
                CouponAdapter.CouponViewHolder holder = (CouponAdapter.CouponViewHolder) tag;
                CouponItem couponItem = holder.couponItem;
                // The item needs a non-empty type, but the branch is chosen by the tab's
                // couponType. In tab "3" nothing opens.
                if (couponItem != null && !TextUtils.isEmpty(couponItem.getType())) {
                    if (TextUtils.equals(couponType, "1")) {
                        // 未使用的优惠券
                        startActivity(SpecialPerformanceActivity.createIntent(CouponActivity.this, couponItem.getCiId()));
                    } else if (TextUtils.equals(couponType, "2")) {
                        // 已用标签的优惠券
                        startActivity(OrderDetailActivity.intentForOrderId(this, "" + couponItem.getOrderId()));
                    }
                }
            }
        }
    }

    /**
     * 处理优惠券类型的点击
     */
    private void handleCouponTypeClick(View v, int id) {
        if (v != null) {
            Object tag = v.getTag();
            if (tag instanceof CouponAdapter.CouponViewHolder) {
                CouponAdapter.CouponViewHolder holder = (CouponAdapter.CouponViewHolder) tag;
                CouponItem couponItem = holder.couponItem;
                if (couponItem != null) {
                    // This local shadows the couponType field, so the branches below use the
                    // coupon's own type, not the selected tab.
                    String couponType = couponItem.getType();
                    if (!TextUtils.isEmpty(couponType)) {
                        if (TextUtils.equals(couponType, "1")) {
                            startActivity(SearchResultActivity.createIntent(this, ""));
                        } else if (TextUtils.equals(couponType, "5")) {
                            // 跳转到搜索页
                            startActivity(SearchResultActivity.createIntent(this, getString(R.string.coupon_yc)));
                        } else {
                            // For any type other than "1" and "5", the tapped label picks an entry
                            // from descs, and openDescItem decides what to open from the same
                            // type.
                            ArrayList<DescItem> descs = couponItem.getDescs();
                            if (descs != null && descs.size() >= 1) {
                                int size = descs.size();
                                // Labels 1 to 4 map to descs indices 0 to 3, and each is checked
                                // against size. For example, with two descs, tapping
                                // tv_coupon_type_3 does nothing.
                                if (id == R.id.tv_coupon_type_1) {
                                    // 适用类型的第一个
                                    if (size > 0) {
                                        openDescItem(couponType, descs.get(0));
                                    }
                                }
                                if (id == R.id.tv_coupon_type_2) {
                                    // 适用类型的第二个
                                    if (size > 1) {
                                        openDescItem(couponType, descs.get(1));
                                    }
                                }
                                if (id == R.id.tv_coupon_type_3) {
                                    // 适用类型的第三个
                                    if (size > 2) {
                                        openDescItem(couponType, descs.get(2));
                                    }
                                }
                                if (id == R.id.tv_coupon_type_4) {
                                    // 适用类型的第四个
                                    if (size > 3) {
                                        openDescItem(couponType, descs.get(3));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 请求服务器成功
     */
    private void onDataLoaded(OKResponseResult data, int pageIndex) {
        // A null result only closes the dialog. It does not change the list, the empty view or the
        // paging state.
        if (data == null) {
            LoadingDialogHelper.getInstance().dismiss();
        } else {
            // The result object is cast without a type check, so the request must produce a
            // CouponDataResult.
            CouponDataResult resultData = (CouponDataResult) data.resultObj;
            if (pageIndex == 1) {
                // A missing result, data or list, or an empty list, on page 1 replaces the list
                // with the tab's empty view. It also turns off load-more and returns before the
                // unused-count update. isSuccess is not checked on this path.
                if (resultData == null || resultData.getData() == null || resultData.getData().getList() == null || resultData.getData().getList().size() < 1) {
                    refreshView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    if (TextUtils.equals(couponType, "1")) {
                        emptyText.setText(R.string.coupon_unused_empty);
                    } else if (TextUtils.equals(couponType, "2")) {
                        emptyText.setText(R.string.coupon_usage_record_empty);
                    } else if (TextUtils.equals(couponType, "3")) {
                        emptyText.setText(R.string.coupon_have_expired_empty);
                    }
                    setNoMoreData(true);
                    hideStatus();
                    return;
                } else {
                    emptyView.setVisibility(View.GONE);
                    refreshView.setVisibility(View.VISIBLE);
                    CouponData couponData = resultData.getData();
                    if (adapter != null) {
                        adapter.setData(couponData.getList());
                    }
                    // A full page keeps load-more on. For example, 20 items gives
                    // setNoMoreData(false) and 7 items gives true.
                    setNoMoreData(couponData.getList().size() < 20);
                }
            } else {
                // On later pages an unsuccessful result shows a toast and ends the load-more
                // spinner. The items already shown are kept.
                if (resultData == null || !resultData.isSuccess()) {
                    showToast(getString(R.string.load_data_fail));
                    hideStatus();
                    stopLoadMore();
                    return;
                }
                CouponData couponData = resultData.getData();
                if (couponData == null || couponData.getList() == null || couponData.getList().size() < 1) {
                    hideStatus();
                    setNoMoreData(true);
                    return;
                } else {
                    if (adapter != null) {
                        // Appends to the rows already shown, where page 1 replaced them with
                        // setData.
                        adapter.addData(couponData.getList());
                    }
                    setNoMoreData(couponData.getList().size() < 20);
                }
            }

            // Only the tab "1" label gets a count, taken from the reply's num field through the
            // unused_num format string.
            if (TextUtils.equals(couponType, "1")) {
                if (resultData.getData() != null) {
                    tvUnused.setText(getString(R.string.unused_num, resultData.getData().getNum()));
                }
            }
            hideStatus();
        }
    }

    /**
     * 修改状态颜色
     */
    private void updateTabColors(String type) {
        // The selected tab gets the 0xFFFD5E89 text colour and the other two get 0xFF333333. Any
        // value other than "1", "2" or "3" leaves the colours unchanged.
        switch (type) {
            case "1":
                tvUnused.setTextColor(0xFFFD5E89);
                tvUsageRecord.setTextColor(0xFF333333);
                tvHaveExpired.setTextColor(0xFF333333);
                break;
            case "2":
                tvUnused.setTextColor(0xFF333333);
                tvUsageRecord.setTextColor(0xFFFD5E89);
                tvHaveExpired.setTextColor(0xFF333333);
                break;
            case "3":
                tvUnused.setTextColor(0xFF333333);
                tvUsageRecord.setTextColor(0xFF333333);
                tvHaveExpired.setTextColor(0xFFFD5E89);
                break;
        }

    }

    /**
     * 打开优惠券的适用内容
     * @param type 优惠券类型
     * @param descItem 优惠券的内容
     */
    private void openDescItem(String type, DescItem descItem) {
        if (descItem != null) {
            String itemId = descItem.getItemId();
            if (!TextUtils.isEmpty(itemId)) {
                // Types "2" and "3" pass itemId in different argument positions of
                // SearchResultActivity.createIntent. Type "4" opens the goods detail. Any other type,
                // or an empty itemId, does nothing.
                if (TextUtils.equals(type, "2")) {
                    startActivity(SearchResultActivity.createIntent(CouponActivity.this, itemId, "", ""));
                } else if (TextUtils.equals(type, "3")) {
                    startActivity(SearchResultActivity.createIntent(CouponActivity.this, "", itemId, ""));
                } else if (TextUtils.equals(type, "4")) {
                    // 跳转到商品详情
                    startActivity(GoodsDetailActivity.createIntent(CouponActivity.this, itemId));
                }
            }
        }
    }

    /**
     * Returns the status wrapper to its content state after an error or no-network screen.
     */
    private void hideStatus() {
        if (statusView != null) statusView.showContent();
    }

    /**
     * 加载优惠券数据
     *
     * @param showLoading 是否显示进度条
     */
    private void loadCoupons(boolean showLoading) {
        // Reuses one CouponApi until a tab switch or onDestroy clears it, so a load-more goes
        // through the same instance as the first page.
        if (presenter == null) {
            presenter = new CouponApi(this, instanceTag);
        }
        if (showLoading) {
            // Only first loads, retries and tab switches pass true. Refresh, load-more and resume
            // load without the dialog.
            LoadingDialogHelper.getInstance().show(this);
        }
        // Every request sends the logged-in user id, the tab's couponType and the current
        // pageIndex, with this activity's httpCallback receiving the reply.
        presenter.requestCouponList(LoginManager.getInstance().getUserId(), couponType, pageIndex, httpCallback);
    }

    private void initViews() {
        if (getTitleBar() != null) {
            getTitleBar().setTitleText(getString(R.string.coupon));
        }

        // 空视图
        emptyView = findViewById(R.id.v_empty);
        emptyText = (TextView) findViewById(R.id.tv_empty);

        // 优惠券状态tab
        tvUnused = (TextView) findViewById(R.id.tv_unused);
        tvUsageRecord = (TextView) findViewById(R.id.tv_usage_record);
        tvHaveExpired = (TextView) findViewById(R.id.tv_have_expired);

        // 去领优惠券
        tvToCouponCenter = (TextView) findViewById(R.id.tv_to_coupon_center);

        // 优惠券状态tab监听
        tvUnused.setOnClickListener(this);
        tvUsageRecord.setOnClickListener(this);
        tvHaveExpired.setOnClickListener(this);
        // Tab and coupon-center clicks share onClick with the per-row buttons, told apart by view
        // id.
        tvToCouponCenter.setOnClickListener(this);

        // 刷新初始化
        updateTabColors(couponType);
        // refreshView is used by onDataLoaded to hide the list when a first page comes back empty.
        refreshView = (XRefreshView) findViewById(R.id.v_refresh_coupon);

        // 优惠券列表初始化
        adapter = new CouponAdapter(this, null, this);
        adapter.setCouponType(couponType);
        recyclerView = (RecyclerView) findViewById(R.id.rv_coupon);
        // The list is made non-focusable.
        recyclerView.setFocusable(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }
}
