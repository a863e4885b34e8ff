/*
 * Drives the load-more footer. A single BetterViewAnimator root switches between loading, retry,
 * load-more and no-more children according to three flags. Click listeners are attached on bind
 * and cleared on unbind, and padding and text are adjusted only for the no-more child.
 */
package com.melrifen.app.common.paging.footer;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.common.view.BetterViewAnimator;
import com.melrifen.base.util.ViewUtils;

public abstract class LoadMoreModelBase extends EpoxyModelWithHolder<LoadMoreModelBase.LoadMoreHolder> {
    View.OnClickListener loadMoreListener;
    View.OnClickListener retryListener;

    /**
     * The defaults give a fresh model the load-more child: hasMore is true, isLoadingMore and
     * hasLoadFail are false.
     */
    boolean hasMore = true;
    boolean isLoadingMore;
    boolean hasLoadFail;

    int paddingBottom;
    int paddingTop;

    @Nullable
    CharSequence textNoMore;

    @Override
    public void bind(LoadMoreHolder holder) {
        holder.loadMoreButton.setOnClickListener(loadMoreListener);
        holder.retryButton.setOnClickListener(retryListener);
        // Priority is loading, then failure, then hasMore, then no-more. For example,
        // isLoadingMore and hasLoadFail both true still shows the spinner.
        if (isLoadingMore) {
            holder.animator.setDisplayedChildId(R.id.pb_loading_more);
        } else if (hasLoadFail) {
            holder.animator.setDisplayedChildId(R.id.tv_load_fail_retry);
        } else if (hasMore) {
            holder.animator.setDisplayedChildId(R.id.tv_load_more);
        } else {
            holder.animator.setDisplayedChildId(R.id.v_no_more);
            // The no-more text view is optional in the layout. The two buttons are used without
            // checks, so they must exist.
            if (holder.noMoreText != null) {
                if (textNoMore == null) {
                    holder.noMoreText.setText(R.string.pull_refresh_footer_no_more_text);
                } else {
                    holder.noMoreText.setText(textNoMore);
                }
            }
            // Bottom is applied before top, and the top update reads the bottom back, so a new
            // bottom is kept. For example, paddingTop 8 and paddingBottom 16 from 0/0 set bottom
            // 16 first, then top 8 with bottom still 16.
            if (paddingBottom != holder.animator.getPaddingBottom()) {
                ViewUtils.setPadding(holder.animator, holder.animator.getPaddingLeft(), holder.animator.getPaddingTop(), holder.animator.getPaddingRight(), paddingBottom);
            }
            if (paddingTop != holder.animator.getPaddingTop()) {
                ViewUtils.setPadding(holder.animator, holder.animator.getPaddingLeft(), paddingTop, holder.animator.getPaddingRight(), holder.animator.getPaddingBottom());
            }
        }
    }

    @Override
    public void unbind(LoadMoreHolder holder) {
        // Clearing both handlers stops a recycled view from calling the previous model's
        // listeners.
        holder.loadMoreButton.setOnClickListener(null);
        holder.retryButton.setOnClickListener(null);
    }

    /**
     * Returning totalSpanCount makes the footer take a whole grid line below the items.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // Make this view be as wide as possible
        return totalSpanCount;
    }

    public static class LoadMoreHolder extends EpoxyHolder {
        BetterViewAnimator animator;
        TextView loadMoreButton;
        TextView retryButton;
        TextView noMoreText;

        @Override
        protected void bindView(View itemView) {
            // The root view itself is the animator, so a layout whose root is another type throws
            // ClassCastException here.
            animator = (BetterViewAnimator) itemView;
            // Starts on the load-more child, so the view shows a known state before the first bind
            // picks the real one.
            animator.setDisplayedChildId(R.id.tv_load_more);
            loadMoreButton = itemView.findViewById(R.id.tv_load_more);
            retryButton = itemView.findViewById(R.id.tv_load_fail_retry);
            // This may be null when the layout lacks the id; bind checks for that before setting
            // text.
            noMoreText = itemView.findViewById(R.id.tv_pull_refresh_footer_no_more);
        }
    }
}
