/*
 * A search screen that shows hot keywords fetched from the network as a tag cloud, plus up to 10
 * recent searches for the current user read from a local database. Typing and submitting, tapping
 * a tag and tapping a history row all end the same way: the word is saved to history, the history
 * list is reloaded, and applyKeyword writes the word into the edit box and passes it to
 * SearchListener.onSearch. The static showOrHideFragment creates or reuses the instance, keyed by
 * the container id, and shows or hides it. A lifecycle observer on the visible owner refocuses the
 * box and opens the keyboard on every resume. Network callbacks are routed by task id, and only id
 * 610 reaches handleHotKeywords.
 */
package com.melrifen.app.business.material.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseFragment;
import com.melrifen.app.business.material.adapter.HotSearchAdapter;
import com.melrifen.app.business.material.adapter.SearchHistoryAdapter;
import com.melrifen.app.business.material.api.MaterialApi;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.material.db.MaterialSearchHistoryDao;
import com.melrifen.app.model.material.HotKeyWordsResult;
import com.melrifen.app.model.material.MaterialSearchHistory;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.widget.flowlayout.FlowLayout;
import com.melrifen.base.widget.flowlayout.TagFlowLayout;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 素材搜索界面
 */
public class MaterialSearchFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Wraps sv_container and switches it between the loading, no-net, error, empty and content
     * states; its retry button calls requestHotKeywords again.
     */
    private LoadingHelp loadingHelp;
    /**
     * Created lazily by requestHotKeywords; onDestroyView cancels everything it has in flight.
     */
    private MaterialApi materialApi;
    private EditText searchEdit;
    private View clearHistoryButton;
    /**
     * Cleared in onDestroy, so any cancel, back or search event after that reaches no one.
     */
    private SearchListener searchListener;
    /**
     * Makes the first onHiddenChanged call only clear this flag; later unhidings reset the hot-tag
     * selection and reload history.
     */
    private boolean isFirst = true;
    private View historyContainer;
    private TagFlowLayout tagFlowList;
    private ListView historyList;
    private SearchHistoryAdapter historyAdapter;
    private HotSearchAdapter hotKeywordAdapter;
    /**
     * Created lazily by saveHistory, refreshHistory and clearSearchHistory, and dropped in
     * onDestroyView so the next use builds a new one.
     */
    private MaterialSearchHistoryDao historyDao;
    /**
     * Set from the arguments or from setKeyword, and written into the edit box by initViews or
     * setKeyword.
     */
    private String keyword;
    /**
     * In hint mode the box text stays empty, so submitSearch falls back to this hint word.
     */
    private boolean showHint = true; // 置入输入框中的关键字用hint方式还是setText方式, true用hint方式
    private View searchContainer;
    private View backView;
    /**
     * Decides whether the back arrow is shown and which left padding the search bar gets.
     */
    private boolean showBack = true;

    public MaterialSearchFragment() {
        // Required empty public constructor
    }

    /**
     * Both booleans default to true when the argument is absent. The observer is added to
     * getVisibleOwner's lifecycle, and it removes itself on ON_DESTROY.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            keyword = bundle.getString(".keyword");
            showHint = bundle.getBoolean(".is_hint", true);
            showBack = bundle.getBoolean(".is_show_back", true);
        }
        getVisibleOwner().getLifecycle().addObserver(lifecycleObserver);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_material_search, container, false);
        loadingHelp = new LoadingHelp.Builder(getContext()).build();
        loadingHelp.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                requestHotKeywords();
            }
        });
        // initViews runs before the first request, so the adapters and tagFlowList exist before
        // any response is handled.
        loadingHelp.wrapViewDefault(view.findViewById(R.id.sv_container));
        initViews(view);
        requestHotKeywords();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        searchListener = null;
    }

    /**
     * Cancelling requests here keeps late responses from driving loadingHelp or the adapters once
     * the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (materialApi != null) {
            materialApi.cancelAll();
        }
        if (historyDao != null) {
            historyDao = null;
        }
    }

    /**
     * Only task id 610 is handled; success results for other ids get nothing beyond the base
     * class.
     */
    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult responseResult) {
        super.onSuccess(task, responseResult);
        if (task == null) {
            return;
        }
        if (task.getId() == 610) {
            handleHotKeywords(responseResult);
        }
    }

    /**
     * For id 610 the wrapped area shows the no-net page, whose retry requests again; any other
     * task only gets a toast.
     */
    @Override
    public void onNetUnavailable(boolean isSelfNotify, OKHttpTask task) {
        super.onNetUnavailable(isSelfNotify, task);
        if (task == null) {
            return;
        }
        if (task.getId() == 610) {
            if (loadingHelp != null) {
                loadingHelp.showDefaultNoNet();
            }
        } else {
            showShortToast(getStringValue(R.string.no_net_tip));
        }
    }

    /**
     * Same split as onNetUnavailable: an error page with retry for id 610, a toast for anything
     * else.
     */
    @Override
    public void onFailure(OKHttpTask task, OKResponseResult responseResult) {
        super.onFailure(task, responseResult);
        if (task == null) {
            return;
        }
        if (task.getId() == 610) {
            if (loadingHelp != null) {
                loadingHelp.showDefaultError();
            }
        } else {
            showShortToast(getStringValue(R.string.request_err));
        }
    }

    /**
     * Synchronized on the class, so concurrent callers do not race on the lookup and add. Any
     * exception is reported, and the fragment is still returned, which may be null when hiding and
     * none exists.
     */
    public static synchronized MaterialSearchFragment showOrHideFragment(
            @NonNull FragmentActivity fragmentActivity,
            MaterialSearchFragment f, @IdRes int res, boolean show, String keyword,
            boolean isHint, boolean isShowBack,
            SearchListener searchListener) {
        try {
            FragmentManager fm = fragmentActivity.getSupportFragmentManager();
            if (fm == null) {
                return null;
            }
            // The tag comes from the container id with a 0L suffix, so the same container always
            // maps to the same tag, and a fragment restored by the FragmentManager is found even
            // when null is passed in.
            String tag = AndroidUtil.getFragmentTag(res, 0L);
            if (f == null) {
                Fragment tempF = fm.findFragmentByTag(tag);
                if (tempF instanceof MaterialSearchFragment) {
                    f = (MaterialSearchFragment) tempF;
                }
            }
            if (show) {
                // The keyword, hint mode and back-button flag reach a new instance only through
                // its arguments; an existing instance keeps the showHint and showBack it was
                // created with.
                if (f == null) {
                    f = new MaterialSearchFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString(".keyword", keyword);
                    bundle.putBoolean(".is_hint", isHint);
                    bundle.putBoolean(".is_show_back", isShowBack);
                    f.setArguments(bundle);
                }
                f.setSearchListener(searchListener);
                // An instance that is already added only takes the new keyword and is shown again,
                // which fires onHiddenChanged(false) and reloads history.
                if (f.isAdded()) {
                    f.setKeyword(keyword);
                    fm.beginTransaction().show(f).commitAllowingStateLoss();
                } else {
                    // executePendingTransactions runs the add at once, so the fragment is attached
                    // and its view built when this method returns.
                    fm.beginTransaction().add(res, f, tag).commitAllowingStateLoss();
                    fm.executePendingTransactions();
                }
            } else {
                // Hiding an instance that is not added is skipped, and commitAllowingStateLoss
                // lets these transactions run even after state has been saved.
                if (f != null && f.isAdded()) {
                    fm.beginTransaction().hide(f).commitAllowingStateLoss();
                }
            }
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
        return f;
    }

    /**
     * onCancel comes from the cancel text, onSearch from applyKeyword, and onBack from the back
     * arrow after the keyboard is hidden.
     */
    public interface SearchListener {
        /**
         * 取消
         */
        void onCancel();

        /**
         * 点击搜索
         */
        void onSearch(String keyword);

        /**
         * 返回点击
         */
        void onBack();
    }

    /**
     * Called by the show and hide transactions; it does not run when the fragment is first added.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.error("test", "onHiddenChanged hidden=" + hidden + ", isfirst=" + isFirst);
        if (!hidden && !isFirst) {
            if (hotKeywordAdapter != null) {
                hotKeywordAdapter.setSelectedPosition(-1);
            }
            refreshHistory();
        }
        isFirst = false;
    }

    /**
     * An empty keyword only updates the field and leaves the box as it was; without a view it is
     * applied later in initViews. For example, with "abc" in hint mode the hint becomes "abc", and
     * an empty submit then searches "abc".
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        if (!TextUtils.isEmpty(keyword)) {
            if (searchEdit != null) {
                if (showHint) {
                    searchEdit.setHint(keyword);
                } else {
                    searchEdit.setText(keyword);
                    // Puts the cursor at the end of the inserted text.
                    searchEdit.setSelection(searchEdit.getText().toString().length());
                }
            }
        }
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    /**
     * Binds every view and listener; it expects keyword, showHint and showBack to be set already
     * by onCreate.
     */
    private void initViews(View view) {
        if (view == null) {
            return;
        }
        searchEdit = (EditText) view.findViewById(R.id.et_search);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN submits, so one Enter press, which also sends ACTION_UP, does
                // not search twice.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return submitSearch();
                }
                return false;
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers Enter from keyboards that send no action, and IME_ACTION_SEARCH
                // covers the search key; submitSearch returns true, so the event is consumed.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    return submitSearch();
                }
                return false;
            }
        });
        // Same logic as setKeyword, because a setKeyword call made before the view existed only
        // stored the word.
        if (!TextUtils.isEmpty(keyword)) {
            if (showHint) {
                searchEdit.setHint(keyword);
            } else {
                searchEdit.setText(keyword);
                searchEdit.setSelection(searchEdit.getText().toString().length());
            }
        }
        view.findViewById(R.id.tv_search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchListener != null) {
                    searchListener.onCancel();
                }
            }
        });
        backView = view.findViewById(R.id.iv_back);
        searchContainer = view.findViewById(R.id.v_search_contain);
        updateBackButton(showBack);
        // 点击空白区域收起键盘
        view.findViewById(R.id.v_search_contain).setOnTouchListener(hideKeyboardListener);
        view.findViewById(R.id.v_content_contain).setOnTouchListener(hideKeyboardListener);
        tagFlowList = (TagFlowLayout) view.findViewById(R.id.tagFlow_list);
        tagFlowList.setOnTouchListener(hideKeyboardListener);
        historyContainer = view.findViewById(R.id.v_search_history);
        historyContainer.setOnTouchListener(hideKeyboardListener);
        // History stays hidden until refreshHistory finds at least one record.
        historyContainer.setVisibility(View.GONE);
        historyList = (ListView) view.findViewById(R.id.lv_search_history);
        historyList.setOnTouchListener(hideKeyboardListener);
        clearHistoryButton = view.findViewById(R.id.v_clear_search_history);
        clearHistoryButton.setOnClickListener(MaterialSearchFragment.this);
        // Both adapters start empty; handleHotKeywords and refreshHistory fill them.
        hotKeywordAdapter = new HotSearchAdapter(activity, new ArrayList<String>());
        tagFlowList.setAdapter(hotKeywordAdapter);
        historyAdapter = new SearchHistoryAdapter(activity, new ArrayList<MaterialSearchHistory>());
        historyList.setAdapter(historyAdapter);

        tagFlowList.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (hotKeywordAdapter == null) {
                    return true;
                }
                // The tag is marked selected before the search; onHiddenChanged clears the mark
                // when the fragment is shown again.
                hotKeywordAdapter.setSelectedPosition(position);
                String text = (String) hotKeywordAdapter.getItem(position);
                if (TextUtils.isEmpty(text)) {
                    return true;
                }
                // Saved with the current user id and the click time.
                saveHistory(new MaterialSearchHistory(
                        UserSession.getInstance().getUserId(),
                        text, System.currentTimeMillis()));
                refreshHistory();
                applyKeyword(text);

                // Always returns true, so the click counts as consumed even when the adapter or
                // text is missing.
                return true;
            }
        });
        historyList.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (historyAdapter == null) {
                    return;
                }
                historyAdapter.selectPosition(position);
                MaterialSearchHistory searchHistory = historyAdapter.getItem(position);
                if (searchHistory != null && !TextUtils.isEmpty(searchHistory.getContent())) {
                    // The existing record gets a new time and is saved again instead of a new one
                    // being created.
                    searchHistory.setTime(System.currentTimeMillis());
                    saveHistory(searchHistory);
                    // The reload is skipped when the list holds only one entry.
                    if (historyAdapter.getCount() > 1) {
                        refreshHistory();
                    }
                    applyKeyword(searchHistory.getContent());
                }
            }
        });
    }

    /**
     * Runs on the calling thread. A SQLException is reported and swallowed, so the search still
     * goes on when saving fails.
     */
    private void saveHistory(MaterialSearchHistory history) {
        if (historyDao == null) {
            historyDao = new MaterialSearchHistoryDao();
        }
        try {
            historyDao.save(history);
        } catch (SQLException e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }

    private void updateBackButton(boolean isShow) {
        if (backView == null || searchContainer == null) {
            return;
        }
        if (isShow) {
            backView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(this);
            // Only the left padding changes: 0 with the arrow shown, 11dp converted to pixels
            // without it. The other sides keep their current values.
            searchContainer.setPadding(0,
                    searchContainer.getPaddingTop(),
                    searchContainer.getPaddingRight(),
                    searchContainer.getPaddingBottom());
        } else {
            backView.setVisibility(View.GONE);
            searchContainer.setPadding(AndroidUtil.dpToPxSystem(11.0F),
                    searchContainer.getPaddingTop(),
                    searchContainer.getPaddingRight(),
                    searchContainer.getPaddingBottom());
        }
    }

    /**
     * A null result or an unsuccessful result shows the error page. An empty or missing list shows
     * the empty page and returns before refreshHistory, so history stays hidden in that case.
     */
    private void handleHotKeywords(OKResponseResult responseResult) {
        if (responseResult == null) {
            return;
        }
        HotKeyWordsResult result = (HotKeyWordsResult) responseResult.resultObj;
        if (result == null || !result.isSuccess()) {
            if (loadingHelp != null) {
                loadingHelp.showDefaultError();
            }
            return;
        }
        // 成功返回
        ArrayList<String> keywordList = result.getData();
        if (result.getData() == null || result.getData().size() < 1) {
            if (loadingHelp != null) {
                loadingHelp.showDefaultEmpty();
            }
            return;
        }
        if (hotKeywordAdapter != null) {
            hotKeywordAdapter.setKeywords(keywordList);
            // 判断热搜关键字的行数
            tagFlowList.post(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tagFlowList.getLayoutParams();
                    if (tagFlowList.getLineNum() == 1) {
                        layoutParams.setMargins(0, AndroidUtil.dpToPxSystem(13.0F), 0, AndroidUtil.dpToPxSystem(15.0F));
                    } else {
                        layoutParams.setMargins(0, AndroidUtil.dpToPxSystem(13.0F), 0, AndroidUtil.dpToPxSystem(6.0F));
                    }
                    tagFlowList.setLayoutParams(layoutParams);
                }
            });
        }
        refreshHistory();
        if (loadingHelp != null) {
            loadingHelp.showContent();
        }
    }

    /**
     * Bound to getVisibleOwner's lifecycle, not to this fragment's own.
     */
    LifecycleObserver lifecycleObserver = new LifecycleObserver() {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onResume() {
            // Does nothing when the view has not been built yet.
            if (searchEdit == null) {
                return;
            }
            searchEdit.requestFocus();
            if (activity != null) {
                AndroidUtil.showSoftInput(activity, searchEdit);
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            // Removes itself when the owner is destroyed, so the owner holds no reference to this
            // fragment afterwards.
            if (lifecycleObserver != null) {
                getVisibleOwner().getLifecycle().removeObserver(lifecycleObserver);
            }
        }
    };

    /**
     * The back arrow only gets this listener when updateBackButton shows it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.v_clear_search_history:
                clearSearchHistory();
                break;

            case R.id.iv_back:
                if (activity != null) {
                    AndroidUtil.hideKeyboard(activity);
                }
                if (searchListener != null) {
                    searchListener.onBack();
                }
                break;
        }
    }

    /**
     * Shows the loading state first; the results come back through onSuccess, onFailure or
     * onNetUnavailable via getHttpCallback.
     */
    private void requestHotKeywords() {
        if (loadingHelp != null) {
            loadingHelp.showLoading();
        }
        if (materialApi == null) {
            materialApi = new MaterialApi(activity, tag);
        }
        materialApi.getHotKeywords(getHttpCallback());
    }

    /**
     * The section is hidden at once, and the rows are deleted for the current user on a new
     * background thread so the UI does not wait on the database.
     */
    private void clearSearchHistory() {
        if (historyContainer != null) {
            historyContainer.setVisibility(View.GONE);
        }
        new Thread() {
            @Override
            public void run() {
                if (historyDao == null) {
                    historyDao = new MaterialSearchHistoryDao();
                }
                try {
                    historyDao.deleteByUserId(UserSession.getInstance().getUserId());
                } catch (SQLException e) {
                    ErrorReporter.reportThrowableIfNotNull(e);
                }
            }
        }.start();
    }

    /**
     * Reads at most 10 records for the current user, synchronously on the calling thread. A failed
     * query leaves data null, which hides the section just as an empty result does.
     */
    private void refreshHistory() {
        if (historyDao == null) {
            historyDao = new MaterialSearchHistoryDao();
        }
        List<MaterialSearchHistory> data = null;
        try {
            data = historyDao.queryRecent(UserSession.getInstance().getUserId(), 10L);
        } catch (SQLException e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
        LogUtil.error("test", "data history=" + (data == null ? 0 : data.size()));
        if (CollectionUtil.isEmpty(data)) {
            if (historyContainer != null) {
                historyContainer.setVisibility(View.GONE);
            }
        } else {
            if (historyContainer != null) {
                historyContainer.setVisibility(View.VISIBLE);
            }
            if (historyAdapter != null) {
                // Clears the selection before the new data is set, so a highlight cannot land on a
                // different row.
                historyAdapter.setSelectedPosition(-1);
                historyAdapter.setHistory(data);
            }
        }
    }

    private boolean submitSearch() {
        if (searchEdit == null) {
            return false;
        }
        // Trimmed input is used first; an empty box falls back to the hint, unless the hint is the
        // default home_search_tip text. For example, text "  " with hint "abc" searches "abc".
        String inputWord = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(inputWord)) {
            inputWord = searchEdit.getHint().toString();
            if (ResourceUtil.getStringRes(R.string.home_search_tip).equals(inputWord)) {
                inputWord = "";
            }
        }
        // With nothing to search, focus returns after 200 ms and a toast is shown; true is still
        // returned, so the key or editor action is consumed.
        if (TextUtils.isEmpty(inputWord)) {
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

        saveHistory(new MaterialSearchHistory(
                UserSession.getInstance().getUserId(),
                inputWord, System.currentTimeMillis()));
        refreshHistory();
        applyKeyword(inputWord);
        return true;
    }

    /**
     * Writes the word into the box even in hint mode, so after a search the box holds it as text.
     * The listener is notified after the box is updated.
     */
    private void applyKeyword(String keyword) {
        if (searchEdit != null) {
            searchEdit.setText(keyword);
            searchEdit.setSelection(searchEdit.getText().toString().length());
        }
        if (searchListener != null) {
            searchListener.onSearch(keyword);
        }
    }

    /**
     * Shared by the blank areas and lists; any touch there closes the keyboard and is not
     * consumed.
     */
    View.OnTouchListener hideKeyboardListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (activity != null) {
                AndroidUtil.hideKeyboard(activity);
            }
            return false;
        }
    };
}
