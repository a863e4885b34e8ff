/*
 * Keeps process-wide objects: the Application passed to setApplication, its Resources cached
 * lazily, a main-thread Handler and a shared background pool created on first use. setApplication
 * must run before getResources, which reads the stored application. destroyAll shuts the pool down
 * and drops the handler; a later runInBackground builds a new pool, but the handler stays null.
 */
package com.melrifen.app.base;

import android.app.Application;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 存放着一些全局的对象。
 */
public abstract class AppGlobals {
    private static Application application;
    private static Resources resources;
    /**
     * Bound to the main looper when the class loads, so posted runnables run on the main thread
     * whichever thread first touches this class.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 共用的后台线程池, 用于主要的一些后台处理.
     */
    private static ExecutorService backgroundExecutor;

    public static void setApplication(Application application) {
        AppGlobals.application = application;
    }

    protected static void destroyAll() {
        LogUtil.error("test", "destroy all....");

        if (backgroundExecutor != null) {
            // shutdownNow interrupts running tasks and discards queued ones; clearing the field
            // lets runInBackground create a fresh pool on its next call.
            backgroundExecutor.shutdownNow();
            backgroundExecutor = null;
        }

        // From here on, runOnMain still runs a runnable inline on the main thread, but runnables
        // it gets from other threads and all runOnMainDelayed calls are dropped silently.
        mainHandler = null;
    }

    public static Application getApplication() {
        return application;
    }

    public static Resources getResources() {
        if (resources == null) {
            // Throws NullPointerException if setApplication has not been called yet.
            resources = application.getResources();
        }

        return resources;
    }

    /**
     * When AndroidUtil.isMainThread() is true, the runnable runs at once on the calling thread
     * instead of being posted. A null runnable is ignored.
     */
    public static void runOnMain(Runnable r) {
        if (AndroidUtil.isMainThread()) {
            if (null != r) {
                r.run();
            }
        } else {
            if (null != mainHandler && null != r) {
                mainHandler.post(r);
            }
        }
    }

    public static void runOnMainDelayed(Runnable r, long delayMillis) {
        // Unlike runOnMain, this always posts, even on the main thread, so the runnable runs no
        // earlier than a later message.
        if (null != mainHandler && null != r) {
            mainHandler.postDelayed(r, delayMillis);
        }
    }

    /**
     * 在共用的后台线程池中执行任务。
     */
    public static void runInBackground(Runnable r) {
        try {
            if (r == null) {
                return;
            }

            if (backgroundExecutor == null) {
                // Two fixed threads: at most two tasks run at once and further tasks wait in the
                // pool's queue.
                backgroundExecutor = Executors.newFixedThreadPool(2, new NamedThreadFactory("JXSG_COMMON_THREAD"));
            }

            backgroundExecutor.execute(r);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
