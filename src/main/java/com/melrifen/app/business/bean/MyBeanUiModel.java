/*
 * Loads the bean index for the current user and splits it into LiveData fields for the screen.
 * load marks the state RUNNING only when forced and then subscribes to BeanApi. On success it
 * publishes each field before setting SUCCESS. On failure it sets a no-network or failed state
 * with the server message and posts that message once as a SingleEvent. onCleared cancels the API
 * and disposes the subscriptions.
 */
package com.melrifen.app.business.bean;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.melrifen.app.business.bean.api.BeanApi;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.event.SingleEvent;
import com.melrifen.app.model.bean.BeanIndexData;
import com.melrifen.app.model.bean.BeanIndexResult;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.state.CommandState;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

public class MyBeanUiModel extends AndroidViewModel {
    private final MutableLiveData<CommandState> state = new MutableLiveData<>();
    private final MutableLiveData<SingleEvent<CharSequence>> errorMessage = new MutableLiveData<>();

    /**
     * Collects every load subscription so that onCleared can dispose them together.
     */
    private CompositeDisposable request = new CompositeDisposable();

    @NonNull
    private MutableLiveData<String> explain = new MutableLiveData<>();
    @NonNull
    private MutableLiveData<String> weekAward = new MutableLiveData<>();
    @NonNull
    private MutableLiveData<String> total = new MutableLiveData<>();
    private MutableLiveData<String> todayBean = new MutableLiveData<>();
    private MutableLiveData<ArrayList<BeanIndexData.BeanIndex>> lists = new MutableLiveData<>();

    private BeanApi beanApi;

    public MyBeanUiModel(@NonNull Application application) {
        super(application);
        // The API is tagged with this model's hash code as a string.
        beanApi = new BeanApi(application, String.valueOf(hashCode()));
    }

    @NonNull
    public LiveData<String> getExplain() {
        return explain;
    }

    @NonNull
    public LiveData<CommandState> getState() {
        return state;
    }

    @NonNull
    public LiveData<ArrayList<BeanIndexData.BeanIndex>> getLists() {
        return lists;
    }

    @NonNull
    public LiveData<SingleEvent<CharSequence>> getErrorMessage() {
        return errorMessage;
    }

    @NonNull
    public LiveData<String> getWeekAward() {
        return weekAward;
    }

    public LiveData<String> getTodayBean() {
        return todayBean;
    }

    @NonNull
    public LiveData<String> getTotal() {
        return total;
    }

    @Override
    protected void onCleared() {
        if (beanApi != null) {
            beanApi.cancelAll();
        }
        if (request != null && !request.isDisposed()) {
            request.dispose();
        }
        super.onCleared();
    }

    void load(boolean force) {
        if (force) {
            // A non-forced call leaves the previous state showing until the result arrives.
            state.setValue(CommandState.RUNNING);
        }

        request.add(beanApi
                .observeBeanIndex(UserSession.getInstance().getUserId())
                .subscribe((NetResult<BeanIndexResult> result) -> {
                    if (!result.success || result.data == null || result.data.getData() == null) {
                        // hasNoResult selects the no-network state, and any other failure becomes
                        // failed; both carry the server message.
                        CommandState st = result.hasNoResult() ? CommandState.noNet((result.message)) : CommandState.failed(result.message);
                        // The error event is posted only when a message exists, while the state is
                        // set either way.
                        if (result.message != null) {
                            errorMessage.setValue(new SingleEvent<>(result.message));
                        }
                        state.setValue(st);
                    } else {
                        BeanIndexData data = result.data.getData();

                        explain.setValue(data.getExplain());
                        weekAward.setValue(data.getWeekAward());
                        total.setValue(data.getTotal());
                        todayBean.setValue(data.getTodayBean());
                        lists.setValue(data.getLists());
                        // SUCCESS is set last, so a state observer that reads total or explain, as
                        // MyBeanActivity's does, already sees the new values.
                        state.setValue(CommandState.SUCCESS);
                    }
                }, ErrorReporter.fatalErrorHandler));
    }
}
