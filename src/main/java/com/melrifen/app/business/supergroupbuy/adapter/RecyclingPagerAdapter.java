package com.melrifen.app.business.supergroupbuy.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.viewpager.widget.PagerAdapter;

/**
 * <p/>
 * ViewPager适配器, 支持View的复用
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final RecycleBin recycleBin;

    public RecyclingPagerAdapter() {
        this(new RecycleBin());
    }

    RecyclingPagerAdapter(RecycleBin recycleBin) {
        this.recycleBin = recycleBin;
        // getViewTypeCount() is called during construction, so a subclass override runs before the
        // subclass's own fields are set and must not depend on them.
        recycleBin.setViewTypeCount(getViewTypeCount());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // The type is computed again from the position, so getItemViewType must return the same
        // value for a position between instantiateItem and destroyItem.
        final int viewType = getItemViewType(position);
        if (viewType != AdapterView.ITEM_VIEW_TYPE_IGNORE) {
            recycleBin.addScrapView(view, position, viewType);
        }
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        final View recycleView;

        final int viewType = getItemViewType(position);

        // Views of the ignored type are never recycled: getView gets null here, and destroyItem
        // does not add them to the scrap.
        if (viewType == AdapterView.ITEM_VIEW_TYPE_IGNORE) {
            recycleView = null;
        } else {
            recycleView = recycleBin.getScrapView(position, viewType);
        }
        View view = getView(position, recycleView, container);

        container.addView(view);
        return view;
    }


    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough.
        return view == object;
    }

    /**
     * Get the type id for the view that will be returned from
     * {@link #getView(int, View, ViewGroup)} for the given <code>position</code>.
     * If your adapter has only one type of views, this method can just return 0.
     */
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Indicates how many types of views your adapter will return in
     * {@link #getView(int, View, ViewGroup)}. If your adapter always returns the
     * same type of views for all items, this method should return 1.
     */
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public void notifyDataSetChanged() {
        // Scrap views are dropped first, so pages rebuilt after a data change are not handed stale
        // views.
        recycleBin.clear();
        super.notifyDataSetChanged();
    }

    /**
     * @param convertView 回收池中可复用的View, 没有时为null
     */
    public abstract View getView(final int position, View convertView, ViewGroup parent);
}
