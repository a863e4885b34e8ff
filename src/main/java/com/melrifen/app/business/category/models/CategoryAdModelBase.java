/*
 * Binds one ad image. The holder looks up the iv_category_ad image view once. bindAd stores adUrl
 * on the holder, loads imageUrl into that view with imageOptions, and attaches clickListener and a
 * holder tag. unbindAd detaches that listener and tag again.
 */
package com.melrifen.app.business.category.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.airbnb.epoxy.o;
import com.airbnb.epoxy.s;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.common.view.BaseViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public abstract class CategoryAdModelBase extends s {

    public static class CategoryAdHolder extends BaseViewHolder {
        /**
         * 广告图片
         */
        ImageView adImage;

        public String adUrl;

        @Override
        protected void a(View itemView) {
            super.a(itemView);
            // adImage stays null if itemView has no iv_category_ad view, and bindAd and unbindAd
            // then throw NullPointerException.
            adImage = (ImageView) itemView.findViewById(R.id.iv_category_ad);
        }
    }

    @Nullable
    String imageUrl;

    @Nullable
    String adUrl;

    View.OnClickListener clickListener;

    DisplayImageOptions imageOptions;

    @Override
    public void a(@NonNull Object holder) {
        unbindAd((CategoryAdHolder) holder);
    }

    @Override
    public void b(@NonNull Object holder) {
        bindAd((CategoryAdHolder) holder);
    }

    @Override
    public void c(@NonNull o holder) {
        unbindAd((CategoryAdHolder) holder);
    }

    @Override
    public void d(@NonNull o holder) {
        bindAd((CategoryAdHolder) holder);
    }

    public void bindAd(@NonNull final CategoryAdHolder holder) {
        holder.adUrl = adUrl;
        ImageLoaderHelper.getInstance().displayImage(imageUrl, holder.adImage, imageOptions);
        holder.adImage.setOnClickListener(clickListener);
        // Tagging the image with its holder lets a click listener get from the clicked view to
        // holder.adUrl through getTag.
        holder.adImage.setTag(holder);
    }

    public void unbindAd(@NonNull final CategoryAdHolder holder) {
        // Only the listener and tag are cleared. The loaded image and holder.adUrl stay until the
        // next bindAd overwrites them.
        holder.adImage.setOnClickListener(null);
        holder.adImage.setTag(null);
    }

    @Override
    public int a(int totalSpanCount, int position, int itemCount) {
        // Returns totalSpanCount unchanged whatever position and itemCount are, e.g. 2 for a
        // 2-span grid.
        return totalSpanCount;
    }
}
