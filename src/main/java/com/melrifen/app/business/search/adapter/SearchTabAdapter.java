/*
 * Supplies tab views for a scrolling indicator from a list of hot-search entries, each tab a
 * TextView labelled with the entry's name. getView binds an entry to a view, stores the entry as
 * the view's tag and styles it from selectedPosition. The single shared click listener reads that
 * tag back and passes the entry to the OnHotItemClickListener. onIndicatorSelected restyles
 * already-built tabs in place when the selection moves, while setData replaces the list and asks
 * the indicator to rebuild.
 */
package com.melrifen.app.business.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.search.SearchHot;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class SearchTabAdapter extends Indicator.IndicatorAdapter {
    private LayoutInflater inflater;
    /**
     * Holds the very list given to the constructor, so setData clears and refills the caller's own
     * list.
     */
    private List<SearchHot> hotList;
    private OnHotItemClickListener listener;
    private int itemWidth;
    /**
     * Starts at 0, so the first tab is drawn selected until another position is set.
     */
    private int selectedPosition;

    public SearchTabAdapter(Context context, List<SearchHot> hotList, OnHotItemClickListener listener) {
        inflater = LayoutInflater.from(context);
        this.hotList = hotList;
        this.listener = listener;
        updateItemWidth();
    }

    private void updateItemWidth() {
        int count = this.getCount();
        itemWidth = AndroidUtil.dpToPxSystem(72f);
        if (count > 0) {
            int width = (int) (AndroidUtil.getScreenWidth(AppGlobal.getApplication()) * 1f / count);
            itemWidth = Math.max(itemWidth, width);
        }
    }

    /**
     * A null or empty argument leaves the adapter with no tabs; notifyDataSetChanged makes the
     * indicator request its views again.
     */
    public void setData(List<SearchHot> list) {
        if (hotList == null) {
            hotList = new ArrayList<>();
        }
        hotList.clear();
        if (!CollectionUtil.isEmpty(list)) {
            hotList.addAll(list);
        }
        updateItemWidth();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return CollectionUtil.size(hotList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_search_tab, parent, false);
            // The listener is attached only when a view is first inflated; recycled views keep it
            // and only their tag changes, so a click reports the entry bound last.
            convertView.setOnClickListener(itemClickListener);
        }
        SearchHot hot = CollectionUtil.get(hotList, position);
        if (hot != null) {
            // Writes the index into the entry itself, so the object handed to the click listener
            // carries its tab position.
            hot.setPosition(position);
        }
        convertView.setTag(hot);
        TextView textView = (TextView) convertView;
        // Splits the screen width evenly across all tabs, e.g. a 1080 px screen with 4 entries
        // gives each tab 270 px.
        textView.setWidth(AndroidUtil.getScreenWidth(AppGlobal.getApplication()) / getCount());
        textView.setText(hot == null ? "" : hot.getName());
        updateTabStyle(textView, selectedPosition == position);
        return convertView;
    }

    private void updateTabStyle(TextView textView, boolean isSelected) {
        if (null == textView) {
            return;
        }
        textView.setSelected(isSelected);
        textView.setCompoundDrawablesWithIntrinsicBounds(0,0,0, isSelected ?
                R.drawable.shape_line_pink_3dp : R.drawable.shape_line_transparent_3dp);
    }

    /**
     * Only records the position; tabs already built keep their style until getView binds them
     * again.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public void onIndicatorSelected(ScrollIndicatorView indicator, int position) {
        if (null == indicator) {
            return;
        }
        int oldPos = this.selectedPosition;
        // Clears the underline from the previously selected tab; selecting the same position again
        // changes nothing.
        if (oldPos >= 0 && oldPos != position) {
            View v = indicator.getItemView(oldPos);
            if (v instanceof TextView) {
                updateTabStyle((TextView) v, false);
            }
        }
        if (position >= 0) {
            View v = indicator.getItemView(position);
            if (v instanceof TextView) {
                TextView textView = (TextView) v;
                // selectedPosition moves only when the new tab exists as a TextView, so a position
                // with no built view leaves the old index recorded.
                if (oldPos != position) {
                    selectedPosition = position;
                    updateTabStyle(textView, true);
                }
            }
        }
    }


    public interface OnHotItemClickListener {
        void onItemClick(SearchHot item);
    }
    
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof SearchHot && listener != null) {
                listener.onItemClick((SearchHot) tag);
            }
        }
    };
}
