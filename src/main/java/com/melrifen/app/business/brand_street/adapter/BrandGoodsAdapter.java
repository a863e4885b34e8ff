/*
 * Binds CustomGoods brand groups to list rows showing a big image and a title. For type 1 a nested
 * grid of the group's goods is added. Each row's ViewHolder is both the row tag and the image's
 * tag. The holder's customGoods is refreshed on every bind, so the shared click listener, which
 * receives only the tapped view, can read the group shown right now.
 */
package com.melrifen.app.business.brand_street.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.business.home.adapter.GoodsAdapter;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.model.home.CustomGoods;
import com.melrifen.base.ui.NoScrollGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 品牌列表适配器: per brand group its image (iv_brand_big_img, tagged with the row's ViewHolder)
 * and title; type 1 (大牌 tab) also lists the group's goods, type 2 (brand goods recommendations)
 * shows the image only.
 */
public class BrandGoodsAdapter extends BaseAdapter {

    private final Context context;
    private final View.OnClickListener clickListener;
    private final DisplayImageOptions options;
    /**
     * Fixed for the adapter's life: 1 shows the nested goods grid on every row, any other value
     * hides it.
     */
    private final int type;
    private List<CustomGoods> data;

    public BrandGoodsAdapter(Context context, View.OnClickListener clickListener, List<CustomGoods> data, int type) {
        this.context = context;
        this.clickListener = clickListener;
        this.data = data;
        this.type = type;
        this.options = ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_banner);
    }

    public void setData(List<CustomGoods> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public CustomGoods getItem(int position) {
        // Expects a non-null list and a position below getCount(); otherwise the list's get
        // throws.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View row = convertView;
        // Listener and tags are set only when a row is created; a recycled row keeps them, and
        // only the holder's data changes.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.item_brand_street_brand, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) row.findViewById(R.id.iv_brand_big_img);
            holder.titleView = (TextView) row.findViewById(R.id.tv_brand_title);
            holder.goodsGrid = (NoScrollGridView) row.findViewById(R.id.gv_goods);
            holder.imageView.setOnClickListener(clickListener);
            // The click listener receives the image view, casts this tag to ViewHolder and reads
            // customGoods from it.
            holder.imageView.setTag(holder);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        CustomGoods customGoods = getItem(position);
        // Overwritten on every bind, so a tap on a recycled row reports the group now shown, not
        // the one the row was created for.
        holder.customGoods = customGoods;
        holder.titleView.setText(customGoods.getTitle());
        ImageLoaderUtil.getInitializedLoader().displayImage(customGoods.getImg(), holder.imageView, options);
        // Only type 1 builds a grid, e.g. type 2 rows show the image and title alone.
        if (type == 1) {
            holder.goodsGrid.setVisibility(View.VISIBLE);
            // A new GoodsAdapter is built on every bind and handed the same listener, so taps on
            // the goods reach the same handler as taps on the image.
            holder.goodsGrid.setAdapter(new GoodsAdapter(context, clickListener, customGoods.getGoodsInfo()));
        } else {
            holder.goodsGrid.setVisibility(View.GONE);
        }
        return row;
    }

    /**
     * Public so the click listener outside the adapter can cast the view's tag and read
     * customGoods.
     */
    public class ViewHolder {
        public ImageView imageView;
        public TextView titleView;
        public NoScrollGridView goodsGrid;
        public CustomGoods customGoods;
    }
}
