/*
 * Shows goods search results for a keyword or a category, split into platform tabs, and lets the
 * user re-search, sort, filter, switch layout and open or pick an item. onCreate reads the
 * arguments, builds SearchResultUiModel before calling super.onCreate, inflates the layout, wires
 * the views and only then starts observing paged data into SearchResultAdapter. The fields
 * keyword, catId, brandId, priceRange, orderBy and sortOrder are the working copy of the query.
 * applySearchParams copies them into the SearchParams that the view model keeps for the current
 * platformType. The search box, the sort menu, the filter dialog and the tab strip all change
 * these fields and then call initData, which clears the adapter and forces a reload for the
 * current platform.
 */
package com.melrifen.app.business.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.util.ObjectsCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.goodsdetail.GoodsDetailActivity;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.rebate.RebateGoodsShowActivity;
import com.melrifen.app.business.search.adapter.SearchResultAdapter;
import com.melrifen.app.business.search.adapter.SearchTabAdapter;
import com.melrifen.app.business.search.common.SearchFilterManager;
import com.melrifen.app.business.search.model.GoodsHorizontalItemView;
import com.melrifen.app.business.search.model.SearchResultEmptyBaseModel;
import com.melrifen.app.business.search.view.SearchMenuView;
import com.melrifen.app.business.search.viewModel.PagedData;
import com.melrifen.app.business.search.viewModel.SearchResultUiModel;
import com.melrifen.app.business.search.viewModel.SearchUiModel;
import com.melrifen.app.business.user_home.MyFootprintActivity;
import com.melrifen.app.common.util.ActivityResultUtil;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.view.EpoxyPositionUtils;
import com.melrifen.app.common.view.ScrollToTopButton;
import com.melrifen.app.common.view.ViewStateBinder;
import com.melrifen.app.model.home.GoodsItemInfo;
import com.melrifen.app.model.rebate.RebateGoodsShowData;
import com.melrifen.app.model.search.SearchHot;
import com.melrifen.app.model.search.SearchResultItem;
import com.melrifen.app.model.search.filter.SearchFilterParams;
import com.melrifen.app.model.search.filter.SearchParams;
import com.melrifen.app.UrlConstants.NonZeroChecker;
import com.melrifen.app.prefs.AppDataPrefs;
import com.melrifen.app.tracer.AppPageTracingHelper;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.state.Status;
import com.melrifen.base.util.ActivityStack;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ParseUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.pullrefresh.widget.PullToRefreshView;
import com.melrifen.watchman.config.DebugConfig;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;

import java.util.HashMap;
import java.util.List;

/**
 * The activity itself is the listener for the filter manager, the sort menu, the hot tabs, app bar
 * offsets and result item actions, so nearly every user action comes back as a call on one of its
 * methods.
 */
public class SearchResultActivity extends BaseActivity implements View.OnClickListener, SearchFilterManager.FilterChangeListener, SearchMenuView.OnMenuListener, SearchTabAdapter.OnHotItemClickListener, AppBarLayout.OnOffsetChangedListener, GoodsHorizontalItemView.OnItemActionListener {
    /**
     * Current search keyword, read from ".key_words" and replaced by applyKeyword whenever a new
     * search is submitted.
     */
    public String keyword = "";
    /**
     * Category from ".category_item". It seeds catId and the filter manager's original params, and
     * onReset and applyKeyword clear it.
     */
    public String categoryItem = "";
    /**
     * In select mode a tapped item is returned to the caller and the activity finishes. The
     * initial requestPage is skipped, the filter is enabled and searchType is sent as "1".
     */
    private boolean selectGoods = false;
    /**
     * orderBy and sortOrder default to 6 and 1 here, in readIntentArgs and in applyKeyword, so a
     * new keyword always restarts from the same sort.
     */
    private int orderBy = 6;
    private int sortOrder = 1;
    /**
     * Price filter string. applyKeyword sets it to "0-0", and onFilterChanged treats "0-0" as no
     * price filter.
     */
    private String priceRange = "";
    /**
     * catId is the category actually sent in SearchParams. Unlike categoryItem, it can be set to
     * rootParentId when the filter is reset.
     */
    private String catId = "";
    /**
     * parentId and rootParentId are both read from ".category_parent_id". rootParentId is what
     * gets saved and reused when a filter reset restores the category.
     */
    private String parentId = "";
    private String rootParentId = "";
    private String brandId = "";

    /**
     * The tab strip and its divider stay hidden until updateHotTabs gets a hot list that is worth
     * showing.
     */
    private ScrollIndicatorView tabIndicator;
    private SearchTabAdapter tabAdapter;
    private View tabIndicatorDivider;

    private SearchMenuView menuView;
    private EditText searchEdit;
    private ImageView switchLayoutView;
    private EpoxyRecyclerView recyclerView;
    private PullToRefreshView refreshView;
    private LoadingHelp loadingHelp;
    private AppBarLayout appBarLayout;
    /**
     * Search overlay created by showSearch. onDestroy detaches its listener so the overlay no
     * longer calls back into a destroyed activity.
     */
    private SearchFragment searchFragment;

    /**
     * Created lazily by getFilterManager. Use that method rather than this field.
     */
    private SearchFilterManager filterManager;
    private SearchResultAdapter resultAdapter;

    /**
     * Set by applyKeyword and consumed once by onFilterClick, so only the first filter open after
     * a new keyword asks the filter manager to reset.
     */
    private boolean shouldResetFilter = false;

    private final AppPageTracingHelper pageTracer = new AppPageTracingHelper(SearchResultActivity.class.getSimpleName());

    /**
     * Platform of the selected tab, and the key for per-platform search params and page views.
     * Value 0 is the default platform, the only one that shows the footprint button.
     */
    private int platformType = 0;
    private int fromSource = 1;

    private SearchResultUiModel resultModel;

    /**
     * Tracks item exposure on the list. It is refreshed after each data update and reset when the
     * loading state carries content.
     */
    private EpoxyPositionUtils.ExposureCallback exposureCallback;

    /**
     * Returns true whenever searchEdit exists, even for empty input, so the key or editor event
     * counts as handled. It returns false only when searchEdit is null.
     */
    private boolean submitSearch() {
        if (searchEdit == null) {
            return false;
        }
        String word = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(word)) {
            // Requesting focus 200 ms later fires the focus listener from initSearchInput. That
            // listener clears focus again and opens the search overlay with the empty text.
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
        // The keyboard, focus and any open filter dialog are dropped first so the new results are
        // not hidden behind them.
        AndroidUtil.hideSoftInput(this, searchEdit);
        searchEdit.clearFocus();
        getFilterManager().dismissDialog();

        // applyKeyword clears sort, price, category and brand for the new word. Resetting the menu
        // and calling initData then reloads page one with those cleared params.
        resultModel.setKeyword(word);
        applyKeyword(word);
        if (menuView != null) {
            menuView.reset();
        }
        initData();
        return true;
    }

    private void expandAppBar() {
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true);
        }
    }


    private View footprintView;

    /**
     * Both views start hidden. updateHotTabs decides later whether to show them based on the hot
     * list.
     */
    private void initTabIndicator() {
        tabIndicatorDivider = findViewById(R.id.tab_indicator_divider);
        tabIndicator = findViewById(R.id.tab_indicator);
        tabIndicator.setScrollBar(new ColorBar(getApplicationContext(), 0, 0));
        ViewUtils.setVisibleOrGone(tabIndicatorDivider, false);
        ViewUtils.setVisibleOrGone(tabIndicator, false);
    }

    /**
     * Must run before the scroll-to-top button is set up in initView, because that button needs
     * recyclerView, and before observeData, whose observers use resultAdapter.
     */
    private void initRecyclerView() {
        refreshView = findViewById(R.id.pv_refresh);
        // Load-more by pulling is turned off here. The header pull only resets paging in the view
        // model, which drives the reload.
        refreshView.setEnablePullLoadMoreDataStatus(false);
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.HeaderRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshView view) {
                resultModel.resetPaging();
            }
        });

        resultAdapter = new SearchResultAdapter(10, this, this);
        // The supplier reads platformType each time it is called, so after a tab switch the
        // adapter shows that platform's page view without being rebuilt.
        resultAdapter.setListing(() -> resultModel.getPageView(platformType));
        resultAdapter.setSelectGoods(selectGoods);
        boolean value = AppDataPrefs.isSearchResultLayoutDefault(this);
        // A saved default layout gives item type 1 with no top padding and the switch icon
        // selected. Otherwise it gives type 2 with 6 dp top padding, matching what toggleLayout
        // writes.
        resultAdapter.setItemType(value ? 1 : 2);
        if (switchLayoutView != null) {
            switchLayoutView.setSelected(value);
        }

        recyclerView = findViewById(R.id.rv_list);
        recyclerView.setPadding(recyclerView.getPaddingLeft(), !value ? AndroidUtil.dpToPxSystem(6.0F) : 0,
                recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        // Two spans are set here. The adapter's item type decides how items use them.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setController(resultAdapter);

        configureRecyclerView(recyclerView);

        // Attached after the controller is set, so exposure tracking sees the adapter's models.
        exposureCallback = new EpoxyPositionUtils.ExposureCallback(recyclerView);
        exposureCallback.attach(resultAdapter);
    }

    /**
     * Enter, the IME search action and the search icon all end in submitSearch. Gaining focus
     * instead opens the full search overlay.
     */
    private void initSearchInput() {
        searchEdit = (EditText) findViewById(R.id.et_search);
        switchLayoutView = (ImageView) findViewById(R.id.iv_switch_layout);
        switchLayoutView.setOnClickListener(this);
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter submits, so one press starts one search and the
                // key-up is ignored.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return submitSearch();
                }
                return false;
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL is the action id an editor action reports for a plain Enter key, so
                // hardware Enter is covered here as well as the IME search button.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    return submitSearch();
                }
                return false;
            }
        });
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focus is cleared at once so the field never stays in edit mode, and typing
                    // happens in the overlay seeded with the current text.
                    searchEdit.clearFocus();
                    showSearch(true, searchEdit.getText().toString().trim());
                }
            }
        });

        searchEdit.setText(!TextUtils.isEmpty(keyword) ? keyword : "");

        findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSearch();
            }
        });
    }

    private void initMenu() {
        menuView = (SearchMenuView) findViewById(R.id.v_search_menu_contain);
        // The first menu build passes true and no params, since no search params have been applied
        // for this screen yet.
        menuView.updateMenu(platformType, true, null);
        menuView.setListener(this);
    }

    /**
     * Runs from onCreate after readIntentArgs, because applySearchParams copies the fields that
     * method fills. The models come from the activity's provider, so they outlive configuration
     * changes.
     */
    private void initViewModel() {
        ViewModelProvider provider = ViewModelProviders.of(this);
        resultModel = provider.get(SearchResultUiModel.class);
        SearchUiModel searchViewModel = provider.get(SearchUiModel.class);
        resultModel.setUiModel(searchViewModel);
        if (!selectGoods) {
            // Only a normal search requests this page for fromSource. Select mode leaves it out.
            resultModel.requestPage(fromSource);
        }
        resultModel.setFilterEnabled(selectGoods);
        applySearchParams(true, null);
    }

    private void observeData() {
        resultModel.getResponseLiveData().observe(this, (result) -> pageTracer.onGotData(null, result));
        resultModel.getHotSearchLiveData().observe(this, this::updateHotTabs);

        PagedData<SearchResultItem, GoodsItemInfo> pagedData = resultModel.getPagingSource();
        // The pair holds the search list first and the recommend list second. An update is dropped
        // while nothing is loaded, unless the first page is still running.
        pagedData.getCombinedLiveData().observe(this, listLoadResultPair -> {
            CommandState firstState = pagedData.getFirstPageState().getValue();
            boolean isFirstLoad = firstState != null && firstState.status == Status.RUNNING;
            if (listLoadResultPair == null || (!pagedData.hasLoadedPage() && !isFirstLoad)) {
                return;
            }
            // Empty content fills the whole list when NonZeroChecker accepts platformType and no
            // page has loaded yet.
            resultAdapter.setEmptyViewMatchParent(NonZeroChecker.isNonZero(platformType) && !pagedData.hasLoadedPage());
            resultAdapter.setSearchListNotBuildModel(listLoadResultPair.first);
            resultAdapter.setRecommendListNotBuildModel(platformType, keyword, listLoadResultPair.second);
            // The footer state comes from whether the current platform has more pages plus the
            // latest next-page state.
            resultAdapter.setLoadNextState(resultModel.hasMorePages(platformType), pagedData.getNextPageState().getValue());

            if (exposureCallback != null) {
                exposureCallback.refresh();
            }
        });
        // Drives page tracing, the full-screen loading/empty/error view, the in-list loading row,
        // the empty text and pull-to-refresh completion from the first-page request state.
        pagedData.getFirstPageState().observe(this, state -> {
            boolean hasItems = pagedData.hasLoadedPage();
            if (state != null && state.status == Status.RUNNING) {
                pageTracer.onShowLoading(this);
            } else if (state != null && state.status == Status.SUCCESS) {
                pageTracer.onShowContent(this, !hasItems);
            }
            // Content stays visible while the request succeeds or runs, and also whenever items
            // already exist, so a failed refresh does not hide a loaded list.
            ViewStateBinder.bindLoadingState(loadingHelp, state, state != null && (state.status == Status.SUCCESS || state.status == Status.RUNNING) || hasItems);

            // An in-list loading row shows only when a refresh runs over a list that already has a
            // loaded page.
            resultAdapter.setShowLoading(pagedData.hasLoadedPage() && state != null && state.status == Status.RUNNING);
            // Keyword-specific empty text is used only on non-default platforms or in select mode.
            if (!hasItems && (platformType != 0 || selectGoods) && loadingHelp != null) {
                loadingHelp.setEmptyContent(SearchResultEmptyBaseModel.buildEmptyText(keyword, platformType), R.drawable.icon_search_empty);
            }

            // Once the request finishes, success or error, the pull header is stopped. Errors are
            // also shown as a toast with the state message.
            if (state != null && state.status.isFinished()) {
                PullToRefreshView pullToRefreshView = refreshView;
                if (pullToRefreshView != null) {
                    pullToRefreshView.resetStates();
                }
                if (state.status.isError()) {
                    toast(state.message);
                }
            }
        });
        pagedData.getNextPageState().observe(this, state -> resultAdapter.setLoadNextState(resultModel.hasMorePages(platformType), state));
        // A null count is stored as 0. The button update is posted so it runs after pending layout
        // on that view.
        resultModel.getPageCountLiveData().observe(this, count -> {
            totalCount = count == null ? 0 : count;
            if (scrollToTopButton != null) {
                scrollToTopButton.post(new SearchResultTotalTask(this));
            }
        });
        resultModel.getLoadingLiveData().observe(this, booleanCommandState -> {
            if (booleanCommandState == null) {
                return;
            }
            // Exposure records restart only when the loading state has content, so null content
            // leaves the current records in place.
            if (booleanCommandState.getContent() != null && exposureCallback != null) {
                exposureCallback.reset();
            }
        });
    }

    /**
     * When isList() is true, it stores 2, unselects the icon, uses item type 2 and adds 6 dp top
     * padding. Otherwise it stores 1, selects the icon, uses type 1 and removes the padding.
     */
    private void toggleLayout() {
        if (resultAdapter == null || switchLayoutView == null || recyclerView == null) {
            return;
        }
        boolean isDefault = resultAdapter.isList();
        AppDataPrefs.setSearchResultLayout(this, isDefault ? 2 : 1);
        switchLayoutView.setSelected(!isDefault);
        resultAdapter.setItemType(isDefault ? 2 : 1);
        recyclerView.setPadding(recyclerView.getPaddingLeft(), isDefault ? AndroidUtil.dpToPxSystem(6.0F) : 0,
                recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
    }


    /**
     * Every search, sort and filter change ends here. Adapter data is cleared before the forced
     * refresh so old results are not mixed with the new page.
     */
    private void initData() {
        if (!TextUtils.isEmpty(keyword)) {
            EventTracker.trackSearchGoods(keyword);
        }

        if (resultAdapter != null) {
            resultAdapter.resetData();
        }

        resultModel.forceRefreshPage(platformType);
    }

    /**
     * Order matters: initRecyclerView creates recyclerView before the scroll-to-top button is
     * bound to it.
     */
    private void initView() {
        if (getTopBar() != null) {
            getTopBar().applyDefaultStyle();
        }
        findViewById(R.id.v_content);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initTabIndicator();
        initSearchInput();
        initMenu();
        initRecyclerView();

        footprintView = findViewById(R.id.iv_footprint);
        footprintView.setOnClickListener(this);
        updateFootprintVisibility(platformType);

        // The button starts hidden and appears only once scrolling passes twice the list height.
        // For example, with a 1000 px tall list it shows after 2000 px.
        scrollToTopButton = findViewById(R.id.v_scroll_to_top);
        scrollToTopButton.setRecyclerView(recyclerView);
        ViewUtils.setVisibleOrGone(scrollToTopButton, false);
        // A count that arrived before this point is applied here so the button does not start
        // blank.
        if (totalCount > 0) {
            scrollToTopButton.setTotal(totalCount);
        }
        scrollToTopButton.setBehavior(new ScrollToTopButton.ScrollBehavior() {
            @Override
            protected void onScrollOffsetChanged(int offset) {
                ViewUtils.setVisibleOrGone(scrollToTopButton, offset > recyclerView.getMeasuredHeight() * 2);
            }

            @Override
            protected int computeDisplayPage(int firstVisiblePos, int lastVisiblePos) {
                // Ceiling of lastVisiblePos / 10. For example, 25 gives 3, 30 gives 3 and 0 gives 0.
                return lastVisiblePos / 10 + (lastVisiblePos % 10 > 0 ? 1 : 0);
            }

            @Override
            protected void onScrollToTopClicked() {
                expandAppBar();
            }
        });
    }

    /**
     * Maps the deep link's "keywords", "cat", "platformType" and "source" values onto the same
     * extras readIntentArgs reads. Missing or non-numeric numbers become 0 and 1, the defaults
     * passed to ParseUtil.parseInt.
     */
    @AppDeepLink("/search/result")
    public static Intent intentForLink(@NonNull Context context, @NonNull Bundle bundle) {
        String keywords = bundle.getString("keywords");
        String categoryItem = bundle.getString("cat");
        int platformType = ParseUtil.parseInt(bundle.getString("platformType"), 0);
        int fromSource = ParseUtil.parseInt(bundle.getString("source"), 1);
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra(".key_words", keywords);
        intent.putExtra(".category_item", categoryItem);
        intent.putExtra(".platform_type", platformType);
        intent.putExtra(".from_source", fromSource);
        return intent;
    }

    private void updateFootprintVisibility(int platform) {
        ViewUtils.setVisibleOrGone(footprintView, platform == 0);
    }

    /**
     * The manager and its original params are built on the first call only, from rootParentId,
     * categoryItem, keyword and priceRange at that moment. Later calls just reattach this activity
     * as the listener.
     */
    public synchronized SearchFilterManager getFilterManager() {
        if (filterManager == null) {
            filterManager = new SearchFilterManager(this, this);
            SearchFilterParams filterParams = new SearchFilterParams();
            filterParams.setParentId(rootParentId);
            filterParams.setCatId(categoryItem);
            filterParams.setKeyWords(keyword);
            filterParams.setPrice(priceRange);
            filterManager.setOriginalParams(filterParams);
        }
        filterManager.setFilterChangeListener(this);
        return filterManager;
    }

    /**
     * Select mode returns RESULT_OK with no data. Otherwise any SearchActivity instances still in
     * the stack are finished too, so back does not land on the search page.
     */
    @Override
    public void onBackPressed() {
        if (selectGoods) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        if (ActivityStack.getInstance().countActivities(SearchActivity.class) > 0) {
            ActivityStack.getInstance().finishAllOf(SearchActivity.class);
        }
        finish();
    }

    /**
     * The footprint button opens the footprint page for a signed-in user and the login page
     * otherwise.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_switch_layout) {
            toggleLayout();
            return;
        }

        if (id == R.id.iv_footprint) {
            EventTracker.trackClickZuJi();

            if (!UserSession.getInstance().isLoggedIn()) {
                LoginActivity.startFromActivity(this);
            } else {
                Intent intent = new Intent(this, MyFootprintActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Arguments are read and the view model is set up before super.onCreate. initViewModel
        // needs the fields, and refreshPage then starts loading for the restored platform.
        readIntentArgs(savedInstanceState);
        LogUtil.error("test", "key_words", keyword);

        initViewModel();

        resultModel.refreshPage(platformType);

        super.onCreate(savedInstanceState);

        if (DebugConfig.enabled) {
            pageTracer.enable();
        }
        pageTracer.captureIntentTimes(getIntent());

        // The same 60 dp is used as the empty view's margin and as the left and right padding of
        // its content.
        final int bottomMargin = AndroidUtil.dpToPxSystem(60.0F);
        LoadingHelp.Builder loadingBuilder = new LoadingHelp.Builder(this);
        loadingBuilder.setEmptyMargin(bottomMargin);
        loadingHelp = loadingBuilder.build();

        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_search_result, null);
        // This local refreshView is the wrapper returned by LoadingHelp and is separate from the
        // refreshView field that initRecyclerView sets.
        View refreshView = loadingHelp.wrapContentView(rootView.findViewById(R.id.v_refresh_contain), true);
        appBarLayout = rootView.findViewById(R.id.app_bar);
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(this);
        }
        // The scrolling behavior makes the wrapped content lay out below the app bar and scroll
        // with it inside the CoordinatorLayout.
        if (refreshView != null && refreshView.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) refreshView.getLayoutParams()).setBehavior(new AppBarLayout.ScrollingViewBehavior());
        }
        LinearLayout emptyView = loadingHelp.getEmptyRefreshView();
        emptyView.setBackgroundColor(Color.WHITE);
        View emptyContent = emptyView.findViewById(R.id.v_load_empty_content);
        if (emptyContent != null) {
            emptyContent.setPadding(bottomMargin, 0, bottomMargin, 0);
        }

        // Retry from the error view resets paging, the same path as a pull refresh.
        loadingHelp.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                resultModel.resetPaging();
            }
        });

        // initView runs after setContentView so its findViewById calls find the views. observeData
        // runs after initView because its observers use resultAdapter and refreshView.
        setContentView(rootView);
        pageTracer.onViewInflated();

        initView();
        observeData();

        pageTracer.logCreateTimes();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loading dialog is a shared instance, so it is dismissed here to keep one shown by
        // this screen from outliving it.
        LoadingDialog.getInstance().dismissLoading();
        if (searchFragment != null) {
            searchFragment.setListener((SearchFragment.SearchListener) null);
            searchFragment = null;
        }
    }

    /**
     * Pull-to-refresh is allowed only while the app bar is fully expanded, at offset 0. Any
     * collapse gives a negative offset and turns it off.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (refreshView != null) {
            refreshView.setEnablePullTorefresh(verticalOffset == 0);
        }
    }


    /**
     * Empty strings are not written. Ints and the select flag are always written. Only
     * rootParentId and categoryItem are saved, and readIntentArgs copies them back into parentId
     * and catId.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!TextUtils.isEmpty(keyword)) {
            outState.putString(".key_words", keyword);
        }

        outState.putBoolean(".is_select_goods", selectGoods);

        if (!TextUtils.isEmpty(categoryItem)) {
            outState.putString(".category_item", categoryItem);
        }

        if (!TextUtils.isEmpty(rootParentId)) {
            outState.putString(".category_parent_id", rootParentId);
        }

        if (!TextUtils.isEmpty(brandId)) {
            outState.putString(".category_brand", brandId);
        }

        outState.putInt(".order_by", orderBy);
        outState.putInt(".sort_order", sortOrder);

        if (!TextUtils.isEmpty(priceRange)) {
            outState.putString(".price", priceRange);
        }

        outState.putInt(".platform_type", platformType);
        outState.putInt(".from_source", fromSource);
    }

    /**
     * Only the menu's filter highlight and categoryItem are cleared here. catId and the stored
     * SearchParams keep their values until the next filter change.
     */
    @Override
    public void onReset() {
        if (menuView != null) {
            menuView.clearFilterSelected();
        }
        categoryItem = "";
    }

    /**
     * Each key is read through AndroidUtil with both the saved state and the launching intent. The
     * numeric and boolean defaults match the field initializers.
     */
    private void readIntentArgs(Bundle savedInstanceState) {
        parentId = rootParentId = AndroidUtil.getStringExtra(savedInstanceState, getIntent(),
                ".category_parent_id");

        catId = categoryItem = AndroidUtil.getStringExtra(savedInstanceState, getIntent(),
                ".category_item");

        brandId = AndroidUtil.getStringExtra(savedInstanceState, getIntent(),
                ".category_brand");

        keyword = AndroidUtil.getStringExtra(savedInstanceState, getIntent(),
                ".key_words");

        selectGoods = AndroidUtil.getBooleanExtra(savedInstanceState, getIntent(),
                ".is_select_goods", false);

        orderBy = AndroidUtil.getIntExtra(savedInstanceState, getIntent(), ".order_by", 6);
        sortOrder = AndroidUtil.getIntExtra(savedInstanceState, getIntent(), ".sort_order", 1);

        priceRange = AndroidUtil.getStringExtra(savedInstanceState, getIntent(),
                ".price");

        platformType = AndroidUtil.getIntExtra(savedInstanceState, getIntent(), ".platform_type", 0);
        fromSource = AndroidUtil.getIntExtra(savedInstanceState, getIntent(), ".from_source", 1);
    }

    /**
     * A new keyword restarts the query: sort goes back to 6/1, price to "0-0", all category and
     * brand ids are cleared, and the next filter open is marked to reset. Extra filter params are
     * dropped through applySearchParams(true, ...).
     */
    private void applyKeyword(String word) {
        keyword = word;
        orderBy = 6;
        sortOrder = 1;
        priceRange = "0-0";
        catId = brandId = parentId = rootParentId = categoryItem = "";
        shouldResetFilter = true;

        applySearchParams(true, null);
    }


    /**
     * The fields are updated as well as the current params, so a later applySearchParams keeps the
     * chosen sort.
     */
    @Override
    public void onSortChanged(int sortField, int sortType) {
        orderBy = sortField;
        sortOrder = sortType;
        SearchParams searchParams = resultModel.getSearchParams(platformType);
        if (searchParams != null) {
            searchParams.setSortBy(orderBy);
            searchParams.setSortOrder(sortOrder);
        }
        initData();
    }


    /**
     * Empty text is ignored. Otherwise the text goes into the box, and submitSearch reads it back,
     * trims it and runs the normal search path.
     */
    public void submitKeyword(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (searchEdit != null) {
            searchEdit.setText(text);
        }
        submitSearch();
    }


    /**
     * Copies the current platform's params into fresh filter params for the dialog.
     * shouldResetFilter is passed once and then cleared.
     */
    @Override
    public void onFilterClick() {
        SearchParams currentParams = resultModel.getSearchParams(platformType);
        SearchFilterParams searchParams = new SearchFilterParams();
        searchParams.setParentId(currentParams.getParentId());
        searchParams.setCatId(currentParams.getCatId());
        searchParams.setBrandId(currentParams.getBrandId());
        searchParams.setKeyWords(currentParams.getKeyWords());
        searchParams.setPrice(currentParams.getPrice());
        searchParams.setParams(currentParams.getParams());
        getFilterManager().applyParams(platformType, searchParams, shouldResetFilter);
        shouldResetFilter = false;
    }


    /**
     * platformType is switched first, so the params read here belong to the new tab. For example,
     * if that tab's params hold "shoes" and the box shows "boots", the keyword counts as changed:
     * the list is cleared, applyKeyword runs and requestPageData gets true.
     */
    public void selectHot(SearchHot hot) {
        if (hot == null || tabAdapter == null || tabIndicator == null) {
            return;
        }
        platformType = hot.getMediaPlatform();
        SearchParams params = resultModel.getSearchParams(platformType);
        String keywords = searchEdit.getText().toString().trim();
        boolean isKeywordChanged = !ObjectsCompat.equals(params.getKeyWords(), keywords);
        tabIndicator.setCurrentItem(hot.getPosition());
        tabAdapter.onIndicatorSelected(tabIndicator, hot.getPosition());
        if (menuView != null) {
            menuView.updateMenu(platformType, isKeywordChanged, params);
        }
        updateFootprintVisibility(platformType);
        if (isKeywordChanged) {
            expandAppBar();
            if (resultAdapter != null) {
                resultAdapter.resetData();
            }

            applyKeyword(keywords);
        }

        resultModel.requestPageData(platformType, isKeywordChanged);
    }

    /**
     * Search results are tracked. In select mode they are returned to the caller. Otherwise they
     * open a rebate page on a non-default tab, their URL on the default tab, or goods detail when
     * the item platform fails NonZeroChecker. Recommended GoodsItemInfo items are returned or open
     * goods detail.
     */
    @Override
    public void onItemClick(Object object) {
        if (object instanceof SearchResultItem) {
            SearchResultItem item = (SearchResultItem) object;
            if (item == null) {
                return;
            }
            EventTracker.trackSearchGoodsLists(item, catId, keyword, platformType);
            if (selectGoods) {
                ActivityResultUtil.setResultAndFinish(this, item);
            } else {
                EventTracker.trackClickGoods(item);
                if (NonZeroChecker.isNonZero(item.getPlatformType())) {
                    if (platformType != 0) {
                        RebateGoodsShowData data = RebateGoodsShowData.create(platformType, item, resultModel.getSearchData(platformType));
                        startActivity(RebateGoodsShowActivity.createIntent(this, platformType, item.getGoodsId(), data));
                    } else {
                        if (!TextUtils.isEmpty(item.getUrl())) {
                            AppUrlNavigator.openUrl(this, item.getUrl());
                        }
                    }
                } else {
                    startActivity(GoodsDetailActivity.createIntent(this, item.getGoodsId()));
                }
            }
        } else if (object instanceof GoodsItemInfo) {
            GoodsItemInfo item = (GoodsItemInfo) object;
            if (item == null) return;
            if (selectGoods) {
                ActivityResultUtil.setResultAndFinish(this, item);
            } else {
                startActivity(GoodsDetailActivity.createIntent(this, item.getGoodsId()));
            }
        }

    }

    /**
     * Writes the working fields into the current platform's params and stores them back. With
     * reset true the extra filter map is cleared; otherwise the given map is used.
     */
    private void applySearchParams(boolean reset, HashMap<String, String> params) {
        SearchParams searchParams = resultModel.getSearchParams(platformType);
        searchParams.setParentId(parentId);
        searchParams.setCatId(catId);
        searchParams.setBrandId(brandId);
        searchParams.setKeyWords(keyword);
        searchParams.setPrice(priceRange);
        searchParams.setSortBy(orderBy);
        searchParams.setSortOrder(sortOrder);
        searchParams.setSearchType(selectGoods ? "1" : "0");
        if (reset) {
            searchParams.setParams(null);
        } else {
            searchParams.setParams(params);
        }
        resultModel.putSearchParams(platformType, searchParams);
    }

    /**
     * Delegates to the adapter. Before initRecyclerView creates the adapter, it yields null.
     */
    @Override
    public Object transformItem(Object object) {
        if (resultAdapter != null) {
            return resultAdapter.getDataItem(object);
        }
        return null;
    }

    @Override
    public void onShoppingCartClick(@Nullable String rec_id, @Nullable String goods_id) {

    }

    @Override
    public boolean onItemLongClick(Object item) {
        // Returning false leaves long clicks unhandled.
        return false;
    }

    private void configureRecyclerView(EpoxyRecyclerView recyclerView) {
        if (selectGoods) {
            return;
        }
    }

    @Override
    public void onFilterChanged(boolean reset, String price, String cat, String brand, HashMap<String, String> param) {
        // Null fields are normalized first so the equals calls below cannot fail on them.
        if (this.priceRange == null) this.priceRange = "0-0";
        if (this.brandId == null) this.brandId = "";
        if (this.catId == null) this.catId = "";

        LogUtil.error("test", "tempPrice=", price, ", price=", this.priceRange);
        LogUtil.error("test", "tempCatId=", cat, ", catId=", this.catId);
        LogUtil.error("test", "tempBrandId=", brand, ", brandId=", this.brandId);

        // For example, price "0-0", brand "", cat "12" and no params still count as filtered
        // because cat is non-empty. The flag is stored on the params even when the search is
        // skipped below.
        boolean filter = !"0-0".equals(price) || !TextUtils.isEmpty(brand) || !TextUtils.isEmpty(cat) || (param != null && param.size() > 0);
        if (menuView != null) {
            menuView.setFilterSelected(filter);
        }
        SearchParams searchParams = resultModel.getSearchParams(platformType);
        searchParams.setHasFilter(filter);
        // Brand and category match when both sides are empty, whether null or "", or when they are
        // equal non-empty strings. Price must match exactly and the extra maps must be equal.
        boolean sameWithOld = this.priceRange.equals(price)
                && ((TextUtils.isEmpty(brand) && TextUtils.isEmpty(this.brandId)) || (!TextUtils.isEmpty(brand) && brand.equals(this.brandId)))
                && ((TextUtils.isEmpty(cat) && TextUtils.isEmpty(this.catId)) || (!TextUtils.isEmpty(cat) && cat.equals(this.catId)))
                && CommonHelper.areMapsEqual(param, searchParams.getParams());
        if (sameWithOld) {
            // 所有参数未变更, 等同于一样的搜索参数, 无需刷新
            LogUtil.error("test", "search params is the same !!!");
            return;
        }
        this.priceRange = price;
        this.brandId = brand;
        // A filter reset puts catId back to rootParentId, the parent category from the launch
        // arguments, instead of the category passed in.
        if (reset) {
            LogUtil.error("isResetSearch", "2635265");
            this.catId = this.rootParentId;
        } else {
            LogUtil.error("isResetSearch", "123456");
            this.catId = cat;
        }
        applySearchParams(false, param);
        initData();
    }

    /**
     * Shows or hides the search overlay in v_content and hides the keyboard when closing. Failures
     * are reported instead of thrown.
     */
    public void showSearch(boolean needShow, String text) {
        try {
            if (!needShow) {
                AndroidUtil.hideKeyboard(this);
            }
            searchFragment = SearchFragment.showSearchFragment(this, searchFragment, R.id.v_content,
                    needShow, text, false, true, selectGoods, platformType, fromSource,
                    new SearchFragment.SearchListener() {
                        @Override
                        public void onCancel() {
                            showSearch(false, "");
                        }

                        @Override
                        public void onBack() {
                            onBackPressed();
                        }

                        @Override
                        public void onSearch(int platform, String keyword) {
                            showSearch(false, "");
                            // The same keyword on the same platform only updates the model's
                            // keyword and logs the search, with no reload.
                            if (ObjectsCompat.equals(keyword, SearchResultActivity.this.keyword) && platform == platformType) {
                                resultModel.setKeyword(keyword);
                                EventTracker.trackSearchGoods(keyword);
                                return;
                            }
                            // Select mode goes through submitKeyword, which ignores an empty
                            // keyword. Other searches need a non-empty keyword and switch to that
                            // platform's tab through selectHot.
                            if (selectGoods) {
                                submitKeyword(keyword);
                            } else if (!TextUtils.isEmpty(keyword)) {
                                if (searchEdit != null) {
                                    searchEdit.setText(keyword);
                                }
                                // If this yields null, selectHot returns at once and nothing
                                // changes.
                                selectHot(resultModel.findHotByPlatform(platform));
                            }
                        }
                    });
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }

    /**
     * Latest page count from the view model, kept so initView can apply it to the button.
     */
    int totalCount;
    ScrollToTopButton scrollToTopButton;

    private void updateHotTabs(List<SearchHot> hots) {
        if (tabIndicator == null) {
            return;
        }
        // Tabs are hidden when the list is empty, or when it holds a single entry that
        // SearchHot.isJX accepts.
        boolean goneHots = CollectionUtil.size(hots) <= 0 || (CollectionUtil.size(hots) == 1 && SearchHot.isJX(CollectionUtil.get(hots, 0)));
        ViewUtils.setVisibilityAll(goneHots ? View.GONE : View.VISIBLE, tabIndicator, tabIndicatorDivider);
        int selectPosition = 0;
        // Picks the first tab whose media platform equals platformType, otherwise 0. For example,
        // platforms [0, 3, 5] with platformType 3 select position 1.
        if (!goneHots) {
            List<SearchHot> list = hots;
            int size = list.size();
            for (int i = 0; i < size; ++i) {
                SearchHot item = CollectionUtil.get(list, i);
                if (item == null) continue;
                if (ObjectsCompat.equals(platformType, item.getMediaPlatform())) {
                    selectPosition = i;
                    break;
                }
            }
        }

        // The adapter is created once and later only updated, keeping the indicator bound to the
        // same adapter.
        if (tabAdapter == null) {
            tabAdapter = new SearchTabAdapter(this, hots, this);
            tabAdapter.setSelectedPosition(selectPosition);
            tabIndicator.setAdapter(tabAdapter);
        } else {
            tabAdapter.setSelectedPosition(selectPosition);
            tabAdapter.setData(hots);
        }
        tabIndicator.setCurrentItem(selectPosition);
    }

    @Override
    public void onItemClick(SearchHot item) {
        // A tab click switches platform the same way a search from the overlay does.
        selectHot(item);
    }

    /**
     * A plain keyword search: not select mode, platform 0 and source 1.
     */
    public static Intent createIntent(Context context, String keyWord) {
        return createIntent(context, keyWord, false, 0, 1);
    }

    public static Intent createIntent(Context context, String keyWord, boolean selectGoods, int platformType, int fromSource) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra(".key_words", keyWord);
        intent.putExtra(".is_select_goods", selectGoods);
        intent.putExtra(".platform_type", platformType);
        intent.putExtra(".from_source", fromSource);
        return intent;
    }

    /**
     * A category search with no keyword. All other arguments fall back to the defaults in
     * readIntentArgs.
     */
    public static Intent createIntent(Context context, String catId, String catParentId, String price) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra(".category_item", catId);
        intent.putExtra(".category_parent_id", catParentId);
        intent.putExtra(".price", price);
        return intent;
    }
}
