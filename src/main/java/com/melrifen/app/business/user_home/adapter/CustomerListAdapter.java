/*
 * Shows a list of KefuReception entries as RecyclerView rows through the refresh-view library's
 * BaseRecyclerAdapter hooks. onCreateViewHolder inflates item_customers and looks up the name and
 * divider views. onBindViewHolder fills in the name and shows the divider on every row except the
 * last. Every row's root view shares one click listener and carries its holder as its tag, so the
 * listener can read the row's position and reception from the clicked view.
 */
package com.melrifen.app.business.user_home.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.model.order_detail.KefuReception;

import java.util.ArrayList;

/**
 * 客服列表适配器
 *
 */
public class CustomerListAdapter extends com.andview.refreshview.recyclerview.BaseRecyclerAdapter {
    private Context context;
    private LayoutInflater inflater;

    private final View.OnClickListener itemClickListener;
    private ArrayList<KefuReception> items;

    public CustomerListAdapter(Context context, View.OnClickListener listener, ArrayList<KefuReception> list) {
        this.context = context;
        this.items = list;
        this.itemClickListener = listener;
        // With a null context the inflater stays null, so inflateViewHolder later returns null
        // instead of a holder.
        if (context == null) return;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View itemView) {
        return newViewHolder(itemView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return inflateViewHolder(parent, viewType, isItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, boolean isItem) {
        bindCustomer((CustomerViewHolder) viewHolder, position, isItem);
    }

    public void bindCustomer(CustomerViewHolder viewHolder, int position, boolean isItem) {
        // A null or empty list, or a position that get rejects (the exception is printed), leaves
        // the holder as it was.
        if (items == null || items.size() < 1) return;
        KefuReception reception = null;
        try {
            reception = items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (reception == null) return;

        viewHolder.position = position;
        viewHolder.reception = reception;

        // Only the final row hides its divider; with 3 items, position 2 gets GONE and positions 0
        // and 1 get VISIBLE.
        if (position == items.size() - 1) {
            viewHolder.dividerView.setVisibility(View.GONE);
        } else {
            viewHolder.dividerView.setVisibility(View.VISIBLE);
        }
        viewHolder.nameView.setText(reception.getName());
        viewHolder.rootView.setOnClickListener(itemClickListener);
        // The tag is set after the listener so a click can recover this holder.
        viewHolder.rootView.setTag(viewHolder);
    }

    public CustomerViewHolder newViewHolder(View itemView) {
        // Passing false skips bindViews, so this holder's view fields stay null.
        return new CustomerViewHolder(itemView, false);
    }

    public CustomerViewHolder inflateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        if (inflater == null) return null;
        View view = inflater.inflate(R.layout.item_customers, parent, false);
        return new CustomerViewHolder(view, true);
    }

    @Override
    public int getAdapterItemCount() {
        // A null list counts as zero rows.
        return items != null ? items.size() : 0;
    }

    public class CustomerViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        public TextView nameView;
        private View dividerView;

        public int position;
        public KefuReception reception;

        public CustomerViewHolder(View view, boolean isBind) {
            super(view);
            if (isBind) {
                bindViews(this, view);
            }
        }
    }

    private void bindViews(CustomerViewHolder holder, View view) {
        holder.rootView = view;
        holder.nameView = (TextView) view.findViewById(R.id.tv_customer);
        holder.dividerView = view.findViewById(R.id.v_line);
    }
}
