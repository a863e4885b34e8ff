/*
 * Supplies the home page's category tabs and their pages to an indicator view pager from a private
 * copy of the category list. The first category gets a HomeFirstFragment and every later one a
 * HomeCategoryFragment. Both receive the category id and position as arguments and are hooked to
 * the hosting HomeMainFragment's header scroll listener and visibility lifecycle. Tabs are
 * TextViews whose width comes from their measured title. Out-of-range lookups are reported to
 * ErrorReporter instead of being thrown.
 */
package com.melrifen.app.business.home.view;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.melrifen.app.R;
import com.melrifen.app.business.home.HomeCategoryFragment;
import com.melrifen.app.business.home.HomeFirstFragment;
import com.melrifen.app.business.home.HomeMainFragment;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.home.OneCategoryBean;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.AndroidUtil;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.ArrayList;
import java.util.List;

public class HomeCategoryPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private LayoutInflater inflater;
    @NonNull
    private final ArrayList<OneCategoryBean> categories;
    private final HomeMainFragment mainFragment;

    public HomeCategoryPagerAdapter(FragmentManager fragmentManager, ArrayList<OneCategoryBean> categories, HomeMainFragment mainFragment) {
        super(fragmentManager);
        inflater = LayoutInflater.from(AppGlobal.getApplication());
        // The list is copied, so later changes to the caller's list do not reach the adapter, and
        // a null argument yields zero pages.
        this.categories = new ArrayList<>();
        if (categories != null) {
            this.categories.addAll(categories);
        }
        this.mainFragment = mainFragment;
    }

    private String getTabTitle(int position) {
        OneCategoryBean data = null;
        try {
            data = categories.get(position);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.reportThrowable(e);
        }
        // A bad index gives an empty title instead of a crash.
        return data == null ? "" : data.getNavName();
    }

    public void updateCategories(List<OneCategoryBean> newCategories) {
        categories.clear();
        // Replaces the contents wholesale before notifying the pager; expects a non-null list,
        // since ArrayList.addAll rejects null.
        categories.addAll(newCategories);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // categories is final and set in the constructor, so this always returns its size.
        return categories != null ? categories.size() : 0;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        OneCategoryBean data = null;
        try {
            data = categories.get(position);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.reportThrowable(e);
        }

        if (data == null) {
            return null;
        }

        // Only index 0 gets the first-page fragment; the two branches differ just in fragment type
        // and in the name of the header hookup method.
        if (position == 0) {
            HomeFirstFragment fragment = new HomeFirstFragment();
            Bundle args = new Bundle();
            args.putString("cat", data.getItemId());
            args.putString("position", data.getPosition());
            fragment.setArguments(args);
            fragment.setRefreshHeaderStyle(mainFragment.getHeaderScrollListener());
            // Hands the child the main fragment's visibility lifecycle as its parent lifecycle.
            fragment.getVisibleOwner().setParentLifecycle(mainFragment.getVisibleOwner().getLifecycle());
            return fragment;
        } else {
            HomeCategoryFragment fragment = new HomeCategoryFragment();
            Bundle args = new Bundle();
            args.putString("cat", data.getItemId());
            args.putString("position", data.getPosition());
            fragment.setArguments(args);
            fragment.setHeaderState(mainFragment.getHeaderScrollListener());
            fragment.getVisibleOwner().setParentLifecycle(mainFragment.getVisibleOwner().getLifecycle());
            return fragment;
        }
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_home_category_tab, container, false);
        }
        // The tab layout's root must be a TextView for this cast to hold; recycled views are
        // retitled on each call.
        TextView view = (TextView) convertView;
        view.setText(getTabTitle(position));
        // Pads the text width by half again plus 8dp: 100px of text, with 8dp converting to 24px,
        // gives 150 + 24 = 174px.
        int width = (int) (measureTextWidth(view) * 1.5f) + AndroidUtil.dpToPxSystem(8.0F);
        view.setWidth(width);
        return view;
    }

    private int measureTextWidth(TextView textView) {
        if (textView == null) {
            return 0;
        }
        Rect bounds = new Rect();
        String text = textView.getText().toString();
        textView.getPaint().getTextBounds(text, 0, text.length(), bounds);
        // left plus width equals the right edge of the glyph bounds measured from the text origin,
        // so any left bearing is counted as well.
        return bounds.left + bounds.width();
    }
}
