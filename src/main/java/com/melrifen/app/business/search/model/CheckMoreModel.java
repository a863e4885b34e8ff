/*
 * A footer cell for a search list that shows either a check-more link or a no-more-data view,
 * never both, depending on showCheckMore. CheckMoreHolder looks up the three child views once,
 * bind switches their visibility and wires clickListener, and unbind removes the listener again.
 * The cell always spans the full grid row.
 */
package com.melrifen.app.business.search.model;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrifen.app.R;
import com.melrifen.app.common.view.BaseHolderModel;
import com.melrifen.app.common.view.BaseViewHolder;
import com.melrifen.base.util.ViewUtils;

public abstract class CheckMoreModel extends BaseHolderModel<CheckMoreModel.CheckMoreHolder> {

    boolean showCheckMore;
    android.view.View.OnClickListener clickListener;

    @Override
    public void bind(@NonNull CheckMoreHolder holder) {
        ViewUtils.setVisibleOrGone(holder.noMoreDataView, !showCheckMore);
        ViewUtils.setVisibleOrGone(holder.checkMoreView, showCheckMore);
        holder.checkMoreTextView.setOnClickListener(clickListener);
        // The tag lets clickListener get this holder back from the clicked view; unbind clears it
        // together with the listener.
        holder.checkMoreTextView.setTag(holder);
    }

    @Override
    public void unbind(@NonNull CheckMoreHolder holder) {
        // Skips clearing when the text view was never found, so unbind does not throw on such a
        // holder.
        if (holder.checkMoreTextView != null) {
            holder.checkMoreTextView.setOnClickListener(null);
            holder.checkMoreTextView.setTag(null);
        }
    }

    @Override
    public int getSpanSize(int widthSpanSize, int totalSpanSize, int position) {
        // Returning the width span count makes the footer take the whole row.
        return widthSpanSize;
    }


    public static class CheckMoreHolder extends BaseViewHolder {
        View noMoreDataView;
        View checkMoreView;
        TextView checkMoreTextView;

        @Override
        protected void bindView(@NonNull View itemView) {
            super.bindView(itemView);
            noMoreDataView = itemView.findViewById(R.id.v_no_more_data);
            checkMoreView = itemView.findViewById(R.id.v_check_more);
            checkMoreTextView = (TextView) itemView.findViewById(R.id.tv_check_more);
        }
    }
}
