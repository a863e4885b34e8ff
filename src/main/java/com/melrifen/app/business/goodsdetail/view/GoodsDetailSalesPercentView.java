/*
 * Shows a sales count, plus a sales percentage as both a progress bar and a text label.
 * setSalesPercent turns the percent string into the bar's progress and a formatted label, while
 * setSalesNumber copies its text as given. Both write to views cached in onFinishInflate.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrifen.app.R;
import com.melrifen.base.util.ParseUtil;

public class GoodsDetailSalesPercentView extends ConstraintLayout {

    private ProgressBar salesPercentBar;
    private TextView salesPercentText;
    private TextView salesNumberText;

    public GoodsDetailSalesPercentView(Context context) {
        super(context);
    }

    public GoodsDetailSalesPercentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsDetailSalesPercentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        salesPercentBar = findViewById(R.id.pb_sales_percent);
        salesPercentText = findViewById(R.id.tv_sales_percent);
        salesNumberText = findViewById(R.id.tv_sales_number);
    }

    public void setSalesNumber(@Nullable String text) {
        salesNumberText.setText(text);
    }

    public void setSalesPercent(@Nullable String percent) {
        // The string is parsed as a float with 0.0F as the fallback and then truncated toward
        // zero, so "45.8" sets progress 45; ProgressBar clamps the value to its own range.
        int progress = (int) ParseUtil.parseFloat(percent, 0.0F);
        salesPercentBar.setProgress(progress);
        // A null or empty percent clears the label, while the bar still receives whatever
        // ParseUtil returned.
        if (TextUtils.isEmpty(percent)) {
            salesPercentText.setText("");
        } else {
            salesPercentText.setText(getResources().getString(R.string.goods_detail_group_sales_percent, percent));
        }
    }
}
