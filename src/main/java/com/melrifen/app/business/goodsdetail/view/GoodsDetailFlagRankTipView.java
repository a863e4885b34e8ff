/*
 * Displays a tappable rank upgrade tip and reports taps to an OnRankTipClickListener together with
 * the tips object held in upgradeTips. setListener registers the view as its own click handler,
 * and onClick forwards only clicks on the view itself.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.app.model.goodsdetail.GoodsDetailUpgradeTips;

public class GoodsDetailFlagRankTipView extends LinearLayout implements View.OnClickListener {
    /**
     * Handed unchanged to the listener on each tap; the listener interface accepts null here.
     */
    GoodsDetailUpgradeTips upgradeTips;

    @Nullable
    OnRankTipClickListener listener;

    public GoodsDetailFlagRankTipView(Context context) {
        super(context);
    }

    public GoodsDetailFlagRankTipView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsDetailFlagRankTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode()) {
            return;
        }

        TextView priceBadgeTxt = findViewById(R.id.tv_flag_rank_price_badge);
        findViewById(R.id.tv_flag_rank_upgrade);
    }

    public void setListener(@Nullable OnRankTipClickListener listener) {
        this.listener = listener;
        setOnClickListener(this);
        // setOnClickListener(this) makes the view clickable, so this line turns clickability off
        // again when the listener is null while keeping this view as its own click handler.
        setClickable(listener != null);
    }

    @Override
    public void onClick(View v) {
        if (v == this) {
            if (listener != null) {
                listener.onRankTipClick(upgradeTips);
            }
        }
    }

    public interface OnRankTipClickListener {
        void onRankTipClick(@Nullable GoodsDetailUpgradeTips tips);
    }
}
