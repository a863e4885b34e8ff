/*
 * Shows a paged list of goods comments, with one extra footer row after them. The footer's content
 * follows two inputs: the network state of the page load and the result telling whether more pages
 * exist. footerChildId turns those inputs into the footer's child view id, or 0 for no footer, and
 * getItemCount, getItemViewType and onBindViewHolder all derive from it. Each setter records the
 * id before and after its change, so onFooterChanged can send the matching insert, remove or
 * change notification. Retry taps go back through CommentsListener.
 */
package com.melrifen.app.business.goodsdetail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.melrifen.app.R;
import com.melrifen.app.business.goodsdetail.view.GoodsCommentItemView;
import com.melrifen.app.common.view.BetterViewAnimator;
import com.melrifen.app.model.goodsdetail.GoodsCommentItem;
import com.melrifen.app.repository.common.ActionResult;
import com.melrifen.app.state.CommandState;

/**
 * The comment rows of a paged list, then one footer row for the state of the next page: loading,
 * failed (tap to retry) or no more comments.
 */
public class CommentsAdapter extends PagedListAdapter<GoodsCommentItem, RecyclerView.ViewHolder> {
    private static final int TYPE_COMMENT = 0;
    private static final int TYPE_FOOTER = 1;

    /**
     * Rows match by comment id, and an old item with a null id never matches, so it is treated as
     * new. Contents compare by reference, so a fresh instance with the same id always rebinds its
     * row.
     */
    private static final DiffUtil.ItemCallback<GoodsCommentItem> DIFF_CALLBACK = new DiffUtil.ItemCallback<GoodsCommentItem>() {
        @Override
        public boolean areItemsTheSame(@NonNull GoodsCommentItem oldItem, @NonNull GoodsCommentItem newItem) {
            return oldItem.getCommentId() != null && oldItem.getCommentId().equals(newItem.getCommentId());
        }

        @Override
        public boolean areContentsTheSame(@NonNull GoodsCommentItem oldItem, @NonNull GoodsCommentItem newItem) {
            return oldItem == newItem;
        }
    };

    private final CommentsListener listener;
    @Nullable
    private CommandState networkState;
    @Nullable
    private ActionResult<Boolean> actionResult;

    public CommentsAdapter(@NonNull CommentsListener listener) {
        super(DIFF_CALLBACK);
        this.listener = listener;
    }

    public void setNetworkState(@Nullable CommandState networkState) {
        // The footer id must be read before the field changes, because onFooterChanged compares it
        // with the new id to pick the notification.
        int before = footerChildId();
        this.networkState = networkState;
        onFooterChanged(before);
    }

    public void setActionResult(@Nullable ActionResult<Boolean> actionResult) {
        int before = footerChildId();
        this.actionResult = actionResult;
        onFooterChanged(before);
    }

    /**
     * The footer's view in layout_goods_comment_load_more, or 0 when there is no footer: a load
     * running, a load failed, or the last page came back empty.
     */
    private int footerChildId() {
        // The checks run in priority order: a running load wins over an error, and both win over
        // the no-more result. So a no-more answer from an earlier load stays hidden while a new
        // page loads.
        if (networkState != null && networkState.status.isRunning()) {
            return R.id.pb_loading_more;
        }
        if (networkState != null && networkState.status.isError()) {
            return R.id.tv_load_fail_retry;
        }
        if (actionResult != null && actionResult.status.isSuccess() && Boolean.FALSE.equals(actionResult.data)) {
            return R.id.v_no_more;
        }
        return 0;
    }

    private void onFooterChanged(int before) {
        int after = footerChildId();
        // The footer always sits right after the last comment, so its position equals the comment
        // count. Example: with 20 comments, going from no state to running gives before 0 and
        // after pb_loading_more, so notifyItemInserted(20); going on from running to error then
        // gives notifyItemChanged(20).
        int position = super.getItemCount();
        if (before == 0 && after != 0) {
            notifyItemInserted(position);
        } else if (before != 0 && after == 0) {
            notifyItemRemoved(position);
        } else if (before != after) {
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + (footerChildId() != 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the index equal to the comment count is the footer, and every lower index is a
        // comment row.
        return position == super.getItemCount() ? TYPE_FOOTER : TYPE_COMMENT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_FOOTER) {
            View footer = inflater.inflate(R.layout.layout_goods_comment_load_more, parent, false);
            // The retry listener is attached once for each footer view; the animator decides
            // whether the retry text is the child on show.
            footer.findViewById(R.id.tv_load_fail_retry).setOnClickListener(v -> listener.onRetryLoadMore());
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_goods_comment, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            ((BetterViewAnimator) holder.itemView).setDisplayedChildId(footerChildId());
            return;
        }
        // Likes, downloads and shares are not offered here: the row shows the comment only.
        GoodsCommentItemView view = (GoodsCommentItemView) holder.itemView;
        view.setItem(getItem(position));
        view.setStatus(null);
        view.setShowRetryPublish(false);
        view.setShowLike(false);
        view.setShowDownload(false);
        view.setShowShare(false);
    }

    public interface CommentsListener {
        /**
         * The footer's retry was tapped after a page failed to load.
         */
        void onRetryLoadMore();
    }
}
