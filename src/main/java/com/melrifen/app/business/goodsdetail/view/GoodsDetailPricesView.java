/*
 * Shows the same price block as the special variant, plus an optional badge. onFinishInflate
 * caches the shop price, market price, badge and sales count views, and each setter formats or
 * copies its argument into the matching view. The market price is struck through once at
 * inflation. The badge is shown only while a non-empty string is set, so callers hide it by
 * passing null or an empty string. The setters rely on the cached fields, so inflation must have
 * run outside edit mode first.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrifen.app.R;
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.ViewUtils;

public class GoodsDetailPricesView extends ConstraintLayout {

    private TextView priceBadgeText;
    private TextView shopPriceText;
    private TextView marketPriceText;
    private TextView salesNumberText;

    public GoodsDetailPricesView(Context context) {
        super(context);
    }

    public GoodsDetailPricesView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsDetailPricesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }

        shopPriceText = findViewById(R.id.tv_normal_shop_price);
        marketPriceText = findViewById(R.id.tv_normal_market_price);
        AndroidUtil.setStrikeThrough(marketPriceText);
        priceBadgeText = findViewById(R.id.tv_price_badge);
        salesNumberText = findViewById(R.id.tv_sales_number);
    }

    public void setMarketPrice(@Nullable String price) {
        marketPriceText.setText(AppTextCreator.prefixYen(price));
    }

    public void setSalesNumber(@Nullable String number) {
        salesNumberText.setText(number);
    }

    public void setShopPrice(@Nullable String price) {
        shopPriceText.setText(AppTextCreator.createYenPriceSpan(getContext(), price, 12));
    }

    public void setShopPriceBadge(@Nullable String badge) {
        // TextUtils.isEmpty treats null and "" alike; hiding only changes visibility, so the
        // previous badge text stays in the hidden view.
        if (TextUtils.isEmpty(badge)) {
            ViewUtils.setVisibleOrGone(priceBadgeText, false);
        } else {
            ViewUtils.setVisibleOrGone(priceBadgeText, true);
            priceBadgeText.setText(badge);
        }
    }
}
