/*
 * Lets a subclass describe a banner once, with a count and two view factories, and offers it as
 * both the PagerAdapter and the IndicatorAdapter that IndicatorViewPager asks for. Both inner
 * adapters read the same getCount, so the number of pages and dots always matches, and
 * notifyDataSetChanged refreshes both. Pages that the pager destroys are kept in recycledViews.
 * The next page created gets one of them back as its convertView.
 */
package com.melrifen.app.business.home.view.banner;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告栏适配器：一份数据同时提供指示器圆点和广告页，翻出的页面回收后复用
 */
public abstract class BannerPagerAdapter implements IndicatorViewPager.IndicatorPagerAdapter {

    /**
     * Holds destroyed pages, which are reused last in, first out; the pool grows by one for each
     * destroyed page not yet reused.
     */
    private final List<View> recycledViews = new ArrayList<>();

    private final PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return BannerPagerAdapter.this.getCount();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The most recently destroyed page is handed back, or null when the pool is empty, so
            // getView must handle both.
            View convertView = recycledViews.isEmpty() ? null : recycledViews.remove(recycledViews.size() - 1);
            View page = getView(position, convertView, container);
            // If getView returns a view still attached elsewhere, addView would throw, so the view
            // is detached first.
            if (page.getParent() instanceof ViewGroup) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            // The page itself is returned as the key object, which is why isViewFromObject
            // compares by identity.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            View page = (View) object;
            container.removeView(page);
            // The subclass hook runs after the page leaves the container and before it enters the
            // pool, so it can clear the page's content.
            BannerPagerAdapter.this.destroyItem(container, position, object);
            recycledViews.add(page);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return BannerPagerAdapter.this.getItemPosition(object);
        }
    };

    private final Indicator.IndicatorAdapter indicatorAdapter = new Indicator.IndicatorAdapter() {
        @Override
        public int getCount() {
            return BannerPagerAdapter.this.getCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getIndicatorView(position, convertView, parent);
        }
    };

    /**
     * 广告的真实数量，页面和圆点各一份
     */
    public abstract int getCount();

    /**
     * 指示器圆点
     */
    public abstract View getIndicatorView(int position, View convertView, ViewGroup parent);

    /**
     * 广告页
     */
    public abstract View getView(int position, View convertView, ViewGroup parent);

    public int getItemPosition(Object object) {
        // POSITION_UNCHANGED keeps existing pages on notifyDataSetChanged; a subclass returns
        // POSITION_NONE to have a page rebuilt.
        return PagerAdapter.POSITION_UNCHANGED;
    }

    /**
     * 页面移出后回调，页面随后被回收复用
     */
    public void destroyItem(View container, int position, Object object) {
    }

    /**
     * Returns getCount unchanged.
     */
    public int getRealCount() {
        return getCount();
    }

    @Override
    public PagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    @Override
    public Indicator.IndicatorAdapter getIndicatorAdapter() {
        return indicatorAdapter;
    }

    @Override
    public void notifyDataSetChanged() {
        // Dots are refreshed first, then pages, both from the same count.
        indicatorAdapter.notifyDataSetChanged();
        pagerAdapter.notifyDataSetChanged();
    }
}
