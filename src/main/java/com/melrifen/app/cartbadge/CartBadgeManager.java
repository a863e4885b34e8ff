/*
 * Keeps one app-wide LiveData count for the shopping cart badge, fed by at most one pending
 * network request at a time. The lazily built singleton watches the session's user id: a null id
 * sets the count to 0, and any other id calls refreshCartNum, as do three kinds of EventBus
 * events. refreshCartNum sends a request only when logged in and none is pending. The wrapped
 * callback clears the pending flag on success, failure or lost network, and on success parses the
 * reply and publishes the number through handleCartNumResult.
 */
package com.melrifen.app.cartbadge;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.melrifen.app.business.shoppingcart.api.ShoppingCartApi;
import com.melrifen.app.business.shoppingcart.CartSource;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.shoppingcart.CartNumResult;
import com.melrifen.app.event.state.StateCode;
import com.melrifen.app.event.state.StatePlaceholder;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.ParseUtil;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CartBadgeManager {
    private ShoppingCartApi api;
    /**
     * Derived from this instance's hashCode and given to the ShoppingCartApi built in the
     * constructor; field initializers run before the constructor body, so it is already set there.
     */
    protected final String requestTag = "" + hashCode();
    /**
     * Every branch acts only on task id 60 and ignores other ids. Each final outcome of that
     * request clears requesting; if any one left it true, every later refresh would be dropped.
     */
    private final OKHttpCallback callback = NetResultHelper.wrapCallback(new OKHttpCallback() {
        @Override
        public void onFailure(OKHttpTask task, OKResponseResult result) {
            if (task == null) return;
            switch (task.getId()) {
                // 购物车数目请求
                case 60:
                    requesting = false;
                    break;
            }
        }

        @Override
        public void onNetUnavailable(boolean networkUnAvailable, OKHttpTask task) {
            if (task == null) return;
            switch (task.getId()) {
                case 60:
                    requesting = false;
                    break;
            }
        }

        @Override
        public void onSuccess(OKHttpTask task, OKResponseResult result) {
            if (task == null) return;
            switch (task.getId()) {
                case 60:
                    requesting = false;
                    NetResult<CartNumResult> netResult = NetResultHelper.parseResultStrict(result, true, CartNumResult.class);
                    handleCartNumResult(netResult);
                    break;
            }
        }

    });
    /**
     * Set by refreshCartNum just before the request and cleared by the callback. While it is true,
     * extra refresh triggers are dropped, not queued.
     */
    private boolean requesting;

    @NonNull
    private final MediatorLiveData<Integer> count = new MediatorLiveData<>();

    private static CartBadgeManager instance;

    @NonNull
    public static CartBadgeManager getInstance() {
        if (instance == null) {
            synchronized (CartBadgeManager.class) {
                if (instance == null) {
                    instance = new CartBadgeManager(AppGlobal.getApplication());
                }
            }
        }
        return instance;
    }

    private CartBadgeManager(@NonNull Application application) {
        this.api = new ShoppingCartApi(application, requestTag);

        // 监听用户变化
        count.addSource(UserSession.getInstance().getUserIdLiveData(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                if (s == null) {
                    count.setValue(0);
                } else {
                    refreshCartNum();
                }
            }
        });

        // 注册事件监听
        EventBus.getDefault().register(this);
    }

    /**
     * 查询购物车数目
     * 如果没有登陆，则不会发出网络请求
     */
    public void refreshCartNum() {
        if (!UserSession.getInstance().isLoggedIn()) return;

        // 正在请求中
        if (requesting) {
            return;
        }
        requesting = true;

        api.fetchCartNum(UserSession.getInstance().getUserId(), callback);
    }

    /**
     * All three subscribers just refresh; the pending guard folds a burst of events into a single
     * request.
     */
    @Subscribe
    public void onEvent(CartSource shoppingCartCheckedEvent) {
        refreshCartNum();
    }

    @Subscribe
    public void onEvent(StatePlaceholder placeholder) {
        refreshCartNum();
    }

    @Subscribe
    public void onEvent(StateCode status) {
        refreshCartNum();
    }

    public LiveData<Integer> getCount() {
        return count;
    }


    private void handleCartNumResult(@NonNull NetResult<CartNumResult> result) {
        if (!result.success) {
            // 请求失败
            return;
        }

        // A successful reply without data leaves the previous count unchanged.
        if (result.data != null && result.data.getData() != null) {
            // 0 is passed to ParseUtil.parseInt as the fallback for the num string.
            int num = ParseUtil.parseInt(result.data.getData().getNum(),0);
            count.setValue(num);
        }
    }
}
