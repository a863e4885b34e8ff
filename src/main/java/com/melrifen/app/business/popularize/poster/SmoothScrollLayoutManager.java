/*
 * Acts as a LinearLayoutManager that replaces the default smooth scroll with a
 * LinearSmoothScroller moving at a fixed physical speed, so programmatic scrolls take a time
 * proportional to the distance in inches. All three constructors only pass their arguments through
 * to LinearLayoutManager.
 */
package com.melrifen.app.business.popularize.poster;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SmoothScrollLayoutManager extends LinearLayoutManager {
    public SmoothScrollLayoutManager(Context context) {
        super(context);
    }

    public SmoothScrollLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public SmoothScrollLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // The result is milliseconds per pixel; since densityDpi is pixels per inch, each
                // inch takes 250 ms, so on a 480 dpi screen 960 pixels take 500 ms.
                return 250f / displayMetrics.densityDpi;
            }
        };
        // The scroller stops once the target position's view is laid out in place.
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
