/*
 * Binds an advertisement image row. bind attaches the click handler and loads the image named by
 * adCode with a fade-in option, and unbind detaches both so a recycled view shows no stale picture
 * or handler. The row always spans the full grid width.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.view.BaseHolderModel;

public abstract class CommonAdImageModelBase extends BaseHolderModel<CommonAdImageModelBase.Holder> {

    @Nullable
    View.OnClickListener onClick;

    @Nullable
    String adCode;

    @Nullable
    String adLink;

    @Override
    public void unbind(@NonNull Holder holder) {
        super.unbind(holder);
        holder.adImage.setOnClickListener(null);

        holder.adImage.setImageDrawable(null);
    }

    @Override
    public void bind(@NonNull Holder holder) {
        // onClick may be null, which leaves the image without a handler.
        holder.adImage.setOnClickListener(onClick);

        ImageLoaderUtil.getInitializedLoader().displayImage(adCode, holder.adImage, ImageLoaderUtil.createFadeInOptions(0));
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // Returning the total makes the row take every column, for example a span of 2 in a
        // two-column grid.
        return totalSpanCount;
    }

    public static class Holder extends com.airbnb.epoxy.EpoxyHolder {
        public ImageView adImage;

        @Override
        protected void bindView(View itemView) {
            adImage= (ImageView) itemView.findViewById(R.id.iv_ad_image);
        }
    }
}
