/*
 * Lists top-level categories for a popup and marks one position as selected. setCategories
 * replaces the contents and selection, then redraws everything. Taps go to a listener supplied by
 * the caller. That listener is attached to every row view, and the row's holder sits in the view
 * tag with its bound position, so the caller can tell which category was tapped.
 */
package com.melrifen.app.business.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrifen.app.R;
import com.melrifen.app.model.home.OneCategoryBean;
import com.melrifen.base.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class HomePopCategoryAdapter extends RecyclerView.Adapter {

    private final View.OnClickListener clickListener;
    private List<OneCategoryBean> categories;

    /**
     * Adapter index of the highlighted row; it defaults to 0 until setCategories supplies another
     * value.
     */
    private int selectedPosition;

    public HomePopCategoryAdapter(Context context, View.OnClickListener clickListener, ArrayList<OneCategoryBean> categories) {
        this.clickListener = clickListener;
        this.categories = categories;
    }

    public void setCategories(List<OneCategoryBean> data, int selectedPosition) {
        this.selectedPosition = selectedPosition;
        if (categories == null) {
            categories = new ArrayList<>();
        }
        // The list is cleared and refilled in place, so a list passed to the constructor is
        // modified by this call.
        categories.clear();
        if (data != null && data.size() > 0) {
            categories.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (categories == null) {
            return 0;
        }
        return categories.size() % 4 == 0 ? categories.size() : categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        HomePopHolder holder = (HomePopHolder) viewHolder;
        // The position is stored before any early return, so the tap listener can read it from the
        // holder tag even when a row is left unbound.
        holder.position = position;
        if (position == CollectionUtil.size(categories)) {
            return;
        }

        OneCategoryBean bean = CollectionUtil.get(categories, position);
        if (bean == null) {
            return;
        }
        // Only the root view's selected state changes; the row at selectedPosition is marked and
        // every other bound row is reset, which matters because views are reused.
        boolean selected = position == selectedPosition;
        holder.rootView.setSelected(selected);
        holder.categoryName.setText(bean.getNavName());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_home_pop_category, viewGroup, false);
        HomePopHolder holder = new HomePopHolder(view);
        view.setTag(holder);
        // The tag set just above is what the caller's listener uses to reach the holder and its
        // position.
        view.setOnClickListener(clickListener);
        return holder;
    }

    public class HomePopHolder extends RecyclerView.ViewHolder {

        public TextView categoryName;
        public View rootView;
        public int position;

        public HomePopHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            categoryName = itemView.findViewById(R.id.tv_category);
        }
    }
}
