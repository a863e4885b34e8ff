/*
 * Pager adapter for the rebate goods share screen that pairs one TextView tab per title with a
 * fragment page. The titles array sets the page count, and setTitles replaces it and tells the
 * pager and indicator to refresh. Tab widths come from the title's measured text.
 */
package com.melrifen.app.business.rebate.adapter;

import android.graphics.Rect;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseFragment2;
import com.melrifen.app.business.rebate.fragment.RebateGoodsImageTextFragment;
import com.melrifen.app.business.rebate.fragment.RebateGoodsPosterFragment;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.base.util.CollectionUtils;
import com.shizhefei.view.indicator.IndicatorViewPager;

/**
 * 返利模块商品分享Tab适配器
 */
public class RebateGoodsTabAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    /**
     * Built once from the application context and reused for every tab.
     */
    private LayoutInflater inflater;

    @NonNull
    private String[] titles;

    public RebateGoodsTabAdapter(FragmentManager fragmentManager, String[] titles) {
        super(fragmentManager);
        inflater = LayoutInflater.from(JXSGApplication.getApplication());
        this.titles = titles;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
        // Makes the pager and indicator ask again for the count and the tab views.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The page count follows the titles array, while getFragmentForPage builds fragments only
        // for positions 0 and 1.
        return CollectionUtils.size(titles);
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        BaseFragment2 fragment = null;
        // Position 0 gets the poster page and 1 the image-text page; any other position leaves
        // fragment null, and that null is returned.
        switch (position) {
            case 0:
                fragment = new RebateGoodsPosterFragment();
                break;
            case 1:
                fragment = new RebateGoodsImageTextFragment();
                break;
        }
        return fragment;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            // The root of item_home_category_tab is cast to TextView below, so it must be a
            // TextView.
            convertView = inflater.inflate(R.layout.item_home_category_tab, container, false);
        }
        TextView textView = (TextView) convertView;
        String title = CollectionUtils.getItem(titles, position);
        textView.setText(title);
        // The tab is 1.5 times the measured text plus dp2px(8.0f). For example, text 40 px wide
        // gives 60 plus that amount.
        int w = (int) (measureTextWidth(textView) * 1.5f) + AndroidUtils.dp2px(8.0f);
        // The explicit width replaces the width the layout would give, so the width follows the
        // title length.
        textView.setWidth(w);
        return convertView;
    }

    private int measureTextWidth(TextView textView) {
        // A null view measures as 0, which leaves the tab only dp2px(8.0f) wide.
        if (textView == null) return 0;
        Rect bounds = new Rect();
        String text = textView.getText().toString();
        // The bounds hold only the pixels the text actually covers, measured with this view's
        // paint and size.
        textView.getPaint().getTextBounds(text, 0, text.length(), bounds);

        // The sum is the right edge, so a left offset is kept: left 2 and width 38 give 40.
        return bounds.left + bounds.width();
    }
}
