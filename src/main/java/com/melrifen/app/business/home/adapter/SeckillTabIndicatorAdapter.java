/*
 * Builds one tab view per SeckillTime for an indicator strip. Each tab gets its start time, status
 * name and status copied into a HomeSeckillTabItemView, together with the shared width, the
 * current selection and the listener. The width is fixed once in the constructor from the item
 * count and the screen width. selectBySid changes only selectedPosition, which views pick up the
 * next time getView binds them. The listener is held through a WeakReference, so the adapter does
 * not keep it reachable.
 */
package com.melrifen.app.business.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.ObjectsCompat;

import com.melrifen.app.R;
import com.melrifen.app.business.home.model.HomeSeckillTabItemView;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.groupbuy.SeckillTime;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.shizhefei.view.indicator.Indicator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 秒杀界面顶部 轮播标签 适配器
 */

public class SeckillTabIndicatorAdapter extends Indicator.IndicatorAdapter {

    private WeakReference<HomeSeckillTabItemView.TabSelectListener> listenerRef;
    private int selectedPosition = 0;
    private LayoutInflater inflater;
    private ArrayList<SeckillTime> seckillTimes;
    private int itemWidth;

    public SeckillTabIndicatorAdapter(Context context, ArrayList<SeckillTime> seckillTimes,
                                      HomeSeckillTabItemView.TabSelectListener listener) {
        inflater = LayoutInflater.from(context);
        this.seckillTimes = seckillTimes;
        listenerRef = new WeakReference<>(listener);

        // 每个tab至少72dp，数量较少时均匀平分屏幕宽度
        int size = getCount();
        itemWidth = AndroidUtil.dpToPxSystem(72.0F);
        if (size > 0) {
            // Tabs are at least 72 dp wide; with 3 slots on a 1080 px screen each gets the larger
            // of 72 dp in pixels and 360 px, so a few tabs split the screen evenly.
            itemWidth = Math.max(itemWidth, (int) (AndroidUtil.getScreenWidth(AppGlobal.getApplication()) * 1f / size));
        }
    }

    @Override
    public int getCount() {
        return CollectionUtil.size(seckillTimes);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = inflater.inflate(R.layout.item_home_seckill_tab, parent, false);
        }

        // A row whose SeckillTime is null or whose view is not a HomeSeckillTabItemView is
        // returned without being bound.
        SeckillTime seckillTime = CollectionUtil.get(seckillTimes, position);
        if (seckillTime != null && row instanceof HomeSeckillTabItemView) {
            HomeSeckillTabItemView itemView = ((HomeSeckillTabItemView) row);
            itemView.setTag(seckillTime);
            itemView.setPosition(position);
            // Each tab receives the adapter's selection and compares it with its own position.
            itemView.setSelectedPosition(selectedPosition);
            itemView.setTime(seckillTime.getStartTimeName());
            itemView.setStatusName(seckillTime.getStatusName());
            itemView.setStatus(seckillTime.getStatus());
            itemView.setItemWidth(itemWidth);
            // If the listener has already been collected, the tab gets null.
            itemView.setTabSelectListener(null != listenerRef ? listenerRef.get() : null);
            itemView.refresh();
        }
        return row;
    }

    /**
     * The loop records the last entry matching sid and, separately, the last entry whose status is
     * 3. An empty or null sid selects that status-3 entry, or 0 if there is none. A non-empty sid
     * with no match leaves selectedPosition unchanged.
     */
    public void selectBySid(String sid) {
        if (seckillTimes == null) {
            selectedPosition = 0;
            return;
        }
        int length = seckillTimes.size();
        int defaultIndex = 0;
        for (int i = 0; i < length; i++) {
            SeckillTime time = seckillTimes.get(i);
            if (time != null && ObjectsCompat.equals(sid, time.getsId())) {
                selectedPosition = i;
            }
            if (time != null && time.getStatus() == 3) {
                defaultIndex = i;
            }
        }
        if (TextUtils.isEmpty(sid)) {
            selectedPosition = defaultIndex;
        }
    }

    public boolean isStatusActive(int position) {
        SeckillTime time = CollectionUtil.get(seckillTimes, position);
        // True only when CollectionUtil.get returns an entry and its status is 4.
        return time != null && time.getStatus() == 4;
    }
}
