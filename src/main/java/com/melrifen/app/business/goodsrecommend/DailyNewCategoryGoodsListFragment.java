/*
 * Shows one category's goods in a vertically scrolling Epoxy list. The list is fed by a paged
 * loader taken from a view model that is shared with the hosting activity. onCreate picks the
 * loader by the tab name stored in the arguments. createView then builds the list, the controller
 * and the cart helper, and starts observing the loader; each item or page-state change requests a
 * model rebuild. Goods callbacks open the detail page, add to the cart after a login check, or
 * forward a share request to the shared view model, and the scroll tracker lets the host read how
 * far this list has scrolled.
 */
package com.melrifen.app.business.goodsrecommend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseFragment2;
import com.melrifen.app.business.goodsdetail.GoodsDetailActivity;
import com.melrifen.app.business.goodsrecommend.adapter.GoodsRecommendSubController;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.shoppingcart.ShoppingCartHelper;
import com.melrifen.app.common.view.ScrollToTopButton;
import com.melrifen.app.common.view.scrollablelayout.ScrollableHelper;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.paging.PagedListLoader;
import com.melrifen.app.model.goodsrecommend.GoodsInfo;

/**
 * 日常上新分类商品列表
 */
public class DailyNewCategoryGoodsListFragment extends BaseFragment2 implements ScrollableHelper.ScrollableViewProvider, GoodsRecommendSubController.SubActionListener {
    /**
     * Obtained from the activity scope, so the category loaders and published share requests are
     * the same objects the host activity sees.
     */
    private DailyNewGoodsRecommendUiModel uiModel;

    /**
     * Key used to pick this page's loader; it stays null when no arguments were set and is passed
     * to getCategoryLoader as is.
     */
    private String tabName;

    /**
     * Assigned in onCreate, so createView, loadData and the observers all rely on onCreate having
     * run first.
     */
    private PagedListLoader<GoodsInfo> goodsList;

    private EpoxyRecyclerView recyclerView;

    private LinearLayoutManager layoutManager;

    private GoodsRecommendSubController controller;

    private ShoppingCartHelper cartHelper;

    /**
     * Held by the fragment rather than the view, so the host can fetch it through getScrollTracker
     * while this page is its current one.
     */
    @NonNull
    private final ScrollToTopButton.ScrollTracker scrollTracker = new ScrollToTopButton.ScrollTracker();

    /**
     * Stores the tab name under "tab", which onCreate reads back to choose the loader.
     */
    public static DailyNewCategoryGoodsListFragment newInstance(String tabName) {
        DailyNewCategoryGoodsListFragment fragment = new DailyNewCategoryGoodsListFragment();
        Bundle args = new Bundle();
        args.putString("tab", tabName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View getScrollableView() {
        // Null until createView has run; the host's app bar drag check uses this view to see
        // whether the list is at its top.
        return recyclerView;
    }

    @Override
    protected void loadData() {
        // Results do not come back here; they arrive through the observers registered in
        // observeData.
        goodsList.loadFirstPage();
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_daily_new_category_goods_list, parent, false);
        cartHelper = new ShoppingCartHelper(activity, getLifecycleOwner());
        // Restored from the saved bundle before setupRecyclerView attaches the tracker to the new
        // list.
        scrollTracker.restoreState(savedInstanceState);
        setupRecyclerView(root);
        // Must follow setupRecyclerView, because every observer calls the controller created
        // there.
        observeData(getLifecycleOwner());
        return root;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiModel = ViewModelProviders.of(requireActivity()).get(DailyNewGoodsRecommendUiModel.class);
        if (getArguments() != null) {
            tabName = getArguments().getString("tab");
        }
        goodsList = uiModel.getCategoryLoader(tabName);
    }

    private void setupRecyclerView(@NonNull View root) {
        recyclerView = root.findViewById(R.id.rv_list);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        // For example, a count of 1 gives false and a count of 3 gives true.
        boolean hasMultipleCategories = uiModel.getCategoryCount() > 1;
        controller = new GoodsRecommendSubController(this, goodsList, hasMultipleCategories);
        recyclerView.setController(controller);
        scrollTracker.attachTo(recyclerView);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        scrollTracker.saveState(outState);
    }


    private void observeData(LifecycleOwner owner) {
        goodsList.getItems().observe(owner, list -> {
            // Item updates are ignored while the loader already holds items but no page has
            // finished loading; an empty loader or a loaded page triggers a rebuild.
            if (!goodsList.isEmpty() && !goodsList.hasLoadedPage()) {
                return;
            }
            controller.requestModelBuild();
        });
        goodsList.getFirstPageState().observe(owner, state -> {
            controller.requestModelBuild();
            // A toast is shown only when the first page has finished with an error; every other
            // state only rebuilds the list.
            if (state != null && state.status.isFinished() && state.status.hasError()) {
                showToast(state.message);
            }
        });
        goodsList.getNextPageState().observe(this, state -> {
            controller.requestModelBuild();
        });

    }

    /**
     * The host reads this to decide whether its scroll-to-top button shows for this page.
     */
    @NonNull
    public ScrollToTopButton.ScrollTracker getScrollTracker() {
        return scrollTracker;
    }

    @Override
    public void onGoodsClick(@NonNull GoodsInfo goodsInfo) {
        String goodsId = goodsInfo.getGoodsId();
        startActivity(GoodsDetailActivity.createIntent(activity, goodsId));
    }

    @Override
    public void onGoodsCartClick(@NonNull GoodsInfo goodsInfo) {
        // A logged-out user is sent to login and nothing is added, and the tap is not replayed
        // afterwards.
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginActivity.startFromActivity(activity);
            return;
        }
        cartHelper.addToCart(goodsInfo.getGoodsId());
    }

    @Override
    public void onGoodsShareClick(@NonNull GoodsInfo goodsInfo) {
        // Not shared here: the host activity observes this event and runs its own goods share.
        uiModel.publishGoods(goodsInfo);
    }

    public void scrollToTop() {
        // Guards calls that come before the view exists, since layoutManager is only set in
        // setupRecyclerView.
        if (layoutManager == null) {
            return;
        }
        layoutManager.scrollToPositionWithOffset(0, 0);
    }
}
