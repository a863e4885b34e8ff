/*
 * Feeds an endlessly cycling image carousel from a list of image URLs. getCount reports
 * Integer.MAX_VALUE, and getItem, getItemId and getView reduce each position modulo the list size.
 * An empty or null list still yields inflated views, without images. Each view carries an
 * ImageHolder tag holding the real index, so the shared click listener can tell which image was
 * tapped.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * 拼团商品详情顶部的轮播图，数据是图片地址
 * <p>
 * Reports Integer.MAX_VALUE items so the ViewFlow can cycle without end; every virtual position
 * maps back onto the image list by modulo.
 */
public class AdImageAdapter extends BaseAdapter {
    private final Context context;
    private final View.OnClickListener clickListener;
    private final ArrayList<String> images;
    private final DisplayImageOptions imageOptions;

    public AdImageAdapter(Context context, View.OnClickListener clickListener, ArrayList<String> images) {
        this.context = context;
        this.clickListener = clickListener;
        this.images = images;
        this.imageOptions = ImageLoaderHelper.getDisplayOptions(R.drawable.icon_default_image_big);
    }

    /**
     * 所有图片地址，用于大图预览
     */
    public ArrayList<String> getImageUrls() {
        // Returns the list the adapter holds, the same one the carousel indexes into.
        return images;
    }

    private int getImageCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        int count = getImageCount();
        // Example: with 3 images, position 7 gives index 7 % 3 = 1.
        return count == 0 ? null : images.get(position % count);
    }

    @Override
    public long getItemId(int position) {
        int count = getImageCount();
        // With no images the raw position serves as the id, avoiding a modulo by zero.
        return count == 0 ? position : position % count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ImageHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ad_image, parent, false);
            holder = new ImageHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_ad_image);
            // The click listener is attached only at inflation; recycled views keep it, and only
            // the holder's index changes.
            convertView.setOnClickListener(clickListener);
            convertView.setTag(holder);
        } else {
            holder = (ImageHolder) convertView.getTag();
        }
        int count = getImageCount();
        if (count == 0) {
            return convertView;
        }
        // 保存真实的下标，点击时用来预览对应的图片
        holder.position = position % count;
        String url = images.get(holder.position);
        // An empty URL leaves the ImageView as it was.
        if (!TextUtils.isEmpty(url)) {
            ImageLoaderHelper.getImageLoader().displayImage(url, holder.imageView, imageOptions);
        }
        return convertView;
    }

    public static class ImageHolder {
        public ImageView imageView;
        public int position;
    }
}
