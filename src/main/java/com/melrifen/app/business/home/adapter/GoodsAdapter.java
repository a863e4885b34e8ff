/*
 * Fills an AdapterView with goods cells from a list kept as given. getView inflates a row only
 * when no recycled row is passed in, keeps a ViewHolder in the row's tag, and on every call
 * rebinds name, price text and image for the position. The holder also records the bound goods, so
 * the shared click listener on each cell's detail area can tell which goods was tapped.
 */
package com.melrifen.app.business.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.model.home.GoodsItemInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 商品格子适配器: image, name and price of each goods; a tap on v_bottom_detail reaches the click
 * listener with the row's ViewHolder as the view's tag.
 */
public class GoodsAdapter extends BaseAdapter {

    private final Context context;
    private final View.OnClickListener clickListener;
    private final DisplayImageOptions options;
    /**
     * Kept as the caller's list, not a copy; a null list counts as zero goods.
     */
    private List<GoodsItemInfo> goods;

    public GoodsAdapter(Context context, View.OnClickListener clickListener, List<GoodsItemInfo> goods) {
        this.context = context;
        this.clickListener = clickListener;
        this.goods = goods;
        this.options = ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_image_small);
    }

    @Override
    public int getCount() {
        return goods == null ? 0 : goods.size();
    }

    @Override
    public GoodsItemInfo getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View row = convertView;
        // A new row gets its holder once; recycled rows reuse the holder from their tag, which
        // avoids repeating the view lookups.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.item_brand_street_goods, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) row.findViewById(R.id.iv_goods_image);
            holder.nameView = (TextView) row.findViewById(R.id.tv_goods_name);
            holder.priceView = (TextView) row.findViewById(R.id.tv_goods_price);
            View detail = row.findViewById(R.id.v_bottom_detail);
            detail.setOnClickListener(clickListener);
            // The detail area shares the holder, and goodsInfo is rewritten on each bind, so a
            // click on a recycled cell reports the goods it shows now.
            detail.setTag(holder);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        GoodsItemInfo info = getItem(position);
        holder.goodsInfo = info;
        holder.nameView.setText(info.getGoodsName());
        // The shop price is formatted into the brand_street_price string resource.
        holder.priceView.setText(context.getString(R.string.brand_street_price, info.getShopPrice()));
        ImageLoaderUtil.getInitializedLoader().displayImage(info.getGoodsImg(), holder.imageView, options);
        return row;
    }

    public class ViewHolder {
        public ImageView imageView;
        public TextView nameView;
        public TextView priceView;
        public GoodsItemInfo goodsInfo;
    }
}
