/*
 * Loads settlement data through two RebateApi streams that are subscribed together and publish
 * into LiveData: the index stream supplies income and the explanation text, and the list stream
 * supplies the records. Status is set to running, then to whatever the most recent stream result
 * decides. Only the list stream reports failures and error messages. onCleared cancels the API's
 * requests and disposes both subscriptions.
 */
package com.melrifen.app.business.rebate;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.melrifen.app.business.rebate.api.RebateApi;
import com.melrifen.app.event.SingleEvent;
import com.melrifen.app.model.rebate.SettlementRecord;
import com.melrifen.app.model.rebate.SettlementRecordIndex;
import com.melrifen.app.model.rebate.SettlementRecordIndexResult;
import com.melrifen.app.model.rebate.SettlementRecordListResult;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.state.CommandState;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

public class SettlementRecordUiModel extends AndroidViewModel {
    /**
     * The request tag is built from this instance's hash code and given to RebateApi when it is
     * created.
     */
    private final String requestTag = "" + hashCode();
    @NonNull
    private CompositeDisposable disposables = new CompositeDisposable();
    private RebateApi rebateApi;

    private final MutableLiveData<CommandState> status = new MutableLiveData<>();
    private final MutableLiveData<SingleEvent<CharSequence>> errorMessage = new MutableLiveData<>();

    private final MutableLiveData<String> income = new MutableLiveData<>();
    private final MutableLiveData<String> explain = new MutableLiveData<>();
    private final MutableLiveData<List<SettlementRecord>>  records = new MutableLiveData<>();


    public SettlementRecordUiModel(@NonNull Application application) {
        super(application);
        rebateApi = new RebateApi(application, requestTag);
    }

    @NonNull
    public LiveData<String> getExplain() {
        return explain;
    }

    @NonNull
    public LiveData<String> getIncome() {
        return income;
    }

    @NonNull
    public LiveData<CommandState> getStatus() {
        return status;
    }

    @NonNull
    public LiveData<SingleEvent<CharSequence>> getErrorMessage() {
        return errorMessage;
    }

    @NonNull
    public LiveData<List<SettlementRecord>> getRecords() {
        return records;
    }

    public void loadData() {
        // Both subscriptions are added in one call, so the two requests run independently and can
        // finish in either order.
        status.setValue(CommandState.RUNNING);
        disposables.addAll(
                rebateApi.observeSettlementRecordIndex()
                        .subscribe(result -> {
                            // If the index result fails, income, explain and status stay as they
                            // were; no error is reported for this stream.
                            if (result.success
                                    && result.data != null
                                    && result.data.getData() != null) {
                                SettlementRecordIndex data = result.data.getData();
                                income.setValue(data.getIncome());
                                explain.setValue(data.getExplain());
                                // Status reflects whichever stream set it last; for example, if
                                // the index succeeds and the list then fails, the status ends up
                                // failed even though income is shown.
                                status.setValue(CommandState.SUCCESS);
                            }
                        }, ErrorReporter.fatalErrorHandler)
                ,
                rebateApi.observeSettlementRecordList()
                        .subscribe(result -> {
                            if (result.success
                                    && result.data != null
                                    && result.data.getData() != null) {
                                records.setValue(result.data.getData());
                                status.setValue(CommandState.SUCCESS);
                            } else {
                                // A result with no content becomes a no-network state and any
                                // other failure becomes a failed state, and both carry the server
                                // message.
                                CommandState cmdState = result.hasNoResult() ? CommandState.noNet(result.message) : CommandState.failed(result.message);
                                // With a null message the status still changes, but no one-shot
                                // error event is posted.
                                if (result.message != null) {
                                    errorMessage.setValue(new SingleEvent<>(result.message));
                                }
                                status.setValue(cmdState);

                            }
                        }, ErrorReporter.fatalErrorHandler)
        );
    }

    @Override
    protected void onCleared() {
        // Requests are cancelled through the API, and then the Rx subscriptions are disposed so
        // that no callback writes to LiveData after clearing.
        rebateApi.cancelAll();
        disposables.dispose();
        super.onCleared();
    }
}
