/*
 * Shows sort options in a RecyclerView, marking the row at selectedPosition as selected and hiding
 * the divider above the first row. Clicks are handled elsewhere. Every row shares one listener and
 * carries its ViewHolder as its tag, so the listener can read the holder's position and sortInfo.
 * setSortList replaces the options and the selection together and redraws all rows.
 */
package com.melrifen.app.business.mybranch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrifen.app.R;
import com.melrifen.app.model.bean.BranchData;

import java.util.ArrayList;

public class BranchSortAdapter extends RecyclerView.Adapter<BranchSortAdapter.ViewHolder> {
    private View.OnClickListener clickListener;
    private Context context;
    private ArrayList<BranchData.SortInfo> sortList;
    /**
     * -1 means no row is selected.
     */
    private int selectedPosition = -1;

    public BranchSortAdapter(Context context, View.OnClickListener listener) {
        this.context = context;
        this.clickListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BranchData.SortInfo sortInfo = null;
        try {
            sortInfo = sortList.get(position);
        } catch (Exception e) {
            // no list yet or position out of range: nothing to bind
        }
        // A row with no item keeps whatever it showed from its last bind.
        if (sortInfo == null) {
            return;
        }
        holder.dividerView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        holder.sortInfo = sortInfo;
        // Stored at bind time so the click listener can read it through the tag.
        holder.position = position;
        holder.nameView.setText(sortInfo.getName());
        holder.iconView.setSelected(selectedPosition == position);
    }

    @Override
    public int getItemCount() {
        return sortList == null ? 0 : sortList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_branch_sort, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The tag lets the shared click listener find this holder.
        view.setTag(holder);
        view.setOnClickListener(clickListener);
        return holder;
    }

    /**
     * The selection index is taken as given and is not checked against the list. The list instance
     * is kept and refilled.
     */
    public void setSortList(ArrayList<BranchData.SortInfo> list, int selectedPosition) {
        this.selectedPosition = selectedPosition;
        if (sortList == null) {
            sortList = new ArrayList<>();
        }
        sortList.clear();
        if (list != null && list.size() > 0) {
            sortList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public int position;
        public BranchData.SortInfo sortInfo;
        public TextView nameView;
        public ImageView iconView;
        public View dividerView;

        public ViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View view) {
            nameView = (TextView) view.findViewById(R.id.tv_name);
            iconView = (ImageView) view.findViewById(R.id.iv_select);
            dividerView = view.findViewById(R.id.v_divider);
        }
    }
}
