/*
 * Shows one pager page of the rebate gather screen: a goods list built by a
 * RebateGatherSubController for this page's index. The index comes from the rebate_gather_position
 * argument that the activity's pager sets. The view model is obtained from the activity, so every
 * page and the activity share one RebateGatherUiModel and its result. Each result is passed in
 * full to the controller, and goods taps are tracked and then open the goods detail.
 */
package com.melrifen.app.business.rebate;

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
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.rebate.adapter.RebateGatherSubController;
import com.melrifen.app.business.rebate.view.RebateGatherUiModel;
import com.melrifen.app.common.view.scrollablelayout.ScrollableHelper;
import com.melrifen.app.model.search.SearchResultItem;
import com.melrifen.app.tracer.EventTracker;

public class RebateGatherFragment extends BaseFragment2 implements ScrollableHelper.ScrollableViewProvider, RebateGatherSubController.OnGoodsClickListener {

    private int position;
    private RebateGatherSubController controller;
    private RebateGatherUiModel viewModel;
    private EpoxyRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private void setupRecyclerView(@NonNull View view) {
        recyclerView = view.findViewById(R.id.rv_list);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        // The controller is built with the page index, so the index must already have been read
        // from the arguments in onCreate.
        controller = new RebateGatherSubController(position, this);
        recyclerView.setController(controller);
    }

    /**
     * Returns null until createView has built the list.
     */
    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rebate_gather, container, false);
        setupRecyclerView(view);
        // Registers the observer after the recycler view and controller above exist, because the
        // observer calls controller.setData.
        observeData(getVisibleOwner());
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so this is the same instance that RebateGatherActivity observes.
        viewModel = ViewModelProviders.of(requireActivity())
                .get(RebateGatherUiModel.class);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, position stays 0, the first page.
            position = bundle.getInt("rebate_gather_position");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void observeData(@NonNull LifecycleOwner owner) {
        viewModel.getResult().observe(owner, result -> {
            // The controller receives the whole result on every change, unlike the activity, which
            // rebinds only when the result is flagged as updated.
            controller.setData(result);
        });
    }

    @Override
    public void onItemClick(@NonNull SearchResultItem item) {
        EventTracker.trackMediaGoods(item);
        AppUrlNavigator.openGoodsDetail(activity, item.getUrl(), item.getPlatformType(), item.getGoodsId());
    }

}
