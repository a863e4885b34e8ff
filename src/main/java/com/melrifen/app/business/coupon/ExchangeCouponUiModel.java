/*
 * Holds the state behind the coupon exchange screen across configuration changes: a paged coupon
 * list built lazily, the bean balance and a one-shot event fired when a refreshed load succeeds.
 * Pages are fetched through CouponApi by requestCoupons, which also publishes the balance and the
 * event as side effects.
 */
package com.melrifen.app.business.coupon;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.melrifen.app.business.coupon.api.CouponApi;
import com.melrifen.app.model.coupon.BeanCouponItem;
import com.melrifen.app.model.coupon.BeanCouponResult;
import com.melrifen.app.event.SingleEvent;
import com.melrifen.app.state.ResourceState;
import com.melrifen.app.paging.ObservablePageLoader;
import com.melrifen.app.paging.ListStore;
import com.melrifen.app.paging.PagedListLoader;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.List;

public class ExchangeCouponUiModel extends AndroidViewModel {
    /**
     * The tag is unique per instance, so cancelAll in onCleared cancels only the requests this
     * model made.
     */
    private final String requestTag = "" + hashCode();
    private final MutableLiveData<SingleEvent<Boolean>> exchangeResult = new MutableLiveData<>();
    private CouponApi couponApi;
    /**
     * 豆余额
     */
    private final MutableLiveData<String> beanLiveData = new MutableLiveData<>();

    private PagedListLoader<BeanCouponItem> couponPagedList;
    @NonNull
    private Disposable disposable = Disposables.empty();

    private ListStore<BeanCouponItem> dataSource = new ListStore<>();

    /**
     * The loader is built on the first call and returned unchanged afterwards, so the activity
     * keeps the same list and paging state when it is recreated.
     */
    public PagedListLoader<BeanCouponItem> getCouponList() {
        if (couponPagedList == null) {
            ObservablePageLoader<BeanCouponItem> ps = new ObservablePageLoader<>(
                    this::requestCoupons);
            couponPagedList = PagedListLoader.createWithStorage(1, 0, dataSource, ps);
        }
        return couponPagedList;
    }

    @NonNull
    public MutableLiveData<SingleEvent<Boolean>> getExchangeResult() {
        return exchangeResult;
    }

    @NonNull
    public LiveData<String> getBeanLiveData() {
        return beanLiveData;
    }

    public ExchangeCouponUiModel(@NonNull Application application) {
        super(application);
        couponApi = new CouponApi(application, requestTag);
    }

    @Override
    protected void onCleared() {
        disposable.dispose();
        couponApi.cancelAll();
        super.onCleared();
    }

    /**
     * For refreshed loads only, a successful raw response publishes the bean balance, and a
     * successful mapped result posts a new true event; setValue requires these emissions on the
     * main thread.
     */
    private Observable<ResourceState<List<BeanCouponItem>>> requestCoupons(final int pagination, final int pageSize,
                                                              final boolean refresh, final boolean isFirstPage) {
        return couponApi.getBeanCouponObservable(pagination)
                .doOnNext(response -> {
                    if (refresh && response.success) {
                        if (response.data != null && response.data.getData() != null) {
                            beanLiveData.setValue(response.data.getData().getBean());
                        }
                    }
                })
                .map(BeanCouponResult::mapToList)
                .doOnNext(apiResult -> {
                    if (refresh && apiResult.status.isSuccess()) {
                        exchangeResult.setValue(new SingleEvent<>(true));
                    }
                });
    }
}
