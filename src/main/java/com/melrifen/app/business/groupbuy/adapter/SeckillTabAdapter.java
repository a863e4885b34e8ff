/*
 * Drives a tab indicator and pager for flash-sale time slots. Each SeckillTime becomes a tab that
 * shows its start-time name and status name, and also a page built by
 * SeckillContentFragment.newInstance. setSeckillTimes copies the given slots into a list the
 * adapter owns and notifies, so the tabs and pages follow the latest data.
 */
package com.melrifen.app.business.groupbuy.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.business.groupbuy.SeckillContentFragment;
import com.melrifen.app.model.groupbuy.SeckillTime;
import com.melrifen.base.util.CollectionUtils;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * 抢购页tab适配器
 */
public class SeckillTabAdapter extends com.shizhefei.view.indicator.IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private final LayoutInflater inflater;
    private final ScrollIndicatorView indicator;
    /**
     * Never replaced, only cleared and refilled by setSeckillTimes, so outside changes to the
     * caller's list do not reach the adapter.
     */
    private final List<SeckillTime> seckillTimes;

    public SeckillTabAdapter(@NonNull Context context, @NonNull FragmentManager fm, @NonNull ScrollIndicatorView indicator) {
        super(fm);
        this.seckillTimes = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        this.indicator = indicator;
    }

    /**
     * A null argument leaves no tabs, though the indicator is still notified.
     */
    public void setSeckillTimes(@Nullable List<SeckillTime> seckillTimes) {
        this.seckillTimes.clear();
        if (seckillTimes != null) {
            this.seckillTimes.addAll(seckillTimes);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return CollectionUtils.size(seckillTimes);
    }

    /**
     * Reuses convertView when given one. A null slot shows blank texts and falls to the red
     * background through status 0. The tab is marked selected when its position is the indicator's
     * current item.
     */
    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_seckill_time_tab_item, container, false);
        }
        TextView tvTime = convertView.findViewById(R.id.tv_time);
        TextView tvStatus = convertView.findViewById(R.id.tv_status);
        SeckillTime seckillTime = CollectionUtils.getItem(seckillTimes, position);
        tvTime.setText(seckillTime == null ? "" : seckillTime.getStartTimeName());
        tvStatus.setText(seckillTime == null ? "" : seckillTime.getStatusName());
        setTabBackground(tvTime, seckillTime == null ? 0 : seckillTime.getStatus());
        convertView.setSelected(indicator.getCurrentItem() == position);
        return convertView;
    }

    /**
     * Status 4 gets the yellow background, and every other status, including 0 for a missing slot,
     * gets the red one.
     */
    private static void setTabBackground(@NonNull TextView tvTime, int status) {
        if (status == 4) {
            tvTime.setBackgroundResource(R.drawable.selector_seckill_time_tab_bg_yellow);
        } else {
            tvTime.setBackgroundResource(R.drawable.selector_seckill_time_tab_bg_red);
        }
    }

    /**
     * Each call builds a new fragment from the slot at this position.
     */
    @Override
    public Fragment getFragmentForPage(int position) {
        return SeckillContentFragment.newInstance(CollectionUtils.getItem(seckillTimes, position));
    }
}
