/*
 * Shows filter brands in an Android list adapter and tracks which brands the user has picked. The
 * adapter keeps one list of brand items and stores each pick as a flag on the item object itself.
 * Unless show-all is switched on, it exposes at most 9 rows. updateBrands swaps the list contents
 * and records the keyword that the brands belong to. toggleBrand and setShowAll change state and
 * then refresh the view. getSelectedBrandIds reads the flags back as one comma-separated string.
 */
package com.melrifen.app.business.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.model.search.filter.FilterBrandItem;
import com.melrifen.base.util.CollectionUtil;

import java.util.ArrayList;

/**
 * 搜索 -> 品牌（筛选）
 */
public class FilterBrandAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private ArrayList<FilterBrandItem> brandList;
    /**
     * While this is false, getCount exposes at most the first 9 brands.
     */
    private boolean showAllItems = false;
    private String selectedKeyword;

    public FilterBrandAdapter(Context context, ArrayList<FilterBrandItem> brandList) {
        // The list is held by reference, so updateBrands later clears and refills this same list
        // object.
        this.brandList = brandList;
        inflater = LayoutInflater.from(context);
    }

    public void updateBrands(String keyword, ArrayList<FilterBrandItem> data) {
        selectedKeyword = keyword;
        if (brandList == null) {
            brandList = new ArrayList<FilterBrandItem>();
        }
        // Clearing first means null or empty data leaves the adapter with no brands rather than
        // the old ones.
        brandList.clear();
        if (null != data && data.size() > 0) {
            brandList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void selectBrand(int position) {
        if (brandList == null || brandList.isEmpty()) {
            return;
        }

        // Any out-of-range position, such as -1, clears every pick. A valid position flips only
        // that item's flag. Nothing is redrawn here; toggleBrand adds the refresh.
        if (position < 0 || position >= brandList.size()) {
            for (FilterBrandItem item : brandList) {
                if (item == null) {
                    continue;
                }
                item.setSelect(false);
            }
        } else {
            FilterBrandItem item = brandList.get(position);
            if (item != null) {
                item.setSelect(!item.isSelect());
            }
        }
    }

    @Override
    public int getCount() {
        if (CollectionUtil.isEmpty(brandList)) {
            return 0;
        }
        // Example: with 12 brands, showAllItems true gives 12 and false gives 9, while 5 brands
        // give 5 either way.
        int count = CollectionUtil.size(brandList);
        if (this.showAllItems) {
            return count;
        } else if (count > 9) {
            return 9;
        }

        return count;
    }

    @Override
    public FilterBrandItem getItem(int position) {
        return CollectionUtil.get(brandList, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // Each call inflates a new row rather than reusing convertView, so the holder is attached
        // only to this fresh view.
        convertView = inflater.inflate(R.layout.item_search_brand_filter, parent, false);
        holder.nameView = (TextView) convertView.findViewById(R.id.tv_brand_name);
        convertView.setTag(holder);

        FilterBrandItem item = getItem(position);
        if (item == null) {
            return convertView;
        }

        // The item's flag becomes the TextView's selected state, which lets the row layout style
        // picked brands differently.
        holder.nameView.setSelected(item.isSelect());
        holder.nameView.setText(item.getBrandName());

        return convertView;
    }

    public String getSelectedBrandIds() {
        if (brandList == null || brandList.isEmpty()) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        for (FilterBrandItem item : brandList) {
            // Brands that are unpicked, null or lack an id add nothing, so with no usable picks
            // the result is an empty string.
            if (item == null || !item.isSelect() || TextUtils.isEmpty(item.getBrandId())) {
                continue;
            }

            builder.append(item.getBrandId()).append(",");
        }

        // This strips the trailing separator. Example: picked ids 3 and 7 build "3,7," and return
        // "3,7".
        if (builder.length() > 0 && builder.lastIndexOf(",") == builder.length() - 1) {
            return builder.substring(0, builder.length() - 1);
        }

        return builder.toString();
    }

    public String getSelectedKeyword() {
        return selectedKeyword;
    }

    /**
     * Bundles the flag change with a redraw, for callers that need the list to show the new pick
     * at once.
     */
    public void toggleBrand(int position) {
        this.selectBrand(position);
        this.notifyDataSetChanged();
    }

    public void setShowAll(boolean showAll) {
        this.showAllItems = showAll;
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        TextView nameView;
    }
}
