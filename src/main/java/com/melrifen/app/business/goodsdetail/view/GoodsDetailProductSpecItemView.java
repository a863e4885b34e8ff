/*
 * Shows one row of a product spec list: a name, a value, an optional see-more control and an
 * optional bottom spacer. onFinishInflate resolves the four children once. Callers then fill the
 * texts, give the see-more view a click listener, and toggle the see-more view and spacer through
 * ViewUtils.setVisibleOrGone. The fields are package-private and stay null in the layout editor,
 * so every setter needs a normal inflation first.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.base.util.ViewUtils;

public class GoodsDetailProductSpecItemView extends LinearLayout {

    TextView specNameText;
    TextView specValueText;
    View seeMoreView;
    View bottomPaddingView;

    public GoodsDetailProductSpecItemView(Context context) {
        super(context);
    }

    public GoodsDetailProductSpecItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsDetailProductSpecItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }

        specNameText = findViewById(R.id.tv_spec_name);
        specValueText = findViewById(R.id.tv_spec_value);
        seeMoreView = findViewById(R.id.v_see_more);
        bottomPaddingView = findViewById(R.id.v_bottom_padding);
    }

    public void setName(@Nullable CharSequence name) {
        specNameText.setText(name);
    }

    /**
     * Only the see-more child gets the listener, not the whole row; passing null clears it.
     */
    public void setOnSeeMoreClick(@Nullable View.OnClickListener listener) {
        seeMoreView.setOnClickListener(listener);
    }

    public void setShowBottomPadding(boolean showBottomPadding) {
        ViewUtils.setVisibleOrGone(bottomPaddingView, showBottomPadding);
    }

    public void setShowSeeMore(boolean showSeeMore) {
        ViewUtils.setVisibleOrGone(seeMoreView, showSeeMore);
    }

    public void setValue(@Nullable CharSequence value) {
        specValueText.setText(value);
    }

}
