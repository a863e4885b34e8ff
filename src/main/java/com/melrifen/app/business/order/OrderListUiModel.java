/*
 * Keeps, per order-type key, lazily created LiveData for the first page's order summary, the raw
 * response result of each page and a first-page success event. It also keeps one combined pager
 * per type, pairing that type's order pager with a single recommendation pager shared by all
 * types. Each order page is fetched for the current user. As it arrives it is published to those
 * LiveData and then handed back to the same type's combined pager. Clearing the model disposes
 * subscriptions and cancels both APIs.
 */
package com.melrifen.app.business.order;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.melrifen.app.event.SingleEvent;
import com.melrifen.app.business.order.api.OrderListApi;
import com.melrifen.app.business.order.api.RecommendListApi;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.paging.ListStore;
import com.melrifen.app.paging.ObservablePageLoader;
import com.melrifen.app.paging.PagedListLoader;
import com.melrifen.app.state.ResourceState;
import com.melrifen.app.loader.CombinedLoader;
import com.melrifen.app.model.order.Order;
import com.melrifen.app.model.order.OrderData;
import com.melrifen.app.model.order.OrderItem;
import com.melrifen.app.model.order.OrderSearchResultData;
import com.melrifen.app.model.search.SearchResultItem;
import com.melrifen.http.okhttp.callback.OKResponseResult;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.List;

public class OrderListUiModel extends AndroidViewModel {

    /**
     * Both API objects receive this same per-instance key.
     */
    private final String instanceKey = String.valueOf(hashCode());

    @NonNull
    private final OrderListApi orderApi;
    private RecommendListApi recommendApi;

    public OrderListUiModel(@NonNull Application application) {
        super(application);
        new MutableLiveData<>();

        orderApi = new OrderListApi(application, instanceKey);
        recommendApi = new RecommendListApi(application, instanceKey);
    }

    private final HashMap<String, MutableLiveData<Order>> orderLiveData = new HashMap<>();
    @NonNull
    public MutableLiveData<Order> getOrderLiveData(String type) {
        MutableLiveData<Order> liveData = orderLiveData.get(type);

        if (liveData == null) {
            liveData = new MutableLiveData<>();
            orderLiveData.put(type, liveData);
        }

        return liveData;
    }

    private final HashMap<String, MutableLiveData<OKResponseResult>> responseLiveData = new HashMap<>();
    @NonNull
    public MutableLiveData<OKResponseResult> getResponseLiveData(String type) {
        MutableLiveData<OKResponseResult> liveData = responseLiveData.get(type);

        if (liveData == null) {
            liveData = new MutableLiveData<>();
            responseLiveData.put(type, liveData);
        }

        return liveData;
    }

    private final HashMap<String, MutableLiveData<SingleEvent<Boolean>>> loadStates = new HashMap<>();
    @NonNull
    public MutableLiveData<SingleEvent<Boolean>> getLoadStateLiveData(String type) {
        MutableLiveData<SingleEvent<Boolean>> liveData = loadStates.get(type);

        if (liveData == null) {
            liveData = new MutableLiveData<>();
            loadStates.put(type, liveData);
        }

        return liveData;
    }


    private final HashMap<String, ListStore<OrderItem>> pageLoaders = new HashMap<>(5);

    private final HashMap<String, CombinedLoader<OrderItem, SearchResultItem>> pagedLists = new HashMap<>();

    /**
     * One recommendation pager, created with the same arguments (1, 20) as each order pager, is
     * shared by every combined pager this model creates.
     */
    private final PagedListLoader<SearchResultItem> recommendPaging = PagedListLoader.create(1, 20, new ObservablePageLoader((index, loadSize, requestFirstPage, isRestored) ->
            fetchRecommendPage(index, loadSize, requestFirstPage, isRestored)));


    @NonNull
    public CombinedLoader<OrderItem, SearchResultItem> getOrderPagedList(String type) {
        // Created on first request per type; the fetch lambda captures the type, so every page
        // request and result stays with that type.
        CombinedLoader<OrderItem, SearchResultItem> combinedLoaders = pagedLists.get(type);

        if (combinedLoaders == null) {
            ListStore<OrderItem> pageLoader = new ListStore<>();

            PagedListLoader<OrderItem> loaders = PagedListLoader.createWithStorage(1, 20, pageLoader,
                    new ObservablePageLoader((index, loadSize, requestFirstPage, isRestored) ->
                            fetchOrderPage(type, index, loadSize, requestFirstPage, isRestored)));

            combinedLoaders = new CombinedLoader<>(loaders, recommendPaging);

            pageLoaders.put(type, pageLoader);
            pagedLists.put(type, combinedLoaders);
        }

        return combinedLoaders;
    }


    /**
     * requestFirstPage and isRestored are ignored; the page index and size go straight to the API
     * and the response is mapped to a list resource.
     */
    Observable<ResourceState<List<SearchResultItem>>> fetchRecommendPage(int index, int loadSize, boolean requestFirstPage, boolean isRestored) {

        return recommendApi.getBestGoodsListObservable(index, loadSize)
                .map(OrderSearchResultData::mapToList);

    }

    Observable<ResourceState<List<OrderItem>>> fetchOrderPage(String type, int index, int loadSize, boolean isFirstLoad, boolean isRestored) {

        // Read on every page request, so each page uses whichever user is signed in at that
        // moment.
        String userId = UserSession.getInstance().getUserId();

        return orderApi.getOrderListObservable(userId, type, index, Integer.toString(loadSize))
                .doOnNext(listNetResult -> {
                    // Runs for every page, not just the first. LiveData.setValue needs the main
                    // thread, so emissions must arrive there.
                    getResponseLiveData(type).setValue(listNetResult.result);

                    if (isFirstLoad) {
                        // Only a successful first page whose data and nested data are both
                        // non-null updates the order summary; failures leave the previous value.
                        if (listNetResult.success && listNetResult.data != null && listNetResult.data.getData() != null) {
                            getOrderLiveData(type).setValue(listNetResult.data.getData());
                        }
                    }

                })
                .map(OrderData::mapToList)
                .doOnNext(listResource -> {
                    // The success event fires only for the first page; later pages never emit it.
                    if (isFirstLoad) {
                        if (listResource.status.isSuccess()) {
                            getLoadStateLiveData(type).setValue(new SingleEvent<>(true));
                        }
                    }

                    // Looks up the combined pager for this type, creating it if none exists yet.
                    // It receives the mapped resource with the first-load and restored flags.
                    getOrderPagedList(type).onLoadResult(listResource, isFirstLoad, isRestored);
                });
    }


    /**
     * Creates the pager for this type if needed, then restarts from the first page.
     */
    public void refreshOrders(String type) {
        getOrderPagedList(type).loadFirstPage();
    }

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCleared() {
        // Both APIs are cancelled before super.onCleared(), so requests in flight stop when the
        // model is cleared.
        disposables.dispose();
        orderApi.cancelAll();
        recommendApi.cancelAll();
        super.onCleared();
    }
}
