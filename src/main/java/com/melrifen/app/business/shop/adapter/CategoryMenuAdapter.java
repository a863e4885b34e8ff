/*
 * Displays a list of CategoryInfo entries in a RecyclerView, one text row per entry showing its
 * item name. The list given to the constructor is held by reference and read on each bind. All
 * rows share one click listener, and each name view carries its ViewHolder as its tag, so the
 * listener can read holder.info to learn which category was tapped.
 */
package com.melrifen.app.business.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrifen.app.R;
import com.melrifen.app.model.shop.CategoryInfo;

import java.util.List;

public class CategoryMenuAdapter extends RecyclerView.Adapter<CategoryMenuAdapter.ViewHolder> {

    private final LayoutInflater inflater;
    private final View.OnClickListener clickListener;
    /**
     * May be null, in which case getItemCount reports zero rows.
     */
    private List<CategoryInfo> items;

    public CategoryMenuAdapter(Context context, View.OnClickListener clickListener, List<CategoryInfo> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CategoryInfo info = null;
        // An out-of-range position or a null list is caught and logged; info stays null and the
        // row keeps whatever it showed before.
        try {
            info = items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info == null) {
            return;
        }
        // Stored on the holder because the shared click listener only gets the view, and reaches
        // the category through the view's tag.
        holder.info = info;
        holder.nameView.setText(info.getItemName());
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View contentView = inflater.inflate(R.layout.item_category_menu, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(contentView);
        // The listener is shared by every row, so the tag set on the next line is what tells rows
        // apart.
        viewHolder.nameView.setOnClickListener(clickListener);
        viewHolder.nameView.setTag(viewHolder);
        // The row root is tagged too, so code holding either view can reach the holder.
        contentView.setTag(viewHolder);
        
        return viewHolder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public CategoryInfo info;
        public TextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);
            bindViews(this, itemView);
        }

        private void bindViews(ViewHolder holder, View contentView) {
            holder.nameView = (TextView) contentView.findViewById(R.id.tv_category_menu_name);
        }
    }
}
