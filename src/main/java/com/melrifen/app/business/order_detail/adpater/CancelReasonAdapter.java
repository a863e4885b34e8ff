/*
 * Shows order cancel reasons in a RecyclerView, with at most one row marked selected. Each row's
 * clickable view carries its ViewHolder as tag and shares one click listener, so the listener can
 * read the holder's reason and position. The caller passes the choice back through
 * setSelectedPosition, which rebinds all rows.
 */
package com.melrifen.app.business.order_detail.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrifen.app.R;
import com.melrifen.app.model.order_detail.OrderCancelReason;

import java.util.ArrayList;

public class CancelReasonAdapter extends RecyclerView.Adapter<CancelReasonAdapter.ViewHolder> {
    private ArrayList<OrderCancelReason> reasons;
    private LayoutInflater layoutInflater;
    private View.OnClickListener clickListener;

    /**
     * -1 means no row is selected, and any value outside the list's range likewise matches no row.
     */
    private int selectedPosition = -1;

    public CancelReasonAdapter(Context context, ArrayList<OrderCancelReason> reason, View.OnClickListener listener) {
        this.reasons = reason;

        clickListener = listener;

        if (context == null) return;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        if (reasons == null) return;

        OrderCancelReason reason = null;

        // A position past the list's end is caught here and leaves reason null, so the bind stops
        // just below.
        try {
            reason = reasons.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (reason == null) return;

        // Stored on the holder so the shared click listener, which gets the holder from the view's
        // tag, knows which reason was tapped.
        holder.reason = reason;
        holder.position = position;

        holder.reasonText.setText(reason.getReason());


        // Set on every bind, not just for the chosen row, because recycled holders would otherwise
        // keep a stale selected state.
        holder.reasonText.setSelected(position == selectedPosition);

    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;

        // Rebinds every row, since both the old and the new selected rows need their state
        // changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return reasons == null ? 0 : reasons.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (layoutInflater == null) return null;

        View view = layoutInflater.inflate(R.layout.item_cancel_reason, null, false);

        ViewHolder holder = new ViewHolder(view);

        holder.reasonItemView.setTag(holder);
        holder.reasonItemView.setOnClickListener(clickListener);

        return holder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView reasonText;
        public View reasonItemView;

        public int position;

        public OrderCancelReason reason;


        public ViewHolder(View itemView) {
            super(itemView);

            bindViews(itemView);
        }

        private void bindViews(View itemView) {

            reasonItemView = itemView.findViewById(R.id.v_cancel_reason_item);
            reasonText = (TextView) itemView.findViewById(R.id.tv_cancel_reason);
        }

    }
}
