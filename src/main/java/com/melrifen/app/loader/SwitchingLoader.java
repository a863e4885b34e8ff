package com.melrifen.app.loader;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.melrifen.app.state.CommandState;

import d.a.h;
import d.a.z.a_2;

import java.util.List;

/**
 * 可切换的加载器<br/>
 * 加载时仅执行当前加载器的操作，并将结果返回
 */
public class SwitchingLoader<T> implements ListLoader<T> {
    @NonNull
    private final a_2<ListLoader<T>> loaderHolder = a_2.l();
    private final a_2<CommandState> loadMoreSubject = a_2.l();
    private final a_2<CommandState> refreshSubject = a_2.l();

    private final d.a.r.a_2 subscriptions = new d.a.r.a_2();
    private final d.a.r.a_2 mergeSubscriptions = new d.a.r.a_2();
    private LiveData<CommandState> refreshStateLive;
    private LiveData<CommandState> loadMoreStateLive;
    private LiveData<List<T>> items;

    public SwitchingLoader() {
        // 转发当前加载器的加载更多与刷新事件
        subscriptions.b(observeLoaders().f(ListLoader::getLoadMoreEvents).d(loadMoreSubject::onNext));
        subscriptions.b(observeLoaders().f(ListLoader::getRefreshEvents).d(refreshSubject::onNext));
    }

    /**
     * 观察结果变化
     *
     * @return 返回结果
     */
    @NonNull
    private LiveData<List<T>> buildItems() {
        // 当前激活加载器的数据
        return Transformations.switchMap(toLiveData(observeLoaders()), ListLoader::getItems);
    }

    /**
     * 中断新加载器的刷新并切换到该加载器
     *
     * @param newLoader 加载器
     */
    public void switchLoader(@NonNull ListLoader<T> newLoader) {
        // Its refresh is cancelled before it becomes current. publishLoader keeps a running
        // refresh instead.
        newLoader.cancelRefresh();
        loaderHolder.onNext(newLoader);
    }

    /**
     * 切换到指定加载器（不中断其刷新）
     *
     * @param oldLoader 加载器
     */
    public void publishLoader(@NonNull ListLoader<T> oldLoader) {
        loaderHolder.onNext(oldLoader);
    }

    @NonNull
    @Override
    public LiveData<CommandState> getRefreshState() {
        if (refreshStateLive == null) {
            // Cached so repeated calls share one LiveData and one subscription.
            refreshStateLive = toLiveData(refreshSubject);
        }
        return refreshStateLive;
    }

    @NonNull
    @Override
    public LiveData<CommandState> getLoadMoreState() {
        if (loadMoreStateLive == null) {
            loadMoreStateLive = toLiveData(loadMoreSubject);
        }
        return loadMoreStateLive;
    }

    @Override
    public void refresh() {
        // 总是刷新当前加载器
        ListLoader<T> current = loaderHolder.k();
        // Before switchLoader or publishLoader there may be no current loader. Every delegating
        // method then does nothing or returns false.
        if (current == null) return;
        current.refresh();
    }

    @Override
    public void loadMore() {
        // 加载更多总是加载当前项
        ListLoader<T> current = loaderHolder.k();
        if (current == null) return;
        current.loadMore();
    }

    @Override
    public boolean isLoadingMore() {
        ListLoader<T> current = loaderHolder.k();
        if (current == null) return false;
        return current.isLoadingMore();
    }

    @NonNull
    @Override
    public h<CommandState> getRefreshEvents() {
        return refreshSubject;
    }

    @Override
    public void cancelRefresh() {
        ListLoader<T> current = loaderHolder.k();
        if (current == null) return;
        current.cancelRefresh();
    }

    @Override
    public boolean isEmpty() {
        ListLoader<T> current = loaderHolder.k();
        // With no current loader, this reports not empty.
        if (current == null) return false;
        return current.isEmpty();
    }

    @NonNull
    @Override
    public h<CommandState> getLoadMoreEvents() {
        return loadMoreSubject;
    }

    @Override
    public void cancelLoadMore() {
        ListLoader<T> current = loaderHolder.k();
        if (current == null) return;
        current.cancelLoadMore();
    }

    /**
     * 获取当前激活的加载器
     *
     * @return 当前激活项
     */
    @NonNull
    public h<ListLoader<T>> observeLoaders() {
        return loaderHolder.c();
    }

    /**
     * 检查当前加载器的刷新任务是否正在执行
     *
     * @return true - 任务正在执行
     * false - 任务不存在或者已经结束
     */
    @Override
    public boolean isRefreshing() {
        ListLoader<T> current = loaderHolder.k();
        if (current == null) return false;
        return current.isRefreshing();
    }

    /**
     * 获取当前加载器的数据集
     *
     * @return 数据集
     */
    @NonNull
    @Override
    public LiveData<List<T>> getItems() {
        if (items == null) {
            // Built once. Through switchMap the list follows the current loader's getItems and
            // changes when the loader is switched.
            items = buildItems();
        }
        return items;
    }

    @NonNull
    private <V> LiveData<V> toLiveData(@NonNull h<V> stream) {
        // setValue must run on the main thread, so the loader stream and the subjects have to emit
        // there.
        MutableLiveData<V> data = new MutableLiveData<>();
        mergeSubscriptions.b(stream.d(data::setValue));
        return data;
    }
}
