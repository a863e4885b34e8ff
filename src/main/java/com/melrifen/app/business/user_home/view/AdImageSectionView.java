/*
 * Shows a single advertisement image in a layout that must contain the iv_ad_image view. A plain
 * URL is loaded through Universal Image Loader, while an AdQueryData record is loaded through
 * Glide at a size derived from the screen width. Each setter first cancels the other loader's
 * pending work on the same ImageView, so a late result from one loader cannot replace the image
 * set by the other. imageView is only assigned in onFinishInflate, so every setter needs the
 * layout to be inflated first.
 */
package com.melrifen.app.business.user_home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.image_loader.glide.GlideImageLoader;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.ad.AdQueryData;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.ParseUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * - 个人中心的广告 渲染图
 */

public class AdImageSectionView extends RelativeLayout {
    private ImageView imageView;
    @Nullable
    String adUrl;

    public AdImageSectionView(Context context) {
        super(context);
    }

    public AdImageSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdImageSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }

        // requireViewById throws if the layout lacks iv_ad_image. In edit mode the lookup is
        // skipped so the layout preview still renders.
        imageView = ViewCompat.requireViewById(this, R.id.iv_ad_image);
    }
    public void setAdImage(@Nullable String imgUrl) {
        // Stops any Glide request still bound to this ImageView before Universal Image Loader
        // takes it over.
        Glide.with(imageView).clear(imageView);
        DisplayImageOptions options = ImageLoaderUtil.createFadeInOptions(0);
        ImageLoaderUtil.getInitializedLoader().displayImage(imgUrl,imageView,options);
    }

    public void setOnAdClick(@Nullable View.OnClickListener onClickListener) {
        imageView.setOnClickListener(onClickListener);
    }

    /**
     * 设置广告图片
     */
    public void setAdImage(@Nullable AdQueryData adData) {
        // Cancels a pending URL load first, so a null record also stops that load but leaves
        // whatever image is already shown.
        ImageLoaderUtil.getInitializedLoader().cancelDisplayTask(imageView);
        if (adData == null) {
            return;
        }

       //宽高无效时默认按360:100
        int adImageWidth = ParseUtil.parseInt(adData.getAdWidth(), 0);
        int adImageHeight = ParseUtil.parseInt(adData.getAdHeight(), 0);

        // A missing, unparsable or non-positive size falls back to 360:100. For example, width
        // "abc" parses to 0 and triggers the fallback.
        if(adImageWidth <= 0 || adImageHeight <= 0){
            adImageWidth = 360;
            adImageHeight = 100;
        }

        int screenWidth = AndroidUtil.getScreenWidth(AppGlobal.getApplication());
        // Keeps the ad's aspect ratio at full screen width. For example, 1080 * 100 / 360 = 300
        // px. Multiplying before dividing limits integer truncation to the last step.
        int screenHeight = screenWidth * adImageHeight / adImageWidth;
        GlideImageLoader.loadImage(imageView, screenWidth, screenHeight, adData.getAdCode(),0);
    }
}
