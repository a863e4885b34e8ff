/*
 * Backs a pager with an indicator of category tabs, where each TabBean gives one tab label and one
 * CategoryGoodsListFragment page. The indicator asks getViewForTab for each label view and sizes
 * it from the measured text. The pager asks getFragmentForPage for each page, which gets the
 * shared parentId and the tab's catId as arguments. getCount and both callbacks read the same tabs
 * list, and setTabs refills that list and then calls notifyDataSetChanged so both sides rebuild.
 */
package com.melrifen.app.business.category.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.business.category.CategoryGoodsListFragment;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.model.category.CategoryGoodsListData;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.base.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryTabAdapter extends com.shizhefei.view.indicator.IndicatorViewPager.IndicatorFragmentPagerAdapter {
    /**
     * The same for every page, and copied into each page's arguments as parent_id.
     */
    private String parentId;
    @NonNull
    private List<CategoryGoodsListData.TabBean> tabs;
    private LayoutInflater inflater;

    public CategoryTabAdapter(FragmentManager fm, List<CategoryGoodsListData.TabBean> tabs, Context context, String parentId) {
        super(fm);
        inflater = LayoutInflater.from(context);
        this.tabs = tabs;
        this.parentId = parentId;
    }

    @Override
    public int getCount() {
        // Checks for null even though the field is marked @NonNull, because the constructor stores
        // whatever list it receives.
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_category_tab, container, false);
        }

        // The cast sits outside the try, so the tab layout's root must be a TextView. Errors
        // inside the try, such as a position past the end of the list, are only reported, and a
        // reused view then keeps its old text and width.
        TextView textView = (TextView) convertView;
        try {
            textView.setText(tabs.get(position).getCatName());
            int textWidth = measureTextWidth(textView);
            // Width = text width + dp2px(32), and the first tab adds dp2px(3) more. Example:
            // text 60 and base 20 give 80 for later tabs and 80 + dp2px(3) for tab 0.
            int baseWidth = AndroidUtils.dp2px(32.0F);
            textView.setWidth(textWidth + (position == 0 ? (baseWidth + AndroidUtils.dp2px(3.0F)) : baseWidth));
        } catch (Exception e) {
            ErrorReporter.reportError(e);
        }
        return convertView;
    }

    private int measureTextWidth(TextView textView) {
        if (textView == null) return 0;
        Rect bounds = new Rect();
        String text = textView.getText().toString();
        textView.getPaint().getTextBounds(text, 0, text.length(), bounds);
        // Adding left to width gives bounds.right, so a glyph offset from the origin is counted.
        // For example, left 2 and width 58 return 60.
        return bounds.left + bounds.width();
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        CategoryGoodsListData.TabBean tabBean = null;
        try {
            tabBean = tabs.get(position);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.reportError(e);
        }

        if (tabBean != null) {
            CategoryGoodsListFragment f = new CategoryGoodsListFragment();
            Bundle args = new Bundle();
            args.putString("parent_id", parentId);
            args.putString("cat_id", tabBean.getCatId());
            f.setArguments(args);
            return f;
        }
        // Reached when the lookup failed, for example for a position outside the list, so the
        // caller gets no fragment.
        return null;
    }

    public CategoryGoodsListData.TabBean getTab(int position) {
        return CollectionUtils.getItem(tabs, position);
    }

    public void setTabs(List<CategoryGoodsListData.TabBean> tabs) {
        if (this.tabs == null) {
            this.tabs = new ArrayList<>();
        }
        // Clearing and refilling keeps the list object the constructor stored instead of swapping
        // in the new list.
        this.tabs.clear();
        if (tabs != null && !tabs.isEmpty()) {
            this.tabs.addAll(tabs);
        }
        notifyDataSetChanged();
    }
}
