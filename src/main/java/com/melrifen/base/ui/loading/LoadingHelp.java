/*
 * Switches one content view among five screens: the content itself, a loading view, and empty,
 * error and no-network views. Builder collects margins and an optional loading view, inflates a
 * default layout for each view still null, and hands them to newInstance; the constructor then
 * looks up each state view's widgets and pull-to-refresh child and applies its margin.
 * wrapContentView puts the content and the four state views into one FrameLayout that takes the
 * content's old place, and must run before any show method, since those use contentView. Each show
 * method resets every pull-to-refresh view, makes exactly one view visible and reports the state
 * to the single StateListener, while retry taps and pulls go through onRetryRequested to the
 * ReloadListener.
 */
package com.melrifen.base.ui.loading;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.base.R;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.pullrefresh.widget.PullToRefreshView;

/**
 * Implements View.OnClickListener so the error and no-network retry buttons can share onClick;
 * setReloadListener registers this object on them.
 */
public class LoadingHelp implements View.OnClickListener {

    private Context context;

    /**
     * Holds the view passed to wrapContentView; it stays null until then, so calling a show method
     * earlier throws a NullPointerException.
     */
    private View contentView;
    private View loadingView;
    private ViewGroup errorView;
    private TextView errorTextView;
    private TextView errorRetryButton;
    private ImageView errorLogoView;

    private ViewGroup noNetView;
    private TextView noNetTextView;
    private TextView noNetSubTextView;
    private TextView noNetRetryButton;
    private ImageView noNetLogoView;

    private ViewGroup emptyView;
    private TextView emptyTextView;
    private ImageView emptyLogoView;
    private StateListener stateListener;
    private ReloadListener reloadListener;

    /**
     * Top margins applied once in the constructor: contentMargin goes to the loading view and the
     * other three to the state view of the same name. A value of 0 also switches that view back to
     * full centering.
     */
    private int contentMargin;
    private int emptyMargin;
    private int noNetMargin;
    private int errorMargin;

    private PullToRefreshView errorRefreshView;
    private PullToRefreshView noNetRefreshView;
    private PullToRefreshView emptyRefreshView;

    /**
     * Protected so a Builder subclass can create a subclass through newInstance. Builder fills
     * every view before calling here, which the show methods rely on since they use the views
     * without null checks.
     */
    protected LoadingHelp(Context context, View loadingView, ViewGroup emptyView, ViewGroup errorView, ViewGroup noNetView,
                        int contentMargin, int emptyMargin, int noNetMargin, int errorMargin) {
        this.context = context;
        this.loadingView = loadingView;
        this.emptyView = emptyView;
        this.errorView = errorView;
        this.noNetView = noNetView;
        this.contentMargin = contentMargin;
        this.emptyMargin = emptyMargin;
        this.noNetMargin = noNetMargin;
        this.errorMargin = errorMargin;
        setupLoadingView();
        setupEmptyView();
        setupNoNetView();
        setupErrorView();
    }

    /**
     * Looks up the empty view's widgets once and keeps them in fields; a layout lacking an id
     * leaves that field null, which setEmptyContent tolerates. A direct-child pull-to-refresh
     * view, if any, is enabled for pulling down only, with load-more off.
     */
    private void setupEmptyView() {
        if (null != emptyView) {
            emptyRefreshView = findPullToRefreshView(emptyView);
            if (null != emptyRefreshView) {
                emptyRefreshView.setEnablePullTorefresh(true);
                emptyRefreshView.setEnablePullLoadMoreDataStatus(false);
            }
            emptyTextView = emptyView.findViewById(R.id.default_data_load_empty_text);
            emptyLogoView = emptyView.findViewById(R.id.default_data_load_empty_logo);

            setTopMarginOf(emptyView, R.id.v_load_empty_content, emptyMargin);
        }
    }


    private void setupErrorView() {
        if (null != errorView) {
            errorRefreshView = findPullToRefreshView(errorView);
            if (null != errorRefreshView) {
                errorRefreshView.setEnablePullTorefresh(true);
                errorRefreshView.setEnablePullLoadMoreDataStatus(false);
            }
            errorTextView = errorView.findViewById(R.id.default_data_load_error_text);
            errorRetryButton = errorView.findViewById(R.id.default_data_load_error_refresh);
            errorLogoView = errorView.findViewById(R.id.default_data_load_empty_logo);

            setTopMarginOf(errorView, R.id.v_load_error_content, errorMargin);
        }
    }


    /**
     * The loading view takes contentMargin through applyMarginAndGravity, which changes its layout
     * gravity inside the FrameLayout rather than the gravity of its children.
     */
    private void setupLoadingView() {
        if (null != loadingView) {
            applyMarginAndGravity(loadingView, R.id.v_load_ing_content);
        }
    }

    private void setupNoNetView() {
        if (null != noNetView) {
            noNetRefreshView = findPullToRefreshView(noNetView);
            if (null != noNetRefreshView) {
                noNetRefreshView.setEnablePullTorefresh(true);
                noNetRefreshView.setEnablePullLoadMoreDataStatus(false);
            }
            noNetTextView = noNetView.findViewById(R.id.default_data_load_no_net_text);
            noNetSubTextView = noNetView.findViewById(R.id.default_data_load_no_net_text2);
            noNetRetryButton = noNetView.findViewById(R.id.default_data_load_no_net_refresh);
            noNetLogoView = noNetView.findViewById(R.id.default_data_load_no_net_logo);
            setTopMarginOf(noNetView, R.id.v_load_no_net_content, this.noNetMargin);
        }
    }


    /**
     * Scans only the direct children of parentView and returns the first PullToRefreshView, so
     * nested ones are not found. Null or childless input gives null, as does a group with none
     * among its children.
     */
    static PullToRefreshView findPullToRefreshView(ViewGroup parentView) {
        if (null != parentView && parentView.getChildCount() > 0) {
            int count = parentView.getChildCount();
            View itemView;
            for (int i = 0; i < count; i++) {
                itemView = parentView.getChildAt(i);
                if (itemView instanceof PullToRefreshView) {
                    return (PullToRefreshView) itemView;
                }
            }
        }
        return null;
    }

    /**
     * Calls resetStates on each pull-to-refresh view found; every show method and a refused retry
     * run this first, so a refresh started on one state view is reset whenever the state changes.
     */
    private void stopAllRefresh() {
        if (null != emptyRefreshView) {
            emptyRefreshView.resetStates();
        }
        if (null != errorRefreshView) {
            errorRefreshView.resetStates();
        }
        if (null != noNetRefreshView) {
            noNetRefreshView.resetStates();
        }
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void showErrorMessage(String errorMessage) {
        showErrorWithIcon(errorMessage, 0);
    }

    public PullToRefreshView getNoNetRefreshView() {
        return noNetRefreshView;
    }

    /**
     * Fills the texts and icon before switching, so the no-network view appears with the new
     * content; null tips fall back to string resources.
     */
    public void showNoNetWithIcon(String tip1, String tip2, int iconResId) {
        setNoNetContent(tip1, tip2, iconResId);
        showNoNet();
    }

    public PullToRefreshView getErrorRefreshView() {
        return errorRefreshView;
    }

    /**
     * 设置指定View中id为rootId的View的top margin
     *
     * @param root      rootView
     * @param rootId    View id
     * @param topMargin top margin
     */
    protected void setTopMarginOf(@NonNull ViewGroup root, @IdRes int rootId, int topMargin) {
        if (root == null) {
            return;
        }
        // Does nothing unless the id resolves to a LinearLayout whose layout params are
        // FrameLayout.LayoutParams; a state layout must keep that structure for the margin to
        // apply.
        View viewRoot = root.findViewById(rootId);
        if (!(viewRoot instanceof LinearLayout)) {
            return;
        }
        LinearLayout linearLayout = (LinearLayout) viewRoot;
        ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
        if (!(layoutParams instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) layoutParams;
        flp.topMargin = topMargin;
        linearLayout.setLayoutParams(flp);
        // Sets the LinearLayout's own gravity, which aligns its children: with topMargin 0 they
        // are centered both ways, while with topMargin 120 they are only centered horizontally and
        // stack from the top of a LinearLayout that itself sits 120 lower.
        linearLayout.setGravity(topMargin != 0 ? Gravity.CENTER_HORIZONTAL : Gravity.CENTER);
    }

    /**
     * 设置指定View中id为rootId的View的top margin & gravity
     *
     * @param root   rootView
     * @param rootId View id
     */
    protected void applyMarginAndGravity(@NonNull View root, @IdRes int rootId) {
        if (root == null) {
            return;
        }
        View viewRoot = root.findViewById(rootId);
        if (viewRoot == null) {
            return;
        }
        // Unlike setTopMarginOf, accepts any view type and writes FrameLayout layout gravity,
        // which positions the view itself in its parent; it uses contentMargin rather than a
        // parameter.
        ViewGroup.LayoutParams layoutParams = viewRoot.getLayoutParams();
        if (!(layoutParams instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) layoutParams;
        flp.topMargin = contentMargin;
        // contentMargin 0 gives CENTER, centering the view in the frame; contentMargin 80 gives
        // CENTER_HORIZONTAL, so it sits horizontally centered, 80 below the top.
        int gravity = contentMargin != 0 ? Gravity.CENTER_HORIZONTAL : Gravity.CENTER;
        flp.gravity = gravity;
        viewRoot.setLayoutParams(flp);
    }


    /**
     * Collects margins and an optional loading view; each view still null at build time is
     * inflated from a default layout, so the helper receives four non-null views.
     */
    public static class Builder {
        private Context context;
        private LayoutInflater layoutInflater;

        private View loadingView;
        private ViewGroup errorView;
        private ViewGroup noNetView;
        private ViewGroup emptyView;

        private int contentMargin;
        private int emptyMargin;
        private int noNetMargin;
        private int errorMargin;


        public Builder(@NonNull Context context) {
            this.context = context;
            layoutInflater = LayoutInflater.from(context);
        }

        /**
         * marginEmpty goes to the empty, no-network and error views alike. Call setEmptyMargin
         * after this to give the empty view its own value: setMargins(0, 40).setEmptyMargin(10)
         * leaves empty at 10 and the others at 40, while the reverse order leaves all three at 40.
         */
        public Builder setMargins(int marginContent, int marginEmpty) {
            this.contentMargin = marginContent;
            this.noNetMargin = emptyMargin = marginEmpty;
            this.errorMargin = marginEmpty;
            return this;
        }


        public Builder setEmptyMargin(int emptyMargin) {
            this.emptyMargin = emptyMargin;
            return this;
        }

        public Builder setLoadingView(View loadingView) {
            this.loadingView = loadingView;
            return this;
        }

        public LoadingHelp build() {
            if (loadingView == null) {
                // Inflated with no parent, so the views stay detached until wrapContentView adds
                // them; the casts below need each default layout to have a ViewGroup root.
                loadingView = layoutInflater.inflate(R.layout.default_data_loading, null);
            }
            if (emptyView == null) {
                emptyView = (ViewGroup) layoutInflater.inflate(R.layout.default_data_load_empty, null);
            }
            if (errorView == null) {
                errorView = (ViewGroup) layoutInflater.inflate(R.layout.default_data_load_error, null);
            }
            if (noNetView == null) {
                noNetView = (ViewGroup) layoutInflater.inflate(R.layout.default_data_load_no_net, null);
            }
            return newInstance(context, loadingView, emptyView, errorView, noNetView, contentMargin, emptyMargin, noNetMargin, errorMargin);
        }

        /**
         * Same as build, except emptyLayoutId replaces the default empty layout. That layout needs
         * a ViewGroup root, else the cast throws ClassCastException; its widgets are found by the
         * same ids, and any it lacks stay null.
         */
        public LoadingHelp buildWithEmptyLayout(int emptyLayoutId) {
            if (loadingView == null) {
                loadingView = layoutInflater.inflate(R.layout.default_data_loading, null);
            }
            if (emptyView == null) {
                emptyView = (ViewGroup) layoutInflater.inflate(emptyLayoutId, null);
            }
            if (errorView == null) {
                errorView = (ViewGroup) layoutInflater.inflate(R.layout.default_data_load_error, null);
            }
            if (noNetView == null) {
                noNetView = (ViewGroup) layoutInflater.inflate(R.layout.default_data_load_no_net, null);
            }
            return newInstance(context, loadingView, emptyView, errorView, noNetView, contentMargin, emptyMargin, noNetMargin, errorMargin);
        }

        /**
         * 子类的 Builder 覆盖此方法以创建子类实例
         */
        protected LoadingHelp newInstance(Context context, View loadingView, ViewGroup emptyView, ViewGroup errorView, ViewGroup noNetView,
                                          int contentMargin, int emptyMargin, int noNetMargin, int errorMargin) {
            return new LoadingHelp(context, loadingView, emptyView, errorView, noNetView, contentMargin, emptyMargin, noNetMargin, errorMargin);
        }
    }

    /**
     * Inflating without a parent means the layout root's layout_ attributes are not applied before
     * wrapping.
     */
    public View inflateAndWrap(@LayoutRes int contentLayoutId, boolean showContentFirst) {
        View contentView = LayoutInflater.from(context).inflate(contentLayoutId, null);
        return wrapContentView(contentView, showContentFirst);
    }


    /**
     * Replaces contentView in its parent with a new FrameLayout holding it plus the four state
     * views, then shows content or loading. Since the state views are added to the new frame, this
     * can succeed once per helper; a second call adds views that already have a parent, which
     * ViewGroup.addView rejects with IllegalStateException.
     */
    public View wrapContentView(@NonNull View contentView, boolean showContentFirst) {
        View wrappedView;
        int indexOfChild = -1;
        ViewGroup parentView;

        {
            // Remembers the content's position before detaching it: content at index 2 of its
            // parent puts the frame at index 2, keeping sibling order. With no parent,
            // indexOfChild stays -1 and the frame is returned unattached for the caller to place.
            parentView = (ViewGroup) contentView.getParent();
            if (parentView != null) {
                indexOfChild = parentView.indexOfChild(contentView);
                parentView.removeViewAt(indexOfChild);
            }
        }

        this.contentView = contentView;

        {
            // FrameLayout draws children in the order added, so each state view lies over the
            // content; the show methods keep exactly one of the five visible.
            FrameLayout container = new FrameLayout(context);
            container.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this.contentView);
            container.addView(loadingView);
            container.addView(emptyView);
            container.addView(errorView);
            container.addView(noNetView);
            wrappedView = container;
        }


        if (parentView != null) {
            parentView.addView(wrappedView, indexOfChild);
        }
        // Calls a show method at once so the frame starts in one known state rather than with
        // every child at its inflated visibility.
        if (showContentFirst) {
            showContent();
        } else {
            showLoading();
        }

        return wrappedView;
    }

    public View wrapViewDefault(View contentView) {
        return wrapContentView(contentView, false);
    }

    public View inflateAndWrapDefault(@LayoutRes int contentLayoutId) {
        return inflateAndWrap(contentLayoutId, false);
    }


    /**
     * Stores the listener and hooks up each retry path that setup found: pulls on the three
     * refresh views and taps on the two retry buttons. Calling it again replaces the listener and
     * re-registers; with null the hooks stay, and a retry then only runs the network check.
     */
    public void setReloadListener(ReloadListener stateListener) {
        this.reloadListener = stateListener;
        // One listener object serves all three refresh views; a pull asks for a silent retry, so
        // no toast appears when the network check fails.
        PullToRefreshView.HeaderRefreshListener headerRefreshListener = new PullToRefreshView.HeaderRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshView view) {
                onRetryRequested(true);
            }
        };
        if (null != errorRefreshView) {
            errorRefreshView.setOnHeaderRefreshListener(headerRefreshListener);
        }

        if (null != emptyRefreshView) {
            emptyRefreshView.setOnHeaderRefreshListener(headerRefreshListener);
        }

        if (null != noNetRefreshView) {
            noNetRefreshView.setOnHeaderRefreshListener(headerRefreshListener);
        }

        if (null != errorRetryButton) {
            errorRetryButton.setOnClickListener(this);
        }

        if (null != noNetRetryButton) {
            noNetRetryButton.setOnClickListener(this);
        }
    }

    /**
     * When AndroidUtil.isNetworkAvailable returns false, resets the refresh views and returns
     * without calling the listener; a tap (silent false) also shows the no_net_tip1 toast, a pull
     * does not.
     */
    private void onRetryRequested(boolean silent) {
        if (!AndroidUtil.isNetworkAvailable(context)) {
            stopAllRefresh();
            if (!silent && null != context) {
                ToastUtil.showToast(context, context.getString(R.string.no_net_tip1));
            }
            return;
        }
        if (null != reloadListener) {
            reloadListener.onRetry();
        }
    }

    public void showEmptyMessage(String emptyMessage) {
        showEmptyWithIcon(emptyMessage, 0);
    }

    public void showEmptyWithIcon(String emptyMessage, int iconResId) {
        setEmptyContent(emptyMessage, iconResId);
        showEmpty();
    }

    public void showErrorWithIcon(String errorMessage, int iconResId) {
        setErrorContent(errorMessage, iconResId);
        showError();
    }

    /**
     * The listener gets false here for the flag that showEmpty sets to true.
     */
    public void showContent() {
        stopAllRefresh();
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        if (null != stateListener) {
            stateListener.onContentOrEmpty(context, false);
        }
    }

    public void showDefaultEmpty() {
        showEmptyMessage(null);
    }

    public void showEmpty() {
        stopAllRefresh();
        // Content is made INVISIBLE rather than GONE in the other states, so it keeps its place in
        // layout while covered.
        contentView.setVisibility(View.INVISIBLE);
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        if (null != stateListener) {
            stateListener.onContentOrEmpty(context, true);
        }
    }

    public void showDefaultError() {
        showErrorWithIcon(null, 0);
    }


    /**
     * Reports false to onErrorOrNoNet; showNoNet reports true to the same callback, which is how a
     * listener tells the two apart.
     */
    public void showError() {
        stopAllRefresh();
        contentView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        if (null != stateListener) {
            stateListener.onErrorOrNoNet(context, false);
        }
    }

    public void showLoading() {
        stopAllRefresh();
        contentView.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        if (null != stateListener) {
            stateListener.onLoading(context);
        }
    }

    public void showDefaultNoNet() {
        showNoNetWithIcon(null, null, 0);
    }

    public void showNoNet() {
        stopAllRefresh();
        contentView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        noNetView.setVisibility(View.VISIBLE);
        if (null != stateListener) {
            stateListener.onErrorOrNoNet(context, true);
        }
    }

    /**
     * Takes a CharSequence, so styled text can be passed. A null message falls back to
     * no_data_tip, but an empty one is set as given, unlike the error and no-network setters,
     * which fall back on empty too. iconResId 0 keeps the logo's current image.
     */
    public void setEmptyContent(CharSequence emptyMessage, int iconResId) {
        if (null != emptyTextView) {
            if (emptyMessage != null) {
                emptyTextView.setText(emptyMessage);
            } else if (null != context) {
                emptyTextView.setText(context.getString(R.string.no_data_tip));
            }
        }

        if (null != emptyLogoView && iconResId != 0) {
            emptyLogoView.setImageResource(iconResId);
        }
    }

    /**
     * Null and empty messages both fall back to net_error_tip via TextUtils.isEmpty; iconResId 0
     * leaves the logo unchanged. Unlike setEmptyContent, the widgets are used without null checks,
     * so an error layout must contain the text and logo views.
     */
    public void setErrorContent(String errorMessage, int iconResId) {
        if (!TextUtils.isEmpty(errorMessage)) {
            errorTextView.setText(errorMessage);
        } else if (null != context) {
            errorTextView.setText(context.getString(R.string.net_error_tip));
        }

        if (iconResId != 0) {
            errorLogoView.setImageResource(iconResId);
        }
    }

    /**
     * Each line falls back to its own resource, no_net_tip1 or no_net_tip2, when null or empty, so
     * showNoNet("Offline") sets the first line and resets the second to no_net_tip2.
     */
    public void setNoNetContent(String noNetMessage, String noNetSubMessage, int iconResId) {
        if (!TextUtils.isEmpty(noNetMessage)) {
            noNetTextView.setText(noNetMessage);
        } else if (null != context) {
            noNetTextView.setText(context.getString(R.string.no_net_tip1));
        }
        if (!TextUtils.isEmpty(noNetSubMessage)) {
            noNetSubTextView.setText(noNetSubMessage);
        } else if (null != context) {
            noNetSubTextView.setText(context.getString(R.string.no_net_tip2));
        }
        if (iconResId != 0) {
            noNetLogoView.setImageResource(iconResId);
        }
    }

    public PullToRefreshView getEmptyRefreshView() {
        return emptyRefreshView;
    }

    @Override
    public void onClick(View view) {
        // Both retry buttons share this handler; any other view given this listener is ignored. A
        // tap is a non-silent retry, so it may toast.
        if (view == errorRetryButton || view == noNetRetryButton) {
            onRetryRequested(false);
        }
    }

    public interface ReloadListener {
        public void onRetry();
    }

    /**
     * The boolean of onErrorOrNoNet is true for no network and false for an error; that of
     * onContentOrEmpty is true when the empty view is shown and false for content.
     */
    public interface StateListener {

        void onLoading(@Nullable Context context);

        void onErrorOrNoNet(@Nullable Context context, boolean isNetErrorOrIsError);

        void onContentOrEmpty(@Nullable Context context, boolean isContent);
    }

    public View getLoadingView() {
        return loadingView;
    }

    /**
     * 同 {@link #wrapViewDefault(View)}
     */
    public View attachContentView(View contentView) {
        return wrapViewDefault(contentView);
    }

    public View attachContent(View contentView) {
        return wrapViewDefault(contentView);
    }

    public View attachTo(View contentView) {
        return wrapViewDefault(contentView);
    }

    public View attach(View contentView) {
        return wrapViewDefault(contentView);
    }

    public View wrap(View contentView) {
        return wrapViewDefault(contentView);
    }

    public View setTargetView(View contentView) {
        return wrapViewDefault(contentView);
    }

    /**
     * 同 {@link #inflateAndWrapDefault(int)}
     */
    public View inflateContentDefault(@LayoutRes int contentLayoutId) {
        return inflateAndWrapDefault(contentLayoutId);
    }

    /**
     * 同 {@link #setReloadListener(ReloadListener)}
     */
    public void setOnRetryListener(ReloadListener listener) {
        setReloadListener(listener);
    }

    public void setRetryListener(ReloadListener listener) {
        setReloadListener(listener);
    }

    /**
     * Adapts the single-method OnReloadListener to ReloadListener; null clears the reload
     * listener.
     */
    public void setOnReloadListener(final OnReloadListener listener) {
        setReloadListener(listener == null ? null : new ReloadListener() {
            @Override
            public void onRetry() {
                listener.onReload();
            }
        });
    }

    /**
     * 以 Listener 的形式监听状态切换，替换之前设置的 StateListener
     */
    public void addListener(final Listener listener) {
        // This does not add: it wraps listener in a StateListener and replaces any earlier one,
        // and null removes it. Flags pass through unchanged, so onShowError gets true for no
        // network and onShowContent gets true when the empty view is shown.
        setStateListener(listener == null ? null : new StateListener() {
            @Override
            public void onLoading(@Nullable Context context) {
                listener.onShowLoading(context);
            }

            @Override
            public void onErrorOrNoNet(@Nullable Context context, boolean isNetErrorOrIsError) {
                listener.onShowError(context, isNetErrorOrIsError);
            }

            @Override
            public void onContentOrEmpty(@Nullable Context context, boolean isContent) {
                listener.onShowContent(context, isContent);
            }
        });
    }

    public static PullToRefreshView findRefreshView(ViewGroup parentView) {
        return findPullToRefreshView(parentView);
    }

    public void showDefaultLoading() {
        showLoading();
    }

    /**
     * 同 {@link #showDefaultError()}
     */
    public void showErrorDefault() {
        showDefaultError();
    }

    public void showFailure() {
        showDefaultError();
    }

    public void showNetworkError() {
        showDefaultError();
    }

    public void showNetError() {
        showDefaultError();
    }

    /**
     * 同 {@link #showDefaultNoNet()}
     */
    public void showNoNetDefault() {
        showDefaultNoNet();
    }

    public void showNoNetwork() {
        showDefaultNoNet();
    }

    public void showNetUnavailable() {
        showDefaultNoNet();
    }

    /**
     * 同 {@link #showDefaultEmpty()}
     */
    public void showEmptyDefault() {
        showDefaultEmpty();
    }

    public interface OnRetryListener extends ReloadListener {
    }

    public interface RetryListener extends ReloadListener {
    }

    public interface OnReloadListener {
        void onReload();
    }

    /**
     * 状态切换监听
     */
    public interface Listener {

        void onShowLoading(@Nullable Context context);

        void onShowError(@Nullable Context context, boolean isNetError);

        void onShowContent(@Nullable Context context, boolean showEmptyView);
    }

    /**
     * 同 {@link #inflateAndWrapDefault(int)}
     */
    public View createView(@LayoutRes int contentLayoutId) {
        return inflateAndWrapDefault(contentLayoutId);
    }

    /**
     * 同 {@link #wrapViewDefault(View)}
     */
    public View createView(View contentView) {
        return wrapViewDefault(contentView);
    }

    /**
     * 同 {@link #showErrorMessage(String)}
     */
    public void showMessage(String message) {
        showErrorMessage(message);
    }

    public View wrapContent(View contentView) {
        return wrapViewDefault(contentView);
    }

    public View inflate(@LayoutRes int contentLayoutId) {
        return inflateAndWrapDefault(contentLayoutId);
    }

    public View createContentView(@LayoutRes int contentLayoutId) {
        return inflateAndWrapDefault(contentLayoutId);
    }

    /**
     * 同 {@link #showNoNetWithIcon(String, String, int)}，只设置第一行提示
     */
    public void showNoNet(String message) {
        // The sub line is reset to no_net_tip2 and the icon is left unchanged.
        showNoNetWithIcon(message, null, 0);
    }

    public void showNoNetwork(String message) {
        showNoNetWithIcon(message, null, 0);
    }

    /**
     * 同 {@link #showErrorMessage(String)}
     */
    public void showNetError(String message) {
        showErrorMessage(message);
    }

    /**
     * 同 {@link #showEmptyMessage(String)}
     */
    public void showEmpty(String message) {
        showEmptyMessage(message);
    }

    public View wrapContentView(View contentView) {
        return wrapViewDefault(contentView);
    }
}
