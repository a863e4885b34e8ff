// Stand-in for EasyGuide's HighlightArea: a view to leave uncovered (a hole in the dark overlay).
package com.yuyh.library.bean;

import android.graphics.RectF;
import android.view.View;

public class HighlightArea {
    public View mHightlightView;
    public int mShape;
    public float mRadius;

    public HighlightArea(View view, int shape) {
        this(view, shape, 0);
    }

    /** shape: an HShape constant; radius: corner radius of a ROUND_RECT, in px. */
    public HighlightArea(View view, int shape, float radius) {
        mHightlightView = view;
        mShape = shape;
        mRadius = radius;
    }

    /** The view's bounds on screen, or null when there is no view. */
    public RectF getRectF() {
        if (mHightlightView == null) {
            return null;
        }
        int[] location = new int[2];
        mHightlightView.getLocationOnScreen(location);
        return new RectF(location[0], location[1], location[0] + mHightlightView.getWidth(),
                location[1] + mHightlightView.getHeight());
    }
}
