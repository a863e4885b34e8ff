/*
 * Shows a list of KefuReception entries in a RecyclerView, one row per entry with a name text and
 * a separator line. Rows are inflated from item_customers only when a Context was given. Each
 * bound row stores its position and entry on its holder and sets that holder as the row's tag, so
 * the one shared click listener can read the clicked entry back from the view. The separator is
 * hidden on the last row.
 */
package com.melrifen.app.business.user_home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.melrifen.app.R;
import com.melrifen.app.model.order_detail.KefuReception;

import java.util.ArrayList;

public class CustomersAdapter extends BaseRecyclerAdapter<CustomersAdapter.SpreadResultViewHolder> {

    private LayoutInflater inflater;
    private ArrayList<KefuReception> items;

    private View.OnClickListener clickListener;

    /**
     * The context may be null; the inflater then stays null and onCreateViewHolder returns null
     * instead of a holder.
     */
    public CustomersAdapter(Context context, View.OnClickListener listener, ArrayList<KefuReception> list) {
        this.items = list;
        this.clickListener = listener;
        if (context != null) {
            this.inflater = LayoutInflater.from(context);
        }
    }

    @Override
    public int getAdapterItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(SpreadResultViewHolder holder, int position, boolean isItem) {
        if (null == items || items.size() < 1) {
            return;
        }

        // A position outside the list is caught and logged, which leaves result null so the row is
        // left unbound.
        KefuReception result = null;
        try {
            result = items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null == result) {
            return;
        }

        holder.position = position;
        holder.reception = result;

        // In a list of 3, only position 2 hides its line, so no divider follows the final row.
        if (position == (items.size() - 1)) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }

        holder.nameView.setText(result.getName());

        holder.rootView.setOnClickListener(clickListener);
        // The listener receives the clicked root view, and getTag() on it returns this holder with
        // its position and reception.
        holder.rootView.setTag(holder);
    }

    @Override
    public SpreadResultViewHolder getViewHolder(View view) {
        // Holders built here pass false and skip initViews, so their view fields stay null.
        return new SpreadResultViewHolder(view, false);
    }

    @Override
    public SpreadResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        if (inflater == null) {
            return null;
        }

        View v = inflater.inflate(R.layout.item_customers, parent, false);
        return new SpreadResultViewHolder(v, true);
    }

    public class SpreadResultViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        public TextView nameView;
        private View lineView;

        public int position;
        public KefuReception reception;

        /**
         * The isItem flag decides whether the view fields are looked up in the inflated layout.
         */
        public SpreadResultViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                initViews(this, view);
            }
        }

        private void initViews(SpreadResultViewHolder holder, View view) {
            holder.rootView = view;
            holder.nameView = view.findViewById(R.id.tv_customer);
            holder.lineView = view.findViewById(R.id.v_line);
        }
    }
}
