/*
 * Shows the name, market price, tag, sales count and recommendation reason of a zero-yuan goods
 * detail page. Each setter writes to a view found in onFinishInflate, so calls must come after
 * inflation. setGoodsName also keeps the name so a long click on it can pass the name to listener.
 */
package com.melrifen.app.business.goodsdetail.view;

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

public class ZeroYuanGoodsDetailNameAndPriceView extends ConstraintLayout implements View.OnLongClickListener {

    @Nullable
    GoodsNameListener listener;
    private String goodsName;

    private TextView nameView;
    private TextView marketPriceView;
    private TextView tagView;
    private TextView salesNumberView;
    private TextView recommendReasonView;

    public ZeroYuanGoodsDetailNameAndPriceView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // No views are looked up or wired in the layout editor preview.
        if (isInEditMode()) return;
        nameView = findViewById(R.id.tv_good_name);
        nameView.setOnLongClickListener(this);
        marketPriceView = findViewById(R.id.tv_market_price);
        tagView = findViewById(R.id.tv_tag);
        salesNumberView = findViewById(R.id.tv_sales_number);
        recommendReasonView = findViewById(R.id.tv_recommend_reason);
    }

    @Override
    public boolean onLongClick(View v) {
        if (listener != null) {
            // Passes the name last given to setGoodsName, or null if none was set.
            listener.onGoodsNameLongClick(goodsName);
        }
        // Returns false, so the long click is reported as not consumed.
        return false;
    }

    public void setGoodsName(@Nullable String name) {
        goodsName = name;
        nameView.setText(goodsName);
    }

    public void setGoodsTag(@Nullable String tag) {
        tagView.setText(tag);
        ViewUtils.setVisibleOrGone(tagView, !TextUtils.isEmpty(tag));
    }

    public void setMarketPrice(@Nullable String price) {
        // The shown text comes from AppTextCreator's market-price formatting, not the raw string.
        marketPriceView.setText(AppTextCreator.createMarketPriceText(price));
    }

    public void setRecommendReason(@Nullable String reason) {
        recommendReasonView.setText(reason);
    }

    public void setSalesNumber(@Nullable String salesNum) {
        salesNumberView.setText(salesNum);
    }

    public ZeroYuanGoodsDetailNameAndPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZeroYuanGoodsDetailNameAndPriceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface GoodsNameListener {
        void onGoodsNameLongClick(String name);
    }
}
