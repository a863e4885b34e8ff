/*
 * Shows the signed-in user's browsing footprint inside the search home: loadData asks
 * MyFootprintApi for page 1 of 20 goods, and the reply comes back through onSuccess, onFailure or
 * onNetUnavailable, filtered by task id. A good reply goes to handleFootprintResult, which fills a
 * FootprintAdapter grouped under sticky headers and tells the custom footer whether the page came
 * back full. LoadingHelp wraps the layout and moves between loading, content, empty, error and
 * no-network views. Item taps open goods detail, cart taps add to the cart, and the footer's
 * check-more opens the full footprint page or login.
 */
package com.melrifen.app.business.search.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseFragment2;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.search.view.GoodsItemView;
import com.melrifen.app.business.search.view.SearchFootprintCustomFooter;
import com.melrifen.app.business.shoppingcart.ShoppingCartHelper;
import com.melrifen.app.business.user_home.MyFootprintActivity;
import com.melrifen.app.business.user_home.adapter.FootprintAdapter;
import com.melrifen.app.business.user_home.api.MyFootprintApi;
import com.melrifen.app.model.footprint.FootprintGoodsInfo;
import com.melrifen.app.model.footprint.FootprintListData;
import com.melrifen.app.model.footprint.FootprintListResult;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.List;

/**
 * 搜索主页内的我的足迹页面
 *
 */
public class SearchFootprintFragment extends BaseFragment2 implements View.OnClickListener,
        GoodsItemView.OnGoodsClickListener, SearchFootprintCustomFooter.OnCheckMoreListener {

    /**
     * Built in createView; every state helper below null-checks it, so a callback that arrives
     * before createView changes nothing on screen.
     */
    private LoadingHelp loadingHelp;

    @Override
    protected void loadData() {
        // isFirstLoad decides whether the loading view is shown; later loads keep the current view
        // until the reply switches state.
        requestFootprints(isFirstLoad());
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        loadingHelp = new LoadingHelp.Builder(getContext()).build();
        loadingHelp.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                // Retry passes false, so this method itself does not call showLoading.
                requestFootprints(false);
            }
        });
        // The fragment layout is inflated inside LoadingHelp's wrapper, and that wrapper is the
        // view createView returns.
        View rootView = loadingHelp.inflateAndWrapDefault(R.layout.fragment_search_footprint);

        // Only assigned here, which is why onShoppingCartClick must null-check it.
        cartHelper = new ShoppingCartHelper(activity, getVisibleOwner());

        initRecyclerView(rootView);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // footprintApi stays null until the first request, so there may be nothing to cancel.
        if (footprintApi != null) {
            footprintApi.cancelAll();
        }
    }

    private void showContent() {
        if (loadingHelp != null) {
            loadingHelp.showContent();
        }
    }

    private void showError() {
        if (loadingHelp != null) {
            loadingHelp.showError();
        }
    }

    private void initRecyclerView(View rootView) {
        if (getTitleBar() != null) {
            getTitleBar().hide();
        }
        RecyclerView rvList = rootView.findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The fragment is passed for both listener parameters, so item taps reach onClick and cart
        // taps reach onShoppingCartClick.
        footprintAdapter = new FootprintAdapter(getActivity(), this, this, null);
        footprintAdapter.setReadOnly(true);
        footer = new SearchFootprintCustomFooter(activity, this);
        // The footer takes the load-more slot; its check-more tap calls onCheckMoreClick on this
        // fragment.
        footprintAdapter.setCustomLoadMoreView(footer);
        // The decoration reads header data from the same adapter, so headers follow whatever
        // groups setData supplies.
        rvList.addItemDecoration(new StickyRecyclerHeadersDecoration(footprintAdapter));
        rvList.setAdapter(footprintAdapter);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored once the host activity is finishing.
        if (AndroidUtil.isActivityFinishing(activity)) {
            return;
        }
        // Only the two item ids are handled; any other view id falls through with no action.
        switch (v.getId()) {
            case R.id.v_item:
            case R.id.v_item_result:
                onItemClick(v);
                break;
        }
    }

    private ShoppingCartHelper cartHelper;
    private MyFootprintApi footprintApi;
    private FootprintAdapter footprintAdapter;
    private SearchFootprintCustomFooter footer;

    /**
     * 列表项的点击处理
     *
     * @param v 列表项视图
     */
    private void onItemClick(View v) {
        if (v == null) {
            return;
        }

        // If the tag is not a FootprintAdapter.ViewHolder, goodsId stays empty and the check below
        // returns without navigating.
        int platformType = 0;
        String goodsId = "";
        String url = "";
        Object tag = v.getTag();
        if (tag instanceof FootprintAdapter.ViewHolder) {
            FootprintGoodsInfo model = ((FootprintAdapter.ViewHolder) tag).goodsInfo;
            if (model == null) {
                return;
            }
            platformType = model.getPlatformType();
            goodsId = model.getGoodsId();
            url = model.getUrl();
        }

        if (TextUtils.isEmpty(goodsId)) {
            return;
        }

        // Only goodsId must be non-empty; url and platformType are passed as read, even if empty
        // or 0.
        AppUrlNavigator.openGoodsDetail(activity, url, platformType, goodsId);
    }

    @Override
    public void onShoppingCartClick(@Nullable String goodsId, @Nullable String goodsName) {
        // Before createView runs, cartHelper is null and the tap is dropped. goodsName is not
        // used.
        if (cartHelper != null) {
            cartHelper.addToCart(goodsId);
        }
    }

    /**
     * 请求我的足迹数据
     *
     * @param first 是否显示加载中
     */
    private void requestFootprints(boolean first) {
        if (footprintApi == null) {
            // Created lazily on the first request and reused afterwards.
            footprintApi = new MyFootprintApi(activity, tag);
        }

        if (first && loadingHelp != null) {
            loadingHelp.showLoading();
        }

        // Always page 1 with a size of 20; that 20 is the same number handleFootprintResult
        // compares the goods count against.
        footprintApi.getFootprintList(UserSession.getInstance().getUserId(), 1, 20, httpCallback);
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (task == null) {
            return;
        }

        // super runs first for every task; only task id 288 goes on to the footprint handling.
        if (task.getId() == 288) {
            handleFootprintResult(result);
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        if (task == null) {
            return;
        }

        if (task.getId() == 288) {
            showError();
        }
    }

    @Override
    public void onNetUnavailable(boolean isUserToast, OKHttpTask task) {
        super.onNetUnavailable(isUserToast, task);
        if (task == null) {
            return;
        }

        if (task.getId() == 288) {
            if (loadingHelp != null) {
                // The no-network view is shown only for task 288.
                loadingHelp.showNoNetwork();
            }
        }
    }

    /**
     * 处理我的足迹数据
     *
     * @param okResponseResult 接口响应数据
     */
    private void handleFootprintResult(OKResponseResult okResponseResult) {
        if (okResponseResult == null) {
            return;
        }

        // The cast expects resultObj to be a FootprintListResult for this task.
        FootprintListResult result = (FootprintListResult) okResponseResult.resultObj;
        // A null or unsuccessful result shows the error view; a successful one with no groups
        // shows the empty view.
        if (result == null || !result.isSuccess()) {
            showError();
            return;
        }

        List<FootprintListData> data = result.getData();
        if (CollectionUtil.isEmpty(data)) {
            if (loadingHelp != null) {
                loadingHelp.showEmpty();
            }
            return;
        }

        // Counts goods across all groups, not groups: groups of 12 and 8 goods give 20.
        int count = countGoods(data);
        if (footprintAdapter != null) {
            footprintAdapter.setData(data);
        }
        LogUtil.error("test", "goodsCount -----> ", count);
        if (footer != null) {
            // Worked example: 20 goods pass true, 19 pass false.
            footer.setNoMoreState(count == 20);
        }

        showContent();
    }

    /**
     * 计算商品的数量
     *
     * @param data 约定的数据结构
     * @return 商品数量
     */
    private int countGoods(List<FootprintListData> data) {
        // Null or empty input gives 0.
        if (data == null || data.size() < 1) {
            return 0;
        }

        int count = 0;
        int size = data.size();
        for (int i = 0; i < size; i++) {
            FootprintListData data1 = data.get(i);
            if (data1 == null) {
                // Null groups and groups with a null list add nothing to the count.
                continue;
            }

            List<FootprintGoodsInfo> infoList = data1.getList();
            if (infoList == null) {
                continue;
            }

            count += infoList.size();
        }

        return count;
    }

    @Override
    public void onCheckMoreClick() {
        if (AndroidUtil.isActivityFinishing(activity)) {
            return;
        }

        // Signed-out users are sent to login instead of the footprint page.
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginActivity.startFromActivity(activity);
            return;
        }

        Intent intent = new Intent(activity, MyFootprintActivity.class);
        startActivity(intent);
    }
}
