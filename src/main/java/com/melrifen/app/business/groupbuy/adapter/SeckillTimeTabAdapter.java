/*
 * Supplies the time-slot tabs and their pages to a ScrollIndicatorView pager. The adapter keeps
 * its own copy of the SeckillTime list and creates a SeckillContentFragment for each slot. Each
 * tab view shows the slot's start time and status name, with a background chosen by status and a
 * selected state that mirrors the indicator's current item. setTimes replaces the list, recomputes
 * the minimum tab width and then notifies the pager.
 */
package com.melrifen.app.business.groupbuy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.melrifen.app.R;
import com.melrifen.app.business.groupbuy.SeckillContentFragment;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.groupbuy.SeckillTime;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class SeckillTimeTabAdapter extends com.shizhefei.view.indicator.IndicatorViewPager.IndicatorFragmentPagerAdapter {

    /**
     * Filled only by copying in setTimes, so later changes to the caller's list do not reach the
     * adapter.
     */
    private final List<SeckillTime> tabTimes = new ArrayList<>();
    private final LayoutInflater inflater;
    private final ScrollIndicatorView indicator;
    /**
     * Set to the larger of 80dp and an even share of the screen width. For example, a 1080px
     * screen with 3 tabs gives 360px, which beats 80dp at 3x density (240px); with 6 tabs the
     * share is 180px, so the width stays at 240px.
     */
    private int tabMinWidth;

    public SeckillTimeTabAdapter(@NonNull Context context, @NonNull FragmentManager fragmentManager,
                                 @NonNull ScrollIndicatorView indicator) {
        super(fragmentManager);
        inflater = LayoutInflater.from(context);
        this.indicator = indicator;
        tabMinWidth = AndroidUtil.dpToPxSystem(80f);
    }

    /**
     * getCount reads tabTimes, so this must run after the list has been replaced. With zero tabs
     * the width stays at 80dp, which avoids dividing by zero.
     */
    private void updateTabMinWidth() {
        int count = getCount();
        // 默认80dp
        tabMinWidth = AndroidUtil.dpToPxSystem(80f);
        if (count > 0) {
            int screenTabMin = (int) (AndroidUtil.getScreenWidth(AppGlobal.getApplication()) * 1f / count);
            // 如果均分的宽度大于80dp，则使用均分后的宽度
            tabMinWidth = Math.max(tabMinWidth, screenTabMin);
        }
    }

    public void setTimes(@Nullable List<SeckillTime> data) {
        tabTimes.clear();
        if (data != null) {
            tabTimes.addAll(data);
        }
        // The width is recomputed before notifyDataSetChanged so that tab views inflated during
        // the refresh use the new minimum.
        updateTabMinWidth();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return CollectionUtil.size(tabTimes);
    }

    public SeckillTime getTime(int index) {
        return CollectionUtil.get(tabTimes, index);
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // Each call builds a new fragment for the slot at that position.
        return SeckillContentFragment.newInstance(CollectionUtil.get(tabTimes, position));
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // The minimum width is applied only when a view is inflated. Reused convertViews keep the
        // width they were created with.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_seckill_time_tab_item, container, false);
            // 最小宽度，确保tab不会显示过窄
            convertView.setMinimumWidth(tabMinWidth);
        }
        TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
        TextView tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
        SeckillTime seckillTime = CollectionUtil.get(tabTimes, position);
        tvTime.setText(seckillTime == null ? "" : seckillTime.getStartTimeName());
        tvStatus.setText(seckillTime == null ? "" : seckillTime.getStatusName());
        // A missing slot passes status 0, so it falls to the non-4 background.
        setTabBackground(tvTime, seckillTime == null ? 0 : seckillTime.getStatus());
        // Selection is read from the indicator each time a tab view is bound, rather than stored
        // in the adapter.
        boolean selected = indicator.getCurrentItem() == position;
        convertView.setSelected(selected);
        return convertView;
    }

    private static void setTabBackground(@NonNull TextView tvTime,
                                         int status) {
        // Only status 4 gets the alternative drawable; every other value, including 0 for a
        // missing slot, uses the default.
        if (status == 4) {
            // 黄色背景
            tvTime.setBackgroundResource(R.drawable.selector_seckill_time_tab_bg_yellow);
        } else {
            // 红色背景
            tvTime.setBackgroundResource(R.drawable.selector_seckill_time_tab_bg_red);
        }
    }
}
