/*
 * Binds MultiGraph entrances to a grid of rows, each showing a title and an image loaded with
 * shared placeholder options. setData replaces the whole list and refreshes the grid. A null list
 * counts as empty. Rows are reused without a holder, so the views are looked up on every bind.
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
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.model.home.MultiGraph;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 品牌入口适配器: logo and title of each entrance. Taps are taken by the grid's item click
 * listener, which reads the entrance with getItem.
 */
public class BrandEntranceAdapter extends BaseAdapter {

    private final Context context;
    private final DisplayImageOptions options;
    /**
     * Replaced wholesale by setData and may be null, which getCount reports as zero rows.
     */
    private List<MultiGraph> data;

    public BrandEntranceAdapter(Context context, View.OnClickListener clickListener, List<MultiGraph> data) {
        this.context = context;
        this.data = data;
        // Built once and shared by every row, with the small default image as the placeholder.
        this.options = ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_image_small);
    }

    public void setData(List<MultiGraph> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing for a null list or a position past the end, e.g.
        // position 5 of a 5-item list.
        return data == null || position >= data.size() ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; only its text and image are overwritten below.
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.item_category_entrance, parent, false);
        }
        // A null list never reaches here, because getCount returns 0 and the grid then requests no
        // row.
        MultiGraph entrance = data.get(position);
        ((TextView) row.findViewById(R.id.tv_entrance_name)).setText(entrance.getTitle());
        // The same ImageView is passed again for a recycled row, so the loader replaces the
        // earlier row's image with this entrance's.
        ImageLoaderUtil.getInitializedLoader().displayImage(entrance.getImg(),
                (ImageView) row.findViewById(R.id.iv_entrance_img), options);
        return row;
    }
}
