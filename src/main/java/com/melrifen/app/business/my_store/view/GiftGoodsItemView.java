/*
 * Binds one gift goods row with an image, name and yen-prefixed price. Clicks on the buy button
 * and on the row itself report the bound goodsId to the listener. Clicks are ignored while no
 * goodsId is set, so the listener never gets a null or empty id.
 */
package com.melrifen.app.business.my_store.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.common.util.AppTextCreator;

public class GiftGoodsItemView extends ConstraintLayout implements View.OnClickListener {

    public interface OnGoodsClickListener {
        void onItemClick(@NonNull String goodsId);
        void onBuyClick(@NonNull String goodsId);
    }

    private ImageView iconView;
    private TextView nameView;
    private TextView priceView;

    @Nullable
    String goodsId;
    @Nullable
    OnGoodsClickListener listener;

    public GiftGoodsItemView(Context context) {
        super(context);
    }

    public GiftGoodsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftGoodsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
        // Stops here whenever goodsId is null or empty, so both callbacks only ever get a
        // non-empty id.
        if (TextUtils.isEmpty(goodsId)) {
            return;
        }
        // Any click that is not on the buy button comes from the row itself, because those are the
        // only two views wired to this listener.
        if (v.getId() == R.id.tv_buy) {
            if (listener != null) {
                listener.onBuyClick(goodsId);
            }
        } else {
            if (listener != null) {
                listener.onItemClick(goodsId);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        iconView = findViewById(R.id.iv_goods_image);
        nameView = findViewById(R.id.tv_goods_name);
        priceView = findViewById(R.id.tv_goods_price);
        TextView buyView = findViewById(R.id.tv_buy);

        this.setOnClickListener(this);
        buyView.setOnClickListener(this);
    }

    public void setGoodsImgUrl(@Nullable String goodsImgUrl) {
        // The image options are built on every call, unlike the cached options in the other item
        // views.
        ImageLoaderHelper.getImageLoader().displayImage(goodsImgUrl, iconView, ImageLoaderHelper.createOptions(R.drawable.icon_default_image_big));
    }

    public void setGoodsName(@Nullable String goodsName) {
        nameView.setText(goodsName);
    }

    public void setShopPrice(@Nullable String shopPrice) {
        priceView.setText(AppTextCreator.prefixYen(shopPrice));
    }
}
