/*
 * Supplies the rows of a filter panel's category list and keeps one selected position plus a flag
 * that caps the list at nine rows until it is expanded. setItems refills the held list in place,
 * while selectItem and setShowAll change state and redraw. getView inflates a row for each
 * position, marks it selected when the position matches and shows the category name.
 * getSelectedCatId maps the selected position back to that row's category id.
 */
package com.melrifen.app.business.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.model.search.filter.FilterCategoryItem;
import com.melrifen.base.util.CollectionUtil;

import java.util.ArrayList;

/**
 * 筛选面板-主分类item列表适配器
 */
public class FilterCategoryAdapter extends BaseAdapter {
    /**
     * Holds the very list passed to the constructor, and setItems clears and refills that same
     * object, so the caller's list changes with it.
     */
    private ArrayList<FilterCategoryItem> items;
    private final LayoutInflater inflater;
    /**
     * -1 means nothing is selected, and getSelectedCatId then returns an empty string.
     */
    private int selectedPosition = -1;
    /**
     * While false, getCount shows at most nine rows however many items are held.
     */
    private boolean showAll = false;

    public FilterCategoryAdapter(Context context, ArrayList<FilterCategoryItem> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Creates the list if the adapter was built with null; a null or empty argument leaves an
     * empty list and zero rows.
     */
    public void setItems(ArrayList<FilterCategoryItem> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.clear();
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike selectItem, this does not notify, so rows already on screen keep their old highlight
     * until the next redraw.
     */
    public void setSelectedIndex(int index) {
        selectedPosition = index;
    }

    @Override
    public int getCount() {
        if (CollectionUtil.isEmpty(items)) {
            return 0;
        }

        int size = CollectionUtil.size(items);
        if (showAll) {
            return size;
        }

        // For example, 12 items show 9 rows and 5 items show 5 rows.
        return size > 9 ? 9 : size;
    }

    @Override
    public FilterCategoryItem getItem(int i) {
        return CollectionUtil.get(items, i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates a new row on every call and does not reuse the passed view.
        FilterCategoryViewHolder viewHolder = new FilterCategoryViewHolder();
        View itemView = inflater.inflate(R.layout.item_search_filter, viewGroup, false);
        viewHolder.label = (TextView) itemView.findViewById(R.id.tv_filter_category_name);
        itemView.setTag(viewHolder);

        FilterCategoryItem mediaInfo = getItem(i);
        // A null item gets a row with no text and no selected state set.
        if (mediaInfo == null) {
            return itemView;
        }

        // Only the label's selected state is set here; its look for that state comes from the
        // layout resources.
        viewHolder.label.setSelected(selectedPosition == i);
        viewHolder.label.setText(mediaInfo.getCatName());
        return itemView;
    }

    public void selectItem(int index) {
        selectedPosition = index;
        notifyDataSetChanged();
    }

    public static class FilterCategoryViewHolder {
        TextView label;
    }

    public String getSelectedCatId() {
        // Checks against the full list size rather than getCount, so a selection beyond the ninth
        // row still resolves while the list is collapsed.
        if (selectedPosition >= 0 && (selectedPosition < CollectionUtil.size(items))) {
            FilterCategoryItem temp = getItem(selectedPosition);
            if (temp != null) {
                return temp.getCatId();
            }
        }

        return "";
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
        notifyDataSetChanged();
    }
}
