package com.melrifen.app.business.refund.widget;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * Recycler that keeps the views removed from the wheel in two lists:
 * views of items inside the adapter range and views of items outside it.
 */
public class WheelRecycler {
    // Recycled views of items inside the adapter range
    private List<View> itemViews;//回收项视图
    // Recycled views of items outside the adapter range
    private List<View> cachedViews;

    // Wheel view
    private WheelView wheelView;

    /**
     * Constructor
     * @param wheel the wheel instance
     */
    public WheelRecycler(WheelView wheel) {
        wheelView = wheel;
    }

    /**
     * Recycles and removes the child views whose items are outside the range
     * @param layout the layout containing the item views
     * @param firstItem the number of the first item in the layout
     * @param range the range of items to keep
     * @return the new number of the first item in the layout
     */
    public int removeInvisibleViews(LinearLayout layout, int firstItem, ItemRange range) {
        // firstItem tracks the item number of child i; index only moves while children are removed
        // from the head.
        int index = firstItem;
        for (int i = 0; i < layout.getChildCount();) {
            if (!range.contains(firstItem)) {
                recycleView(layout.getChildAt(i), firstItem);
                // The next child shifts into slot i, so i is not advanced after a removal.
                layout.removeViewAt(i);
                if (i == 0) { // first child removed
                    index++;
                }
            } else {
                i++; // go to next item
            }
            // Example: firstItem 5, range 6..8, children 5..8. Child 5 is removed, then 6, 7 and 8
            // are kept, so 6 is returned. Removing a later child leaves index unchanged.
            firstItem++;
        }
        return index;
    }

    /**
     * Returns a recycled item view from list. If there are none, returns null
     * @return a recycled item view or null
     */
    public View getItemView() {
        return pollView(itemViews);
    }

    /**
     * Returns a cached view from list. If there are no cached views, returns null.
     * @return a cached view from list or null
     */
    public View getCachedView() {
        return pollView(cachedViews);
    }

    /**
     * Clear all views
     */
    public void clearAll() {
        if (itemViews != null) {
            itemViews.clear();
        }

        if (cachedViews != null) {
            cachedViews.clear();
        }
    }

    /**
     * Adds view to specified cache. Creates a cache list if it is null.
     * @param view the view to be cached
     * @param cacheList the list of cache
     * @return the cache list
     */
    private List<View> addToList(View view, List<View> cacheList) {
        if (cacheList == null) {
            cacheList = new LinkedList<View>();
        }
        cacheList.add(view);
        return cacheList;
    }

    /**
     * Adds view to appropriate cache
     * @param view the view to be cached
     * @param number the current item number
     */
    private void recycleView(View view, int number) {
        //数量
        int count = wheelView.getViewAdapter().getItemsCount();
        // Numbers outside 0..count-1 go to cachedViews only on a non-cyclic wheel; on a cyclic
        // wheel every view goes to itemViews.
        if ((number < 0 || number >= count) && !wheelView.isCyclic()) {
            // 缓存项视图
            cachedViews = addToList(view, cachedViews);
        } else {
            //将负数加上count，直到number不小于0
            while (number < 0) {
                number = count + number;
            }
            //将大于count的数字沿count间隔减少，（回到0到count-1的范围内）
            number = number % count;
            //将可回收项缓存到可回收项视图列表中
            itemViews = addToList(view, itemViews);
        }
    }

    /**
     * Returns view from specified cache. Removes view from cache if it is found.
     * @param cacheList the cache list
     * @return the first view from specified cache or null if there is no view
     */
    private View pollView(List<View> cacheList) {
        // Takes views first in, first out, and removes the returned view from the list.
        View view = null;
        if (cacheList != null && cacheList.size() > 0) {
            view = cacheList.get(0);
            cacheList.remove(0);
        }
        return view;
    }
}
