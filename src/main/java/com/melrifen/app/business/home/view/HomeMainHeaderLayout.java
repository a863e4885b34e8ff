/*
 * A LinearLayout that swallows every touch event while a blocking flag is set.
 */
package com.melrifen.app.business.home.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;

public class HomeMainHeaderLayout extends LinearLayout {
    private boolean touchBlocked = false;

    public HomeMainHeaderLayout(Context context) {
        super(context);
    }

    public HomeMainHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeMainHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public HomeMainHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true claims the event without passing it to the children or to this view's own
        // handlers, so the whole subtree stops reacting to touch.
        if (this.touchBlocked) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * True blocks touches and false restores normal dispatch; the flag starts as false.
     */
    public void setDispatchTouchEvent(boolean touchBlocked) {
        this.touchBlocked = touchBlocked;
    }
}
