/*
 * After any call to setLayoutManager on an EpoxyRecyclerView, installs one shared
 * DefaultSpanSizeLookup on a GridLayoutManager. That lookup gives each position a span of one
 * unless a different lookup is set later.
 */
package com.melrifen.app.fix;

import androidx.recyclerview.widget.GridLayoutManager;

import com.airbnb.epoxy.EpoxyRecyclerView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;

/**
 * 为使用GridLayoutManager的EpoxyRecyclerView设置默认的SpanSizeLookup
 */
@Aspect
public class EpoxyRecyclerViewFix {
    public static EpoxyRecyclerViewFix instance = null;
    private static Throwable initError = null;

    /**
     * A single stateless lookup instance, shared by every grid manager this aspect touches.
     */
    private static final GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.DefaultSpanSizeLookup();

    static {
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    private static void createInstance() {
        instance = new EpoxyRecyclerViewFix();
    }

    public static EpoxyRecyclerViewFix getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.melrifen.app.fix.EpoxyRecyclerViewFix", initError);
        }
        return instance;
    }

    @After("call(* com.airbnb.epoxy.EpoxyRecyclerView.setLayoutManager(..)) && target(carouselView)")
    public void applySpanLookup(JoinPoint joinPoint, EpoxyRecyclerView carouselView) {
        if (carouselView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager glm = (GridLayoutManager) carouselView.getLayoutManager();
            glm.setSpanSizeLookup(spanSizeLookup);
        }
    }
}
