/*
 * Backs a ListView of category names in which at most one row is marked selected. setCategories
 * and setSelectedPosition change the list or the selection, and both refresh every row. getView
 * reuses row views through ViewHolder tags and passes clicks on the name view to the listener
 * given to the constructor.
 */
package com.melrifen.app.business.category.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.model.category.CategoryIndex;
import com.melrifen.base.util.LogUtil;

import java.util.ArrayList;

public class CategoryIndexAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The list passed to the constructor is kept by reference, so setCategories clears and refills
     * that same object.
     */
    private ArrayList<CategoryIndex> categories;
    private View.OnClickListener clickListener;

    /**
     * -1 means no row is selected. Any value that matches no position also leaves every row
     * unselected.
     */
    private int selectedPosition = -1;

    public CategoryIndexAdapter(Context context, View.OnClickListener clickListener,
                                ArrayList<CategoryIndex> categories) {
        this.context = context;
        this.categories = categories;
        this.clickListener = clickListener;
    }

    public void setCategories(ArrayList<CategoryIndex> categories) {
        if (this.categories == null) {
            this.categories = new ArrayList<>();
        }
        this.categories.clear();
        if (categories != null && categories.size() > 0) {
            this.categories.addAll(categories);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public CategoryIndex getItem(int position) {
        // A null list or an out-of-range position prints the stack trace and returns null.
        try {
            return categories.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_category, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_category);
            // The listener is attached once per inflated view and stays with it when the view is
            // reused.
            holder.nameView.setOnClickListener(clickListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LogUtil.error("test", "selectPosition=" + selectedPosition);
        holder.nameView.setSelected(selectedPosition == position);
        // The holder is tagged on the name view, which is the view that receives clicks, so the
        // listener can read the row position from it.
        holder.nameView.setTag(holder);

        holder.position = position;

        final CategoryIndex index = getItem(position);
        // For a null item the text is not set, so a reused row keeps its earlier text.
        if (index == null) {
            return convertView;
        }
        holder.nameView.setText(index.getCatName());
        return convertView;
    }

    public static class ViewHolder {
        public TextView nameView;
        public int position;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }


}
