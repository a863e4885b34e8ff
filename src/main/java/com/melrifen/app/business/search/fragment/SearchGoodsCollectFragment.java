/*
 * Shows the signed-in user's collected goods inside the search home: loadData asks CollectListApi
 * for page 1 of 30, and the reply returns through onSuccess, onFailure or onNetUnavailable,
 * filtered by task id. handleCollectResult digs the item list out of the nested response and hands
 * it to a SearchGoodsCollectController on an EpoxyRecyclerView, along with whether the page came
 * back full. LoadingHelp wraps the layout and switches between loading, content, empty, error and
 * no-network views. Item taps open goods detail, cart taps add to the cart, and check-more taps
 * open the full collection or login.
 */
package com.melrifen.app.business.search.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseFragment2;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.my_collect.MyCollectActivity;
import com.melrifen.app.business.my_collect.adapter.GoodsCollectBaseModel;
import com.melrifen.app.business.my_collect.api.CollectListApi;
import com.melrifen.app.business.search.adapter.SearchGoodsCollectController;
import com.melrifen.app.business.search.model.CheckMoreModel;
import com.melrifen.app.business.search.view.GoodsItemView;
import com.melrifen.app.business.shoppingcart.ShoppingCartHelper;
import com.melrifen.app.model.my_collect.MyCollect;
import com.melrifen.app.model.my_collect.MyCollectItem;
import com.melrifen.app.model.my_collect.MyCollectResult;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.ArrayList;

/**
 * 搜索主页内的我的收藏页面
 *
 */
public class SearchGoodsCollectFragment extends BaseFragment2 implements View.OnClickListener,
        GoodsItemView.OnGoodsClickListener {

    /**
     * Built in createView; the state helpers null-check it, so callbacks before createView change
     * nothing on screen.
     */
    private LoadingHelp loadingHelp;
    private EpoxyRecyclerView recyclerView;
    /**
     * Assigned in initRecyclerView; handleCollectResult uses it without a null check, so a collect
     * reply must arrive after createView.
     */
    private SearchGoodsCollectController controller;

    @Override
    protected void loadData() {
        // Only the first load shows the loading view.
        requestCollects(isFirstLoad());
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        loadingHelp = new LoadingHelp.Builder(getContext()).build();
        loadingHelp.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                // Retry passes false, so this method itself does not call showLoading.
                requestCollects(false);
            }
        });
        View rootView = loadingHelp.inflateAndWrapDefault(R.layout.fragment_search_goods_collect);

        cartHelper = new ShoppingCartHelper(activity, getVisibleOwner());

        initRecyclerView(rootView);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (collectApi != null) {
            // collectApi is null until the first request.
            collectApi.cancelAll();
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
        recyclerView = rootView.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The fragment is passed for both controller parameters, so taps reach onClick and cart
        // taps reach onShoppingCartClick.
        controller = new SearchGoodsCollectController(this, this);
        recyclerView.setController(controller);
    }

    @Override
    public void onClick(View v) {
        if (AndroidUtil.isActivityFinishing(activity)) {
            return;
        }
        switch (v.getId()) {
            // The check-more row and goods rows share onClick, split by view id; other ids do
            // nothing.
            case R.id.tv_check_more:
                onCheckMoreClick(v);
                break;
            case R.id.v_item:
            case R.id.v_item_result:
                onItemClick(v);
                break;
        }
    }

    private ShoppingCartHelper cartHelper;
    private CollectListApi collectApi;

    /**
     * 查看全部的点击处理
     *
     * @param v 查看全部视图
     */
    private void onCheckMoreClick(View v) {
        if (v == null) {
            return;
        }
        Object tag = v.getTag();
        // Only a view tagged with a CheckMoreHolder opens the collection list.
        if (!(tag instanceof CheckMoreModel.CheckMoreHolder)) {
            return;
        }

        openCollectList();
    }

    /**
     * 列表项的点击处理
     *
     * @param v 列表项视图
     */
    private void onItemClick(View v) {
        if (v == null) {
            return;
        }
        Object tag = v.getTag();
        // The view tag must be a GoodsCollectHolder carrying a non-null item; otherwise nothing
        // happens.
        if (!(tag instanceof GoodsCollectBaseModel.GoodsCollectHolder)) {
            return;
        }

        MyCollectItem item = ((GoodsCollectBaseModel.GoodsCollectHolder) tag).item;
        if (item == null) {
            return;
        }

        // Unlike the footprint page, goodsId is not checked for emptiness here.
        AppUrlNavigator.openGoodsDetail(activity, item.getUrl(), item.getPlatformType(), item.getGoodsId());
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
     * 请求我的收藏数据
     *
     * @param first 是否显示加载中
     */
    private void requestCollects(boolean first) {
        if (collectApi == null) {
            // Created lazily on the first request and reused afterwards.
            collectApi = new CollectListApi(activity, tag);
        }

        if (first && loadingHelp != null) {
            loadingHelp.showLoading();
        }

        // Always page 1 with a size of 30; handleCollectResult compares the item count against the
        // same 30.
        collectApi.requestCollectGoods(UserSession.getInstance().getUserId(), 1, 30, httpCallback);
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (task == null) {
            return;
        }

        // Only task id 913 is processed here after the base class handling.
        if (task.getId() == 913) {
            handleCollectResult(result);
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        if (task == null) {
            return;
        }

        if (task.getId() == 913) {
            showError();
        }
    }

    @Override
    public void onNetUnavailable(boolean isUserToast, OKHttpTask task) {
        super.onNetUnavailable(isUserToast, task);
        if (task == null) {
            return;
        }

        // The no-network view is shown only for task 913.
        if (task.getId() == 913) {
            if (loadingHelp != null) {
                loadingHelp.showNoNetwork();
            }
        }
    }

    /**
     * 处理我的收藏数据
     *
     * @param okResponseResult 接口响应数据
     */
    private void handleCollectResult(OKResponseResult okResponseResult) {
        if (okResponseResult == null) {
            return;
        }

        // The cast expects resultObj to be a MyCollectResult for this task.
        MyCollectResult result = (MyCollectResult) okResponseResult.resultObj;
        if (result == null || !result.isSuccess() || result.getData() == null) {
            showError();
            return;
        }

        // Items sit two levels down; a null at either level shows the error view, while an empty
        // item list shows the empty view.
        MyCollect collect = result.getData().getCollectLists();
        if (collect == null) {
            showError();
            return;
        }
        ArrayList<MyCollectItem> data = collect.getData();
        if (CollectionUtil.isEmpty(data)) {
            if (loadingHelp != null) {
                loadingHelp.showEmpty();
            }
            return;
        }

        int count = CollectionUtil.size(data);
        // Worked example: 30 items pass true to the controller, 29 pass false.
        controller.setData(data, count == 30);

        showContent();
    }

    public void openCollectList() {
        if (AndroidUtil.isActivityFinishing(activity)) {
            return;
        }

        // Signed-out users go to login instead; the method is public, so callers outside the
        // fragment get the same check.
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginActivity.startFromActivity(activity);
            return;
        }

        Intent intent = MyCollectActivity.createIntent(activity, "0");
        startActivity(intent);
    }
}
