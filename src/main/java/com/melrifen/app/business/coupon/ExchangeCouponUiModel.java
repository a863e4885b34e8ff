package com.melrifen.app.business.coupon;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.melrifen.app.business.coupon.api.CouponApi;
import com.melrifen.app.model.coupon.BeanCouponItem;
import com.melrifen.app.model.coupon.BeanCouponResult;
import com.melrifen.app.n.d.Event;
import com.melrifen.app.u.d.ApiResult;
import com.melrifen.app.u.f.FunctionalPageSource;
import com.melrifen.app.u.f.ListLiveData;
import com.melrifen.app.u.f.PagedLoader;

import d.a.h;
import d.a.r.b_2;
import d.a.r.c_2;

import java.util.List;

/**
 * Holds the coupon loader and the bean balance so they survive configuration changes, and signals
 * the activity after each successful refresh.
 */
public class ExchangeCouponUiModel extends AndroidViewModel {
    /**
     * A per-instance tag lets onCleared cancel only the requests started by this model.
     */
    private final String requestTag = "" + hashCode();
    private final MutableLiveData<Event<Boolean>> exchangeResult = new MutableLiveData<>();
    private CouponApi couponApi;
    /**
     * 豆余额
     */
    private final MutableLiveData<String> beanLiveData = new MutableLiveData<>();

    private PagedLoader<BeanCouponItem> couponPagedList;
    @NonNull
    private b_2 disposable = c_2.b();

    private ListLiveData<BeanCouponItem> dataSource = new ListLiveData<>();

    public PagedLoader<BeanCouponItem> getCouponList() {
        // Created once and reused, so every caller shares the same loader and its LiveData.
        if (couponPagedList == null) {
            FunctionalPageSource<BeanCouponItem> ps = new FunctionalPageSource<>(
                    this::requestCoupons);
            couponPagedList = PagedLoader.create(1, 0, dataSource, ps);
        }
        return couponPagedList;
    }

    @NonNull
    public MutableLiveData<Event<Boolean>> getExchangeResult() {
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
        disposable.b();
        couponApi.cancelAll();
        super.onCleared();
    }

    /**
     * Loads one page of bean coupons. pagination is passed to the API unchanged.
     */
    private h<ApiResult<List<BeanCouponItem>>> requestCoupons(final int pagination, final int pageSize,
                                                              final boolean refresh, final boolean isFirstPage) {
        return couponApi.getBeanCoupons(pagination)
                .b(response -> {
                    // The balance is taken only from a successful refresh response that has data.
                    // Other pages leave it untouched.
                    if (refresh && response.success) {
                        if (response.result != null && ((BeanCouponResult) response.result).getData() != null) {
                            beanLiveData.setValue(((BeanCouponResult) response.result).getData().getBean());
                        }
                    }
                })
                .c(BeanCouponResult::mapToList)
                .b(apiResult -> {
                    // Raised only when a refresh succeeds. The activity uses the event to scroll
                    // back to the top.
                    if (refresh && apiResult.status.isSuccess()) {
                        exchangeResult.setValue(new Event<>(true));
                    }
                });
    }
}
