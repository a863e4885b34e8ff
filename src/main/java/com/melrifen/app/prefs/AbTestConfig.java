/*
 * Decides A/B test branches lazily. Each getter computes its branch once under the class lock,
 * stores it in a static field and logs the outcome, so later calls in the same process return that
 * cached result. The getCached accessors return the raw field, which stays null until the matching
 * getter has run.
 */
package com.melrifen.app.prefs;

import androidx.annotation.Nullable;

import com.tencent.bugly.crashreport.BuglyLog;
import com.melrifen.watchman.CrashReporter;

import java.util.Calendar;
import java.util.Random;

/**
 * AB 测试分支配置，每个分支的结果在首次读取时确定并缓存。
 */
public class AbTestConfig {

    /**
     * Null means not yet decided; the second null check inside the class lock keeps the assignment
     * and log from running twice.
     */
    private static Integer finalizerWatchDogVariant = null;
    public static int getFinalizerWatchDogVariant() {
        if (finalizerWatchDogVariant == null) {
            synchronized (AbTestConfig.class) {
                if (finalizerWatchDogVariant == null) {
                    // Every process gets the same fixed value 2, independent of device or time.
                    finalizerWatchDogVariant = 2;   // fixFinalizerWatchDog_1_1_1
                    CrashReporter.log("AbTestConfig - Variant fixFinalizerWatchDog_1_1_1=" + finalizerWatchDogVariant);
                }
            }
        }
        return finalizerWatchDogVariant;
    }

    private static Boolean fetchNoticeVariant = null;
    public static boolean isFetchNoticeVariant() {
        // fetchNotice_1_1：按当月日期的奇偶分组
        if (fetchNoticeVariant == null) {
            synchronized (AbTestConfig.class) {
                if (fetchNoticeVariant == null) {
                    // Evaluated only on the first read. On day 15 the branch is true and on day 14
                    // it is false, and the result stays fixed for the process even after midnight.
                    boolean odd = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) % 2 == 1;
                    fetchNoticeVariant = odd;
                    BuglyLog.i("AbTestConfig", "Variant fetchNotice_1_1" + "=" + fetchNoticeVariant);
                }
            }
        }
        return Boolean.TRUE.equals(fetchNoticeVariant);
    }

    private static Boolean shareViewPoolVariant = null;
    public static boolean isShareViewPoolVariant() {
        // 1/100
        if (shareViewPoolVariant == null) {
            synchronized (AbTestConfig.class) {
                if (shareViewPoolVariant == null) {
                    // nextInt(100) returns 0 to 99 and only 0 selects the branch, so each process
                    // draws once and keeps that draw.
                    shareViewPoolVariant = new Random().nextInt(100) == 0;
                    BuglyLog.i("AbTestConfig", "Variant shareViewPool_1_100" + "=" + shareViewPoolVariant);
                }
            }
        }
        return Boolean.TRUE.equals(shareViewPoolVariant);
    }

    /**
     * Lets callers see the branch without deciding it; this is null until isFetchNoticeVariant has
     * run.
     */
    @Nullable
    public static Boolean getCachedFetchNoticeVariant() {
        return fetchNoticeVariant;
    }

    /**
     * Null until getFinalizerWatchDogVariant has run.
     */
    public static Integer getCachedFinalizerWatchDogVariant() {
        return finalizerWatchDogVariant;
    }

}
