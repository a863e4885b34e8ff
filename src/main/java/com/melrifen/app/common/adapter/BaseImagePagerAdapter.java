/*
 * Serves one subclass data source both as a ViewPager PagerAdapter and as an
 * Indicator.IndicatorAdapter, which IndicatorViewPager obtains through getPagerAdapter and
 * getIndicatorAdapter. Both inner adapters only call back into the subclass's counts and views.
 * destroyItem parks removed pages in recycledViews under their view type. instantiateItem hands
 * them back as convertView for the same type. A looping banner with Integer.MAX_VALUE pages
 * therefore builds only the few views the pager keeps alive.
 */
package com.melrifen.app.common.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播适配器：同一份数据提供指示器圆点和页面，翻出的页面按 view type 回收复用
 */
public abstract class BaseImagePagerAdapter implements IndicatorViewPager.IndicatorPagerAdapter {

    /**
     * Scrap pages keyed by getItemViewType; each list works as a stack, pushed in destroyItem and
     * popped in instantiateItem.
     */
    private final SparseArray<List<View>> recycledViews = new SparseArray<>();

    private final PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return BaseImagePagerAdapter.this.getCount();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            int viewType = getItemViewType(position);
            List<View> scrap = recycledViews.get(viewType);
            // Reuses the most recently parked page of this type, or passes null when none is
            // parked yet, as for the first pages shown.
            View convertView = scrap == null || scrap.isEmpty() ? null : scrap.remove(scrap.size() - 1);
            View page = getView(position, convertView, container);
            // getView may return a view still attached to another parent; detaching it first keeps
            // addView from throwing because the child already has a parent.
            if (page.getParent() instanceof ViewGroup) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            container.addView(page);
            // The page view itself is the key object, which is why isViewFromObject only compares
            // identity.
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            View page = (View) object;
            container.removeView(page);
            // The type is computed again from position, so getItemViewType must give the same type
            // as when the page was created, or the page is parked in the wrong list.
            int viewType = getItemViewType(position);
            List<View> scrap = recycledViews.get(viewType);
            if (scrap == null) {
                scrap = new ArrayList<>();
                recycledViews.put(viewType, scrap);
            }
            scrap.add(page);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return BaseImagePagerAdapter.this.getItemPosition(object);
        }
    };

    private final Indicator.IndicatorAdapter indicatorAdapter = new Indicator.IndicatorAdapter() {
        @Override
        public int getCount() {
            return getIndicatorCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getIndicatorView(position, convertView, parent);
        }
    };

    /**
     * 页面数量
     */
    public abstract int getCount();

    /**
     * 指示器圆点
     */
    public abstract View getIndicatorView(int position, View convertView, ViewGroup parent);

    /**
     * 页面，convertView 为同一 view type 回收的页面，可能为 null
     */
    public abstract View getView(int position, View convertView, ViewGroup container);

    /**
     * 指示器圆点数量，默认与页面数量相同
     */
    public int getIndicatorCount() {
        return getCount();
    }

    public int getViewTypeCount() {
        return 1;
    }

    public int getItemViewType(int position) {
        return 0;
    }

    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_UNCHANGED;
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
        // Dots are refreshed before pages, and each adapter reads the subclass counts again.
        indicatorAdapter.notifyDataSetChanged();
        pagerAdapter.notifyDataSetChanged();
    }
}
