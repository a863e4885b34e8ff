/*
 * Supplies the tab labels and the pages for a scrollable category indicator bound to a pager.
 * setCategories replaces the category list and triggers a refresh. getViewForTab and
 * getFragmentForPage then read that same list by position, so tab i names the category whose id
 * goes to page i. The red or blue tab look is held in the blueStyle flag. It is applied when tabs
 * are built and, through setTabStyle, to tabs already on screen.
 */
package com.melrifen.app.business.goodsrecommend.adapter;

import android.content.Context;
import android.content.res.Resources;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.business.goodsrecommend.DailyNewCategoryGoodsListFragment;
import com.melrifen.app.model.goodsrecommend.DailyNewGoodsCategoryItem;
import com.melrifen.base.util.CollectionUtils;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import java.util.List;

public class CategoryTabAdapter extends com.shizhefei.view.indicator.IndicatorViewPager.IndicatorFragmentPagerAdapter {
    @NonNull
    private final LayoutInflater inflater;
    @NonNull
    private final ScrollIndicatorView indicatorView;
    /**
     * Null until setCategories is called, and it can be set back to null.
     */
    private List<DailyNewGoodsCategoryItem> categories = null;
    /**
     * False by default, so tabs start in the red style.
     */
    private boolean blueStyle;

    public CategoryTabAdapter(@NonNull Context context, @NonNull FragmentManager fm, @NonNull ScrollIndicatorView indicatorView) {
        super(fm);
        this.inflater = LayoutInflater.from(context);
        this.indicatorView = indicatorView;
    }

    public void setCategories(@Nullable List<DailyNewGoodsCategoryItem> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    public void setTabStyle(boolean blueStyle) {
        // Skipping an unchanged style avoids restyling every visible tab.
        if (this.blueStyle == blueStyle) {
            return;
        }

        // The flag is stored before the view walk. Tabs built later by getViewForTab then use the
        // new style, even when the walk below finds nothing to update.
        this.blueStyle = blueStyle;
        // A style change does not rebuild existing tab views, so they are found here. The
        // indicator's first child is expected to be the row that holds one item view per tab.
        View child = indicatorView.getChildAt(0);
        if (!(child instanceof FixedIndicatorView)) {
            return;
        }

        FixedIndicatorView fixedIndicatorView = (FixedIndicatorView) child;
        final int count = fixedIndicatorView.getChildCount();
        for (int i = 0; i < count; i++) {
            View itemView = fixedIndicatorView.getChildAt(i);
            View child1 = itemView.findViewById(R.id.tv_text);
            if (child1 instanceof TextView) {
                applyTabStyle((TextView) child1, blueStyle);
            }
        }
    }

    @Override
    public int getCount() {
        return CollectionUtils.size(categories);
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // A recycled tab view is reused when one is given; only a null one is inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_daily_new_goods_category_tab_item, container, false);
        }

        TextView textView = (TextView) convertView.findViewById(R.id.tv_text);
        DailyNewGoodsCategoryItem category = CollectionUtils.getItem(categories, position);
        // A position with no category gets an empty label instead of failing.
        String catName = category == null ? "" : category.getCatName();
        textView.setText(catName);
        applyTabStyle(textView, blueStyle);
        // Marks the tab of the pager's current page as selected. The selector backgrounds and text
        // colors set in applyTabStyle use this state to draw it differently.
        convertView.setSelected(indicatorView.getCurrentItem() == position);
        return convertView;
    }

    private static void applyTabStyle(@NonNull TextView textView, boolean blue) {
        Resources res = textView.getResources();
        if (blue) {
            textView.setBackgroundResource(R.drawable.selector_daily_new_category_tab_bg_blue);
            textView.setTextColor(res.getColorStateList(R.color.selector_daily_new_category_tab_text_blue));
        } else {
            textView.setBackgroundResource(R.drawable.selector_daily_new_category_tab_bg_red);
            textView.setTextColor(res.getColorStateList(R.color.selector_daily_new_category_tab_text_red));
        }
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        DailyNewGoodsCategoryItem category = CollectionUtils.getItem(categories, position);
        // A missing category still yields a page, created with an empty id.
        String catId = category == null ? "" : category.getCatId();
        return DailyNewCategoryGoodsListFragment.newInstance(catId);
    }
}
