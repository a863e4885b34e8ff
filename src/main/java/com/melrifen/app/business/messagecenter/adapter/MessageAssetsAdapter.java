/*
 * Adapts a list of asset messages to RecyclerView rows, each showing a send time, a title and
 * content. Item rows share one click listener and carry their holder as the view tag, so the
 * listener can read the row's position and item from it. replaceItems and appendItems change the
 * backing list and refresh every row, and getPageCount derives a page number from the list size.
 */
package com.melrifen.app.business.messagecenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.melrifen.app.R;
import com.melrifen.app.model.messagecenter.MessageAssetsItem;

import java.util.ArrayList;

public class MessageAssetsAdapter extends BaseRecyclerAdapter<MessageAssetsAdapter.MessageViewHolder> {

    private ArrayList<MessageAssetsItem> items;
    private final LayoutInflater inflater;
    private View.OnClickListener clickListener;

    public MessageAssetsAdapter(Context context, ArrayList<MessageAssetsItem> items, View.OnClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.clickListener = listener;
    }

    @Override
    public int getAdapterItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public MessageViewHolder getViewHolder(View itemView) {
        // Holders made here skip view lookup, so their text fields stay null; only holders from
        // onCreateViewHolder are bound to a layout.
        return new MessageViewHolder(itemView, false);
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View itemView = inflater.inflate(R.layout.item_message_assets, parent, false);
        MessageViewHolder holder = new MessageViewHolder(itemView, true);
        // The tag lets the shared click listener recover the holder, and through it the position
        // and item, from the clicked view.
        itemView.setTag(holder);
        itemView.setOnClickListener(clickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position, boolean isItem) {
        MessageAssetsItem item = null;
        // A null list or an out-of-range position throws here; the exception is printed and the
        // row is left as it was.
        try {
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
        holder.titleView.setText(item.getTitle());
        holder.contentView.setText(item.getContent());
    }

    public void replaceItems(ArrayList<MessageAssetsItem> changeItems) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        // The constructor stored the caller's list itself, so clearing here empties that list as
        // well.
        this.items.clear();
        if (changeItems != null && changeItems.size() > 0) {
            this.items.addAll(changeItems);
        }
        notifyDataSetChanged();
    }

    public void appendItems(ArrayList<MessageAssetsItem> addItems) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        if (addItems != null && addItems.size() > 0) {
            this.items.addAll(addItems);
        }
        // Refreshes the whole list even when nothing was added.
        notifyDataSetChanged();
    }

    /**
     * 获取页数
     */
    public int getPageCount(int pageSize) {
        if (items != null && items.size() >= 1) {
            int conut = items.size();
            // With pageSize 10, 20 items give 3, 25 items give 4, and an empty or null list gives
            // 1. A pageSize of 0 throws ArithmeticException once the list has items.
            return conut % pageSize > 0 ? conut / pageSize + 2 : conut / pageSize + 1;
        }
        return 1;
    }

    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        public int position;
        public MessageAssetsItem item;

        public TextView timeView;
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
            TextView countView = root.findViewById(R.id.tv_count);
            holder.contentView = root.findViewById(R.id.tv_content);
            View detailView = root.findViewById(R.id.v_show_detail);
        }
    }
}
