/*
 * Supplies the fragments and tab views for a category pager that drives an indicator view pager.
 * The adapter keeps its own copy of the category list, so later changes to the caller's list have
 * no effect until setCategories is called. Page 0 gets a HomeFirstFragment and every other page
 * gets a HomeCategoryFragment. Both receive the category id and position as string arguments and
 * have their visibility lifecycle chained to the main fragment's. Tab titles come from each
 * category's navName, and each tab is widened in proportion to its measured text.
 */
package com.melrifen.app.business.home.view;

import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.business.home.HomeCategoryFragment;
import com.melrifen.app.business.home.HomeFirstFragment;
import com.melrifen.app.business.home.HomeMainFragment;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.model.home.OneCategoryBean;
import com.melrifen.base.util.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryPagerAdapter extends com.shizhefei.view.indicator.IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private LayoutInflater inflater;
    @NonNull
    private final ArrayList<OneCategoryBean> categories;
    private final HomeMainFragment mainFragment;

    public CategoryPagerAdapter(FragmentManager fragmentManager, ArrayList<OneCategoryBean> categories, HomeMainFragment mainFragment) {
        super(fragmentManager);
        inflater = LayoutInflater.from(JXSGApplication.getApplication());
        this.categories = new ArrayList<>();
        if (categories != null) {
            this.categories.addAll(categories);
        }
        this.mainFragment = mainFragment;
    }

    /**
     * categories must be non-null, because ArrayList.addAll(null) throws a NullPointerException
     * after the old entries are already cleared.
     */
    public void setCategories(List<OneCategoryBean> categories) {
        // The list is replaced in place before notifyDataSetChanged() is called.
        this.categories.clear();
        this.categories.addAll(categories);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories != null ? categories.size() : 0;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // An out-of-range position is caught and reported instead of being thrown, and the method
        // then returns null in place of a fragment.
        OneCategoryBean item = null;
        try {
            item = categories.get(position);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.reportError(e);
        }
        if (item != null) {
            // Both branches build the same bundle under the keys cat and position and only the
            // fragment class differs. Both dereference mainFragment, so it must be non-null by the
            // time pages are created.
            if (position == 0) {
                HomeFirstFragment fragment = new HomeFirstFragment();
                //传递分类id和位置
                Bundle bundle = new Bundle();
                bundle.putString("cat", item.getItemId());
                bundle.putString("position", item.getPosition());
                fragment.setArguments(bundle);
                // 主页面(HomeMainFragment)到分类页面(HomeCategoryFragment)的Lifecycle依赖关系
                fragment.getVisibleOwner().setParentLifecycle(mainFragment.getVisibleOwner().getLifecycle());
                return fragment;
            } else {
                HomeCategoryFragment fragment = new HomeCategoryFragment();
                //传递分类id和位置
                Bundle bundle = new Bundle();
                bundle.putString("cat", item.getItemId());
                bundle.putString("position", item.getPosition());
                fragment.setArguments(bundle);
                // 主页面(HomeMainFragment)到分类页面(HomeCategoryFragment)的Lifecycle依赖关系
                fragment.getVisibleOwner().setParentLifecycle(mainFragment.getVisibleOwner().getLifecycle());
                return fragment;
            }
        }
        return null;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // A convertView passed back by the indicator is reused, which is why the text and width
        // are set again on every call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_home_category_tab, container, false);
        }
        TextView textView = (TextView) convertView;
        // Tab width is 1.5 times the text width plus dp2px(8): text 40px wide gives 60px plus
        // that extra.
        textView.setText(getTabTitle(position));
        // 重新设置Tab View的宽度
        int width = (int) (measureTextWidth(textView) * 1.5F) + AndroidUtils.dp2px(8.0F);
        textView.setWidth(width);
        return convertView;
    }

    /**
     * As in getFragmentForPage, a bad position is reported and produces an empty title instead of
     * an exception.
     */
    private String getTabTitle(int position) {
        OneCategoryBean item = null;
        try {
            item = categories.get(position);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.reportError(e);
        }
        return item == null ? "" : item.getNavName();
    }

    private int measureTextWidth(TextView textView) {
        if (textView == null) {
            return 0;
        }

        Rect rect = new Rect();
        String text = textView.getText().toString();
        Paint paint = textView.getPaint();
        paint.getTextBounds(text, 0, text.length(), rect);
        // getTextBounds gives the ink box relative to the text origin, and left plus width is its
        // right edge, so any leading offset is counted too. Bounds with left 2 and width 40 return
        // 42.
        return rect.left + rect.width();
    }
}
