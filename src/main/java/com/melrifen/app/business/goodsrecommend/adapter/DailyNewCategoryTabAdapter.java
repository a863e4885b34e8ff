/*
 * Drives a paged category view: each category becomes one tab view and one goods-list fragment
 * keyed by its category id. setCategories swaps the list and asks the pager to rebuild. The tab
 * look (header or split) is kept in a flag. getViewForTab applies it to newly built tabs, and
 * setHeaderStyle pushes a change onto tabs already on screen.
 */
package com.melrifen.app.business.goodsrecommend.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.melrifen.app.R;
import com.melrifen.app.business.goodsrecommend.DailyNewCategoryGoodsListFragment;
import com.melrifen.app.model.goodsrecommend.DailyNewGoodsCategoryItem;
import com.melrifen.base.util.CollectionUtil;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import java.util.List;

public class DailyNewCategoryTabAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    /**
     * Built once from the constructor's context and reused to inflate every tab item view.
     */
    private final LayoutInflater inflater;
    /**
     * The indicator this adapter feeds. It is used both to find already inflated tabs and to read
     * the current page when marking a tab selected.
     */
    private final ScrollIndicatorView indicatorView;

    /**
     * May be null until setCategories is called. Both getCount and the per-position lookups go
     * through CollectionUtil rather than touching the list directly.
     */
    private List<DailyNewGoodsCategoryItem> categories = null;
    private boolean headerStyle;

    public DailyNewCategoryTabAdapter(
            @NonNull Context context,
            @NonNull FragmentManager fm,
            @NonNull ScrollIndicatorView indicatorView) {
        super(fm);
        inflater = LayoutInflater.from(context);
        this.indicatorView = indicatorView;
    }

    public void setCategories(@Nullable List<DailyNewGoodsCategoryItem> categories) {
        this.categories = categories;
        // Without this notify the pager and indicator would keep showing the old tabs and
        // fragments.
        notifyDataSetChanged();
    }

    /**
     * Changes here reach the screen in two ways. Tabs built later pick up the flag inside
     * getViewForTab, while tabs that already exist are restyled in the loop below, because
     * changing the flag alone does not rebuild them.
     */
    public void setHeaderStyle(boolean headerStyle) {
        // Returning early on an unchanged flag skips walking every tab view for nothing.
        if (this.headerStyle == headerStyle) {
            return;
        }
        this.headerStyle = headerStyle;

        View indicatorView = this.indicatorView.getChildAt(0);
        // Only a FixedIndicatorView as the indicator's first child is walked. With any other
        // child, existing tabs keep their old style until they are rebuilt.
        if (indicatorView instanceof FixedIndicatorView) {
            FixedIndicatorView fixedIndicatorView = (FixedIndicatorView) indicatorView;
            int count = fixedIndicatorView.getChildCount();
            for (int i = 0; i < count; i++) {
                View childView = fixedIndicatorView.getChildAt(i);
                // Each tab item holds its label under tv_text. Items without a TextView there are
                // skipped.
                childView = childView.findViewById(R.id.tv_text);
                if (childView instanceof TextView) {
                    applyTabStyle((TextView) childView, headerStyle);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return CollectionUtil.size(categories);
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        DailyNewGoodsCategoryItem item = CollectionUtil.get(categories, position);
        // An item that comes back null gives the fragment an empty category id instead of failing.
        return DailyNewCategoryGoodsListFragment.newInstance(item == null ? "" : item.getCatId());
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // A recycled tab view is reused, and only the text, style and selected state are reset on
        // it.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_daily_new_goods_category_tab_item, container, false);
        }

        TextView tvText = convertView.findViewById(R.id.tv_text);
        DailyNewGoodsCategoryItem item = CollectionUtil.get(categories, position);
        tvText.setText(item == null ? "" : item.getCatName());
        applyTabStyle(tvText, headerStyle);

        // The selected state is set against the indicator's current page, so a rebuilt tab matches
        // the page that is showing.
        convertView.setSelected(indicatorView.getCurrentItem() == position);
        return convertView;
    }

    /**
     * Sets the background drawable and a text color state list from matching header or split
     * resources.
     */
    private static void applyTabStyle(@NonNull TextView textView, boolean isHeaderStyle) {
        Resources res = textView.getResources();
        if (isHeaderStyle) {
            textView.setBackgroundResource(R.drawable.selector_daily_new_category_tab_bg_header);
            textView.setTextColor(res.getColorStateList(R.color.selector_daily_new_category_tab_text_header));
        } else {
            textView.setBackgroundResource(R.drawable.selector_daily_new_category_tab_bg_split);
            textView.setTextColor(res.getColorStateList(R.color.selector_daily_new_category_tab_text_split));
        }
    }
}
