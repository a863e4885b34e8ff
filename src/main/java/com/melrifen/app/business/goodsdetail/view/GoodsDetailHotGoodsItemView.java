/*
 * Fills a hot goods card with an image, a name and a formatted price, looking up its three child
 * views once inflation finishes. The setters write straight to those views, so they must only be
 * called after inflation; in edit mode the lookups are skipped.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;

public class GoodsDetailHotGoodsItemView extends RelativeLayout {

    private ImageView goodsImage;
    private TextView goodsName;
    private TextView goodsPrice;

    public GoodsDetailHotGoodsItemView(Context context) {
        super(context);
    }

    public GoodsDetailHotGoodsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsDetailHotGoodsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode()) {
            return;
        }

        //noinspection ConstantConditions
        goodsImage = findViewById(R.id.iv_goods_image);
        //noinspection ConstantConditions
        goodsName = findViewById(R.id.tv_goods_name);
        //noinspection ConstantConditions
        goodsPrice = findViewById(R.id.tv_goods_price);
    }

    public void setGoodsName(@Nullable String name) {
        goodsName.setText(name);
    }

    public void setIcon(@Nullable String url) {
        // Loads the URL with a fade-in and the small default image as placeholder.
        ImageLoaderUtil.getInitializedLoader().displayImage(url, goodsImage, ImageLoaderUtil.createFadeInOptions(R.drawable.icon_default_image_small));
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // View.setOnClickListener makes the view clickable for a non-null listener, while a null
        // listener leaves clickability as it was.
        super.setOnClickListener(l);
    }

    public void setPrice(@Nullable String price) {
        // The price string is inserted as given into the common_price format resource; no parsing
        // or rounding happens here.
        goodsPrice.setText(getResources().getString(R.string.common_price, price));
    }
}
