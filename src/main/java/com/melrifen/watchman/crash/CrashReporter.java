/*
 * Adds reportThrowable, another name for the inherited report(Throwable).
 */
package com.melrifen.watchman.crash;

public class CrashReporter extends com.melrifen.watchman.CrashReporter {

    public static void reportThrowable(Throwable throwable) {
        report(throwable);
    }
}
