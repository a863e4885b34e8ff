/*
 * Shows up to three coupon lines on the goods detail page. onFinishInflate only caches the three
 * text views, so until a setter runs, each line keeps the visibility given in the layout. setText1
 * to setText3 then show and fill a line for non-empty text and hide it for null or empty text.
 * Unlike the promotions show view, the setters accept any CharSequence, so styled spans reach the
 * text views.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.app.R;

/**
 * 商品详情页领券View
 */
public class GoodsDetailRedPackageShowView extends LinearLayout {

    private TextView couponOneText;
    private TextView couponTwoText;
    private TextView couponThreeText;

    public GoodsDetailRedPackageShowView(Context context) {
        super(context);
    }

    public GoodsDetailRedPackageShowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsDetailRedPackageShowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Hiding leaves the previous text in place; only the visibility changes.
     */
    private static void setTextOrHide(@NonNull TextView textView, @Nullable CharSequence text) {
        if (text == null || TextUtils.isEmpty(text)) {
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
            textView.setText(text);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        couponOneText = findViewById(R.id.tv_coupon_one);
        couponTwoText = findViewById(R.id.tv_coupon_two);
        couponThreeText = findViewById(R.id.tv_coupon_three);
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener listener) {
        super.setOnClickListener(listener);
    }

    public void setText1(@Nullable CharSequence text) {
        setTextOrHide(couponOneText, text);
    }

    public void setText2(@Nullable CharSequence text) {
        setTextOrHide(couponTwoText, text);
    }

    public void setText3(@Nullable CharSequence text) {
        setTextOrHide(couponThreeText, text);
    }

}
