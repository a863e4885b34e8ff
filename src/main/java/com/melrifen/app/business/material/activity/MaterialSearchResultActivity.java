/*
 * Shows paged material search results for a keyword taken from the saved state or launching
 * intent, and lets the user start a new search from the edit box or a search overlay fragment.
 * Each search builds a fresh ListStore and a PagedListLoader over buildSearchSource, swaps that
 * loader into the shared SwitchingLoader, and points listHelper at the new store. The LiveData
 * observers registered once in initListView then drive the adapter, the loading views and
 * pull-to-refresh. Save, share and forward callbacks go back through listHelper to reload per-item
 * counters. onCreate must run initView before the first load so that listHelper and the observers
 * exist.
 */
package com.melrifen.app.business.material.activity;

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
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.material.adapter.MaterialAdapter;
import com.melrifen.app.business.material.api.MaterialApi;
import com.melrifen.app.business.material.common.MaterialDownloadShareController;
import com.melrifen.app.business.material.common.MaterialImagesInfo;
import com.melrifen.app.business.material.common.MaterialListHelper;
import com.melrifen.app.business.material.fragment.MaterialSearchFragment;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.view.ViewStateBinder;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.paging.ListStore;
import com.melrifen.app.paging.ObservablePageLoader;
import com.melrifen.app.paging.PageLoader;
import com.melrifen.app.paging.PagedListLoader;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.loader.SwitchingLoader;
import com.melrifen.app.material.db.MaterialSearchHistoryDao;
import com.melrifen.app.model.material.MaterialData;
import com.melrifen.app.model.material.MaterialSearchHistory;
import com.melrifen.app.model.material.SearchMaterialResult;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.pullrefresh.widget.PullToRefreshView;

import java.sql.SQLException;
import java.util.List;

/**
 * Description:素材的搜索结果页
 */
public class MaterialSearchResultActivity extends BaseActivity implements View.OnClickListener,
        MaterialDownloadShareController.ShareCallback {

    /**
     * Created once and observed once in initListView; every new search calls switchLoader on it
     * instead of replacing the field, so the observers keep working across searches.
     */
    private final SwitchingLoader<MaterialData> pagedListing = new SwitchingLoader<>();
    private LoadingHelp loadingHelper;
    private PullToRefreshView refreshView;
    /**
     * Replaced by a new ListStore on each non-empty search. It is null until the first load, so
     * initListView hands listHelper a null updater.
     */
    private ListStore<MaterialData> materialDataSource;
    private MaterialAdapter adapter;
    MaterialListHelper listHelper;
    /**
     * Created lazily inside the page-load function on the first request, and cancelled in
     * onDestroy.
     */
    private MaterialApi materialApi;

    private EpoxyRecyclerView recyclerView;

    private EditText searchEditText;

    private View contentView;

    private MaterialSearchHistoryDao searchHistoryDao;
    /**
     * 搜索关键词
     */
    public String searchKeywords = "";

    /**
     * Holds the overlay returned by showOrHideFragment; its listener is cleared in onDestroy.
     */
    private MaterialSearchFragment searchFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingHelper = new LoadingHelp.Builder(this).build();
        View view = LayoutInflater.from(this).inflate(R.layout.activity_material_search_result, null);
        // Only the v_refresh_contain subview is wrapped, so loading, empty and error states
        // replace that area rather than the whole inflated layout.
        loadingHelper.wrapViewDefault(view.findViewById(R.id.v_refresh_contain));
        loadingHelper.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                // Retry re-runs the loader currently switched in; nothing happens to a new keyword
                // here.
                pagedListing.refresh();
            }
        });
        setContentView(view);
        // Read under KEY_WORDS_KEY; it may be null or empty, in which case loadKeywordResults
        // starts no loader and the list stays empty.
        searchKeywords = AndroidUtil.getStringExtra(savedInstanceState, getIntent(), KEY_WORDS_KEY);
        LogUtil.error("test", "key_words", searchKeywords);
        initView();
        if (searchEditText != null) {
            searchEditText.setText(searchKeywords);
        }
        // Must run after initView. It rebinds listHelper, which initListView created while
        // materialDataSource was still null.
        loadKeywordResults(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (materialApi != null) {
            materialApi.cancelAll();
        }
        searchHistoryDao = null;
        // The loading dialog is a shared singleton, so it is dismissed here so it does not stay up
        // after this screen is gone.
        LoadingDialog.getInstance().dismissLoading();
        if (searchFragment != null) {
            // Detaches the listener so the fragment no longer calls back into this destroyed
            // activity.
            searchFragment.setSearchListener(null);
            searchFragment = null;
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Empty keywords are not written, so a recreated activity then gets whatever
        // getStringExtra finds without this key in the bundle.
        if (!TextUtils.isEmpty(searchKeywords)) {
            outState.putString(KEY_WORDS_KEY, searchKeywords);
        }
    }

    /**
     * 按当前关键词加载搜索结果
     */
    private void loadKeywordResults(boolean firstLoad) {
        // With an empty keyword no loader is built, and pagedListing keeps whatever loader it
        // already had.
        if (!TextUtils.isEmpty(searchKeywords)) {
            // Pages start at index 1 with 10 items each. The assignment inside the call makes the
            // field and the loader share the same store.
            PagedListLoader<MaterialData> loader = PagedListLoader.createWithStorage(1, 10, materialDataSource = new ListStore<>(),
                    buildSearchSource(searchKeywords));
            pagedListing.switchLoader(loader);
            if (listHelper != null) {
                // The previous store (or null on first load) is discarded, so the helper must be
                // re-pointed at the new one.
                listHelper.setListUpdater(materialDataSource);
            }
        }
    }

    public void setContentVisible(boolean visible) {
        ViewUtils.setVisibleOrGone(contentView, visible);
    }

    /**
     * Null or empty input is ignored. Otherwise the text goes into the box and searchFromInput
     * runs, so history saving and reloading follow the same path as a typed search.
     */
    public void searchFor(String keywordsStr) {
        if (TextUtils.isEmpty(keywordsStr)) {
            return;
        }
        if (searchEditText != null) {
            searchEditText.setText(keywordsStr);
        }
        searchFromInput();
    }

    @Override
    public void onSaved(String materialSupId) {
        if (listHelper != null) {
            // Reloads the download count for just that item after a save completes.
            listHelper.loadDownloadNum(materialSupId);
        }
    }

    @Override
    public void onShareCompleted(String materialSupId) {
        if (listHelper != null) {
            listHelper.loadForwardNum(materialSupId);
        }
    }

    @Override
    public void onShareInfoReady(@NonNull MaterialImagesInfo shareInfo, @NonNull ShareInfo info) {
        // The result comes back in onActivityResult under REQ_CODE_FORWARD.
        startActivityForResult(ShareMaterialImagesActivity.createIntent(this, shareInfo, info), REQ_CODE_FORWARD);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQ_CODE_FORWARD:
                if (resultCode == RESULT_OK && data != null) {
                    // The share screen returns the item id in the ".commendId" extra; the forward
                    // count is reloaded only on RESULT_OK with a non-empty id.
                    String id = data.getStringExtra(".commendId");
                    if (!TextUtils.isEmpty(id) && listHelper != null) {
                        listHelper.loadForwardNum(id);
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void initView() {
        if (getTopBar() != null) {
            // The layout supplies its own back button and search box in place of the top bar.
            getTopBar().hide();
        }

        contentView = findViewById(R.id.v_content);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        searchEditText = (EditText) findViewById(R.id.et_search);
        searchEditText.setOnKeyListener((v, keyCode, event) -> {
            // Only key-down Enter starts a search, and it returns true to consume the key. Key-up
            // and other keys return false and fall through.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {// 修改回车键功能
                return searchFromInput();
            }
            return false;
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL is accepted as well as IME_ACTION_SEARCH, so an Enter reported without
                // a search action still searches.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 修改回车键功能
                    return searchFromInput();
                }
                return false;
            }
        });
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focus is cleared at once, so the box is never edited in place; the overlay
                    // opens prefilled with the trimmed text, and the next tap can refocus and fire
                    // this again.
                    searchEditText.clearFocus();
                    String searchString = searchEditText.getText().toString().trim();
                    showSearchFragment(true, searchString);
                }
            }
        });
        searchEditText.setText(!TextUtils.isEmpty(searchKeywords) ? searchKeywords : "");
        initListView();
    }

    /**
     * 按输入框内容执行搜索，返回是否已处理
     */
    private boolean searchFromInput() {
        if (searchEditText == null) {
            return false;
        }
        // Trimmed, so whitespace-only input counts as empty.
        final String keyword = searchEditText.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            // 空字符显示提示文字
            searchEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (searchEditText != null) {
                        searchEditText.requestFocus();// 确保获取到键盘输入
                    }
                }
            }, 200);
            toast(getString(R.string.search_empty_input_hint));
        } else {
            AndroidUtil.hideSoftInput(this, searchEditText);
            searchEditText.clearFocus();
            // History is written off the main thread with the user id and the current time; SQL
            // errors are reported, not thrown.
            AppGlobal.runInBackground(new Runnable() {
                @Override
                public void run() {
                    saveSearchHistory(new MaterialSearchHistory(
                            UserSession.getInstance().getUserId(), keyword, System.currentTimeMillis()));
                }
            });
            searchKeywords = keyword;
            // Clears the shown items before switching loaders so the old keyword's results are not
            // displayed with the new ones.
            adapter.resetData();

            PagedListLoader<MaterialData> loader = PagedListLoader.createWithStorage(1, 10, materialDataSource = new ListStore<>(),
                    buildSearchSource(keyword));
            pagedListing.switchLoader(loader);
            if (listHelper != null) {
                listHelper.setListUpdater(materialDataSource);
            }
        }

        // Returns true for empty input as well, so Enter is consumed either way; false comes back
        // only when the edit text is null.
        return true;
    }

    private void initListView() {
        refreshView = ((PullToRefreshView) findViewById(R.id.pv_refresh));
        // Pull-up load-more is off on the refresh view; the adapter is handed pagedListing below
        // instead.
        refreshView.setEnablePullLoadMoreDataStatus(false);
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.HeaderRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshView view) {
                pagedListing.refresh();
            }
        });
        listHelper = new MaterialListHelper(this, this, this);
        adapter = new MaterialAdapter(10, this, listHelper);
        // On first create materialDataSource is still null here; loadKeywordResults supplies the
        // real store afterwards.
        listHelper.setListUpdater(materialDataSource);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView = findViewById(R.id.rv_list);
        CommonHelper.disableItemAnimation(recyclerView);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setController(adapter);
        adapter.setListing(pagedListing);
        pagedListing.getItems().observe(this, new Observer<List<MaterialData>>() {
            @Override
            public void onChanged(@Nullable List<MaterialData> keywordToLists) {
                // Items are applied only when the listing is empty or a page has loaded; other
                // emissions are skipped. The load-more footer is then updated from hasMore and the
                // current next-page state.
                if (pagedListing.isEmpty() || pagedListing.hasLoadedPage()) {
                    // 只有第一页或者加载下一页的时候正在加载更改数据
                    adapter.setDataNotBuildModels(keywordToLists);
                    adapter.setLoadNextState(pagedListing.hasMore(), pagedListing.getNextPageState().getValue());
                }
            }
        });

        pagedListing.getFirstPageState().observe(this, new Observer<CommandState>() {
            @Override
            public void onChanged(@Nullable CommandState commandState) {
                boolean isEmpty = pagedListing.isEmpty();
                // ViewStateBinder picks the loading, empty, error or content view from the state
                // and from whether the list is empty.
                ViewStateBinder.bind(loadingHelper, commandState, isEmpty);

                // A finished state, whether it succeeded or failed, stops the pull-to-refresh
                // spinner; a failure also toasts its message.
                if (commandState != null && commandState.status.isFinished()) {
                    if (refreshView != null) {
                        refreshView.resetStates();
                    }
                    if (commandState.status.isFailed()) {
                        toast(commandState.message);
                    }
                }
            }
        });

        pagedListing.getNextPageState().observe(this, new Observer<CommandState>() {
            @Override
            public void onChanged(@Nullable CommandState commandState) {
                // Next-page states update only the load-more footer; they do not touch the
                // first-page loading view.
                adapter.setLoadNextState(pagedListing.hasMore(), commandState);
            }
        });
    }

    /**
     * 查找素材的搜索数据源
     */
    public PageLoader<MaterialData> buildSearchSource(String keyWords) {
        // The keyword is captured when the source is built, so refresh repeats the same keyword.
        // Each request sends only the keyword and pageIndex, and maps the response to a list
        // through SearchMaterialResult::mapToList.
        return new ObservablePageLoader<>((pageIndex, pageSize, isReset, isPreload) -> {
            if (materialApi == null) {
                materialApi = new MaterialApi(this, instanceTag);
            }
            return materialApi.rxSearchMaterial(keyWords, pageIndex)
                    .map(SearchMaterialResult::mapToList);
        });
    }

    /**
     * Runs on a background thread. A null history is ignored, and the DAO is created on the first
     * save.
     */
    private void saveSearchHistory(MaterialSearchHistory searchHistory) {
        if (searchHistory == null) {
            return;
        }
        try {
            if (searchHistoryDao == null) {
                searchHistoryDao = new MaterialSearchHistoryDao();
            }
            searchHistoryDao.save(searchHistory);
        } catch (SQLException e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }

    /**
     * Key shared by the intent extra and the saved instance state.
     */
    private static final String KEY_WORDS_KEY = ".key_words";
    private static final int REQ_CODE_FORWARD = 2;
    /**
     * 跳转intent.
     */
    @AppDeepLink("/material/searchresult")
    public static Intent intentForLink(@NonNull Context context, @NonNull Bundle params) {
        // Takes the keyword from the deep link's "keywords" parameter and marks the intent as
        // needing login.
        Intent intent = createIntent(context, params.getString("keywords"));
        JumpLoginRules.setNeedLogin(context, intent);
        return intent;
    }

    /**
     * 构造跳转intent.
     */
    public static Intent createIntent(Context context, String keywords) {
        Intent intent = new Intent(context, MaterialSearchResultActivity.class);
        intent.putExtra(KEY_WORDS_KEY, keywords);
        return intent;
    }

    /**
     * With show true, the v_content container becomes visible and the overlay is placed in it with
     * the text. With false, the keyboard is hidden and the overlay is removed. Any exception along
     * the way is caught and dropped.
     */
    public void showSearchFragment(boolean show, String text) {
        try {
            setContentVisible(show);
            if (!show) {
                AndroidUtil.hideKeyboard(this);
            }
            searchFragment = MaterialSearchFragment.showOrHideFragment(this, searchFragment, R.id.v_content, show, text,
                    false, true, new MaterialSearchFragment.SearchListener() {
                        @Override
                        public void onCancel() {
                            showSearchFragment(false, "");
                        }

                        @Override
                        public void onBack() {
                            onBackPressed();
                        }

                        @Override
                        public void onSearch(String q) {
                            showSearchFragment(false, "");
                            // The overlay always closes. A new search runs only when q differs
                            // from the current keyword, so submitting the same keyword just closes
                            // it.
                            if (!ObjectsCompat.equals(q, searchKeywords)) {
                                searchFor(q);
                            }
                        }
                    });
        } catch (Exception e) {
            //ignore
        }
    }

}
