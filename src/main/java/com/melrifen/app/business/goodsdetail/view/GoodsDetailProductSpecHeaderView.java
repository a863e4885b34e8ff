/*
 * Header text view for a product spec section, whose title setter simply forwards to setText.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class GoodsDetailProductSpecHeaderView extends AppCompatTextView {

    public GoodsDetailProductSpecHeaderView(Context context) {
        super(context);
    }

    public GoodsDetailProductSpecHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsDetailProductSpecHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Null is passed through, which a TextView displays as empty text.
     */
    public void setTitle(@Nullable CharSequence title) {
        setText(title);
    }
}
