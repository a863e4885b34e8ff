/*
 * Shows a product's shop price, struck-through market price and sales count inside a
 * ConstraintLayout whose children come from the inflated layout. onFinishInflate looks the three
 * text views up once and caches them, and each setter writes straight into its cached view. The
 * setters can therefore only be called after inflation has finished outside the layout editor,
 * where the fields stay null.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrifen.app.R;
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.base.util.AndroidUtil;

public class GoodsDetailPricesSpecialView extends ConstraintLayout {

    private TextView shopPriceText;
    private TextView marketPriceText;
    private TextView salesNumberText;

    public GoodsDetailPricesSpecialView(Context context) {
        super(context);
    }

    public GoodsDetailPricesSpecialView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsDetailPricesSpecialView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
        // Applied once at inflation; setMarketPrice does not call it again.
        AndroidUtil.setStrikeThrough(marketPriceText);

        salesNumberText = findViewById(R.id.tv_sales_number);

    }

    public void setMarketPrice(@Nullable String price) {
        marketPriceText.setText(AppTextCreator.prefixYen(price));
    }

    public void setSalesNumber(@Nullable String number) {
        salesNumberText.setText(number);
    }

    public void setShopPrice(@Nullable String price) {
        // The 12 is passed unchanged to createYenPriceSpan, the same value GoodsDetailPricesView
        // uses.
        shopPriceText.setText(AppTextCreator.createYenPriceSpan(getContext(), price, 12));
    }

}
