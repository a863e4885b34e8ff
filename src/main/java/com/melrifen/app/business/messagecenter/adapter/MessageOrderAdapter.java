/*
 * Adapts order-related messages to RecyclerView rows, choosing for each row between an
 * unpaid-order layout and a general layout based on the item's remind type. getAdapterItemViewType
 * resolves the type and records it in cachedViewType, which onCreateViewHolder then reads to pick
 * the layout to inflate. onBindViewHolder fills the common fields for every row, then the fields
 * for the remind type: plain content, or two ranked lines built from string templates with colored
 * values plus an action label. Rows share one click listener and carry their holder as the view
 * tag; replaceItems and appendItems update the backing list and refresh all rows.
 */
package com.melrifen.app.business.messagecenter.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.common.util.FontColorHelper;
import com.melrifen.app.model.messagecenter.MessageOrderItem;
import com.melrifen.base.util.ListUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * Rows use one of two layouts chosen by each item's remind type. The bind switch must cover the
 * same remind types as getAdapterItemViewType(int), so each row fills only the views its layout has.
 */
public class MessageOrderAdapter extends BaseRecyclerAdapter<MessageOrderAdapter.MessageViewHolder> {

    /**
     * Kept for the string resources and colors used while binding.
     */
    private Context context;
    private ArrayList<MessageOrderItem> items;
    private final LayoutInflater inflater;
    private View.OnClickListener clickListener;
    /**
     * Written by getAdapterItemViewType(int) and read when a holder is created. A value of -1 means no layout has been
     * resolved yet.
     */
    private int cachedViewType = -1; // 缓存类型

    private final DisplayImageOptions imageOptions;

    public MessageOrderAdapter(Context context, ArrayList<MessageOrderItem> items, View.OnClickListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.clickListener = listener;
        this.imageOptions = ImageLoaderHelper.getDisplayOptions(R.drawable.icon_default_image_big);
    }

    @Override
    public int getAdapterItemViewType(int position) {
        // A missing item resets the cache to -1, so an unknown type that follows it also resolves
        // to -1.
        MessageOrderItem item = getItem(position);
        if (item == null) {
            cachedViewType = -1;
            return cachedViewType;
        }
        switch (item.getRemindType()) {
            // Remind types 1 and 12 to 14 select the unpaid-order layout (0).
            case 1:
                cachedViewType = 0;
                return cachedViewType;

            case 12:
            case 13:
            case 14:
                cachedViewType = 0;
                return cachedViewType;

            // Types 2 to 4 and 116 to 121 select the general layout (1).
            case 2:
            case 3:
            case 4:
            case 116:
            case 117:
            case 118:
            case 119:
            case 120:
            case 121:
                cachedViewType = 1;
                return cachedViewType;

            // For example, if the row at position 3 resolves to 1 and the row at position 4 has
            // remind type 99, position 4 also returns 1; the result for an unknown type depends on
            // which row was asked about last.
            default:
                // Unknown types reuse the last resolved layout
                return cachedViewType;
        }
    }

    public int getPageCount(int pageSize) {
        if (items != null && items.size() >= 1) {
            int conut = items.size();
            // With pageSize 10, 10 items give 2 and 15 give 3; an empty or null list gives 1, and
            // a pageSize of 0 throws ArithmeticException.
            return conut % pageSize > 0 ? conut / pageSize + 2 : conut / pageSize + 1;
        }
        return 1;
    }

    public MessageOrderItem getItem(int position) {
        // Returns null for a null list, a position below 0, or a position at or past the size; the
        // try covers only the get itself.
        if (items != null && position >= 0 && items.size() > position) {
            try {
                return items.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public MessageViewHolder getViewHolder(View itemView) {
        // Holders made here skip view lookup, so all their view fields stay null.
        return new MessageViewHolder(itemView, false);
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View itemView = null;
        // The layout comes from cachedViewType, not the viewType argument, so this relies on
        // getAdapterItemViewType(int) having just run for the row being created. Any value other
        // than 0 or 1 uses the other layout.
        switch (cachedViewType) {
            case 0: // 获取未支付订单模板
                itemView = inflater.inflate(R.layout.item_message_order_not_pay, parent, false);
                break;

            case 1: // 其它
                itemView = inflater.inflate(R.layout.item_message_order_other, parent, false);
                break;

            default:
                itemView = inflater.inflate(R.layout.item_message_order_other, parent, false);
                break;
        }

        // One holder class serves both layouts; fields for views a layout lacks come back null
        // from findViewById.
        MessageViewHolder holder = new MessageViewHolder(itemView, true);
        itemView.setTag(holder);
        itemView.setOnClickListener(clickListener);
        return holder;
    }

    @Override
    public int getAdapterItemCount() {
        return items != null ? items.size() : 0;
    }

    public void replaceItems(ArrayList<MessageOrderItem> changeItems) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        // The constructor stored the caller's list itself, so clearing here empties that list too.
        this.items.clear();
        if (changeItems != null && changeItems.size() > 0) {
            this.items.addAll(changeItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position, boolean isItem) {
        // If ListUtils.get yields null, the row keeps whatever it showed before.
        MessageOrderItem item = ListUtils.get(items, position);
        if (item == null) {
            return;
        }
        holder.position = position;
        holder.item = item;
        holder.timeView.setText(item.getSendTime());
        holder.titleView.setText(item.getTitle());
        // Every remind type loads the goods image and sets the count, so both layouts are expected
        // to contain those views.
        ImageLoaderHelper.getImageLoader().displayImage(item.getGoodsImg(), holder.imageView, imageOptions);
        int goodNum = item.getGoodsNum();
        // A count of 0 or less hides the count view; otherwise the count resource formats the
        // number.
        if (goodNum > 0) {
            holder.countView.setText(context.getString(R.string.count, goodNum));
            holder.countView.setVisibility(View.VISIBLE);
        } else {
            holder.countView.setVisibility(View.GONE);
        }

        switch (item.getRemindType()) {
            case 1:
                holder.contentView.setText(item.getContent());
                break;

            case 2: // 物流信息
                // Each ranked line colors its value through FontColorHelper, inserts it into a
                // string template and parses the result as HTML so the color markup renders.
                holder.rankOneView.setText(Html.fromHtml(context.getString(R.string.message_center_order_transport_company, FontColorHelper.colorText(context, item.getRankOne(), R.color.gray3))));
                holder.rankTwoView.setText(Html.fromHtml(context.getString(R.string.message_center_order_transport_id, FontColorHelper.colorText(context, item.getRankTwo(), R.color.gray3))));
                holder.actionView.setText(context.getString(R.string.message_center_show_transport));
                break;

            case 3:
                holder.rankOneView.setText(Html.fromHtml(context.getString(R.string.message_center_order_refund_fail_reason, FontColorHelper.colorText(context, item.getRankOne(), R.color.gray3))));
                // Here the second value is first formatted as a price and then colored with the
                // brand_pink resource; in type 4 the price is the first value instead.
                holder.rankTwoView.setText(Html.fromHtml(context.getString(R.string.message_center_order_refund_money, FontColorHelper.colorText(context, context.getString(R.string.common_price, item.getRankTwo()), R.color.brand_pink))));
                holder.actionView.setText(context.getString(R.string.message_center_show_detail));
                break;

            case 4:
                holder.rankOneView.setText(Html.fromHtml(context.getString(R.string.message_center_order_refund_money, FontColorHelper.colorText(context, context.getString(R.string.common_price, item.getRankOne()), R.color.brand_pink))));
                holder.rankTwoView.setText(Html.fromHtml(context.getString(R.string.message_center_order_refund_money_to, FontColorHelper.colorText(context, item.getRankTwo(), R.color.gray3))));
                holder.actionView.setText(context.getString(R.string.message_center_show_detail));
                break;

            case 12:
            case 13:
            case 14:
                holder.actionView.setText(context.getString(R.string.message_center_show_detail));
                holder.contentView.setText(item.getContent());
                break;

            case 116:
            case 117:
            case 118:
            case 119:
            case 120:
            case 121:
                holder.actionView.setText(context.getString(R.string.message_center_show_detail));
                // The first line is set as plain text without a template, unlike types 2 to 4.
                holder.rankOneView.setText(item.getRankOne());
                // An empty or null bonus value clears the second line, so a recycled holder does
                // not show an older amount.
                if (!TextUtils.isEmpty(item.getRankTwo())) {
                    holder.rankTwoView.setText(Html.fromHtml(context.getString(R.string.message_center_order_bonus_money, FontColorHelper.colorText(context, item.getRankTwo(), R.color.brand_pink))));
                } else {
                    holder.rankTwoView.setText("");
                }
                break;

            // Other remind types set only the common fields above.
            default:
                break;
        }
    }

    public void appendItems(ArrayList<MessageOrderItem> addItems) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        if (addItems != null && addItems.size() > 0) {
            this.items.addAll(addItems);
        }
        // Refreshes every row even when the batch was null or empty.
        notifyDataSetChanged();
    }

    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        /**
         * Stored at bind time so the shared click listener can read the row through the view tag.
         */
        public int position;
        public MessageOrderItem item;

        public TextView timeView;
        public TextView titleView;
        public ImageView imageView;
        public TextView countView;
        public TextView contentView;
        public TextView rankOneView;
        public TextView rankTwoView;
        public TextView actionView;

        public MessageViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                bindViews(this, itemView);
            }
        }

        private void bindViews(MessageViewHolder holder, View root) {
            holder.timeView  = root.findViewById(R.id.tv_time);
            holder.titleView = root.findViewById(R.id.tv_message_title);
            holder.imageView = root.findViewById(R.id.iv_image);
            holder.countView = root.findViewById(R.id.tv_count);
            holder.contentView = root.findViewById(R.id.tv_content);
            holder.rankOneView = root.findViewById(R.id.tv_content1);
            holder.rankTwoView = root.findViewById(R.id.tv_content2);
            holder.actionView = root.findViewById(R.id.tv_action);
            View detailView = root.findViewById(R.id.v_show_detail);
        }
    }
}
