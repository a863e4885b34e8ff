/*
 * Extends the pull-to-refresh frame so that a child which blocks interception, or a touch in the
 * goods list, keeps a drag for itself, and so that a change of finger does not disturb the pull.
 * Callers set the two blocking flags during a gesture, and each ACTION_DOWN clears them. While
 * pull handling runs, dispatchTouchEvent tracks one active pointer id and restarts the indicator's
 * press point when control passes to another finger.
 */
package com.melrifen.app.business.user_home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class PagePtrFrameLayout extends PtrFrameLayout {

    /**
     * Id of the pointer whose moves drive the pull; starts at 0.
     */
    private int activePointer = 0;

    private PtrIndicator indicator;
    private boolean disallowIntercept;
    private boolean touchInGoodsList;

    public PagePtrFrameLayout(Context context) {
        this(context, null);
    }

    public PagePtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagePtrFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // An indicator with the frame's resistance and refresh ratio, kept in a field so
        // dispatchTouchEvent can reset its press point.
        indicator = new PtrIndicator();
        indicator.setResistance(getResistance());
        indicator.setRatioOfHeaderHeightToRefresh(getRatioOfHeaderToHeightRefresh());
        setPtrIndicator(indicator);
    }

    public void setDisallowIntercept(boolean disallowIntercept) {
        // The flag is also stored because only the stored copy makes ACTION_MOVE skip the pull
        // handling until the next ACTION_DOWN.
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
        this.disallowIntercept = disallowIntercept;
    }

    /**
     * True while the touch started inside the goods list; the list then scrolls instead of the
     * pull-to-refresh header. A new ACTION_DOWN resets it to false.
     */
    public void setTouchInGoodsList(boolean touchInGoodsList) {
        this.touchInGoodsList = touchInGoodsList;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Without being enabled, and without content and a header, there is nothing to pull, so
        // the event goes through dispatchTouchEventSupper instead of the pull-aware path.
        if (!isEnabled() || mContent == null || getHeaderView() == null) {
            return dispatchTouchEventSupper(e);
        }
        int action = e.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointer = 0;
                disallowIntercept = false;
                setTouchInGoodsList(false);
                break;
            case MotionEvent.ACTION_MOVE:
                if (disallowIntercept || touchInGoodsList) {
                    return dispatchTouchEventSupper(e);
                }
                int pointerCount = e.getPointerCount();
                // For ACTION_MOVE the action index is 0, so this is the id of the first pointer in
                // the event.
                int id = e.getPointerId(e.getActionIndex());
                // With several fingers down, a move whose first pointer is not the active one
                // skips the pull.
                if (pointerCount > 1 && id != activePointer) {
                    return dispatchTouchEventSupper(e);
                }
                // One finger left with a new id, for example finger 0 lifted while finger 1 stays:
                // the press point restarts at finger 1's position, so the pull is measured from
                // there.
                if (pointerCount == 1 && id != activePointer) {
                    indicator.onPressDown(e.getX(), e.getY());
                }
                activePointer = id;
                break;
        }
        return super.dispatchTouchEvent(e);
    }
}
