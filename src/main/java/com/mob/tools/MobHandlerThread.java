/*
 * Runs an Android Looper on its own thread and publishes it to other threads under the thread
 * object's monitor, and also offers static factories that return a Handler bound to a fresh looper
 * thread. newHandler builds an AspectJ join point and lets the ShareSDKFix aspect wrap the call;
 * the closure it passes leads to createHandler, which starts a HandlerLooperThread and blocks
 * until that thread stores its Handler. Each constructor reports a join point to the same aspect
 * before setting fields. run calls realRun, records the thread id, prepares the looper, applies
 * the priority, calls both prepared hooks and loops until quit.
 */
package com.mob.tools;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.melrifen.app.fix.ShareSDKFix;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class MobHandlerThread extends Thread {
    private static JoinPoint.StaticPart constructorStaticPart = null;
    private static JoinPoint.StaticPart priorityConstructorStaticPart = null;
    private static JoinPoint.StaticPart newHandlerStaticPart = null;
    /**
     * Passed to Process.setThreadPriority inside run; the no-argument constructor uses
     * THREAD_PRIORITY_DEFAULT.
     */
    private int priority;
    /**
     * Kernel thread id while run is active, and -1 before run records it and after the loop
     * returns normally.
     */
    private int tid;
    /**
     * Written under this object's monitor in run, where getLooper waits for it.
     */
    private Looper looper;

    static {
        initStaticParts();
    }

    // 切面所用的连接点描述
    private static void initStaticParts() {
        Factory factory = new Factory("MobHandlerThread.java", MobHandlerThread.class);
        constructorStaticPart = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.mob.tools.MobHandlerThread", "", "", ""), 10);
        priorityConstructorStaticPart = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.mob.tools.MobHandlerThread", "int", "priority", ""), 10);
        newHandlerStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "newHandler", "com.mob.tools.MobHandlerThread",
                        "java.lang.String:java.lang.Runnable:android.os.Handler$Callback", "name:beforeRun:callback", "",
                        "android.os.Handler"), 129);
    }

    public static Handler newHandler(String name, Runnable beforeRun, Handler.Callback callback) {
        JoinPoint joinPoint = Factory.makeJP(newHandlerStaticPart, null, null, new Object[]{name, beforeRun, callback});
        ShareSDKFix aspect = ShareSDKFix.aspectOf();
        // Slot order must match the casts in NewHandlerClosure.run: name, beforeRun, callback,
        // join point.
        Object[] state = {name, beforeRun, callback, joinPoint};
        // 由切面环绕执行，实际创建由 createHandler 完成
        return (Handler) aspect.aroundNewHandler(new NewHandlerClosure(state).linkClosureAndJoinPoint(65536), name,
                beforeRun, callback);
    }

    /**
     * The shorter overloads pass null for whichever of name or beforeRun they omit.
     */
    public static Handler newHandler(String name, Handler.Callback callback) {
        return newHandler(name, null, callback);
    }

    public static Handler newHandler(Runnable beforeRun, Handler.Callback callback) {
        return newHandler(null, beforeRun, callback);
    }

    public static Handler newHandler(Handler.Callback callback) {
        return newHandler(null, null, callback);
    }

    /**
     * If start or wait throws, the throwable is logged and whatever slot 0 holds, possibly null,
     * is returned.
     */
    static final Handler createHandler(String name, Runnable beforeRun, Handler.Callback callback, JoinPoint joinPoint) {
        final Handler[] handlers = new Handler[1];
        HandlerLooperThread hlt = new HandlerLooperThread(beforeRun, handlers, callback);

        // The array lock is taken before start, so the new thread's notifyAll can only run once
        // this thread has released the lock inside wait, and the wakeup cannot be lost.
        synchronized (handlers) {
            try {
                hlt.start();
                // The loop re-checks after each wakeup, so a spurious return from wait does not
                // end it early.
                while (handlers[0] == null && hlt.isAlive()) {
                    handlers.wait();
                }
            } catch (Throwable t) {
                MobLog.getInstance().w(t);
            }
        }

        return handlers[0];
    }

    public MobHandlerThread() {
        JoinPoint joinPoint = Factory.makeJP(constructorStaticPart, this, this);
        ShareSDKFix.aspectOf().beforeConstructor(joinPoint);
        tid = -1;
        priority = Process.THREAD_PRIORITY_DEFAULT;
    }

    public MobHandlerThread(int priority) {
        JoinPoint joinPoint = Factory.makeJP(priorityConstructorStaticPart, this, this, Conversions.intObject(priority));
        ShareSDKFix.aspectOf().beforeConstructor(joinPoint);
        tid = -1;
        this.priority = priority;
    }

    /**
     * Looper准备完成后、进入消息循环前调用，可在此初始化当前线程的一些配置
     */
    protected void onLooperPrepared(Looper looper) {
        //empty body
    }

    /**
     * Looper准备完成后、进入消息循环前调用，可在此初始化当前线程的一些配置
     */
    protected void onLooperPrepared() {
        //empty body
    }

    /**
     * 在线程准备Looper之前执行
     */
    @Deprecated
    public void realRun() {
        //empty body
    }

    @Override
    public void run() {
        try {
            realRun();
            // Process.myTid reports the calling thread, so the id must be read here on the new
            // thread rather than in a constructor.
            tid = Process.myTid();
            Looper.prepare();
            Looper looper = Looper.myLooper();

            // Pairs with the wait in getLooper; notifyAll wakes every caller blocked there.
            synchronized (this) {
                this.looper = looper;
                notifyAll();
            }

            // The priority is set after prepare and before the hooks, so both hooks and the loop
            // run at the requested priority.
            Process.setThreadPriority(priority);
            onLooperPrepared(looper);
            onLooperPrepared();
            Looper.loop();
            // Reached only after the looper is told to quit and loop returns.
            tid = -1;
        } catch (Throwable t) {
            MobLog.getInstance().d(t);
        }
    }

    public Looper getLooper() {
        // A thread that is not started or has finished returns null at once instead of waiting.
        if (!isAlive()) {
            return null;
        }

        synchronized (this) {
            // Waits until run publishes the looper; interruptions are swallowed and the wait
            // repeats.
            while (isAlive() && looper == null) {
                try {
                    wait();
                } catch (Throwable t) {
                    //do nothing
                }
            }
        }

        return looper;
    }

    public int getThreadId() {
        return tid;
    }

    /**
     * Blocks like getLooper; returns true when a looper was found and told to quit, which drops
     * its pending messages.
     */
    public boolean quit() {
        Looper looper = getLooper();
        if (looper != null) {
            looper.quit();
            return true;
        }
        return false;
    }

}
