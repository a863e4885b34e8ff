/*
 * Binds one supplier's goods into list rows, showing the thumbnail, name, price, optional tag, and
 * quantity with optional attributes. Goods of type 5 also show a struck-through market price. A
 * per-item limit message goes to one of two texts: an "address not supported" text shown with a
 * mask, or a price-difference text. The goods list is held by reference rather than copied. Each
 * row's thumbnail loads through the shared image loader with display options built once in the
 * constructor.
 */
package com.melrifen.app.business.order_confirm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.model.order_confirm.GoodsItem;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.base.util.AndroidUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class GoodsDetailAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final DisplayImageOptions displayOptions;
    /**
     * Held by reference, so later changes to the caller's list appear at the next count or redraw.
     */
    private ArrayList<GoodsItem> goods;

    public GoodsDetailAdapter(Context context, ArrayList<GoodsItem> goods) {
        this.inflater = LayoutInflater.from(context);
        this.goods = goods;

        // Built once and shared by every row's image request instead of being rebuilt per bind.
        this.displayOptions = ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_image_big);
    }

    @Override
    public int getCount() {
        return goods == null ? 0 : goods.size();
    }

    @Override
    public GoodsItem getItem(int position) {
        // A null list or an out-of-range position yields null instead of an exception, and getView
        // then returns the row unbound.
        GoodsItem goodsItem = null;
        try {
            goodsItem = goods != null ? goods.get(position) : null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return goodsItem;
    }

    @Override
    public long getItemId(int position) {
        // The row id is parsed from the goods id string. For example, "1024" gives 1024, while a
        // non-numeric or null id or a bad position gives -1, so several rows can share -1.
        try {
            return Long.parseLong(goods.get(position).getGoodsId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This fresh holder is kept only for a newly inflated row; a recycled row uses the holder
        // stored in its tag.
        GoodsDetailViewHolder holder = new GoodsDetailViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_supply_goods_detail, null, false);
            holder.goodsName = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.price = (TextView) convertView.findViewById(R.id.tv_goods_price);
            holder.thumb = (ImageView) convertView.findViewById(R.id.iv_goods_image);
            holder.tag = (TextView) convertView.findViewById(R.id.tv_tag);
            holder.sku = (TextView) convertView.findViewById(R.id.tv_goods_sku);
            holder.marketPrice = (TextView)convertView.findViewById(R.id.tv_market_price);
            holder.addressNotSupport = (TextView) convertView.findViewById(R.id.tv_address_not_support);
            holder.maskNotSupport = convertView.findViewById(R.id.v_mask_not_support);
            holder.priceDifference = (TextView) convertView.findViewById(R.id.tv_price_difference);

            convertView.setTag(holder);
        } else {
            holder = (GoodsDetailViewHolder)convertView.getTag();
        }

        // When there is no item, a recycled row keeps whatever it showed before.
        GoodsItem item = getItem(position);
        if (item == null) {
            return convertView;
        }
        int goodsType = item.getGoodsType();
        // The tag's background depends on the goods type, and an empty tag hides the view
        // entirely.
        if (!TextUtils.isEmpty(item.getTag())) {
            holder.tag.setText(item.getTag());
            holder.tag.setVisibility(View.VISIBLE);
            holder.tag.setBackgroundDrawable(CommonHelper.getTagBackground(goodsType));
        } else {
            holder.tag.setVisibility(View.GONE);
        }

        holder.goodsName.setText(item.getGoodsName());
        holder.price.setText(ResourceUtil.getFormattedString(R.string.order_tip555, item.getGoodsPrice()));


        // Only goods type 5 shows a market price. Every other type clears the text and hides the
        // view, so a recycled row never shows a stale price.
        boolean isMarketPrice = 5 == goodsType;
        if (isMarketPrice) {
            holder.marketPrice.setText(item.getMarketPrice());
            AndroidUtil.setStrikeThrough(holder.marketPrice);
        } else {
            holder.marketPrice.setText("");
        }

        ViewUtils.setVisibleOrGone(holder.marketPrice, isMarketPrice);

        // Without attributes only the quantity is formatted; with attributes the format receives
        // both the attributes and the quantity.
        if (TextUtils.isEmpty(item.getGoodsAttr())) {
            holder.sku.setText(ResourceUtil.getFormattedString(R.string.order_tip10, item.getGoodsNumber()));
        } else {
            holder.sku.setText(ResourceUtil.getFormattedString(R.string.order_goods_sku_str_format,
                    item.getGoodsAttr(), item.getGoodsNumber()));
        }

        ImageLoaderUtil.getInitializedLoader().displayImage(item.getGoodsThumb(),
                holder.thumb, displayOptions);

        // There are three cases. If a message exists and the address is unsupported, it goes to
        // the address text and the mask is shown. If a message exists otherwise, it goes to the
        // price-difference text. With no message, both texts are cleared and the mask is hidden.
        // Each branch sets all three views because rows are recycled.
        String tips = item.getLimitTypeMsg();
        if (!TextUtils.isEmpty(tips)) {
            if (item.isAddressNotSupport()) {
                holder.priceDifference.setText("");
                holder.addressNotSupport.setText(tips);
                ViewUtils.setVisibleOrGone(holder.maskNotSupport, true);
            } else {
                holder.priceDifference.setText(tips);
                holder.addressNotSupport.setText("");
                ViewUtils.setVisibleOrGone(holder.maskNotSupport, false);
            }
        } else {
            holder.priceDifference.setText("");
            holder.addressNotSupport.setText("");
            ViewUtils.setVisibleOrGone(holder.maskNotSupport, false);
        }
        return convertView;
    }

    /**
     * Stored as the row's tag so recycled rows skip the view lookups.
     */
    class GoodsDetailViewHolder {
        private ImageView thumb;
        private TextView tag;
        private TextView goodsName;
        private TextView price;
        private TextView sku;
        private TextView marketPrice;
        private TextView priceDifference;
        private View maskNotSupport;
        private TextView addressNotSupport;
    }
}
