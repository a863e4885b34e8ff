/*
 * Binds one subcategory tile. The holder looks up its image and name views once. bindCategory
 * copies subItem to the holder, loads its app image with imageOptions, shows its name, and puts
 * the click listener and a holder tag on the holder's view. unbindCategory removes that listener
 * and tag.
 */
package com.melrifen.app.business.category.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.epoxy.o;
import com.airbnb.epoxy.s;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.common.view.BaseViewHolder;
import com.melrifen.app.model.category.CategorySubItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public abstract class CategorySubItemModelBase extends s {

    public static class CategorySubItemHolder extends BaseViewHolder {
        ImageView imageView;
        TextView nameView;

        public CategorySubItem subItem;

        @Override
        protected void a(View itemView) {
            super.a(itemView);
            // If tv_category_name is absent, nameView stays null and bindCategory throws
            // NullPointerException at setText.
            imageView = (ImageView) itemView.findViewById(R.id.iv_category_image);
            nameView = (TextView) itemView.findViewById(R.id.tv_category_name);
        }
    }

    @Nullable
    CategorySubItem subItem;

    @Nullable
    int position;

    DisplayImageOptions imageOptions;

    View.OnClickListener clickListener;

    @Override
    public void a(@NonNull Object holder) {
        unbindCategory((CategorySubItemHolder) holder);
    }

    @Override
    public void b(@NonNull Object holder) {
        bindCategory((CategorySubItemHolder) holder);
    }

    @Override
    public void c(@NonNull o holder) {
        unbindCategory((CategorySubItemHolder) holder);
    }

    @Override
    public void d(@NonNull o holder) {
        bindCategory((CategorySubItemHolder) holder);
    }

    public void bindCategory(@NonNull final CategorySubItemHolder holder) {
        // With no subItem the method returns before touching any view, so the holder keeps what an
        // earlier bind showed.
        if (subItem == null) {
            return;
        }
        holder.subItem = subItem;
        ImageLoaderHelper.getInstance().displayImage(subItem.getCategoryImgApp(), holder.imageView, imageOptions);
        holder.nameView.setText(subItem.getCatName());
        // Listener and tag sit on the view field from BaseViewHolder, so a listener receiving that
        // view can reach holder.subItem through getTag.
        holder.view.setOnClickListener(clickListener);
        holder.view.setTag(holder);
    }

    public void unbindCategory(@NonNull final CategorySubItemHolder holder) {
        // Only the listener and tag are cleared. The image, the name text and holder.subItem
        // remain until the next bindCategory overwrites them.
        holder.view.setOnClickListener(null);
        holder.view.setTag(null);
    }
}
