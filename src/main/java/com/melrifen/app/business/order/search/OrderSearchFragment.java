/*
 * Shows a search box with the current user's recent order-search keywords as tappable tags, and
 * passes each submitted keyword to a SearchListener. The host adds or shows it through showSearch,
 * which puts the keyword, hint mode and back flag into the arguments that onCreate reads.
 * onCreateView then binds the views and loads history. Submitting by Enter, by the IME search
 * action or by tapping a tag saves the keyword with a timestamp on a background thread, reloads
 * history, writes the keyword into the edit and calls onSubmit. History reads and writes go
 * through a lazily created OrderSearchHistoryStore, and view changes are posted back to the main
 * thread.
 */
package com.melrifen.app.business.order.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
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
import com.melrifen.app.business.order.adapter.OrderSearchHistoryAdapter;
import com.melrifen.app.business.order.search.data.OrderSearchHistoryStore;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.model.order.OrderSearchHistory;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.base.widget.flowlayout.FlowLayout;
import com.melrifen.base.widget.flowlayout.TagFlowLayout;

import java.sql.SQLException;
import java.util.ArrayList;

public class OrderSearchFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Receives submit, cancel and back events. showSearch sets it on every call, and onDestroy
     * clears it.
     */
    private SearchListener listener;
    private TagFlowLayout historyTagFlow;
    private OrderSearchHistoryAdapter historyAdapter;
    /**
     * Created on demand by clearHistory, loadHistory and saveHistory, and dropped in
     * onDestroyView. Those methods run on background threads as well as during view creation.
     */
    private OrderSearchHistoryStore historyDao;
    private EditText searchEdit;

    private View searchContainView, historyView, clearHistoryView;
    /**
     * Lets onHiddenChanged skip a reload on the first hidden change, since onCreateView has only
     * just loaded history. Any hidden change clears it.
     */
    private boolean isFirst = true;
    /**
     * When true, the passed keyword becomes the edit's hint. When false, it is written as the
     * edit's text with the cursor at the end.
     */
    private boolean hintMode = true;
    private String keyword;

    /**
     * Registered on getVisibleOwner() in onCreate, so its resume and destroy events follow that
     * owner rather than this fragment. On resume it focuses the edit and raises the soft keyboard;
     * on destroy it unregisters itself.
     */
    LifecycleObserver lifecycleObserver = new LifecycleObserver() {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            if (lifecycleObserver != null) {
                getVisibleOwner().getLifecycle().removeObserver(lifecycleObserver);
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onResume() {
            if (searchEdit == null) {
                return;
            }
            searchEdit.requestFocus();
            if (activity != null) {
                AndroidUtil.showSoftInput(activity, searchEdit);
            }
        }
    };

    /**
     * Hides the keyboard on a touch of the background, the containers or the tag list. Returning
     * false leaves the touch to normal handling, so clicks on those views still arrive.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (OrderSearchFragment.this.activity != null) {
                AndroidUtil.hideKeyboard(OrderSearchFragment.this.activity);
            }
            return false;
        }
    };

    /**
     * Uses the given fragment if there is one, else the one already attached under the tag built
     * from the container id, else a new one carrying the arguments. When showing, an attached
     * fragment gets the new keyword through setKeywordHint and is shown. A new fragment is added,
     * and executePendingTransactions runs the add at once so its views exist on return. When
     * hiding, only an attached fragment is hidden. An exception ends the call, which returns the
     * fragment as found so far, possibly null.
     */
    public static synchronized OrderSearchFragment showSearch(@NonNull FragmentActivity activity, OrderSearchFragment searchFragment, @IdRes int contain,
                                                              boolean isShow, String keyword, boolean hintMode, boolean isShowBack,
                                                              SearchListener listener) {
        try {
            FragmentManager fm = activity.getSupportFragmentManager();
            if (fm == null) {
                return null;
            }

            // The tag depends only on the container id, so the search fragment in a container can
            // be found again after the caller loses its reference.
            String tag = AndroidUtil.getFragmentTag(contain, 0L);
            if (searchFragment == null) {
                Fragment fragmentTemp = fm.findFragmentByTag(tag);
                if (fragmentTemp instanceof OrderSearchFragment) {
                    searchFragment = (OrderSearchFragment) fragmentTemp;
                }
            }

            if (isShow) {
                if (searchFragment == null) {
                    searchFragment = new OrderSearchFragment();
                    Bundle b = new Bundle();
                    b.putString(".keyword", keyword);
                    b.putBoolean(".is_hint", hintMode);
                    b.putBoolean(".is_show_back", isShowBack);
                    searchFragment.setArguments(b);
                }
                // The listener is replaced even on an existing fragment, so callbacks go to the
                // latest caller.
                searchFragment.setListener(listener);
                if (searchFragment.isAdded()) {
                    searchFragment.setKeywordHint(keyword);
                    fm.beginTransaction().show(searchFragment).commitAllowingStateLoss();
                } else {
                    fm.beginTransaction().add(contain, searchFragment, tag)
                            .commitAllowingStateLoss();
                    fm.executePendingTransactions();
                }
            } else if (searchFragment != null && searchFragment.isAdded()) {
                fm.beginTransaction().hide(searchFragment).commitAllowingStateLoss();
            }
        } catch (Exception e) {
        }
        return searchFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_order_search, container, false);
        initViews(rootView);
        refreshHistory();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when showSearch created the fragment. Without them keyword stays
        // null and hintMode keeps its default of true.
        Bundle b = getArguments();
        if (b != null) {
            keyword = b.getString(".keyword");
            hintMode = b.getBoolean(".is_hint", true);
            boolean isShowBack = b.getBoolean(".is_show_back", true);
        }
        getVisibleOwner().getLifecycle().addObserver(lifecycleObserver);

    }

    /**
     * Each time the fragment is shown after the first hidden change, it clears the tag selection
     * and reloads history so keywords saved in the meantime appear.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.error("test", "onHiddenChanged hidden=" + hidden + ", isfirst=" + isFirst);
        if (!hidden) {
            if (!isFirst) {
                if (historyAdapter != null) {
                    historyAdapter.setSelectedPosition(-1);
                }
                loadHistory();
            }
        }
        isFirst = false;
    }


    /**
     * Called from a background runnable in onClick. It hides the history panel on the main thread,
     * then deletes every saved keyword of the current user. On a database failure the error is
     * reported and the panel stays hidden.
     */
    private void clearHistory() {
        AppGlobal.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (historyView != null) {
                    historyView.setVisibility(View.GONE);
                }
            }
        });

        try {
            if (historyDao == null) {
                historyDao = new OrderSearchHistoryStore();
            }
            historyDao.deleteByUserId(UserSession.getInstance().getUserId());
        } catch (SQLException e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }

    /**
     * Returns true whenever the edit exists, so the key or editor action counts as handled. Blank
     * input refocuses the edit after 200 ms and shows a toast instead of searching. Otherwise the
     * keyboard is hidden, the keyword is saved and history is reloaded off the main thread, and
     * fillKeyword notifies the listener without waiting for the save.
     */
    private boolean submitSearch() {
        if (searchEdit == null) {
            return false;
        }
        // Trimmed, so "  abc " is saved and submitted as "abc", and input made only of spaces
        // counts as empty.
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
            showShortToast(getStringValue(R.string.search_empty_input_hint));
            return true;
        }

        AndroidUtil.hideSoftInput(activity, searchEdit);
        AppGlobal.runInBackground(new Runnable() {
            @Override
            public void run() {
                saveHistory(new OrderSearchHistory(UserSession.getInstance().getUserId(), userInput,
                        System.currentTimeMillis()));
                loadHistory();
            }
        });

        fillKeyword(userInput);
        return true;
    }

    private void refreshHistory() {
        loadHistory();
    }

    /**
     * Reads at most 10 recent keywords of the current user on the calling thread, then shows or
     * hides the history panel and hands the list to the adapter on the main thread. A null or
     * empty list hides the panel.
     */
    private void loadHistory() {
        try {
            if (historyDao == null) {
                historyDao = new OrderSearchHistoryStore();
            }
            ArrayList<String> l = historyDao.getRecentKeywords(UserSession.getInstance().getUserId(), 10);

            AppGlobal.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.error("test", "data history=", l == null ? 0 : l.size());
                    boolean showHistory = (l != null && !l.isEmpty());
                    ViewUtils.setVisibleOrGone(historyView, showHistory);
                    if (historyAdapter != null) {
                        historyAdapter.setHistoryList(l);
                        // Posted so the tag layout has placed the new tags before getLineNum is
                        // read. A single line gets a 15dp bottom margin and more lines get 6dp,
                        // with 13dp on top in both cases.
                        historyTagFlow.post(new Runnable() {
                            @Override
                            public void run() {
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) historyTagFlow.getLayoutParams();
                                if (historyTagFlow.getLineNum() == 1) {
                                    params.setMargins(0, AndroidUtil.dpToPxSystem(13), 0, AndroidUtil.dpToPxSystem(15));
                                } else {
                                    params.setMargins(0, AndroidUtil.dpToPxSystem(13), 0, AndroidUtil.dpToPxSystem(6));
                                }

                                historyTagFlow.setLayoutParams(params);
                            }
                        });
                    }
                }
            });

        } catch (SQLException e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }

    /**
     * Puts the keyword in the edit with the cursor at its end, then passes it to the listener's
     * onSubmit.
     */
    private void fillKeyword(String keyword) {
        if (searchEdit != null) {
            searchEdit.setText(keyword);
            searchEdit.setSelection(searchEdit.getText().toString().length());

        }
        if (listener != null) {
            listener.onSubmit(keyword);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear_history:
                // The delete runs off the main thread, and clearHistory posts its own view change
                // back.
                AppGlobal.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        clearHistory();
                    }
                });
                break;

            case R.id.iv_back:
                // Hides the keyboard before handing control back to the listener.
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
    public void onDestroy() {
        super.onDestroy();
        // Cleared so the host is no longer called after destruction.
        listener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The store is recreated on next use if the view comes back.
        if (historyDao != null) {
            historyDao = null;
        }
    }

    /**
     * Stores the keyword even before views exist, so that initViews applies it later. When views
     * exist, an empty keyword leaves the edit unchanged; otherwise the keyword is applied as a
     * hint or as text, depending on hintMode.
     */
    public void setKeywordHint(String keyword) {
        this.keyword = keyword;
        if (TextUtils.isEmpty(keyword) || searchEdit == null) {
            return;
        }
        if (hintMode) {
            searchEdit.setHint(keyword);
        } else {
            searchEdit.setText(keyword);
            searchEdit.setSelection(searchEdit.getText().toString().length());
        }
    }

    /**
     * Wires the search edit, cancel button, history panel and tag list, and keeps history hidden
     * until loadHistory decides. The edit first gets the default order-search hint, which the
     * argument keyword replaces when present.
     */
    private void initViews(View rootView) {
        if (rootView == null) {
            return;
        }
        View transparentBg = rootView.findViewById(R.id.v_transparent_bg);
        transparentBg.setOnClickListener(this);
        transparentBg.setOnTouchListener(touchListener);

        searchEdit = rootView.findViewById(R.id.et_search);
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key down submits, so the matching key up does not trigger a second search.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    return submitSearch();
                }
                return false;
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers Enter from keyboards that send no explicit action.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    return submitSearch();
                }
                return false;
            }
        });

        searchEdit.setHint(R.string.order_search_tip);
        if (!TextUtils.isEmpty(keyword)) {
            if (hintMode) {
                searchEdit.setHint(keyword);
            } else {
                searchEdit.setText(keyword);
                searchEdit.setSelection(searchEdit.getText().toString().length());
            }
        }

        View cancelView = rootView.findViewById(R.id.tv_search_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    AndroidUtil.hideSoftInput(activity, searchEdit);
                }
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        searchContainView = rootView.findViewById(R.id.v_search_contain);
        searchContainView.setOnTouchListener(touchListener);

        View contentContainView = rootView.findViewById(R.id.v_content_contain);
        contentContainView.setOnTouchListener(touchListener);

        historyView = rootView.findViewById(R.id.v_search_history);
        historyView.setOnTouchListener(touchListener);
        historyView.setVisibility(View.GONE);
        historyTagFlow = (TagFlowLayout) rootView.findViewById(R.id.tagFlow_list);
        historyTagFlow.setOnTouchListener(touchListener);
        clearHistoryView = rootView.findViewById(R.id.iv_clear_history);
        clearHistoryView.setOnClickListener(this);

        // Starts with an empty list that loadHistory fills.
        historyAdapter = new OrderSearchHistoryAdapter(activity, new ArrayList<String>());
        historyTagFlow.setAdapter(historyAdapter);
        historyTagFlow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, final int position, FlowLayout parent) {
                if (historyAdapter == null) {
                    return true;
                }
                historyAdapter.setSelectedPosition(position);

                final String history = historyAdapter.getItem(position);
                if (TextUtils.isEmpty(history)) {
                    return true;
                }
                AppGlobal.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        saveHistory(new OrderSearchHistory(UserSession.getInstance().getUserId(), history,
                                System.currentTimeMillis()));
                        loadHistory();
                    }
                });

                fillKeyword(history);

                return true;
            }
        });
    }

    /**
     * Runs inside background runnables. On a database failure the error is reported and the
     * keyword is not stored.
     */
    private void saveHistory(OrderSearchHistory searchHistory) {
        try {
            if (historyDao == null) {
                historyDao = new OrderSearchHistoryStore();
            }
            historyDao.saveHistory(searchHistory);
        } catch (SQLException e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }

    public void setListener(SearchListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host. onSubmit gets the chosen keyword, onCancel comes from the cancel
     * button, and onBack comes from the back icon.
     */
    public interface SearchListener {
        void onSubmit(String keyword);

        void onCancel();

        void onBack();
    }
}
