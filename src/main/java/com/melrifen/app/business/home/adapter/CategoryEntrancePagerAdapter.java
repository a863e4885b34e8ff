/*
 * Splits a category list into pages of ten and shows each page as a five-column grid in its own
 * RecyclerView. getCount rounds the category count up to whole pages. getView folds the position
 * into that range and hands the matching sublist from getCategoryPage to a new
 * CategoryEntranceItemAdapter.
 */
package com.melrifen.app.business.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrifen.app.R;
import com.melrifen.app.common.adapter.BaseImagePagerAdapter;
import com.melrifen.app.model.home.CateData;
import com.melrifen.base.util.CollectionUtil;

import java.util.List;

/**
 * 用于通过ViewPager分页显示分类入口.
 */

public class CategoryEntrancePagerAdapter extends BaseImagePagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<CateData> categories;

    public CategoryEntrancePagerAdapter(Context context, List<CateData> categories) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.categories = categories;
    }

    /**
     * 按每页10个分类获取分页的数据.
     * @param pageIndex 页数
     */
    private List<CateData> getCategoryPage(int pageIndex) {
        if (CollectionUtil.isEmpty(categories)) {
            return null;
        }

        if (pageIndex < 0 || pageIndex >= getCount()) {
            return null;
        }

        // Page 2 of 23 categories starts at 20 and ends at 30, which is clamped to 23 below,
        // giving three items.
        int startIndex = pageIndex * 10;
        int endIndex = (pageIndex + 1) * 10;
        int size = CollectionUtil.size(categories);
        if (startIndex >= size) {
            return null;
        }

        if (endIndex > size) {
            endIndex = size;
        }

        // subList returns a view backed by categories, not a copy.
        return categories.subList(startIndex, endIndex);
    }

    @Override
    public View getIndicatorView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = inflater.inflate(R.layout.item_banner_circle, parent, false);
            if (row instanceof ImageView) {
                ((ImageView) row).setImageResource(R.drawable.selector_banner_circle_blue_gray);
            }
        }
        return row;
    }

    @Override
    public int getCount() {
        int size = CollectionUtil.size(categories);
        // Ceiling division: 23 categories give 2 + 1 = 3 pages, 20 give exactly 2, and 0 give 0.
        return size / 10 + (size % 10 > 0 ? 1 : 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not used; each call inflates a new RecyclerView with its own layout
        // manager and adapter.
        RecyclerView row = (RecyclerView) inflater.inflate(R.layout.layout_home_category_entrances_item, parent, false);
        // Position 4 with 3 pages shows page 1.
        position = position % getCount();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 5);
        row.setLayoutManager(gridLayoutManager);
        CategoryEntranceItemAdapter adapter = new CategoryEntranceItemAdapter(context, getCategoryPage(position));
        row.setAdapter(adapter);
        return row;
    }

    @Override
    public int getItemPosition(Object object) {
        return -2;
    }
}
