/*
 * Keeps one process-wide list of Activity objects in the order they were added, and finishes
 * chosen ones by exact runtime class, by position, or all at once. Callers register activities
 * with addActivity and unregister them with removeActivity. Each finish method calls finish() on
 * the matching activities and removes them through the list iterator, so finished screens leave
 * the list straight away. Adding, removing, counting and finishing all hold the shared static
 * lock, and the last entry added is treated as the top activity.
 */
package com.melrifen.base.util;

import android.app.Activity;
import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;

import java.util.ArrayList;
import java.util.ListIterator;

public class ActivityManager2 {
 	/**
 	 * Created lazily by getInstance, which guards creation with the class monitor rather than
 	 * lock.
 	 */
 	private static ActivityManager2 instance = null;

    private static final Object lock = new Object();
    /**
     * Ordered from oldest to newest. addActivity does no duplicate check, so the same activity can
     * appear more than once.
     */
    private final ArrayList<Activity> activities = new ArrayList<>();

    private ActivityManager2() {
    }

    public static ActivityManager2 getInstance() {
        if (instance == null) {
            synchronized (ActivityManager2.class) {
                // Checked again inside the synchronized block so that two threads that both saw
                // null still create only one instance.
                if (instance == null) {
                    instance = new ActivityManager2();
                }
            }
        }

        return instance;
    }

    public final void addActivity(Activity activity) {
        synchronized (lock) {
            if (activity != null) {
                this.activities.add(activity);
            }
        }
    }

    public final void removeActivity(Activity activity) {
        synchronized (lock){
            if(activity != null){
                ListIterator<Activity> li = this.activities.listIterator();
                while (li.hasNext()){
                    Activity item = li.next();
                    // Compares by identity and keeps looping, so every duplicate entry of that
                    // activity is removed, not just the first.
                    if(activity == item){
                        li.remove();
                    }
                }
            }
        }
    }

    public final void finishActivities(Class clazz) {
        synchronized (lock) {
            if (clazz != null) {
                Activity activity;
                ListIterator li = this.activities.listIterator();
                while (li.hasNext()) {
                    activity = (Activity)li.next();
                    // The class must match exactly, so an instance of a subclass of clazz is left
                    // open.
                    if (activity != null && clazz == activity.getClass()) {
                        activity.finish();
                        li.remove();
                    }
                }
            }
        }
    }

    /**
     * 关闭指定clazz页面整体页面个数leftCount以外的页面。<br>
     * 这个页面可能有多个，如果需要关闭后只剩下其中一个，leftCount传1
     */
    public final void finishExtra(Class clazz, int leftCount) {
        synchronized (lock) {
            // A null clazz or a leftCount below 1 only logs. finishActivities is the way to close
            // every instance.
            if (clazz != null && leftCount >= 1) {
                Activity activity;
                // countActivities takes lock again, which is fine because Java monitors are
                // reentrant for the thread already holding them.
                int totalCount = countActivities(clazz);
                DebugLog.logError("test", "ActivityManager close(clazz, int): clazz=", clazz, ", count=", leftCount, ", totalCount=", totalCount);
                if (totalCount > leftCount) {
                    int position = 0;
                    ListIterator li = this.activities.listIterator();
                    while (li.hasNext()) {
                        activity = (Activity)li.next();
                        if (activity != null && clazz == activity.getClass()) {
                            position++;
                            // The oldest matches are finished first. For example, with totalCount
                            // 3 and leftCount 1, positions 1 and 2 are finished and the newest
                            // instance survives.
                            if (position <= totalCount - leftCount) {
                                DebugLog.logError("test", "ActivityManager close(clazz, int): clazz=", clazz, ", count=", leftCount, ", position=", position, ", activity=", activity);
                                activity.finish();
                                li.remove();
                            }
                        }
                    }
                }
            } else {
                DebugLog.logError("test", "ActivityManager close(clazz, int): clazz=", clazz, ", count=", leftCount);
            }

        }
    }

    public final void finishAllExcept(Class clazz) {
        synchronized (lock) {
            if (clazz != null) {
                // If any call in the loop throws, the loop stops and the catch ignores the
                // exception, so the entries not yet visited stay in the list.
                try {
                    Activity as;
                    ListIterator li = this.activities.listIterator();
                    while (li.hasNext()) {
                        as = (Activity) li.next();
                        if (as != null && as.getClass() != clazz) {
                            as.finish();
                            li.remove();
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 获取指定clazz页面的个数
     */
    public final int countActivities(Class clazz) {
    	synchronized (lock) {
	        int count = 0;
	        if (clazz != null) {
	            Activity activity;
	            ListIterator li = this.activities.listIterator();
	            while (li.hasNext()) {
	                activity = (Activity)li.next();
	                if (activity != null && activity.getClass() == clazz) {
	                    count++;
	                }
	            }
	        }
	
	        return count;
    	}
    }

    public final void finishAll() {
        synchronized (lock) {
            Activity activity;
            ListIterator li = this.activities.listIterator();
            while (li.hasNext()) {
                activity = (Activity)li.next();
                if (activity != null) {
                    activity.finish();
                    li.remove();
                }
            }
            // Also drops null entries, which the loop above skips.
            this.activities.clear();
        }
    }


    public int getActivityCount() {
        return activities != null ? activities.size() : 0;
    }

    public boolean hasActivityNotOf(@Nullable Class<?> clazz) {
        for (Activity activity : activities) {
            // Returns true at the first non-null entry whose class differs from clazz. When clazz
            // is null, any non-null entry counts.
            if (activity != null && !ObjectsCompat.equals(clazz, activity.getClass())) {
                return true;
            }
        }
        return false;
    }

    public Activity getTopActivity() {
        if (activities != null && activities.size() >= 1) {
            try {
                // The most recently added entry is returned as the top.
                return activities.get(activities.size() - 1);
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    public void finishAboveClass(Class<?> clazz) {
        synchronized (lock) {
            if (activities != null && activities.size() >= 1) {
                ListIterator li = this.activities.listIterator();
                while (li.hasNext()) {
                    // Moves the cursor past the last element so the next loop can walk from newest
                    // to oldest with previous().
                    li.next();
                }
                while (li.hasPrevious()) {
                    Activity item = (Activity) li.previous();
                    if (item != null) {
                        // Stops at the newest instance of clazz, leaving it and everything older
                        // open. If no entry has that class, every non-null entry is finished and
                        // removed.
                        if (item.getClass() == clazz) {
                            break;
                        }
                        item.finish();
                        li.remove();
                    }
                }

            }
        }
    }

    /**
     * 同 {@link #finishActivities(Class)}
     */
    public final void finishActivity(Class clazz) {
        finishActivities(clazz);
    }
}
