/*
 * Shows commission records in a pull-to-refresh RecyclerView, with one clickable row each for
 * order number, time, buyer and a signed amount. The list starts as the one passed to the
 * constructor. setData replaces it, appendData extends it, and both redraw. setTabType changes how
 * the buyer is shown on every bound row. getPageCount derives a page number from how many records
 * are loaded. Each bound holder keeps its position and item, and each row view carries its holder
 * as tag, so the single click listener passed in can tell rows apart.
 */
package com.melrifen.app.business.my_commission.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.model.commission.OrderComissionItem;
import com.melrifen.base.util.DebugLog;

import java.util.ArrayList;

// 明细
public class OrderCommissionAdapter extends com.andview.refreshview.recyclerview.BaseRecyclerAdapter {
    /**
     * The one listener attached to every inflated row.
     */
    private final View.OnClickListener clickListener;
    private int displayMode = 0;
    private ArrayList<OrderComissionItem> items;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Keeps the caller's list object itself, not a copy, so setData and appendData also change
     * that list. A null context leaves inflater null, and createViewHolder then returns null.
     */
    public OrderCommissionAdapter(Context context, View.OnClickListener clickListener, ArrayList<OrderComissionItem> items) {
        this.context = context;
        this.items = items;
        this.clickListener = clickListener;
        if (context == null) {
            return;
        }
        inflater = LayoutInflater.from(context);
    }

    /**
     * Clears before adding, so passing the adapter's own list leaves it empty. Null or empty input
     * clears every row.
     */
    public void setData(ArrayList<OrderComissionItem> datas) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        if (datas != null && datas.size() > 0) {
            items.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * 1 shows the buyer's mobile phone beside the name; the other tabs show the name only.
     */
    public void setTabType(int tabType) {
        this.displayMode = tabType;
        notifyDataSetChanged();
    }

    /**
     * Adds to the end without clearing or removing duplicates, then redraws the whole list rather
     * than only the new range.
     */
    public void appendData(ArrayList<OrderComissionItem> datas) {
        if (items == null) {
            items = new ArrayList<>();
        }
        if (datas != null && datas.size() > 0) {
            items.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View headContentView) {
        return createFooterViewHolder(headContentView);
    }

    public OrderViewHolder createFooterViewHolder(View footer) {
        return new OrderViewHolder(footer, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean group) {
        return createViewHolder(parent, viewType, group);
    }

    public OrderViewHolder createViewHolder(ViewGroup parent, int viewType, boolean group) {
        if (inflater == null) {
            return null;
        }
        // Inflated against the parent but not attached, so the row's XML layout parameters apply
        // and RecyclerView adds the view itself.
        View contentView = inflater.inflate(R.layout.item_order_comission, parent, false);
        OrderViewHolder holder = new OrderViewHolder(contentView, true);
        // Every row shares this listener, so it must read the clicked view's tag to know which
        // record was tapped.
        contentView.setOnClickListener(clickListener);
        contentView.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int i, boolean b) {
        bindViewHolder((OrderViewHolder) holder1, i, b);
    }

    public void bindViewHolder(OrderViewHolder holder, int position, boolean group) {
        if (items == null) {
            return;
        }
        OrderComissionItem comissionItem = null;
        // An out-of-range position is caught and printed, and the row keeps whatever it showed
        // before.
        try {
            comissionItem = items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (comissionItem == null) {
            return;
        }
        // Kept on the holder so that code reaching it through the row view's tag knows the current
        // record. This is overwritten each time a recycled holder is bound again.
        holder.position = position;
        holder.item = comissionItem;

        // Logs each row's time through DebugLog every time a row is bound.
        DebugLog.logError("item.getLogTime()", comissionItem.getLogTime());
        holder.time.setText(comissionItem.getLogTime());
        setAmountText(comissionItem.getMoney(), holder.price);
        holder.orderNumber.setText(JXSGApplication.getAppContext().getString(R.string.commission_order_sn, comissionItem.getOrderSn()));
        // Any mode other than 1, including the default 0, uses the name-only format.
        if (displayMode != 1) {
            holder.userName.setText(JXSGApplication.getAppContext().getString(R.string.commission_user_name, comissionItem.getUserName()));
        } else {
            holder.userName.setText(JXSGApplication.getAppContext().getString(R.string.commission_user_name_and_mobile,
                    comissionItem.getUserName(), comissionItem.getMobilePhone()));
        }
    }
    /**
     * A null or empty amount is shown as it is, and the colour is left as before. Otherwise a '-'
     * anywhere in the text picks gray3 and drops the first character, so "-12.50" goes into
     * commission_price6 as "12.50". Any other value, e.g. "8.00", goes whole into
     * commission_price5 in brand_pink. Both branches set a colour so that a recycled row never
     * keeps the colour of its previous record.
     */
    private void setAmountText(String amount, TextView tv) {
        if (TextUtils.isEmpty(amount)) {
            tv.setText(amount);
            return;
        }

        if (amount.contains("-")) {
            tv.setText(JXSGApplication.getAppContext().getString(R.string.commission_price6, amount.substring(1)));
            tv.setTextColor(JXSGApplication.getAppContext().getColor(R.color.gray3));
        } else {
            tv.setText(JXSGApplication.getAppContext().getString(R.string.commission_price5, amount));
            tv.setTextColor(JXSGApplication.getAppContext().getColor(R.color.brand_pink));
        }
    }

    @Override
    public int getAdapterItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * 获取分页的页码
     */
    public int getPageCount(int pageSize) {
        // With no records the result is 1. Otherwise it is items.size()/pageSize plus 1, or plus 2
        // when there is a remainder. For example, 20 records with pageSize 10 give 3, and 25
        // records give 2 + 2 = 4. A pageSize of 0 throws ArithmeticException once any record is
        // loaded.
        if (items == null || items.size() < 1) {
            return 1;
        }

        int dataPage = items.size();
        int page = 1;
        if (dataPage % pageSize > 0) {
            page = dataPage / pageSize + 2;
        } else {
            page = dataPage / pageSize + 1;
        }

        return page;
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder {
        public TextView orderNumber;
        public TextView time;
        public TextView userName;
        public TextView price;

        public int position;
        public OrderComissionItem item;

        /**
         * With bindViews false, as for holders from createFooterViewHolder, the four TextViews
         * stay null.
         */
        public OrderViewHolder(View itemView, boolean bindViews) {
            super(itemView);
            if (bindViews) {
                initViews(this, itemView);
            }
        }
        private void initViews(OrderViewHolder holder, View view) {
            holder.orderNumber = (TextView) view.findViewById(R.id.tv_order_number);
            holder.time = (TextView) view.findViewById(R.id.tv_time);
            holder.userName = (TextView) view.findViewById(R.id.tv_user_name);
            holder.price = (TextView) view.findViewById(R.id.tv_price);
        }
    }
}
