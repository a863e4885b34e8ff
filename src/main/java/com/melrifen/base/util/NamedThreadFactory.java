/*
 * A thread factory that keeps the default factory's thread settings and renames each thread with
 * the prefix and a counter starting at 0, such as pool-0, pool-1; each factory has its own
 * counter.
 */
package com.melrifen.base.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    private final AtomicInteger poolNumber = new AtomicInteger(0);
    private final ThreadFactory delegate = Executors.defaultThreadFactory();
    private final String namePrefix;

    public NamedThreadFactory(String threadName) {
        this.namePrefix = threadName;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = delegate.newThread(runnable);
        thread.setName(namePrefix + "-" + poolNumber.getAndIncrement());
        return thread;
    }
}
