/*
 * Shows the stores of a group-buy order confirmation in a RecyclerView; each row lists its goods
 * through a nested ListView and offers a message field. A TextWatcher on each holder stores the
 * buyer's messages in the messages list by row position, and getJoinedMessages gathers them for
 * the order. Row clicks go to the listener supplied by the page, and each row also carries its
 * holder as its tag.
 */
package com.melrifen.app.business.order_confirm.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrifen.app.R;
import com.melrifen.app.business.order.widget.ChildListView;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.model.order_confirm.PintuanGoodsInfo;
import com.melrifen.app.model.order_confirm.StoreInfo;

import java.util.ArrayList;

/**
 * 拼团确认订单的店铺列表：每个店铺一行，含店铺名、商品列表和买家留言。
 */
public class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.StoreViewHolder> {
    private final Context context;
    private final LayoutInflater inflater;
    private final View.OnClickListener itemClickListener;
    /**
     * Kept by reference; null yields zero rows.
     */
    private ArrayList<StoreInfo> stores;
    /**
     * 每个店铺的留言，按列表位置保存
     */
    private final ArrayList<String> messages = new ArrayList<>();

    public StoreAdapter(Context context, View.OnClickListener itemClickListener, ArrayList<StoreInfo> stores) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemClickListener = itemClickListener;
        this.stores = stores;
    }

    public void setStores(ArrayList<StoreInfo> stores) {
        this.stores = stores;
        notifyDataSetChanged();
    }

    /**
     * 所有非空留言，以逗号连接；没有留言时为空串
     */
    public String getJoinedMessages() {
        // Example: messages ["a", "", "b"] give "a,b". Empty slots come from padding or cleared
        // fields and are skipped, so no doubled commas appear.
        StringBuilder builder = new StringBuilder();
        for (String message : messages) {
            if (TextUtils.isEmpty(message)) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(message);
        }
        return builder.toString();
    }

    @Override
    public StoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_supply_goods, parent, false);
        // One listener serves all rows, and the holder is then stored as the row's tag.
        view.setOnClickListener(itemClickListener);
        StoreViewHolder holder = new StoreViewHolder(view);
        view.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(StoreViewHolder holder, int position) {
        // A position beyond the list or a null store leaves the row untouched.
        StoreInfo store = (stores != null && position < stores.size()) ? stores.get(position) : null;
        if (store == null) {
            return;
        }
        // Must be set before the setText on the message field below, because setText fires the
        // watcher, which files the text under holder.position.
        holder.position = position;
        holder.storeNameText.setText(store.getStoreName());
        ArrayList<PintuanGoodsInfo> goods = store.getGoodsInfo();
        holder.goodsAdapter.setGoods(goods);
        // Sums quantities across the non-null goods in a long; for example, goods of 2 and 3 show
        // 5 between the two tip strings.
        long number = 0;
        if (goods != null) {
            for (PintuanGoodsInfo info : goods) {
                if (info != null) {
                    number += info.getGoodsNumber();
                }
            }
        }
        holder.goodsNumText.setText(context.getString(R.string.order_tip4) + number + context.getString(R.string.order_tip1));
        // Restores the message saved for this position, or an empty string when none was typed, so
        // a recycled field doesn't show another store's text.
        holder.messageInput.setText(position < messages.size() ? messages.get(position) : "");
    }

    @Override
    public int getItemCount() {
        return stores == null ? 0 : stores.size();
    }

    public class StoreViewHolder extends RecyclerView.ViewHolder {
        /**
         * The row this holder currently shows; the message watcher reads it to choose its slot.
         */
        int position;
        private final TextView storeNameText;
        private final TextView goodsNumText;
        private final EditText messageInput;
        private final GoodsAdapter goodsAdapter;

        StoreViewHolder(View itemView) {
            super(itemView);
            storeNameText = (TextView) itemView.findViewById(R.id.tv_supply_number);
            goodsNumText = (TextView) itemView.findViewById(R.id.tv_goods_num);
            messageInput = (EditText) itemView.findViewById(R.id.et_leave_message);
            ChildListView goodsList = (ChildListView) itemView.findViewById(R.id.lv_goods);
            // Each holder owns one goods adapter, which is reused whenever the holder is bound to
            // another store.
            goodsAdapter = new GoodsAdapter();
            goodsList.setAdapter(goodsAdapter);
            messageInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Pads with empty slots so the message lands at this row's position.
                    while (messages.size() <= position) {
                        messages.add("");
                    }
                    // Stored trimmed, so a message of only spaces counts as empty when the
                    // messages are joined.
                    messages.set(position, s.toString().trim());
                }
            });
        }
    }

    /**
     * 店铺内的商品行
     */
    private class GoodsAdapter extends BaseAdapter {
        private ArrayList<PintuanGoodsInfo> goods;

        /**
         * Called on every bind of the store row, so the nested list always reflects the current
         * store.
         */
        void setGoods(ArrayList<PintuanGoodsInfo> goods) {
            this.goods = goods;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return goods == null ? 0 : goods.size();
        }

        @Override
        public Object getItem(int position) {
            return goods.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused without a holder, so the child views are looked up on every
            // bind.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_supply_goods_detail, parent, false);
            }
            PintuanGoodsInfo info = goods.get(position);
            if (info != null) {
                ((TextView) convertView.findViewById(R.id.tv_goods_name)).setText(info.getGoodsName());
                ((TextView) convertView.findViewById(R.id.tv_goods_price)).setText(ResourceUtil.getFormattedString(R.string.common_price, info.getGoodsPrice()));
                // Without an attribute, the quantity line uses order_tip10 with the count only;
                // otherwise order_goods_sku_str takes the attribute and the count.
                String attr = info.getGoodsAttr();
                ((TextView) convertView.findViewById(R.id.tv_goods_sku)).setText(TextUtils.isEmpty(attr)
                        ? ResourceUtil.getFormattedString(R.string.order_tip10, info.getGoodsNumber())
                        : ResourceUtil.getFormattedString(R.string.order_goods_sku_str, attr, info.getGoodsNumber()));
                ImageLoaderUtil.getInitializedLoader().displayImage(info.getGoodsImg(),
                        (ImageView) convertView.findViewById(R.id.iv_goods_image));
            }
            return convertView;
        }
    }
}
