/*
 * Header view for a gift product that shows its name, shop price and three optional lines: price
 * description, recommendation reason and benefit. Child views are looked up in onFinishInflate, so
 * the view must be inflated from a layout and the setters must not be called before that. Each
 * optional line is set to gone when its text is null or empty. Long-pressing the name passes the
 * last name set to an optional listener.
 */
package com.melrifen.app.business.openshop.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrifen.app.R;
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.base.util.ViewUtils;

public class GiftGoodsDetailNameAndPriceView extends ConstraintLayout
        implements View.OnLongClickListener {
    private TextView nameView;
    private TextView shopPriceView;
    private TextView priceDescView;
    private TextView recommendReasonView;
    private TextView benefitView;

    /**
     * Kept so a long press can report the name without reading it back from the TextView.
     */
    private String goodsName;

    @Nullable
    OnNameLongClickListener longClickListener;

    /**
     * The constructors only call super; the child fields stay null until onFinishInflate.
     */
    public GiftGoodsDetailNameAndPriceView(Context context) {
        super(context);
    }

    public GiftGoodsDetailNameAndPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftGoodsDetailNameAndPriceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor the lookups and the long-click listener are skipped, so the fields
        // stay null there.
        if (isInEditMode()) {
            return;
        }

        nameView = findViewById(R.id.tv_good_name);
        nameView.setOnLongClickListener(this);

        shopPriceView = findViewById(R.id.tv_shop_price);
        priceDescView = findViewById(R.id.tv_price_desc);
        recommendReasonView = findViewById(R.id.tv_recommend_reason);

        benefitView = findViewById(R.id.tv_benefit);
    }

    public void setGoodsName(@Nullable String goodsName) {
        this.goodsName = goodsName;
        nameView.setText(goodsName);
    }

    public void setShopPrice(@Nullable String price) {
        // The price goes through the app's yen-prefix helper before display.
        shopPriceView.setText(AppTextCreator.prefixYenSpaced(price));
    }

    public void setPriceDesc(@Nullable String text) {
        priceDescView.setText(text);
        // TextUtils.isEmpty treats null and "" alike, so either hides the line; the text is set
        // first so the view holds the current value even while hidden.
        ViewUtils.setVisibleOrGone(priceDescView, !TextUtils.isEmpty(text));
    }

    public void setRecommendReason(@Nullable String text) {
        recommendReasonView.setText(text);
        ViewUtils.setVisibleOrGone(recommendReasonView, !TextUtils.isEmpty(text));
    }

    public void setBenefit(@Nullable String text) {
        benefitView.setText(text);
        ViewUtils.setVisibleOrGone(benefitView, !TextUtils.isEmpty(text));
    }

    @Override
    public boolean onLongClick(View v) {
        // With no listener the long press only falls through.
        if (longClickListener != null) {
            longClickListener.onNameLongClick(goodsName);
        }
        // Returns false, so the long press is not consumed and other long-click handling on the
        // view can still run.
        return false;
    }

    public interface OnNameLongClickListener {
        void onNameLongClick(String goodsName);
    }
}
