/*
 * Loads the rebate index for the order screen and publishes it with a CommandState and one-shot
 * error messages. For order lists it keeps four maps keyed by status type: sort order, switchable
 * data source, paged list and refresh flag. Each entry is created lazily on first request and
 * reused afterwards. changeSortOrder records the new order, swaps the active source of that type's
 * data source and refreshes its paged list.
 */
package com.melrifen.app.business.rebate;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.melrifen.app.business.rebate.api.RebateApi;
import com.melrifen.app.paging.ObservablePageLoader;
import com.melrifen.app.paging.PageLoader;
import com.melrifen.app.paging.PagedListLoader;
import com.melrifen.app.paging.SwitchableDataSource;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.event.SingleEvent;
import com.melrifen.app.model.rebate.RebateIndexData;
import com.melrifen.app.model.rebate.RebateOrder;
import com.melrifen.app.model.rebate.RebateOrderListResult;
import com.melrifen.app.tracer.ErrorReporter;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.HashMap;

public class RebateOrderUiModel extends AndroidViewModel {

    /**
     * Per-instance tag from hashCode(), passed to the RebateApi constructor.
     */
    private final String requestTag = hashCode() + "";
    @NonNull
    private Disposable disposable = Disposables.empty();

    private final MutableLiveData<CommandState> state = new MutableLiveData<>();
    private final MutableLiveData<RebateIndexData> indexData = new MutableLiveData<>();
    private final MutableLiveData<SingleEvent<CharSequence>> errorMessage = new MutableLiveData<>();

    /**
     * Per-type state: chosen sort order, the data source that can swap loaders, the paged list
     * built on it, and a flag fired after a successful refresh load.
     */
    private final HashMap<String, String> sortOrders = new HashMap<>();
    private final HashMap<String, SwitchableDataSource<RebateOrder>> pageLoaders = new HashMap<>();
    private final HashMap<String, PagedListLoader<RebateOrder>> pagedLists = new HashMap<>();
    private RebateApi rebateApi;

    private final HashMap<String, MutableLiveData<SingleEvent<Boolean>>> refreshFlags = new HashMap<>();

    public RebateOrderUiModel(@NonNull Application application) {
        super(application);
        rebateApi = new RebateApi(application, requestTag);
    }

    @NonNull
    public LiveData<RebateIndexData> getIndexData() {
        return indexData;
    }

    @NonNull
    public LiveData<CommandState> getState() {
        return state;
    }

    @NonNull
    public LiveData<SingleEvent<CharSequence>> getErrorMessage() {
        return errorMessage;
    }

    public void loadIndex() {
        disposable.dispose();
        // Any previous index request is disposed first, so only the newest response updates state.
        state.setValue(CommandState.RUNNING);
        disposable = rebateApi.observeRebateIndex().subscribe(result -> {
            CommandState resultState = null;
            if (result.success && result.data != null &&
                    result.data.getData() != null) {
                RebateIndexData data = result.data.getData();
                // The data is set before SUCCESS because the activity's state observer reads
                // indexData when the state changes.
                indexData.setValue(data);
                state.setValue(CommandState.SUCCESS);
                return;
            }
            // A response without a result becomes noNet, any other failure becomes failed; both
            // carry the server message.
            if (result.hasNoResult()) {
                resultState = CommandState.noNet(result.message);
            } else {
                resultState = CommandState.failed(result.message);
            }
            if (result.message != null) {
                errorMessage.setValue(new SingleEvent<CharSequence>(result.message));
            }
            state.setValue(resultState);
        }, ErrorReporter.fatalErrorHandler);
    }

    @Override
    protected void onCleared() {
        rebateApi.cancelAll();
        disposable.dispose();
        super.onCleared();
    }

    @NonNull
    public MutableLiveData<SingleEvent<Boolean>> getRefreshFlag(String type) {
        MutableLiveData<SingleEvent<Boolean>> flag = refreshFlags.get(type);
        if (flag == null) {
            flag = new MutableLiveData<>();
            refreshFlags.put(type, flag);
        }
        return flag;
    }

    public String getSortOrder(String type) {
        String order = sortOrders.get(type);
        if (order == null) {
            // Types without a chosen order fall back to "1".
            order = "1";
        }
        return order;
    }

    private PageLoader<RebateOrder> createOrderLoader(String type, String sortOrder) {
        // The type and sort order are fixed into the loader; a new order needs a new loader, which
        // changeSortOrder supplies.
        return new ObservablePageLoader<>((page, limit, refresh, forward) ->
                rebateApi.observeOrderList(page, type, sortOrder)
                        .map(RebateOrderListResult::mapToList)
                        .doOnNext(it -> {
                            // Only a successful refresh load fires the type's refresh flag; later
                            // page loads and failures do not.
                            if (refresh && it.status.isSuccess()) {
                                getRefreshFlag(type).setValue(new SingleEvent<>(true));
                            }
                        }));
    }

    @NonNull
    private SwitchableDataSource<RebateOrder> getPageLoader(String type) {
        SwitchableDataSource<RebateOrder> pageLoader = pageLoaders.get(type);
        if (pageLoader == null) {
            // On first access the data source wraps a loader that uses the type's current sort
            // order.
            pageLoader = new SwitchableDataSource<>(createOrderLoader(type, getSortOrder(type)));
            pageLoaders.put(type, pageLoader);
        }
        return pageLoader;
    }

    @NonNull
    public PagedListLoader<RebateOrder> getPagedList(String type) {
        PagedListLoader<RebateOrder> pagedList = pagedLists.get(type);
        if (pagedList == null) {
            // Built on the shared data source, so swapping that source's loader changes what this
            // list loads.
            pagedList = PagedListLoader.create(1, 20, getPageLoader(type));
            pagedLists.put(type, pagedList);
        }
        return pagedList;
    }

    public void changeSortOrder(String type, String order) {
        // Stored first so getSortOrder, and any data source created lazily later, see the new
        // order.
        sortOrders.put(type, order);
        // Replacing the active source keeps the same data source and paged list objects; refresh
        // then reloads with the new loader.
        getPageLoader(type).setActiveSource(createOrderLoader(type, order));
        getPagedList(type).refresh();
    }
}
