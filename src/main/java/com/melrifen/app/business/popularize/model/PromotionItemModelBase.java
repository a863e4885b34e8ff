/*
 * Epoxy model holding one promotion entry's data and its row binding. bind copies itemInfo onto
 * the holder and tags the row with the holder, so the shared click listener can find which entry
 * was tapped. It then loads the icon, sets the title and hides the divider on the last entry.
 * unbind removes the listener, tag and image so a reused row keeps no link to old data.
 */
package com.melrifen.app.business.popularize.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.model.popularize.PromotionMoreInfoData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public abstract class PromotionItemModelBase extends EpoxyModelWithHolder<PromotionItemModelBase.PromotionItemHolder> {

    DisplayImageOptions displayImageOptions;
    View.OnClickListener onClickListener;

    /**
     * View lookups happen once per holder in bindView; itemInfo is refreshed on every bind.
     */
    public static class PromotionItemHolder extends EpoxyHolder {
        public View itemView;
        public ImageView image;
        public TextView title;
        public View line;
        public PromotionMoreInfoData.ItemInfo itemInfo;

        @Override
        protected void bindView(View itemView) {
            this.itemView = itemView.findViewById(R.id.v_promotion_item);
            this.image = (ImageView) itemView.findViewById(R.id.iv_icon);
            this.title = (TextView) itemView.findViewById(R.id.tv_name);
            this.line = itemView.findViewById(R.id.v_line);
        }
    }
    @Nullable PromotionMoreInfoData.ItemInfo itemInfo;
    @Nullable boolean isLastPosition;

    @Override
    public void bind(@NonNull PromotionItemHolder holder) {
        // With no itemInfo nothing is bound, not even the click listener.
        if (null == itemInfo) {
            return;
        }
        holder.itemInfo = itemInfo;
        holder.itemView.setOnClickListener(onClickListener);
        holder.itemView.setTag(holder);
        ImageLoaderHelper.getImageLoader().displayImage(itemInfo.getImg(), holder.image, displayImageOptions);
        holder.title.setText(itemInfo.getTitle());
        // The divider is hidden only on the entry flagged as last.
        holder.line.setVisibility(isLastPosition ? View.GONE : View.VISIBLE);
    }

    @Override
    public void unbind(@NonNull PromotionItemHolder holder) {

        // Null checks guard holders whose view lookups found nothing.
        if (null != holder.itemView) {
            holder.itemView.setOnClickListener(null);
            holder.itemView.setTag(null);
        }

        if (null != holder.image) {
            holder.image.setImageDrawable(null);
        }
    }


}
