/*
 * Supplies pictures to a looping banner. It reports an almost endless item count and maps every
 * position onto the picture list with a modulo, so the banner can keep scrolling in either
 * direction. Each row view is inflated once and keeps its ImageView in a ViewHolder tag. The
 * picture URL is loaded through the shared image loader, with a default placeholder image.
 */
package com.melrifen.app.business.openshop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.model.goodsdetail.GoodsDetailPictures;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class PictureAdapter extends BaseAdapter {
    private Context context;
    private List<GoodsDetailPictures> pictures;
    private final DisplayImageOptions defaultImageOptions;
    /**
     * pictureCount and cycleCount are both the list size; positions are reduced modulo cycleCount.
     */
    private int pictureCount;
    private int cycleCount;
    private final View.OnClickListener clickListener;

    public PictureAdapter(Context context, View.OnClickListener listener, ArrayList<GoodsDetailPictures> pictures) {
        this.context = context;
        this.pictures = pictures;
        this.pictureCount = this.pictures == null ? 0 : this.pictures.size();
        this.cycleCount = pictureCount;
        this.defaultImageOptions = ImageLoaderHelper.getDisplayOptions(R.drawable.icon_default_image_big);
        this.clickListener = listener;
    }

    /**
     * Maps an unbounded position to a picture; e.g. with 4 pictures, position 9 gives index 1.
     * With no pictures, the modulo by zero throws and is caught, so null is returned.
     */
    public GoodsDetailPictures getPicture(int position) {
        try {
            return pictures.get(position % cycleCount);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE lets the banner scroll as if the list had no end.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        return getPicture(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids repeat each cycle; an empty list gives 0 instead of dividing by zero.
        return cycleCount == 0 ? 0 : position % cycleCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Recycled views keep their holder and click listener, so only the position, picture and
        // image change per call.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad_image, parent, false);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_ad_image);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            convertView.setOnClickListener(clickListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The holder records the real picture index; with an empty list the view is returned
        // unfilled.
        holder.position = cycleCount == 0 ? 0 : position % cycleCount;
        GoodsDetailPictures picture = getPicture(position);
        if (picture == null) {
            return convertView;
        }

        holder.picture = picture;
        // An empty URL leaves whatever image the recycled view last showed.
        if (holder.imageView != null && !TextUtils.isEmpty(picture.getImgUrl())) {
            ImageLoaderHelper.getImageLoader().displayImage(picture.getImgUrl(), holder.imageView, defaultImageOptions);
        }
        return convertView;
    }

    public class ViewHolder {
        public ImageView imageView;
        public GoodsDetailPictures picture;
        public int position;
    }
}
