/*
 * Supplies tab labels and pages for a ViewPager with an indicator, giving one tab and one
 * CategoryGoodsListFragment per TabBean. Each tab view is a TextView sized to its measured text
 * plus padding. Each page fragment receives the parent id given to the constructor and its own
 * tab's category id. setTabs refills the tab list in place and notifies the adapter to refresh.
 */
package com.melrifen.app.business.category.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.melrifen.app.R;
import com.melrifen.app.business.category.CategoryGoodsListFragment;
import com.melrifen.app.model.category.CategoryGoodsListData;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.ArrayList;
import java.util.List;

public class CategoryTabPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    @NonNull
    private List<CategoryGoodsListData.TabBean> tabs;

    private LayoutInflater inflater;
    private String parentId;

    public CategoryTabPagerAdapter(FragmentManager fm, List<CategoryGoodsListData.TabBean> tabs, Context context, String parentId) {
        super(fm);
        this.inflater = LayoutInflater.from(context);
        this.tabs = tabs;
        this.parentId = parentId;
    }

    @Override
    public int getCount() {
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_category_tab, container, false);
        }
        // The layout's root view must be a TextView for this cast to hold.
        TextView textView = (TextView) convertView;
        try {
            textView.setText(tabs.get(position).getCatName());
            // Tab width is the text width plus padding; the first tab gets a little extra
            int textWidth = measureTextWidth(textView);
            int defaultWidth = AndroidUtil.dpToPxSystem(32.0F);
            // At 2 px per dp, text 100 px wide gives a 164 px tab, or 170 px for the first tab.
            int finalWidth = position == 0 ? defaultWidth + AndroidUtil.dpToPxSystem(3.0F) : defaultWidth;
            textView.setWidth(textWidth + finalWidth);
        } catch (Exception e) {
            // Any failure, such as an invalid position, is reported, and the view is returned as
            // it stands.
            ErrorReporter.reportThrowable(e);
        }
        return convertView;
    }

    public CategoryGoodsListData.TabBean getTab(int position) {
        return CollectionUtil.get(tabs, position);
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        CategoryGoodsListData.TabBean tab = null;
        try {
            tab = tabs.get(position);
        } catch (Exception e) {
            // An invalid position is reported, and the method then returns null instead of a
            // fragment.
            e.printStackTrace();
            ErrorReporter.reportThrowable(e);
        }
        Fragment fragment = null;
        if (tab != null) {
            fragment = new CategoryGoodsListFragment();
            Bundle args = new Bundle();
            // Each page gets the shared parent id and its own tab's category id.
            args.putString("parent_id", parentId);
            args.putString("cat_id", tab.getCatId());
            fragment.setArguments(args);
        }
        return fragment;
    }

    private int measureTextWidth(TextView textView) {
        if (textView == null) {
            return 0;
        }
        Rect rect = new Rect();
        String text = textView.getText().toString();
        TextPaint paint = textView.getPaint();
        paint.getTextBounds(text, 0, text.length(), rect);
        // Width plus left equals the right edge of the text bounds measured from the drawing
        // origin, so any space before the first glyph is counted.
        return rect.width() + rect.left;
    }

    /**
     * If the constructor was given the caller's list, that same list is cleared and refilled here.
     */
    public void setTabs(List<CategoryGoodsListData.TabBean> tabs) {
        if (this.tabs == null) {
            this.tabs = new ArrayList<>();
        }
        this.tabs.clear();
        if (tabs != null && !tabs.isEmpty()) {
            this.tabs.addAll(tabs);
        }
        notifyDataSetChanged();
    }

}
