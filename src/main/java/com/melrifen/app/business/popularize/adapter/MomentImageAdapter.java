/*
 * Supplies square thumbnail cells for a list of moment images to an AdapterView, and reuses
 * inflated rows through a holder kept in each row's tag. The holder is also stored in the image
 * view's tag. It carries the whole image list, the bound item and its position, so the shared
 * click listener can tell which image was tapped. An item with no thumbnail URL has its image view
 * hidden instead of loaded.
 */
package com.melrifen.app.business.popularize.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.view.SquareImageView;
import com.melrifen.app.model.popularize.MomentImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class MomentImageAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Held by reference, not copied. A null list gives a count of zero, so nothing is drawn.
     */
    private ArrayList<MomentImage> images;
    private final DisplayImageOptions displayOptions;
    private View.OnClickListener clickListener;

    public MomentImageAdapter(Context context, ArrayList<MomentImage> images, View.OnClickListener clickListener) {
        inflater = LayoutInflater.from(context);
        this.images = images;
        displayOptions = ImageLoaderUtil.createFadeInOptions(R.drawable.icon_default_image_big);
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MomentImageHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the inflater does not apply the item layout root's
            // layout params. A holder is made only for a newly inflated row, and it is attached to
            // both the row and its image view.
            convertView = inflater.inflate(R.layout.item_moment_image, null, false);
            holder = new MomentImageHolder(convertView);
            holder.imageView.setOnClickListener(clickListener);
            holder.imageView.setTag(holder);
            convertView.setTag(holder);
        } else {
            holder = (MomentImageHolder) convertView.getTag();
        }
        MomentImage item = getItem(position);
        // getItem returns null for an index it cannot read, and then the row is returned without
        // being rebound.
        if (item == null) {
            return convertView;
        }
        // These fields are refreshed on every bind because a reused row may have shown another
        // position before.
        holder.images = images;
        holder.item = item;
        holder.position = position;
        if (!TextUtils.isEmpty(item.getThumbImg())) {
            ImageLoaderUtil.getInitializedLoader().displayImage(item.getThumbImg(), holder.imageView, displayOptions);
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public MomentImage getItem(int position) {
        // Any exception from the lookup, such as an out-of-range index or a null list, is logged
        // and turned into null.
        try {
            return images.get(position);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class MomentImageHolder {
        public MomentImage item;
        public ArrayList<MomentImage> images;
        public int position;
        public View itemView;
        public SquareImageView imageView;

        public MomentImageHolder(View view) {
            bindViews(this, view);
        }

        private void bindViews(MomentImageHolder holder, View view) {
            holder.itemView = view.findViewById(R.id.v_item);
            holder.imageView = view.findViewById(R.id.iv_moment_image);
        }
    }
}
