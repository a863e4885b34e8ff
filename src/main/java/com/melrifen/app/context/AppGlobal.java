/*
 * Holds process-wide state: the Application passed to setApplication, a Handler bound to the main
 * looper, a cached Resources object and a lazily built two-thread pool. The main-thread helpers
 * either run a Runnable inline or post it through the shared handler. runInBackground hands jobs
 * to the pool. destroy shuts the pool down and clears the handler, after which posting, delayed
 * posting and removing callbacks do nothing. setApplication must run before the first getResources
 * call, because that call dereferences the stored Application.
 */
package com.melrifen.app.context;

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
 * 此类存储一些全局变量
 */
public abstract class AppGlobal {
    /**
     * Every Application getter returns this same reference, and it stays null until setApplication
     * is called.
     */
    private static Application application;

    /**
     * Created at class load; once destroy sets it to null it is never recreated, so later posts
     * are silently dropped.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Filled on the first getResources call; destroy does not clear it.
     */
    private static Resources resources;

    /**
     * Null until the first runInBackground call, and null again after destroy; the next
     * runInBackground then builds a new pool.
     */
    private static ExecutorService threadPool;

    public static void setApplication(Application application) {
        AppGlobal.application = application;
    }

    public static Application getApplication() {
        return application;
    }

    public static Application getAppContext() {
        return application;
    }

    public static Application getContext() {
        return application;
    }

    public static Resources getAppResources() {
        return getResources();
    }

    // 获取资源文件
    public static Resources getResources() {
        if (resources == null) {
            resources = application.getResources();
        }
        return resources;
    }

    protected static void destroy() {
        LogUtil.error("test", "destroy all....");
        // 停止线程池
        if (threadPool != null) {
            // shutdownNow interrupts running jobs and discards queued ones; clearing the field
            // lets the pool be rebuilt on demand.
            threadPool.shutdownNow();
            threadPool = null;
        }
        // 销毁主线程handler
        mainHandler = null;
    }

    /**
     * 在主线程中执行，当前已在主线程时直接执行
     */
    public static void runOnMainThread(Runnable r) {
        // On the main thread the Runnable runs synchronously, even after destroy; off it, the
        // Runnable is posted, or dropped when the handler is gone or r is null.
        if (AndroidUtil.isMainThread()) {
            if (r != null) {
                r.run();
            }
        } else {
            // Reading the field once into a local makes the null check and the post use the same
            // object even if destroy clears the field in between.
            Handler handler = mainHandler;
            if (handler != null && r != null) {
                handler.post(r);
            }
        }
    }

    public static void runOnMain(Runnable r) {
        runOnMainThread(r);
    }

    /**
     * The delay is in milliseconds, as Handler.postDelayed takes it.
     */
    public static void runOnMainDelayed(Runnable r, long delay) {
        postDelayed(r, delay);
    }

    public static void removeCallbacks(Runnable r) {
        Handler handler = mainHandler;
        if (handler != null && r != null) {
            handler.removeCallbacks(r);
        }
    }

    public static void postDelayed(Runnable r, long delay) {
        Handler handler = mainHandler;
        if (handler != null && r != null) {
            handler.postDelayed(r, delay);
        }
    }

    /**
     * 在独立线程中执行，尽量是耗时操作
     */
    public static void runInBackground(Runnable job) {
        if (null == job) {
            return;
        }

        try {
            // A fixed pool of two threads: a third concurrent job waits in the pool's queue until
            // a thread frees up. Any exception from creating the pool or from execute is printed,
            // and the job does not run.
            if (threadPool == null) {
                threadPool = Executors.newFixedThreadPool(2, new NamedThreadFactory("JXSG_COMMON_THREAD"));
            }
            threadPool.execute(job);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
