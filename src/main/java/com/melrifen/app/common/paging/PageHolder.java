/*
 * Bundles what a single-source load-more screen observes: the accumulated page data, the state of
 * the first load, the result of loading further pages, and two actions for retry and refresh. The
 * constructor only stores the references it is given. Producing values for the streams and running
 * the actions happen outside this class.
 */
package com.melrifen.app.common.paging;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.annotation.NonNull;

import com.melrifen.app.state.CommandState;
import com.melrifen.app.state.ResourceState;

/**
 * page paging 并且借助loadState 做数据显示辅助
 * 适合 一个数据源的 加载更多的界面
 */
public class PageHolder<T> {
    /**
     * 数据，一般通过该数据设置 Adapter
     */
    @NonNull
    public final LiveData<PageData<T>> pageData;
    /**
     * 首次加载请求状态，主要是使用状态 {@link com.melrifen.app.state.Status#RUNNING}
     * 以此来显示 Loading 或进度条
     */
    @NonNull
    public final MutableLiveData<CommandState> loadState;
    /**
     * 更多数据加载结果，可以通过 status == {@link com.melrifen.app.state.Status#RUNNING} 设置
     * Adapter 底部更多数据加载进度可以使用
     * 正常结束时 data 用于标识是否还有更多数据
     */
    @NonNull
    public final LiveData<ResourceState<Boolean>> loadResult;
    /**
     * loadState alone is typed as MutableLiveData, so holders of this object can post to it
     * directly, while pageData and loadResult are read-only here.
     */
    @NonNull
    public final Runnable onRetry;
    @NonNull
    public final Runnable onRefresh;

    /**
     * All fields are final, so each holder keeps the same streams and actions for its whole life.
     */
    public PageHolder(@NonNull LiveData<PageData<T>> pageData,
                      @NonNull MutableLiveData<CommandState> loadState,
                      @NonNull LiveData<ResourceState<Boolean>> loadResult,
                      @NonNull Runnable onRetry,
                      @NonNull Runnable onRefresh) {
        this.pageData = pageData;
        this.loadState = loadState;
        this.loadResult = loadResult;
        this.onRetry = onRetry;
        this.onRefresh = onRefresh;
    }
}
