package com.melrifen.app.loader;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.melrifen.app.state.CommandState;

import io.reactivex.Observable;

/**
 * 数据加载操作的抽象，提供刷新、加载更多及其状态通知
 */
public interface LoadController {
    /**
     * 观察下一页加载的执行状态变化
     *
     * @return 下一页加载状态
     */
    @NonNull
    LiveData<CommandState> getNextPageState();

    /**
     * 观察第一页加载（含刷新）的执行状态变化
     *
     * @return 第一页加载状态
     */
    @NonNull
    LiveData<CommandState> getFirstPageState();

    /**
     * 刷新数据
     */
    void refresh();

    /**
     * 重试加载失败的下一页
     */
    void retryNextPage();

    /**
     * 检查是否已加载过一页
     *
     * @return true - 已加载过至少一页
     * false - 还没有加载过任何一页
     */
    boolean hasLoadedPage();

    /**
     * 观察下一页加载的执行状态变化
     *
     * @return 下一页加载状态
     */
    @NonNull
    Observable<CommandState> getNextPageEvents();

    /**
     * 加载第一页；已有加载在进行或已加载过一页时不做任何事（{@link #refresh()}总是重新加载）
     */
    void loadFirstPage();

    /**
     * 数据集是否为空
     *
     * @return true - 数据集为空
     * false - 数据集不为空
     */
    boolean isEmpty();

    /**
     * 观察第一页加载（含刷新）的执行状态变化
     *
     * @return 第一页加载状态
     */
    @NonNull
    Observable<CommandState> getFirstPageEvents();

    /**
     * 加载下一页（正在加载或没有更多页时不做任何事）
     */
    void loadNextPage();

    /**
     * 检查是否可能还有下一页
     *
     * @return true - 最后加载的一页是满页，可能还有下一页
     * false - 没有更多页
     */
    boolean hasMore();
}
