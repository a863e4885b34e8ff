/*
 * Shows a paged list of coupons for the logged-in user, lets the user claim a coupon or jump to
 * the goods and search pages it applies to, and shares the page. List and claim requests both go
 * through one lazily created CouponApi in listTask. The page field drives paging: refresh and
 * retry set it to 1, load-more takes it from the adapter, and network or request failures step it
 * back. Replies arrive in onSuccess, which routes them by task id to list handling or claim
 * handling. A claim first stores the tapped row in selectedHolder so the success reply can update
 * that row, and shareItem comes only from first-page list replies.
 */
package com.melrifen.app.business.coupon;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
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
import com.melrifen.app.business.openshop.activity.OpenShopActivity;
import com.melrifen.app.business.search.SearchResultActivity;
import com.melrifen.app.common.share.BottomDialog;
import com.melrifen.app.common.share.ShareHelper;
import com.melrifen.app.AppConfig;
import com.melrifen.app.model.coupon.CouponCenterData;
import com.melrifen.app.model.coupon.CouponCenterDataResult;
import com.melrifen.app.model.coupon.CouponItem;
import com.melrifen.app.model.coupon.DescItem;
import com.melrifen.app.model.coupon.ObtainData;
import com.melrifen.app.model.coupon.ObtainDataResult;
import com.melrifen.app.model.coupon.ShareItem;
import com.melrifen.base.ui.loading.LoadingManager;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CommonUtils;
import com.melrifen.base.util.ProgressDialogManager;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.ArrayList;

/**
 * 描述：优惠券中心
 */

public class CouponCenterActivity extends BaseRefreshActivity implements View.OnClickListener {

    /**
     * Page size for the end-of-list test: a reply shorter than LIMIT marks loading complete, so 20
     * items leaves load-more on and 7 items turns it off; load-more also passes it to the adapter.
     */
    private static final int LIMIT = 20;
    /**
     * Wraps the content layout and switches it between content, error and no-network views.
     */
    LoadingManager statusView;
    private RecyclerView couponList;
    private CouponAdapter adapter;
    private View emptyView;
    private CouponApi listTask;
    private Dialog successDialog;
    private Dialog failureDialog;
    private BottomDialog shareDialog;
    /**
     * Share data from the latest first-page reply; null until one arrives, and the share buttons
     * do nothing while it is null.
     */
    private ShareItem shareItem;
    ShareHelper shareHelper;
    /**
     * Row whose operate button was tapped last; the claim reply updates this row, and onDestroy
     * clears it.
     */
    private CouponAdapter.CouponViewHolder selectedHolder;
    /**
     * 1-based page to request; reset to 1 by refresh and retry, set from the adapter on load-more,
     * and decremented on failure but never below 1.
     */
    private int page = 1;

    @Override
    protected void initView2(Bundle savedInstanceState) {
        // The retry listener reloads from page 1 with the progress dialog shown.
        statusView = new LoadingManager.LoadingManagerBuilder(this).build();
        statusView.setRetryListener(new LoadingManager.LoadingRetryListener() {
            @Override
            public void onRetry() {
                page = 1;
                loadCoupons(true);
            }
        });
        // The inflated content is wrapped by statusView, so the status views can take its place.
        setContentView(statusView.wrapContent(LayoutInflater.from(this).inflate(R.layout.activity_coupon_center, null)));
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // initViews must run before loadCoupons, because the list handler uses emptyView,
        // refreshView and adapter without null checks.
        initViews();
        statusView.showContent();
        loadCoupons(true);
        shareHelper = new ShareHelper(this);
    }

    @Override
    protected void onDestroy() {
        // Teardown dismisses the shared progress dialog, cancels the CouponApi requests and drops
        // the share dialog, helper and selected row.
        super.onDestroy();
        ProgressDialogManager.getInstance().dismiss();
        if (listTask != null) {
            listTask.cancelAll();
        }
        AndroidUtil.dismissFragment(shareDialog);
        if (shareHelper != null) {
            shareHelper = null;
        }
        selectedHolder = null;
    }

    @Override
    protected void onRefresh(boolean isAutoRefreshing) {
        // Page 1 makes handleCouponResult replace the list instead of appending, and no progress
        // dialog is shown for this reload.
        page = 1;
        loadCoupons(false);
    }

    @Override
    protected void onLoadMore(boolean isLoadComplete) {
        if (adapter == null) {
            return;
        }
        // The adapter works out the next page from its contents and LIMIT; if the load fails, the
        // failure handlers step the page back.
        page = adapter.getNextPage(LIMIT);
        loadCoupons(false);
    }

    @Override
    protected com.andview.refreshview.recyclerview.BaseRecyclerAdapter getRecyclerAdapter() {
        return adapter;
    }

    @Override
    protected void onShare() {
        showShareDialog();
    }

    @Override
    public void onClick(View v) {
        // One handler serves the share dialog buttons, the list row buttons (the adapter gets this
        // activity as its listener) and the claim-failure dialog buttons.
        int id = v.getId();

        if (id == R.id.tv_share_qq) {
            if (shareItem == null) {
                return;
            }
            // Each share target falls back to the app name when the share title is empty, then
            // closes the share dialog.
            String title = TextUtils.isEmpty(shareItem.getTitle()) ?
                    getString(R.string.app_name) : shareItem.getTitle();
            shareHelper.shareToQQ(title, shareItem.getUrl(), shareItem.getContent(), shareItem.getLogo(), title, shareItem.getUrl());
            AndroidUtil.dismissFragment(shareDialog);
        } else if (id == R.id.tv_share_qzone) {
            if (shareItem == null) {
                return;
            }
            String title = TextUtils.isEmpty(shareItem.getTitle()) ?
                    getString(R.string.app_name) : shareItem.getTitle();
            shareHelper.shareToQzone(title, shareItem.getUrl(), shareItem.getContent(), shareItem.getLogo(), title, shareItem.getUrl());
            AndroidUtil.dismissFragment(shareDialog);
        } else if (id == R.id.tv_share_wei_pyq) {
            if (shareItem == null) {
                return;
            }
            String title = TextUtils.isEmpty(shareItem.getTitle()) ?
                    getString(R.string.app_name) : shareItem.getTitle();
            shareHelper.shareToWechatMoments(title, shareItem.getContent(), shareItem.getLogo(), shareItem.getUrl(), title, shareItem.getUrl());
            AndroidUtil.dismissFragment(shareDialog);
        } else if (id == R.id.tv_share_weibo) {
            if (shareItem == null) {
                return;
            }
            String title = TextUtils.isEmpty(shareItem.getTitle()) ?
                    getString(R.string.app_name) : shareItem.getTitle();
            // Weibo gets no leading title argument, only the fallback title later in the call.
            shareHelper.shareToWeibo(shareItem.getContent(), shareItem.getLogo(), shareItem.getUrl(), title, shareItem.getUrl());
            AndroidUtil.dismissFragment(shareDialog);
        } else if (id == R.id.tv_share_weixin) {
            if (shareItem == null) {
                return;
            }
            String title = TextUtils.isEmpty(shareItem.getTitle()) ?
                    getString(R.string.app_name) : shareItem.getTitle();
            // The WeChat friend share always sends the app name as its first argument; the
            // fallback title goes later.
            shareHelper.shareToWechat(getString(R.string.app_name), shareItem.getContent(), shareItem.getLogo(), shareItem.getUrl(), title, shareItem.getUrl());
            AndroidUtil.dismissFragment(shareDialog);
        } else if (id == R.id.tv_cancel_share) {
            AndroidUtil.dismissFragment(shareDialog);
        } else if (id == R.id.tv_coupon_operate) {
            // Row buttons carry their CouponViewHolder as the view tag, which handleOperate and
            // handleTypeClick read.
            handleOperate(v);
        } else if (id == R.id.tv_coupon_type_1 || id == R.id.tv_coupon_type_2 || id == R.id.tv_coupon_type_3 ||
                id == R.id.tv_coupon_type_4) {
            handleTypeClick(v, id);
        } else if (id == R.id.tv_upgrade) {
            // Upgrade opens the shop-opening screen and closes the claim-failure dialog.
            startActivity(new Intent(this, OpenShopActivity.class));
            CommonUtils.dismissDialog(failureDialog);
        } else if (id == R.id.tv_cancel) {
            CommonUtils.dismissDialog(failureDialog);
        }
    }

    /**
     * Common entry for list loads: creates the CouponApi bound to instanceTag on first use, shows
     * the progress dialog if asked, and requests the current page for the logged-in user.
     */
    private void loadCoupons(boolean showLoading) {
        if (listTask == null) {
            listTask = new CouponApi(this, instanceTag);
        }
        if (showLoading) {
            ProgressDialogManager.getInstance().show(this);
        }
        listTask.requestCouponCenterList(LoginManager.getInstance().getUserId(), page, httpCallback);
    }

    private void initViews() {
        if (getTitleBar() != null) {
            getTitleBar().setTitle(getString(R.string.coupon_center));
        }

        emptyView = findViewById(R.id.v_empty);
        // refreshView is inherited; handleCouponResult toggles it against emptyView to show either
        // the list or the empty state.
        refreshView = (XRefreshView) findViewById(R.id.v_refresh_coupon);
        couponList = (RecyclerView) findViewById(R.id.rv_coupon);
        couponList.setFocusable(false);
        couponList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter starts with no data, uses the coupon-center display type, and sends row
        // clicks to onClick.
        adapter = new CouponAdapter(this, null, this);
        adapter.setDisplayType(CouponAdapter.DISPLAY_TYPE_CENTER);
        couponList.setAdapter(adapter);
    }

    private void showShareDialog() {
        // The bottom dialog is built once and reused; any exception from show is swallowed and
        // leaves it hidden.
        if (shareDialog == null) {
            shareDialog = BottomDialog.create(getSupportFragmentManager())
                    .setLayoutRes(R.layout.view_share)
                    .setClickListener(this);
        }
        try {
            shareDialog.show();
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onSuccess(OKHttpTask mOKHttpTask, OKResponseResult mOKResponseResult) {
        super.onSuccess(mOKHttpTask, mOKResponseResult);
        if (mOKHttpTask == null) {
            return;
        }
        int taskId = mOKHttpTask.getId();
        // The task id decides which reply this is.
        if (taskId == 902) {
            // coupon list request, local object holds the requested page
            handleCouponResult(mOKResponseResult, (Integer) mOKHttpTask.getLocalObj());
        } else if (taskId == 903) {
            // obtain coupon request
            if (mOKResponseResult == null) {
                showToast(getString(R.string.request_err));
                return;
            }
            ObtainDataResult result = (ObtainDataResult) mOKResponseResult.resultObj;
            if (result == null) {
                showToast(getString(R.string.coupon_obtain_failure));
                return;
            } else if (!result.isSuccess()) {
                showToast(result.getMsg());
                return;
            }
            ObtainData data = result.getData();
            if (data == null) {
                showToast(getString(R.string.coupon_obtain_failure));
                return;
            }
            if (result.isSuccess()) {
                // An isSuccess of 1 sets the row's isExist to 1 and isUse to 0, the flags
                // handleOperate reads, so the next tap opens the coupon's screen instead of
                // claiming again; the row's visible views are also changed directly.
                if (data.getIsSuccess() == 1) {
                    if (selectedHolder != null && adapter != null) {
                        selectedHolder.couponItem.setIsExist(1);
                        selectedHolder.couponItem.setIsUse(0);
                        adapter.notifyDataSetChanged();
                        selectedHolder.tvOperate.setText(getString(R.string.coupon_use));
                        selectedHolder.ivStatus.setVisibility(View.VISIBLE);
                        selectedHolder.obtainInfoView.setVisibility(View.GONE);
                        selectedHolder.ivStatus.setImageResource(R.drawable.icon_coupon_get);
                    }
                    showObtainSuccess();
                } else {
                    // Any other isSuccess value shows the failure dialog with the coupon's
                    // required rank and the user's rank.
                    showObtainFailure(data);
                }
            } else {
                showToast(result.getMsg());
            }
        }
    }

    @Override
    public void onNetUnavailable(boolean isNetUnavailable, OKHttpTask mOKHttpTask) {
        super.onNetUnavailable(isNetUnavailable, mOKHttpTask);
        ProgressDialogManager.getInstance().dismiss();
        // Stepping back keeps a later load-more from skipping the page that failed.
        if (page > 1) {
            page--;
        }
        // Any lost network, even during load-more, replaces the whole page with the no-network
        // view. Retry there reloads from the first page.
        if (statusView != null) {
            // Retry on this view resets page to 1 through the listener set in initView2.
            statusView.showNoNetWithIcon(getString(R.string.no_net_tip), null, 0);
        }
    }

    @Override
    public void onFailure(OKHttpTask mOKHttpTask, OKResponseResult mOKResponseResult) {
        super.onFailure(mOKHttpTask, mOKResponseResult);
        // Claim failures only toast; list failures step the page back and show the error view.
        if (mOKHttpTask != null && mOKHttpTask.getId() == 903) {
            showToast(getString(R.string.coupon_obtain_failure));
            return;
        }
        if (page > 1) {
            page--;
        }
        if (statusView != null) {
            statusView.showError();
        }
    }

    @Override
    public void onFinish(OKHttpTask mOKHttpTask, OKResponseResult mOKResponseResult) {
        super.onFinish(mOKHttpTask, mOKResponseResult);
        // The progress dialog is dismissed here after each request, whatever its outcome.
        ProgressDialogManager.getInstance().dismiss();
    }

    /**
     * The page parameter hides the field; page 1 replaces the list and picks between the empty
     * view and the list, while later pages append.
     */
    private void handleCouponResult(OKResponseResult mOKResponseResult, int page) {
        if (mOKResponseResult == null) {
            ProgressDialogManager.getInstance().dismiss();
            return;
        }
        CouponCenterDataResult result = (CouponCenterDataResult) mOKResponseResult.resultObj;
        if (page == 1) {
            // A first page with no result shows the empty view in place of the refresh view.
            if (result == null) {
                onRefreshFailed();
                emptyView.setVisibility(View.VISIBLE);
                refreshView.setVisibility(View.GONE);
                return;
            }
            CouponCenterData data = result.getData();
            // An empty first page still keeps any share data, so sharing works from the empty
            // view, and load-more is turned off.
            if (data == null || data.getLists() == null || data.getLists().size() == 0) {
                if (data != null) {
                    shareItem = data.getShare();
                }
                emptyView.setVisibility(View.VISIBLE);
                refreshView.setVisibility(View.GONE);
                setLoadComplete(true);
                return;
            }
            emptyView.setVisibility(View.GONE);
            refreshView.setVisibility(View.VISIBLE);
            shareItem = data.getShare();
            if (adapter != null) {
                adapter.setData(data.getLists());
            }
            // Example: 20 items means more may follow; 7 items marks the list complete.
            setLoadComplete(data.getLists().size() < LIMIT);
        } else {
            // A failed later page keeps the rows already shown and only toasts; this path does not
            // step the page field back.
            if (result == null || !result.isSuccess()) {
                showToast(getString(R.string.load_data_fail));
                return;
            }
            // An empty later page means the list has ended.
            if (result.getData() == null || result.getData().getLists() == null || result.getData().getLists().size() < 1) {
                hideStatus();
                setLoadComplete(true);
                return;
            }
            if (adapter != null) {
                adapter.addData(result.getData().getLists());
            }
            setLoadComplete(result.getData().getLists().size() >= LIMIT ? false : true);
        }
        hideStatus();
    }

    private void hideStatus() {
        if (statusView != null) {
            statusView.showContent();
        }
    }

    private void showObtainSuccess() {
        // A new dialog is built unless the previous one is still showing, so repeated claims do
        // not stack dialogs.
        if (successDialog == null || !successDialog.isShowing()) {
            successDialog = new Dialog(this, R.style.MyDialog);
            View view = getLayoutInflater().inflate(R.layout.layout_obtain_coupon_success, null);
            successDialog.setContentView(view);
            successDialog.setCanceledOnTouchOutside(true);
            try {
                successDialog.show();
            } catch (Exception e) {
            }
        }
    }

    private void showObtainFailure(ObtainData data) {
        if (failureDialog == null || !failureDialog.isShowing()) {
            failureDialog = new Dialog(this, R.style.MyDialog);
            View view = getLayoutInflater().inflate(R.layout.layout_obtain_coupon_failure, null);
            failureDialog.setContentView(view);
            // Touching outside does not close it; only upgrade or cancel do, and both go through
            // onClick.
            failureDialog.setCanceledOnTouchOutside(false);
            TextView tvCondition = (TextView) view.findViewById(R.id.tv_use_coupon_condition);
            TextView tvLevel = (TextView) view.findViewById(R.id.tv_user_level);
            TextView tvUpgrade = (TextView) view.findViewById(R.id.tv_upgrade);
            TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
            // The condition text is read as HTML from a resource filled with the coupon's rank
            // name; the level line shows the user's rank.
            tvCondition.setText(Html.fromHtml(getString(R.string.coupon_failure_condition, data.getCouponRankName())));
            tvLevel.setText(getString(R.string.coupon_failure_level, data.getRankName()));
            tvUpgrade.setOnClickListener(this);
            tvCancel.setOnClickListener(this);

            // For these four required rank names the upgrade button is hidden, which leaves only
            // cancel.
            if (TextUtils.equals(data.getCouponRankName(), "子爵") ||
                    TextUtils.equals(data.getCouponRankName(), "公爵") ||
                    TextUtils.equals(data.getCouponRankName(), "侯爵") ||
                    TextUtils.equals(data.getCouponRankName(), "伯爵")) {
                tvUpgrade.setVisibility(View.GONE);
            }
            try {
                failureDialog.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Empty coupon ids are ignored; the reply is handled under task id 903 in onSuccess.
     */
    private void obtainCoupon(String ciId) {
        if (TextUtils.isEmpty(ciId)) {
            return;
        }
        if (listTask == null) {
            listTask = new CouponApi(this, instanceTag);
        }
        ProgressDialogManager.getInstance().show(this, false);
        listTask.obtainCoupon(LoginManager.getInstance().getUserId(), ciId, httpCallback);
    }

    /**
     * Types "1" and "5" open search directly, with an empty keyword or the coupon_yc string. Other
     * types use the coupon's desc list: the four type buttons map to indexes 0 to 3, and a tap
     * past the end does nothing, so with two descs tv_coupon_type_3 is ignored.
     */
    private void handleTypeClick(View v, int id) {
        if (v == null) {
            return;
        }
        Object tag = v.getTag();
        if (!(tag instanceof CouponAdapter.CouponViewHolder)) {
            return;
        }
        CouponAdapter.CouponViewHolder holder = (CouponAdapter.CouponViewHolder) tag;
        CouponItem couponItem = holder.couponItem;
        if (couponItem == null) {
            return;
        }
        String type = couponItem.getType();
        if (TextUtils.isEmpty(type)) {
            return;
        }
        if (TextUtils.equals(type, "1")) {
            startActivity(SearchResultActivity.createIntent(this, ""));
            return;
        }
        if (TextUtils.equals(type, "5")) {
            startActivity(SearchResultActivity.createIntent(this, getString(R.string.coupon_yc)));
            return;
        }
        ArrayList<DescItem> descList = couponItem.getDescs();
        if (descList == null || descList.size() < 1) {
            return;
        }
        int size = descList.size();
        if (id == R.id.tv_coupon_type_1 && size > 0) {
            openDescItem(type, descList.get(0));
        }
        if (id == R.id.tv_coupon_type_2 && size > 1) {
            openDescItem(type, descList.get(1));
        }
        if (id == R.id.tv_coupon_type_3 && size > 2) {
            openDescItem(type, descList.get(2));
        }
        if (id == R.id.tv_coupon_type_4 && size > 3) {
            openDescItem(type, descList.get(3));
        }
    }

    /**
     * Type "2" passes the item id as the first search argument, type "3" as the second, and "4"
     * opens goods detail; any other type does nothing.
     */
    private void openDescItem(String type, DescItem descItem) {
        if (descItem == null) {
            return;
        }
        String itemId = descItem.getItemId();
        if (TextUtils.isEmpty(itemId)) {
            return;
        }
        if (TextUtils.equals(type, "2")) {
            startActivity(SearchResultActivity.createIntent(this, itemId, "", ""));
        } else if (TextUtils.equals(type, "3")) {
            startActivity(SearchResultActivity.createIntent(this, "", itemId, ""));
        } else if (TextUtils.equals(type, "4")) {
            startActivity(GoodsDetailActivity.createIntent(this, itemId));
        }
    }

    private void handleOperate(View v) {
        if (v == null) {
            return;
        }
        Object tag = v.getTag();
        if (!(tag instanceof CouponAdapter.CouponViewHolder)) {
            return;
        }
        // The holder is stored before the item checks, so the claim reply can update this row.
        selectedHolder = (CouponAdapter.CouponViewHolder) tag;
        CouponItem couponItem = selectedHolder.couponItem;
        if (couponItem == null || TextUtils.isEmpty(couponItem.getType())) {
            return;
        }
        // A coupon not taken yet is obtained; a taken one that is not used yet opens its goods
        // (as the adapter's "立即领取"/"去使用" and the obtain result read the flags).
        if (couponItem.getIsExist() != AppConfig.FLAG_TRUE) {
            obtainCoupon(couponItem.getCiId());
        } else if (couponItem.getIsUse() != AppConfig.FLAG_TRUE) {
            startActivity(SpecialPerformanceActivity.createIntent(this, couponItem.getCiId()));
        }
    }
}
