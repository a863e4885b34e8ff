/*
 * Epoxy model for a full-width image header whose height follows the given width and height ratio
 * scaled to the screen width, with optional space below it. Subclasses set the fields and create
 * the holder. bind sizes the image view and loads the picture at that size; unbind cancels the
 * load and clears the drawable so a reused view does not show an old picture.
 */
package com.melrifen.app.business.home.model;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.airbnb.epoxy.EpoxyHolder;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.glide.GlideImageLoader;
import com.melrifen.app.common.view.BaseHolderModel;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.base.util.AndroidUtil;

/**
 * 列表图片标题：图片按屏幕宽度等比缩放
 */
public abstract class BaseCommonImageHeaderModel extends BaseHolderModel<BaseCommonImageHeaderModel.ImageHeaderHolder> {
    @Nullable
    String imageUrl;
    /**
     * Used only for the aspect ratio; zero or negative values fall back to 360 and 40.
     */
    int width;
    int height;
    @Px
    int bottomSpace;

    @Override
    public void bind(@NonNull ImageHeaderHolder holder) {
        int screenWidth = AndroidUtil.getScreenWidth(AppGlobal.getApplication());
        // 宽高缺失时按 360x40 计算
        int w = width > 0 ? width : 360;
        int h = height > 0 ? height : 40;
        // A 750x100 image on a 1080 px screen gives 100*1080/750 = 144 px; with no size,
        // 40*1080/360 = 120 px. Integer division drops any remainder.
        int imageHeight = h * screenWidth / w;
        ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
        // Without layout params the view keeps whatever height its layout gives it.
        if (params != null) {
            params.height = imageHeight;
            holder.imageView.setLayoutParams(params);
        }
        // The space below the image is bottom padding on the root view, replacing any padding the
        // layout had.
        holder.rootView.setPadding(0, 0, 0, bottomSpace);
        // Loads the image at the same size the view was given.
        GlideImageLoader.loadImage(holder.imageView, screenWidth, imageHeight, imageUrl, 0);
    }

    @Override
    public void unbind(@NonNull ImageHeaderHolder holder) {
        GlideImageLoader.clearRequest(holder.imageView);
        holder.imageView.setImageDrawable(null);
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.layout_home_common_image_header;
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // Takes the whole row in a grid.
        return totalSpanCount;
    }

    public static class ImageHeaderHolder extends EpoxyHolder {
        View rootView;
        ImageView imageView;

        @Override
        protected void bindView(@NonNull View itemView) {
            rootView = itemView;
            imageView = itemView.findViewById(R.id.iv_header_image);
        }
    }
}
