/*
 * Polls a server list of order messages and publishes each parsed page through LiveData. The
 * instance observes the given lifecycle owner, and its inner LiveData keeps a tick timer
 * registered only while it has active observers. Each tick requests the current page and advances
 * the page number, but only when a user is logged in and the owner is resumed. Responses return
 * through the shared HTTP callback, which parses task id 802 and pushes the message list into the
 * same LiveData. On destroy it calls the API's cancelAll and drops the owner and context.
 */
package com.melrifen.app.business.supergroupbuy.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.melrifen.app.business.supergroupbuy.api.SuperGroupBuyApi;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.common.timer.TaskTickTimer;
import com.melrifen.app.model.supergroupbuy.OrderMsgData;
import com.melrifen.app.model.supergroupbuy.OrderMsgResult;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class OrderMessageUtil implements LifecycleObserver {
    /**
     * 10 seconds becomes 10000 ms, passed to TaskTickTimer as its first argument.
     */
    private final static long refreshIntervalMillis = TimeUnit.SECONDS.toMillis(10L);

    private Context context;
    private SuperGroupBuyApi api;
    /**
     * Built from the identity hash, so each instance hands its own tag string to the
     * SuperGroupBuyApi it creates.
     */
    private final String tag = "" + hashCode();
    private LifecycleOwner lifecycleOwner;
    /**
     * Starts at 1 and grows by one after each request issued; nothing resets it, so it keeps
     * rising for the life of the instance.
     */
    private int page = 1;

    private final TickLiveData2<List<OrderMsgData>> orderMsgLiveData = new TickLiveData2<>();

    public OrderMessageUtil(Context context, @NonNull LifecycleOwner lifecycleOwner) {
        this.context = context;
        this.lifecycleOwner = lifecycleOwner;
        // Registering here is what routes the owner's ON_DESTROY to onDestroy below.
        this.lifecycleOwner.getLifecycle().addObserver(this);
    }

    /**
     * Clears the owner and context so the instance holds no reference to them after the owner is
     * destroyed.
     */
    @SuppressWarnings("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy() {
        if (api != null) {
            api.cancelAll();
        }
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
            lifecycleOwner = null;
        }
        context = null;
    }

    private void fetchOrderMsg() {
        LogUtil.error("test", "doFetchOrderMsg");
        // The API is created lazily on the first fetch and then reused, so onDestroy skips
        // cancelAll if no fetch ever happened.
        if (api == null) {
            api = new SuperGroupBuyApi(context, tag);
        }
        // Sends the current page; execute increments it only after this call, so the first tick
        // asks for page 1, the second for page 2.
        api.getDownNoticeList(page, callback);
    }

    public LiveData<List<OrderMsgData>> getOrderMessages() {
        return orderMsgLiveData;
    }

    /**
     * Polls order messages on each tick while it has active observers.
     */
    private class TickLiveData2<T> extends MediatorLiveData<T> implements TaskTickTimer.TaskCallback<Object> {
        /**
         * The timer is built with this LiveData as its callback; the task is added in onActive and
         * removed in onInactive, so polling stops while nothing observes.
         */
        final TaskTickTimer<Object> tickTimer = new TaskTickTimer<>(refreshIntervalMillis, 50L, this);

        @Override
        public void execute(@NonNull Object data) {
            LogUtil.error("test", "onTick ----- count ------> " + page);
            // A skipped tick returns before page++, so page only advances for requests actually
            // sent.
            if (!UserSession.getInstance().isLoggedIn()) {
                return;
            }

            // Only the RESUMED state fetches; started or paused owners let the tick pass without a
            // request.
            if (lifecycleOwner.getLifecycle().getCurrentState() != Lifecycle.State.RESUMED) {
                return;
            }

            fetchOrderMsg();
            page++;
        }

        @Override
        protected void onActive() {
            super.onActive();
            tickTimer.addTask(this);
        }

        @Override
        protected void onInactive() {
            tickTimer.removeTask(this);
            super.onInactive();
        }
    }


    private final OKHttpCallback callback = NetResultHelper.wrapCallback(new OKHttpCallback() {
        @Override
        public void onStart(OKHttpTask task) {
            super.onStart(task);
        }

        @Override
        public void onSuccess(OKHttpTask task, OKResponseResult result) {
            super.onSuccess(task, result);
            if (task == null) {
                return;
            }

            // Only responses whose task id is 802 are parsed; other ids are ignored.
            if (task.getId() == 802) {
                NetResult<OrderMsgResult> netResult = NetResultHelper.parseResultStrict(result, false, OrderMsgResult.class);
                onOrderMsgResult(netResult);
            }
        }

        @Override
        public void onFailure(OKHttpTask task, OKResponseResult result) {
            super.onFailure(task, result);
        }

        @Override
        public void onNetUnavailable(boolean hasCache, OKHttpTask task) {
            super.onNetUnavailable(hasCache, task);
        }
    });

    private void onOrderMsgResult(NetResult<OrderMsgResult> result) {
        // A failed result or one with null data leaves the last published list in place.
        if (result.success && result.data != null) {
            orderMsgLiveData.setValue(result.data.getData());
        }
    }
}
