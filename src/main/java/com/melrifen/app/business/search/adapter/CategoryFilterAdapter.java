/*
 * Backs a list of category filter choices where at most one category is selected, tracked as an
 * index into the adapter's list rather than on the items. setCategories refills the list in place,
 * setSelectedPosition marks the chosen row and redraws, and getSelectedCatId resolves that index
 * back to a category id. As with the row cap, only nine rows are shown until setShowAll(true).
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
import com.melrifen.base.util.CollectionUtils;

import java.util.ArrayList;

public class CategoryFilterAdapter extends BaseAdapter {
    private ArrayList<FilterCategoryItem> categoryList;
    private boolean showAll = false;
    /**
     * Index of the selected category in categoryList; -1 means none. setCategories leaves it
     * unchanged, so the same index stays selected against new contents.
     */
    private int selectedPosition = -1;

    private final LayoutInflater inflater;

    public static class ViewHolder {
        TextView nameView;
        int position;
    }

    public CategoryFilterAdapter(Context context, ArrayList<FilterCategoryItem> categoryList) {
        this.categoryList = categoryList;
        this.inflater = LayoutInflater.from(context);
    }

    public void setCategories(ArrayList<FilterCategoryItem> categoryList) {
        if (this.categoryList == null) {
            this.categoryList = new ArrayList<FilterCategoryItem>();
        }
        this.categoryList.clear();
        if (categoryList != null && categoryList.size() > 0) {
            this.categoryList.addAll(categoryList);
        }

        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * Stores the index without redrawing, so rows keep their old highlight until something else
     * triggers a refresh.
     */
    public void setSelectedPositionNoNotify(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        if (CollectionUtils.isEmpty(this.categoryList)) {
            return 0;
        }
        int size = CollectionUtils.size(categoryList);
        if (showAll) {
            return size;
        } else {
            // Caps the visible rows at nine, so a list of 12 shows 9 until showAll is set.
            return size > 9 ? 9 : size;
        }
    }

    @Override
    public Object getItem(int position) {
        return this.getCategoryItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public FilterCategoryItem getCategoryItem(int position) {
        return CollectionUtils.getItem(categoryList, position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder = new ViewHolder();
        // A new row is inflated every time; convertView is not recycled.
        convertView = inflater.inflate(R.layout.item_search_filter, parent, false);
        holder.nameView = (TextView) convertView.findViewById(R.id.tv_filter_category_name);
        convertView.setTag(holder);
        holder.position = position;
        final FilterCategoryItem item = getCategoryItem(position);
        if (item == null) {
            return convertView;
        }
        // Selection is decided by index comparison, not by any flag on the item.
        holder.nameView.setSelected(selectedPosition == position);
        holder.nameView.setText(item.getCatName());

        return convertView;
    }

    public String getSelectedCatId() {
        // Checks against the full list size, not the capped row count, so a selected index past
        // the nine visible rows still resolves. An index of -1 or one beyond the list gives "".
        if (selectedPosition < 0 || selectedPosition >= CollectionUtils.size(categoryList)) {
            return "";
        }
        FilterCategoryItem item = this.getCategoryItem(selectedPosition);
        if (item == null) {
            return "";
        }

        return item.getCatId();
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
        notifyDataSetChanged();
    }
}
