/*
 * Binds one card per supplier in a RecyclerView. Each card holds a nested goods list built with
 * GoodsDetailAdapter, a coupon row, fee and amount texts, a price block for zero-buy and super
 * group buy suppliers, and an editable buyer message. Typed messages live in a LinkedList indexed
 * by adapter position, each stored as the supplier user id, "-", and the trimmed text.
 * joinMessages flattens them with commas. setSuppliers replaces the suppliers and rebuilds the
 * goods-name list that joinGoodsNames joins. Tapping a coupon row hands the position, the supplier
 * and its coupon lists to the SupplierSelectListener.
 */
package com.melrifen.app.business.order_confirm.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrifen.app.R;
import com.melrifen.app.business.order.widget.ChildListView;
import com.melrifen.app.business.order_confirm.SupplierSelectListener;
import com.melrifen.app.common.util.AndroidUtil2;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.model.order_confirm.CouponItem;
import com.melrifen.app.model.order_confirm.GoodsItem;
import com.melrifen.app.model.order_confirm.SupplierItem;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.CollectionUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SupplyListAdapter extends RecyclerView.Adapter<SupplyListAdapter.SpreadResultViewHolder> {

    private Context context;
    private final LayoutInflater inflater;
    private final View.OnClickListener itemClickListener;
    /**
     * Filled only by setSuppliers, so joinGoodsNames returns "" until that has run with a
     * non-empty list.
     */
    List<String> goodsNames;
    /**
     * Indexed by adapter position, with "" entries padding any gaps. A message is shown again only
     * while its id prefix matches the supplier bound at that index.
     */
    LinkedList<String> messages = new LinkedList();
    /**
     * Holds only the adapter created by the latest bind, because every bind with goods creates a
     * new one.
     */
    private GoodsDetailAdapter goodsAdapter;
    private ArrayList<SupplierItem> suppliers;
    private SupplierSelectListener couponListener;

    public SupplyListAdapter(Context mContext, View.OnClickListener clickListener, SupplierSelectListener couponListener, ArrayList<SupplierItem> suppliers) {
        goodsNames = new ArrayList<>();
        this.context = mContext;
        this.inflater = LayoutInflater.from(context);
        this.suppliers = suppliers;
        this.couponListener = couponListener;
        this.itemClickListener = clickListener;
    }

    /**
     * Example: names ["A","B"] build ",A,B", and substring(1) drops the leading comma to give
     * "A,B". An empty list returns "".
     */
    public String joinGoodsNames() {
        String res = "";
        if (goodsNames != null && goodsNames.size() > 0) {
            for (String s : goodsNames) {
                res += ("," + s);
            }
            res = res.substring(1);
        }
        return res;
    }

    @Override
    public int getItemCount() {
        return suppliers != null ? suppliers.size() : 0;
    }

    @Override
    public void onBindViewHolder(final SupplyListAdapter.SpreadResultViewHolder holder, final int position) {
        SupplierItem supplier = null;
        try {
            supplier = suppliers.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (supplier == null) {
            return;
        }
        // The text watcher reads this position and the supplier below to decide which messages
        // entry to write, so both must match the current bind.
        holder.position = position;

        holder.position = position;
        holder.supplier = supplier;
        // Show the message already typed for this row, if any, without writing it back.
        String message = messages.size() > position ? messages.get(position) : null;
        // Only an entry starting with this supplier's id and a dash is shown. For example, with
        // user id 12, the entry "12-hello" shows "hello", while an entry for another supplier at
        // this index shows empty.
        String prefix = supplier.getUserId() + "-";
        // While this is true, the watcher returns early, so the programmatic setText does not
        // rewrite messages.
        holder.binding = true;
        holder.leaveMessage.setText(message != null && message.startsWith(prefix) ? message.substring(prefix.length()) : "");
        holder.binding = false;
        // A supplier message takes the shipping-fee line's place; the zero-buy rules at the end
        // can hide the fee line again.
        if (!TextUtils.isEmpty(supplier.getMsg())) {
            holder.disableMsg.setText(supplier.getMsg());
            holder.disableMsg.setVisibility(View.VISIBLE);
            holder.shipFee.setVisibility(View.GONE);
        } else {
            holder.disableMsg.setVisibility(View.GONE);
            holder.shipFee.setVisibility(View.VISIBLE);
        }

        // The coupon row is hidden for join-order, zero-buy and super group buy suppliers. It
        // shows an empty-coupon tip when there is no selected coupon or the list is empty, and
        // otherwise shows the selected coupon.
        if (supplier.isJoinOrder() || supplier.isZeroBuy() || supplier.isSuperGroupBuy()) {
            holder.couponLine.setVisibility(View.GONE);
            holder.coupon.setVisibility(View.GONE);
        } else if (supplier.getCouponSelect() == null || supplier.getCouponList() == null
                || supplier.getCouponList().size() < 1) {
            holder.couponLine.setVisibility(View.VISIBLE);
            holder.coupon.setVisibility(View.VISIBLE);
            holder.couponInfo.setText(ResourceUtil.getStringRes(R.string.order_confirm_coupon_empty_tip));
        } else {
            holder.couponLine.setVisibility(View.VISIBLE);
            holder.coupon.setVisibility(View.VISIBLE);
            CouponItem item = supplier.getCouponSelect();
            if (item != null) {
                holder.couponInfo.setText(AndroidUtil2.shortenText(item.getDesc()) + item.getConditions());
            }
        }

        // A final copy so the anonymous click listener can capture the supplier bound here.
        final SupplierItem supplier1 =supplier;
        holder.coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<CouponItem> couponItems = supplier1.getCouponList();
                ArrayList<CouponItem> couponItems1 = supplier1.getUnuseCouponList();
                // The tap is forwarded only when the usable coupon list exists; the unused list is
                // passed as-is, even if null. The position is the one captured at bind time.
                if (couponItems != null) {
                    couponListener.onSupplierSelected(position,supplier1,couponItems,couponItems1);
                }
            }
        });
        holder.supplyNumber.setText(supplier.getUserName());

        // The item count text is set only when goods exist and is otherwise left untouched.
        if (supplier.getItems() != null && supplier.getItems().size() > 0)
            holder.goodsNum.setText(context.getString(R.string.order_tip4) + supplier.getItemNumber() + context.getString(R.string.order_tip1));
        holder.price.setText("¥" + supplier.getOrderAmount());
        holder.shipFee.setText(context.getString(R.string.order_tip55) + supplier.getShippingFee());

        if (TextUtils.isEmpty(supplier.getFullFreeStr())) {
            holder.shipMsg.setVisibility(View.GONE);
            holder.shipMsg.setText("");
        } else {
            holder.shipMsg.setVisibility(View.VISIBLE);
            holder.shipMsg.setText(supplier.getFullFreeStr());
        }

        // Each bind builds a new goods adapter over the supplier's own list, which is not copied.
        if (supplier.getItems() != null && supplier.getItems().size() > 0) {
            goodsAdapter = new GoodsDetailAdapter(context, supplier.getItems());
            holder.goodsList.setAdapter(goodsAdapter);
        }

        // Zero-buy and super group buy suppliers use their first goods item. Super group buy shows
        // the supplier's original and discount prices, while zero-buy shows the item's market
        // price in both texts. Without a first item, both texts are cleared and hidden.
        if(supplier.isZeroBuy() || supplier.isSuperGroupBuy()){
            GoodsItem item = CollectionUtil.get(supplier.getItems(), 0);
            if (item != null) {
                if (supplier.isSuperGroupBuy()) {
                    holder.totalMoney.setText(ResourceUtil.getFormattedString(R.string.order_tip555, supplier.getOriginalPrice()));
                    holder.discount.setText(ResourceUtil.getFormattedString(R.string.order_confirm_tip9, supplier.getDiscountPrice()));
                } else {
                    holder.totalMoney.setText(ResourceUtil.getFormattedString(R.string.order_tip555, item.getMarketPrice()));
                    holder.discount.setText(ResourceUtil.getFormattedString(R.string.order_confirm_tip9, item.getMarketPrice()));
                }
            } else {
                holder.totalMoney.setText("");
                holder.discount.setText("");
            }
            ViewUtils.setVisibilityAll(item != null ? View.VISIBLE : View.GONE, holder.totalMoney, holder.discount);
            holder.fee.setText(ResourceUtil.getFormattedString(R.string.order_tip555, supplier.getShippingFee()));
        }

        // The price and zero-buy blocks are shown only for these two kinds. For them the fee line
        // is hidden, overriding the visibility chosen from the supplier message above.
        ViewUtils.setVisibilityAll(supplier.isZeroBuy() || supplier.isSuperGroupBuy() ? View.VISIBLE : View.GONE, holder.priceView, holder.zeroView);
        ViewUtils.setVisibleOrGone(holder.shipFee, !supplier.isZeroBuy() && !supplier.isSuperGroupBuy());
    }


    @Override
    public SpreadResultViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent without attaching, so the parent's layout params apply to
        // the card.
        final View view = inflater.inflate(R.layout.item_supply_goods, viewGroup, false);
        SpreadResultViewHolder viewHolder = new SpreadResultViewHolder(view);
        view.setOnClickListener(itemClickListener);
        // The holder is stored as the card's tag alongside the shared click listener.
        view.setTag(viewHolder);
        return viewHolder;
    }


    /**
     * Clears the held list in place, which is the constructor's list when one was given.
     * goodsNames is rebuilt only when the new list is non-empty; otherwise it keeps the previous
     * names.
     */
    public void setSuppliers(ArrayList<SupplierItem> list) {
        if (suppliers == null)
            suppliers = new ArrayList<>();
        suppliers.clear();
        if (list != null && list.size() > 0)
            suppliers.addAll(list);

        if (suppliers != null && suppliers.size() > 0) {
            goodsNames = new ArrayList<>();
            for (SupplierItem item : suppliers) {
                // Null suppliers, suppliers without goods and null goods items are skipped, so
                // goodsNames holds only real names.
                if (item == null) continue;
                ArrayList<GoodsItem> goodsItems = item.getItems();
                if (goodsItems == null || goodsItems.size() < 1) continue;

                for (GoodsItem goodsItem : goodsItems) {
                    if (goodsItem == null) continue;
                    goodsNames.add(goodsItem.getGoodsName());
                }
            }
        }

        notifyDataSetChanged();
    }

    public class SpreadResultViewHolder extends RecyclerView.ViewHolder {
        private TextView disableMsg;
        private TextView price;
        private TextView goodsNum;
        private TextView shipFee;
        private TextView supplyNumber;
        private EditText leaveMessage;
        private ChildListView goodsList;
        private View coupon;
        private View couponLine;
        private TextView couponInfo;
        private TextView shipMsg;

        public int position;
        public SupplierItem supplier;
        /**
         * Set by onBindViewHolder around its own setText so the watcher can ignore that change.
         */
        private boolean binding;

        //卖家0元购
        private View priceView;
        private TextView totalMoney;
        private TextView fee;
        private TextView discount;
        private View zeroView;


        public SpreadResultViewHolder(View viewItem) {
            super(viewItem);
            bindViews(this, viewItem);
        }


        private void bindViews(SpreadResultViewHolder spreadResultViewHolder, View viewItem) {
            spreadResultViewHolder.disableMsg = (TextView) viewItem.findViewById(R.id.tv_disable_msg);
            spreadResultViewHolder.price = (TextView) viewItem.findViewById(R.id.tv_price);
            spreadResultViewHolder.goodsNum = (TextView) viewItem.findViewById(R.id.tv_goods_num);
            spreadResultViewHolder.shipFee = (TextView) viewItem.findViewById(R.id.tv_ship_fee);
            spreadResultViewHolder.supplyNumber = (TextView) viewItem.findViewById(R.id.tv_supply_number);
            spreadResultViewHolder.leaveMessage = (EditText) viewItem.findViewById(R.id.et_leave_message);
            spreadResultViewHolder.goodsList = (ChildListView) viewItem.findViewById(R.id.lv_goods);
            spreadResultViewHolder.coupon = viewItem.findViewById(R.id.v_coupon);
            spreadResultViewHolder.couponLine = viewItem.findViewById(R.id.v_coupon_line);
            spreadResultViewHolder.couponInfo = (TextView) viewItem.findViewById(R.id.tv_coupon_info);
            spreadResultViewHolder.shipMsg = (TextView) viewItem.findViewById(R.id.tv_ship_msg);
            // The watcher reads the holder's current position and supplier fields on each change,
            // not the values present when it was attached.
            spreadResultViewHolder.leaveMessage.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (binding) {
                        return;
                    }
                    // A non-null entry at this position is removed first, so the insert below
                    // replaces it instead of shifting later entries. Example: with ["a","b","c"]
                    // at position 1, the remove leaves ["a","c"] and the insert gives ["a",x,"c"].
                    if (messages.size() > position) {
                        if (messages.get(position) != null) {
                            LogUtil.error("position-", "" + position);
                            messages.remove(position);
                        }
                    }
                    LogUtil.error("position_messages.size()", "" + messages.size());
                    // LinkedList.add(index) needs index <= size, so empty strings are appended
                    // first. For example, with size 1 and position 3, two are added,
                    // making size 3.
                    if (messages.size() < position) {
                        for (int s1 = messages.size(); s1 < position; s1++) {
                            messages.add("");

                        }
                    }
                    LogUtil.error("position-", "" + position);
                    // The text is trimmed and prefixed with the supplier id; for example, id 7 and
                    // text " hi " store "7-hi".
                    messages.add(position, supplier.getUserId() + "-" + leaveMessage.getText().toString().trim());
                    LogUtil.error("position-", position + supplier.getUserId() + "-" + leaveMessage.getText().toString().trim());
                    LogUtil.error("position-messages.size()", "" + messages.size());
                }
            });

            spreadResultViewHolder.priceView = viewItem.findViewById(R.id.v_price);
            spreadResultViewHolder.totalMoney = (TextView) viewItem.findViewById(R.id.tv_total_money);
            spreadResultViewHolder.fee = (TextView) viewItem.findViewById(R.id.tv_fee);
            spreadResultViewHolder.discount = (TextView) viewItem.findViewById(R.id.tv_discount);
            spreadResultViewHolder.zeroView = viewItem.findViewById(R.id.v_zero);
        }
    }

    /**
     * Entries are joined with commas, padding included. For example, ["7-hi","","9-ok"] gives
     * "7-hi,,9-ok", and an empty list gives "".
     */
    public String joinMessages() {
        String res = "";
        if (messages != null && messages.size() > 0) {
            for (String s : messages) {
                res += ("," + s);
            }
            res = res.substring(1);
        }

        return res;
    }
}
