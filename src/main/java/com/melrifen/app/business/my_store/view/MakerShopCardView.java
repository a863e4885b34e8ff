/*
 * Shows a card with a title, a subtitle and a level-upgrade progress bar, and a tip label slides
 * along that bar. A click anywhere on the card is reported with the stored shop id. The child
 * views are looked up in onFinishInflate, so the setters work only after inflation; before that
 * the fields are null. The card is its own click listener, and onClick passes the click to
 * clickListener only when the clicked view is the card itself.
 */
package com.melrifen.app.business.my_store.view;

import android.content.Context;
import android.graphics.DashPathEffect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.math.MathUtils;

import com.melrifen.app.R;
import com.melrifen.app.common.view.DashLineView;
import com.melrifen.base.util.AndroidUtil;

/**
 * 卡片样式：标题、副标题以及等级提升进度
 */
public class MakerShopCardView extends ConstraintLayout implements View.OnClickListener {

    private TextView cardTitleView;                                 // 标题
    private TextView cardSubtitleView;                              // 副标题
    private TextView upgradeCurrentView;                            // 当前等级文本
    private TextView upgradeTargetView;                             // 下个等级文本
    private ProgressBar upgradeProgressBar;                         // 进度条
    private TextView upgradeThumbTipView;                           // 升级提示文本依附在进度条拖动小圆点上

    /**
     * Passed unchanged to clickListener on a card click; it may be null and is delivered as is.
     */
    @Nullable
    String shopId;

    @Nullable
    MakerShopCardView.OnCardClickListener clickListener;            // 点击监听

    public MakerShopCardView(Context context) {
        super(context);
    }

    public MakerShopCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MakerShopCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCardSubtitle(@Nullable CharSequence subtitle) {
        cardSubtitleView.setText(subtitle);
    }

    public void setCardTitle(@Nullable CharSequence title) {
        cardTitleView.setText(title);
    }

    public void setUpgradeCurrent(@Nullable CharSequence current) {
        upgradeCurrentView.setText(current);
    }


    /**
     * Moves the bar and the tip label together. Progress is read as a percentage: 50 puts the
     * tip's horizontal bias at 0.5, the middle of its constraint span, 150 is clamped to 1 and -10
     * to 0.
     */
    public void setUpgradeProgress(int progress) {
        upgradeProgressBar.setProgress(progress);

        ViewGroup.LayoutParams lp = upgradeThumbTipView.getLayoutParams();
        // Horizontal bias exists only on ConstraintLayout params; under any other parent the bar
        // still updates but the tip does not move.
        if (lp instanceof LayoutParams) {
            LayoutParams layoutParams = (LayoutParams) lp;
            // horizontalBias 范围从0到1
            layoutParams.horizontalBias = MathUtils.clamp(progress / 100.f, 0.f, 1.f);
            // Setting the params again requests a layout, so the changed bias takes effect.
            upgradeThumbTipView.setLayoutParams(layoutParams);
        }
    }

    public void setUpgradeTarget(@Nullable CharSequence target) {
        upgradeTargetView.setText(target);
    }

    public void setUpgradeThumbTip(@Nullable CharSequence thumbTip) {
        upgradeThumbTipView.setText(thumbTip);
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the card root are passed on, and nothing is sent while no listener is
        // set.
        if (v == this && clickListener != null) {
            clickListener.onCardClick(shopId);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor the lookups and the dash setup are skipped, so the fields stay null
        // there.
        if (isInEditMode()) {
            return;
        }

        DashLineView dashLineView = findViewById(R.id.v_dash_line);
        cardTitleView = findViewById(R.id.tv_card_title);
        cardSubtitleView = findViewById(R.id.tv_card_subtitle);
        upgradeCurrentView = findViewById(R.id.tv_upgrade_current);
        upgradeTargetView = findViewById(R.id.tv_upgrade_target);
        upgradeProgressBar = findViewById(R.id.pb_upgrade_level);
        upgradeThumbTipView = findViewById(R.id.tv_upgrade_progress_thumb);

        // 设置虚线样式
        int space = AndroidUtil.dpToPxSystem(4.0F);
        // Dash and gap have the same length, 4 dp in pixels, and the phase is 0, so the line is
        // equal on and off segments starting with a dash.
        dashLineView.setPathEffect(new DashPathEffect(new float[] {space, space}, 0));

        // Registered at inflation, so the card is clickable at once and clickListener can be
        // assigned at any later time.
        setOnClickListener(this);
    }

    public interface OnCardClickListener {
        /**
         * 点击卡片的回调
         * @param shopId 店铺id
         */
        void onCardClick(String shopId);
    }
}
