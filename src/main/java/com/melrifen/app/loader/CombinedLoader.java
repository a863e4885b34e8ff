/*
 * Presents two list loaders as one. The first loads by default; when its first-page load succeeds
 * with no items, the second is loaded and becomes active, and an empty second hands control back.
 * The active BehaviorSubject holds the current loader, and switchMap re-emits that loader's
 * first-page and next-page events through this class's own subjects, so observers see only the
 * active loader's states. Paging calls go to the active loader, while refresh and loadFirstPage
 * always start from the first. LiveData views of the state streams and of both item lists are
 * built lazily on first request.
 */
package com.melrifen.app.loader;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.melrifen.app.state.CommandState;
import com.melrifen.app.state.ResourceState;
import com.melrifen.app.state.Status;
import com.melrifen.base.util.CollectionUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.List;

/**
 * 包含2个子加载器的组合加载器<br/>
 * 加载时先执行{@link #first}的加载操作，再视情况切换到{@link #second}<br/>
 * 2个加载器的返回结果可以通过{@link #getCombined()}进行合并
 */
public class CombinedLoader<A, B> implements LoadController {
    /**
     * These are BehaviorSubjects, so a late subscriber, such as a LiveData built later, gets the
     * most recent state at once.
     */
    private final BehaviorSubject<CommandState> firstPageSubject = BehaviorSubject.create();
    private final BehaviorSubject<CommandState> nextPageSubject = BehaviorSubject.create();

    private final CompositeDisposable subscriptions = new CompositeDisposable();
    /**
     * Holds the stream-to-LiveData bridges, kept apart from the loader wiring in subscriptions.
     */
    private final CompositeDisposable mergeSubscriptions = new CompositeDisposable();
    private LiveData<CommandState> nextPageStateLive;
    private LiveData<CommandState> firstPageStateLive;
    private LiveData<Pair<List<A>, List<B>>> combinedLive;

    @NonNull
    private final ListLoader<A> first;
    @NonNull
    private final ListLoader<B> second;

    /**
     * 当前激活项
     */
    @NonNull
    private final BehaviorSubject<ListLoader<?>> active;

    /**
     * 构造一个组合加载器
     *
     * @param first  默认激活的加载器
     * @param second 第二个加载器
     */
    public CombinedLoader(@NonNull ListLoader<A> first, @NonNull ListLoader<B> second) {
        this.first = first;
        this.second = second;
        // Starting with first gives the switchMap wiring below a loader to follow from the outset,
        // and since onNext never takes null, getValue() is never null in the paging calls.
        active = BehaviorSubject.createDefault(first);

        subscriptions.add(first.getFirstPageEvents().subscribe(state -> {
            // 检测对第一个加载器的操作
            if (state.status == Status.RUNNING) {
                // 第一个加载器正在加载第一页，将其设为当前项
                active.onNext(first);
            } else if (state.status.isSuccess()) {
                // When first's load ends with no data, second takes over: its first load starts
                // (if it has not loaded yet) and later loadNextPage and retryNextPage calls go to it.
                if (first.isEmpty()) {
                    // 加载第二个加载器的第一页并切换到第二个加载器
                    second.loadFirstPage();
                    // Switched only after second's load has started, so any state second emits
                    // during that call is forwarded only if second's event stream replays it.
                    active.onNext(second);
                }
            }
        }));
        // This check uses isFinished, whereas the check on first uses isSuccess.
        subscriptions.add(second.getFirstPageEvents().subscribe(state -> {
            // 检测对第二个加载器的操作
            if (state.status.isFinished()) {
                // An empty second hands back to first.
                if (second.isEmpty()) {
                    // 切换回第一个加载器
                    active.onNext(first);
                }
            }
        }));

        // switchMap drops the previous loader's stream whenever active changes, so only the
        // current loader's states reach firstPageSubject and nextPageSubject.
        subscriptions.add(observeActive().switchMap(ListLoader::getFirstPageEvents).subscribe(firstPageSubject::onNext));
        subscriptions.add(observeActive().switchMap(ListLoader::getNextPageEvents).subscribe(nextPageSubject::onNext));
    }

    /**
     * 观察返回结果
     *
     * @return 返回结果
     */
    @NonNull
    private LiveData<Pair<List<A>, List<B>>> createCombined() {
        MediatorLiveData<Pair<List<A>, List<B>>> mediatorLiveData = new MediatorLiveData<>();
        Observer<List<?>> itemObserver = obj -> {
            // Reads both lists on every change of either one, so the pair always carries both
            // current values. Either side is null until that loader has a value.
            mediatorLiveData.setValue(Pair.create(first.getItems().getValue(), second.getItems().getValue()));
        };
        mediatorLiveData.addSource(first.getItems(), itemObserver);
        mediatorLiveData.addSource(second.getItems(), itemObserver);
        return mediatorLiveData;
    }

    @NonNull
    @Override
    public LiveData<CommandState> getNextPageState() {
        if (nextPageStateLive == null) {
            // Created once. LiveData.setValue requires the main thread, so the forwarded events
            // must arrive there.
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
        // 总是刷新第一个加载器
        first.refresh();
    }

    @Override
    public void retryNextPage() {
        // 重试总是作用于当前项
        active.getValue().retryNextPage();
    }

    @Override
    public boolean hasLoadedPage() {
        // First has loaded a page, and either holds data or second has loaded a page too.
        return first.hasLoadedPage() && (!first.isEmpty() || second.hasLoadedPage());
    }

    @NonNull
    @Override
    public Observable<CommandState> getNextPageEvents() {
        return nextPageSubject;
    }

    @Override
    public void loadFirstPage() {
        // Always starts with first. Second is loaded only through the first-page handler in the
        // constructor or through onLoadResult.
        first.loadFirstPage();
    }

    @Override
    public boolean isEmpty() {
        // Empty only when both loaders are.
        return first.isEmpty() && second.isEmpty();
    }

    @NonNull
    @Override
    public Observable<CommandState> getFirstPageEvents() {
        return firstPageSubject;
    }

    @Override
    public void loadNextPage() {
        // Goes to whichever loader is active; for example, that is second after first came back
        // empty.
        active.getValue().loadNextPage();
    }

    /**
     * 获取当前激活的加载器
     *
     * @return 当前激活项
     */
    @NonNull
    public Observable<ListLoader<?>> observeActive() {
        // hide() lets callers observe switches without being able to push a loader into active.
        return active.hide();
    }

    /**
     * 检查当前激活项是否可能还有下一页
     *
     * @return true - 最后加载的一页是满页，可能还有下一页
     * false - 没有更多页
     */
    @Override
    public boolean hasMore() {
        return active.getValue().hasMore();
    }

    /**
     * 观察加载器的组合结果
     *
     * @return 组合结果
     */
    @NonNull
    public LiveData<Pair<List<A>, List<B>>> getCombined() {
        if (combinedLive == null) {
            combinedLive = createCombined();
        }
        return combinedLive;
    }

    /**
     * 当{@code check = true}、第一个加载器操作成功且返回结果为空时，刷新第二个加载器或加载其第一页
     *
     * @param state      第一个加载器的当前操作状态
     * @param check      是否需要检查第一个加载器的结果
     * @param forceRefresh true - 刷新第二个加载器，false - 加载第二个加载器的第一页（已加载过则不做任何事）
     */
    public void onLoadResult(ResourceState<List<A>> state, boolean check, boolean forceRefresh) {
        // Checks the given state's data rather than first.isEmpty(), and leaves active unchanged.
        // After this call second loads while paging calls still go to whichever loader is active.
        if (check && state.status.isSuccess()) {
            if (CollectionUtil.isEmpty(state.data)) {
                if (forceRefresh) {
                    // 请求第二个加载器进行刷新操作
                    second.refresh();
                } else {
                    second.loadFirstPage();
                }
            }
        }
    }

    @NonNull
    private <V> LiveData<V> toLiveData(@NonNull Observable<V> stream) {
        MutableLiveData<V> data = new MutableLiveData<>();
        // Each emission is copied into the LiveData with setValue. A BehaviorSubject source
        // replays its latest value on subscribe, so the LiveData starts filled if a state already
        // exists.
        mergeSubscriptions.add(stream.subscribe(data::setValue));
        return data;
    }
}
