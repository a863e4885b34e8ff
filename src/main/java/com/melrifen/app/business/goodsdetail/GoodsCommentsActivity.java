/*
 * Shows the paged comment list for one goods id taken from the launching intent, and finishes at
 * once when that id is empty. onCreate builds GoodsApi and CommentsRepository, shows the loading
 * state, and subscribes to the CommentsLiveData returned for a page size of 10. Its paged list,
 * network state and action result feed the adapter, and updateLoadingView combines the first two
 * into a loading, empty, error or content view. Retry taps and pull-to-refresh run the source's
 * retry and refresh runnables, and any state other than RUNNING ends the pull indicators.
 */
package com.melrifen.app.business.goodsdetail;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.paging.PagedList;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.goodsdetail.adapter.CommentsAdapter;
import com.melrifen.app.business.goodsdetail.adapter.CommentsAdapter.CommentsListener;
import com.melrifen.app.business.goodsdetail.api.GoodsApi;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.model.goodsdetail.GoodsCommentItem;
import com.melrifen.app.repository.common.ActionResult;
import com.melrifen.app.repository.common.CommentsLiveData;
import com.melrifen.app.state.Status;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.repository.comments.CommentsRepository;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.pullrefresh.widget.PullToRefreshView;

public class GoodsCommentsActivity extends BaseActivity implements View.OnClickListener, CommentsListener, LoadingHelp.OnRetryListener, PullToRefreshView.OnHeaderRefreshListener {
    /**
     * Tag built from this instance's hash code and handed to GoodsApi, whose cancelAll runs in
     * onDestroy.
     */
    protected final String requestTag = "" + hashCode();
    private RecyclerView commentsList;
    private PullToRefreshView refreshView;
    private GoodsApi goodsApi;
    private CommentsAdapter commentsAdapter;
    private CommentsRepository commentsRepository;
    private LoadingHelp loadingHelp;
    /**
     * Stays null until observeComments runs, so the retry and refresh callbacks do nothing before
     * data is wired.
     */
    private CommentsLiveData<GoodsCommentItem> commentsSource;

    /**
     * Both entry points store the id under the same ".goodsId" extra that onCreate reads back.
     */
    public static Intent createIntent(Context context, String goodsId) {
        Intent intent = new Intent(context, GoodsCommentsActivity.class);
        intent.putExtra(".goodsId", goodsId);
        return intent;
    }

    @AppDeepLink("/goods/comments")
    public static Intent intentForLink(@NonNull Context context, @NonNull Bundle extras) {
        Intent intent = new Intent(context, GoodsCommentsActivity.class);
        // A deep link without a goodsId extra stores null, which onCreate treats as empty and
        // finishes on.
        intent.putExtra(".goodsId", extras.getString("goodsId"));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_comments);

        String goodsId = getIntent().getStringExtra(".goodsId");
        if (TextUtils.isEmpty(goodsId)) {
            // Returning here leaves goodsApi null, which is why onDestroy checks it before
            // cancelling.
            finish();
            return;
        }

        loadingHelp = new LoadingHelp.Builder(this).build();
        loadingHelp.setOnRetryListener(this);

        // Loading, empty and error states are drawn over the pull-to-refresh view rather than the
        // whole screen.
        loadingHelp.setTargetView(findViewById(R.id.v_refresh));
        setupViews();
        
        goodsApi = new GoodsApi(this, requestTag);
        commentsRepository = new CommentsRepository(goodsApi);
        // Shown before observing so the screen is not blank until the first network state arrives;
        // updateLoadingView replaces it later.
        loadingHelp.showLoading();
        observeComments(this, commentsRepository.loadComments(goodsId, 10));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != goodsApi) {
            goodsApi.cancelAll();
            goodsApi = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onRetry() {
        // Both retry paths run the same runnable, so the source alone decides what gets retried.
        if (commentsSource != null) commentsSource.retry.run();
    }

    @Override
    public void onRetryLoadMore() {
        if (commentsSource != null) commentsSource.retry.run();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (commentsSource != null) commentsSource.refresh.run();
    }

    private void setupViews() {
        if (getTitleBar() != null)
            getTitleBar().hide();
        findViewById(R.id.iv_back).setOnClickListener(this);
        commentsList = (RecyclerView) findViewById(R.id.rv_comments);

        commentsAdapter = new CommentsAdapter(this);
        commentsList.setAdapter(commentsAdapter);

        refreshView = (PullToRefreshView) findViewById(R.id.v_refresh);
        refreshView.setOnHeaderRefreshListener(this);
        // Footer pulling is off, so the header refresh is the only pull gesture on this screen.
        refreshView.setEnablePullLoadMoreDataStatus(false);
    }

    /**
     * Accepts only the first source; later calls return at once and keep the existing observers.
     * The observers are bound to lifecycleOwner, so they stop when it is destroyed.
     */
    public void observeComments(LifecycleOwner lifecycleOwner, CommentsLiveData<GoodsCommentItem> newData) {
        if (commentsSource != null) {
            return;
        }
        commentsSource = newData;

        newData.pagedList.observe(lifecycleOwner, new Observer<PagedList<GoodsCommentItem>>() {
            @Override
            public void onChanged(@Nullable final PagedList<GoodsCommentItem> pagedList) {
                commentsAdapter.submitList(pagedList);
                updateLoadingView();
            }
        });
        newData.networkState.observe(lifecycleOwner, new Observer<CommandState>() {
            @Override
            public void onChanged(@Nullable final CommandState networkState) {
                commentsAdapter.setNetworkState(networkState);
                updateLoadingView();
                // A null state has already reached the adapter above, but it leaves the pull
                // indicators as they are.
                if (networkState == null) {
                    return;
                }
                // SUCCESS and FAILED both end the refresh, so a failed pull does not leave the
                // spinner running.
                if (networkState.status != Status.RUNNING) {
                    stopRefreshing();
                }
            }
        });
        newData.actionResult.observe(lifecycleOwner, new Observer<ActionResult<Boolean>>() {
            @Override
            public void onChanged(@Nullable final ActionResult<Boolean> result) {
                commentsAdapter.setActionResult(result);
            }
        });
    }

    /**
     * Reads the latest value of both streams, since either observer may fire first. With no list
     * yet, a RUNNING state shows loading and any other state changes nothing. With an empty list,
     * SUCCESS shows empty, RUNNING shows loading and FAILED shows error. Any non-empty list shows
     * content, so a FAILED state with 5 loaded items still shows content.
     */
    void updateLoadingView() {
        if (commentsSource == null || loadingHelp == null) {
            return;
        }
        PagedList<GoodsCommentItem> list = commentsSource.pagedList.getValue();
        CommandState networkState = commentsSource.networkState.getValue();
        // Until the first network state arrives nothing changes, so the loading view shown in
        // onCreate stays up.
        if (networkState == null) {
            return;
        }
        if (list == null) {
            if (networkState.status == Status.RUNNING) {
                loadingHelp.showLoading();
            }
        } else if (networkState.status == Status.SUCCESS && list.isEmpty()) {
            loadingHelp.showEmpty();
        } else if (networkState.status == Status.RUNNING && list.isEmpty()) {
            loadingHelp.showLoading();
        } else if (networkState.status == Status.FAILED && list.isEmpty()) {
            loadingHelp.showError();
        } else {
            loadingHelp.showContent();
        }
    }

    private void stopRefreshing() {
        if (null != refreshView) {
            refreshView.finishHeaderRefresh();
            // The footer is finished too if it is still refreshing, even though footer pulls are
            // disabled in setupViews.
            if (refreshView.isFooterRefreshing()) {
                refreshView.finishFooterRefresh();
            }
        }
    }

}
