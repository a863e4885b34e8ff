/*
 * Logs each Bitmap.recycle() call site to BuglyLog just before the recycle runs, giving the log a
 * record of which bitmap was recycled and where.
 */
package com.melrifen.app.fix;

import android.graphics.Bitmap;

import com.tencent.bugly.crashreport.BuglyLog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class BitmapRecycleTracker {
    public static BitmapRecycleTracker instance = null;
    private static Throwable initError = null;
    static {
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    private static void createInstance() {
        instance = new BitmapRecycleTracker();
    }

    /**
     * Throws NoAspectBoundException with the stored initError if the static initializer could not
     * create the instance.
     */
    public static BitmapRecycleTracker getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.melrifen.app.fix.BitmapRecycleTracker", initError);
        }
        return instance;
    }

    /**
     * 在bitmap recycle捕获点记录recycle
     */
    @Pointcut("call(* android.graphics.Bitmap.recycle())")
    public void recycleBitmap() {
    }

    /**
     * 跟踪Bitmap recycle
     *
     * @param joinPoint AspectJ切面 JoinPoint 对象
     */
    @Before("com.melrifen.app.fix.BitmapRecycleTracker.recycleBitmap()")
    public void trackRecycle(JoinPoint joinPoint) {
        // @Before advice, so this runs before recycle() itself. The line reads "Recycle <bitmap>
        // at <source location>" under tag TrackBitmap, with getTarget() being the bitmap the call
        // was made on.
        BuglyLog.i("TrackBitmap", "Recycle " + ((Bitmap) joinPoint.getTarget()) + " at " + joinPoint.getSourceLocation());
    }

}
