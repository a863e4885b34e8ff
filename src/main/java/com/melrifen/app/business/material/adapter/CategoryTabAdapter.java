/*
 * Builds a tabbed pager with one page per title string. For each page it creates a
 * GoodsListFragment whose ".type" argument is that page's title. For each tab it makes a TextView
 * whose width is set from the width of its text. setTitles swaps in a new array and notifies, so
 * the page count, fragments and tab views are read again from it.
 */
package com.melrifen.app.business.material.adapter;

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
import com.melrifen.app.business.material.fragment.GoodsListFragment;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;

public class CategoryTabAdapter extends com.shizhefei.view.indicator.IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private LayoutInflater inflater;

    @NonNull
    private String[] titles;

    public CategoryTabAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        // The inflater comes from the application context, so tab views are not tied to any
        // particular activity.
        inflater = LayoutInflater.from(AppGlobal.getApplication());
        this.titles = titles;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
        // Notifying makes the pager call getCount, getFragmentForPage and getViewForTab again
        // against the new array.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return CollectionUtil.size(titles);
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // The title doubles as the list type; when CollectionUtil.get yields null, no fragment is
        // built and null is returned for that page.
        String type = CollectionUtil.get(titles, position);
        if (type != null) {

            // A fresh fragment is created on every call, carrying its type only through the
            // arguments bundle.
            Fragment fragment = new GoodsListFragment();
            Bundle bundle = new Bundle();
            bundle.putString(".type", type);
            fragment.setArguments(bundle);
            return fragment;
        }
        return null;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        TextView textView;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_home_category_tab, container, false);
        }
        // The cast relies on the root of item_home_category_tab being a TextView, including for
        // recycled views.
        textView = (TextView) convertView;
        textView.setText(CollectionUtil.get(titles, position));
        // The width is one and a half times the text width plus 8dp; for example, 40px of text
        // with 8dp converting to 16px gives 60 + 16 = 76px.
        textView.setWidth((int) (1.5f * measureTextWidth(textView)) + AndroidUtil.dpToPxSystem(8.0F));
        return textView;
    }

    private int measureTextWidth(TextView textView) {
        if (textView == null) {
            return 0;
        }
        Rect boundsRect = new Rect();
        String text = textView.getText().toString();
        textView.getPaint().getTextBounds(text, 0, text.length(), boundsRect);
        // left plus width equals the right edge of the text bounds measured from the drawing
        // origin.
        return boundsRect.left + boundsRect.width();
    }
}
