/*
 * Shows the goods-spec selection row, with one line for the selection status and one for the
 * chosen spec description. setSkuAttrDesc switches the pair between a selected state and an
 * unselected prompt state, changing both text and colour. Views are found in onFinishInflate, so
 * it must be called after inflation.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.app.context.AppGlobal;

/**
 * 商品详情中规格选择展示
 */
public class GoodsDetailSkuSelectShowView extends LinearLayout {
    private TextView statusText;
    private TextView skuText;

    public GoodsDetailSkuSelectShowView(Context context) {
        super(context);
    }

    public GoodsDetailSkuSelectShowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsDetailSkuSelectShowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        statusText = findViewById(R.id.tv_select_sku_status);
        skuText = findViewById(R.id.tv_selected_sku);
    }

    /**
     * Only delegates; the caller's listener covers the whole row.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
    }

    public void setSkuAttrDesc(@Nullable String desc) {
        // Non-empty shows the description itself in col_202020, with status tip32.
        if (!TextUtils.isEmpty(desc)) {
            skuText.setText(desc);
            skuText.setTextColor(AppGlobal.getResources().getColor(R.color.col_202020));
            statusText.setText(R.string.goods_detail_tip32);
        } else {
            skuText.setText(R.string.goods_detail_tip3);
            skuText.setTextColor(AppGlobal.getResources().getColor(R.color.gray));
            statusText.setText(R.string.goods_detail_tip31);
        }
    }
}
