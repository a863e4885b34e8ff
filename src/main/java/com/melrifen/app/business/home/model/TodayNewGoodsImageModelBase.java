/*
 * An abstract Epoxy model that binds one image URL, a link URL, a click listener and display
 * options to a single ImageView. bind loads the image through the shared loader, attaches the
 * listener and stores the link URL as the view tag, where the listener can read it from the
 * clicked view. unbind clears the listener and the drawable before the holder is reused.
 */
package com.melrifen.app.business.home.model;

import android.view.View;
import android.widget.ImageView;

import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.view.BaseViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * HomeTodayNewGoodsImageModel
 */
public abstract class TodayNewGoodsImageModelBase extends EpoxyModelWithHolder<TodayNewGoodsImageModelBase.TodayNewGoodsImageHolder> {
    String imageUrl;
    String linkUrl;
    View.OnClickListener clickListener;
    DisplayImageOptions imageOptions;

    @Override
    public void unbind(TodayNewGoodsImageHolder holder) {
        holder.image.setOnClickListener(null);
        holder.image.setImageDrawable(null);
    }

    @Override
    public void bind(TodayNewGoodsImageHolder holder) {
        ImageLoaderUtil.getInitializedLoader().displayImage(imageUrl, holder.image, imageOptions);
        holder.image.setOnClickListener(clickListener);
        holder.image.setTag(linkUrl);
    }

    static class TodayNewGoodsImageHolder extends BaseViewHolder {
        public ImageView image;

        @Override
        protected void bindView(View rootView) {
            // BaseViewHolder's bindView runs first; only then is the image view looked up in the
            // inflated layout.
            super.bindView(rootView);
            image = (ImageView) rootView.findViewById(R.id.iv_today_new_goods_image);
        }
    }
}
