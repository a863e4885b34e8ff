/*
 * Shows a screen of course categories with banners above them, loading the categories page by
 * page. PagedListLoader asks requestCategories for each page, and the results are written into
 * categoryList. Banners are taken from the same response and stored on the side, but only when a
 * refresh succeeds. Three LiveData observers feed the banners, the items and the load-more state
 * to SchoolHomeAdapter, and they also drive the loading view and the pull-to-refresh indicators.
 * TextHolder events posted on EventBus clear the "new" flag of a matching category by publishing a
 * changed copy of the list.
 */
package com.melrifen.app.business.business_school;

import androidx.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.business_school.adapter.SchoolHomeAdapter;
import com.melrifen.app.business.business_school.api.SchoolApi;
import com.melrifen.app.business.jump.JumpActivity;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.share.ShareController;
import com.melrifen.app.common.util.AnalyticsEvents;
import com.melrifen.app.common.view.LoadingStateHelper;
import com.melrifen.app.event.text.TextHolder;
import com.melrifen.app.model.home.BannerBean;
import com.melrifen.app.model.school.SchoolCategoryData;
import com.melrifen.app.model.school.SchoolHomeCategoryResult;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.paging.ListStore;
import com.melrifen.app.paging.PagedListLoader;
import com.melrifen.app.paging.ObservablePageLoader;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.state.ResourceState;
import com.melrifen.app.state.Status;
import com.melrifen.base.util.CollectionUtils;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.melrifen.pullrefresh.widget.PullToRefreshView;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click, category, reload and pull-to-refresh listener for its own views, so each user
 * action calls a pager method or starts another screen.
 */
public class BusinessSchoolActivity extends BaseActivity implements View.OnClickListener,
        SchoolHomeAdapter.CategoryListener, LoadingHelp.ReloadListener,
        PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    private LoadingHelp loadingHelp;

    private ShareController shareController;

    private PullToRefreshView refreshView;
    private EpoxyRecyclerView recyclerView;
    private SchoolHomeAdapter adapter;
    /**
     * Requests go through this API object with the activity's instanceTag, and onDestroy cancels
     * them all through cancelAll.
     */
    private SchoolApi schoolApi = new SchoolApi(this, instanceTag);

    /**
     * Stays null until the first refresh succeeds, and is replaced only by a later successful
     * refresh, so loading more pages keeps the banners already shown.
     */
    @Nullable
    private List<BannerBean> banners;
    @NonNull
    private final ListStore<SchoolCategoryData> categoryList = new ListStore<>();
    /**
     * Pages start at 1 with 20 items each and are stored in categoryList; every page request goes
     * through requestCategories.
     */
    @NonNull
    private final PagedListLoader<SchoolCategoryData> pager = PagedListLoader.createWithStorage(
            1, 20, categoryList,
            new ObservablePageLoader<>(this::requestCategories)
    );

    @AppDeepLink("/college/index")
    public static Intent intentForLink(@NonNull Context context) {
        return new Intent(context, BusinessSchoolActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_derivative_school);
        loadingHelp = new LoadingHelp.Builder(this).build();
        loadingHelp.setReloadListener(this);
        loadingHelp.attachContentView(findViewById(R.id.v_refresh_contain));
        loadingHelp.setEmptyContent((CharSequence) getString(R.string.school_course_empty_tip), 0);
        // Views and the adapter must exist before the observers below are registered, since they
        // call adapter.setData and finishRefresh reads refreshView.
        initViews();
        // The adapter is fed only after some page has loaded, so an empty item list before the
        // first response does not replace the loading view.
        this.pager.getItems().observe(this, new Observer<List<SchoolCategoryData>>() {
            @Override
            public void onChanged(@Nullable List<SchoolCategoryData> categoryData) {
                if (pager.hasLoadedPage()) {
                    adapter.setData(banners, categoryData, pager.getNextPageState().getValue(), pager.hasMore());
                }
            }
        });
        this.pager.getFirstPageState().observe(this, new Observer<CommandState>() {
            @Override
            public void onChanged(@Nullable CommandState state) {
                // Banners or loaded categories count as existing content for the loading state.
                final boolean hasData = !CollectionUtils.isEmpty(banners)
                        || !CollectionUtils.isEmpty(categoryList.getItems());
                LoadingStateHelper.applyLoadingState(loadingHelp, state, hasData);
                // While a load is still running, the pull-to-refresh indicators stay as they are;
                // they are stopped only once the state is final.
                if (state == null || state.status == Status.RUNNING) {
                    return;
                }
                finishRefresh();
                if (state.status.isError()) {
                    showMessage(state.message);
                }
            }
        });
        this.pager.getNextPageState().observe(this, new Observer<CommandState>() {
            @Override
            public void onChanged(@Nullable CommandState state) {
                // Redraws with the current items, so the adapter can show the new load-more state
                // (for example a failure footer) without waiting for the items to change.
                adapter.setData(banners, pager.getItems().getValue(),
                        pager.getNextPageState().getValue(), pager.hasMore());
                if (state != null && state.status.isError()) {
                    showMessage(R.string.load_data_fail);
                }
            }
        });
        // Starts the first load once the observers exist, then registers for TextHolder events.
        this.pager.loadFirstPage();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onRetry() {
        this.pager.retryRefresh();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        this.pager.refresh();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        this.pager.loadNextPage();
    }

    /**
     * Runs on the main thread because it replaces the items that the UI observers read; the event
     * text holds a category id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TextHolder textHolder) {
        markCategoryRead(textHolder.text);
    }

    // 将对应分类的“新”标记清除
    private void markCategoryRead(String type) {
        // Copy-on-write: the list is copied only when the first match is found, and each match is
        // replaced by a clone. For example, with [A(new), B] and A's id, the result is [A' with
        // isNew 0, B], where B is the same object; if nothing matches, setItems is not called and
        // observers are not notified.
        List<SchoolCategoryData> list = this.categoryList.getItems();
        if (list == null) {
            return;
        }
        int size = CollectionUtils.size(list);
        List<SchoolCategoryData> updatedList = null;
        for (int i = 0; i < size; i++) {
            SchoolCategoryData category = list.get(i);
            if (category != null && ObjectsCompat.equals(type, category.getId()) && category.isNew()) {
                if (updatedList == null) {
                    updatedList = new ArrayList<>(list);
                }
                // Cloning leaves the item in the previously published list unchanged, so only the
                // new list carries the cleared flag.
                SchoolCategoryData readCategory = category.clone();
                readCategory.setIsNew(0);
                updatedList.set(i, readCategory);
            }
        }
        if (updatedList != null) {
            this.categoryList.setItems(updatedList);
        }
    }

    /**
     * 请求分类数据
     */
    Observable<ResourceState<List<SchoolCategoryData>>> requestCategories(
            int page, int pageSize, boolean isRefresh, boolean isRetry) {
        // Sends the user id with the page request; doOnNext must run before map, because map keeps
        // only the category list and drops the banners.
        return schoolApi.observeCategoryList(UserSession.getInstance().getUserId(),
                page, pageSize)
                // 缓存横幅数据
                .doOnNext((NetResult<SchoolHomeCategoryResult> result) -> {
                    cacheBanners(isRefresh, result);
                })
                // 数据转换
                .map(SchoolHomeCategoryResult::mapToList);
    }

    private void cacheBanners(boolean isRefresh, NetResult<SchoolHomeCategoryResult> result) {
        // A failed response or a later page leaves the cached banners as they were.
        if (isRefresh && result.success) {
            this.banners = SchoolHomeCategoryResult.getBannerData(result);
        }
    }

    /**
     * The footer indicator is completed only when load-more is enabled on the view; the header
     * indicator is always completed.
     */
    private void finishRefresh() {
        if (refreshView != null) {
            refreshView.onHeaderRefreshComplete();
            if (refreshView.isEnableLoadMore()) {
                refreshView.onFooterRefreshComplete();
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering and cancelling the API calls stops events and network results from
        // reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        if (schoolApi != null) {
            schoolApi.cancelAll();
        }
    }

    private void initViews() {
        if (getActionBarHelper() != null) {
            getActionBarHelper().hideActionBarShadow();
        }
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);
        refreshView = (PullToRefreshView) findViewById(R.id.v_refresh);
        refreshView.setOnHeaderRefreshListener(this);
        // Pull-up loading on the refresh view is turned off, and the adapter receives the pager
        // through setListing.
        refreshView.setEnablePullLoadMoreDataStatus(false);
        recyclerView = (EpoxyRecyclerView) findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SchoolHomeAdapter(this);
        adapter.setListing(pager);
        recyclerView.setController(adapter);
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        if (task == null) {
            return;
        }
        task.getId();
    }

    @Override
    public void onNetUnavailable(boolean immediately, OKHttpTask task) {
        super.onNetUnavailable(immediately, task);
        if (task == null) {
            return;
        }
        task.getId();
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (task == null) {
            return;
        }
        task.getId();
    }

    /**
     * The share controller is created on the first tap and reused for later taps.
     */
    private void onShareClicked() {
        if (shareController == null) {
            shareController = new ShareController(this, this);
        }
        shareController.share("12");
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                onShareClicked();
                break;

            default:
                break;
        }
    }

    private void openLink(String url) {
        // Empty or null links are ignored; other links are resolved by JumpActivity.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        startActivity(JumpActivity.createIntent(this, url));
    }

    @Override
    public void onBannerClick(@Nullable BannerBean bean) {
        // A null banner or a banner without a link does nothing.
        if (bean == null) {
            return;
        }
        String adLink = bean.getAdLink();
        if (TextUtils.isEmpty(adLink)) {
            return;
        }
        openLink(adLink);
    }

    @Override
    public void onCategoryClick(@NonNull SchoolCategoryData category) {
        // Records the analytics event with the category name first, then opens the category screen
        // with the category's name and id.
        AnalyticsEvents.trackJxCollegePage(category.getCateName());
        startActivity(BusinessSchoolCategoryActivity.createIntent(this, category.getCateName(), category.getId()));
    }
}
