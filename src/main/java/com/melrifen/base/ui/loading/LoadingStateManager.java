/*
 * Switches one screen between content, loading, error, no-network and empty views, where the last
 * four start as ViewStubs that are inflated the first time they are made visible. Each show method
 * first records the state, then leaves only its target visible, resets any pull-to-refresh
 * spinners and tells the StateChangeListener. The inflate callback reads that recorded state to
 * know which layout it just received, so the state must be set before the stub is shown.
 * Retry-button taps and pull gestures on the inflated error, no-network and empty layouts all go
 * through handleRetry, which checks the network before calling the RetryCallback.
 */
package com.melrifen.base.ui.loading;

import android.content.Context;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.melrifen.base.R;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.base.util.ToastUtils2;
import com.melrifen.pullrefresh.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class LoadingStateManager implements ViewStub.OnInflateListener {
    /**
     * State codes; onInflate and bindInflatedView switch on the literal values 2 to 5, so these
     * numbers must stay in step with those cases.
     */
    private static final int STATE_CONTENT = 1;
    private static final int STATE_LOADING = 2;
    private static final int STATE_ERROR = 3;
    private static final int STATE_NO_NET = 4;
    private static final int STATE_EMPTY = 5;

    /**
     * Holds one entry per inflated error, no-network or empty layout that contains a refresh view,
     * so it never grows past three because each stub inflates only once.
     */
    private final List<PullToRefreshView> refreshViews = new ArrayList<>(3);
    @Nullable
    private ViewStub.OnInflateListener loadingListener;
    @Nullable
    private ViewStub.OnInflateListener errorListener;
    @Nullable
    private ViewStub.OnInflateListener noNetListener;
    @Nullable
    private ViewStub.OnInflateListener emptyListener;
    private RetryCallback retryCallback;
    private StateChangeListener stateListener;
    /**
     * Zero until the first show call, and no switch case handles it.
     */
    private int state = 0;

    @NonNull
    private final Context context;
    @NonNull
    private final View rootView;
    @NonNull
    private final ViewStub loadingStub;
    @NonNull
    private final ViewStub errorStub;
    @NonNull
    private final ViewStub noNetStub;
    @NonNull
    private final ViewStub emptyStub;

    /**
     * Button taps pass false, so an offline tap shows a toast.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LoadingStateManager.this.handleRetry(false);
        }
    };

    /**
     * Pull gestures pass true, so an offline pull only resets the spinner and shows no toast.
     */
    private final PullToRefreshView.OnHeaderRefreshListener refreshListener = new PullToRefreshView.OnHeaderRefreshListener() {
        @Override
        public void onHeaderRefresh(PullToRefreshView view) {
            LoadingStateManager.this.handleRetry(true);
        }
    };

    public LoadingStateManager(@NonNull Context context, @NonNull View rootView,
                               @NonNull ViewStub loadingStub, @NonNull ViewStub errorStub,
                               @NonNull ViewStub noNetStub, @NonNull ViewStub emptyStub) {
        this.context = context;
        this.rootView = rootView;
        this.loadingStub = loadingStub;
        this.errorStub = errorStub;
        this.noNetStub = noNetStub;
        this.emptyStub = emptyStub;
        // Lets bindInflatedView run once for each stub, at the moment it is first made visible and
        // replaced by its layout.
        loadingStub.setOnInflateListener(this);
        errorStub.setOnInflateListener(this);
        noNetStub.setOnInflateListener(this);
        emptyStub.setOnInflateListener(this);
    }

    /**
     * The four stubs must exist under rootView with these ids; requireViewById throws
     * IllegalArgumentException otherwise.
     */
    public static LoadingStateManager create(@NonNull Context context, @NonNull View rootView, @NonNull View contentView) {
        ViewStub loadingStub = ViewCompat.requireViewById(rootView, R.id.stub_content_loading);
        ViewStub errorStub = ViewCompat.requireViewById(rootView, R.id.stub_content_error);
        ViewStub noNetStub = ViewCompat.requireViewById(rootView, R.id.stub_content_no_net);
        ViewStub emptyStub = ViewCompat.requireViewById(rootView, R.id.stub_content_empty);
        return new LoadingStateManager(context, contentView, loadingStub, errorStub, noNetStub, emptyStub);
    }

    /**
     * The show method has already stored the new state before making the stub visible, so the
     * state names the stub being inflated.
     */
    @Override
    public void onInflate(ViewStub inflatedStub, View inflatedView) {
        this.bindInflatedView(inflatedStub, inflatedView);
        switch (this.state) {
            case 2:
                if (this.loadingListener != null) {
                    this.loadingListener.onInflate(inflatedStub, inflatedView);
                }
                break;
            case 3:
                if (this.errorListener != null) {
                    this.errorListener.onInflate(inflatedStub, inflatedView);
                }
                break;
            case 4:
                if (this.noNetListener != null) {
                    this.noNetListener.onInflate(inflatedStub, inflatedView);
                }
                break;
            case 5:
                if (this.emptyListener != null) {
                    this.emptyListener.onInflate(inflatedStub, inflatedView);
                }
        }
    }

    /**
     * The loading layout gets no bindings, error and no-network layouts get a retry button and a
     * refresh view, and the empty layout gets only a refresh view.
     */
    private void bindInflatedView(@NonNull ViewStub inflatedStub, @NonNull View inflatedView) {
        switch (this.state) {
            case 3:
                this.bindClickListener(inflatedView.findViewById(R.id.default_data_load_error_refresh));
                this.registerRefreshView(findRefreshViewById(inflatedView, R.id.v_refresh_error));
                break;
            case 4:
                this.bindClickListener(inflatedView.findViewById(R.id.default_data_load_no_net_refresh));
                this.registerRefreshView(findRefreshViewById(inflatedView, R.id.v_refresh_no_net));
                break;
            case 5:
                this.registerRefreshView(findRefreshViewById(inflatedView, R.id.v_refresh_empty));
                break;
            default:
                break;
        }
    }

    private void bindClickListener(@Nullable View target) {
        if (target != null) {
            target.setOnClickListener(this.clickListener);
        }
    }

    /**
     * Turns on only the header pull; load-more at the bottom is turned off.
     */
    private void registerRefreshView(@Nullable PullToRefreshView refreshView) {
        if (refreshView != null) {
            this.refreshViews.add(refreshView);
            refreshView.setEnablePullTorefresh(true);
            refreshView.setEnablePullLoadMoreDataStatus(false);
            refreshView.setOnHeaderRefreshListener(this.refreshListener);
        }
    }

    /**
     * A view with targetId wins only if it really is a PullToRefreshView; if the id matches, say,
     * a plain FrameLayout, the code falls back to LoadingHelp.findRefreshView on the whole group,
     * and it returns null when root is not a ViewGroup.
     */
    @Nullable
    private static PullToRefreshView findRefreshViewById(@NonNull View root, @IdRes int targetId) {
        if (!(root instanceof ViewGroup)) {
            return null;
        } else {
            ViewGroup group = (ViewGroup) root;
            View target = group.findViewById(targetId);
            if (target instanceof PullToRefreshView) {
                return (PullToRefreshView) target;
            } else {
                PullToRefreshView refreshView = LoadingHelp.findRefreshView(group);
                if (refreshView != null) {
                    return refreshView;
                }
                return null;
            }
        }
    }

    public void setRetryCallback(RetryCallback retryCallback) {
        this.retryCallback = retryCallback;
    }

    public void setStateListener(StateChangeListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * The state is set before showOnly, so any inflate callback that showOnly triggers sees the
     * new state.
     */
    public void showContent() {
        this.state = STATE_CONTENT;
        this.showOnly(this.rootView);
        if (this.stateListener != null) {
            this.stateListener.onContentOrEmpty(this.context, false);
        }
    }

    public void showLoading() {
        this.state = STATE_LOADING;
        this.showOnly(this.loadingStub);
        if (this.stateListener != null) {
            this.stateListener.onLoading(this.context);
        }
    }

    public void showError() {
        this.state = STATE_ERROR;
        this.showOnly(this.errorStub);
        if (this.stateListener != null) {
            this.stateListener.onErrorOrNoNet(this.context, false);
        }
    }

    public void showNoNet() {
        this.state = STATE_NO_NET;
        this.showOnly(this.noNetStub);
        if (this.stateListener != null) {
            this.stateListener.onErrorOrNoNet(this.context, true);
        }
    }

    public void showEmpty() {
        this.state = STATE_EMPTY;
        this.showOnly(this.emptyStub);
        if (this.stateListener != null) {
            this.stateListener.onContentOrEmpty(this.context, true);
        }
    }

    /**
     * Views are compared by identity, so only the view passed in becomes VISIBLE; for showError,
     * errorStub is made visible, which inflates it the first time, and the other four become GONE.
     */
    private void showOnly(@Nullable View target) {
        this.stopRefreshing();
        updateVisibility(this.rootView, target);
        updateVisibility(this.loadingStub, target);
        updateVisibility(this.errorStub, target);
        updateVisibility(this.noNetStub, target);
        updateVisibility(this.emptyStub, target);
    }

    /**
     * Any spinner left by a pull retry is stopped whenever a new state is shown or a retry is
     * refused.
     */
    private void stopRefreshing() {
        int count = this.refreshViews.size();

        for (int i = 0; i < count; ++i) {
            PullToRefreshView refreshView = this.refreshViews.get(i);
            if (refreshView != null) {
                refreshView.restoreRefreshState();
            }
        }
    }

    /**
     * This method never changes the state; when online it only calls retryCallback, and if no
     * callback is set nothing happens.
     */
    private void handleRetry(boolean fromRefreshView) {
        if (!AndroidUtils.isNetworkAvailable(this.context)) {
            this.stopRefreshing();
            // The context field is non-null by declaration, so only the source flag decides
            // whether the toast appears.
            if (!fromRefreshView && this.context != null) {
                ToastUtils2.showToast(this.context, this.context.getString(R.string.no_net_tip1));
            }
        } else if (this.retryCallback != null) {
            this.retryCallback.onRetry(fromRefreshView);
        }

    }

    /**
     * Works on stubs as well as real views, since a ViewStub that has already inflated passes
     * setVisibility on to its inflated layout.
     */
    private static void updateVisibility(@NonNull View target, @Nullable View currentVisibleView) {
        target.setVisibility(target == currentVisibleView ? View.VISIBLE : View.GONE);
    }

    /**
     * Error and no-network share one callback and are told apart by the flag: showNoNet calls
     * onErrorOrNoNet(context, true), while showError passes false.
     */
    public interface StateChangeListener {
        void onLoading(@Nullable Context context);

        void onErrorOrNoNet(@Nullable Context context, boolean isNoNet);

        void onContentOrEmpty(@Nullable Context context, boolean isEmpty);
    }

    /**
     * fromRefreshView is true for a pull gesture and false for a retry-button tap.
     */
    public interface RetryCallback {
        void onRetry(boolean fromRefreshView);
    }
}
