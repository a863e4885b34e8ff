/*
 * Shows the sub-items of one category, whose id comes from the fragment arguments, in a
 * three-column Epoxy grid. Its data lives in CategoryUiModel, which is scoped to the host
 * activity, so every CategoryItemFragment in that activity shares one model and its cached
 * per-category LiveData. A load is requested when the fragment becomes visible or the loading
 * view's retry is pressed. Clicks arrive in onClick, are routed by view id, and read the clicked
 * item from the view's tag before opening its URL through AppUrlNavigator.
 */
package com.melrifen.app.business.category;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseFragment2;
import com.melrifen.app.business.category.adapter.CategoryController;
import com.melrifen.app.business.category.epoxy.CategoryAdModelBase;
import com.melrifen.app.business.category.epoxy.CategoryItemModelBase;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.common.view.ViewStateBinder;
import com.melrifen.app.model.category.CategorySubItem;
import com.melrifen.app.tracer.AppPageTracingHelper;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.watchman.debug.DebugConfig;

public class CategoryItemFragment extends BaseFragment2 implements View.OnClickListener {
    /**
     * The helper is enabled in onCreate only when DebugConfig is on, and receives the intent,
     * inflate, loading and data events from this fragment.
     */
    private final AppPageTracingHelper tracingHelper =
            new AppPageTracingHelper(CategoryItemFragment.class.getSimpleName());
    private CategoryUiModel viewModel;
    private EpoxyRecyclerView recyclerView;
    private CategoryController controller;
    private LoadingHelp loadingHelper;
    private String categoryId;

    private void onAdClick(View v) {
        if (v == null) {
            return;
        }

        Object tag = v.getTag();
        // The tag must hold the ad holder; any other tag, or none, means the click is ignored.
        if (tag instanceof CategoryAdModelBase.AdViewHolder) {
            CategoryAdModelBase.AdViewHolder holder = (CategoryAdModelBase.AdViewHolder) tag;
            jumpTo(holder.adUrl);
        }
    }

    private void initRecyclerView(View root) {
        recyclerView = root.findViewById(R.id.rv_category);

        // The grid uses three columns; how each cell spans them is left to the controller.
        int spanCount = 3;
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
        recyclerView.setLayoutManager(layoutManager);
        controller = new CategoryController(this);
        recyclerView.setController(controller);
    }

    private void onSubCategoryClick(View v) {
        if (v == null) {
            return;
        }

        Object tag = v.getTag();
        if (tag instanceof CategoryItemModelBase.CategoryItemViewHolder) {
            CategoryItemModelBase.CategoryItemViewHolder holder =
                    (CategoryItemModelBase.CategoryItemViewHolder) tag;
            CategorySubItem categoryItem = holder.categoryItem;
            // A holder without a bound item is ignored, so neither tracking nor navigation runs.
            if (categoryItem == null) {
                return;
            }
            EventTracker.trackCategoryThree(categoryItem);
            jumpTo(categoryItem.getJumpUrl());
        }
    }

    private void jumpTo(String jumpUrl) {
        LogUtil.error("test", "----- jumpUrl -----", jumpUrl);
        // Empty or null URLs are dropped, and navigation is skipped while the activity is
        // finishing.
        if (TextUtils.isEmpty(jumpUrl)) {
            return;
        }
        if (AndroidUtil.isActivityFinishing(activity)) {
            return;
        }
        AppUrlNavigator.openUrl(activity, jumpUrl);
    }

    @Override
    protected void loadData() {
        if (AndroidUtil.isActivityFinishing(activity)) {
            return;
        }
        // Passing false lets CategoryUiModel skip the request if this category is already loading,
        // so repeated visibility changes do not stack up requests.
        viewModel.loadCategory(categoryId, false);
    }

    @Override
    protected void onBecomeVisible() {
        tracingHelper.onAttention(activity);
        super.onBecomeVisible();
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Intent times are captured before the view is inflated, so the tracing helper can measure
        // from the launching intent.
        tracingHelper.captureIntentTimes(activity.getIntent());
        loadingHelper = new LoadingHelp.Builder(getContext())
                .build();
        tracingHelper.attachLoadingHelp(loadingHelper);
        // Retry goes through loadData, so it gets the same finishing-activity check as a normal
        // load.
        loadingHelper.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                CategoryItemFragment.this.loadData();
            }
        });
        View contentView = loadingHelper.wrapViewDefault(
                inflater.inflate(R.layout.fragment_category_item, container, false)
        );

        tracingHelper.onViewInflated();
        // The recycler view and controller are set up before observing, so the first emitted data
        // has a controller to receive it.
        initRecyclerView(contentView);
        observeData(getVisibleOwner());
        tracingHelper.logCreateTimes();
        return contentView;
    }

    @Override
    public void setVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            tracingHelper.onAttention(activity);
            // viewModel stays null until onCreate, so a visibility hint that arrives earlier only
            // records attention and loads nothing.
            if (viewModel != null) {
                loadData();
            }
        }
        super.setVisibleHint(isVisibleToUser);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_category_ad:
                onAdClick(v);
                break;
            case R.id.v_sub_category:
                onSubCategoryClick(v);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // With no arguments categoryId remains null, and the model's per-category maps are
            // then read and written under a null key.
            categoryId = args.getString("catId");
        }
        // Scoping the model to the activity rather than the fragment shares loaded categories
        // between sibling fragments and keeps them across fragment recreation.
        viewModel = ViewModelProviders.of(activity).get(CategoryUiModel.class);
        if (DebugConfig.enabled) {
            tracingHelper.enable();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            tracingHelper.onAttention(activity);
            if (viewModel != null) {
                loadData();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void observeData(@NonNull LifecycleOwner owner) {
        viewModel.getResultLiveData(categoryId)
                .observe(owner, (r) -> tracingHelper.onGotData(null, r));

        viewModel.getItemLiveData(categoryId)
                .observe(owner, (data) -> {
                    // The controller only receives data when the state actually holds item data,
                    // so running or failed states without data leave the current grid as it is.
                    if (data != null && data.data != null && controller != null) {
                        controller.setData(data.data);
                    }
                    boolean loaded = data != null && data.data != null;
                    // The loading helper gets both the state and whether data is present, so it
                    // can decide between the loading, error and content views.
                    ViewStateBinder.bindLoadingState(loadingHelper, data, loaded);
                });
    }
}
