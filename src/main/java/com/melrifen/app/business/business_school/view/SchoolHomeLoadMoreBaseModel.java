/*
 * Base Epoxy model for the footer of the school home list. The footer uses a view animator to show
 * one of four states: loading, failed with retry, more to load, or nothing more. bind attaches the
 * load-more and retry click listeners and picks the displayed child from the three flags, and
 * unbind clears both listeners. The footer always spans the full grid width.
 */
package com.melrifen.app.business.business_school.view;

import android.view.View;
import android.widget.TextView;

import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.common.view.BetterViewAnimator;

public abstract class SchoolHomeLoadMoreBaseModel extends EpoxyModelWithHolder<SchoolHomeLoadMoreBaseModel.SchoolHomeLoadMoreHolder> {
    View.OnClickListener onLoadMoreClickListener;
    View.OnClickListener onRetryClickListener;
    boolean hasMore;
    boolean loadingMore;
    boolean loadFailed;

    public void unbind(SchoolHomeLoadMoreHolder holder) {
        holder.loadMoreView.setOnClickListener(null);
        holder.retryView.setOnClickListener(null);
    }

    @Override
    public void bind(SchoolHomeLoadMoreHolder holder) {
        holder.loadMoreView.setOnClickListener(onLoadMoreClickListener);
        holder.retryView.setOnClickListener(onRetryClickListener);

        // The flags are checked in priority order: loading beats failure, and failure beats
        // hasMore. For example, loadingMore and loadFailed both true shows the spinner, and all
        // three false shows the no-more view.
        if (loadingMore) {
            holder.animator.setDisplayedChildId(R.id.pb_loading_more);
        } else if (loadFailed) {
            holder.animator.setDisplayedChildId(R.id.tv_load_fail_retry);
        } else if (hasMore) {
            holder.animator.setDisplayedChildId(R.id.tv_load_more);
        } else {
            holder.animator.setDisplayedChildId(R.id.v_no_more);
        }
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    public static class SchoolHomeLoadMoreHolder extends com.airbnb.epoxy.EpoxyHolder {
        BetterViewAnimator animator;
        TextView loadMoreView;
        TextView retryView;

        @Override
        protected void bindView(View itemView) {
            // The item's root view is the animator itself, so the layout root must be a
            // BetterViewAnimator or this cast throws.
            animator = (BetterViewAnimator) itemView;
            loadMoreView = (TextView) itemView.findViewById(R.id.tv_load_more);
            retryView = (TextView) itemView.findViewById(R.id.tv_load_fail_retry);
        }
    }
}
