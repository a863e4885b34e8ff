/*
 * One goods line within an order row. The binder sets package fields (position, index, size,
 * remaining, imageUrl, sku, quantity, tagText, tagColor) and then calls bind(). bind() chooses
 * divider visibility, writes the sku and quantity text, loads the image, and shows or hides the
 * colored tag. Name and price have their own setters. A tap anywhere on the view forwards position
 * to the listener.
 */
package com.melrifen.app.business.order.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.app.business.order.common.OrderActionListener;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.base.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Order goods item view.
 */

public class OrderGoodsItemView extends LinearLayout implements View.OnClickListener {

    int position;
    /**
     * index, size and remaining only drive divider visibility in updateDivider.
     */
    int index;
    int size;
    long remaining;
    @Nullable
    String imageUrl;
    @Nullable
    String sku;
    long quantity;

    @Nullable
    String tagText;
    int tagColor;

    @Nullable
    OrderActionListener listener;
    @Nullable
    DisplayImageOptions imageOptions;

    private ImageView imageView;
    private TextView tagView;
    private TextView goodsNameView;
    private TextView goodsPriceView;
    private TextView skuView;
    private View dividerView;

    public OrderGoodsItemView(Context context) {
        super(context);
    }

    /**
     * With an empty sku, only the quantity is shown; otherwise the text shows the sku and the
     * quantity.
     */
    private void bindSku(String mSku, long mQuantity) {
        if (skuView != null) {
            if (TextUtils.isEmpty(mSku)) {
                skuView.setText(ResourceUtil.getFormattedString(R.string.order_tip10, mQuantity));
            } else {
                skuView.setText(ResourceUtil.getFormattedString(R.string.order_goods_sku_str, mSku, mQuantity));
            }
        }
    }

    /**
     * Examples: size 3 with remaining 0 shows the divider on indices 0 and 1 but not 2. With
     * remaining above 0, every index except 1 gets a divider. Size 2 hides it only on index 1.
     * Size 1 or less never shows it.
     */
    private void updateDivider() {
        if (size > 2) {
            if (remaining > 0) {
                ViewUtils.setVisibleOrGone(dividerView, index != 1);
            } else {
                ViewUtils.setVisibleOrGone(dividerView, index < size - 1);
            }
        } else if (size <= 1) {
            ViewUtils.setVisibleOrGone(dividerView, false);
        } else {
            ViewUtils.setVisibleOrGone(dividerView, index != 1);
        }
    }

    public void bind() {
        updateDivider();
        bindSku(sku, quantity);
        if (imageView != null) {
            ImageLoaderUtil.getInitializedLoader().displayImage(imageUrl, imageView, imageOptions);
        }

        // tagView is used without a null check, so bind() assumes onFinishInflate has already run.
        if (!TextUtils.isEmpty(tagText)) {
            tagView.setText(tagText);
            tagView.setVisibility(View.VISIBLE);
            tagView.setBackgroundDrawable(CommonHelper.getTagBackground(tagColor));
        } else {
            tagView.setVisibility(View.GONE);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_order_goods_item:
                if (listener != null) {
                    listener.onItemClick(position);
                }
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }

        goodsNameView = findViewById(R.id.tv_goods_name);
        goodsPriceView = findViewById(R.id.tv_goods_price);
        imageView = findViewById(R.id.iv_goods_image);
        tagView = findViewById(R.id.tv_tag);
        skuView = findViewById(R.id.tv_goods_sku);
        dividerView = findViewById(R.id.v_divider);
        setOnClickListener(this);
    }

    public void setGoodsName(@Nullable String name) {
        if (goodsNameView != null) {
            goodsNameView.setText(name);
        }
    }

    public void setGoodsPrice(@Nullable String price) {
        if (goodsPriceView != null) {
            goodsPriceView.setText(ResourceUtil.getFormattedString(R.string.common_price, price));
        }
    }

    public OrderGoodsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderGoodsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Drops the current drawable, for example before the view is rebound to another order.
     */
    public void clearImage() {
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
    }
}
