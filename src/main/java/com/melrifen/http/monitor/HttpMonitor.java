/*
 * Watches request urls and reports any url requested MAX_COUNT times within MAX_INTERVAL_TIME.
 * check hands each url to the AsyncTask thread pool, where excluded urls are dropped and
 * countAndCheck updates a per-url record under a shared lock. A hit is logged through BuglyLog and
 * reported through ErrorReporter, and stale records are pruned after every CLEAR_COUNT counted
 * calls. The static open, close and isOpen methods hold an on/off state, but check itself does not
 * consult isOpen.
 */
package com.melrifen.http.monitor;

import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.melrifen.watchman.core.ErrorReporter;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Detects the same url being requested too often within a short interval.
 */
public final class HttpMonitor {
    /**
     * Three requests to one url within 400 ms trigger a report, and every tenth counted request
     * prunes stale entries.
     */
    private final static int MAX_COUNT = 3;
    private final static int MAX_INTERVAL_TIME = 400;
    private final static int CLEAR_COUNT = 10;
    private static final int OPEN = 1;
    private static final int CLOSE = 2;
    private static final int NO_INIT = 3;
    /**
     * Stays NO_INIT until open, close or the first isOpen call sets it.
     */
    private static int state = NO_INIT;

    private final Executor threadPool;

    private static HttpMonitor instance;

    /**
     * Guards map and clearCount, which are touched from pool threads.
     */
    private final static Object synObj = new Object();

    private final ArrayMap<String, HttpInfo> map;
    private static String[] EXCLUDE_URLS;
    private int clearCount;
    /**
     * One url's counting window: startTime opens it, endTime is the last hit inside it, and count
     * is the number of hits in it.
     */
    private class HttpInfo {
        public String url;
        public long startTime;
        public long endTime;
        public int count;
    }

    private HttpMonitor() {
        map = new ArrayMap<>();
        threadPool = AsyncTask.THREAD_POOL_EXECUTOR;
    }

    public static void close() {
        state = CLOSE;
    }

    private void countAndCheck(String requestUrl) {
        if (TextUtils.isEmpty(requestUrl)) {
            return;
        }
        synchronized (synObj) {
            clearCount ++;
            HttpInfo info = map.get(requestUrl);
            if (info == null) {
                info = new HttpInfo();
                info.url = requestUrl;
                info.startTime = System.currentTimeMillis();
                info.endTime = info.startTime;
                info.count = 1;
                map.put(requestUrl, info);
            } else {
                // The span tested is up to the previous hit, not now. For hits at 0, 300 and 800
                // ms, the third still counts, making the count 3 and the span 800, so there is no
                // report; a fourth hit at 900 then restarts the window.
                if (info.endTime - info.startTime > MAX_INTERVAL_TIME) {
                    info.startTime = System.currentTimeMillis();
                    info.endTime = info.startTime;
                    info.count = 1;
                } else {
                    info.count ++;
                    info.endTime = System.currentTimeMillis();
                    // For hits at 0, 100 and 200 ms, the count is 3 and the span 200 < 400, so a
                    // report is made. The entry is removed so that counting starts fresh on the
                    // next request.
                    if (info.count >= MAX_COUNT && (info.endTime - info.startTime) < MAX_INTERVAL_TIME) {
                        map.remove(requestUrl);
                        BuglyLog.e("HttpMonitor", "http request too much, url:" + info.url + ", count:" + info.count);
                        ErrorReporter.report(new RuntimeException("http request too much, please check the log"));
                    }
                }
            }

            // Drops every entry whose window opened more than 400 ms ago, keeping the map from
            // growing with one-off urls.
            if (clearCount >= CLEAR_COUNT) {
                clearCount = 0;
                // Keys are collected first and removed afterwards, so the key set is not changed
                // while it is being iterated.
                List<String> removeList = new ArrayList<>();
                Set<String> keySet = map.keySet();
                Iterator<String> iterator = keySet.iterator();
                String key = null;
                while (iterator.hasNext()) {
                    key = iterator.next();
                    HttpInfo httpInfo = map.get(key);
                    if (httpInfo != null) {
                        if (System.currentTimeMillis() - httpInfo.startTime > MAX_INTERVAL_TIME) {
                            removeList.add(key);
                        }
                    }
                }

                if (!removeList.isEmpty()) {
                    map.removeAll(removeList);
                }
            }
        }
    }

    /**
     * Creates the single instance lazily, taking the class lock only while none exists yet.
     */
    public static HttpMonitor getInstance() {
        if (instance != null)
            return instance;
        synchronized (HttpMonitor.class) {
            if (instance == null)
                instance = new HttpMonitor();
            return instance;
        }
    }

    private boolean isExcludeUrl(String url) {
        // An empty url counts as excluded, so it is never counted.
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        if (EXCLUDE_URLS != null && EXCLUDE_URLS.length > 0) {
            for (String tempUrl : EXCLUDE_URLS) {
                if (TextUtils.isEmpty(tempUrl)) {
                    continue;
                }
                // Only the first occurrence is tested, and it must end exactly at the url's end.
                // With the entry "/b", "/a/b" is excluded, but "/b/a/b" is not, because its first
                // "/b" ends at index 2.
                int findIndex = url.indexOf(tempUrl);
                if (findIndex < 0) {
                    continue;
                }
                int endIndex = findIndex + tempUrl.length();
                if (endIndex == url.length()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isOpen() {
        // forceOpen wins without changing the stored state.
        if (ErrorReporter.forceOpen) {
            return true;
        }
        if (state == NO_INIT) {
            // sample about 1% of sessions when not explicitly opened or closed
            boolean realOpen = new Random().nextFloat() < (1f / 100f);
            // The outcome is stored, so every later call in the session gives the same answer.
            state = realOpen ? OPEN : CLOSE;
            return realOpen;
        }
        return state == OPEN;
    }

    public static void open() {
        state = OPEN;
    }

    /**
     * The array is kept as given and replaces any earlier list; null or empty means nothing is
     * excluded.
     */
    public static void setExcludeUrls(String... urls) {
        EXCLUDE_URLS = urls;
    }

    /**
     * Counting runs on the thread pool, so the caller never blocks and never learns whether a
     * report was made.
     */
    public void check(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (threadPool == null) {
            return;
        }
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (!isExcludeUrl(url)) {
                    countAndCheck(url);
                }
            }
        });
    }
}
