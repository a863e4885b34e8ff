/*
 * Binds a full-width ad image. bind loads imageUrl into the holder's ImageView with the given
 * display options, wires the click listener and copies adUrl onto the holder. unbind removes that
 * wiring so a recycled view starts empty.
 */
package com.melrifen.app.business.category.epoxy;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.view.BaseViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * @ClassName CategoryAdModelBase
 */

public abstract class CategoryAdModelBase extends EpoxyModelWithHolder<CategoryAdModelBase.AdViewHolder> {

    @Nullable String imageUrl;
    @Nullable String adUrl;
    View.OnClickListener clickListener;
    DisplayImageOptions imageOptions;

    // bind
    @Override
    public void bind(@NonNull AdViewHolder holder) {
        holder.adUrl = adUrl;
        ImageLoaderUtil.getInitializedLoader()
                .displayImage(imageUrl, holder.adImage, imageOptions);
        holder.adImage.setOnClickListener(clickListener);
        // The holder becomes the image view's tag, so a click listener shared by many rows can
        // read getTag to reach the right holder and its adUrl.
        holder.adImage.setTag(holder);
    }

    // unbind
    @Override
    public void unbind(@NonNull AdViewHolder holder) {
        // Clearing the listener, tag and drawable stops a recycled view from showing the old ad or
        // sending clicks to its link before the next bind.
        holder.adImage.setOnClickListener(null);
        holder.adImage.setTag(null);
        holder.adImage.setImageDrawable(null);
    }

    // span size: always the full row
    @Override
    public int getSpanSize(int totalSpanSize, int position, int itemCount) {
        // In a grid of 4 spans this returns 4, so the ad never shares a row with other items.
        return totalSpanSize;
    }

    public static class AdViewHolder extends BaseViewHolder {
        ImageView adImage;
        public String adUrl;

        @Override
        protected void bindView(View view) {
            super.bindView(view);
            adImage = (ImageView) view.findViewById(R.id.iv_category_ad);
        }
    }
}
