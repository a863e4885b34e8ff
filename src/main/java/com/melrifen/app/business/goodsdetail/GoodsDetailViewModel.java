/*
 * Holds the observable state of a goods detail screen: loading, detail data, favorite, cart and
 * follow flags, plus a cart count read from the shared GoodsDetailRepository instance.
 */
package com.melrifen.app.business.goodsdetail;

import android.app.Application;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.annotation.NonNull;

import com.melrifen.app.model.goodsdetail.GoodsDetailData;
import com.melrifen.app.repository.goodsdetail.GoodsDetailRepository;

public class GoodsDetailViewModel extends AndroidViewModel {
    public final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    @NonNull
    public final MutableLiveData<GoodsDetailData> goodsDetail = new MutableLiveData<>();
    private final GoodsDetailRepository repository = GoodsDetailRepository.getInstance();
    @NonNull
    public final MutableLiveData<Boolean> favoriteState = new MutableLiveData<>();
    @NonNull
    public final MutableLiveData<Boolean> cartState = new MutableLiveData<>();
    @NonNull
    public final MutableLiveData<Boolean> followState = new MutableLiveData<>();
    @NonNull
    public final LiveData<Integer> cartCount = repository.getCartCount();

    public GoodsDetailViewModel(@NonNull Application application) {
        super(application);
        // The cart count load starts at creation, so cartCount fills without a separate call.
        repository.loadCartCount();
    }
}
