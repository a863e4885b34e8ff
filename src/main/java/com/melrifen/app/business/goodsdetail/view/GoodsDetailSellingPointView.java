/*
 * A LinearLayout that shows one selling point of a goods item as an icon and two lines of text.
 * Child views are looked up by id when inflation finishes, so the setters may be used only after
 * onFinishInflate has run.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;

/**
 * 商品详情页面 - 卖点
 */

public class GoodsDetailSellingPointView extends LinearLayout {

    private ImageView iconView;
    private TextView text1View;
    private TextView text2View;

    public GoodsDetailSellingPointView(Context context) {
        super(context);
    }

    public GoodsDetailSellingPointView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsDetailSellingPointView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // findViewById returns null when the inflated children lack an id, and the matching setter
        // would then throw.
        iconView = (ImageView) findViewById(R.id.iv_goods_selling);
        text1View = (TextView) findViewById(R.id.tv_goods_selling_1);
        text2View = (TextView) findViewById(R.id.tv_goods_selling_2);
    }

    public void setIcon(@Nullable String icon) {
        // The icon loads asynchronously through the app's shared image loader, so the image may
        // appear after this method returns.
        ImageLoaderHelper.getImageLoader().displayImage(icon,
                iconView, ImageLoaderHelper.getDisplayOptions(0));
    }

    public void setText1(@Nullable String text1) {
        // A null value leaves the TextView empty.
        text1View.setText(text1);
    }

    public void setText2(@Nullable String text2) {
        text2View.setText(text2);
    }
}
