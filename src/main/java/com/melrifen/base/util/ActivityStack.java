/*
 * Keeps one process-wide list of activities in push order, oldest first and newest last; callers
 * fill it with push and empty it with remove. It also offers bulk finish operations that select
 * activities by exact runtime class. Every mutating method and countActivities hold the shared
 * lock while iterating. Each finish operation calls finish() on an activity and drops it from the
 * list in the same pass, so later queries no longer see it. Matching uses getClass() identity, so
 * subclasses of the given class never count as matches.
 */
package com.melrifen.base.util;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 * Activity Stack
 */
public class ActivityStack
{

    /**
     * Created lazily by getInstance under the class monitor, which is a different monitor from
     * lock below.
     */
    private static ActivityStack instance;
    private static final Object lock = new Object();
    /**
     * Index 0 is the oldest entry and the last index is the most recently pushed one; the same
     * activity may appear more than once.
     */
    private final ArrayList<Activity> activities = new ArrayList<>();

    private ActivityStack() {}

    public static ActivityStack getInstance() {
        if(instance == null) {
            synchronized(ActivityStack.class) {
                if(instance == null) {
                    instance = new ActivityStack();
                }
            }
        }

        return instance;
    }

    /**
     * Nulls are ignored, so push never adds a null to the list; duplicates are not checked.
     */
    public final void push(Activity activity) {
        synchronized(lock) {
            if(activity == null) {
                return;
            }

            activities.add(activity);
        }
    }

    public final void remove(Activity activity) {
        synchronized(lock) {
            if(activity != null) {
                ListIterator<Activity> it = activities.listIterator();
                while (it.hasNext()) {
                    Activity current = it.next();
                    // Compares by reference and keeps iterating, so every copy of an activity
                    // pushed twice is removed.
                    if (activity == current) {
                        it.remove();
                    }
                }
            }
        }
    }

    public Activity getTopActivity() {
        if(activities != null && activities.size() >= 1) {
            try {
                // This is the newest pushed entry even if it is already finishing;
                // getTopVisibleActivity is the filtered form.
                return activities.get(activities.size() - 1);
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    public final void finishOthers(Class clazz) {
        synchronized(lock) {
            if(clazz != null) {
                try {
                    ListIterator<Activity> it = activities.listIterator();

                    while (it.hasNext()) {
                        Activity activity = it.next();
                        // Any activity whose exact class differs is finished, including subclasses
                        // of clazz.
                        if (activity != null && activity.getClass() != clazz) {
                            activity.finish();
                            it.remove();
                        }
                    }

                } catch (Exception ignored) {
                }
            }
        }
    }

    public void finishAbove(Class<?> clazz) {
        synchronized (lock) {
            if (activities == null || activities.size() < 1) {
                return;
            }
            // Moves the iterator to the end so the following loop can walk backwards from the
            // newest entry.
            ListIterator<Activity> it = activities.listIterator();
            while (it.hasNext()) {
                it.next();
            }
            while (it.hasPrevious()) {
                Activity privous = it.previous();
                if (privous != null) {
                    // Stops at the newest instance of clazz and leaves it and everything older
                    // alive; e.g. [Main, Detail, Edit] with Detail's class finishes only Edit. If
                    // nothing matches, or clazz is null, every non-null entry is finished.
                    if (privous.getClass() == clazz) {
                        break;
                    }
                    privous.finish();
                    it.remove();
                }
            }
        }
    }

    public final void finishAllOf(Class clazz) {
        synchronized(lock) {
            if(clazz != null) {
                ListIterator<Activity> it = activities.listIterator();

                while(it.hasNext()) {
                    Activity activity = it.next();
                    if(activity != null && clazz == activity.getClass()) {
                        activity.finish();
                        it.remove();
                    }
                }
            }
        }
    }

    public boolean hasOtherActivity(@Nullable Class<?> clazz) {
        for (Activity activity : activities) {
            // With a null clazz any non-null activity counts as other, so the result is true
            // whenever the list holds one.
            if (activity != null && !ObjectsCompat.equals(clazz, activity.getClass())) {
                return true;
            }
        }
        return false;
    }

    public final int countActivities(Class clazz) {
        synchronized(lock) {
            int count = 0;
            if(clazz != null) {
                ListIterator<Activity> it = activities.listIterator();

                while(it.hasNext()) {
                    Activity activity = it.next();
                    if(activity != null && activity.getClass() == clazz) {
                        ++count;
                    }
                }

                return count;
            } else {
                return count;
            }
        }
    }

    @Nullable
    public Activity getTopVisibleActivity() {
        if (activities == null || activities.size() < 1) {
            return null;
        }

        try {
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity activity = activities.get(i);
                // Walks from newest to oldest and returns the first entry for which
                // AndroidUtil.isActivityFinishing reports false; any exception ends the scan with
                // null.
                if (!AndroidUtil.isActivityFinishing(activity)) {
                    return activity;
                }
            }
        } catch (Exception ignored) {
        }

        return null;
    }

    /**
     * 只保留最后打开的count个clazz类型的Activity，关闭更早的
     */
    public final void finishExcess(Class clazz, int count) {
        synchronized(lock) {
            if(clazz != null && count >= 1) {
                // countActivities takes lock again on the same thread, which works because Java
                // monitors are reentrant.
                int totalCount = this.countActivities(clazz);
                LogUtil.error("test", "ActivityManager close(clazz, int): clazz=", clazz, ", count=", count, ", totalCount=", totalCount);
                if(totalCount <= count) {
                    return;
                }

                ListIterator<Activity> it = activities.listIterator();
                int position = 0;

                while(it.hasNext()) {
                    Activity activity = it.next();
                    if(activity != null && clazz == activity.getClass()) {
                        ++position;
                        // Matches are visited oldest first, so only the first totalCount - count
                        // of them are finished. E.g. count 2 with 5 matches finishes matches 1 to
                        // 3 and keeps the two newest.
                        if(position <= totalCount - count) {
                            LogUtil.error("test", "ActivityManager close(clazz, int): clazz=", clazz, ", count=", count, ", position=", position, ", activity=", activity);
                            activity.finish();
                            it.remove();
                        }
                    }
                }
            } else {
                LogUtil.error("test", "ActivityManager close(clazz, int): clazz=", clazz, ", count=", count);
            }
        }
    }

    public int size() {
        return activities != null?activities.size():0;
    }

    public final void finishAll() {
        synchronized(lock) {
            ListIterator<Activity> it = activities.listIterator();

            while(it.hasNext()) {
                Activity activity = it.next();
                if(activity != null) {
                    activity.finish();
                    it.remove();
                }
            }

            // Drops any null entries the loop above skipped, leaving the list empty.
            activities.clear();
        }
    }

    /**
     * 同 {@link #finishExcess(Class, int)}
     */
    public final void limitInstances(Class clazz, int count) {
        finishExcess(clazz, count);
    }

    /**
     * 同 {@link #countActivities(Class)}
     */
    public final int count(Class clazz) {
        return countActivities(clazz);
    }

    /**
     * 同 {@link #finishAllOf(Class)}
     */
    public final void finish(Class clazz) {
        finishAllOf(clazz);
    }
}
