/*
 * Shows one of five screens, content or a loading, error, no-network or empty view, where each
 * state view is a ViewStub inflated only the first time it is shown. Each show method records a
 * state code, then showView resets refresh views, makes the chosen view VISIBLE and the rest GONE,
 * and finally notifies the ViewStateListener and then every added listener. Making a stub VISIBLE
 * inflates it, and onInflate uses the recorded state to wire that view's retry button and
 * pull-to-refresh view to onRetryRequested, which forwards to the RetryListener when the network
 * check passes.
 */
package com.melrifen.base.ui.loading;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.melrifen.base.R;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.pullrefresh.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于ViewStub的LoadingHelp:状态View在首次显示时才创建
 */
public class StubLoadingSwitcher implements ViewStub.OnInflateListener, LoadingTarget {
    @NonNull
    private final Context context;
    @NonNull
    private final View contentView;
    /**
     * Kept after inflation because ViewStub.setVisibility then applies to the view it inflated, so
     * showView can keep addressing the stub.
     */
    @NonNull
    private final ViewStub loadingStub, errorStub, noNetStub, emptyStub;
    @Nullable
    private ViewStub.OnInflateListener loadingInflateListener, errorInflateListener, noNetInflateListener, emptyInflateListener;
    private RetryListener refreshCallback;
    private ViewStateListener stateListener;
    /**
     * Kept in the order added with duplicates skipped, and notified after the single
     * stateListener.
     */
    private final List<LoadingTarget.Listener> listeners = new ArrayList<>();
    /**
     * Filled as the error, no-network and empty stubs inflate; stopRefreshing resets each entry.
     */
    private final List<PullToRefreshView> pullViews = new ArrayList<>(3);
    /**
     * 0:无状态
     * 1:默认列表 2:loading 3:error 4:noNet 5:empty
     */
    private int state = 0;


    private final View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onRetryRequested(false);
        }
    };

    /**
     * Shared by every pull view; a pull passes byPull true, which suppresses the toast when
     * offline and is forwarded to the RetryListener.
     */
    private final PullToRefreshView.HeaderRefreshListener headerRefreshListener = new PullToRefreshView.HeaderRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshView view) {
            onRetryRequested(true);
        }
    };

    /**
     * Registers this object as the inflate listener of all four stubs, so each inflation passes
     * through onInflate; the loading stub's inflation binds nothing.
     */
    public StubLoadingSwitcher(@NonNull Context context, @NonNull View contentView, @NonNull ViewStub loading,
                               @NonNull ViewStub error, @NonNull ViewStub noNet, @NonNull ViewStub empty) {
        this.context = context;
        this.contentView = contentView;
        this.loadingStub = loading;
        this.errorStub = error;
        this.noNetStub = noNet;
        this.emptyStub = empty;
        // 拦截View绑定监听
        loadingStub.setOnInflateListener(this);
        errorStub.setOnInflateListener(this);
        noNetStub.setOnInflateListener(this);
        emptyStub.setOnInflateListener(this);

    }


    public interface ViewStateListener {

        void onLoading(@Nullable Context context);

        void onErrorOrNoNet(@Nullable Context context, boolean isNetErrorOrIsError);

        void onContentOrEmpty(@Nullable Context context, boolean isContent);

    }

    public interface RetryListener {

        void onRetry(boolean byPull);

    }


    /**
     * Resets each pull view registered so far; stubs not yet inflated contribute none.
     */
    private void stopRefreshing() {
        int size = pullViews.size();
        PullToRefreshView pullView;
        for (int i = 0; i < size; i++) {
            pullView = pullViews.get(i);
            if (pullView != null) {
                pullView.resetStates();
            }
        }
    }

    public void showEmpty() {
        this.state = 5;

        showView(emptyStub);

        if (null != stateListener) {
            stateListener.onContentOrEmpty(context, true);
        }
        for (LoadingTarget.Listener listener : listeners) {
            listener.onShowContent(context, true);
        }
    }

    public void showError() {
        this.state = 3;
        showView(errorStub);
        if (null != stateListener) {
            stateListener.onErrorOrNoNet(context, false);
        }
        for (LoadingTarget.Listener listener : listeners) {
            listener.onShowError(context, false);
        }
    }

    public void showLoading() {
        this.state = 2;
        showView(loadingStub);
        if (null != stateListener) {
            stateListener.onLoading(context);
        }
        for (LoadingTarget.Listener listener : listeners) {
            listener.onShowLoading(context);
        }
    }

    public void showNoNet() {
        this.state = 4;
        showView(noNetStub);
        if (null != stateListener) {
            stateListener.onErrorOrNoNet(context, true);
        }
        for (LoadingTarget.Listener listener : listeners) {
            listener.onShowError(context, true);
        }
    }


    /**
     * Binds retry wiring first, then forwards to the inflate listener chosen by state; states 0
     * and 1 match no case.
     */
    @Override
    public void onInflate(ViewStub stub, View inflatedView) {
        bindStateViews(stub, inflatedView);
        switch (state) {
            case 2:
                if (null != loadingInflateListener) {
                    loadingInflateListener.onInflate(stub, inflatedView);
                }
                break;
            case 3:
                if (null != errorInflateListener) {
                    errorInflateListener.onInflate(stub, inflatedView);
                }
                break;
            case 4:
                if (null != noNetInflateListener) {
                    noNetInflateListener.onInflate(stub, inflatedView);
                }
                break;
            case 5:
                if (null != emptyInflateListener) {
                    emptyInflateListener.onInflate(stub, inflatedView);
                }
                break;
        }

    }

    /**
     * @param context     Context
     * @param rootView    包含各状态ViewStub的根View
     * @param contentView 内容View
     */
    public static StubLoadingSwitcher create(@NonNull Context context, @NonNull View rootView, @NonNull View contentView) {
        // requireViewById throws IllegalArgumentException when rootView lacks any of the four stub
        // ids; contentView is taken as given, not looked up.
        ViewStub loadingStub = ViewCompat.requireViewById(rootView, R.id.stub_content_loading);
        ViewStub errorStub = ViewCompat.requireViewById(rootView, R.id.stub_content_error);
        ViewStub noNetStub = ViewCompat.requireViewById(rootView, R.id.stub_content_no_net);
        ViewStub emptyStub = ViewCompat.requireViewById(rootView, R.id.stub_content_empty);
        return new StubLoadingSwitcher(context, contentView, loadingStub, errorStub, noNetStub, emptyStub);
    }

    /**
     * Resets refresh views, then makes the one view identical to view VISIBLE and the other four
     * GONE; passing null hides all five.
     */
    private void showView(@Nullable View view) {
        stopRefreshing();
        setVisibleIf(contentView, view);
        setVisibleIf(loadingStub, view);
        setVisibleIf(errorStub, view);
        setVisibleIf(noNetStub, view);
        setVisibleIf(emptyStub, view);
    }


    /**
     * Error and no-network views get a retry-button click plus a pull view, the empty view only a
     * pull view, and loading neither.
     */
    private void bindStateViews(@NonNull ViewStub stub, @NonNull View inflatedView) {
        switch (state) {
            case 3:
                bindRetryClick(inflatedView.findViewById(R.id.default_data_load_error_refresh));
                addPullView(findPullToRefresh(inflatedView, R.id.v_refresh_error));
                break;
            case 4:
                bindRetryClick(inflatedView.findViewById(R.id.default_data_load_no_net_refresh));
                addPullView(findPullToRefresh(inflatedView, R.id.v_refresh_no_net));
                break;
            case 5:
                addPullView(findPullToRefresh(inflatedView, R.id.v_refresh_empty));
                break;
            default:break;
        }
    }


    private void bindRetryClick(@Nullable View view) {
        if (null != view) {
            view.setOnClickListener(retryClickListener);
        }
    }

    /**
     * Enables pull-down refresh with load-more off and routes pulls to headerRefreshListener;
     * null, as when no pull view is found, is ignored.
     */
    private void addPullView(@Nullable PullToRefreshView pullView) {
        if (pullView != null) {
            pullViews.add(pullView);
            pullView.setEnablePullTorefresh(true);
            pullView.setEnablePullLoadMoreDataStatus(false);
            pullView.setOnHeaderRefreshListener(headerRefreshListener);
        }
    }


    /**
     * Prefers the view with viewId anywhere in the subtree; when that is missing or of another
     * type, falls back to the first direct child that is a PullToRefreshView. A non-ViewGroup root
     * yields null.
     */
    @Nullable
    private static PullToRefreshView findPullToRefresh(@NonNull View inflatedView, @IdRes int viewId) {
        if (!(inflatedView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup parentView = (ViewGroup) inflatedView;
        View itemView = parentView.findViewById(viewId);
        if (itemView instanceof PullToRefreshView) {
            return (PullToRefreshView) itemView;
        } else {
            return LoadingHelp.findPullToRefreshView(parentView);
        }
    }


    public void setRefreshCallback(RetryListener refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    public void setStateListener(ViewStateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public void addListener(LoadingTarget.Listener listener) {
        // Duplicates are judged by equals through contains; null is ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void showContent() {
        state = 1;
        showView(contentView);
        if (null != stateListener) {
            stateListener.onContentOrEmpty(context, false);
        }
        for (LoadingTarget.Listener listener : listeners) {
            listener.onShowContent(context, false);
        }
    }


    /**
     * Offline, resets refresh views and shows the no_net_tip1 toast only for taps; online, calls
     * refreshCallback.onRetry with byPull so the caller knows whether a pull started it.
     */
    private void onRetryRequested(boolean byPull) {
        if (!AndroidUtil.isNetworkAvailable(context)) {
            stopRefreshing();
            if (!byPull && null != context) {
                ToastUtil.showToast(context, context.getString(R.string.no_net_tip1));
            }
            return;
        }
        if (null != refreshCallback) {
            refreshCallback.onRetry(byPull);
        }
    }


    /**
     * Compares by identity; for a ViewStub, VISIBLE inflates it on first use, while GONE on a
     * never-inflated stub creates nothing.
     */
    private static void setVisibleIf(@NonNull View view, @Nullable View show) {
        view.setVisibility(view == show ? View.VISIBLE : View.GONE);
    }
}
