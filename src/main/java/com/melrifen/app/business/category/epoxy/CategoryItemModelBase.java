/*
 * Binds one sub-category cell. bind shows the sub-item's app image and name and puts the click
 * listener on the row's root view. unbind clears the image, listener and tag. The holder keeps the
 * bound sub-item so click handling can find it.
 */
package com.melrifen.app.business.category.epoxy;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.view.BaseViewHolder;
import com.melrifen.app.model.category.CategorySubItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * @ClassName CategoryItemModelBase
 */

public abstract class CategoryItemModelBase extends EpoxyModelWithHolder<CategoryItemModelBase.CategoryItemViewHolder> {

    @Nullable
    CategorySubItem categoryItem;
    @Nullable
    int position;
    DisplayImageOptions imageOptions;
    View.OnClickListener clickListener;

    // bind
    @Override
    public void bind(@NonNull CategoryItemViewHolder holder) {
        // With a null sub-item nothing is bound: the views keep whatever state they had, and no
        // click listener is set by this call.
        if (null == categoryItem) {
            return;
        }
        holder.categoryItem = categoryItem;
        ImageLoaderUtil.getInitializedLoader()
                .displayImage(categoryItem.getCategoryImgApp(), holder.imageView, imageOptions);
        holder.nameView.setText(categoryItem.getCatName());
        holder.view.setOnClickListener(clickListener);
        // The root view's tag is the holder, so a shared click listener can reach
        // holder.categoryItem through getTag.
        holder.view.setTag(holder);
    }

    // unbind
    @Override
    public void unbind(@NonNull CategoryItemViewHolder holder) {
        // Clears the image, listener and tag, but leaves the name text and holder.categoryItem as
        // they were.
        holder.imageView.setImageDrawable(null);
        holder.view.setOnClickListener(null);
        holder.view.setTag(null);
    }

    public static class CategoryItemViewHolder extends BaseViewHolder {
        ImageView imageView;
        TextView nameView;
        public CategorySubItem categoryItem;

        @Override
        protected void bindView(View view) {
            super.bindView(view);
            // Both ids must exist in the item layout; otherwise findViewById returns null and bind
            // fails when it touches that view.
            imageView = (ImageView) view.findViewById(R.id.iv_category_image);
            nameView = (TextView) view.findViewById(R.id.tv_category_name);
        }
    }
}
