/*
 * Displays one product specification row as a name and value pair, with an optional see-more
 * control and an optional bottom padding view that callers toggle per row. Children are bound by
 * id in onFinishInflate, so every setter must be called after inflation completes.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.base.util.ViewUtils;

/**
 * 商品规格选项子项
 */

public class GoodsDetailProductSpecificationItemView extends LinearLayout {

    /**
     * 名称（规格）
     */
    TextView nameView;

    /**
     * 选项的值
     */
    TextView valueView;

    /**
     * Control whose clicks go to whatever listener setOnSeeMoreClick supplied.
     */
    View seeMoreView;
    View bottomPaddingView;

    public GoodsDetailProductSpecificationItemView(Context context) {
        super(context);
    }

    public GoodsDetailProductSpecificationItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsDetailProductSpecificationItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Skipped in the layout editor preview, leaving all child fields null.
        if (isInEditMode()) {
            return;
        }

        nameView = (TextView) findViewById(R.id.tv_spec_name);
        valueView = (TextView) findViewById(R.id.tv_spec_value);
        seeMoreView = findViewById(R.id.v_see_more);
        bottomPaddingView = findViewById(R.id.v_bottom_padding);
    }

    public void setName(@Nullable CharSequence name) {
        nameView.setText(name);
    }

    public void setValue(@Nullable CharSequence value) {
        valueView.setText(value);
    }

    public void setShowSeeMore(boolean isShow) {
        ViewUtils.setVisible(seeMoreView, isShow);
    }

    public void setShowBottomPadding(boolean isShow) {
        ViewUtils.setVisible(bottomPaddingView, isShow);
    }

    /**
     * Android's setOnClickListener also makes seeMoreView clickable, and passing null removes the
     * handler without undoing that.
     */
    public void setOnSeeMoreClick(@Nullable OnClickListener listener) {
        seeMoreView.setOnClickListener(listener);
    }

}
