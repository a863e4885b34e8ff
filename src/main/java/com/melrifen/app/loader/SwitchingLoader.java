/*
 * Wraps one replaceable list loader at a time and exposes it as a single ListLoader. loaderHolder
 * starts empty, so until switchLoader or publishLoader is called the delegating methods do nothing
 * and the boolean queries return false. The current loader's events are re-emitted through this
 * class's own subjects via switchMap, and getItems follows the current loader's items through
 * Transformations.switchMap, so a switch redirects states, data and commands at once. The two
 * switch methods differ only in whether the new loader's first page is requested first.
 */
package com.melrifen.app.loader;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.melrifen.app.state.CommandState;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.List;

/**
 * 可切换的加载器<br/>
 * 加载时仅执行当前加载器的操作，并将结果返回
 */
public class SwitchingLoader<T> implements ListLoader<T> {
    @NonNull
    private final BehaviorSubject<ListLoader<T>> loaderHolder = BehaviorSubject.create();
    private final BehaviorSubject<CommandState> firstPageSubject = BehaviorSubject.create();
    private final BehaviorSubject<CommandState> nextPageSubject = BehaviorSubject.create();

    private final CompositeDisposable subscriptions = new CompositeDisposable();
    /**
     * Keeps the LiveData bridges apart from the event forwarding in subscriptions.
     */
    private final CompositeDisposable mergeSubscriptions = new CompositeDisposable();
    private LiveData<CommandState> nextPageStateLive;
    private LiveData<CommandState> firstPageStateLive;
    private LiveData<List<T>> items;

    public SwitchingLoader() {
        // 转发当前加载器的第一页与下一页加载事件
        subscriptions.add(observeLoaders().switchMap(ListLoader::getFirstPageEvents).subscribe(firstPageSubject::onNext));
        // switchMap unsubscribes from the old loader's events on every switch, so a loader
        // replaced mid-load cannot push states into these subjects.
        subscriptions.add(observeLoaders().switchMap(ListLoader::getNextPageEvents).subscribe(nextPageSubject::onNext));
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
     * 加载新加载器的第一页并切换到该加载器
     *
     * @param newLoader 加载器
     */
    public void switchLoader(@NonNull ListLoader<T> newLoader) {
        // Its first page is loaded (if not yet) before it becomes current. publishLoader only
        // switches.
        newLoader.loadFirstPage();
        // Published after loadFirstPage, so states emitted during that call reach the forwarded
        // subjects only if the loader's own event stream replays them.
        loaderHolder.onNext(newLoader);
    }

    /**
     * 切换到指定加载器（不加载其第一页）
     *
     * @param loader 加载器
     */
    public void publishLoader(@NonNull ListLoader<T> loader) {
        // No load is requested here. A loader that has never loaded stays idle until loadFirstPage
        // or refresh reaches it, for example through this class.
        loaderHolder.onNext(loader);
    }

    @NonNull
    @Override
    public LiveData<CommandState> getNextPageState() {
        if (nextPageStateLive == null) {
            nextPageStateLive = toLiveData(nextPageSubject);
        }
        return nextPageStateLive;
    }

    @NonNull
    @Override
    public LiveData<CommandState> getFirstPageState() {
        if (firstPageStateLive == null) {
            firstPageStateLive = toLiveData(firstPageSubject);
        }
        return firstPageStateLive;
    }

    @Override
    public void refresh() {
        // 总是刷新当前加载器
        ListLoader<T> current = loaderHolder.getValue();
        // With no current loader there is nothing to refresh, so the call is ignored.
        if (current == null) return;
        current.refresh();
    }

    @Override
    public void retryNextPage() {
        // 重试总是作用于当前项
        ListLoader<T> current = loaderHolder.getValue();
        if (current == null) return;
        current.retryNextPage();
    }

    @Override
    public boolean hasLoadedPage() {
        ListLoader<T> current = loaderHolder.getValue();
        if (current == null) return false;
        return current.hasLoadedPage();
    }

    @NonNull
    @Override
    public Observable<CommandState> getNextPageEvents() {
        return nextPageSubject;
    }

    @Override
    public void loadFirstPage() {
        ListLoader<T> current = loaderHolder.getValue();
        if (current == null) return;
        current.loadFirstPage();
    }

    @Override
    public boolean isEmpty() {
        ListLoader<T> current = loaderHolder.getValue();
        // Returns false, not true, when no loader is set, so an unset switcher is not reported as
        // empty.
        if (current == null) return false;
        return current.isEmpty();
    }

    @NonNull
    @Override
    public Observable<CommandState> getFirstPageEvents() {
        return firstPageSubject;
    }

    @Override
    public void loadNextPage() {
        ListLoader<T> current = loaderHolder.getValue();
        if (current == null) return;
        current.loadNextPage();
    }

    /**
     * 获取当前激活的加载器
     *
     * @return 当前激活项
     */
    @NonNull
    public Observable<ListLoader<T>> observeLoaders() {
        return loaderHolder.hide();
    }

    /**
     * 检查当前加载器是否可能还有下一页
     *
     * @return true - 最后加载的一页是满页，可能还有下一页
     * false - 没有更多页或没有当前加载器
     */
    @Override
    public boolean hasMore() {
        ListLoader<T> current = loaderHolder.getValue();
        if (current == null) return false;
        return current.hasMore();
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
            // Built on first request. The source replays the current loader, so items follow it at
            // once if a loader is already set.
            items = buildItems();
        }
        return items;
    }

    @NonNull
    private <V> LiveData<V> toLiveData(@NonNull Observable<V> stream) {
        MutableLiveData<V> data = new MutableLiveData<>();
        // LiveData.setValue must run on the main thread, so loaders must be published and must
        // emit their events there.
        mergeSubscriptions.add(stream.subscribe(data::setValue));
        return data;
    }
}
