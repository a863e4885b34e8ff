/*
 * Binds one recommended-goods tile: image, optional badge, name and formatted price. Child views
 * are found in onFinishInflate, which skips the lookup in layout-editor preview mode. On Lollipop
 * and later the image is also clipped to a rounded outline there. The setters assume inflation has
 * happened, and the image is fetched through the shared image loader with a small default
 * drawable.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.app.business.user_home.view.RoundOutlineProvider;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.ViewUtils;

/**
 * 商品详情中店铺推荐的商品条目
 */
public class GoodsDetailShopRecommendGoodsItemView extends RelativeLayout {
    private ImageView imageView;
    private TextView badgeText;
    private TextView nameText;
    private TextView priceText;

    public GoodsDetailShopRecommendGoodsItemView(Context context) {
        super(context);
    }

    public GoodsDetailShopRecommendGoodsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsDetailShopRecommendGoodsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In edit mode the fields stay null, so no setter may run in the preview.
        if (isInEditMode()) return;

        imageView = findViewById(R.id.iv_goods_image);
        badgeText = findViewById(R.id.tv_goods_badge);
        nameText = findViewById(R.id.tv_goods_name);
        priceText = findViewById(R.id.tv_goods_price);

        // Outline clipping only exists from Lollipop on; on older devices the image keeps square
        // corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The corner size is 2dp converted to pixels at the system density.
            imageView.setOutlineProvider(new RoundOutlineProvider(AndroidUtil.dpToPxSystem(2.0F)));
            imageView.setClipToOutline(true);
        }
    }

    public void setBadgeText(@Nullable String text) {
        // Null or empty hides the badge; its old text is left in place, since only the visible
        // branch sets it.
        if (TextUtils.isEmpty(text)) {
            ViewUtils.setVisibleOrGone(badgeText, false);
        } else {
            ViewUtils.setVisibleOrGone(badgeText, true);
            badgeText.setText(text);
        }
    }

    public void setGoodsName(@Nullable String name) {
        nameText.setText(name);
    }

    public void setIcon(@Nullable String url) {
        ImageLoaderUtil.getImageLoader().displayImage(url, imageView,
                ImageLoaderUtil.createOptions(R.drawable.icon_default_image_small));
    }

    /**
     * Only delegates to the superclass; clicks register on the whole tile.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
    }

    public void setPrice(@Nullable String price) {
        // The price is inserted as a format argument of the common_price string resource rather
        // than shown raw.
        priceText.setText(getResources().getString(R.string.common_price, price));
    }

}
