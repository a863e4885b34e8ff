/*
 * Adapts office-style messages to RecyclerView rows in one of two presentations fixed at
 * construction: headline mode for view type 6, or the regular message layout. Each bound row shows
 * the send time, a title and a body text whose getters depend on the mode, plus an optional cover
 * image. In headline mode the title and body layout params are rewritten on every bind, depending
 * on whether a cover exists. Rows share one click listener and carry their holder as the view tag,
 * and list updates refresh all rows.
 */
package com.melrifen.app.business.messagecenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.model.messagecenter.MessageOAItem;
import com.melrifen.base.util.DensityUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class MessageOAAdapter extends BaseRecyclerAdapter<MessageOAAdapter.MessageViewHolder> {

    private ArrayList<MessageOAItem> items;
    private final LayoutInflater inflater;
    private View.OnClickListener clickListener;
    /**
     * Adapter-wide mode chosen by the caller; isHeadlineMode compares it to 6.
     */
    private int viewType;

    private final DisplayImageOptions imageOptions;

    public MessageOAAdapter(Context context, ArrayList<MessageOAItem> items, View.OnClickListener listener, int viewType) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.clickListener = listener;
        // Shared display options for every cover load, created from a default image resource.
        this.imageOptions = ImageLoaderHelper.getDisplayOptions(R.drawable.icon_default_image_big);
        this.viewType = viewType;
    }

    @Override
    public int getAdapterItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public MessageViewHolder getViewHolder(View itemView) {
        return new MessageViewHolder(itemView, false);
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View itemView;
        // The per-row viewType argument is not consulted; every row uses the layout picked by the
        // adapter-wide field.
        if (isHeadlineMode()) {
            itemView = inflater.inflate(R.layout.item_message_headline, parent, false);
        } else {
            itemView = inflater.inflate(R.layout.item_message_oa, parent, false);
        }

        MessageViewHolder holder = new MessageViewHolder(itemView, true);
        itemView.setTag(holder);
        itemView.setOnClickListener(clickListener);
        return holder;
    }

    // View type 6 uses the headline layout
    private boolean isHeadlineMode(){
        return viewType == 6;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position, boolean isItem) {
        MessageOAItem item = null;
        try {
            // A null list or an out-of-range position throws here; the exception is printed and
            // the row is skipped.
            item = items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (item == null) {
            return;
        }
        holder.position = position;
        holder.item = item;
        holder.timeView.setText(item.getSendTime());
        holder.titleView.setText(isHeadlineMode() ? item.getTitle() : item.getMailTitle());
        // Both casts require the title and content views to sit directly in a LinearLayout in each
        // layout; otherwise they throw ClassCastException.
        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) holder.titleView.getLayoutParams();
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) holder.contentView.getLayoutParams();
        // Without a cover the image is removed from the layout. In headline mode the title then
        // wraps its text with a 15 dp top margin, and the content gets 8 dp above and 18 dp below.
        if (TextUtils.isEmpty(item.getCoverImg())) {
            holder.imageView.setVisibility(View.GONE);
            if (isHeadlineMode()) {
                contentParams.setMargins(0, DensityUtils.dp2px(8), 0, DensityUtils.dp2px(18));
                titleParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                titleParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                titleParams.setMargins(0, DensityUtils.dp2px(15), 0, 0);
            }
        } else {
            // With a cover in headline mode, the title is fixed at 48 dp high and the content
            // margins tighten to 8 dp at top and bottom.
            if (isHeadlineMode()) {
                contentParams.setMargins(0, DensityUtils.dp2px(8), 0, DensityUtils.dp2px(8));
                titleParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                titleParams.height = DensityUtils.dp2px(48);
            }
            holder.imageView.setVisibility(View.VISIBLE);
            // Universal Image Loader fetches the cover asynchronously into this holder's image
            // view.
            ImageLoaderHelper.getImageLoader().displayImage(item.getCoverImg(), holder.imageView, imageOptions);
        }
        // Params are written back even in regular mode, where they are unchanged, so the views
        // pick up any edits made above.
        holder.titleView.setLayoutParams(titleParams);
        holder.contentView.setLayoutParams(contentParams);
        holder.contentView.setText(isHeadlineMode() ? item.getContent() : item.getExcerpt());
    }

    public void replaceItems(ArrayList<MessageOAItem> changeItems) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.clear();
        if (changeItems != null && changeItems.size() > 0) {
            this.items.addAll(changeItems);
        }
        notifyDataSetChanged();
    }

    /**
     * Adds to the end and refreshes every row; a null or empty batch still triggers the refresh.
     */
    public void appendItems(ArrayList<MessageOAItem> addItems) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        if (addItems != null && addItems.size() > 0) {
            this.items.addAll(addItems);
        }
        notifyDataSetChanged();
    }

    /**
     * 获取页数
     */
    public int getPageCount(int pageSize) {
        if (items != null && items.size() >= 1) {
            int conut = items.size();
            // With pageSize 10, 30 items give 4 and 31 items give 5; an empty list gives 1, and a
            // pageSize of 0 throws ArithmeticException.
            return conut % pageSize > 0 ? conut / pageSize + 2 : conut / pageSize + 1;
        }
        return 1;
    }

    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        public int position;
        public MessageOAItem item;

        public TextView timeView;
        public ImageView imageView;
        public TextView titleView;
        public TextView contentView;

        public MessageViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                bindViews(this, itemView);
            }
        }

        private void bindViews(MessageViewHolder holder, View root) {
            holder.timeView = root.findViewById(R.id.tv_time);
            holder.titleView = root.findViewById(R.id.tv_message_title);
            holder.imageView = root.findViewById(R.id.iv_image);
            holder.contentView = root.findViewById(R.id.tv_content);
            View detailView = root.findViewById(R.id.v_show_detail);
        }
    }
}
