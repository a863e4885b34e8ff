/*
 * Hosts a horizontally scrolling strip of time tabs backed by SeckillTabIndicatorAdapter. Callers
 * set adapter and selectedTime, then call refresh. refresh has the adapter select by sid, attaches
 * the adapter if it is not already attached, scrolls to the selected item, and switches selection
 * directly on the old and new tab views. On attach and detach, the view tells
 * SecKillCalendarsController to update its resume observer for lifecycleOwner. It passes false on
 * attach only when the current tab's status is active, and true on every detach when an owner is
 * set.
 */
package com.melrifen.app.business.home.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.melrifen.app.R;
import com.melrifen.app.business.home.adapter.SeckillTabIndicatorAdapter;
import com.melrifen.app.common.calendar.SecKillCalendarsController;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;

/**
 * 首页秒杀标签列表View
 */

public class HomeSeckillTabsView extends LinearLayout {

    private ScrollIndicatorView indicatorView;
    @Nullable
    SeckillTabIndicatorAdapter adapter;
    @Nullable
    String selectedTime;
    LifecycleOwner lifecycleOwner;
    public HomeSeckillTabsView(Context context) {
        super(context);
    }

    public HomeSeckillTabsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeSeckillTabsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        indicatorView = findViewById(R.id.v_indicator_tabs);
        // A transparent bar of width 0 draws no visible slider, so selection shows only through
        // the tab views' own state.
        indicatorView.setScrollBar(new ColorBar(getContext(), android.graphics.Color.TRANSPARENT, 0));
    }

    /**
     * Changes the visible tab views in place rather than rebuilding them. The old tab gets
     * selectedPosition = newPosition, so its own refresh() will also work out that it is
     * unselected.
     */
    private void updateTabSelection(int newPosition, int oldPosition) {
        if (indicatorView == null) {
            return;
        }
        if (oldPosition >= 0 && oldPosition != newPosition) {
            View view = indicatorView.getItemView(oldPosition);
            if (view instanceof HomeSeckillTabItemView) {
                HomeSeckillTabItemView oldTabView = (HomeSeckillTabItemView) view;
                oldTabView.setSelectedPosition(newPosition);
                oldTabView.setSelected(false);
            }
        }
        if (newPosition >= 0) {
            View view = indicatorView.getItemView(newPosition);
            if (view instanceof HomeSeckillTabItemView) {
                HomeSeckillTabItemView tabView = (HomeSeckillTabItemView) view;
                // A tab that already records this position is left alone.
                if (tabView.selectedPosition != newPosition) {
                    tabView.setSelectedPosition(newPosition);
                    tabView.setSelected(true);
                }
            }
        }
    }

    public void refresh() {
        if (indicatorView == null) {
            return;
        }
        // Without an adapter, both positions stay 0, and updateTabSelection makes no change on the
        // old tab.
        int oldPosition = 0;
        int position = 0;
        if (adapter != null) {
            oldPosition = adapter.getSelectedPosition();
            adapter.selectBySid(this.selectedTime);
            position = adapter.getSelectedPosition();
        }
        Indicator.IndicatorAdapter adapter = indicatorView.getIndicatorAdapter();
        // The local variable hides the field. The adapter is set only when the attached instance
        // differs, so repeated refresh calls do not reattach the same adapter.
        if (adapter != this.adapter) {
            indicatorView.setAdapter(this.adapter);
        }
        // Example: if selectBySid leaves position -1, there is no scroll, the old tab is
        // deselected with selectedPosition -1, and the new-tab branch is skipped.
        if (position >= 0 && indicatorView.getCurrentItem() != position) {
            indicatorView.setCurrentItem(position);
        }
        updateTabSelection(position, oldPosition);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (indicatorView != null) {
            indicatorView.setCurrentItem(indicatorView.getCurrentItem());
        }
        if (isCurrentTabAvailable() && lifecycleOwner != null) {
            SecKillCalendarsController.getInstance().updateResumeObserver(lifecycleOwner, false);
        }
    }

    /**
     * @return 当前选中tab的状态是否有效
     */
    private boolean isCurrentTabAvailable() {
        // The result is false when the adapter or indicator is missing. Otherwise the adapter
        // decides from the current item index.
        return adapter != null &&
                indicatorView != null &&
                adapter.isStatusActive(indicatorView.getCurrentItem());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (lifecycleOwner != null) {
            SecKillCalendarsController.getInstance().updateResumeObserver(lifecycleOwner, true);
        }
    }
}
