/*
 * Shows the school home screen: banners plus a paged list of categories, drawn by
 * SchoolHomeAdapter in an Epoxy RecyclerView with pull-to-refresh. PagedListLoader fetches each
 * page through requestCategories and keeps the results in categoryData. In onCreate, LiveData
 * observers on its items, first-page state and next-page state push data into the adapter, the
 * loading view and the refresh view. initView must run before those observers are added, because
 * they use adapter and refreshView. TextHolder events from EventBus clear a category's "new" mark
 * by swapping in an edited copy of the stored list.
 */
package com.melrifen.app.business.business_school;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.business_school.adapter.SchoolHomeAdapter;
import com.melrifen.app.business.business_school.api.SchoolApi;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.common.share.ShareController;
import com.melrifen.app.common.util.AnalyticsEvents;
import com.melrifen.app.common.view.LoadingStateHelper;
import com.melrifen.app.model.home.BannerBean;
import com.melrifen.app.model.school.SchoolCategoryData;
import com.melrifen.app.model.school.SchoolHomeCategoryResult;
import com.melrifen.app.event.text.TextHolder;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.state.ResourceState;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.state.Status;
import com.melrifen.app.paging.ObservablePageLoader;
import com.melrifen.app.paging.ListStore;
import com.melrifen.app.paging.PagedListLoader;
import com.melrifen.base.util.ListUtils;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.pullrefresh.widget.PullToRefreshView;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BusinessSchoolHomeActivity extends BaseActivity
        implements View.OnClickListener, LoadingHelp.ReloadListener, SchoolHomeAdapter.CategoryListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterLoadListener {

    private LoadingHelp loadingHelp;
    private PullToRefreshView refreshView;
    private EpoxyRecyclerView recyclerView;
    private SchoolHomeAdapter adapter;
    /**
     * Built with the base class's instanceTag; onDestroy cancels its pending calls through
     * cancelAll.
     */
    private SchoolApi schoolApi = new SchoolApi(this, instanceTag);
    @Nullable
    private List<BannerBean> banners;
    @NonNull
    private final ListStore<SchoolCategoryData> categoryData = new ListStore<>();
    @NonNull
    private final PagedListLoader<SchoolCategoryData> pager =
            PagedListLoader.createWithStorage(1, 20, categoryData, new ObservablePageLoader<>(this::requestCategories));

    private ShareController shareController;

    /**
     * Registers this factory for the deep-link route, so a link can open the screen without
     * knowing the class.
     */
    @AppDeepLink("/college/index")
    public static Intent intentForLink(@NonNull Context context) {
        return new Intent(context, BusinessSchoolHomeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_derivative_school);
        LoadingHelp.Builder builder = new LoadingHelp.Builder(this);
        this.loadingHelp = builder.build();
        this.loadingHelp.setReloadListener(this);
        this.loadingHelp.attachContentView(findViewById(R.id.v_refresh_contain));
        this.loadingHelp.setEmptyContent(getString(R.string.school_course_empty_tip), 0);
        initView();

        pager.getItems().observe(this, new Observer<List<SchoolCategoryData>>() {
            @Override
            public void onChanged(@Nullable List<SchoolCategoryData> data) {
                // Ignores item updates until a page has arrived, so the initial empty list never
                // reaches the adapter.
                if (pager.hasLoadedPage()) {
                    adapter.setData(banners, data, pager.getNextPageState().getValue(), pager.hasMore());
                }
            }
        });
        pager.getFirstPageState().observe(this, new Observer<CommandState>() {
            @Override
            public void onChanged(@Nullable CommandState state) {
                // This runs before the RUNNING check, so the loading view also follows the
                // in-progress state. Loaded banners or categories count as content.
                LoadingStateHelper.applyLoadingState(loadingHelp, state,
                        !ListUtils.isEmpty(banners) || !ListUtils.isEmpty(categoryData.getItems()));

                // While the first page is loading, the header refresh stays open; it closes only
                // after a success or a failure.
                if (state == null || state.status == Status.RUNNING) {
                    return;
                }

                // Runs on both success and failure, so the pull-to-refresh spinner never stays
                // stuck after an error.
                finishRefresh();

                if (state.status.isFailed()) {
                    showToast(state.message);
                }
            }
        });
        pager.getNextPageState().observe(this, new Observer<CommandState>() {
            @Override
            public void onChanged(@Nullable CommandState state) {
                // Re-renders on every next-page state, null included, so the adapter's list footer
                // always matches the latest loading or failed state.
                adapter.setData(banners, pager.getItems().getValue(), pager.getNextPageState().getValue(), pager.hasMore());

                if (state == null) {
                    return;
                }

                if (state.status.isFailed()) {
                    showToastById(R.string.load_data_fail);
                }
            }
        });

        // Called after all observers are attached, so the adapter and loading view see the first
        // RUNNING state.
        pager.loadFirstPage();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (schoolApi != null) {
            schoolApi.cancelAll();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TextHolder event) {
        // The event's text is used as the id of the category that should lose its "new" mark.
        markCategoryNotNew(event.text);
    }

    private void finishRefresh() {
        if (refreshView != null) {
            refreshView.finishHeaderRefresh();

            // The footer is finished only while it is actually loading.
            if (refreshView.isFooterLoading()) {
                refreshView.finishFooterLoad();
            }
        }
    }

    private void markCategoryNotNew(String categoryId) {
        // 取消该分类的新内容标识
        List<SchoolCategoryData> currentData = categoryData.getItems();
        if (currentData == null) {
            return;
        }

        // Copy-on-write: the list is copied only when the first matching item turns up. If no item
        // matches, setItems is never called and no update fires.
        List<SchoolCategoryData> newData = null;
        int size = ListUtils.size(currentData);

        for (int i = 0; i < size; ++i) {
            SchoolCategoryData data = currentData.get(i);

            if (data != null
                    && ObjectsCompat.equals(categoryId, data.getId())
                    && data.isNew()) {

                if (newData == null) {
                    newData = new ArrayList<>(currentData);
                }

                // Clones the item instead of changing it, so the object in the old list keeps its
                // flag. For example, with [A(new), B] and id A, the copy becomes [A'(not new), B]
                // and is stored once.
                data = data.clone();
                data.setIsNew(0);
                newData.set(i, data);
            }
        }

        if (newData != null) {
            categoryData.setItems(newData);
        }
    }

    private void initView() {
        if (getTitleBar() != null) {
            getTitleBar().hide();
        }

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);

        refreshView = findViewById(R.id.v_refresh);
        refreshView.setOnHeaderRefreshListener(this);
        // Pull-up loading is switched off on the refresh view.
        refreshView.setEnablePullLoadMoreDataStatus(false);

        recyclerView = findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new SchoolHomeAdapter(this);
        // Gives the adapter the pager, whose state it uses for its list.
        adapter.setListing(pager);
        recyclerView.setController(adapter);
    }

    /**
     * Page and pageSize come from the pager. The response is mapped to the category list, and the
     * banner data is pulled out on the side.
     */
    Observable<ResourceState<List<SchoolCategoryData>>> requestCategories(int page, int pageSize, boolean isRetry, boolean fromUi) {
        return schoolApi.observeCategoryList(UserSession.getInstance().getUserId(), page, pageSize)
                .doOnNext(response -> {
                    // Banners are replaced only on a successful retry, so an ordinary page load
                    // leaves the current banners as they are.
                    if (isRetry && response.success) {
                        banners = SchoolHomeCategoryResult.getBannerData(response);
                    }
                })
                .map(SchoolHomeCategoryResult::mapToList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                share();
                break;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Pull-down refresh asks the pager for a refresh. Its first-page state observer then
        // closes the header.
        pager.refresh();
    }

    @Override
    public void onFooterLoadMore(PullToRefreshView view) {
        // Asks the pager for the next page. Results and failures arrive through the next-page
        // state observer.
        pager.loadNextPage();
    }

    @Override
    public void onRetry() {
        // Called from the loading view's error state; it retries the refresh through the pager.
        pager.retryRefresh();
    }

    @Override
    public void onBannerClick(@Nullable BannerBean data) {
        // A banner with no data or an empty link does nothing.
        if (data == null) {
            return;
        }
        String link = data.getAdLink();
        if (TextUtils.isEmpty(link)) {
            return;
        }
        openLink(link);
    }

    @Override
    public void onCategoryClick(@NonNull SchoolCategoryData data) {
        // Logs the analytics event before opening the category screen with the category's name and
        // id.
        AnalyticsEvents.trackJxCollegePage(data.getCateName());

        Intent intent = BusinessSchoolCategoryActivity.createIntent(this, data.getCateName(), data.getId());
        startActivity(intent);
    }

    /**
     * Repeats the empty check so that every caller is covered; AppUrlNavigator resolves the link.
     */
    private void openLink(String link) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        AppUrlNavigator.openUrl(this, link);
    }

    //分享
    private void share() {
        // The share controller is created on the first share and reused after that.
        if (shareController == null) {
            shareController = new ShareController(this, this);
        }
        shareController.share("12");
    }
}
