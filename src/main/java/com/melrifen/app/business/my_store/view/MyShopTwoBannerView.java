/*
 * Shows up to two side-by-side banner images from CenterBean data and reports taps along with the
 * stored link. onFinishInflate finds the images, wires their clicks and sizes both from the screen
 * width, so bindBanners must run after it for loads to use those sizes. Each side appears only
 * when its bean has a non-empty ad code, and the whole view hides when neither does.
 */
package com.melrifen.app.business.my_store.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.glide.GlideImageLoader;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.my_store.MyStoreInfo;
import com.melrifen.base.util.DensityUtils;
import com.melrifen.base.util.ViewUtils;

public class MyShopTwoBannerView extends ConstraintLayout implements View.OnClickListener {

    private ImageView leftImage;
    private ImageView rightImage;

    private int bannerWidth;
    private int bannerHeight;
    /**
     * Converted once per instance when the view is constructed and passed last to loadRoundedImage
     * for both banners.
     */
    private int bannerMargin = DensityUtils.dpToPx(6.0f);

    /**
     * Kept from the last bind with a usable bean; a side hidden later keeps its old link.
     */
    private String leftLink;
    private String rightLink;

    /**
     * Null until setListener is called, and taps are ignored while it is null.
     */
    private BannerClickListener listener;

    public interface BannerClickListener {
        void onLeftBannerClick(String link);
        void onRightBannerClick(String link);
    }

    public MyShopTwoBannerView(Context context) {
        super(context);
    }

    public MyShopTwoBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyShopTwoBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindBanners(MyStoreInfo.AdBean.CenterBean bean1, MyStoreInfo.AdBean.CenterBean bean2) {
        boolean bean1EffectivVisible = null != bean1 && !TextUtils.isEmpty(bean1.getAdCode());
        // When the bean is null or its ad code is empty, the image is hidden and its drawable
        // cleared so no earlier banner lingers.
        ViewUtils.showOrHide(leftImage, bean1EffectivVisible);
        if (bean1EffectivVisible) {
            leftLink = bean1.getAdLink();
            GlideImageLoader.loadRoundedImage(leftImage, bannerWidth, bannerHeight, bean1.getAdCode(), 0, bannerMargin);
        } else {
            if (null != leftImage) {
                leftImage.setImageDrawable(null);
            }
        }

        boolean bean2EffectivVisible = null != bean2 && !TextUtils.isEmpty(bean2.getAdCode());
        ViewUtils.showOrHide(rightImage, bean2EffectivVisible);
        if (bean2EffectivVisible) {
            rightLink = bean2.getAdLink();
            GlideImageLoader.loadRoundedImage(rightImage, bannerWidth, bannerHeight, bean2.getAdCode(), 0, bannerMargin);
        } else {
            if (null != rightImage) {
                rightImage.setImageDrawable(null);
            }
        }

        boolean thisEffectiveVisible = bean1EffectivVisible || bean2EffectivVisible;
        // The container itself hides only when both sides are empty.
        ViewUtils.setVisible(this, thisEffectiveVisible);
    }

    @Override
    public void onClick(View v) {
        // Matches the two image ids wired in onFinishInflate.
        switch (v.getId()) {
            case R.id.iv_banner_left: {
                if (null != listener) {
                    listener.onLeftBannerClick(leftLink);
                }
                break;
            }
            case R.id.iv_banner_right: {
                if (null != listener) {
                    listener.onRightBannerClick(rightLink);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In the layout editor nothing is looked up or sized, so the image fields stay null.
        if (isInEditMode()) {
            return;
        }
        leftImage = (ImageView) findViewById(R.id.iv_banner_left);
        rightImage = (ImageView) findViewById(R.id.iv_banner_right);
        leftImage.setOnClickListener(this);
        rightImage.setOnClickListener(this);

        // Each banner is half of the screen width minus 37dp, with height scaled by 174/338 in
        // integer math; e.g. 1080px with 37dp as 111px gives 969/2 = 484 wide and 484*174/338 =
        // 249 high.
        int width = DensityUtils.getScreenWidth(AppGlobal.getAppContext());
        width -= DensityUtils.dpToPx(37.0f);
        width /= 2;
        bannerWidth = width;
        bannerHeight = width * 174 / 338;

        // Sizes are applied only when an image already has layout params from inflation.
        ViewGroup.LayoutParams leftParams = leftImage.getLayoutParams();
        if (leftParams != null) {
            leftParams.width = bannerWidth;
            leftParams.height = bannerHeight;
            leftImage.setLayoutParams(leftParams);
        }
        ViewGroup.LayoutParams rightParams = rightImage.getLayoutParams();
        if (rightParams != null) {
            rightParams.width = bannerWidth;
            rightParams.height = bannerHeight;
            rightImage.setLayoutParams(rightParams);
        }
    }

    public void setListener(BannerClickListener listener) {
        this.listener = listener;
    }

}
