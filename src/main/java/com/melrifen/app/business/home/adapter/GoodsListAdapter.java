/*
 * Feeds a list with one row per CustomGoods group, each showing a banner image, a nested grid of
 * that group's goods and a "more" view. Rows are recycled, so click listeners are attached once
 * when a row is inflated, while image, tags and grid adapter are rebound on every getView call.
 * setData swaps the backing list and redraws.
 */
package com.melrifen.app.business.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.model.home.CustomGoods;
import com.melrifen.base.ui.NoScrollGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 专区列表适配器: per group its big image (iv_big_img, tagged with the group's link), its goods
 * (GoodsAdapter) and "more" (v_more, tagged with the same link). Clicks go to the listener.
 */
public class GoodsListAdapter extends BaseAdapter {

    private final Context context;
    private final View.OnClickListener clickListener;
    private final DisplayImageOptions options;
    private List<CustomGoods> data;

    public GoodsListAdapter(Context context, View.OnClickListener clickListener, List<CustomGoods> data) {
        this.context = context;
        this.clickListener = clickListener;
        this.data = data;
        // Built once and shared by every row's image load instead of per getView call.
        this.options = ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_banner);
    }

    public void setData(List<CustomGoods> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows an empty view rather than throwing.
        return data == null ? 0 : data.size();
    }

    @Override
    public CustomGoods getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // Only fresh rows get listeners; recycled rows keep theirs, so per-group state is set
        // below on each bind.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.item_brand_street_group, parent, false);
            row.findViewById(R.id.iv_big_img).setOnClickListener(clickListener);
            row.findViewById(R.id.v_more).setOnClickListener(clickListener);
        }
        CustomGoods group = getItem(position);
        ImageView bigImage = (ImageView) row.findViewById(R.id.iv_big_img);
        // Reset on each bind so a recycled row never keeps the previous group's link.
        bigImage.setTag(group.getLinkUrl());
        ImageLoaderUtil.getInitializedLoader().displayImage(group.getImg(), bigImage, options);
        NoScrollGridView goodsGrid = (NoScrollGridView) row.findViewById(R.id.gv_goods);
        // A new GoodsAdapter is made per bind, sharing the same click listener.
        goodsGrid.setAdapter(new GoodsAdapter(context, clickListener, group.getGoodsInfo()));
        View more = row.findViewById(R.id.v_more);
        more.setTag(group.getLinkUrl());
        // A null or empty link hides "more", though its tag is still set.
        more.setVisibility(TextUtils.isEmpty(group.getLinkUrl()) ? View.GONE : View.VISIBLE);
        return row;
    }
}
