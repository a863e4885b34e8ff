/*
 * Lets the user pick one shop from a paged, keyword-searchable list and hands its domain back to
 * the caller under the "invite_code" extra. onCreate wraps the pull-to-refresh view in a
 * loading-status helper, and loadShops sends the current page and trimmed search text through
 * FilterShopRequest. Replies return through onSuccess, onFailure and onNetUnavailable, which read
 * back the page the task was sent for. The page field is shared state: search and header refresh
 * reset it to 1, load-more bumps it before the request, and failures on later pages step it back.
 * Page 1 replies replace the adapter's data and drive the whole-screen status, while later pages
 * append.
 */
package com.melrifen.app.business.openshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.openshop.adapter.FilterShopAdapter;
import com.melrifen.app.business.openshop.request.FilterShopRequest;
import com.melrifen.app.model.filtershop.FilterShopData;
import com.melrifen.app.model.filtershop.FilterShopItem;
import com.melrifen.app.model.filtershop.FilterShopResultData;
import com.melrifen.base.ui.loading.LoadingStatusHelper;
import com.melrifen.base.utils.CommonUtils;
import com.melrifen.base.utils.LoadingManager;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.melrifen.pullrefresh.widget.PullToRefreshView;

import java.util.ArrayList;

/**
 * 开店 - 过滤分站，选择分站
 */
public class FilterShopActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Covers the pull-to-refresh area with loading, error, empty, no-network or content states;
     * its retry listener reloads whatever page the page field holds.
     */
    private LoadingStatusHelper statusView;
    private EditText searchEdit;
    private ListView shopListView;
    private PullToRefreshView refreshView;
    private TextView confirmButton;

    private FilterShopAdapter shopAdapter;
    private FilterShopRequest shopRequest;
    /**
     * Last trimmed search text; loadShops overwrites it from the edit box on every call, so it
     * matches what was typed when the latest request went out.
     */
    private String keyword = "";
    /**
     * One-based page number sent with the next request; handleShopResult works from the page
     * stored on the task rather than from this field.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusView = new LoadingStatusHelper.Builder(this).build();
        statusView.setRetryListener(new LoadingStatusHelper.RetryListener() {
            @Override
            public void onRetry() {
                loadShops(false);
            }
        });
        // The layout is inflated by hand so the status helper can target the pull-to-refresh view
        // inside it before it becomes the content view.
        LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_filter_shop, null);
        statusView.setTargetView(view.findViewById(R.id.prv_filter_shop));
        setContentView(view);
        // Built once here; loadShops rebuilds it only if it is null.
        shopRequest = new FilterShopRequest(this, instanceTag);
        initViews();
        statusView.showLoading();
        loadShops(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shopRequest != null) {
            shopRequest.cancel();
        }
        // Clears a loading dialog that search may have shown if the screen is destroyed before
        // onFinish runs.
        LoadingManager.getInstance().dismiss();
    }

    private void initViews() {
        // The confirm button exists only when there is a title bar; onClick matches it by
        // reference because it is created in code with no id.
        if (getTitleBar() != null) {
            getTitleBar().setTitleText(getString(R.string.filter_shop_title));
            confirmButton = new TextView(this);
            confirmButton.setTextSize(13);
            confirmButton.setTextColor(getResources().getColor(R.color.blue));
            confirmButton.setText(getString(R.string.ok));
            confirmButton.setOnClickListener(this);
            getTitleBar().setRightView(confirmButton);
        }

        searchEdit = (EditText) findViewById(R.id.et_search);
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter searches, so one press sends a single request;
                // returning search's result consumes the key only when a search actually started.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return search();
                }
                return false;
            }
        });
        findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search();
            }
        });

        refreshView = (PullToRefreshView) findViewById(R.id.prv_filter_shop);
        // Both pulls start disabled; handleShopResult turns load-more on while fewer rows are
        // shown than the reply's page count.
        refreshView.setEnablePullTorefresh(false);
        refreshView.setEnablePullLoadMoreDataStatus(false);
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                page = 1;
                loadShops(false);
            }
        });
        refreshView.setOnFooterRefreshListener(new PullToRefreshView.FooterRefreshListener() {
            @Override
            public void onLoadMore(PullToRefreshView view) {
                // The page advances before the request; the failure handlers step it back so the
                // next pull asks for the same page again.
                page += 1;
                loadShops(false);
            }
        });
        shopListView = (ListView) findViewById(R.id.lv_shop);
        shopAdapter = new FilterShopAdapter(this, null);
        shopListView.setAdapter(shopAdapter);
        shopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                if (shopAdapter != null) {
                    // Selection lives in the adapter; confirmSelection reads it back through
                    // getSelectedItem.
                    shopAdapter.select(pos);
                }
            }
        });
    }

    /**
     * The flag only controls the blocking loading dialog: search passes true, while the first
     * load, retry and pulls pass false and rely on the status view or pull indicators. The keyword
     * is re-read from the edit box each time, so a retry or load-more uses whatever text is
     * currently typed.
     */
    private void loadShops(boolean loading) {
        if (shopRequest == null) {
            shopRequest = new FilterShopRequest(this, instanceTag);
        }

        keyword = searchEdit.getText().toString().trim();
        if (loading) {
            LoadingManager.getInstance().show(this);
        }
        shopRequest.request("", page, keyword, httpCallback);
    }

    /**
     * Starts a fresh search from page 1 with the loading dialog, hiding the keyboard first;
     * returns false only when the edit box is not bound yet, which lets the Enter key pass
     * through.
     */
    private boolean search() {
        if (searchEdit == null) {
            return false;
        }

        String keyword = searchEdit.getText().toString().trim();
        CommonUtils.hideKeyboard(this, searchEdit);
        page = 1;
        this.keyword = keyword;
        loadShops(true);
        return true;
    }

    private void onShopItemAction(View view) {
        if (view == null || shopAdapter == null) {
            return;
        }
        Object obj = view.getTag();
        // Views without a ShopHolder tag are ignored; a holder's position selects the same row a
        // list tap would.
        if (!(obj instanceof FilterShopAdapter.ShopHolder)) {
            return;
        }
        FilterShopAdapter.ShopHolder shopHolder = (FilterShopAdapter.ShopHolder)obj;
        shopAdapter.select(shopHolder.position);
    }

    private void confirmSelection() {
        if (shopAdapter == null) {
            return;
        }

        FilterShopItem item = shopAdapter.getSelectedItem();
        // With nothing selected a toast is shown and the screen stays open; otherwise the domain
        // goes back with RESULT_OK, which OpenShopActivity reads for its request code 10.
        if (item == null) {
            showToast(getString(R.string.filter_shop_is_empty));
        } else {
            Intent intent = new Intent();
            intent.putExtra("invite_code", item.getDomain());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (task == null) {
            return;
        }

        // For task 1310 the local object is the page the request was sent with, so each reply is
        // handled against its own page even if the page field has changed since.
        switch (task.getId()) {
            case 1310:
                handleShopResult(result, (int)task.getLocalObj());
                break;
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        if (task == null) {
            return;
        }

        switch (task.getId()) {
            case 1310:
                int p = (int)task.getLocalObj();
                // Only a first-page failure replaces the list with the error state, whose retry
                // reloads.
                if (statusView != null && p == 1) {
                    statusView.showError();
                }
                // a failed load-more request gives its page number back
                if (p > 1) {
                    page -= 1;
                    if (refreshView != null) {
                        // Stops the footer spinner; rows already loaded stay on screen.
                        refreshView.completeFooterRefresh();
                    }
                }
                break;
        }
    }

    @Override
    public void onNetUnavailable(boolean hasNet, OKHttpTask task) {
        super.onNetUnavailable(hasNet, task);
        if (task == null) {
            return;
        }

        switch (task.getId()) {
            case 1310:
                int p = (int)task.getLocalObj();
                // A later page with no network leaves the list as it is and gives its page number back.
                if (statusView != null && p == 1) {
                    // On page 1 the whole area shows the no-network state with its tip text.
                    statusView.showNoNet(getString(R.string.no_net_tip));
                }
                if (p > 1) {
                    page -= 1;
                    if (refreshView != null) {
                        refreshView.completeFooterRefresh();
                    }
                }
                break;
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
        // Runs after every outcome, so the dialog shown by loadShops(true) is closed whether the
        // request succeeded or not.
        LoadingManager.getInstance().dismiss();
    }

    /**
     * Branches on the page carried by the task. On page 1 a successful reply replaces the adapter
     * data, while a failed reply, a page count below 1 or an empty list switches to the error or
     * empty state. On later pages a non-empty list is appended, an empty one toasts and turns
     * load-more off, and a failed reply toasts and steps the page field back. Only replies that
     * add rows fall through to the shared ending.
     */
    private void handleShopResult(OKResponseResult responseResult, int page) {
        if (responseResult == null) {
            return;
        }
        FilterShopResultData result = (FilterShopResultData)responseResult.resultObj;
        if (page == 1) {
            if (result != null && result.isSuccess()) {
                // A page count below 1 counts as no results, even if a shop list came with it.
                if (result.getData() == null || result.getData().getPageCount() < 1) {
                    if (statusView != null) {
                        statusView.showEmpty();
                    }
                    return;
                }
                FilterShopData shopData = result.getData();
                ArrayList<FilterShopItem> shortItems = shopData.getShopList();
                int pageCount = shopData.getPageCount();
                if (shortItems == null || shortItems.size() < 1) {
                    if (statusView != null) {
                        statusView.showEmpty();
                    }
                    return;
                }
                if (shopAdapter != null) {
                    shopAdapter.setData(shortItems);
                }
                if (shopAdapter != null && refreshView != null) {
                    // Load-more stays on while the adapter holds fewer rows than the page count:
                    // with 20 rows and a count of 45 it stays on, and at 45 rows it turns off.
                    refreshView.setEnablePullLoadMoreDataStatus(shopAdapter.getCount() < pageCount);
                }
            } else {
                if (statusView != null) {
                    statusView.showError();
                }
                return;
            }
        } else {
            if (result != null && result.isSuccess()) {
                if (result.getData() == null || result.getData().getPageCount() < 1) {
                    showToast(getString(R.string.load_no_more_data));
                    if (refreshView != null) {
                        refreshView.setEnablePullLoadMoreDataStatus(false);
                    }
                    return;
                }
                FilterShopData shopData = result.getData();
                ArrayList<FilterShopItem> shortItems = shopData.getShopList();
                if (shortItems == null || shortItems.size() < 1) {
                    showToast(getString(R.string.load_no_more_data));
                    if (refreshView != null) {
                        refreshView.setEnablePullLoadMoreDataStatus(false);
                    }
                    // An empty later page still settles both indicators and shows the content,
                    // keeping the rows already loaded.
                    if (refreshView != null) {
                        refreshView.completeHeaderRefresh();
                        refreshView.completeFooterRefresh();
                    }
                    if (statusView != null) {
                        statusView.showContent();
                    }
                    return;
                }
                if (shopAdapter != null) {
                    shopAdapter.addData(shortItems);
                }
                if (shopAdapter != null && refreshView != null) {
                    refreshView.setEnablePullLoadMoreDataStatus(shopAdapter.getCount() < shopData.getPageCount());
                }
            } else {
                showToast(getString(R.string.load_data_fail));
                // this.page names the field, not the parameter; stepping it back lets the next
                // pull request the same page, for example page 3 again after a failed page 3.
                this.page -= 1;
                if (refreshView != null) {
                    refreshView.completeFooterRefresh();
                }
                return;
            }
        }

        // Shared ending for a filled first page and an appended later page: stop both pull
        // indicators and show the list.
        if (refreshView != null) {
            refreshView.completeHeaderRefresh();
            refreshView.completeFooterRefresh();
        }
        if (statusView != null) {
            statusView.showContent();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks on the iv_menu view are ignored; item views with the v_item_filter_shop id select
        // their row through their holder tag.
        if (id != R.id.iv_menu) {
            if (v == confirmButton) {
                confirmSelection();
            } else if (id == R.id.v_item_filter_shop) {
                onShopItemAction(v);
            }
        }
    }
}
