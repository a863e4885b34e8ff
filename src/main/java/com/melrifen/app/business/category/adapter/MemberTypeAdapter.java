/*
 * Binds sort choices (MemberType items) to RecyclerView rows, each showing a name, a left icon
 * picked by type, and a selected state for one row. Every row view shares one click listener and
 * carries its holder as the view tag. Binding stores the row's item and position on that holder,
 * so the listener can work out from the clicked view which choice was tapped. setItems replaces
 * the data and the selected position together, then redraws all rows.
 */
package com.melrifen.app.business.category.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.model.myteam.MemberType;
import com.melrifen.base.util.ViewUtils;

import java.util.ArrayList;

public class MemberTypeAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<MemberType> items;
    private View.OnClickListener clickListener;
    /**
     * -1 matches no position, so no row shows as selected until setItems passes an index.
     */
    private int selectedPosition = -1;

    public MemberTypeAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((MemberTypeHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public MemberTypeHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_category_sort, parent,false);
        MemberTypeHolder holder = new MemberTypeHolder(view);
        // The tag lets the shared click listener get back to this holder, and through it to the
        // bound item and position.
        view.setTag(holder);
        view.setOnClickListener(clickListener);
        return holder;
    }

    public void bindHolder(@NonNull MemberTypeHolder holder, int position) {
        MemberType data = null;
        try {
            data = items.get(position);
        } catch (Exception ignore) {}
        // A null items list or an out-of-range position throws inside the try and is ignored, so
        // the holder keeps the content it showed before.
        if (data == null) return;
        holder.memberType = data;
        holder.position = position;

        // Types 1 to 4 each set a left drawable. Any other type leaves whatever left drawable the
        // view already had.
        switch (data.getType()) {
            case 1:
                setIconDrawable(holder.nameView, ResourceUtils.getDrawable(R.drawable.selector_sort_complex));
                break;
            case 2:
                setIconDrawable(holder.nameView, ResourceUtils.getDrawable(R.drawable.selector_sort_price_up));
                break;
            case 3:
                setIconDrawable(holder.nameView, ResourceUtils.getDrawable(R.drawable.selector_sort_price_down));
                break;
            case 4:
                setIconDrawable(holder.nameView, ResourceUtils.getDrawable(R.drawable.selector_sort_sale));
                break;
            default:
                break;
        }
        holder.nameView.setText(data.getName());
        // Compares against selectedPosition, so a new selection only shows after setItems triggers
        // a rebind.
        ViewUtils.setSelectedAll(selectedPosition == position, holder.nameView, holder.selectIconView);
    }

    private void setIconDrawable(TextView view, Drawable drawable) {
        if (view == null) return;
        view.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItems(ArrayList<MemberType> items, int selectedPosition) {
        this.selectedPosition = selectedPosition;
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.clear();
        // The elements are added to the adapter's own list, so later changes to the caller's list
        // don't reach the adapter until setItems is called again.
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public static class MemberTypeHolder extends RecyclerView.ViewHolder {
        /**
         * Filled in by bindHolder so the click listener can read it.
         */
        public int position;
        public MemberType memberType;
        public TextView nameView;
        public ImageView selectIconView;

        public MemberTypeHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View view) {
            nameView = (TextView) view.findViewById(R.id.tv_name);
            selectIconView = (ImageView) view.findViewById(R.id.iv_select);
        }
    }
}
