/*
 * Extends AppBarLayout's behavior to abort the app bar's own fling scroller at two moments: when a
 * new touch gesture starts on the bar, and when a nested scroll begins from the scrolling content.
 * In both cases the fling is cut first and the superclass then handles the event unchanged. The
 * scroller field is inherited from the behavior's base class, and this package is the only one
 * that can reach it.
 */
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * AppBarLayout.Behavior that stops the app bar's own fling as soon as the user touches it again or
 * the list starts a new scroll, so the bar no longer keeps sliding against the finger. It lives in
 * the material package to reach the behavior's fling scroller.
 */
public class AppBarLayoutBehaviorFix extends AppBarLayout.Behavior {

    public AppBarLayoutBehaviorFix() {
        super();
    }

    public AppBarLayoutBehaviorFix(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child,
            @NonNull MotionEvent ev) {
        // Only the first event of a gesture stops the fling; moves and ups of the same gesture go
        // straight to the superclass.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            stopFling();
        }
        // The superclass's intercept decision is returned unchanged, so this override never claims
        // a touch for itself.
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child,
            @NonNull View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Runs for every nested scroll start, whatever the axes or touch type, before the
        // superclass decides whether to accept it.
        stopFling();
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }

    private void stopFling() {
        // The scroller may not exist yet, and an already finished scroller is left untouched.
        if (scroller != null && !scroller.isFinished()) {
            scroller.abortAnimation();
        }
    }
}
