/*
 * Feeds an endlessly cycling carousel of goods pictures. getCount reports Integer.MAX_VALUE and
 * each position is reduced modulo the picture count, so with four pictures position 9 shows
 * picture 1. An empty or null list returns the inflated view without an image. Each view's tag is
 * a PictureHolder with the real index, which the shared click listener reads; getImageUrls gives
 * the URL list for the large preview.
 */
package com.melrifen.app.business.groupshopping.adapter;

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

/**
 * 0元拼团商品详情顶部的商品图片轮播
 * <p>
 * Reports Integer.MAX_VALUE items so the ViewFlow can cycle without end; every virtual position
 * maps back onto the picture list by modulo.
 */
public class GoodsPictureAdapter extends BaseAdapter {
    private final Context context;
    private final View.OnClickListener clickListener;
    private final ArrayList<GoodsDetailPictures> pictures;
    private final DisplayImageOptions imageOptions;

    public GoodsPictureAdapter(Context context, View.OnClickListener clickListener, ArrayList<GoodsDetailPictures> pictures) {
        this.context = context;
        this.clickListener = clickListener;
        this.pictures = pictures;
        this.imageOptions = ImageLoaderHelper.getDisplayOptions(R.drawable.icon_default_image_big);
    }

    /**
     * 所有图片地址，用于大图预览
     */
    public ArrayList<String> getImageUrls() {
        // The list is built fresh on each call, and null pictures are skipped, so it can be
        // shorter than the picture list.
        ArrayList<String> urls = new ArrayList<>();
        if (pictures != null) {
            for (GoodsDetailPictures picture : pictures) {
                if (picture != null) {
                    urls.add(picture.getImgUrl());
                }
            }
        }
        return urls;
    }

    private int getPictureCount() {
        return pictures == null ? 0 : pictures.size();
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        int count = getPictureCount();
        return count == 0 ? null : pictures.get(position % count);
    }

    @Override
    public long getItemId(int position) {
        int count = getPictureCount();
        // Without pictures the position itself is the id, since a modulo by zero would throw.
        return count == 0 ? position : position % count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PictureHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ad_image, parent, false);
            holder = new PictureHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_ad_image);
            // The listener is bound only at inflation; a recycled view keeps it, and bind time
            // changes only its holder's index.
            convertView.setOnClickListener(clickListener);
            convertView.setTag(holder);
        } else {
            holder = (PictureHolder) convertView.getTag();
        }
        int count = getPictureCount();
        // With nothing to show, the view is returned as is and holder.position keeps its last
        // value.
        if (count == 0) {
            return convertView;
        }
        // 保存真实的下标，点击时用来预览对应的图片
        holder.position = position % count;
        GoodsDetailPictures picture = pictures.get(holder.position);
        // Loading is skipped when the picture or its URL is empty, and the view keeps its current
        // image.
        if (picture != null && !TextUtils.isEmpty(picture.getImgUrl())) {
            ImageLoaderHelper.getImageLoader().displayImage(picture.getImgUrl(), holder.imageView, imageOptions);
        }
        return convertView;
    }

    public static class PictureHolder {
        public ImageView imageView;
        public int position;
    }
}
