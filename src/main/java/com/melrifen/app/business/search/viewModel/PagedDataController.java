/*
 * Forwards paging commands and queries to the CombinedLoader most recently passed to setParams,
 * and exposes that loader's streams. Loaders flow through paramsSubject, and switchMap moves the
 * first-page events, next-page events and combined lists over to each new loader, dropping the
 * previous one. Events are relayed into stateSubject and eventSubject, so callers keep one stable
 * Observable across loader changes. The LiveData views are built on first request and then cached.
 * Before any loader is set, commands do nothing and boolean queries return false, and dispose
 * clears both subscription sets.
 */
package com.melrifen.app.business.search.viewModel;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.melrifen.app.loader.CombinedLoader;
import com.melrifen.app.state.CommandState;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.List;

public class PagedDataController<T, K> implements PagedData<T, K> {
    /**
     * Holds the current loader; as a BehaviorSubject it hands the latest loader to each new
     * subscriber at once, and its getValue serves every command and query method.
     */
    @NonNull
    private final BehaviorSubject<CombinedLoader<T, K>> paramsSubject = BehaviorSubject.create();
    /**
     * Both subjects replay their latest state to a new subscriber, so a LiveData built after an
     * event still starts with that state.
     */
    private final BehaviorSubject<CommandState> stateSubject = BehaviorSubject.create();
    private final BehaviorSubject<CommandState> eventSubject = BehaviorSubject.create();

    /**
     * tabState carries the first-page state and resultState the next-page state.
     */
    private LiveData<CommandState> tabState, resultState;
    private LiveData<Pair<List<T>, List<K>>> combinedLiveData;

    private final CompositeDisposable subscriptions = new CompositeDisposable();
    /**
     * Holds only the subscriptions that feed the MutableLiveData made by toLiveData, apart from
     * the relay subscriptions made in the constructor.
     */
    private final CompositeDisposable liveDataSubscriptions = new CompositeDisposable();

    /**
     * Relays the first-page events and next-page events of each loader passed to setParams into
     * stateSubject and eventSubject.
     */
    public PagedDataController() {
        subscriptions.add(getParamsFlow()
                .switchMap(CombinedLoader::getFirstPageEvents)
                .subscribe(stateSubject::onNext));

        subscriptions.add(getParamsFlow()
                .switchMap(CombinedLoader::getNextPageEvents)
                .subscribe(eventSubject::onNext));
    }

    @NonNull
    private LiveData<Pair<List<T>, List<K>>> buildCombinedLiveData() {
        // Transformations.switchMap swaps to the new loader's combined LiveData on each setParams;
        // because the source is a BehaviorSubject, the current loader, if any, is delivered as
        // soon as this is built.
        return Transformations.switchMap(toLiveData(getParamsFlow()), CombinedLoader::getCombined);
    }

    public void setParams(@NonNull CombinedLoader<T, K> params) {
        paramsSubject.onNext(params);
    }

    @Override
    public boolean hasMore() {
        CombinedLoader<T, K> loader = paramsSubject.getValue();
        return loader != null && loader.hasMore();
    }

    @NonNull
    @Override
    public LiveData<CommandState> getNextPageState() {
        // Built once and cached, so repeated calls add only one subscription to
        // liveDataSubscriptions.
        if (resultState == null) {
            resultState = toLiveData(eventSubject);
        }

        return resultState;
    }

    @NonNull
    @Override
    public LiveData<CommandState> getFirstPageState() {
        if (tabState == null) {
            tabState = toLiveData(stateSubject);
        }

        return tabState;
    }

    @Override
    public void refresh() {
        CombinedLoader<T, K> loader = paramsSubject.getValue();
        if (loader == null) {
            return;
        }

        loader.refresh();
    }

    @Override
    public void retryNextPage() {
        CombinedLoader<T, K> loader = paramsSubject.getValue();
        if (loader == null) {
            return;
        }

        loader.retryNextPage();
    }

    @Override
    public boolean hasLoadedPage() {
        CombinedLoader<T, K> loader = paramsSubject.getValue();
        return loader != null && loader.hasLoadedPage();
    }

    @Override
    @NonNull
    public Observable<CommandState> getNextPageEvents() {
        return eventSubject;
    }

    @Override
    public void loadFirstPage() {
        CombinedLoader<T, K> loader = paramsSubject.getValue();
        if (loader == null) {
            return;
        }

        loader.loadFirstPage();
    }

    @Override
    public boolean isEmpty() {
        CombinedLoader<T, K> loader = paramsSubject.getValue();
        return loader != null && loader.isEmpty();
    }

    @Override
    @NonNull
    public Observable<CommandState> getFirstPageEvents() {
        return stateSubject;
    }

    @Override
    public void loadNextPage() {
        CombinedLoader<T, K> loader = paramsSubject.getValue();
        if (loader == null) {
            return;
        }

        loader.loadNextPage();
    }

    public void dispose() {
        // clear, unlike dispose, leaves both containers able to take new subscriptions; LiveData
        // objects already cached in the fields are not rebuilt and stop receiving updates.
        subscriptions.clear();
        liveDataSubscriptions.clear();
    }

    @NonNull
    public Observable<CombinedLoader<T, K>> getParamsFlow() {
        // hide() keeps callers from casting back to the subject, so setParams stays the only way
        // to push a loader.
        return paramsSubject.hide();
    }

    @NonNull
    @Override
    public LiveData<Pair<List<T>, List<K>>> getCombinedLiveData() {
        if (combinedLiveData == null) {
            this.combinedLiveData = (buildCombinedLiveData());
        }

        return combinedLiveData;
    }

    @NonNull
    private <V> LiveData<V> toLiveData(@NonNull Observable<V> source) {
        final MutableLiveData<V> data = new MutableLiveData<>();
        // The subscription uses setValue, so the source must emit on the main thread.
        liveDataSubscriptions.add(source.subscribe(data::setValue));

        return data;
    }
}
