/*
 * Backs a list of brand filter choices where any number of brands can be selected at once, with
 * each FilterBrandItem holding its own selected flag. setBrands refills the adapter's list in
 * place and records the search keyword, toggleSelect flips one entry or clears every selection,
 * and getSelectedBrandIds turns the current selection into a comma-separated id string. Rows are
 * capped at nine until setShowAll(true) lifts the limit.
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
import com.melrifen.base.util.CollectionUtils;

import java.util.ArrayList;

public class BrandFilterAdapter extends BaseAdapter {
    private ArrayList<FilterBrandItem> brandList;
    /**
     * When false, getCount reports at most nine rows, so the extra brands stay hidden until
     * expanded.
     */
    private boolean showAll = false;
    private final LayoutInflater inflater;
    private String keyword;

    public static class ViewHolder {
        TextView nameView;
        int position;
    }

    public BrandFilterAdapter(Context context, ArrayList<FilterBrandItem> brandList) {
        this.brandList = brandList;
        this.inflater = LayoutInflater.from(context);
    }

    public void setBrands(String keyword, ArrayList<FilterBrandItem> brandList) {
        this.keyword = keyword;
        // The existing list object is reused and filled in place rather than replaced.
        if (this.brandList == null) {
            this.brandList = new ArrayList<FilterBrandItem>();
        }
        this.brandList.clear();
        if (brandList != null && brandList.size() > 0) {
            this.brandList.addAll(brandList);
        }
        notifyDataSetChanged();
    }

    /**
     * Flips the selection and then redraws, whereas toggleItem only changes the data.
     */
    public void toggleSelect(int position) {
        this.toggleItem(position);
        this.notifyDataSetChanged();
    }

    public void toggleItem(int position) {
        if (this.brandList == null || this.brandList.isEmpty()) {
            return;
        }
        // An in-range index flips that one brand; any other index (for example -1) deselects every
        // brand, acting as a reset.
        if (position >= 0 && position < this.brandList.size()) {
            FilterBrandItem brand = this.brandList.get(position);
            if (brand != null) {
                brand.setSelect(!brand.isSelect());
            }
        } else {
            for (FilterBrandItem brand : this.brandList) {
                if (brand == null) {
                    continue;
                }
                brand.setSelect(false);
            }
        }
    }

    @Override
    public int getCount() {
        if (CollectionUtils.isEmpty(brandList)) {
            return 0;
        }
        int size = CollectionUtils.size(brandList);
        if (showAll) {
            return size;
        } else {
            // With 14 brands this returns 9 unless showAll is set, in which case it returns 14.
            return size > 9 ? 9 : size;
        }
    }

    @Override
    public Object getItem(int position) {
        return getBrandItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public FilterBrandItem getBrandItem(int position) {
        return CollectionUtils.getItem(brandList, position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is never reused, so the holder is
        // rebuilt each time.
        final ViewHolder holder = new ViewHolder();
        convertView = inflater.inflate(R.layout.item_search_brand_filter, parent, false);
        holder.nameView = (TextView) convertView.findViewById(R.id.tv_brand_name);
        convertView.setTag(holder);
        holder.position = position;
        final FilterBrandItem item = getBrandItem(position);
        if (item == null) {
            return convertView;
        }
        // Drives the TextView's selected state so selected-state styling from the layout shows
        // which brands are chosen.
        holder.nameView.setSelected(item.isSelect());
        holder.nameView.setText(item.getBrandName());

        return convertView;
    }

    public String getSelectedBrandIds() {
        if (brandList == null || brandList.isEmpty()) {
            return "";
        }
        StringBuilder ids = new StringBuilder();
        // Items that are null, unselected or have an empty id are skipped; every kept id is
        // followed by a comma.
        for (FilterBrandItem brand : brandList) {
            if (brand != null && brand.isSelect() && !TextUtils.isEmpty(brand.getBrandId())) {
                ids.append(brand.getBrandId()).append(",");
            }
        }
        // Strips the final comma, so selected ids "12" and "40" give "12,40"; with nothing
        // selected the result is "".
        if (ids.length() > 0 && ids.lastIndexOf(",") == ids.length() - 1) {
            return ids.substring(0, ids.length() - 1);
        } else {
            return ids.toString();
        }
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
        notifyDataSetChanged();
    }

    public String getKeyword() {
        return keyword;
    }
}
