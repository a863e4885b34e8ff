/*
 * Loads the promotion "more info" data for PopularizeActivity and exposes it as LiveData. It also
 * exposes a command status and one-shot messages that the activity observes. Each loadData call
 * replaces the previous subscription, so only the latest request writes results. onCleared cancels
 * the API's requests and disposes the subscription.
 */
package com.melrifen.app.business.popularize;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.melrifen.app.event.SingleEvent;
import com.melrifen.app.business.popularize.api.MyPopularizeApi;
import com.melrifen.app.model.popularize.PromotionMoreInfoData;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.state.CommandState;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

public class PopularizeUiModel extends AndroidViewModel {
    /**
     * Starts as an empty disposable, so the first dispose in loadData does nothing and the field
     * is never null.
     */
    private Disposable refreshDisposable = Disposables.empty();
    private MyPopularizeApi popularizeApi;
    @NonNull
    private final MutableLiveData<CommandState> statusLiveData = new MutableLiveData<>();
    @NonNull
    private final MutableLiveData<SingleEvent<CharSequence>> messageLiveData = new MutableLiveData<>();
    @NonNull
    private final MutableLiveData<PromotionMoreInfoData> moreInfoLiveData = new MutableLiveData<>();

    public PopularizeUiModel(@NonNull Application application) {
        super(application);
        // The API is tagged with this instance's hash code, which is the tag onCleared's cancelAll
        // acts on.
        popularizeApi = new MyPopularizeApi(application, String.valueOf(hashCode()));
    }

    @NonNull
    public LiveData<PromotionMoreInfoData> getMoreInfo() {
        return moreInfoLiveData;
    }

    @NonNull
    public LiveData<CommandState> getStatus() {
        return statusLiveData;
    }

    @NonNull
    public LiveData<SingleEvent<CharSequence>> getMessage() {
        return messageLiveData;
    }

    /**
     * Status goes to RUNNING at once, then to SUCCESS or an error state when the single result
     * arrives. A response counts as a failure if it is unsuccessful or either data level is null.
     * A failure becomes a no-network state when hasNoResult is true and a failed state otherwise.
     * Its message is posted as a one-time event only when it is non-null. Stream errors go to the
     * fatal error handler.
     */
    void loadData() {
        this.refreshDisposable.dispose();
        statusLiveData.setValue(CommandState.RUNNING);
        this.refreshDisposable = popularizeApi.getPromotionMoreInfo()
                .subscribe(result -> {
                    if (!result.success || result.data == null || result.data.getData() == null) {
                        CommandState errorState = result.hasNoResult() ? CommandState.noNet(result.message) : CommandState.failed(result.message);
                        if (result.message != null) {
                            messageLiveData.setValue(new SingleEvent<>(result.message));
                        }
                        statusLiveData.setValue(errorState);
                    } else {
                        moreInfoLiveData.setValue(result.data.getData());
                        // The data is set before SUCCESS, so the status observer's emptiness check
                        // sees the new value.
                        statusLiveData.setValue(CommandState.SUCCESS);
                    }
                }, ErrorReporter.fatalErrorHandler);
    }

    @Override
    protected void onCleared() {
        if (popularizeApi != null) {
            popularizeApi.cancelAll();
        }
        if (this.refreshDisposable != null && !this.refreshDisposable.isDisposed()) {
            this.refreshDisposable.dispose();
        }
        super.onCleared();
    }
}
