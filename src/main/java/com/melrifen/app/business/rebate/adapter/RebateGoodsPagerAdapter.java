/*
 * Supplies the fragments and tab views for an indicator view pager of goods details, with one tab
 * per entry in titles. Page 0 is a poster fragment when showPoster is true, otherwise the
 * image-text fragment. Page 1 holds the image-text fragment only when the poster took page 0.
 * styleType picks which image-text fragment class is built.
 */
package com.melrifen.app.business.rebate.adapter;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.melrifen.app.R;
import com.melrifen.app.business.rebate.fragment.RebateGoodsImageTextFragment;
import com.melrifen.app.business.rebate.fragment.RebateGoodsPosterFragment;
import com.melrifen.app.business.rebate.fragment.TbRebateGoodsImageTextFragment;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.shizhefei.view.indicator.IndicatorViewPager;

public class RebateGoodsPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private LayoutInflater inflater;
    @NonNull
    private String[] titles;
    private int styleType;
    private boolean showPoster = true;

    public RebateGoodsPagerAdapter(FragmentManager fm, String[] titles, int styleType, boolean showPoster) {
        super(fm);
        this.inflater = LayoutInflater.from(AppGlobal.getApplication());
        this.titles = titles;
        this.styleType = styleType;
        this.showPoster = showPoster;
    }

    private Fragment createImageTextFragment() {
        // styleType 1 gives RebateGoodsImageTextFragment; every other value, 0 included, gives
        // TbRebateGoodsImageTextFragment.
        return styleType == 1 ? new RebateGoodsImageTextFragment() : new TbRebateGoodsImageTextFragment();
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The tab count comes from titles alone, not from the pages getFragmentForPage can build;
        // positions above 1 get null.
        return CollectionUtil.size(titles);
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // Example with showPoster false: position 0 returns the image-text fragment and position 1
        // returns null.
        Fragment fragment = null;
        switch (position) {
            case 0:
                if (showPoster) {
                    fragment = new RebateGoodsPosterFragment();
                } else {
                    fragment = createImageTextFragment();
                }
                break;
            case 1:
                if (!showPoster) {
                    // 没有海报时图文已在第一页，此处不再创建
                } else {
                    fragment = createImageTextFragment();
                }
                break;
        }
        return fragment;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_home_category_tab, container, false);
        }

        TextView textView = (TextView) convertView;
        textView.setText(CollectionUtil.get(titles, position));
        int textWidth = measureTextWidth(textView);
        // Tab width is 1.5 times the measured text plus 8dp; text measuring 40 px gives 60 px plus
        // 8dp converted to pixels.
        int width = (int) (textWidth * 1.5F);
        textView.setWidth(width + AndroidUtil.dpToPxSystem(8.0F));

        return convertView;
    }

    private int measureTextWidth(TextView textView) {
        if (null == textView) {
            return 0;
        }
        Rect bounds = new Rect();
        String text = textView.getText().toString();
        textView.getPaint().getTextBounds(text, 0, text.length(), bounds);
        // left plus width equals bounds.right, so the first glyph's left offset is counted too; a
        // null view yields 0.
        return bounds.left + bounds.width();
    }
}
