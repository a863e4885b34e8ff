/*
 * Keeps one LiveData of ReminderState per key "sId_tag" and fills it from calendar reminders read
 * on RxJava io threads, so that seckill item views can show whether a reminder is set. Views call
 * bindReminderView to draw a cached state or start a query, and call observe or unobserve to
 * follow a key; scheduleReminder asks for calendar permission when needed, then writes the
 * reminder through CalendarReminderManager. Every result passes through postState, which creates
 * the key's LiveData on first use and posts to it. A ContentObserver resets states for calendar
 * events deleted outside the app. Resume refresh needs two steps in order: appFront on process
 * resume arms it, then the owner's ON_RESUME seen by resumeObserver rechecks permission and
 * reloads the last sId.
 */
package com.melrifen.app.common.calendar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.TextView;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.melrifen.app.R;
import com.melrifen.app.business.home.model.HomeSeckillComingItemView;
import com.melrifen.app.common.calendar.permission.CalendarPermissionChecker;
import com.melrifen.app.common.util.PermissionUtil;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.groupbuy.SeckillTime;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.ActivityStack;
import com.melrifen.base.util.ListUtils;
import com.melrifen.base.util.MessageToast;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * Desc: 用来维护秒杀指定商品是否已经设置日程，key为s_id
 */
public class SecKillCalendarsController implements LifecycleObserver {

    /**
     * Single shared controller, created on the first getInstance call.
     */
    private static SecKillCalendarsController instance;
    /**
     * Calendar access for all reads and writes; release sets it to null, after which the methods
     * that read it return early or do nothing.
     */
    private CalendarReminderManager store;
    private final CalendarPermissionChecker permissionChecker;
    /**
     * Holds one LiveData per key from buildKey; postState fills it, and hasCachedValue and
     * isReminded read it as a cache. Writes happen under lock, and loadRemindersFor and
     * clearForPrefix select keys by their "sId_" prefix.
     */
    private final ArrayMap<String, MutableLiveData<ReminderState>> liveDataMap = new ArrayMap<>();
    private final Object lock = new Object();
    /**
     * The first argument is the sId and the second the tag; formatting with an empty tag gives the
     * prefix used for matching, e.g. "12_" for sId "12".
     */
    private String keyFormat = "%s_%s";
    private volatile boolean observerRegistered = false;
    /**
     * Set by appFront and cleared by refreshOnResume, so one return to the foreground triggers at
     * most one reload even if several screens resume.
     */
    private volatile boolean inForeground;
    /**
     * The last sId passed to bindReminderView or addReminder; refreshOnResume reloads reminders
     * for it, and while it is null that reload does nothing.
     */
    private volatile String pendingId;
    /**
     * Cached result of the permission check in refreshOnResume. It starts false, so until that
     * check runs bindReminderView shows not reminded and scheduleReminder goes through the
     * permission request.
     */
    private volatile boolean permissionGranted = false;

    /**
     * Receives calendar changes on the main thread; only the two-argument onChange acts, handing
     * the changed URI to onEventChange.
     */
    private ContentObserver calendarObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            onEventChange(uri);
        }
    };

    /**
     * Private so that instances come only from getInstance; expired records are purged on a
     * background task started here.
     */
    private SecKillCalendarsController() {
        this.store = new CalendarReminderManager();
        permissionChecker = new CalendarPermissionChecker(store);
        registerLifecycle();
        // 清理过期数据
        cleanupExpired();
    }

    public static SecKillCalendarsController getInstance() {
        if (instance == null) {
            synchronized (SecKillCalendarsController.class) {
                if (instance == null) {
                    instance = new SecKillCalendarsController();
                }
            }
        }
        return instance;
    }

    /**
     * 注册生命周期监听
     */
    private void registerLifecycle() {
        // The controller itself is the observer, and its ON_RESUME method reaches appFront through
        // SecKillCalendarsController_LifecycleAdapter.
        LifecycleOwner owner = ProcessLifecycleOwner.get();
        if (owner != null) {
            owner.getLifecycle().addObserver(this);
        }
    }

    /**
     * Registers the calendar observer at most once; synchronized so the flag check and the
     * registration happen together. A SecurityException leaves the flag false, so a later call
     * tries again once permission exists.
     */
    private synchronized void registerCalendarObserver() {
        if (observerRegistered) {
            return;
        }
        try {
            if (store != null && calendarObserver != null) {
                store.registerObserver(calendarObserver);
                observerRegistered = true;
            }
        } catch (SecurityException e) {
            // 无日历权限，忽略
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable);
        }
    }

    @SuppressLint("CheckResult")
    private void onEventChange(final Uri uri) {
        if (uri == null || store == null) {
            return;
        }
        // Only a numeric last segment counts as an event id: a segment such as 42 passes, while an
        // empty or non-numeric one stops here.
        String eventId = uri.getLastPathSegment();
        if (TextUtils.isEmpty(eventId) || !TextUtils.isDigitsOnly(eventId)) {
            return;
        }
        final long eventIdValue = ContentUris.parseId(uri);
        // Zero and negative ids are not treated as calendar events.
        if (eventIdValue <= 0) {
            return;
        }
        // Only deletions produce output: if the event still exists, the stream completes with
        // nothing. Runs on the io scheduler; states go to postState and errors to
        // ErrorReporter.fatalErrorHandler.
        Observable.create((ObservableOnSubscribe<ReminderState>) e -> {
            if (store != null) {
                // 判断是否有删除
                if (!store.eventExists(eventIdValue)) {
                    // The sId and tags are read before removeRemind runs, so they are still
                    // available to build the reset states.
                    Pair<String, String[]> p = store.getGoodsByEvent(eventIdValue);
                    store.removeRemind(eventIdValue);
                    if (p != null && !TextUtils.isEmpty(p.first) && !ListUtils.isEmpty(p.second)) {
                        for (String tag : p.second) {
                            if (!TextUtils.isEmpty(tag)) {
                                // Each non-empty tag gets a not-in-calendar state, so views
                                // observing that key switch back to not reminded.
                                e.onNext(new ReminderState(p.first, tag, false, false));
                            }
                        }
                    }
                }
            }
            e.onComplete();
        }).subscribeOn(Schedulers.io()).subscribe(reminderState -> postState(reminderState), ErrorReporter.fatalErrorHandler);
    }

    /**
     * Called on process ON_RESUME; it only arms refreshOnResume, which acts on the next ON_RESUME
     * delivered to resumeObserver.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void appFront() {
        inForeground = true;
    }

    /**
     * Drops all cached states and detaches from the calendar. getInstance keeps returning this
     * instance, and with store null, loading, scheduling, querying and cleanup return early; binds
     * then show not reminded because permissionGranted is reset.
     */
    public void release() {
        this.liveDataMap.clear();
        try {
            if (store != null) {
                store.unregisterObserver(calendarObserver);
                observerRegistered = false;
                permissionGranted = false;
                store = null;
            }
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable);
        }
    }

    /**
     * 回到前台后重新检查日历权限并刷新提醒状态
     */
    private void refreshOnResume() {
        if (!inForeground) {
            return;
        }
        // Cleared before the background work, so a second resume callback before the next appFront
        // returns at the check above.
        inForeground = false;
        AppGlobal.runInBackground(() -> {
            try {
                if (permissionChecker != null) {
                    // The result is cached so bindReminderView and scheduleReminder decide without
                    // asking again.
                    permissionGranted = permissionChecker.checkPermissions(AppGlobal.getContext(),
                            com.yanzhenjie.permission.runtime.Permission.Group.CALENDAR);
                }
                loadRemindersFor(pendingId);
            } catch (SecurityException e) {
                // A denied check counts as no permission, so later binds show not reminded.
                permissionGranted = false;
            } catch (Throwable throwable) {
                ErrorReporter.report(throwable);
            }
        });
    }

    /**
     * 清理过期
     */
    private void cleanupExpired() {
        AppGlobal.runInBackground(() -> {
            if (store != null) {
                // The cutoff passed is the current time minus CalendarConstants.EXPIRE_DURATION.
                store.deleteExpired(System.currentTimeMillis() - CalendarConstants.EXPIRE_DURATION);
            }
        });
    }

    @SuppressLint("CheckResult")
    private void loadRemindersFor(@NonNull final String eventId) {
        if (store == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        Observable.create((ObservableOnSubscribe<ReminderState>) e -> {
            if (store != null) {
                boolean flag = false;
                if (permissionGranted) {
                    Pair<Long, String[]> pair = store.getEventGoods(eventId);
                    // pair.first is the linked event id; it must be positive and still present in
                    // the calendar, otherwise the reset below runs.
                    if (pair != null && !ListUtils.isEmpty(pair.second) && (pair.first) > 0
                            && store.eventExists(pair.first)) {
                        flag = true;
                        for (String tag : pair.second) {
                            if (!TextUtils.isEmpty(tag)) {
                                e.onNext(new ReminderState(eventId, tag, true, false));
                            }
                        }
                    }
                }
                // 增加本地存储判断处理
                if (!flag && !TextUtils.isEmpty(eventId) && !liveDataMap.isEmpty()) {
                    String keyStart = String.format(keyFormat, eventId, "");
                    ArrayMap<String, MutableLiveData<ReminderState>> snapshot;
                    // Iterates a copy taken under lock, since postState and clearForPrefix may
                    // change the map while this loop runs.
                    synchronized (lock) {
                        snapshot = new ArrayMap<>(liveDataMap);
                    }
                    for (String key : snapshot.keySet()) {
                        if (!TextUtils.isEmpty(key) && key.indexOf(keyStart) == 0) {
                            MutableLiveData<ReminderState> liveData = snapshot.get(key);
                            // The tag is whatever follows the prefix: key "12_a" with prefix "12_"
                            // gives tag "a".
                            String tag = key.substring(keyStart.length());
                            if (liveData != null) {
                                ReminderState state = liveData.getValue();
                                if (state == null) {
                                    state = new ReminderState(eventId, tag, false, false);
                                } else {
                                    // The existing object is changed in place and then posted
                                    // again, so observers receive the reset values.
                                    state.setEventId(eventId);
                                    state.setTag(tag);
                                    state.setInCalendar(false);
                                    state.setChecked(false);
                                }
                                e.onNext(state);
                            }
                        }
                    }
                }
            }
            e.onComplete();
        }).subscribeOn(Schedulers.io()).subscribe(reminderState -> postState(reminderState), ErrorReporter.fatalErrorHandler);
    }

    /**
     * The first lookup is unlocked; repeating it under lock keeps two threads from creating
     * separate LiveData for one key, which would leave observers on one object and posted values
     * on another.
     */
    private MutableLiveData<ReminderState> getOrCreateLiveData(@NonNull String key) {
        MutableLiveData<ReminderState> liveData = liveDataMap.get(key);
        if (liveData == null) {
            synchronized (lock) {
                liveData = liveDataMap.get(key);
                if (liveData == null) {
                    liveData = new MutableLiveData<>();
                    liveDataMap.put(key, liveData);
                }
            }
        }
        return liveData;
    }

    /**
     * 清理指定eventId下的数据
     */
    public void clearForPrefix(String eventId) {
        // Quick exit before posting work; the same checks run again under lock because the map can
        // change before the task starts.
        if (TextUtils.isEmpty(eventId) || liveDataMap.isEmpty()) {
            return;
        }

        AppGlobal.runInBackground(() -> {
            synchronized (lock) {
                if (TextUtils.isEmpty(eventId) || liveDataMap.isEmpty()) {
                    return;
                }
                final String keyStart = String.format(keyFormat, eventId, "");
                ArrayList<String> keys = new ArrayList<>();
                // Keys are collected first and removed after the loop instead of during the keySet
                // iteration. Views still observing a removed LiveData get no later states until
                // they call observe again, which attaches them to a new one.
                for (String key : liveDataMap.keySet()) {
                    if (!TextUtils.isEmpty(key) && key.indexOf(keyStart) == 0) {
                        keys.add(key);
                    }
                }
                if (!ListUtils.isEmpty(keys)) {
                    liveDataMap.removeAll(keys);
                }
            }
        });
    }

    /**
     * 安排提醒
     */
    public void scheduleReminder(final com.trello.rxlifecycle3.LifecycleProvider<Lifecycle.Event> provider, @NonNull final String tag,
                                 @NonNull final SeckillTime time) {
        // With cached permission the reminder is added at once. Below API 23 there are no runtime
        // permissions to request, so only the calendar tip is shown. Otherwise the calendar group
        // is requested on the top activity, and the reminder is added from the grant callback.
        if (permissionGranted) {
            registerCalendarObserver();
            addReminder(provider, tag, time);
        } else if (Build.VERSION.SDK_INT < 23 && !permissionGranted) {
            AppGlobal.runOnMainThread(() -> MessageToast.show(ResourceUtils.getString(R.string.permission_calendar_tip2)));
        } else {
            Activity activity = ActivityStack.getInstance().getTopActivity();
            // No visible activity can host the request, so nothing is scheduled.
            if (activity == null) {
                return;
            }
            PermissionUtil.getInstance().requestPermissions(activity, p -> {
                registerCalendarObserver();
                addReminder(provider, tag, time);
            }, ResourceUtils.getString(R.string.permission_calendar_tip), com.yanzhenjie.permission.runtime.Permission.Group.CALENDAR);
        }
    }

    @SuppressLint("CheckResult")
    private void addReminder(final com.trello.rxlifecycle3.LifecycleProvider<Lifecycle.Event> provider,
                             @NonNull String tag, @NonNull SeckillTime time) {
        if (provider == null || store == null || time == null ||
                TextUtils.isEmpty(time.getsId()) || TextUtils.isEmpty(tag)) {
            return;
        }
        // Recorded so that the resume refresh reloads this sId.
        pendingId = time.getsId();
        final String id = pendingId;
        // Bound to the provider's lifecycle, so the result is dropped if the screen ends before
        // the write finishes.
        Observable.create((ObservableOnSubscribe<ReminderState>) e -> {
            boolean success = false;
            if (store != null && time != null) {
                String title = ResourceUtils.formatString(R.string.group_buy_remind_title,
                        time.getStartTimeName(), 3);
                // The description uses the item's link, or CalendarConstants.DEFAULT_LINK_URL when
                // that link is empty.
                String desc = ResourceUtils.formatString(R.string.group_buy_remind_desc,
                        time.getStartTimeName(), TextUtils.isEmpty(time.getLinkUrl()) ?
                                CalendarConstants.DEFAULT_LINK_URL : time.getLinkUrl());
                store.updateOrCreateReminder(id, tag, title, desc, time.getStartTimeMs(),
                        time.getEndTimeMs(), 3);
                // If the store reports the tag as reminded but the stored event id is not in the
                // calendar, a calendar tip is shown and nothing is emitted, so the view's state
                // stays as it was.
                boolean hasDel = store.eventExists(store.getEventId(id));
                success = store.isGoodsRemind(id, tag);
                if (!hasDel && success) {
                    AppGlobal.runOnMainThread(() -> MessageToast.show(ResourceUtils.getString(R.string.permission_calendar_tip2)));
                    e.onComplete();
                    return;
                }
            }
            // Only this path in the class sets checked to true; all other states carry false. If
            // store was null, success stays false.
            e.onNext(new ReminderState(id, tag, success, true));
            e.onComplete();
        }).subscribeOn(Schedulers.io()).compose(provider.bindToLifecycle())
                .subscribe(reminderState -> postState(reminderState), ErrorReporter.fatalErrorHandler);
    }

    /**
     * A key counts as cached only when its LiveData holds a value; the empty LiveData that observe
     * creates does not count.
     */
    private boolean hasCachedValue(String key) {
        MutableLiveData<ReminderState> state = liveDataMap != null ? liveDataMap.get(key) : null;
        return state != null && state.getValue() != null;
    }

    private boolean isReminded(String key) {
        MutableLiveData<ReminderState> liveData = liveDataMap.get(key);
        return liveData != null && liveData.getValue() != null
                && liveData.getValue().isInCalendar();
    }

    /**
     * Prefers the cached state and asks the store only when no value is cached; either way the
     * answer is posted rather than returned.
     */
    @SuppressLint("CheckResult")
    private void queryReminderState(final com.trello.rxlifecycle3.LifecycleProvider<Lifecycle.Event> provider,
                                    @NonNull final String tag, @NonNull final SeckillTime time) {
        if (provider == null || store == null || time == null ||
                TextUtils.isEmpty(time.getsId()) || TextUtils.isEmpty(tag)) {
            return;
        }
        final String eventId = time.getsId();
        Observable.create((ObservableOnSubscribe<ReminderState>) e -> {
            boolean hasRemind;
            String key = buildKey(eventId, tag);
            if (hasCachedValue(key)) {
                // 如果有缓存，并且存在则调用isReminded取值。
                hasRemind = isReminded(key);
            } else {
                hasRemind = false;
                if (store != null && time != null) {
                    hasRemind = store.hasGoodsRemind(eventId, tag);
                }
            }
            e.onNext(new ReminderState(eventId, tag, hasRemind, false));
            e.onComplete();
        }).subscribeOn(Schedulers.io()).compose(provider.bindToLifecycle()).subscribe(reminderState -> postState(reminderState), ErrorReporter.fatalErrorHandler);
    }

    /**
     * 数据绑定
     */
    public void bindReminderView(final com.trello.rxlifecycle3.LifecycleProvider<Lifecycle.Event> provider,
                                 final TextView reminderView,
                                 @NonNull final String tag, @NonNull final SeckillTime time) {
        // Draws straight from the cache when it can. Without cached permission it shows not
        // reminded and queries nothing; otherwise the result of the query reaches the UI only
        // through the key's LiveData, not through reminderView.
        if (time == null || TextUtils.isEmpty(time.getsId()) || TextUtils.isEmpty(tag)) {
            return;
        }
        pendingId = time.getsId();
        String key = buildKey(time.getsId(), tag);
        if (hasCachedValue(key)) {
            HomeSeckillComingItemView.setRemindState(reminderView, isReminded(key));
        } else if (!permissionGranted) {
            HomeSeckillComingItemView.setRemindState(reminderView, false);
        } else {
            registerCalendarObserver();
            queryReminderState(provider, tag, time);
        }
    }

    /**
     * Callable from any thread because postValue delivers on the main thread; values posted in
     * quick succession may collapse so observers see only the latest.
     */
    @AnyThread
    private void postState(@NonNull final ReminderState reminderState) {
        if (liveDataMap != null) {
            MutableLiveData<ReminderState> liveData =
                    getOrCreateLiveData(buildKey(reminderState.eventId, reminderState.tag));
            if (liveData != null) {
                liveData.postValue(reminderState);
            }
        }
    }

    @NonNull
    private String buildKey(final String eventId, final String tag) {
        // For example, sId "12" and tag "a" give "12_a".
        return String.format(keyFormat, eventId, tag);
    }

    /**
     * Creates the key's LiveData if it is absent, so an observer can attach before any state is
     * posted.
     */
    public void observe(LifecycleOwner owner, Observer<ReminderState> observer,
                         String eventId, String tag) {
        if (owner != null) {
            getOrCreateLiveData(buildKey(eventId, tag)).observe(owner, observer);
        }
    }

    public void unobserve(Observer<ReminderState> observer, String eventId, String tag) {
        if (observer != null) {
            getOrCreateLiveData(buildKey(eventId, tag)).removeObserver(observer);
        }
    }


    /**
     * Removing before adding leaves a single registration per owner even when called repeatedly
     * with remove false.
     */
    public void updateResumeObserver(LifecycleOwner owner, boolean remove) {
        if (owner != null) {
            if (remove) {
                owner.getLifecycle().removeObserver(resumeObserver);
            } else {
                owner.getLifecycle().removeObserver(resumeObserver);
                owner.getLifecycle().addObserver(resumeObserver);
            }
        }
    }


    /**
     * Runs refreshOnResume on the owner's ON_RESUME; the refresh does anything only after appFront
     * has set inForeground.
     */
    final LifecycleEventObserver resumeObserver = (source, event) -> {
        if (event == Lifecycle.Event.ON_RESUME) {
            refreshOnResume();
        }
    };

    /**
     * Mutable state for one sId and tag. inCalendar means the reminder was confirmed in the
     * calendar store, and checked is true only for results of addReminder; loadRemindersFor may
     * change an instance in place.
     */
    public static class ReminderState {

        private String eventId;

        private String tag;

        /**
         * 是否已经添加到日程中
         */
        private boolean inCalendar;

        /**
         * 是否被标记过
         */
        private boolean checked;

        public ReminderState(String eventId, String tag, boolean inCalendar, boolean checked) {
            this.eventId = eventId;
            this.tag = tag;
            this.inCalendar = inCalendar;
            this.checked = checked;
        }

        /**
         * Empty or null arguments never match, even when the fields are empty too.
         */
        public boolean matches(String eventId, String tag) {
            return !TextUtils.isEmpty(eventId) && eventId.equals(this.eventId)
                    && !TextUtils.isEmpty(tag) && tag.equals(this.tag);
        }

        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public boolean isInCalendar() {
            return inCalendar;
        }

        public void setInCalendar(boolean inCalendar) {
            this.inCalendar = inCalendar;
        }
    }
}
