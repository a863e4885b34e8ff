/*
 * Shows a shop's icon and name; the two setters write straight to the child views found in
 * onFinishInflate, so they must be called after inflation.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;

public class RebateGoodsDetailShopShowView extends LinearLayout {

    private ImageView mallIconView;
    private TextView mallNameView;

    public RebateGoodsDetailShopShowView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children are not looked up in the layout editor preview.
        if (isInEditMode()) return;
        mallIconView = findViewById(R.id.iv_mall_icon);
        mallNameView = findViewById(R.id.tv_mall_name);
    }

    public void setMallIcon(@Nullable String icon) {
        // The shared loader fetches the icon and sets it on the view itself.
        ImageLoaderUtil.getInitializedLoader().displayImage(icon, mallIconView, ImageLoaderUtil.createRgb565Options(0));
    }

    public void setMallName(@Nullable String name) {
        mallNameView.setText(name);
    }

    public RebateGoodsDetailShopShowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RebateGoodsDetailShopShowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
