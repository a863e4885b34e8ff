/*
 * Shows a paged material feed from MaterialApi.rxGetFriendsCircle for the "type" argument in a
 * pull-to-refresh Epoxy list. Loaded items live in dataHolder, which the pager fills and
 * MaterialListHelper also writes to, so per-item counters can change in place. Sharing goes
 * through onShareInfoReady, which opens ShareMaterialImagesActivity with request code 2. A
 * finished share, by callback or by result, reloads the forward count. A save reloads the download
 * count. onCreate also registers VideoHelper with the lifecycle.
 */
package com.melrifen.app.business.material.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melrifen.app.R;
import com.melrifen.app.paging.ListStore;
import com.melrifen.app.paging.ObservablePageLoader;
import com.melrifen.app.paging.PageLoader;
import com.melrifen.app.paging.PagedListLoader;
import com.melrifen.app.paging.SwitchableDataSource;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.state.ResourceState;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.base.fragment.BaseFragment2;
import com.melrifen.app.business.material.activity.ShareMaterialImagesActivity;
import com.melrifen.app.business.material.adapter.MaterialAdapter;
import com.melrifen.app.business.material.api.MaterialApi;
import com.melrifen.app.business.material.common.MaterialDownloadShareController;
import com.melrifen.app.business.material.common.MaterialImagesInfo;
import com.melrifen.app.business.material.common.MaterialListHelper;
import com.melrifen.app.common.video.VideoHelper;
import com.melrifen.app.common.view.EpoxyPositionUtils;
import com.melrifen.app.common.view.ViewStateBinder;
import com.melrifen.app.common.view.scrollablelayout.ScrollableHelper;
import com.melrifen.app.model.material.MaterialData;
import com.melrifen.app.model.material.MaterialResult;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.pullrefresh.widget.PullToRefreshView;

import io.reactivex.functions.Consumer;

import java.util.List;

public class MaterialFragment extends BaseFragment2 implements ScrollableHelper.ScrollableViewProvider,
        View.OnClickListener, MaterialDownloadShareController.ShareCallback {

    private PullToRefreshView refreshView;
    private EpoxyRecyclerView recyclerView;
    private LoadingHelp loadingHelper;
    private MaterialAdapter adapter;
    private MaterialApi api;
    private PagedListLoader<MaterialData> paging;
    private SwitchableDataSource<MaterialData> pagingSource;
    private EpoxyPositionUtils.ExposureCallback listingHelper;

    private String type;

    @NonNull
    private final ListStore<MaterialData> dataHolder = new ListStore<>();

    /**
     * Null until initViews runs, so every callback below checks it first.
     */
    MaterialListHelper listHelper;

    /**
     * Dismisses the shared loading dialog.
     */
    private void dismissLoading() {
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public View getScrollableView() {
        // Hands the list to ScrollableHelper for scroll coordination.
        return recyclerView;
    }

    @Override
    protected void loadData() {
        paging.loadFirstPage();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onShareCompleted(String materialId) {
        // A completed share refreshes that material's forward count.
        if (listHelper != null) {
            listHelper.loadForwardNum(materialId);
        }
    }

    @Override
    public void onSaved(String materialId) {
        // A completed save refreshes that material's download count.
        if (listHelper != null) {
            listHelper.loadDownloadNum(materialId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Matches the request code used in onShareInfoReady.
            case 2:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The material id comes back in the ".commendId" extra, and an empty id is
                    // ignored.
                    String commendId = data.getStringExtra(".commendId");
                    if (!TextUtils.isEmpty(commendId)) {
                        if (listHelper != null) {
                            listHelper.loadForwardNum(commendId);
                        }
                    }
                }
                break;
            default:
                // Other request codes go to the base class.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Read with the plain "type" key, unlike GoodsListFragment's ".type".
            type = bundle.getString("type");
        }
        // With an empty type, onCreate stops here, before the pager and VideoHelper are set up.
        if (TextUtils.isEmpty(type)) {
            return;
        }

        pagingSource = new SwitchableDataSource<>(createPagingSource(type));
        // Backed by dataHolder, so listHelper's updates and paging results share one list.
        paging = PagedListLoader.createWithStorage(1, 10, dataHolder, pagingSource);

        // VideoHelper observes this fragment's lifecycle, and its downloader is prepared before
        // any item can use it.
        getLifecycle().addObserver(VideoHelper.getInstance());
        VideoHelper.getInstance().initDownloader();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared loading dialog is dismissed so it does not outlive the fragment.
        dismissLoading();
        if (api != null) {
            api.cancelAll();
        }
    }

    PageLoader<MaterialData> createPagingSource(String type) {
        // Runs once per page request: it creates the api lazily, fetches the page for type, and
        // maps MaterialResult to a list.
        return new ObservablePageLoader<>((requestPage, pageSize, isRefresh, bundle) -> {
            if (api == null) {
                api = new MaterialApi(activity, tag);
            }
            return api.rxGetFriendsCircle(type, requestPage)
                    .map(MaterialResult::mapToList)
                    .doOnNext((Consumer<ResourceState>) stateResource -> {
                        // A successful refresh resets exposure tracking once the helper exists.
                        if (isRefresh && stateResource.status.isSuccess()) {
                            if (listingHelper != null) {
                                listingHelper.onRefreshSuccess();
                            }
                        }
                    });
        });
    }

    private void initViews(View view) {
        if (view == null) {
            return;
        }

        refreshView = view.findViewById(R.id.v_material);

        recyclerView = view.findViewById(R.id.rv_material);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // Pull-up loading on the refresh view is off, so the header only triggers refresh.
        refreshView.setEnablePullLoadMoreDataStatus(false);
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.HeaderRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshView view) {
                paging.refresh();
            }
        });

        listHelper = new MaterialListHelper((BaseActivity) activity, getVisibleOwner(), this);
        listHelper.notifyDownloadState(1, "");
        // listHelper writes into the same store the pager reads, so count updates reach the
        // displayed items.
        listHelper.setListUpdater(dataHolder);
        // The adapter gets listHelper so item actions can go through it.
        adapter = new MaterialAdapter(10, this, listHelper);
        recyclerView.setController(adapter);
        adapter.setListing(paging);
        listingHelper = new EpoxyPositionUtils.ExposureCallback(recyclerView);
        listingHelper.attach(adapter);

        paging.getItems().observe(this, new Observer<List<MaterialData>>() {
            @Override
            public void onChanged(@Nullable List<MaterialData> data) {
                // Data reaches the adapter only while the list is empty or once a page has loaded.
                if (paging.isEmpty() || paging.hasLoadedPage()) {
                    adapter.setDataNotBuildModels(data);
                    adapter.setLoadNextState(
                            paging.hasMore(),
                            paging.getNextPageState().getValue());

                    listingHelper.notifyDataSet();
                }
            }
        });

        paging.getFirstPageState().observe(this, new Observer<CommandState>() {
            @Override
            public void onChanged(@Nullable CommandState commandState) {
                boolean isListEmpty = paging.isEmpty();
                // The empty flag decides how ViewStateBinder presents the first-page state.
                ViewStateBinder.bind(loadingHelper, commandState, isListEmpty);

                // 如果加载完成，重置下拉更新布局
                if (commandState != null && commandState.status.isFinished()) {
                    // Any finished first-page load resets the pull-to-refresh header, and errors
                    // also show a toast.
                    if (refreshView != null) {
                        refreshView.resetStates();
                    }
                    if (commandState.status.isError()) {
                        showToast(commandState.message);
                    }
                }
            }
        });

        paging.getNextPageState().observe(this, new Observer<CommandState>() {
            @Override
            public void onChanged(@Nullable CommandState commandState) {
                // Updates the footer whenever the next-page state changes.
                adapter.setLoadNextState(
                        paging.hasMore(),
                        commandState);
            }
        });
    }

    @Nullable
    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built before initViews, because the first-page observer binds to it.
        loadingHelper = new LoadingHelp.Builder(getContext()).build();
        View root = loadingHelper.inflateAndWrapDefault(R.layout.fragment_material);

        loadingHelper.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                paging.refresh();
            }
        });

        initViews(root);

        return root;
    }

    @Override
    public void onShareInfoReady(@NonNull MaterialImagesInfo materialInfo, @NonNull ShareInfo share) {
        Intent intent = ShareMaterialImagesActivity.createIntent(activity, materialInfo, share);
        // Request code 2 routes the result back through the case in onActivityResult.
        startActivityForResult(intent, 2);
    }
}
