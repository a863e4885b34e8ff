/*
 * Epoxy model base for one promotion entry. bind copies the nullable item data into a holder whose
 * views were looked up once in bindView. It also wires the shared click listener with the holder
 * as the view's tag, loads the image and hides the divider on the last entry. unbind clears the
 * listener, tag and image so a recycled view carries none of them.
 */
package com.melrifen.app.business.popularize.promotion;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.model.popularize.PromotionMoreInfoData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public abstract  class PromotionItemBaseModel extends EpoxyModelWithHolder<PromotionItemBaseModel.PromotionItemHolder> {
    View.OnClickListener clickListener;
    DisplayImageOptions displayImageOptions;
    @Nullable
    PromotionMoreInfoData.ItemInfo itemInfo;
    @Nullable
    boolean isLastPosition;


    @Override
    public void bind(@NonNull PromotionItemHolder holder) {
        // With no item data nothing is bound, so the title and divider keep whatever the holder
        // last showed; unbind has already cleared the listener, tag and image.
        if(null== itemInfo){
            return;
        }
        holder.itemInfo=itemInfo;
        holder.itemView.setOnClickListener(clickListener);
        // Tagging the clicked view with its holder lets the one listener shared by all entries
        // read holder.itemInfo for the entry that was clicked.
        holder.itemView.setTag(holder);
        ImageLoaderUtil.getInitializedLoader().displayImage(itemInfo.getImg(),holder.imageView,displayImageOptions);
        holder.titleView.setText(itemInfo.getTitle());
        holder.lineView.setVisibility(isLastPosition ?View.GONE :View.VISIBLE);

    }

    @Override
    public void unbind(@NonNull PromotionItemHolder holder) {
        if (holder.itemView != null) {
            holder.itemView.setOnClickListener(null);
            holder.itemView.setTag(null);
        }
        if (holder.imageView != null) {
            holder.imageView.setImageDrawable(null);
        }
    }

    public static  class PromotionItemHolder extends EpoxyHolder {
        public PromotionMoreInfoData.ItemInfo itemInfo;
        public View itemView;
        public ImageView imageView;
        public TextView titleView;
        public View lineView;


        @Override
        protected void bindView(View itemView) {
            this.itemView=itemView.findViewById(R.id.v_promotion_item);
            this.imageView=itemView.findViewById(R.id.iv_icon);
            this.titleView=itemView.findViewById(R.id.tv_name);
            this.lineView=itemView.findViewById(R.id.v_line);

        }
    }
}
