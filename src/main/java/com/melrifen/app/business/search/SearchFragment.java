/*
 * Runs the search input page: a text box that asks for suggestions as the user types, a row of
 * platform tabs, and one list, built by SearchController, that holds hot words, history and
 * suggestion rows. Arguments from showSearchFragment set the keyword, hint mode, back button,
 * select-goods mode, platform and source, and the activity-scoped SearchUiModel delivers LiveData
 * that the observers push into the controller. Typed text, hot tags, history entries and
 * suggestions all end in saving history and calling performSearch, which hands the keyword to
 * SearchListener. The searchEnabled flag is shared by code that sets the text and by the debounced
 * text watcher, so text set from code does not request suggestions. Visibility passes through
 * SearchPageViewModel.loading, and a true value refocuses the input.
 */
package com.melrifen.app.business.search;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jakewharton.rxbinding3.widget.RxTextView;
import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseFragment;
import com.melrifen.app.business.home.view.EpoxyNoContextViewPoolRecyclerView;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.search.adapter.SearchController;
import com.melrifen.app.business.search.adapter.SearchTabAdapter;
import com.melrifen.app.business.search.model.SearchHistoryItemView;
import com.melrifen.app.business.search.model.SearchHistoryTitleView;
import com.melrifen.app.business.search.model.SearchHotListView;
import com.melrifen.app.business.search.model.SearchHotThesaurusItemView;
import com.melrifen.app.business.search.model.SearchPageViewModel;
import com.melrifen.app.business.search.viewModel.SearchUiModel;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.view.EpoxyPositionUtils;
import com.melrifen.app.common.viewmodel.CommonViewModel;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.search.SearchHistory;
import com.melrifen.app.model.search.SearchHot;
import com.melrifen.app.model.search.SearchHotItem;
import com.melrifen.app.model.search.SearchHotThesaurus;
import com.melrifen.app.model.search.SearchHotThesaurusData;
import com.melrifen.app.UrlConstants.NonZeroChecker;
import com.melrifen.app.tracer.AppPageTracingHelper;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.watchman.debug.DebugConfig;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 搜索页
 */

public class SearchFragment extends BaseFragment implements View.OnClickListener,
        SearchTabAdapter.OnHotItemClickListener, SearchHotListView.OnHotTagClickListener,
        SearchHistoryTitleView.OnClearHistoryListener, SearchHistoryItemView.OnHistoryClickListener,
        SearchHotThesaurusItemView.OnWordClickListener {
    /**
     * Records timings for this page; it is only enabled in onCreate when DebugConfig.enabled is
     * set.
     */
    private final AppPageTracingHelper tracer = new AppPageTracingHelper(SearchFragment.class.getSimpleName());
    private EpoxyNoContextViewPoolRecyclerView resultList;
    private ScrollIndicatorView tabIndicator;
    private View tabIndicatorDivider;
    private SearchTabAdapter hotAdapter;

    private LoadingHelp loadingHelp;

    private EpoxyPositionUtils.ExposureCallback exposureHelper;

    private SearchController controller;

    /**
     * Latest suggestion result. It is stored even while searchEnabled is false, so submitSearch
     * can compare its keyword with the typed text and open its URL instead of searching.
     */
    private SearchHotThesaurusData thesaurusData;
    /**
     * One-shot gate. Code that sets the text first sets this to false; the debounced watcher then
     * skips one suggestion request and sets it back to true.
     */
    private boolean searchEnabled = true;
    /**
     * When true, the keyword goes into the box's hint instead of its text.
     */
    private boolean showHint = true;
    private boolean showBack = true;
    private String keyword;

    private View searchContainer;
    private EditText searchEdit;
    private View backButton;

    /**
     * In select-goods mode renderHotTabs does nothing, and onCreate does not fall back to the
     * shared search text.
     */
    private boolean selectGoods = false;

    /**
     * Selected media platform. pickHotList resets it to 0 when it falls back to the platform-0
     * tab.
     */
    private int platformType = 0;
    private SearchUiModel uiModel;
    private int fromSource = 1;

    /**
     * Set through setListener, which showSearchFragment calls on every show, and cleared in
     * onDestroy. Every path checks it for null.
     */
    private SearchListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, for example when the fragment is not built by showSearchFragment, the
        // field defaults above stay in place.
        Bundle bundle = getArguments();
        if (null != bundle) {
            keyword = bundle.getString(".keyword");
            showHint = bundle.getBoolean(".is_hint", true);
            showBack = bundle.getBoolean(".is_show_back", true);
            selectGoods = bundle.getBoolean(".is_select_goods", false);
            platformType = bundle.getInt(".platform_type", 0);
            fromSource = bundle.getInt(".from_source", 1);
        }

        // 如果不是选商品模式，且搜索词为空，则用热词预占位
        if (!selectGoods && TextUtils.isEmpty(keyword)) {
            // With no keyword, the shared CommonViewModel searchText is used and hint mode is
            // forced, so that text shows as a hint rather than as typed input.
            showHint = true;
            keyword = CommonViewModel.getInstance().searchText.getValue();
        }

        // Scoped to the activity, so the model and its LiveData outlive this fragment's view and
        // are shared with the host.
        uiModel = ViewModelProviders.of(activity).get(SearchUiModel.class);
        uiModel.onTabChanged(fromSource);
        // Registered on the visible owner's lifecycle; the observer removes itself on ON_DESTROY.
        getVisibleOwner().getLifecycle().addObserver(lifecycleObserver);
        if (DebugConfig.enabled) {
            tracer.enable();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        tracer.captureIntentTimes(activity.getIntent());

        loadingHelp = new LoadingHelp.Builder(getContext()).build();
        tracer.attachLoadingHelp(loadingHelp);
        // A retry from the loading or error view refetches the tab data.
        loadingHelp.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                loadHotList();
            }
        });

        View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        if (activity instanceof SearchActivity) {
            // Background colour 0 makes the page transparent when it is hosted by SearchActivity.
            rootView.setBackgroundColor(0);
        }
        // LoadingHelp wraps the list so that its loading and error states replace it; the
        // showContent call below shows the list straight away.
        loadingHelp.wrapViewDefault(rootView.findViewById(R.id.rv_list));
        tracer.onViewInflated();
        // initViews must run before observeData. The observers write into the controller and the
        // tab indicator, and those paths skip their work while these are still null.
        initViews(rootView);
        observeData();
        observeLoading();
        if (loadingHelp != null) {
            loadingHelp.showContent();
        }
        tracer.logCreateTimes();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }

    /**
     * Clears the history rows in the list at once, then asks the model to clear the stored
     * history.
     */
    private void resetSearch() {
        updateHistory(null);
        uiModel.clearHistory();
    }

    private void loadHotList() {
        uiModel.refreshTab(fromSource);
    }

    /**
     * Observers are removed first so that repeated calls on the same owner do not stack up. A true
     * value, posted on resume after 900 ms, refocuses the input and opens the keyboard; false,
     * posted on stop, is ignored here.
     */
    private void observeLoading() {
        if (getActivity() != null) {
            SearchPageViewModel pageViewModel = ViewModelProviders.of(getActivity())
                    .get(SearchPageViewModel.class);
            pageViewModel.loading.removeObservers(getVisibleOwner());
            pageViewModel.loading.observe(getVisibleOwner(), new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean aBoolean) {
                    if (aBoolean == null) {
                        return;
                    }

                    if (aBoolean) {
                        //重新获得焦点
                        focusSearchInput();
                    }
                }
            });
        }
    }

    /**
     * Reloads history through the model, so the history LiveData and its rows show the latest
     * saved entry.
     */
    private void clearSearchState() {
        uiModel.loadHistory();
    }

    private void observeData() {
        uiModel.getTabLoadState().observe(getVisibleOwner(), new Observer<OKResponseResult>() {
            @Override
            public void onChanged(@Nullable OKResponseResult result) {
                // The tab load result only goes to the tracer; the list itself is driven by the
                // other observers.
                tracer.onGotData(null, result);
            }
        });

        uiModel.getTopTabLiveData().observe(getVisibleOwner(), new Observer<List<SearchHot>>() {
            @Override
            public void onChanged(@Nullable List<SearchHot> list) {
                renderHotTabs(list);
            }
        });

        uiModel.getTabLiveData().observe(getVisibleOwner(), new Observer<List<SearchHot>>() {
            @Override
            public void onChanged(@Nullable List<SearchHot> searchHotList) {
                // A new tab list redraws the hot-word rows using the current history value.
                // Exposure tracking is then reset and checked again because row positions have
                // changed.
                updateHotList(searchHotList, uiModel.getHistoryLiveData().getValue());
                if (exposureHelper != null) {
                    exposureHelper.reset();
                    exposureHelper.checkExposure();
                }
            }
        });

        uiModel.getThesaurusLiveData().observe(getVisibleOwner(), new Observer<SearchHotThesaurusData>() {
            @Override
            public void onChanged(@Nullable SearchHotThesaurusData data) {
                // The result is always stored, but rows are only drawn while searchEnabled is
                // true. A reply that arrives after performSearch set the text therefore does not
                // bring the suggestion list back.
                thesaurusData = data;
                if (searchEnabled) {
                    updateHotThesaurus(data == null ? null : data.getList());
                }
            }
        });

        uiModel.getHistoryLiveData().observe(getVisibleOwner(), new Observer<List<SearchHistory>>() {
            @Override
            public void onChanged(@Nullable List<SearchHistory> list) {
                LogUtil.error("test", "data history count:", CollectionUtil.size(list));
                updateHistory(list);
            }
        });
    }

    /**
     * With searchEdit missing, only the suggestion rows are cleared and the listener is still told
     * to search.
     */
    private void performSearch(String keyword) {
        if (searchEdit != null) {
            // Cleared before setText so that the debounced watcher does not request suggestions
            // for the word being searched.
            searchEnabled = false;
            searchEdit.setText(keyword);
            searchEdit.setSelection(searchEdit.getText().toString().length());
        }
        updateHotThesaurus(null);
        if (listener != null) {
            listener.onSearch(platformType, keyword);
        }
    }

    /**
     * Suggestions are only requested when NonZeroChecker.isNonZero(platformType) is false and the
     * keyword is not empty; otherwise the rows are cleared. For example, platform 0 with "abc"
     * calls requestThesaurus("abc"), while an empty box clears the rows.
     */
    private void onKeywordChanged(String keyword) {
        if (NonZeroChecker.isNonZero(platformType)) {
            updateHotThesaurus(null);
        } else {
            if (TextUtils.isEmpty(keyword)) {
                updateHotThesaurus(null);
            } else {
                uiModel.requestThesaurus(keyword);
            }
        }
    }

    /**
     * On resume, focus is requested at once and visibility true is posted 900 ms later, which
     * reaches focusSearchInput through observeLoading. On stop, false is posted.
     */
    LifecycleObserver lifecycleObserver = new LifecycleObserver() {

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onResume() {
            if (searchEdit != null) {
                searchEdit.requestFocus();
            }
            AppGlobal.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setSearchVisible(true);
                }
            }, 900);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onStop() {
            setSearchVisible(false);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            if (lifecycleObserver != null) {
                getVisibleOwner().getLifecycle().removeObserver(lifecycleObserver);
            }
        }
    };

    /**
     * Returns false so the touch still reaches the view and scrolling and clicks keep working
     * after the keyboard is hidden.
     */
    View.OnTouchListener hideKeyboardTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (activity != null) {
                AndroidUtil.hideKeyboard(activity);
            }
            return false;
        }
    };

    @Override
    public void onClearHistory() {
        resetSearch();
    }

    /**
     * Focuses the box and opens the keyboard. It does nothing before the views exist.
     */
    public void focusSearchInput() {
        if (searchEdit != null) {
            searchEdit.requestFocus();

            if (activity != null) {
                AndroidUtil.showSoftInput(activity, searchEdit);
            }
        }
    }

    /**
     * Setting the same platform again does nothing. Otherwise the field is updated and the
     * matching tab from the model is selected. If no tab matches, selectHot returns early and only
     * the field changes.
     */
    public void setPlatform(int platform) {
        if (platform == platformType) {
            return;
        }

        platformType = platform;
        if (uiModel != null) {
            SearchHot hot = uiModel.findHotByPlatform(platform);
            selectHot(hot);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button registers this listener, in updateBackButton.
        switch (v.getId()) {
            case R.id.iv_back:
                if (activity != null) {
                    AndroidUtil.hideKeyboard(activity);
                }

                if (listener != null) {
                    listener.onBack();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onWordClick(String text) {
        // An empty word just clears the box; the watcher then sees empty text and clears the
        // suggestions.
        if (TextUtils.isEmpty(text)) {
            searchEdit.setText("");
        } else {
            searchEnabled = false;
            searchEdit.setText(text);
            searchEdit.setSelection(searchEdit.getText().toString().length());
            // Passing true skips submitSearch's shortcut that opens the URL of a matching
            // suggestion, so a normal search always runs.
            submitSearch(true);
        }
    }

    /**
     * Used when an existing fragment is shown again. A null or empty keyword is only stored.
     * Otherwise showHint decides between setting the hint and setting the text.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        if (!TextUtils.isEmpty(keyword) && searchEdit != null) {
            if (showHint) {
                searchEdit.setHint(keyword);
            } else {
                searchEnabled = false;
                searchEdit.setText(keyword);
                searchEdit.setSelection(searchEdit.getText().toString().length());
            }
        }
    }

    private void initTabIndicator(View rootView) {
        tabIndicatorDivider = rootView.findViewById(R.id.tab_indicator_divider);
        tabIndicator = rootView.findViewById(R.id.tab_indicator);
        // A transparent bar of height 0 means no slider is drawn. The tabs and the divider stay
        // hidden until renderHotTabs decides to show them.
        tabIndicator.setScrollBar(new ColorBar(getContext(), Color.TRANSPARENT, 0));
        ViewUtils.setVisibleOrGone(tabIndicatorDivider, false);
        ViewUtils.setVisibleOrGone(tabIndicator, false);
    }

    @SuppressLint("CheckResult")
    private void initSearchInput(View rootView) {
        searchEdit = rootView.findViewById(R.id.et_search);
        // Text changes are debounced by 500 ms, tied to the visible owner's lifecycle, and
        // delivered on the main thread. Errors go to the fatal error handler.
        RxTextView.textChanges(searchEdit)
                .debounce(500, TimeUnit.MILLISECONDS)
                .compose(AndroidLifecycle.createLifecycleProvider(getVisibleOwner()).bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        // Null or empty text becomes "", and anything else is trimmed.
                        String key = TextUtils.isEmpty(charSequence) ? "" : String.valueOf(charSequence).trim();
                        if (searchEnabled) {
                            onKeywordChanged(key);
                        }
                        // Reset after every emission, so a suppression set by code only swallows
                        // one debounced change.
                        searchEnabled = true;
                    }
                }, ErrorReporter.fatalErrorHandler);
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the down event submits, so one Enter press does not search twice.
                if (KeyEvent.KEYCODE_ENTER == keyCode && KeyEvent.ACTION_DOWN == event.getAction()) {
                    return submitSearch(false);
                }
                return false;
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the unspecified action and the search action submit the text.
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                        || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    return submitSearch(false);
                }
                return false;
            }
        });

        // 初始化时把搜索词填入搜索框
        if (!TextUtils.isEmpty(keyword)) {
            // The initial keyword requests suggestions once, directly. The flag stops the watcher
            // from requesting them again for the same text, whether it is put in the hint or in
            // the box.
            searchEnabled = false;
            onKeywordChanged(keyword);
            if (showHint) {
                searchEdit.setHint(keyword);
            } else {
                searchEdit.setText(keyword);
                searchEdit.setSelection(searchEdit.getText().toString().length());
            }
        }
    }

    private void initViews(View rootView) {
        if (rootView == null) {
            return;
        }

        // Order matters: updateBackButton needs both searchContainer and backButton to have been
        // found first.
        initSearchInput(rootView);
        rootView.findViewById(R.id.tv_search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Suggestions are cleared before the listener is told about the cancel.
                updateHotThesaurus(null);
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        searchContainer = rootView.findViewById(R.id.v_search_contain);
        searchContainer.setOnTouchListener(hideKeyboardTouch);
        backButton = rootView.findViewById(R.id.iv_back);
        updateBackButton(showBack);
        rootView.findViewById(R.id.v_page_contain).setOnTouchListener(hideKeyboardTouch);

        initTabIndicator(rootView);
        initResultList(rootView);
    }

    /**
     * Resolves the text to search: the trimmed box text, or else the hint unless it equals the
     * default home_search_tip string. For example, an empty box with hint "shoes" searches
     * "shoes". Returns true whenever searchEdit exists, so the key and editor listeners consume
     * the event.
     */
    private boolean submitSearch(boolean fromHintClick) {
        if (searchEdit == null) {
            return false;
        }
        String text = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            text = searchEdit.getHint().toString();
            if (ResourceUtil.getStringRes(R.string.home_search_tip).equals(text)) {
                text = "";
            }
        }

        if (TextUtils.isEmpty(text)) {
            // With nothing to search, a toast is shown and focus is requested again after 200 ms.
            searchEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (searchEdit != null) {
                        searchEdit.requestFocus();
                    }
                }
            }, 200);
            showShortToast(getStringValue(R.string.search_empty_input_hint));
            return true;
        }

        AndroidUtil.hideSoftInput(activity, searchEdit);

        // When the last suggestion reply was for exactly this text and has a URL, that page opens
        // and no history is saved. Suggestion-word clicks skip this check.
        if (!fromHintClick && thesaurusData != null && ObjectsCompat.equals(thesaurusData.getKeyword(), text)
                && !TextUtils.isEmpty(thesaurusData.getUrl())) {
            if (activity != null) {
                AppUrlNavigator.openUrl(activity, thesaurusData.getUrl());
            }
            return true;
        }

        // History is saved before the search is handed to the listener.
        uiModel.saveHistory(text);
        performSearch(text);
        return true;
    }

    /**
     * Shows or hides the fragment in containerId. It reuses the given fragment, or else looks one
     * up by the tag for index 0. Arguments are only written when a new fragment is created. An
     * already added fragment only gets setKeyword and setPlatform, so its hint, back-button and
     * select-goods settings stay as they were. Exceptions are reported, and the fragment, possibly
     * null, is returned.
     */
    public static synchronized SearchFragment showSearchFragment(@NonNull FragmentActivity activity,
                                                                 SearchFragment searchFragment,
                                                                 @IdRes int containerId,
                                                                 boolean show,
                                                                 String keyword,
                                                                 boolean isHint,
                                                                 boolean showBackBtn,
                                                                 boolean selectGoods,
                                                                 int platformType,
                                                                 int fromSource,
                                                                 SearchListener listener) {
        SearchFragment fragment = searchFragment;
        try {
            FragmentManager fm = activity.getSupportFragmentManager();
            if (fm == null) {
                return null;
            }

            // 获取fragment
            String tag = AndroidUtil.getFragmentTag(containerId, 0);
            if (fragment == null) {
                Fragment f = fm.findFragmentByTag(tag);
                if (f instanceof SearchFragment) {
                    fragment = (SearchFragment) f;
                }
            }

            if (show) {
                if (fragment == null) {
                    fragment = new SearchFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString(".keyword", keyword);
                    bundle.putBoolean(".is_hint", isHint);
                    bundle.putBoolean(".is_show_back", showBackBtn);
                    bundle.putInt(".platform_type", platformType);
                    bundle.putBoolean(".is_select_goods", selectGoods);
                    bundle.putInt(".from_source", fromSource);
                    fragment.setArguments(bundle);
                }

                fragment.setListener(listener);

                // 如果已存在则直接显示
                if (fragment.isAdded()) {
                    fragment.setKeyword(keyword);
                    fragment.setPlatform(platformType);
                    fm.beginTransaction().show(fragment).commitAllowingStateLoss();
                } else {
                    // 否则添加显示
                    fm.beginTransaction().add(containerId, fragment, tag).commitAllowingStateLoss();
                    // Runs the add right away, so the fragment is attached before the method
                    // returns.
                    fm.executePendingTransactions();
                }

            } else {
                if (fragment != null && fragment.isAdded()) {
                    fm.beginTransaction().hide(fragment).commitAllowingStateLoss();
                }
            }
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
        return fragment;
    }

    /**
     * With the back button shown, the container's left padding is 0; when it is hidden, the
     * padding is 11 dp. The other sides keep their padding.
     */
    private void updateBackButton(boolean showBack) {
        if (backButton == null || searchContainer == null) {
            return;
        }

        if (showBack) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(this);
            searchContainer.setPadding(0, searchContainer.getPaddingTop(),
                    searchContainer.getPaddingRight(), searchContainer.getPaddingBottom());
        } else {
            backButton.setVisibility(View.GONE);
            searchContainer.setPadding(AndroidUtil.dpToPxSystem(11), searchContainer.getPaddingTop(),
                    searchContainer.getPaddingRight(), searchContainer.getPaddingBottom());
        }
    }

    private void setSearchVisible(boolean visible) {
        if (getActivity() != null) {
            SearchPageViewModel pageViewModel = ViewModelProviders.of(getActivity()).get(SearchPageViewModel.class);
            if (pageViewModel != null && pageViewModel.loading != null) {
                // postValue lets this be called from any thread; the value reaches the observer in
                // observeLoading.
                pageViewModel.loading.postValue(visible);
            }
        }
    }

    /**
     * Skipped in select-goods mode, while the activity is finishing, or before the indicator
     * exists. The selected tab is the first one whose media platform equals platformType, or else
     * 0. For example, platforms [0, 2, 5] with platformType 5 select position 2.
     */
    private void renderHotTabs(List<SearchHot> data) {
        if (selectGoods) {
            return;
        }

        if (AndroidUtil.isActivityFinishing(activity)) {
            return;
        }

        if (tabIndicator == null) {
            return;
        }

        boolean onlyJx = false;
        int count = CollectionUtil.size(data);
        // Tabs are hidden when the list is empty, or when it holds one item for which
        // SearchHot.isJX is true.
        if (count <= 0 || (count == 1 && SearchHot.isJX(CollectionUtil.get(data, 0)))) {
            onlyJx = true;
        }

        ViewUtils.setVisibilityAll(onlyJx ? View.GONE : View.VISIBLE, tabIndicator, tabIndicatorDivider);

        int pos = 0;
        if (!onlyJx) {
            // data is not null here, because onlyJx being false means count was above 0.
            count = data.size();
            for (int i = 0; i < count; i++) {
                SearchHot item = CollectionUtil.get(data, i);
                if (item != null && ObjectsCompat.equals(platformType, item.getMediaPlatform())) {
                    pos = i;
                    break;
                }
            }
        }

        // The adapter is created once; later calls only update its selection and data.
        if (hotAdapter == null) {
            hotAdapter = new SearchTabAdapter(activity, data, this);
            hotAdapter.setSelectedPosition(pos);
            tabIndicator.setAdapter(hotAdapter);
        } else {
            hotAdapter.setSelectedPosition(pos);
            hotAdapter.setData(data);
        }

        tabIndicator.setCurrentItem(pos);
    }

    public void updateHotList(@Nullable List<SearchHot> data, @Nullable List<SearchHistory> historyList) {
        if (controller != null) {
            // pickHotList may reset platformType to 0 as a side effect.
            ArrayList<SearchHotItem> hotItemArrayList = pickHotList(platformType, data);
            controller.setHotList(hotItemArrayList, historyList);
        }
    }

    public void updateHistory(List<SearchHistory> list) {
        if (controller != null) {
            controller.setHistoryList(list);
        }
    }

    @Nullable
    private ArrayList<SearchHotItem> pickHotList(int platformType, List<SearchHot> hotListArrayList) {
        if (CollectionUtil.isEmpty(hotListArrayList)) {
            return null;
        }
        if (CollectionUtil.size(hotListArrayList) == 1) {
            SearchHot jxPlatform = CollectionUtil.get(hotListArrayList, 0);
            if (jxPlatform != null && jxPlatform.getMediaPlatform() == 0) {
                this.platformType = 0;
                return jxPlatform.getList();
            }
        }
        // 根据指定平台取热词列表
        for (SearchHot hotItem : hotListArrayList) {
            if (hotItem == null) {
                continue;
            }
            if (hotItem.getMediaPlatform() == platformType) {
                return hotItem.getList();
            }
        }
        // 取不到指定平台则取平台0
        for (SearchHot hotItem : hotListArrayList) {
            if (hotItem == null) {
                continue;
            }
            if (hotItem.getMediaPlatform() == 0) {
                this.platformType = 0;
                return hotItem.getList();
            }
        }
        return null;
    }

    private void initResultList(View view) {
        if (view == null) {
            return;
        }

        resultList = view.findViewById(R.id.rv_list);
        resultList.setOnTouchListener(hideKeyboardTouch);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        resultList.setLayoutManager(linearLayoutManager);

        // The fragment serves as all four row listeners.
        controller = new SearchController(this, this, this, this);
        resultList.setController(controller);

        // Attached to the controller so rows are tracked for exposure; this is reset and checked
        // again after each hot-list redraw.
        exposureHelper = new EpoxyPositionUtils.ExposureCallback(resultList);
        exposureHelper.attach(controller);
    }

    /**
     * Passing null clears the suggestion rows.
     */
    private void updateHotThesaurus(ArrayList<SearchHotThesaurus> data) {
        if (controller != null) {
            controller.setHotThesaurusList(data);
        }
    }

    public void setListener(SearchListener listener) {
        this.listener = listener;
    }

    public interface SearchListener {
        void onSearch(int platformType, String data);

        void onBack();

        void onCancel();
    }

    public void selectHot(SearchHot hot) {
        // Needs the tab, the adapter and the indicator. It moves the selection to
        // hot.getPosition(), then redraws the hot list from the current LiveData values.
        if (hot == null || hotAdapter == null || tabIndicator == null) {
            return;
        }

        platformType = hot.getMediaPlatform();
        tabIndicator.setCurrentItem(hot.getPosition());
        hotAdapter.onIndicatorSelected(tabIndicator, hot.getPosition());
        updateHotList(uiModel.getTabLiveData().getValue(), uiModel.getHistoryLiveData().getValue());
        if (exposureHelper != null) {
            exposureHelper.reset();
            exposureHelper.checkExposure();
        }
    }

    @Override
    public void onItemClick(SearchHot item) {
        selectHot(item);
    }

    @Override
    public boolean onHotTagClick(SearchHotItem item) {
        // Null or marketing items are consumed without searching; marketing items with a URL open
        // that page and save no history. Every path returns true.
        if (item == null) {
            return true;
        }

        // 推广位直接跳转页面，不搜索
        if (item.isMarketing()) {
            if (!TextUtils.isEmpty(item.getUrl()) && activity != null) {
                AppUrlNavigator.openUrl(activity, item.getUrl());
            }
            return true;
        }
        uiModel.saveHistory(item.getWord());
        clearSearchState();
        performSearch(item.getWord());
        return true;
    }

    @Override
    public void onHistoryClick(SearchHistory item) {
        // Entries with empty content are ignored. History is reloaded only when the model holds
        // more than one entry.
        if (item == null || TextUtils.isEmpty(item.getContent())) {
            return;
        }

        uiModel.saveHistory(item.getContent());
        if (CollectionUtil.size(uiModel.getHistoryLiveData().getValue()) > 1) {
            clearSearchState();
        }
        performSearch(item.getContent());
    }

}
