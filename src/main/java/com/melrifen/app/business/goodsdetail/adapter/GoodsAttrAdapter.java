/*
 * Feeds a list of attribute groups into a ListView, one row per group, each showing the group name
 * over a TagFlowLayout of that group's values. On every bind a row gets a new GoodsAttrFlowAdapter
 * built from the group's id and values plus the SKU list and selection listener shared by all
 * rows. Tag taps go to the single listener passed in at construction. Each row's tag layout
 * carries the row position so that listener can tell the rows apart.
 */
package com.melrifen.app.business.goodsdetail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrifen.app.R;
import com.melrifen.app.model.goodsdetail.GoodsAttrListBean;
import com.melrifen.app.model.goodsdetail.GoodsAttrValuesBean;
import com.melrifen.app.model.goodsdetail.GoodsSku;
import com.melrifen.app.sku.SkuSelection;
import com.melrifen.base.widget.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class GoodsAttrAdapter extends BaseAdapter {
    private Context context;
    private List<GoodsAttrListBean> attrs;
    /**
     * The same SKU list object is handed to every row's flow adapter, so all rows work from one
     * set of SKUs.
     */
    private List<GoodsSku> skus;
    private LayoutInflater inflater;
    /**
     * Replaced by setSkuListener; rows built after that pick up the new listener.
     */
    @NonNull
    private SkuSelection skuListener;
    /**
     * Attached only when a row view is first created, so recycled rows keep it without
     * re-registering.
     */
    private final TagFlowLayout.OnTagClickListener tagClickListener;

    public GoodsAttrAdapter(Context context, TagFlowLayout.OnTagClickListener tagClickListener,
                            List<GoodsAttrListBean> attrs, List<GoodsSku> skus, @NonNull SkuSelection skuListener) {
        this.context = context;
        this.attrs = attrs;
        this.skuListener = skuListener;
        this.skus = skus;
        this.tagClickListener = tagClickListener;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Swaps the listener and then redraws all rows, because each row's flow adapter holds the
     * listener it was built with.
     */
    public void setSkuListener(@NonNull SkuSelection skuListener, int position) {
        this.skuListener = skuListener;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows no rows rather than failing.
        return attrs == null ? 0 : attrs.size();
    }

    @Override
    public GoodsAttrListBean getItem(int position) {
        // A null list or an out-of-range position is caught and printed, and the method returns
        // null instead of throwing.
        try {
            return attrs.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AttrViewHolder holder = null;
        if (convertView == null) {
            holder = new AttrViewHolder();
            convertView = inflater.inflate(R.layout.item_goods_spe, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_spe_title);
            holder.tagLayout = (TagFlowLayout) convertView.findViewById(R.id.tagFlow_list);
            holder.tagLayout.setOnTagClickListener(tagClickListener);
            convertView.setTag(holder);
        } else {
            holder = (AttrViewHolder) convertView.getTag();
        }
        // Updated on every bind, because a recycled holder still carries the position of the row
        // it last showed.
        holder.position = position;
        GoodsAttrListBean bean = getItem(position);
        // With no group, the row is returned as it stood, so a recycled view keeps whatever it
        // showed before.
        if (bean == null) {
            return convertView;
        }
        // The tag click listener reads this tag to learn which group's tag was tapped.
        holder.tagLayout.setTag(position);
        holder.titleView.setText(bean.getAttrName());
        List<GoodsAttrValuesBean> attrValues = bean.getValues();
        // A null or empty value list becomes a new empty list, so the flow adapter is never given
        // null.
        if (attrValues == null || attrValues.isEmpty()) {
            attrValues = new ArrayList<>();
        }
        // A new adapter is built on every bind, so tags always reflect the current listener and
        // SKU list rather than state left over from a recycled row.
        GoodsAttrFlowAdapter adapter = new GoodsAttrFlowAdapter(
                context, bean.getAttrId(), attrValues, skus, skuListener);
        holder.tagLayout.setAdapter(adapter);
        return convertView;
    }

    public class AttrViewHolder {
        public int position;
        public TextView titleView;
        public TagFlowLayout tagLayout;
    }
}
