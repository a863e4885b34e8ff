/*
 * Shows up to three promotion lines on the goods detail page. onFinishInflate caches the three
 * text views and hides all of them, so each line stays gone until its setter receives non-empty
 * text. setText1 to setText3 route through setTextOrHide, which shows and fills a line for
 * non-empty input and hides it otherwise. A click listener set on this view is attached to the
 * container itself, not to the individual lines.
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
 * 商品详情页活动列表显示View
 */
public class GoodsDetailPromotionsShowView extends LinearLayout {

    private TextView shipOneText;
    private TextView shipTwoText;
    private TextView shipThreeText;

    public GoodsDetailPromotionsShowView(Context context) {
        super(context);
    }

    public GoodsDetailPromotionsShowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsDetailPromotionsShowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Null and empty strings both hide the line; hiding does not clear the old text.
     */
    private static void setTextOrHide(@NonNull TextView textView, @Nullable String text) {
        if (TextUtils.isEmpty(text)) {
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
        shipOneText = findViewById(R.id.tv_ship_one);
        shipTwoText = findViewById(R.id.tv_ship_two);
        shipThreeText = findViewById(R.id.tv_ship_three);
        // Starting hidden means a line whose setter is never called never appears.
        shipOneText.setVisibility(GONE);
        shipTwoText.setVisibility(GONE);
        shipThreeText.setVisibility(GONE);
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener listener) {
        super.setOnClickListener(listener);
    }

    public void setText1(@Nullable String text) {
        setTextOrHide(shipOneText, text);
    }

    public void setText2(@Nullable String text) {
        setTextOrHide(shipTwoText, text);
    }

    public void setText3(@Nullable String text) {
        setTextOrHide(shipThreeText, text);
    }
}
