/*
 * Shows paged order search results for a keyword taken from the intent or from saved state. When
 * the search box gains focus, it opens OrderSearchFragment over the content. Each new search
 * builds a fresh ListStore and a PagedListLoader backed by the order search API, then swaps that
 * loader into the shared SwitchingLoader. initListView observes that switcher's items and page
 * states once and feeds the Epoxy adapter, the loading view and the pull-to-refresh header, so
 * refreshes, retries and swaps all reach the same observers. Searches that go through submitSearch
 * are also stored in the local history database on a background thread.
 */
package com.melrifen.app.business.order.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melrifen.app.R;
import com.melrifen.app.loader.SwitchingLoader;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.order.adapter.OrderSearchResultAdapter;
import com.melrifen.app.business.order.api.OrderListApi;
import com.melrifen.app.business.order.common.OrderListHelper;
import com.melrifen.app.business.order.search.data.OrderSearchHistoryStore;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.view.ViewStateBinder;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.paging.ListStore;
import com.melrifen.app.paging.ObservablePageLoader;
import com.melrifen.app.paging.PageLoader;
import com.melrifen.app.paging.PagedListLoader;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.model.order.OrderData;
import com.melrifen.app.model.order.OrderItem;
import com.melrifen.app.model.order.OrderSearchHistory;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.pullrefresh.widget.PullToRefreshView;

import java.sql.SQLException;
import java.util.List;

public class OrderSearchResultActivity extends BaseActivity implements View.OnClickListener, OrderListHelper.OrderItemProvider {
    /**
     * Wraps the refresh container with loading, error and empty views; its retry action refreshes
     * the current loader.
     */
    private LoadingHelp loadingHelper;
    private PullToRefreshView refreshView;
    private EpoxyRecyclerView recyclerView;
    private OrderSearchResultAdapter resultAdapter;
    private EditText searchEdit;
    private View contentView;
    /**
     * Created by the first page request and cancelled in onDestroy.
     */
    private OrderListApi listApi;
    private OrderSearchHistoryStore historyDao;
    private OrderSearchFragment searchFragment;
    /**
     * Final, so the observers bound in initListView stay attached while each search swaps in a
     * new loader.
     */
    private final SwitchingLoader<OrderItem> pagingHelper = new SwitchingLoader<>();
    /**
     * Replaced on each search, so the new loader starts from an empty list.
     */
    @NonNull
    private ListStore<OrderItem> dataStore = new ListStore<>();
    /**
     * The last searched keyword. onSubmit compares against it to decide whether a new search is
     * needed, and it is saved in the instance state when not empty.
     */
    public String keyWords="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingHelper = new LoadingHelp.Builder(this)
                .build();

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated by hand so the loading helper can wrap the refresh container before the view
        // becomes the content.
        View viewGroup = inflater.inflate(R.layout.activity_order_search_result, null);
        View contentView = viewGroup.findViewById(R.id.v_refresh_contain);
        loadingHelper.wrapViewDefault(contentView);
        loadingHelper.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                pagingHelper.refresh();
            }
        });
        setContentView(viewGroup);

        // Read under the same key that onSaveInstanceState writes and createIntent puts.
        keyWords = AndroidUtil.getStringExtra(savedInstanceState, getIntent(), ".key_words");
        LogUtil.error("test", "key_words" + keyWords);
        initView();
        if (searchEdit != null) {
            searchEdit.setText(keyWords);
        }
        // Starts the first search only when a keyword arrived; otherwise the list stays unloaded
        // until a search is submitted.
        searchKeyWords(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!TextUtils.isEmpty(keyWords)) {
            outState.putString(".key_words", keyWords);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (listApi != null) {
            // Cancels requests still in flight for this screen.
            listApi.cancelAll();
        }
        historyDao = null;
        LoadingDialog.getInstance().dismissLoading();

        // Detaching the listener stops the fragment from calling into the finished activity.
        if (searchFragment != null) {
            searchFragment.setListener(null);
            searchFragment = null;
        }
    }


    private void initView() {
        if (getTopBar() != null) {
            getTopBar().applyDefaultStyle();
        }
        contentView = findViewById(R.id.v_content);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderSearchResultActivity.this.onBackPressed();
            }
        });

        searchEdit = (EditText) findViewById(R.id.et_search);
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    return submitSearch();
                }
                return false;
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    return submitSearch();
                }
                return false;
            }
        });

        // Focus is cleared at once and the search fragment opens over the content with the current
        // text as its keyword. Refocusing after blank input in submitSearch therefore also opens
        // the fragment.
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    searchEdit.clearFocus();
                    openSearch(true, searchEdit.getText().toString().trim());
                }
            }
        });

        searchEdit.setText(!TextUtils.isEmpty(keyWords) ? keyWords : "");

        initListView();
    }
    /**
     * Returns true whenever the edit exists. Blank input refocuses the edit after 200 ms and shows
     * a toast. Otherwise it saves history in the background, records and tracks the keyword,
     * clears the adapter, and switches the pager to a new loader for the keyword over a fresh
     * store.
     */
    private boolean submitSearch() {
        if (searchEdit == null) {
            return false;
        }
        final String userInput = searchEdit.getText().toString().trim();

        if (TextUtils.isEmpty(userInput)) {
            searchEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (searchEdit != null) {
                        searchEdit.requestFocus();
                    }
                }
            }, 200);
            toast(getString(R.string.search_empty_input_hint));
            return true;
        }

        AndroidUtil.hideSoftInput(this, searchEdit);
        searchEdit.clearFocus();
        AppGlobal.runInBackground(new Runnable() {
            @Override
            public void run() {
                saveHistory(new OrderSearchHistory(UserSession.getInstance().getUserId(), userInput,
                        System.currentTimeMillis()));
            }
        });
        this.keyWords = userInput;
        EventTracker.trackSearchOrder(userInput);

        //用于清除上次加载的数据
        resultAdapter.resetData();

        dataStore = new ListStore<>();
        PagedListLoader<OrderItem> loader = PagedListLoader.createWithStorage(1, 10, dataStore, buildDataSource(userInput));
        pagingHelper.switchLoader(loader);
        return true;
    }

    /**
     * The observers here are bound once. Later searches reach them through the switcher, so this
     * must run before the first search starts.
     */
    private void initListView() {
        refreshView = findViewById(R.id.pv_refresh);
        refreshView.setEnablePullLoadMoreDataStatus(false);
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.HeaderRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshView view) {
                pagingHelper.refresh();
            }
        });

        OrderListHelper listHelper = new OrderListHelper(this, this, this);
        resultAdapter = new OrderSearchResultAdapter(10, this, listHelper);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView = findViewById(R.id.rv_list);
        CommonHelper.disableItemAnimation(recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setController(resultAdapter);
        resultAdapter.setListing(pagingHelper);

        pagingHelper.getItems().observe(this, new Observer<List<OrderItem>>() {
            @Override
            public void onChanged(@Nullable List<OrderItem> orderItems) {
                // Skips the update when the switcher is not empty but reports no loaded page. An
                // empty list, or a list after a page has loaded, is passed on together with the
                // current next-page state.
                if (!pagingHelper.isEmpty() && !pagingHelper.hasLoadedPage()) {
                    return;
                }
                resultAdapter.setOrderDataNotBuildModel(orderItems);
                resultAdapter.setLoadNextState(pagingHelper.hasMore(), pagingHelper.getNextPageState().getValue());
            }
        });
        pagingHelper.getFirstPageState().observe(this, new Observer<CommandState>() {
            @Override
            public void onChanged(@Nullable CommandState status) {
                // Maps the first-page state and emptiness to the loading, error or empty views.
                // When loading finishes, the pull header is reset, and a failure also shows the
                // state's message as a toast.
                boolean empty = pagingHelper.isEmpty();
                ViewStateBinder.bind(loadingHelper, status, empty);
                if (status != null && status.status.isFinished()) {
                    if (refreshView != null) {
                        refreshView.resetStates();
                    }

                    if (status.status.isFailed()) {
                        toast(status.message);
                    }

                }
            }
        });

        pagingHelper.getNextPageState().observe(this, new Observer<CommandState>() {
            @Override
            public void onChanged(@Nullable CommandState commandState) {
                // Drives the adapter's load-more footer from the next-page state and whether more
                // pages remain.
                resultAdapter.setLoadNextState(pagingHelper.hasMore(), commandState);
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }


    @Override
    public void onRefresh() {
        // Reloads the current search through the switcher, whichever loader it holds.
        pagingHelper.refresh();
    }


    /**
     * Unlike submitSearch, it neither saves history nor resets the adapter. It only tracks the
     * keyword and swaps in a loader for keyWords, and it does nothing when keyWords is empty.
     */
    private void searchKeyWords(boolean refresh) {
        if (!TextUtils.isEmpty(keyWords)) {
            EventTracker.trackSearchOrder(keyWords);
            dataStore = new ListStore<>();
            PagedListLoader<OrderItem> loader = PagedListLoader.createWithStorage(1, 10, dataStore, buildDataSource(keyWords));
            pagingHelper.switchLoader(loader);
        }
    }

    public void setContentVisible(boolean isVisible) {
        ViewUtils.setVisibleOrGone(contentView, isVisible);
    }

    /**
     * Writes the keyword into the edit first, because submitSearch reads its input from
     * there.
     */
    public void searchKeyWord(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        if (searchEdit != null) {
            searchEdit.setText(keyword);
        }
        submitSearch();
    }

    /**
     * Shows the content container together with the search fragment inside it, or hides both along
     * with the keyboard. The fragment opens with hintMode false, so the keyword goes into its edit
     * as text, and the returned instance is kept for reuse. On submit the fragment closes first. A
     * keyword equal to the current one only tracks an event, while a different one runs through
     * searchKeyWord.
     */
    public void openSearch(boolean isShow, String keywordHint) {
        try {
            setContentVisible(isShow);
            if (!isShow) {
                AndroidUtil.hideKeyboard(this);
            }
            searchFragment = OrderSearchFragment.showSearch(this, searchFragment, R.id.v_content,
                    isShow, keywordHint, false, true,
                    new OrderSearchFragment.SearchListener() {
                        @Override
                        public void onCancel() {
                            openSearch(false, "");
                        }

                        @Override
                        public void onBack() {
                            onBackPressed();
                        }

                        @Override
                        public void onSubmit(String keyword) {
                            openSearch(false, "");
                            if (ObjectsCompat.equals(keyword, keyWords)) {
                                EventTracker.trackSearchOrder(keyword);
                            } else {
                                searchKeyWord(keyword);
                            }
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Stores the keyword under the extra key that onCreate reads back.
     */
    public static Intent createIntent(Context context, String key_words) {
        Intent intent = new Intent(context, OrderSearchResultActivity.class);
        intent.putExtra(".key_words", key_words);
        return intent;
    }

    /**
     * Deep link entry. It reads the "keywords" bundle value and marks the intent as needing login.
     */
    @AppDeepLink("/order/searchresult")
    public static Intent intentForLink(@NonNull Context context, @NonNull Bundle bundle) {
        Intent intent = createIntent(context, bundle.getString("keywords"));
        JumpLoginRules.setNeedLogin(context, intent);
        return intent;
    }

    @Override
    public OrderItem getItem(int position) {
        return resultAdapter == null ? null : resultAdapter.getOrderItem(position);
    }

    @Override
    public void onItemRemoved(int index) {
        if (resultAdapter != null) {
            resultAdapter.showAllGoods(index);
        }
    }

    /**
     * Each page request searches by the captured key and the page number and maps the response to
     * a list. Only key and page reach the API.
     */
    public PageLoader<OrderItem> buildDataSource(String key) {
        return new ObservablePageLoader<>((page, pageSize, startedWhenLoaded, saveHistory) -> {
            if (listApi == null) {
                listApi = new OrderListApi(this, instanceTag);
            }
            return listApi.searchOrderObservable(key, page).map(OrderData::mapToList);
        });
    }
    /**
     * Ignores null entries. On a database failure the error is reported and nothing is stored.
     */
    private void saveHistory(OrderSearchHistory searchHistory) {
        if (searchHistory == null) {
            return;
        }
        try {
            if (historyDao == null) {
                historyDao = new OrderSearchHistoryStore();
            }
            historyDao.saveHistory(searchHistory);
        } catch (SQLException e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }

}
