// Stand-in for castorflex's VerticalViewPager (fr.castorflex.android.verticalviewpager), which is
// served only built against the old support library: a ViewPager whose pages are stacked and
// swiped vertically. Built on androidx's ViewPager: each page is moved from its horizontal slot to
// a vertical one, and touch events are handed to ViewPager with x and y exchanged.
package fr.castorflex.android.verticalviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Pages are turned vertical only by this transformer, and ViewPager keeps a single
        // transformer, so a caller's setPageTransformer replaces it and pages fall back to
        // horizontal slots; the library's pager lays pages out vertically itself and applies a set
        // transformer on top of that.
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // cancel the horizontal slot and take the vertical one instead
                page.setTranslationX(-position * page.getWidth());
                page.setTranslationY(position * page.getHeight());
            }
        });
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /** Maps a point between the vertical (real) frame and the horizontal one ViewPager works in. */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width == 0 || height == 0) {
            return ev;
        }
        float newX = ev.getY() / height * width;
        float newY = ev.getX() / width * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }

    /**
     * Whether a view under the point can itself scroll vertically by dy (x and y arrive in the
     * exchanged frame at the top call).
     */
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        int realX = x;
        int realY = y;
        if (v == this && getWidth() > 0 && getHeight() > 0) {
            realX = (int) ((float) y / getHeight() * getWidth());
            realY = (int) ((float) x / getWidth() * getHeight());
        }
        return canScrollVertically(v, checkV, dx, realX, realY);
    }

    private boolean canScrollVertically(View v, boolean checkV, int dy, int x, int y) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            int scrollX = v.getScrollX();
            int scrollY = v.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float left = child.getLeft() + child.getTranslationX();
                float top = child.getTop() + child.getTranslationY();
                if (x + scrollX >= left && x + scrollX < left + child.getWidth()
                        && y + scrollY >= top && y + scrollY < top + child.getHeight()
                        && canScrollVertically(child, true, dy, (int) (x + scrollX - left), (int) (y + scrollY - top))) {
                    return true;
                }
            }
        }
        return checkV && v.canScrollVertically(-dy);
    }
}
