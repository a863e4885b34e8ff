/*
 * Holds the current user's store info for a screen and reloads it when the signed-in user changes.
 * storeInfoLiveData carries a pair made of a SingleEvent-wrapped CommandState and the latest
 * MyStoreInfo. It watches UserSession's user id and, on a change, either clears itself on logout
 * or starts a load. Each load cancels the previous subscription and posts LOADING only when no
 * store info is held yet. On any failure it posts the error state together with the store info it
 * already had, so the screen can keep showing the old data.
 */
package com.melrifen.app.business.my_store.viewmodel;

import android.app.Application;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.core.util.ObjectsCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;

import com.melrifen.app.event.SingleEvent;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.state.Status;
import com.melrifen.app.userhome.UserHomeRepository;
import com.melrifen.app.business.my_store.api.MyShopApi;
import com.melrifen.app.model.DataResult;
import com.melrifen.app.model.my_store.MyStoreInfo;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

public class MyShopViewModel extends AndroidViewModel {

    private final MyShopApi api;
    /**
     * The tag is built from this instance's identity hash and given to the api, so that onCleared
     * can cancel every request made by this instance through cancelAll.
     */
    private final String requestTag = "" + hashCode();
    @NonNull
    private final MediatorLiveData<Pair<SingleEvent<CommandState>, MyStoreInfo>> storeInfoLiveData = new MediatorLiveData<>();
    private String lastUserId;
    /**
     * Starts as an empty disposable so that dispose can be called before any load has run.
     */
    private Disposable loadDisposable = Disposables.empty();

    public MyShopViewModel(@NonNull Application application) {
        super(application);
        api = new MyShopApi(application, requestTag);
        // Seeding lastUserId with the current id means the value delivered when the source is
        // first observed is not treated as a change, so no load starts just from subscribing.
        lastUserId = UserSession.getInstance().getUserIdLiveData().getValue();
        // LiveData only observes its sources while storeInfoLiveData has active observers, so
        // login changes made while nothing observes it are noticed only when an observer becomes
        // active again.
        storeInfoLiveData.addSource(UserSession.getInstance().getUserIdLiveData(), userId -> {
            if (!ObjectsCompat.equals(userId, lastUserId)) {
                lastUserId = userId;
                onLoginStateChanged();
            }
        });
    }

    private void onLoginStateChanged() {
        if (!UserSession.getInstance().isLoggedIn()) {
            // On logout, the pending request is cancelled first, so that it cannot post stale
            // store info after the value has been cleared to null.
            loadDisposable.dispose();
            storeInfoLiveData.setValue(null);
        } else {
            loadStoreInfo(true);
        }
    }

    public void refreshSilently() {
        loadStoreInfo(false);
    }

    public void refresh() {
        loadStoreInfo(true);
    }

    @Override
    protected void onCleared() {
        // The subscription is disposed before the api's tagged requests are cancelled, so a result
        // that is still in flight is not posted to a ViewModel that has been cleared.
        loadDisposable.dispose();
        api.cancelAll();
        super.onCleared();
    }

    private void loadStoreInfo(boolean showLoading) {
        // Loads are skipped entirely while logged out, which leaves whatever value is currently
        // held unchanged.
        if (!UserSession.getInstance().isLoggedIn()) {
            return;
        }
        MyStoreInfo lastData = null;
        if (storeInfoLiveData.getValue() != null) {
            lastData = storeInfoLiveData.getValue().second;
        }
        if (lastData == null) {
            // LOADING is only posted when no store info is held yet, so a reload over existing
            // data shows no loading state. postValue keeps only the latest pending value, so if
            // the result is posted before the main thread runs, LOADING is never seen.
            storeInfoLiveData.postValue(Pair.create(new SingleEvent<>(CommandState.LOADING), null));
        }
        // Disposing the earlier subscription means only the most recent load can post a result.
        loadDisposable.dispose();
        // The lambdas need an effectively final copy; every failure branch re-posts this previous
        // data alongside the error.
        MyStoreInfo finalLastData = lastData;
        loadDisposable = api.getMyStoreInfo().map(DataResult::mapToDataResult)
                .subscribe(state -> {
                    // Success requires both a success status and a non-null payload; a successful
                    // status with no data falls through to the generic error branch.
                    if (state.status.isSuccess() && state.data != null && state.data.getData() != null) {
                        storeInfoLiveData.postValue(Pair.create(new SingleEvent<>(CommandState.SUCCESS), state.data.getData()));
                    } else if (state.data != null && state.data.getError() == 50023) {
                        storeInfoLiveData.postValue(Pair.create(new SingleEvent<>(CommandState.error(state.message)), finalLastData));
                        UserHomeRepository.getInstance().loadPersonalInfo();
                    } else if (state.status == Status.NO_NET) {
                        storeInfoLiveData.postValue(Pair.create(new SingleEvent<>(CommandState.noNet(state.message)), finalLastData));
                    } else {
                        storeInfoLiveData.postValue(Pair.create(new SingleEvent<>(CommandState.error(state.message)), finalLastData));
                    }
                }, throwable -> storeInfoLiveData.postValue(Pair.create(new SingleEvent<>(CommandState.error((CharSequence) null)), finalLastData)));
    }


    @NonNull
    public MediatorLiveData<Pair<SingleEvent<CommandState>, MyStoreInfo>> getStoreInfoLiveData() {
        return storeInfoLiveData;
    }
}
