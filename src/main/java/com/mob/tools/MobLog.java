/*
 * Lazily creates one shared NLog tagged MOBTOOLS; the synchronized getter keeps it to a single
 * instance.
 */
package com.mob.tools;

import com.mob.tools.log.NLog;

public class MobLog {
    private static NLog logger;

    public synchronized static NLog getInstance() {
        if (null == logger) {
            logger = NLog.getInstance("MOBTOOLS");
        }
        return logger;
    }

}
