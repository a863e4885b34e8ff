/*
 * Loads pages of group-buy goods from the API into a paged list and reports server-side failure
 * messages through a LiveData of SingleEvent. The PagedListLoader calls loadGoodsPage whenever it
 * needs a page. That method requests the page with the stored token, posts any failure message to
 * errorMessage, and maps the result to a list. Callers read the list through getGoodsList and
 * observe failures through getErrorLiveData, both built once per repository instance.
 */
package com.melrifen.app.data.supergroupbuy;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.melrifen.app.paging.KeyedPagedStorage;
import com.melrifen.app.paging.ObservablePageLoader;
import com.melrifen.app.paging.PagedListLoader;
import com.melrifen.app.state.ResourceState;
import com.melrifen.app.business.supergroupbuy.api.SuperGroupBuyApi;
import com.melrifen.app.loader.ListLoader;
import com.melrifen.app.event.SingleEvent;
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyIndexData;
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyIndexResult;

import io.reactivex.Observable;

import java.util.List;

public class SuperGroupBuyIndexRepository {
    /**
     * Each item's key is the pair of its getTgId and getGoodsId values, so two items share a key
     * only when both values match.
     */
    private final KeyedPagedStorage<SuperGroupBuyIndexData.GoodsBean, Pair<String, String>> goodsKeyMapper
            = new KeyedPagedStorage<>(item -> Pair.create(item.getTgId(), item.getGoodsId()));
    private final PagedListLoader<SuperGroupBuyIndexData.GoodsBean> goodsList
            = PagedListLoader.createWithStorage(1, 20, goodsKeyMapper,
            new ObservablePageLoader(this::loadGoodsPage));
    private final MutableLiveData<SingleEvent<CharSequence>> errorMessage;
    private final String token;
    private final SuperGroupBuyApi api;

    public SuperGroupBuyIndexRepository(String token, SuperGroupBuyApi api) {
        errorMessage = new MutableLiveData<>();
        this.token = token;
        this.api = api;
    }

    @NonNull
    public LiveData<SingleEvent<CharSequence>> getErrorLiveData() {
        return errorMessage;
    }

    @NonNull
    public ListLoader<SuperGroupBuyIndexData.GoodsBean> getGoodsList() {
        return goodsList;
    }

    @NonNull
    private Observable<ResourceState<List<SuperGroupBuyIndexData.GoodsBean>>> loadGoodsPage(
            int page, int pageSize, boolean needRefresh, boolean inBackground) {
        return api.getIndexObservable(token, page)
                .doOnNext(result -> {
                    // A failed result with a null message posts nothing, and a successful result
                    // never posts. setValue is LiveData's main-thread setter, so this step expects
                    // the observable to emit on the main thread.
                    if (!result.success && result.message != null) {
                        errorMessage.setValue(new SingleEvent<>(result.message));
                    }
                })
                .map(SuperGroupBuyIndexResult::mapToList);
    }
}
