/*
 * Shows a member price row with a title, a formatted price and an optional upgrade prompt. The
 * upgrade text starts hidden; setUpgrade both fills it and decides whether the whole row reacts to
 * taps, and a tap is forwarded to the RankPriceListener as onUpgradeClick. setBottomSpaceShow
 * toggles a trailing spacer.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.content.Context;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.base.AppGlobals;
import com.melrifen.base.util.ViewUtils;

/**
 * 会员价格视图
 */

public class GoodsDetailRankPriceView extends LinearLayout implements View.OnClickListener {

    public GoodsDetailRankPriceView(Context context) {
        super(context);
    }

    public GoodsDetailRankPriceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsDetailRankPriceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private TextView titleView;
    private TextView priceView;
    private TextView upgradeView;
    private View bottomSpaceView;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode()) {
            return;
        }

        titleView = (TextView) findViewById(R.id.tv_rank_price_title);
        priceView = (TextView) findViewById(R.id.tv_rank_price);
        upgradeView = (TextView) findViewById(R.id.tv_rank_upgrade);
        // Hidden by default, so the row shows no upgrade prompt and stays non-clickable until
        // setUpgrade gets a non-empty string.
        upgradeView.setVisibility(GONE);
        bottomSpaceView = findViewById(R.id.v_bottom_space);
    }

    public void setTitle(CharSequence text) {
        titleView.setText(text);
    }

    public void setPrice(@Nullable String priceStr) {
        if (TextUtils.isEmpty(priceStr)) {
            priceView.setText(null);
        } else {
            // A non-empty price such as "99.00" is inserted into the common_price string resource;
            // null or empty clears the text instead of formatting an empty price.
            priceView.setText(AppGlobals.getResources().getString(R.string.common_price, priceStr));
        }
    }

    public void setUpgrade(@Nullable String upgradeStr) {
        ViewUtils.setVisible(upgradeView, !TextUtils.isEmpty(upgradeStr));
        upgradeView.setText(upgradeStr);
        // Clickability follows the visibility just applied, so the row is tappable only while the
        // upgrade prompt is shown.
        if (upgradeView.getVisibility() == VISIBLE) {
            setOnClickListener(this);
            setClickable(true);
        } else {
            setOnClickListener(null);
            // setOnClickListener marks a view clickable even for a null listener, so
            // setClickable(false) must come after it to turn clicks off.
            setClickable(false);
        }
    }

    private RankPriceListener listener;

    public void setListener(@Nullable RankPriceListener listener) {
        this.listener = listener;
    }

    /**
     * 设置是否显示底部空白间隔
     *
     * @param isShow {@code true} 表示显示
     */
    public void setBottomSpaceShow(boolean isShow) {
        ViewUtils.setVisible(bottomSpaceView, isShow);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onUpgradeClick();
        }
    }

    public interface RankPriceListener {
        /**
         * 账户升级点击事件
         */
        void onUpgradeClick();
    }

}
