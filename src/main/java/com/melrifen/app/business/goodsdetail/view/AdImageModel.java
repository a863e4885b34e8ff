/*
 * Epoxy model that shows one clickable ad image across a whole grid row. bind attaches the click
 * listener and loads imageUrl into the holder's view, and unbind removes both.
 */
package com.melrifen.app.business.goodsdetail.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.airbnb.epoxy.EpoxyHolder;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.common.view.BaseHolderModel;

public abstract class AdImageModel extends BaseHolderModel<AdImageModel.AdImageHolder> {
    @Nullable
    View.OnClickListener listener;
    @Nullable
    String url;
    @Nullable
    String imageUrl;

    @Override
    public void bind(@NonNull AdImageHolder holder) {
        holder.imageView.setOnClickListener(listener);
        ImageLoaderHelper.getInstance().displayImage(imageUrl, holder.imageView, ImageLoaderHelper.getDisplayOptions(0));
    }

    @Override
    public void unbind(@NonNull AdImageHolder holder) {
        super.unbind(holder);
        // Clearing the listener and drawable keeps a recycled holder from showing the previous ad
        // or firing its click before the next bind.
        holder.imageView.setOnClickListener(null);
        holder.imageView.setImageDrawable(null);
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // Taking all spans fills the row, e.g. 2 of 2 columns.
        return totalSpanCount;
    }

    public static class AdImageHolder extends EpoxyHolder {
        public ImageView imageView;

        @Override
        protected void bindView(View itemView) {
            imageView = (ImageView) itemView.findViewById(R.id.iv_ad_image);
        }
    }
}
