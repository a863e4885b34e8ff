/*
 * Shows the order-cancellation reasons as a RecyclerView list, one text row per reason, with at
 * most one row marked selected. Every row's click view gets the same listener and carries its
 * holder as a tag, so the listener can read the clicked reason and position. Calling
 * setSelectedPosition rebinds all rows so the selected mark moves.
 */
package com.melrifen.app.business.order_detail.adpater;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.model.order_detail.OrderCancelReason;

import java.util.ArrayList;

/**
 * 订单取消理由
 */
public class OrderCancelReasonAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<OrderCancelReason> reasons;
    private View.OnClickListener clickListener;
    private LayoutInflater inflater;
    /**
     * -1 matches no position, so no row starts selected.
     */
    private int selectedPosition = -1;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CancelReasonHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public OrderCancelReasonAdapter(Context context, ArrayList<OrderCancelReason> reasons, View.OnClickListener clickListener) {
        this.context = context;
        this.reasons = reasons;
        this.clickListener = clickListener;
        // Without a context the inflater stays null, and createHolder then returns null.
        if (context == null) {
            return;
        }
        inflater = LayoutInflater.from(context);
    }

    public CancelReasonHolder createHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            return null;
        }
        View itemView = inflater.inflate(R.layout.item_cancel_reason, null, false);
        CancelReasonHolder holder = new CancelReasonHolder(itemView);
        // The tag lets the shared listener get from the clicked view back to its holder.
        holder.itemView.setTag(holder);
        holder.itemView.setOnClickListener(clickListener);
        return holder;
    }

    public void bindHolder(CancelReasonHolder holder, int position) {
        if (reasons == null) {
            return;
        }
        OrderCancelReason reason = null;
        // An out-of-range position throws; the error is printed, reason stays null and the row is
        // left unbound.
        try {
            reason = reasons.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (reason == null) {
            return;
        }
        // Stored so the click listener can read which reason and row were tapped.
        holder.reason = reason;
        holder.position = position;
        holder.reasonText.setText(reason.getReason());
        // For example, selectedPosition 2 marks only the third row as selected.
        holder.reasonText.setSelected(position == selectedPosition);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinds every row, so the old row loses its mark and the new one gains it.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return reasons == null ? 0 : reasons.size();
    }

    public class CancelReasonHolder extends RecyclerView.ViewHolder {
        public OrderCancelReason reason;
        /**
         * Hides ViewHolder.itemView and holds the view found by id v_cancel_reason_item;
         * createHolder sets the tag and listener on this view.
         */
        public View itemView;
        public TextView reasonText;
        public int position;

        public CancelReasonHolder(View v) {
            super(v);
            findViews(v);
        }

        private void findViews(View v) {
            itemView = v.findViewById(R.id.v_cancel_reason_item);
            reasonText = (TextView) v.findViewById(R.id.tv_cancel_reason);
        }
    }
}
