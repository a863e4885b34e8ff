/*
 * Shows the user's past feedback entries in a refreshable RecyclerView, ten per page, wrapped by
 * LoadingHelp for the loading, empty, error and no-network states. loadData builds the views and
 * requests page 1 behind a full loading state. Refresh resets page to 1, and load-more takes the
 * next page from the adapter. Responses with task id 2010 go to showFeedbackList together with the
 * page carried by the task: page 1 replaces the list, and later pages append to it. Every finish
 * sets RESULT_OK, and the add button opens FeedBackActivity and closes this list.
 */
package com.melrifen.app.business.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseRefreshActivity;
import com.melrifen.app.business.feedback.adapter.FeedbackListAdapter;
import com.melrifen.app.business.feedback.api.FeedBackApi;
import com.melrifen.app.model.feedback.FeedBackData;
import com.melrifen.app.model.feedback.FeedBackItem;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.ArrayList;

/**
 * 意见反馈列表
 */
public class FeedBackListActivity extends BaseRefreshActivity implements View.OnClickListener {

    /**
     * Created in initView2 before the content view is set. Later calls still null-check it.
     */
    LoadingHelp loadingHelper;

    private View addButton;
    private RecyclerView recyclerView;
    private FeedbackListAdapter listAdapter;

    private FeedBackApi feedbackApi;
    /**
     * One-based page number for the next request, read by loadFeedback.
     */
    private int page = 1;

    @Override
    protected boolean isMenuEnabled() {
        return false;
    }

    @Override
    protected BaseRecyclerAdapter getRecyclerAdapter() {
        return listAdapter;
    }

    @Override
    protected void initView2(Bundle savedInstanceState) {
        // The inflated content is wrapped so LoadingHelp can swap it with its state layouts. Retry
        // reloads the current page without the full loading state.
        loadingHelper = new LoadingHelp.Builder(this)
                .buildWithEmptyLayout(R.layout.layout_message_empty);
        loadingHelper.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                loadFeedback(false);
            }
        });
        View content = LayoutInflater.from(this).inflate(R.layout.activity_feedback_list, null);
        setContentView(loadingHelper.wrapViewDefault(content));
    }

    @Override
    protected void onLoadMore(boolean isPull) {
        if (listAdapter != null) {
            // Asks the adapter for the page to request, using the page size of 10 that matches the
            // request below.
            page = listAdapter.getPageCount(10);
            loadFeedback(false);
        }
    }

    @Override
    protected void onRefresh(boolean isPull) {
        page = 1;
        loadFeedback(false);
    }

    /**
     * Every exit path, including back, reports RESULT_OK to the caller.
     */
    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.ll_add:// 点击了添加意见反馈
                startActivity(new Intent(this, FeedBackActivity.class));
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoadingDialog.getInstance().dismissLoading();
        if (feedbackApi != null) {
            feedbackApi.cancelAll();
        }
    }

    @Override
    public void onFailure(OKHttpTask okHttpTask, OKResponseResult okResponseResult) {
        super.onFailure(okHttpTask, okResponseResult);
        // Any failure switches the whole screen to the error state, including a failed load-more.
        if (loadingHelper != null) {
            loadingHelper.showDefaultError();
        }
    }

    @Override
    public void onFinish(OKHttpTask okHttpTask, OKResponseResult okResponseResult) {
        super.onFinish(okHttpTask, okResponseResult);
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void onNetUnavailable(boolean isCancel, OKHttpTask task) {
        super.onNetUnavailable(isCancel, task);
        if (loadingHelper != null) {
            loadingHelper.showDefaultNoNet();
        }
    }

    @Override
    public void onSuccess(OKHttpTask okHttpTask, OKResponseResult okResponseResult) {
        super.onSuccess(okHttpTask, okResponseResult);
        if (okHttpTask == null) {
            return;
        }

        if (okHttpTask.getId() == 2010) {
            // The task's local object is unboxed as the page this response belongs to, which
            // chooses between replacing and appending.
            showFeedbackList(okResponseResult, (Integer) okHttpTask.getLocalObj());
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Views must exist first, because loadFeedback uses loadingHelper and the response writes
        // into listAdapter.
        initView();
        loadFeedback(true);
    }

    /**
     * 初始化子控件
     */
    private void initView() {
        if (getTopBar() != null) {
            getTopBar().setTitle(getString(R.string.feedback_title1));
        }
        addButton = findViewById(R.id.ll_add);
        addButton.setOnClickListener(this);
        refreshView = (XRefreshView) findViewById(R.id.v_refresh_view);
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setFocusable(false);
        listAdapter = new FeedbackListAdapter(this, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(listAdapter);
    }

    private void loadFeedback(boolean isNeedDialog) {
        if (feedbackApi == null) {
            feedbackApi = new FeedBackApi(this, instanceTag);
        }

        if (isNeedDialog) {
            // Only the first load shows the full-screen loading state. Refresh and load-more rely
            // on the refresh view's own indicators.
            loadingHelper.showLoading();
        }
        // The page size is sent as the string "10" and must stay in step with getPageCount(10) and
        // the size < 10 checks.
        feedbackApi.getFeedBackList(page, "10", httpCallback);
    }

    private void showFeedbackList(OKResponseResult response, int currentPage) {
        // A null response only stops the load-more indicator and leaves the current list
        // unchanged.
        if (response == null) {
            stopLoadMore();
            return;
        }

        FeedBackData feedbackData = (FeedBackData) response.resultObj;
        // For page 1, a failure shows the error state, no items show the empty state, and any
        // items replace the list.
        if (currentPage == 1) {
            if (feedbackData == null || !feedbackData.isSuccess()) {
                if (loadingHelper != null) {
                    loadingHelper.showDefaultError();
                }
                stopLoadMore();
                return;
            }
            if (feedbackData.getData() == null) {
                if (loadingHelper != null) {
                    loadingHelper.showDefaultEmpty();
                }
                stopRefresh();
                return;
            }
            if (feedbackData.getData().getData() == null
                    || feedbackData.getData().getData().size() < 1) {
                if (loadingHelper != null) {
                    loadingHelper.showDefaultEmpty();
                }
                stopRefresh();
                return;
            }
            ArrayList<FeedBackItem> searchList = feedbackData.getData().getData();
            if (searchList == null || searchList.size() < 1) {
                if (loadingHelper != null) {
                    loadingHelper.showDefaultEmpty();
                }
                stopRefresh();
                return;
            }

            if (listAdapter != null) {
                listAdapter.setData(searchList);
            }

            // 数据未满一页
            if (searchList.size() < 10) {
                finishLoad(true);
                if (loadingHelper != null) {
                    loadingHelper.showContent();
                }
                return;
            }
        } else {
            // For later pages, a failure only shows a toast and keeps the rows already loaded.
            if (feedbackData == null || !feedbackData.isSuccess()) {
                toast(getString(R.string.load_data_fail));
                stopLoadMore();
                return;
            }
            if (feedbackData.getData() == null) {
                toast(getString(R.string.load_no_more_data));
                stopLoadMore();
                return;
            }

            if (feedbackData.getData().getData() == null
                    || feedbackData.getData().getData().size() < 1) {
                toast(getString(R.string.load_no_more_data));
                if (loadingHelper != null) {
                    loadingHelper.showContent();
                }
                stopRefresh();
                finishLoad(true);
                return;
            }

            ArrayList<FeedBackItem> searchList = feedbackData.getData().getData();
            if (searchList == null || searchList.size() < 1) {
                toast(getString(R.string.load_no_more_data));
                stopRefresh();
                finishLoad(true);
                if (loadingHelper != null) {
                    loadingHelper.showContent();
                }
                return;
            }

            if (listAdapter != null) {
                // Appends rows after those already loaded. Fewer than 10 new items ends further
                // loading.
                listAdapter.addData(searchList);
            }

            // 数据未满一页
            if (searchList.size() < 10) {
                finishLoad(true);
                if (loadingHelper != null) {
                    loadingHelper.showContent();
                }
                return;
            }
        }

        // A full page of 10 only stops the refresh indicator, so load-more stays available for the
        // next page.
        stopRefresh();
        if (loadingHelper != null) {
            loadingHelper.showContent();
        }
    }
}
