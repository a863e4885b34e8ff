/*
 * Holds the data behind the financial detail screen: a paged loader per key and the item list the
 * screen renders. For each key it lazily builds and caches a SwitchableDataSource, a
 * PagedListLoader over it and a one-shot loading event, so repeated lookups with the same key
 * share one loader. Pages come from MyOrderListApi. Items the screen passes back through setItems
 * flow via rawItems into the uiState MediatorLiveData. Requests carry this instance's tag, and
 * onCleared cancels them.
 */
package com.melrifen.app.business.my_order;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.melrifen.app.event.SingleEvent;
import com.melrifen.app.business.my_order.api.MyOrderListApi;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.paging.ObservablePageLoader;
import com.melrifen.app.paging.PageLoader;
import com.melrifen.app.paging.PagedListLoader;
import com.melrifen.app.paging.SwitchableDataSource;
import com.melrifen.app.state.ResourceState;
import com.melrifen.app.model.my_order.MyOrderFinancialDataResult;
import com.melrifen.app.model.my_order.MyOrderFinancialDetailItem;
import com.melrifen.base.util.CollectionUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FinancialDetailUiModel extends AndroidViewModel {

    /**
     * Package-visible so it can be set from outside this class; getTitle exposes it read-only.
     */
    final MutableLiveData<String> titleData = new MutableLiveData<>();
    private final MutableLiveData<List<MyOrderFinancialDetailItem>> rawItems = new MutableLiveData<>();

    private final HashMap<String, SwitchableDataSource<MyOrderFinancialDetailItem>> sources = new HashMap<>();
    private final HashMap<String, PagedListLoader<MyOrderFinancialDetailItem>> loaders = new HashMap<>();
    private final HashMap<String, MutableLiveData<SingleEvent<Boolean>>> loadingStates = new HashMap<>();
    private final MediatorLiveData<FinancialDetailState> uiState = new MediatorLiveData<>();

    private MyOrderListApi orderApi;
    /**
     * Given to MyOrderListApi at construction so that its requests carry this model's tag.
     */
    private final String tag = "" + hashCode();

    public FinancialDetailUiModel(@NonNull Application application) {
        super(application);

        orderApi = new MyOrderListApi(application, tag);
        observeItems();
    }

    public LiveData<String> getTitle() {
        return titleData;
    }

    @NonNull
    public PagedListLoader<MyOrderFinancialDetailItem> getLoader(String key) {
        PagedListLoader<MyOrderFinancialDetailItem> loader = loaders.get(key);
        if (loader == null) {
            // Built over the cached source for this key, so refresh can swap that source's pager
            // without replacing this loader.
            loader = PagedListLoader.create(1, 0, getPagingSource(key));
            loaders.put(key, loader);
        }
        return loader;
    }

    @NonNull
    private SwitchableDataSource<MyOrderFinancialDetailItem> getPagingSource(String key) {
        SwitchableDataSource<MyOrderFinancialDetailItem> source = sources.get(key);
        if (source == null) {
            PageLoader<MyOrderFinancialDetailItem> pager = createPager(key);
            source = new SwitchableDataSource<>(pager);
            sources.put(key, source);
        }
        return source;
    }

    private PageLoader<MyOrderFinancialDetailItem> createPager(String key) {
        // Each page request uses the loader's page number and ignores pageSize. The raw response
        // goes to FinancialTotalConsumer first and is then mapped to a list result. After a
        // successful refresh, the key's loading event fires.
        return new ObservablePageLoader<>((page, pageSize, isRefresh, isFirst) ->
                orderApi.fetchFinancialDetail(UserSession.getInstance().getUserId(), page)
                        .doOnNext(new FinancialTotalConsumer(FinancialDetailUiModel.this))
                        .map(MyOrderFinancialDataResult::mapToList)
                        .doOnNext((Consumer<ResourceState>) result -> {
                            // isRefresh and key are captured for each call, so only a refresh of
                            // this key sets its event, and a failed refresh leaves the event
                            // untouched.
                            if (isRefresh && result.status.isSuccess()) {
                                getLoadingState(key).setValue(new SingleEvent<>(true));
                            }
                        }));
    }

    @NonNull
    public MutableLiveData<SingleEvent<Boolean>> getLoadingState(String key) {
        // Created on first request, so an observer can subscribe before any refresh has run.
        MutableLiveData<SingleEvent<Boolean>> event = loadingStates.get(key);
        if (event == null) {
            event = new MutableLiveData<>();
            loadingStates.put(key, event);
        }
        return event;
    }

    public void refresh(String key) {
        SwitchableDataSource<MyOrderFinancialDetailItem> pagingSource = getPagingSource(key);
        // A fresh pager is swapped into the existing source before the reload, so the loader and
        // its observers stay the same objects.
        PageLoader<MyOrderFinancialDetailItem> pager = createPager(key);
        pagingSource.setActiveSource(pager);
        PagedListLoader<MyOrderFinancialDetailItem> loader = getLoader(key);
        loader.refresh();
    }

    @Override
    protected void onCleared() {
        // Cancels in-flight requests so that none completes after the model is gone.
        orderApi.cancelAll();
        super.onCleared();
    }

    @NonNull
    private FinancialDetailState getCurrentState() {
        FinancialDetailState state = uiState.getValue();
        // Falls back to an empty state before the first item update.
        return state == null ? new FinancialDetailState() : state;
    }

    public LiveData<FinancialDetailState> getUiState() {
        return uiState;
    }

    public static class FinancialDetailState {
        private ArrayList<MyOrderFinancialDetailItem> items = new ArrayList<>();

        public ArrayList<MyOrderFinancialDetailItem> getItems() {
            return items;
        }

        /**
         * A null list keeps the current items and an empty list clears them. Otherwise the items
         * are copied into a new ArrayList, so later changes to the caller's list are not seen
         * here. Returns this for chaining.
         */
        public FinancialDetailState replaceItems(List<MyOrderFinancialDetailItem> items) {
            if (items == null) {
                return this;
            }

            this.items = new ArrayList<>();
            if (!CollectionUtil.isEmpty(items)) {
                this.items.addAll(items);
            }
            return this;
        }

    }

    /**
     * 监听rawItems的变化并展示到uiState上
     */
    private void observeItems() {
        // The same state object is updated in place and set again, so observers are notified with
        // the new items.
        uiState.addSource(rawItems, items -> {
            FinancialDetailState state = getCurrentState();
            state.replaceItems(items);
            uiState.setValue(state);
        });
    }

    public void setItems(List<MyOrderFinancialDetailItem> items) {
        if (rawItems != null) {
            rawItems.setValue(items);
        }
    }
}
