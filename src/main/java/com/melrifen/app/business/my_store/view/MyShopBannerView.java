/*
 * Shows a rounded banner image whose width is the screen width minus two side margins and whose
 * height comes from the ratio fields. The view is hidden when there is no image url. Callers set
 * imageUrl, linkUrl and the two ratio fields and then call bindBanner. A tap on the image passes
 * linkUrl to bannerClickListener.
 */
package com.melrifen.app.business.my_store.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.glide.GlideImageLoader;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.ViewUtils;

public class MyShopBannerView extends FrameLayout implements View.OnClickListener {

    private ImageView bannerImageView;

    @Nullable
    String imageUrl;            // 图片路径

    @Nullable
    String linkUrl;           // 跳转路径

    /**
     * Height part of the width:height ratio that bindBanner uses to derive the banner height.
     */
    @Nullable int imageRatioHeight;             // 图片显示a/b

    @Nullable int imageRatioWidth;            // 图片显示a/b

    @Nullable
    OnBannerClickListener bannerClickListener;

    public MyShopBannerView(Context context) {
        super(context);
    }

    public MyShopBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyShopBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Gone when imageUrl is null or empty; the sizing and the image load are then skipped.
     */
    public void bindBanner(){
        boolean hasImage = !TextUtils.isEmpty(imageUrl);
        ViewUtils.setVisibleOrGone(this, hasImage);
        if (hasImage){
            //图片宽度
            int imageTotalWitdh = AndroidUtil.getScreenWidth(AppGlobal.getApplication()) - ResourceUtil.getDimen(R.dimen.my_shop_list_item_left_right_margin)*2;
            // Integer math with the multiply done before the divide: a 1080 px width with
            // imageRatioHeight 1 and imageRatioWidth 3 gives 1 * 1080 / 3 = 360 px.
            int imageHeight = (imageRatioHeight * imageTotalWitdh)/(imageRatioWidth);
            ViewGroup.LayoutParams lp = bannerImageView.getLayoutParams();
            if (lp != null) {
                lp.width = imageTotalWitdh;
                lp.height = imageHeight;
                bannerImageView.setLayoutParams(lp);
            }

            // The computed width and height are passed to the loader as well, so the loaded image
            // matches the size just set on the view.
            GlideImageLoader.loadRoundedImage(bannerImageView, imageTotalWitdh, imageHeight, imageUrl,
                    R.drawable.shape_gray_default_image_6dp, ResourceUtil.getDimen(R.dimen.my_shop_ad_corners));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the image view registers this listener, so the id check matches every click
        // received here.
        if (v.getId() == R.id.iv_image) {
            if (bannerClickListener != null){
                bannerClickListener.onBannerClick(linkUrl);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }

        bannerImageView = findViewById(R.id.iv_image);

        bannerImageView.setOnClickListener(this);
    }

    public interface OnBannerClickListener {
        /**
         * @param action 跳转路径
         */
        void onBannerClick(String action);
    }

}
