/*
 * Builds a Bugly strategy that carries the app channel and, from isMainProcess, whether this
 * process uploads reports.
 */
package com.melrifen.watchman.bugly;

import com.tencent.bugly.BuglyStrategy;

public class BuglyStrategyFactory {

    /**
     * @param isMainProcess 只有主进程上报
     * @param channel       渠道号
     */
    public static BuglyStrategy create(boolean isMainProcess, String channel) {
        BuglyStrategy strategy = new BuglyStrategy();
        strategy.setAppChannel(channel);
        strategy.setUploadProcess(isMainProcess);
        return strategy;
    }
}
