/*
 * Shows a row of equal-width text tabs built from a list of TabData and colors the tab whose type
 * matches the current tab string. setTabs rebuilds every child view and setCurrentTab only
 * re-colors them. Both go through updateSelection, so the two calls may come in either order. Each
 * tab view carries its TabData as its tag, and onClick reads it back for the listener. A click
 * alone does not move the selection; it changes only through setCurrentTab.
 */
package com.melrifen.app.business.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;

import com.melrifen.app.R;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.model.supergroupbuy.TabData;
import com.melrifen.base.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页超级团购的分类标签，点击标签切换当前类型
 */
public class SuperGroupBuyTabsHeaderView extends LinearLayout implements View.OnClickListener {

    /**
     * Package-private and assigned directly; while it is null, clicks do nothing.
     */
    @Nullable
    OnTabClickListener listener;

    @NonNull
    private final List<TabData> tabs = new ArrayList<>();
    /**
     * Matched against TabData.getType(), not the tab name; null selects only tabs whose type is
     * also null.
     */
    @Nullable
    private String currentTab;

    public SuperGroupBuyTabsHeaderView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public SuperGroupBuyTabsHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public SuperGroupBuyTabsHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    public void setTabs(@Nullable List<TabData> tabs) {
        // The entries are copied into this field, so later changes to the caller's list do not
        // reach the views.
        this.tabs.clear();
        if (tabs != null) {
            this.tabs.addAll(tabs);
        }
        // Old children are removed first, so each call leaves exactly one view per entry, null
        // entries included.
        removeAllViews();
        int size = CollectionUtil.size(this.tabs);
        for (int i = 0; i < size; i++) {
            TabData tab = this.tabs.get(i);
            TextView tabView = new TextView(getContext());
            tabView.setGravity(Gravity.CENTER);
            // A null entry or a missing name gives a blank tab that still takes its share of the
            // width.
            tabView.setText(tab == null || TextUtils.isEmpty(tab.getTabName()) ? "" : tab.getTabName());
            tabView.setTag(tab);
            tabView.setOnClickListener(this);
            // Width 0 with weight 1 splits the row evenly: with three tabs each gets a third.
            addView(tabView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Without this, fresh views would keep the default unselected color even when currentTab
        // already matches one of them.
        updateSelection();
    }

    public void setCurrentTab(@Nullable String currentTab) {
        this.currentTab = currentTab;
        updateSelection();
    }

    private void updateSelection() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            Object tag = child.getTag();
            // A view whose tag is null, which is the case for a null entry, fails instanceof and
            // is never selected.
            boolean selected = tag instanceof TabData
                    && ObjectsCompat.equals(((TabData) tag).getType(), currentTab);
            child.setSelected(selected);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(ResourceUtil.getColorRes(selected ? R.color.brand_pink : R.color.col_202020));
            }
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // A null tag or a missing listener drops the click.
        if (tag instanceof TabData && listener != null) {
            listener.onTabSelected((TabData) tag);
        }
    }

    public interface OnTabClickListener {
        void onTabSelected(@NonNull TabData data);
    }
}
