/*
 * Base Epoxy model for a bean detail row. It holds the row's BeanInfo, image options, show-image
 * flag and click listener, and writes the BeanInfo into a holder whose four views are found in
 * bindView.
 */
package com.melrifen.app.business.bean.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.view.BaseViewHolder;
import com.melrifen.app.model.bean.BeanData;
import com.melrifen.base.ui.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public abstract class BeanDetailItemModel extends EpoxyModelWithHolder<BeanDetailItemModel.BeanDetailItemHolder> {
    @Nullable
    BeanData.BeanInfo beanInfo;
    DisplayImageOptions imageOptions;
    @Nullable
    boolean isShowImg;
    @Nullable
    View.OnClickListener listener;

    @Override
    public void bind(@NonNull BeanDetailItemHolder holder) {
        // Without a BeanInfo nothing is written, so a reused holder keeps its previous icon and
        // text.
        if (beanInfo == null) {
            return;
        }
        // The icon loads through the shared image loader with imageOptions; the description, bean
        // amount and time are copied straight into their text views.
        ImageLoaderUtil.getInitializedLoader().displayImage(beanInfo.getIcon(), holder.icon, imageOptions);
        holder.descView.setText(beanInfo.getChangeDesc());
        holder.beanView.setText(beanInfo.getBean());
        holder.dateView.setText(beanInfo.getDateTime());
    }

    public static class BeanDetailItemHolder extends BaseViewHolder {
        CircleImageView icon;
        TextView descView;
        TextView dateView;
        TextView beanView;

        @Override
        protected void bindView(@NonNull View itemView) {
            super.bindView(itemView);
            icon = (CircleImageView) itemView.findViewById(R.id.iv_icon);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            dateView = (TextView) itemView.findViewById(R.id.tv_time);
            beanView = (TextView) itemView.findViewById(R.id.tv_bean);
        }
    }
}
