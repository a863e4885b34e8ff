/*
 * Forwards the DataSource contract to whichever CombinedDataSource was most recently passed to
 * setSource, so the source can be swapped without observers resubscribing. The current source sits
 * in a BehaviorSubject, and two switchMap chains copy the chosen source's primary and secondary
 * command states into subjects of their own. The LiveData getters create their LiveData on the
 * first call and reuse it afterwards. Their bridge subscriptions are kept apart from the
 * constructor's, and disposeAll clears both groups.
 */
package com.melrifen.app.business.search.viewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.melrifen.app.goodssku.source.CombinedDataSource;
import com.melrifen.app.repository.resource.CommandState;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.List;

public class PairListViewModel<T, K> implements PairDataSource<T, K> {
    @NonNull
    private final BehaviorSubject<CombinedDataSource<T, K>> stateSubject;
    /**
     * Each emission comes from the current source's state stream, so it carries no record of which
     * source it came from.
     */
    private final BehaviorSubject<CommandState> primaryStateSubject;
    private final BehaviorSubject<CommandState> secondaryStateSubject;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Holds the Rx-to-LiveData bridges made by toLiveData, apart from the constructor's state
     * forwarding in disposables.
     */
    private final CompositeDisposable liveDisposables = new CompositeDisposable();
    private LiveData<Pair<List<T>, List<K>>> pairLive;
    private LiveData<CommandState> primaryLive;
    private LiveData<CommandState> secondaryLive;

    public PairListViewModel() {
        this.stateSubject = BehaviorSubject.create();
        primaryStateSubject = BehaviorSubject.create();
        secondaryStateSubject = BehaviorSubject.create();
        // switchMap drops the previous source's state stream when a new source arrives, so states
        // from a replaced source stop reaching primaryStateSubject.
        disposables.add(stateFlow().switchMap(CombinedDataSource::getPrimaryStates).subscribe(primaryStateSubject::onNext));
        disposables.add(stateFlow().switchMap(CombinedDataSource::getSecondaryStates).subscribe(secondaryStateSubject::onNext));
    }

    public void setSource(@NonNull CombinedDataSource<T, K> combinedSource) {
        stateSubject.onNext(combinedSource);
    }

    @NonNull
    @Override
    public Observable<CommandState> getPrimaryStates() {
        return primaryStateSubject;
    }

    @NonNull
    @Override
    public Observable<CommandState> getSecondaryStates() {
        return secondaryStateSubject;
    }

    @NonNull
    @Override
    public LiveData<CommandState> getPrimaryStateLive() {
        // Built once on the first call; later calls return the same LiveData, so only one bridge
        // subscription is added to liveDisposables.
        if (primaryLive == null) {
            primaryLive = toLiveData(primaryStateSubject);
        }
        return primaryLive;
    }

    @NonNull
    @Override
    public LiveData<CommandState> getSecondaryStateLive() {
        if (secondaryLive == null) {
            secondaryLive = toLiveData(secondaryStateSubject);
        }
        return secondaryLive;
    }

    @NonNull
    @Override
    public LiveData<Pair<List<T>, List<K>>> pairLiveData() {
        if (pairLive == null) {
            pairLive = createPairLive();
        }
        return pairLive;
    }

    @Override
    public boolean canLoadMore() {
        // With no source set, the query methods answer false and the command methods below return
        // without doing anything.
        CombinedDataSource<T, K> src = stateSubject.getValue();
        if (src == null) {
            return false;
        }
        return src.canLoadMore();
    }

    @Override
    public boolean isLoading() {
        CombinedDataSource<T, K> src = stateSubject.getValue();
        if (src == null) {
            return false;
        }
        return src.isLoading();
    }

    @Override
    public boolean isRefreshing() {
        CombinedDataSource<T, K> src = stateSubject.getValue();
        if (src == null) {
            return false;
        }
        return src.isRefreshing();
    }

    @Override
    public void refresh() {
        CombinedDataSource<T, K> src = stateSubject.getValue();
        if (src == null) {
            return;
        }
        src.refresh();
    }

    @Override
    public void loadMore() {
        CombinedDataSource<T, K> src = stateSubject.getValue();
        if (src == null) {
            return;
        }
        src.loadMore();
    }

    @Override
    public void retry() {
        CombinedDataSource<T, K> src = stateSubject.getValue();
        if (src == null) {
            return;
        }
        src.retry();
    }

    @Override
    public void cancel() {
        CombinedDataSource<T, K> src = stateSubject.getValue();
        if (src == null) {
            return;
        }
        src.cancel();
    }

    @NonNull
    private LiveData<Pair<List<T>, List<K>>> createPairLive() {
        // The BehaviorSubject replays the current source on subscribe, so a source set before the
        // first pairLiveData call still reaches the LiveData.
        final LiveData<CombinedDataSource<T, K>> currentSource = toLiveData(stateFlow());
        // Each new source switches observation to that source's merged LiveData, dropping the
        // previous one; Transformations.switchMap only does this while the result has an active
        // observer.
        return Transformations.switchMap(currentSource, CombinedDataSource::getMergedLive);
    }

    @NonNull
    public Observable<CombinedDataSource<T, K>> stateFlow() {
        // hide() keeps callers from casting back to the subject and pushing a source without going
        // through setSource.
        return stateSubject.hide();
    }

    @NonNull
    private <V> LiveData<V> toLiveData(@NonNull Observable<V> observable) {
        final MutableLiveData<V> live = new MutableLiveData<>();
        // MutableLiveData.setValue must run on the main thread, so the observable passed in has to
        // emit there.
        liveDisposables.add(observable.subscribe(live::setValue));
        return live;
    }

    public void disposeAll() {
        // clear() disposes the subscriptions but leaves both composites able to take new ones.
        disposables.clear();
        liveDisposables.clear();
    }
}
