/*
 * Feeds a list of IncomeItem records into a pull-to-refresh RecyclerView adapter, with one row per
 * record showing its date and a formatted amount. setData replaces the whole list and redraws the
 * view. getAdapterItemCount, createViewHolder and bindViewHolder then all read that same list.
 * Holders made for views that the base adapter supplies skip the view lookups, so their fields
 * stay null.
 */
package com.melrifen.app.business.my_commission.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.model.commission.IncomeItem;

import java.util.ArrayList;
import java.util.List;

public class IncomesAdapter extends com.andview.refreshview.recyclerview.BaseRecyclerAdapter {
    /**
     * Stays null until the first setData, and getAdapterItemCount reports 0 until then.
     */
    private ArrayList<IncomeItem> items;
    private Context context;

    /**
     * A null context leaves the field null, and createViewHolder then returns null instead of
     * inflating a row.
     */
    public IncomesAdapter(Context context) {
        if (context == null) {
            return;
        }
        this.context = context;
    }

    /**
     * Copies the records into a list the adapter owns, so later changes to datas don't reach the
     * adapter. Null or empty input clears every row.
     */
    public void setData(List<IncomeItem> datas) {
        if (items == null) {
            items = new ArrayList<IncomeItem>();
        }
        items.clear();
        if (datas != null && datas.size() > 0) {
            items.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View headContentView) {
        return createFooterViewHolder(headContentView);
    }

    public IncomeViewHolder createFooterViewHolder(View footer) {
        return new IncomeViewHolder(footer, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean group) {
        return createViewHolder(parent, viewType, group);
    }

    public IncomeViewHolder createViewHolder(ViewGroup parent, int viewType, boolean group) {
        if (context == null) {
            return null;
        }
        // Inflated with no parent, so the row root's layout attributes from XML are not resolved
        // against the RecyclerView.
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_income, null);
        IncomeViewHolder holder = new IncomeViewHolder(contentView, true);
        // Storing the holder as the view's tag lets code that only has the row view get back to
        // it.
        contentView.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int i, boolean b) {
        bindViewHolder((IncomeViewHolder) holder1, i, b);
    }

    public void bindViewHolder(IncomeViewHolder holder, int position, boolean group) {
        if (items == null) {
            return;
        }
        IncomeItem incomeItem = null;
        // An out-of-range position is caught and printed, and the row is left unchanged rather
        // than crashing.
        try {
            incomeItem = items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (incomeItem == null) {
            return;
        }
        holder.line.setVisibility((position == items.size()) ? View.GONE : View.VISIBLE);
        // The amount is formatted through the commission_price4 string resource from the
        // application context, not the adapter's own context.
        holder.money.setText(JXSGApplication.getAppContext().getString(R.string.commission_price4, incomeItem.getMoney()));
        holder.date.setText(incomeItem.getDate());
    }

    @Override
    public int getAdapterItemCount() {
        return items != null ? items.size() : 0;
    }

    public class IncomeViewHolder extends RecyclerView.ViewHolder {
        public TextView date;
        public TextView money;
        public View line;
        /**
         * With bindViews false the view lookups are skipped, so date, money and line stay null.
         */
        public IncomeViewHolder(View itemView, boolean bindViews) {
            super(itemView);
            if (bindViews) {
                date = (TextView) itemView.findViewById(R.id.tv_date);
                money = (TextView) itemView.findViewById(R.id.tv_money);
                line = itemView.findViewById(R.id.v_line);
            }
        }
    }
}
