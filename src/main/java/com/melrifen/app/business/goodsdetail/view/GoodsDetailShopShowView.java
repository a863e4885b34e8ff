/*
 * Shows the shop name in goods detail and makes the whole view open the shop screen on tap. The
 * view registers itself as its own click listener after inflation. The tap reads the
 * package-visible shopId field, which must be assigned from outside before a tap does anything.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.app.business.shop.ShopActivity;

/**
 * 商品详情中的店铺信息
 */
public class GoodsDetailShopShowView extends LinearLayout implements View.OnClickListener {
    private TextView mallNameText;
    /**
     * Read at click time, not at bind time, so it can be set or changed after the view is shown.
     */
    @Nullable
    String shopId;

    public GoodsDetailShopShowView(Context context) {
        super(context);
    }

    public GoodsDetailShopShowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsDetailShopShowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode()) return;

        mallNameText = findViewById(R.id.tv_mall_name);

        // Outside edit mode the view handles its own clicks; an external setOnClickListener call
        // would replace this handler.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A null or empty id makes the tap a no-op instead of starting the shop screen without an
        // id.
        if (TextUtils.isEmpty(shopId)) return;
        getContext().startActivity(ShopActivity.createIntent(getContext(), shopId));
    }

    public void setMallName(@Nullable String name) {
        mallNameText.setText(name);
    }
}
