/*
 * Shows sort options in a RecyclerView, one row per MemberType, with the selected row highlighted.
 * setData replaces the options and the selected index together and redraws all rows.
 * onBindViewHolder picks a left-side icon from the option's type code and records the option and
 * position in the holder. All rows share one click listener, which can reach the holder through
 * the row view's tag.
 */
package com.melrifen.app.business.category.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melrifen.app.R;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.model.myteam.MemberType;
import com.melrifen.base.util.ViewUtils;

import java.util.ArrayList;

public class CategorySortAdapter extends RecyclerView.Adapter<CategorySortAdapter.Holder> {

    private Context context;
    private View.OnClickListener clickListener;
    private ArrayList<MemberType> types;
    /**
     * Stays -1 until setData supplies an index; no row is selected while this matches no position.
     */
    private int selectedPosition = -1;

    public CategorySortAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MemberType type = null;
        // With a null list or an out-of-range position, the exception is swallowed and the row is
        // left as it was.
        try {
            type = types.get(position);
        } catch (Exception e) {
        }
        if (type == null) {
            return;
        }
        holder.type = type;
        holder.position = position;
        // Codes 1 to 4 each pick a selector drawable. For any other code, a reused view keeps the
        // icon it already had.
        switch (type.getType()) {
            case 1:
                applyDrawable(holder.nameView, ResourceUtil.getDrawableRes(R.drawable.selector_sort_complex));
                break;
            case 2:
                applyDrawable(holder.nameView, ResourceUtil.getDrawableRes(R.drawable.selector_sort_price_up));
                break;
            case 3:
                applyDrawable(holder.nameView, ResourceUtil.getDrawableRes(R.drawable.selector_sort_price_down));
                break;
            case 4:
                applyDrawable(holder.nameView, ResourceUtil.getDrawableRes(R.drawable.selector_sort_sale));
                break;
        }
        holder.nameView.setText(type.getName());
        // Passes the same selection state for both the name and the select icon.
        ViewUtils.setSelectedAll(selectedPosition == position, holder.nameView, holder.selectIcon);
    }

    @Override
    public int getItemCount() {
        return types == null ? 0 : types.size();
    }

    @Override
    @NonNull
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_category_sort, parent, false);
        Holder holder = new Holder(view);
        // The tag lets the shared click listener find the holder, and through it the option and
        // position.
        view.setTag(holder);
        view.setOnClickListener(clickListener);
        return holder;
    }

    private void applyDrawable(TextView textView, Drawable drawable) {
        if (textView != null) {
            // Places the drawable on the left at its intrinsic size and clears the other three
            // sides.
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    /**
     * Copies into a list the adapter owns, so later changes to the caller's list do not appear
     * until setData is called again.
     */
    public void setData(ArrayList<MemberType> types, int selectPosition) {
        this.selectedPosition = selectPosition;
        if (this.types == null) {
            this.types = new ArrayList<>();
        }
        this.types.clear();
        if (types != null && types.size() > 0) {
            this.types.addAll(types);
        }
        notifyDataSetChanged();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public MemberType type;
        public TextView nameView;
        public ImageView selectIcon;
        public int position;

        public Holder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_select);
        }
    }
}
