/*
 * Keeps detached views for reuse, grouped by view type, each group a SparseArray keyed by the
 * position the view last showed. setViewTypeCount must be called first because it creates the
 * groups; with a single type every call uses the first group. Views come back through addScrapView
 * or scrapActiveViews and are fetched with getScrapView, which prefers a view saved for the same
 * position and otherwise hands back the one with the highest key. scrapActiveViews moves tracked
 * active views into scrap and then trims each group.
 */
package com.melrifen.app.business.supergroupbuy.adapter;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;

public class ViewRecycleBin {

    private SparseArray<View>[] scrapViewsByType;
    private View[] activeViews = new View[0];
    private int[] activeViewTypes = new int[0];
    private SparseArray<View> defaultScrapViews;
    private int viewTypeCount;

    @SuppressWarnings("unchecked")
    public void setViewTypeCount(int viewTypeCount) {
        // A count below one throws; a valid call replaces every group, dropping any scrap held so
        // far.
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }

        SparseArray<View>[] scrapViewsByType = new SparseArray[viewTypeCount];
        for (int i = 0; i < viewTypeCount; i++) {
            scrapViewsByType[i] = new SparseArray<View>();
        }
        this.viewTypeCount = viewTypeCount;
        defaultScrapViews = scrapViewsByType[0];
        this.scrapViewsByType = scrapViewsByType;
    }

    View getScrapView(int position, int viewType) {
        // With one type the viewType argument is ignored; with several, an out-of-range type
        // returns null.
        if (viewTypeCount == 1) {
            return pollScrapView(defaultScrapViews, position);
        } else {
            if (viewType >= 0 && viewType < scrapViewsByType.length) {
                return pollScrapView(scrapViewsByType[viewType], position);
            }
        }
        return null;
    }

    @SuppressLint("NewApi")
    void addScrapView(View scrap, int position, int viewType) {
        if (viewTypeCount == 1) {
            defaultScrapViews.put(position, scrap);
        } else {
            // With several types, viewType is used directly as an index and must lie between 0 and
            // viewTypeCount - 1.
            scrapViewsByType[viewType].put(position, scrap);
        }
        // setAccessibilityDelegate is called only where the platform level is at least
        // ICE_CREAM_SANDWICH.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            scrap.setAccessibilityDelegate(null);
        }
    }

    @SuppressLint("NewApi")
    void scrapActiveViews() {
        final View[] activeViews = this.activeViews;
        final int[] activeViewTypes = this.activeViewTypes;
        final boolean multipleScraps = viewTypeCount > 1;

        SparseArray<View> scrapViews = defaultScrapViews;

        // Walks the slots from the end, clearing each slot and marking its type -1; a view with a
        // negative type is dropped instead of scrapped.
        for (int i = activeViews.length - 1; i >= 0; --i) {
            final View victim = activeViews[i];
            if (victim != null) {
                int whichScrap = activeViewTypes[i];
                activeViews[i] = null;
                activeViewTypes[i] = -1;

                if (isViewTypeValid(whichScrap)) {
                    if (multipleScraps) {
                        scrapViews = scrapViewsByType[whichScrap];
                    }

                    scrapViews.put(i, victim);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        victim.setAccessibilityDelegate(null);
                    }
                }
            }
        }

        trimScrapViews();
    }

    /**
     * Keeps each group to at most activeViews.length entries, removing the highest keys first.
     * E.g. 5 scraps and 3 active slots give 2 extras, so the entries at indices 4 and 3 go; a
     * smaller group gives a negative count and nothing is removed.
     */
    private void trimScrapViews() {
        final View[] activeViews = this.activeViews;
        final int maxViews = activeViews.length;
        final int viewTypeCount = this.viewTypeCount;
        final SparseArray<View>[] scrapViews = scrapViewsByType;

        for (int i = 0; i < viewTypeCount; ++i) {
            final SparseArray<View> scrap = scrapViews[i];
            final int size = scrap.size();
            final int extras = size - maxViews;
            int index = size - 1;
            for (int j = 0; j < extras; j++) {
                scrap.remove(scrap.keyAt(index--));
            }
        }
    }

    /**
     * Scans for an exact key match; since SparseArray keeps keys sorted, the fallback is the
     * highest position. E.g. keys {2,5,9}: position 5 returns that view, while position 4 returns
     * the view at 9. Either way the returned view is removed, and an empty group returns null.
     */
    static View pollScrapView(SparseArray<View> scrapViews, int position) {
        View result = null;

        final int size = scrapViews.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                int id = scrapViews.keyAt(i);
                View item = scrapViews.get(id);
                if (id == position) {
                    scrapViews.remove(id);
                    return item;
                }
            }
            result = scrapViews.valueAt(size - 1);
            scrapViews.remove(scrapViews.keyAt(size - 1));
        }

        return result;
    }

    /**
     * Only negative types are rejected, with no upper bound; subclasses may override this.
     */
    protected boolean isViewTypeValid(int whichScrap) {
        return whichScrap >= 0;
    }
}
