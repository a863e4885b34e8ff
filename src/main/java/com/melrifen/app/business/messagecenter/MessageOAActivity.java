/*
 * Shows one type of station message as a paged list, where the type comes from the "type" extra
 * and types 6, 2 and 1 pick the title. Pages of 20 are requested through MessageApi with
 * httpCallback, and the answers come back through onSuccess, onFailure and onNetUnavailable, where
 * only task id 32 is handled. initView2 builds the loading wrapper and reads the type, and
 * loadData(Bundle) builds the list and makes the first request. onRefresh restarts at page 1,
 * onLoadMore takes the page number from the adapter, and handleResult replaces the items for page
 * 1 or appends them for later pages. A page shorter than 20 items ends further loading.
 */
package com.melrifen.app.business.messagecenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseRefreshActivity;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.messagecenter.adapter.MessageOAAdapter;
import com.melrifen.app.business.messagecenter.api.MessageApi;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.user.message.HomeMessageManager;
import com.melrifen.app.model.messagecenter.MessageOADataResult;
import com.melrifen.app.model.messagecenter.MessageOAItem;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.ArrayList;

/**
 * Des: 消息中心-官方消息/活动消息/头条消息
 */

public class MessageOAActivity extends BaseRefreshActivity implements View.OnClickListener {

    /**
     * Chooses the title, the adapter variant, the api filter and whether tapping an item marks it
     * read.
     */
    private int type;
    /**
     * The page number sent with the next request; the server's answer is matched back through the
     * task's local object, not through this field.
     */
    private int page = 1;
    private RecyclerView recyclerView;
    private MessageOAAdapter adapter;

    private LoadingHelp loadingHelper;
    private MessageApi api;

    /**
     * The full-screen loading view is shown only when asked for (first load and retry); refresh
     * and load-more rely on the pull views instead.
     */
    private void loadData(boolean showLoadingView) {
        if (loadingHelper != null && showLoadingView) {
            loadingHelper.showLoading();
        }

        // Created lazily once with instanceTag and reused; its pending requests are cancelled in
        // onDestroy.
        if (api == null) {
            api = new MessageApi(this, instanceTag);
        }
        // The page size 20 here must match the 20 used in handleResult and in getPageCount, or
        // end-of-list detection and paging go out of step.
        api.getStationMessageList(UserSession.getInstance().getUserId(), type, page, 20, httpCallback);
    }

    private void initView() {
        if (getTopBar() != null) {
            String title = "";
            // Any type other than 6, 2 or 1 leaves the title empty.
            switch (type) {
                case 6:
                    title = getString(R.string.message_center_headline);
                    break;
                case 2:
                    title = getString(R.string.message_center_activity);
                    break;
                case 1:
                    title = getString(R.string.message_center_official);
                    break;
            }
            getTopBar().setTitle(title);
            getTopBar().setBackVisible(true);
        }

        refreshView = (XRefreshView) findViewById(R.id.v_refresh_view);

        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter starts with a null list, sends taps to this activity and receives the type
        // so it can vary by message type.
        adapter = new MessageOAAdapter(this, null, this, type);
        recyclerView.setAdapter(adapter);
    }

    // Headline messages are not marked as read on click.
    private boolean isHeadline() {
        return type == 6;
    }

    @Override
    protected BaseRecyclerAdapter getRecyclerAdapter() {
        return adapter;
    }

    @Override
    protected boolean isMenuEnabled() {
        return false;
    }

    @Override
    protected void initView2(Bundle savedInstanceState) {
        loadingHelper = new LoadingHelp.Builder(this)
                .buildWithEmptyLayout(R.layout.layout_message_empty);
        loadingHelper.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                // Retry restarts from page 1 and shows the full-screen loading view again.
                page = 1;
                loadData(true);
            }
        });
        View view = LayoutInflater.from(this).inflate(R.layout.activity_message_oa, null);
        setContentView(loadingHelper.wrapViewDefault(view));

        // initView later reads this value for the title and the adapter, so it must be set before
        // loadData(Bundle) runs.
        type = AndroidUtil.getIntExtra(savedInstanceState, getIntent(), "type");
    }

    @Override
    protected void onLoadMore(boolean isPullDown) {
        // The next page number comes from the adapter's count for a page size of 20, or 1 when
        // there is no adapter.
        page = adapter == null ? 1 : adapter.getPageCount(20);
        loadData(false);
    }

    @Override
    protected void onRefresh(boolean isSilence) {
        page = 1;
        loadData(false);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        initView();

        // The first load shows the full-screen loading view.
        loadData(true);
    }

    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from launched screens are only logged; nothing is reloaded.
        LogUtil.error("test",  "requestCode="+requestCode + " ,resultCode="+resultCode + " ,data=" + data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_item:
                onItemClick(v);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (api != null) {
            // Pending list requests are cancelled once the activity is destroyed.
            api.cancelAll();
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        if (task == null) {
            return;
        }

        // Only task id 32, the list request, is handled; other ids pass through untouched.
        switch (task.getId()) {
            case 32:
                // The task's local object holds the page that was requested; only a failure on
                // page 1 replaces the screen with the error view, and later pages keep their
                // content.
                int requestPage = (int) task.getLocalObj();
                if (loadingHelper != null && requestPage == 1) {
                    loadingHelper.showDefaultError();
                }
                break;
        }
    }

    @Override
    public void onNetUnavailable(boolean isCache, OKHttpTask task) {
        super.onNetUnavailable(isCache, task);
        if (task == null) {
            return;
        }

        switch (task.getId()) {
            case 32:
                int requestPage = (int) task.getLocalObj();
                if (loadingHelper != null && requestPage == 1) {
                    // With no network, only a first-page request switches to the no-network view.
                    loadingHelper.showDefaultNoNet();
                }
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that initView2 can read the type back after the activity is recreated.
        outState.putInt("type", type);
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (task == null) {
            return;
        }

        switch (task.getId()) {
            case 32:
                int requestPage = (int) task.getLocalObj();
                // The requested page travels with the task, so a late answer is handled for the
                // page it asked for, not the current page field.
                handleResult(result, requestPage);
                break;
        }
    }

    /**
     * Ignores taps without a MessageViewHolder tag or item; unread non-headline messages are
     * marked read, and a link opens only when it is non-empty.
     */
    private void onItemClick(View v) {
        if (v == null || v.getTag() == null) {
            return;
        }

        MessageOAItem item;
        Object object = v.getTag();
        if (object instanceof MessageOAAdapter.MessageViewHolder) {
            item = ((MessageOAAdapter.MessageViewHolder) object).item;
        } else {
            return;
        }
        if (item == null) {
            return;
        }

        if (!item.isRead() && !isHeadline()) {
            HomeMessageManager.getInstance().markMessageRead(type, item.getMessageId());
        }

        String url = item.getLinkUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        AppUrlNavigator.openUrl(this, url);
    }

    /**
     * Worked cases: page 1 with 20 items replaces the list and falls through to stopRefresh and
     * showContent; page 1 with 7 items replaces, calls finishLoad(true) and returns; page 3 with 0
     * items toasts, stops refresh and ends loading.
     */
    private void handleResult(OKResponseResult result, int requestPage) {
        // A null result only stops load-more; the loading view and the list stay as they were.
        if (result == null) {
            stopLoadMore();
            return;
        }
        MessageOADataResult data = (MessageOADataResult) result.resultObj;

        if (requestPage == 1) {
            // A failed first page shows the full-screen error view.
            if (data == null || !data.isSuccess()) {
                // 失败
                if (loadingHelper != null) {
                    loadingHelper.showDefaultError();
                }
                stopLoadMore();
                return;
            } else if (data.getData() == null || data.getData().size() < 1) {
                // 没有数据
                if (loadingHelper != null) {
                    // An empty first page shows the empty layout and disables further loading.
                    loadingHelper.showDefaultEmpty();
                }
                stopRefresh();
                finishLoad(true);
                return;
            } else {
                ArrayList<MessageOAItem> dataList = data.getData();
                if (adapter != null) {
                    adapter.replaceItems(dataList);
                }
                // Fewer than 20 items means the last page, so finishLoad(true) stops further
                // load-more calls.
                if (dataList.size() < 20) {
                    finishLoad(true);
                    if (loadingHelper != null) {
                        loadingHelper.showContent();
                    }
                    return;
                }
            }
        } else {
            // A failed later page only toasts, and the items already loaded stay.
            if (data == null || !data.isSuccess()) {
                // 失败
                showToast(getString(R.string.load_data_fail));
                stopLoadMore();
                return;
            } else if (data.getData() == null) {
                showToast(getString(R.string.load_no_more_data));
                stopLoadMore();
                return;
            } else {
                ArrayList<MessageOAItem> dataList = data.getData();
                if (dataList == null || dataList.size() < 1) {
                    showToast(getString(R.string.load_no_more_data));
                    stopRefresh();
                    finishLoad(true);
                    if (loadingHelper != null) {
                        loadingHelper.showContent();
                    }
                    return;
                } else {
                    if (adapter != null) {
                        // Later pages are appended after the existing items.
                        adapter.appendItems(dataList);
                    }
                    if (dataList.size() < 20) {
                        finishLoad(true);
                        if (loadingHelper != null) {
                            loadingHelper.showContent();
                        }
                        return;
                    }
                }
            }
        }
        // Reached only when a full page of 20 arrived, so load-more stays enabled.
        stopRefresh();
        if (loadingHelper != null) {
            loadingHelper.showContent();
        }
    }

    /**
     * Puts the type under the "type" key that initView2 reads back.
     */
    public static Intent createIntent(Context context, int type) {
        Intent intent = new Intent(context, MessageOAActivity.class);
        intent.putExtra("type", type);
        return intent;
    }
}
