/*
 * Defers data loading until the fragment's view is ready and the page is visible to the user, and
 * keeps one root view for the life of the instance. prepared turns true in onActivityCreated and
 * false in onDestroyView. visible follows ON_RESUME and ON_PAUSE of userVisibleOwner, which is fed
 * by setUserVisibleHint, onHiddenChanged and setVisibleHint. lazyLoad and onBecomeVisible call
 * loadData and count each call in loadCount, so by default data loads once, while load modes 2 and
 * 4 reload on every return to visibility.
 */
package com.melrifen.app.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.melrifen.app.statistics.UmengStatistics;
import com.melrifen.base.util.LogUtil;

/**
 * Fragment基类
 */
public abstract class BaseLazyFragment extends Fragment implements FragmentUserVisibleLifecycleOwner.VisibleOwnerProvider {

    /**
     * Holds the host activity from onAttach until onDetach sets it back to null.
     */
    protected Context context;
    protected View rootView;
    /**
     * True between the visible owner's ON_RESUME and ON_PAUSE.
     */
    protected boolean visible;

    /**
     * True from onActivityCreated until onDestroyView; lazyLoad refuses to load while it is false.
     */
    private boolean prepared;
    /** 加载次数 */
    private int loadCount = 0;
    private final FragmentUserVisibleLifecycleOwner userVisibleOwner = new FragmentUserVisibleLifecycleOwner(this);

    /**
     * 判断back时是否刷新数据
     */
    private boolean shouldRefreshOnBack() {
        // Only modes 2 and 4 count; with the default mode 1 this is false, and data loads at most
        // once until resetLoadState.
        return getLoadMode() == 4 || getLoadMode() == 2;
    }

    @NonNull
    @Override
    public FragmentUserVisibleLifecycleOwner getVisibleOwner() {
        return userVisibleOwner;
    }

    /**
     * True until a loadData call returns and loadCount is incremented, and true again after
     * resetLoadState.
     */
    public boolean isFirstLoad() {
        return this.loadCount == 0;
    }

    /**
     * 首次加载时显示加载中视图
     */
    protected boolean shouldShowLoading() {
        return isFirstLoad();
    }

    /**
     * Gives the same result as shouldShowLoading; both report whether no load has been counted
     * yet.
     */
    protected boolean needShowLoading() {
        return isFirstLoad();
    }

    /**
     * This getter and every getter below it return the same userVisibleOwner instance.
     */
    @NonNull
    public FragmentUserVisibleLifecycleOwner getLifecycleOwner() {
        return getVisibleOwner();
    }

    @NonNull
    public FragmentUserVisibleLifecycleOwner getPageLifecycleOwner() {
        return getVisibleOwner();
    }

    @NonNull
    public FragmentUserVisibleLifecycleOwner getUserVisibleLifecycleOwner() {
        return getVisibleOwner();
    }

    @NonNull
    public FragmentUserVisibleLifecycleOwner getUserVisibleOwner() {
        return getVisibleOwner();
    }

    @NonNull
    public FragmentUserVisibleLifecycleOwner getLifecycleProvider() {
        return getVisibleOwner();
    }

    protected void lazyLoad() {
        LogUtil.error("baseFragment", getClass().getSimpleName() + hashCode() + "---->lazyLoad() isPrepared=" + prepared + ", isVisible=" + visible + ", isRefreshWhenBack=" + shouldRefreshOnBack() + ", isFirstLoadData=" + isFirstLoad());
        // Returns early unless the view is prepared, the page is visible, and either reload mode
        // is on or nothing has loaded yet. For example, in mode 1 after one load, loadCount is 1,
        // so the last clause holds and nothing loads; in mode 2 with loadCount 3, the load
        // proceeds.
        if (!prepared || !visible || (!shouldRefreshOnBack() && !isFirstLoad())) {
            return;
        }
        LogUtil.error("baseFragment", getClass().getSimpleName() + hashCode() + "---->lazyLoad()>>>> initData()");
        loadData();
        // Counted only after loadData returns, so an exception from loadData leaves the count at
        // its old value, and with zero the next visibility tries the first load again.
        loadCount += 1;
    }

    /**
     * Runs on the visible owner's ON_PAUSE; it only clears the flag and starts no unloading.
     */
    protected void onBecomeInvisible() {
        visible = false;
    }

    protected void onBecomeVisible() {
        visible = true;
        // The first load goes through lazyLoad, which checks prepared. Later reloads in modes 2
        // and 4 call loadData directly without that check.
        if (this.loadCount == 0) {
            lazyLoad();
        } else if (shouldRefreshOnBack()) {
            LogUtil.error("baseFragment", getClass().getSimpleName() + hashCode() + "---->lazyLoad()>>>> initData()");
            loadData();
            loadCount += 1;
        }
    }

    /**
     * Sets loadCount to zero so the next lazyLoad or onBecomeVisible treats the page as a first
     * load, and shouldShowLoading returns true again.
     */
    public void resetLoadState() {
        this.loadCount = 0;
    }

    protected void logLifecycleEvent(Lifecycle.Event event) {
        LogUtil.error("test", "uiLifecycleOwner, onStateChanged event: ", event, ", fragment: ", this);
    }

    @CallSuper
    @Override
    public void setVisibleHint(boolean isVisibleToUser) {
        // Overriding subclasses must call super, or the owner never receives
        // willSetUserVisibleHint.
        userVisibleOwner.willSetUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.error("baseFragment", getClass().getSimpleName() + hashCode() + "---->onActivityCreated()");
        // prepared is set before onActivityReady, so a subclass can call lazyLoad from that hook.
        prepared = true;
        onActivityReady();
    }

    @Override
    public void onAttach(Context context) {
        LogUtil.error("baseFragment", getClass().getSimpleName() + hashCode() + "---->onAttach()");
        super.onAttach(context);
        // Stores getActivity, read after super.onAttach, instead of the context argument.
        this.context = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtil.error("baseFragment", getClass().getSimpleName() + hashCode() + "---->onCreate(savedInstanceState)");
        super.onCreate(savedInstanceState);
        // Observes the visible owner, so visibility events drive loading and statistics instead of
        // the fragment's own resume and pause; each event is logged first.
        getVisibleOwner().getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                logLifecycleEvent(event);
                if (event == Lifecycle.Event.ON_RESUME) {
                    UmengStatistics.getInstance().trackFragmentResume(BaseLazyFragment.this);
                    onBecomeVisible();
                } else if (event == Lifecycle.Event.ON_PAUSE) {
                    UmengStatistics.getInstance().trackFragmentPause(BaseLazyFragment.this);
                    onBecomeInvisible();
                } else if (event == Lifecycle.Event.ON_DESTROY) {
                    // Removes itself once the owner reaches ON_DESTROY, so it gets no more events.
                    getVisibleOwner().getLifecycle().removeObserver(this);
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.error("baseFragment", getClass().getSimpleName() + hashCode() + "---->onCreateView()");
        //rootView == null 的时候才需要重新初始化并赋值
        if (this.rootView == null) {
            // onViewInflated runs only here, right after the first createView, so subclass view
            // setup happens once per instance even when the view is requested again.
            this.rootView = createView(inflater, container, savedInstanceState);
            onViewInflated();
        } else {
            // A View can have only one parent, and adding a view that still has one throws
            // IllegalStateException, so the cached view is taken off its old parent before being
            // returned.
            ViewGroup parent = (ViewGroup) this.rootView.getParent();
            if (parent != null) {
                //如何当前rootView的布局中存在parent，那么需要从parent中把当前rootView移除，
                parent.removeView(this.rootView);
            }
        }
        return this.rootView;
    }

    /**
     * Called only on the first onCreateView; the returned view is cached in rootView and reused
     * afterwards.
     */
    protected abstract View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    @Override
    public void onDestroy() {
        LogUtil.error("baseFragment", getClass().getSimpleName() + hashCode() + "---->onDestroy()");
        super.onDestroy();
    }

    /**
     * 对应onCreateView方法
     */
    @Override
    public void onDestroyView() {
        LogUtil.error("baseFragment", getClass().getSimpleName() + hashCode() + "---->onDestroyView()");
        super.onDestroyView();
        // rootView survives, but lazyLoad will not load again until onActivityCreated sets
        // prepared back to true.
        prepared = false;
    }

    @Override
    public void onDetach() {
        LogUtil.error("baseFragment", getClass().getSimpleName() + hashCode() + "---->onDetach()");
        super.onDetach();
        context = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.error("baseFragment", getClass().getSimpleName() + hashCode() + "---->onHiddenChanged() hidden=" + hidden);
        LogUtil.error("baseFragment", getClass().getSimpleName() + hashCode() + "---->isVisibleToUser=" + getUserVisibleHint());
        super.onHiddenChanged(hidden);
        userVisibleOwner.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        LogUtil.error("baseFragment", getClass().getSimpleName() + hashCode() + "---->onResume() isVisibleToUser=" + getUserVisibleHint());
        LogUtil.error("baseFragment", getClass().getSimpleName() + hashCode() + "---->onResume() isHide=" + isHidden());
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.error("baseFragment", getClass().getSimpleName() + hashCode() + "---->onSaveInstanceState()");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.error("baseFragment", getClass().getSimpleName()+hashCode()+hashCode()+"---->onViewCreated()");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogUtil.error("baseFragment", getClass().getSimpleName()+hashCode()+"---->setUserVisibleHint() isVisibleToUser="+isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        userVisibleOwner.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 加载模式：为2或4时，每次重新可见都会重新加载数据
     */
    public int getLoadMode() {
        // Default mode 1 loads once; any value other than 2 and 4 behaves the same way here.
        return 1;
    }

    /**
     * Called by lazyLoad and onBecomeVisible; each call that returns adds one to loadCount.
     */
    protected void loadData() {

    }

    /**
     * Activity创建完成后调用
     */
    protected void onActivityReady() {

    }

    /**
     * 初始化视图
     */
    protected void onViewInflated() {

    }
}
