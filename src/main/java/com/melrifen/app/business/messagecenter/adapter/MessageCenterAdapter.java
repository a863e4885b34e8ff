/*
 * Feeds a ListView with message categories and recycles row views by keeping a holder in each
 * row's tag. getView inflates item_message_center only when no convertView is given; otherwise it
 * reuses the holder stored on the view. getItem returns null for any position outside the list,
 * and getView then leaves the row as it was.
 */
package com.melrifen.app.business.messagecenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.model.messagecenter.MessageData;

import java.util.ArrayList;

/**
 * One row per message category of the message center: its title and, when it has unread
 * messages, the unread count.
 */
public class MessageCenterAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private ArrayList<MessageData> items;

    public MessageCenterAdapter(Context context, ArrayList<MessageData> items) {
        this.inflater = LayoutInflater.from(context);
        // Kept by reference, so changes made to this list show up after notifyDataSetChanged.
        this.items = items;
    }

    /**
     * The list is kept as passed; null leaves the list empty.
     */
    public void setItems(ArrayList<MessageData> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public MessageData getItem(int position) {
        if (items == null || position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_message_center, parent, false);
            holder = new ViewHolder();
            holder.titleView = convertView.findViewById(R.id.tv_message_title);
            holder.countView = convertView.findViewById(R.id.tv_count);
            convertView.setTag(holder);
        } else {
            // Every view inflated here gets a ViewHolder tag, so the cast holds for convertViews
            // that came from this adapter.
            holder = (ViewHolder) convertView.getTag();
        }
        MessageData data = getItem(position);
        // A null item leaves the reused row's old title and count in place.
        if (data != null) {
            holder.titleView.setText(data.getTitle());
            // The count shows only while the category has unread messages.
            if (data.getNoRead() > 0) {
                holder.countView.setVisibility(View.VISIBLE);
                holder.countView.setText(String.valueOf(data.getNoRead()));
            } else {
                holder.countView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    static class ViewHolder {
        TextView titleView;
        TextView countView;
    }
}
