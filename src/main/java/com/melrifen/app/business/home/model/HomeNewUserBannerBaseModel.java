/*
 * Base Epoxy model that shows one full-width image from a HomeTopImgInfo, scaled to the screen
 * width at the image's aspect ratio. bind puts the info on the holder, wires the click listener,
 * tags the view with its holder and starts a Glide load. unbind undoes each of these, so a
 * recycled view keeps nothing from this model.
 */
package com.melrifen.app.business.home.model;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.glide.GlideImageLoader;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.home.HomeTopImgInfo;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.ParseUtil;

public abstract class HomeNewUserBannerBaseModel
        extends EpoxyModelWithHolder<HomeNewUserBannerBaseModel.HomeNewUserBannerHolder> {
    @Nullable
    HomeTopImgInfo info;
    View.OnClickListener clickListener;

    @Override public void bind(HomeNewUserBannerHolder holder) {
        // With no info, nothing on the holder or its view is touched.
        if (info == null) {
            return;
        }

        holder.bannerInfo = info;

        if (holder.imageView != null) {
            holder.imageView.setOnClickListener(clickListener);
            // The tag lets code that has only the clicked view reach the holder and its
            // bannerInfo.
            holder.imageView.setTag(R.id.new_user_banner_tag, holder);
        }

        int w = ParseUtil.parseInt(info.getImgW(), 0);
        int h = ParseUtil.parseInt(info.getImgH(), 0);
        // Sizes that are missing, unparsable or not positive fall back to a 360 by 100 ratio. On a
        // 1080-pixel-wide screen this gives a height of 100*1080/360 = 300.
        if (w <= 0 || h <= 0) {
            w = 360;
            h = 100;
        }
        // Scale the image to the screen width, keeping its aspect ratio
        int screenWidth = AndroidUtil.getScreenWidth(AppGlobal.getApplication());
        // Multiplying before dividing keeps integer precision. With w=750, h=300 and a screen
        // width of 1080, the height is 300*1080/750 = 432, whereas 300/750 would truncate to 0.
        int height = h * screenWidth / w;
        GlideImageLoader
                .loadImage(holder.imageView, screenWidth, height, info.getImg(), 0);
    }

    public void unbind(HomeNewUserBannerHolder holder) {
        if (holder.imageView != null) {
            // Clearing the request first stops a pending load from landing on the view after it is
            // reused.
            GlideImageLoader.clearRequest(holder.imageView);
            holder.imageView.setImageDrawable(null);
            holder.imageView.setOnClickListener(null);
            holder.imageView.setTag(R.id.new_user_banner_tag, null);
        }
    }

    // Takes the whole span count
    @Override public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    @Override protected int getDefaultLayout() {
        return R.layout.layout_home_newuser_banner;
    }

    public static class HomeNewUserBannerHolder
            extends EpoxyHolder {
        public HomeTopImgInfo bannerInfo;
        public ImageView imageView;

        @Override protected void bindView(View itemView) {
            // The lookup runs once per created view, not on every bind.
            imageView = itemView.findViewById(R.id.iv_home_big_picture);
        }
    }
}
