/*
 * Picks the active seckill session from a list, loads its goods and asks for a refresh when a
 * session starts or ends by a server-synced clock. postSeckillList chooses a session with
 * pickSeckill and posts it to seckillLiveData. The observer that startObserving sets up tells the
 * listener and requests that session's goods, and the response reaches the listener as a list or
 * as null. A one-second tick calls onRefresh, delayed 2 s and throttled to 5 s when a session
 * starts. startObserving needs a non-null owner, and ticks do nothing until setServerClock
 * supplies a clock.
 */
package com.melrifen.app.business.home.common;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import com.melrifen.app.business.groupbuy.api.GroupBuyApi;
import com.melrifen.app.common.calendar.SecKillCalendarsController;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.common.timer.ServerTimeSync;
import com.melrifen.app.common.timer.TickLiveData;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.groupbuy.GroupBuyResultData;
import com.melrifen.app.model.groupbuy.GroupBuyResultItem;
import com.melrifen.app.model.groupbuy.SeckillTime;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.melrifen.imageloader.util.ActivityChecker;

import java.util.ArrayList;

/**
 * 秒杀场次管理
 * 倒计时到点后切换场次并刷新
 * 场次开始时的刷新至少间隔5s，并延迟2s执行
 */
public class HomeSeckillManager extends OKHttpCallback implements LifecycleObserver {

    /**
     * The minimum gap, in device-clock milliseconds, between two session-start refreshes.
     */
    private static final long LIFE_REFRESH_INTERVAL = 5 * 1000L;

    private final TickLiveData<Long> tickLiveData = new TickLiveData<>(1000L);
    private final MutableLiveData<SeckillTime> seckillLiveData = new MutableLiveData<>();
    /**
     * The first status 4 session found by the last pickSeckill; its start time triggers the
     * session-start refresh.
     */
    private SeckillTime currentSeckill;
    private Activity activity;
    private LifecycleOwner lifecycleOwner;
    /**
     * The device time of the last session-start refresh, compared against LIFE_REFRESH_INTERVAL.
     */
    private long lastRefreshTime;
    private ServerTimeSync serverClock;

    private GroupBuyApi groupBuyApi;
    private SeckillListener listener;

    public HomeSeckillManager(Activity activity, LifecycleOwner lifecycleOwner) {
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        // A null owner is allowed, but then startObserving does nothing and clear never runs by
        // itself.
        if (this.lifecycleOwner != null) {
            this.lifecycleOwner.getLifecycle().addObserver(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void clear() {
        LogUtil.error("test", "HomeSeckillManager clear()....");
        if (tickLiveData != null) {
            // Observers are removed while lifecycleOwner is still set, because it is set to null
            // just below.
            tickLiveData.removeObservers(lifecycleOwner);
        }

        if (seckillLiveData != null) {
            seckillLiveData.removeObservers(lifecycleOwner);
        }

        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
            lifecycleOwner = null;
        }
        activity = null;

        // Outstanding requests are cancelled, but groupBuyApi itself is kept.
        if (groupBuyApi != null) {
            groupBuyApi.cancelAll();
        }

        this.serverClock = null;
        this.currentSeckill = null;
        this.listener = null;
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        if (task == null) {
            return;
        }

        // Task 1812 failures are reported as a null list with the current selection, the same as
        // for a lost network and for empty results.
        if (task.getId() == 1812) {
            if (listener != null) {
                listener.onSeckillListLoaded(null, getSeckillValue());
            }
        }
    }

    @Override
    public void onNetUnavailable(boolean b, OKHttpTask task) {
        if (task == null) {
            return;
        }

        if (task.getId() == 1812) {
            if (listener != null) {
                listener.onSeckillListLoaded(null, getSeckillValue());
            }
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        if (task == null) {
            return;
        }

        if (task.getId() == 1812) {
            NetResult parseResult = NetResultHelper.parseResult(result, false, GroupBuyResultData.class);
            // A list is passed on only when parsing succeeds and the nested list is non-empty; in
            // every other case the listener gets null.
            if (parseResult.success && parseResult.data != null
                    && ((GroupBuyResultData) parseResult.data).getData() != null
                    && !CollectionUtil.isEmpty(((GroupBuyResultData) parseResult.data).getData().getList())) {
                if (listener != null) {
                    listener.onSeckillListLoaded(((GroupBuyResultData) parseResult.data).getData().getList(), getSeckillValue());
                }
            } else {
                if (listener != null) {
                    listener.onSeckillListLoaded(null, getSeckillValue());
                }
            }
        }
    }

    private SeckillTime getSeckillValue() {
        // Returns the last dispatched value; a value still pending from postValue is not yet
        // visible.
        return seckillLiveData != null ? seckillLiveData.getValue() : null;
    }

    public void startObserving() {
        if (lifecycleOwner == null) {
            return;
        }

        tickLiveData.observe(lifecycleOwner, new Observer<Long>() {
            @Override
            public void onChanged(@Nullable Long aLong) {
                // Nothing happens without a clock, or while ActivityChecker.isActive reports that
                // the application is not active.
                if (serverClock != null && ActivityChecker.isActive(AppGlobal.getApplication())) {
                    // Start times are in seconds, so a startTime of 1000 is compared as 1,000,000
                    // ms; a timeLeftUntil of zero or less means the session has begun.
                    boolean refreshCurWho = currentSeckill != null && serverClock.timeLeftUntil(currentSeckill.getStartTime() * 1000L) <= 0;
                    SeckillTime seckillTime = seckillLiveData.getValue();

                    // The end-of-session refresh applies only to the selected session with status
                    // 3 or 2, and it is not throttled.
                    boolean refreshSeckillCards = seckillTime != null
                            && (seckillTime.getStatus() == 3
                            || seckillTime.getStatus() == 2)
                            && serverClock.timeLeftUntil(seckillTime.getEndTime() * 1000L) <= 0;

                    // Example: a start refresh at 10.0 s stamps lastRefreshTime. Ticks at 11 to 15
                    // s give at most 5000 ms and are skipped, and the tick at 16 s (6000 > 5000)
                    // fires again if currentSeckill is unchanged. When both conditions hold, the
                    // delayed path runs and the stamp is updated even inside the 5 s window.
                    if ((refreshCurWho && System.currentTimeMillis() - lastRefreshTime > LIFE_REFRESH_INTERVAL)
                            || refreshSeckillCards) {

                        if (refreshCurWho) {
                            lastRefreshTime = System.currentTimeMillis();
                        }

                        // 场次开始时延迟2s刷新
                        if (refreshCurWho) {
                            // currentSeckill is read when the delayed task runs 2 s later, so a
                            // newer pickSeckill or a reset in between changes which prefix is
                            // cleared.
                            AppGlobal.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    SecKillCalendarsController.getInstance()
                                            .clearForPrefix(currentSeckill != null ? currentSeckill.getsId() : null);
                                    if (listener != null) {
                                        listener.onRefresh();
                                    }
                                }
                            }, 2 * 1000L);
                        } else {
                            if (listener != null) {
                                listener.onRefresh();
                            }
                        }

                    }
                }
            }
        });
        tickLiveData.setTickIntervalMs(1 * 1000L);

        seckillLiveData.observe(lifecycleOwner, new Observer<SeckillTime>() {
            @Override
            public void onChanged(@Nullable SeckillTime seckillTime) {
                // A null from resetSeckill or a session without an sId is ignored, so no goods
                // request is made.
                if (seckillTime == null || TextUtils.isEmpty(seckillTime.getsId())) {
                    return;
                }

                if (listener != null) {
                    listener.onSeckillSelected(seckillTime);
                }
                // 更新商品列表
                requestSeckillList(seckillTime.getsId());
            }
        });
    }

    /**
     * 重置
     */
    public void resetSeckill() {
        if (seckillLiveData != null) {
            // postValue delivers on the main thread and the observer ignores the null. Clearing
            // serverClock stops the tick checks until setServerClock is called again.
            seckillLiveData.postValue(null);
        }

        this.serverClock = null;
        this.currentSeckill = null;
    }

    public void setServerClock(ServerTimeSync serverClock) {
        this.serverClock = serverClock;
    }

    public void setListener(SeckillListener listener) {
        this.listener = listener;
    }

    public TickLiveData<Long> getTickLiveData() {
        return this.tickLiveData;
    }

    private SeckillTime pickSeckill(ArrayList<SeckillTime> seckillList) {
        // currentSeckill is reset first, so a list with no status 4 entry leaves it null and turns
        // off the session-start refresh.
        currentSeckill = null;

        if (CollectionUtil.isEmpty(seckillList)) {
            return null;
        }

        int n = seckillList.size();
        SeckillTime lastTargetTime = null;
        // Two passes run over the list: the last status 3 entry becomes the selection, and the
        // first status 4 entry becomes currentSeckill. For example, statuses [2, 3, 3, 4] select
        // index 2 and set currentSeckill to index 3. With no status 3 entry, the selection falls
        // back to CollectionUtil.getFirst.
        for (int i = 0; i < n; i++) {
            SeckillTime seckillTime = seckillList.get(i);
            if (seckillTime == null) {
                continue;
            }

            // 记下最后一个状态为3的场次
            if (seckillTime.getStatus() == 3) {
                lastTargetTime = seckillTime;
            }
        }

        for (int i = 0; i < n; i++) {
            SeckillTime seckillTime = seckillList.get(i);
            if (seckillTime == null) {
                continue;
            }

            // 第一个状态为4的场次作为当前场次
            if (seckillTime.getStatus() == 4) {
                currentSeckill = seckillTime;
                break;
            }
        }

        // 没有状态为3的场次时取第一个
        return lastTargetTime != null ? lastTargetTime : CollectionUtil.getFirst(seckillList);
    }

    public void postSeckill(SeckillTime seckillTime) {
        if (seckillLiveData == null || seckillTime == null) {
            return;
        }
        // Posts an explicit choice without running pickSeckill, so currentSeckill stays as it was.
        seckillLiveData.postValue(seckillTime);
    }

    public void postSeckillList(ArrayList<SeckillTime> timeList) {
        if (CollectionUtil.isEmpty(timeList)) {
            return;
        }

        if (seckillLiveData == null) {
            return;
        }

        SeckillTime targetTime = pickSeckill(timeList);
        // The goods request follows when the observer receives this value, not here.
        seckillLiveData.postValue(targetTime);
    }

    private void requestSeckillList(String timeId) {
        if (activity == null) {
            return;
        }

        if (TextUtils.isEmpty(timeId)) {
            return;
        }
        if (groupBuyApi == null) {
            groupBuyApi = new GroupBuyApi(activity, "HomeSeckillManager");
        }
        // The fixed arguments 1 and 10 are passed with the session id, and this manager is the
        // callback for the response.
        groupBuyApi.requestSeckillGoods(1, 10, timeId, this);
    }

    /**
     * onSeckillListLoaded receives null for a failure, a lost network and an empty or unparsable
     * result, together with the current selection.
     */
    public interface SeckillListener {
        void onSeckillSelected(SeckillTime seckillTime);
        void onSeckillListLoaded(ArrayList<GroupBuyResultItem> itemList, SeckillTime seckillTime);
        void onRefresh();
    }
}
