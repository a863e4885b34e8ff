/*
 * Binds a list of MyOrderData to RecyclerView rows built from item_my_order. Each row shows the
 * income, order status, order number and description, and puts the order's goods in a nested
 * ChildListView through a MyOrderGoodsAdapter. A single click listener is attached to the row, the
 * order number and the "more" view. Each of those views is tagged with its SpreadResultViewHolder,
 * whose position and data are refreshed on every bind, so the listener can find the order that was
 * clicked. The list is swapped with replaceOrders or extended with appendOrders. refreshGoodsList
 * rebuilds the goods adapter of a row that is already bound, changing how its goods are shown.
 */
package com.melrifen.app.business.my_order.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.melrifen.app.R;
import com.melrifen.app.business.order.widget.ChildListView;
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.model.my_order.MyOrderData;
import com.melrifen.base.util.DensityUtils;
import com.melrifen.base.util.ListUtils;

import java.util.ArrayList;

public class MyOrderListAdapter extends BaseRecyclerAdapter<MyOrderListAdapter.SpreadResultViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<MyOrderData> orders;
    /**
     * Overwritten on every bind and refresh, so it holds the goods adapter most recently created
     * for any row, not one per order.
     */
    private MyOrderGoodsAdapter goodsAdapter;
    /**
     * The same listener goes to each row, its number and more views, and every goods adapter
     * created here.
     */
    private final View.OnClickListener clickListener;

    public class SpreadResultViewHolder extends RecyclerView.ViewHolder {
        public TextView statusView;
        public TextView orderNumberView;
        public TextView orderInfoView;
        public ChildListView goodsList;
        public TextView moreView;
        /**
         * Written in onBindViewHolder so that the tagged holder carries the current row to click
         * handlers, since a holder is reused across rows.
         */
        public int position;
        public TextView orderStatusView;
        public MyOrderData data;

        /**
         * When isBindView is false no findViewById runs, and every view field stays null.
         */
        public SpreadResultViewHolder(View view, boolean isBindView) {
            super(view);
            if(isBindView) {
                bindViews(this, view);
            }
        }

        private void bindViews(SpreadResultViewHolder holder, View view) {
            holder.orderInfoView = view.findViewById(R.id.tv_order_info);
            holder.orderStatusView = view.findViewById(R.id.tv_order_status);
            holder.orderNumberView = view.findViewById(R.id.tv_order_number);
            holder.statusView = view.findViewById(R.id.tv_status);
            holder.moreView = view.findViewById(R.id.tv_more);
            holder.goodsList = view.findViewById(R.id.lv_goods);
        }
    }

    public MyOrderListAdapter(Context context, View.OnClickListener listener, ArrayList<MyOrderData> orders) {
        this.context = context;
        this.orders = orders;
        clickListener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public SpreadResultViewHolder getViewHolder(View convertView) {
        // Passes false, so holders made this way have null view fields, unlike those from
        // onCreateViewHolder.
        return new SpreadResultViewHolder(convertView, false);
    }

    @Override
    public int getAdapterItemCount() {
        return null != orders ? orders.size() : 0;
    }

    @Override
    public SpreadResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View convertView = inflater.inflate(R.layout.item_my_order, parent, false);
        SpreadResultViewHolder holder = new SpreadResultViewHolder(convertView, true);
        // The listener is set once per created view, while the tags that tell clicks apart are
        // refreshed in onBindViewHolder.
        convertView.setOnClickListener(clickListener);
        holder.orderNumberView.setOnClickListener(clickListener);
        holder.moreView.setOnClickListener(clickListener);
        convertView.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(SpreadResultViewHolder holder, int position, boolean isItem) {
        // A missing order returns early, and the holder keeps whatever it showed before.
        MyOrderData data = ListUtils.getItem(orders, position);
        if (null == data) {
            return;
        }
        holder.position = position;
        holder.data = data;
        holder.orderNumberView.setTag(holder);
        holder.moreView.setTag(holder);
        // Status "2" colours the income text col_06ce85, and every other value, null included,
        // gets brand_pink.
        if (TextUtils.equals(data.getStatus(), "2")) {
            holder.statusView.setTextColor(ResourceUtils.getColor(R.color.col_06ce85));
        } else {
            holder.statusView.setTextColor(ResourceUtils.getColor(R.color.brand_pink));
        }
        holder.statusView.setText(AppTextCreator.normalizeYen(data.getIncome()));
        holder.orderStatusView.setText(data.getOrderStatusDesc());
        holder.orderNumberView.setText(data.getOrderSn());
        holder.orderInfoView.setText(AppTextCreator.normalizeYen(data.getOrderDesc()));
        // The more view appears only when the goods list has two or more entries, but its text
        // uses getGoodsNum rather than the list size.
        if (data.getGoodsLists() != null && data.getGoodsLists().size() > 1) {
            holder.moreView.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourceUtils.getDrawable(R.drawable.ic_home_xialajiant), null);
            holder.moreView.setText(ResourceUtils.formatString(R.string.my_order_goods_more, "" + data.getGoodsNum()));
            holder.moreView.setVisibility(View.VISIBLE);
        } else {
            holder.moreView.setVisibility(View.GONE);
        }
        // Each bind creates a new goods adapter with the false flag, so any state set by
        // refreshGoodsList is dropped when the row is bound again.
        goodsAdapter = new MyOrderGoodsAdapter(context, data.getGoodsLists(), clickListener, false);
        holder.goodsList.setAdapter(goodsAdapter);
    }

    /**
     * Always counts one page more than the data fills. Example with pageSize 10: 25 orders give
     * 25/10 + 2 = 4 and 20 orders give 3. An empty or null list gives 1, and a pageSize of 0 with
     * any orders throws ArithmeticException.
     */
    public int getPageCount(int pageSize) {
        if (null != orders && orders.size() >= 1) {
            int dataSize = orders.size();
            // 比实际页数多算一页
            if (dataSize % pageSize > 0) {
                return dataSize / pageSize + 2;
            }
            return dataSize / pageSize + 1;
        }
        return 1;
    }

    public boolean hasOrders() {
        return null != orders ? orders.size() > 0 : false;
    }

    public void replaceOrders(ArrayList<MyOrderData> orders, RecyclerView list) {
        // When DensityUtils.isAvailable rejects the list, the data is left unchanged and no notify
        // happens.
        if (!DensityUtils.isAvailable(list)) {
            return;
        }
        if (this.orders == null) {
            this.orders = new ArrayList<MyOrderData>();
        }
        // Clears the held list in place, so a list handed to the constructor is changed as well.
        this.orders.clear();
        if (null != orders && orders.size() > 0) {
            this.orders.addAll(orders);
        }
        notifyDataSetChanged();
    }

    /**
     * 在尾部插入订单列表.
     */
    public void appendOrders(ArrayList<MyOrderData> orders, RecyclerView list) {
        // Same guard as replaceOrders. After it passes, notifyDataSetChanged runs even when
        // nothing was appended.
        if (!DensityUtils.isAvailable(list)) {
            return;
        }
        if (this.orders == null) {
            this.orders = new ArrayList<MyOrderData>();
        }
        if (null != orders && orders.size() > 0) {
            this.orders.addAll(orders);
        }
        notifyDataSetChanged();
    }

    public void refreshGoodsList(SpreadResultViewHolder holder, MyOrderData data) {
        // Needs the row's goods adapter from an earlier bind, and decides by that adapter's row count. With
        // more than one row it rebuilds with false and the down arrow. Otherwise it rebuilds with
        // true, the up arrow and the my_order_goods_more2 text.
        if (holder.goodsList.getAdapter().getCount() > 1) {
            goodsAdapter = new MyOrderGoodsAdapter(context, data.getGoodsLists(), clickListener, false);
            // In this branch the more view shows the count from getGoodsNum, matching what
            // onBindViewHolder sets.
            if (null != data && holder.moreView != null) {
                holder.moreView.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourceUtils.getDrawable(R.drawable.ic_home_xialajiant), null);
                holder.moreView.setText(ResourceUtils.formatString(R.string.my_order_goods_more, "" + data.getGoodsNum()));
            }
        } else {
            goodsAdapter = new MyOrderGoodsAdapter(context, data.getGoodsLists(), clickListener, true);
            if (holder.moreView != null) {
                holder.moreView.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourceUtils.getDrawable(R.drawable.ic_home_xiangshangjiant), null);
                holder.moreView.setText(ResourceUtils.getString(R.string.my_order_goods_more2));
            }
        }
        // The new adapter replaces the one whose count chose the branch, so the next call decides
        // by this adapter's row count.
        holder.goodsList.setAdapter(goodsAdapter);
    }
}
