/*
 * A RecyclerView adapter for an order confirmation screen that shows one card per supplier, with
 * its name, goods count, amounts, shipping fee, coupon row and a nested goods list. Zero-price buy
 * and super group buy suppliers get a separate pricing block instead of the shipping fee line.
 * Each card's message box writes into a shared `messages` list, indexed by card position, which
 * `getMessages` joins into one comma-separated string. `setSupplierItems` replaces the data and
 * rebuilds `goodsNames`, which `getGoodsNames` joins the same way; with the constructor alone,
 * `goodsNames` stays empty.
 */
package com.melrifen.app.business.order_confirm.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.business.order.widget.ChildListView;
import com.melrifen.app.business.order_confirm.SupplierSelectListener;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.common.util.SystemInfoUtil;
import com.melrifen.app.model.order_confirm.CouponItem;
import com.melrifen.app.model.order_confirm.GoodsItem;
import com.melrifen.app.model.order_confirm.SupplierItem;
import com.melrifen.base.util.CollectionUtils;
import com.melrifen.base.util.DebugLog;
import com.melrifen.base.util.ViewUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SupplierAdapter extends RecyclerView.Adapter {
    /**
     * Reassigned on every bind, so it only refers to the nested adapter of the most recently bound
     * card.
     */
    private GoodsDetailAdapter goodsAdapter;
    private final View.OnClickListener itemClickListener;
    private Context context;
    private final LayoutInflater inflater;
    private ArrayList<SupplierItem> supplierItems;
    /**
     * Shared by all view holders. The entry at index i belongs to the card at position i and has
     * the form "userId-trimmed text". It is filled only by the message box watcher.
     */
    LinkedList<String> messages = new LinkedList<>();
    private SupplierSelectListener couponListener;
    /**
     * Filled only by `setSupplierItems`.
     */
    List<String> goodsNames = new ArrayList<>();

    /**
     * The list reference is stored as given; `getItemCount` treats a null list as zero items.
     */
    public SupplierAdapter(Context context, View.OnClickListener itemClickListener, SupplierSelectListener couponListener, ArrayList<SupplierItem> supplierItems) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.supplierItems = supplierItems;
        this.couponListener = couponListener;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSupplierItem((SupplierViewHolder) holder, position);
    }

    /**
     * If the position is out of range or the entry is null, the exception is caught and the method
     * returns, leaving the recycled views untouched.
     */
    public void bindSupplierItem(final SupplierViewHolder holder, final int position) {
        SupplierItem supplierItem = null;
        try {
            supplierItem = supplierItems.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (supplierItem == null)
            return;
        // The message watcher reads these two fields, so text typed into a recycled view is
        // written to the slot of the supplier currently bound.
        holder.position = position;
        final SupplierItem supplier = supplierItem;
        holder.supplier = supplier;
        // A non-empty supplier message replaces the shipping fee line. Shipping fee visibility is
        // decided again at the end of this method, based on the purchase type.
        if (!TextUtils.isEmpty(supplier.getMsg())) {
            holder.disableMsgText.setText(supplier.getMsg());
            holder.disableMsgText.setVisibility(View.VISIBLE);
            holder.shipFeeText.setVisibility(View.GONE);
        } else {
            holder.disableMsgText.setVisibility(View.GONE);
            holder.shipFeeText.setVisibility(View.VISIBLE);
        }


        // Join-order, zero-price and super group suppliers hide the coupon row entirely.
        if (supplier.isJoinOrder() || supplier.isZeroBuy() || supplier.isSuperGroupBuy()) {
            holder.couponLine.setVisibility(View.GONE);
            holder.couponView.setVisibility(View.GONE);
        } else {
            // With no selected coupon, or no coupon list, or an empty one, the row still shows but
            // carries the empty-coupon tip.
            if (supplier.getCouponSelect() == null || supplier.getCouponList() == null || supplier.getCouponList().size() < 1) {
                holder.couponLine.setVisibility(View.VISIBLE);
                holder.couponView.setVisibility(View.VISIBLE);
                holder.couponInfoText.setText(ResourceUtils.getString(R.string.order_confirm_coupon_empty_tip));
            } else {
                holder.couponLine.setVisibility(View.VISIBLE);
                holder.couponView.setVisibility(View.VISIBLE);
                CouponItem cItem = supplier.getCouponSelect();
                if (cItem != null) {
                    holder.couponInfoText.setText(SystemInfoUtil.ellipsizeText(cItem.getDesc()) + cItem.getConditions());
                }
            }
        }

        // The click only reaches the listener when the coupon list is non-null. It passes the
        // position captured at bind time, along with the usable and unusable lists.
        holder.couponView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<CouponItem> couponList = supplier.getCouponList();
                ArrayList<CouponItem> unuseCouponList = supplier.getUnuseCouponList();
                if (null != couponList) {
                    couponListener.onSupplierSelected(position, supplier, couponList, unuseCouponList);
                }
            }
        });

        holder.supplyNumberText.setText(supplierItem.getUserName());
        if (supplierItem.getItems() != null && supplierItem.getItems().size() > 0) {
            // The count text is the item number placed between two string resources.
            holder.goodsNumText.setText(context.getString(R.string.order_tip4) + supplierItem.getItemNumber() + context.getString(R.string.order_tip1));
        }
        holder.priceText.setText("¥" + supplierItem.getOrderAmount());
        holder.shipFeeText.setText(context.getString(R.string.order_tip55) + supplierItem.getShippingFee());

        // The text is cleared as well as hidden, so a recycled card shows no old free-shipping
        // tip.
        if (TextUtils.isEmpty(supplierItem.getFullFreeStr())) {
            holder.shipMsgText.setVisibility(View.GONE);
            holder.shipMsgText.setText("");
        } else {
            holder.shipMsgText.setVisibility(View.VISIBLE);
            holder.shipMsgText.setText(supplierItem.getFullFreeStr());
        }

        // A fresh goods adapter is built on each bind, and only when the supplier has goods.
        if (supplierItem.getItems() != null && supplierItem.getItems().size() > 0) {
            goodsAdapter = new GoodsDetailAdapter(context, supplierItem.getItems());
            holder.goodsList.setAdapter(goodsAdapter);
        }
        // 0元购
        if (supplierItem.isZeroBuy() || supplierItem.isSuperGroupBuy()) {
            GoodsItem goodsItem = CollectionUtils.getItem(supplierItem.getItems(), 0);
            if (goodsItem != null) {
                if (supplierItem.isSuperGroupBuy()) {
                    // 超级拼团
                    holder.totalMoneyText.setText(ResourceUtils.getFormattedString(R.string.order_tip555, supplierItem.getOriginalPrice()));
                    holder.discountText.setText(ResourceUtils.getFormattedString(R.string.order_confirm_tip9, supplierItem.getDiscountPrice()));
                } else {
                    holder.totalMoneyText.setText(ResourceUtils.getFormattedString(R.string.order_tip555, goodsItem.getMarketPrice()));
                    holder.discountText.setText(ResourceUtils.getFormattedString(R.string.order_confirm_tip9, goodsItem.getMarketPrice()));
                }
            } else {
                holder.totalMoneyText.setText("");
                holder.discountText.setText("");
            }
            ViewUtils.setVisibilityAll(goodsItem != null ? View.VISIBLE : View.GONE, holder.totalMoneyText, holder.discountText);
            // The fee uses the same string format as the total.
            holder.feeText.setText(ResourceUtils.getFormattedString(R.string.order_tip555, supplierItem.getShippingFee()));
        }
        // The pricing block and the zero-price block show only for the two special modes. The
        // plain shipping fee line shows in every other mode.
        ViewUtils.setVisibilityAll(supplierItem.isZeroBuy() || supplierItem.isSuperGroupBuy() ? View.VISIBLE : View.GONE, holder.priceView, holder.zeroView);
        ViewUtils.setVisible(holder.shipFeeText, !(supplierItem.isZeroBuy() || supplierItem.isSuperGroupBuy()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Every card shares one click listener. The holder is stored as the view's tag, so the
     * listener can reach it from the clicked view.
     */
    public SupplierViewHolder createItemHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.item_supply_goods, parent, false);
        SupplierViewHolder holder = new SupplierViewHolder(view);
        view.setOnClickListener(itemClickListener);
        view.setTag(holder);
        return holder;
    }

    @Override
    public int getItemCount() {
        return supplierItems != null ? supplierItems.size() : 0;
    }

    /**
     * The existing list is cleared and then filled from `items`; a null or empty argument leaves
     * it empty. `goodsNames` is replaced only when the resulting list has entries.
     */
    public void setSupplierItems(ArrayList<SupplierItem> items) {
        if (supplierItems == null) {
            supplierItems = new ArrayList<>();
        }
        supplierItems.clear();
        if (items != null && items.size() > 0) {
            supplierItems.addAll(items);
        }
        if (supplierItems != null && supplierItems.size() > 0) {
            // Null suppliers, empty goods lists and null goods are skipped. For example, suppliers
            // with goods [A, B] and [C] give [A, B, C].
            goodsNames = new ArrayList<>();
            for (SupplierItem item : supplierItems) {
                if (item == null) {
                    continue;
                }
                ArrayList<GoodsItem>  list = item.getItems();
                if (list == null || list.size() < 1) {
                    continue;
                }
                for (GoodsItem userItem : list) {
                    if (userItem == null) {
                        continue;
                    }
                    goodsNames.add(userItem.getGoodsName());
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Holds the card's views plus the position and supplier of the latest bind, which the message
     * watcher relies on.
     */
    public class SupplierViewHolder extends RecyclerView.ViewHolder {
        public int position;
        public SupplierItem supplier;
        private TextView supplyNumberText;// 供应商
        private ChildListView goodsList;// 商品列表
        private TextView disableMsgText;
        private TextView goodsNumText;// 商品数量
        private TextView priceText;// 价格
        private TextView shipFeeText;// 运费
        private EditText messageInput;// 留言
        private View couponView;// 优惠券的父view
        private View couponLine;// 优惠券的分割线
        private TextView couponInfoText;// 优惠券信息
        private TextView shipMsgText;// 包邮提示

        private View priceView;
        private TextView totalMoneyText;
        private TextView feeText;
        private TextView discountText;
        private View zeroView;

        public SupplierViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder, when the holder is created.
            bindViews(this, itemView);
        }

        /**
         * The first group is set through `holder` and the pricing group through implicit `this`.
         * Both refer to the same object, because the constructor passes `this`.
         */
        private void bindViews(final SupplierViewHolder holder, View v) {
            holder.disableMsgText = (TextView) v.findViewById(R.id.tv_disable_msg);
            holder.priceText = (TextView) v.findViewById(R.id.tv_price);
            holder.goodsNumText = (TextView) v.findViewById(R.id.tv_goods_num);
            holder.shipFeeText = (TextView) v.findViewById(R.id.tv_ship_fee);
            holder.supplyNumberText = (TextView) v.findViewById(R.id.tv_supply_number);
            holder.messageInput = (EditText) v.findViewById(R.id.et_leave_message);
            holder.goodsList = (ChildListView) v.findViewById(R.id.lv_goods);
            holder.couponView = v.findViewById(R.id.v_coupon);
            holder.couponLine = v.findViewById(R.id.v_coupon_line);
            holder.couponInfoText = (TextView) v.findViewById(R.id.tv_coupon_info);
            holder.shipMsgText = (TextView) v.findViewById(R.id.tv_ship_msg);
            // The watcher is attached once per holder. Because holders are recycled, it writes to
            // whatever position the holder is bound to at the moment the text changes.
            holder.messageInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // With size 3 and position 1, the existing non-null entry at index 1 is
                    // removed (size 2) and the new entry is added back at index 1, replacing it.
                    // With size 2 and position 4, nothing is removed, indices 2 and 3 are padded
                    // with "", and the entry goes in at index 4.
                    if (messages.size() > holder.position) {
                        // 存在，删除对应位置
                        if (messages.get(holder.position) != null) {
                            DebugLog.logError("position-", "" + holder.position);
                            messages.remove(holder.position);
                        }
                    }
                    DebugLog.logError("position_messages.size()", "" + messages.size());
                    // Padding keeps the insertion index no greater than the size, which
                    // `LinkedList.add(int, E)` requires to avoid `IndexOutOfBoundsException`.
                    if (messages.size() < holder.position) {
                        for (int pos = messages.size(); pos < holder.position; pos++) {
                            // 增加空消息
                            messages.add(pos, "");
                        }
                    }
                    DebugLog.logError("position-", "" + holder.position);
                    messages.add(holder.position, holder.supplier.getUserId() + "-" + holder.messageInput.getText().toString().trim());
                    DebugLog.logError("position-", "" + holder.position + holder.supplier.getUserId() + "-" + holder.messageInput.getText().toString().trim());
                    DebugLog.logError("position-messages.size()", "" + messages.size());
                }

            });

            priceView = v.findViewById(R.id.v_price);
            totalMoneyText = (TextView) v.findViewById(R.id.tv_total_money);
            feeText = (TextView) v.findViewById(R.id.tv_fee);
            discountText = (TextView) v.findViewById(R.id.tv_discount);
            zeroView = v.findViewById(R.id.v_zero);
        }
    }

    /**
     * Each entry gets a leading comma, and `substring(1)` then strips the first one. For example,
     * ["7-hi", "", "9-ok"] gives "7-hi,,9-ok": padded slots become empty fields. An empty list
     * returns "".
     */
    public String getMessages() {
        String result = "";
        if (messages != null && messages.size() > 0) {
            for (String msg : messages) {
                result += "," + msg;
            }
            result = result.substring(1, result.length());
        }
        return result;
    }

    /**
     * Same joining as `getMessages`. For example, [A, B, C] gives "A,B,C", and an empty list gives
     * "".
     */
    public String getGoodsNames() {
        String result = "";
        if (goodsNames != null && goodsNames.size() > 0) {
            for (String msg : goodsNames) {
                result += "," + msg;
            }
            result = result.substring(1, result.length());
        }
        return result;
    }

}
