/*
 * Shows bonus records in a RecyclerView. Each row is built in code rather than inflated: the
 * amount on top, the description and time below. The adapter owns its list; setData replaces it
 * with a first page and addData appends a later page as a range insert. Every row shares one click
 * listener and carries its holder as tag, and the holder's position field is refreshed on each
 * bind.
 */
package com.melrifen.app.business.stockholders_rights.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melrifen.app.model.stock.BonusRecordItem;
import com.melrifen.base.util.AndroidUtil;

import java.util.ArrayList;

/**
 * 分红记录列表：每行显示分红金额、说明和时间
 */
public class BonusRecordAdapter extends RecyclerView.Adapter<BonusRecordAdapter.ViewHolder> {
    private final Context context;
    private final View.OnClickListener clickListener;
    /**
     * A private copy: lists passed in are copied, so later changes to the caller's list are not
     * shown until setData or addData is called.
     */
    private final ArrayList<BonusRecordItem> items = new ArrayList<>();

    public BonusRecordAdapter(Context context, View.OnClickListener listener, ArrayList<BonusRecordItem> items) {
        this.context = context;
        this.clickListener = listener;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /**
     * 第一页：替换全部数据
     */
    public void setData(ArrayList<BonusRecordItem> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * 加载更多：追加到末尾
     */
    public void addData(ArrayList<BonusRecordItem> data) {
        // A null or empty page returns early, so no zero-length insert is notified.
        if (data == null || data.isEmpty()) {
            return;
        }
        int start = items.size();
        items.addAll(data);
        // Example: 20 rows followed by a page of 10 notifies an insert at 20 of 10 items, so the
        // existing rows are not rebound.
        notifyItemRangeInserted(start, data.size());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = AndroidUtil.dpToPxSystem(12);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.WHITE);
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewHolder holder = new ViewHolder(root);
        holder.titleText = new TextView(context);
        holder.titleText.setTextColor(Color.parseColor("#202020"));
        holder.descText = new TextView(context);
        holder.descText.setTextColor(Color.parseColor("#999999"));
        root.addView(holder.titleText);
        root.addView(holder.descText);
        // The tag lets the shared listener reach the holder and its position.
        root.setTag(holder);
        root.setOnClickListener(clickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BonusRecordItem item = items.get(position);
        // Updated on every bind because a holder is reused for other positions.
        holder.position = position;
        holder.titleText.setText(item.getMoney());
        holder.descText.setText(item.getDesc() + "  " + item.getAddTime());
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public int position;
        TextView titleText;
        TextView descText;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
