/*
 * A LinearLayout that binds one recommended product: an image loaded through the shared image
 * loader, up to three price lines and two optional badges beside the flag-rank price. Child views
 * are looked up once in onFinishInflate, so every setter needs inflation to have finished first;
 * before that the fields are null. Each price setter formats its text and hides the view when the
 * text is empty, and the badges follow the same show-or-hide rule.
 */
package com.melrifen.app.business.user_home.view;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.base.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * “我的”界面推荐商品通用视图.
 */
public class RecommendGoodsView extends LinearLayout {
    /**
     * Child views are null until onFinishInflate assigns them.
     */
    private ImageView imageView;
    private LinearLayout priceContainer;
    private TextView makerRankPriceView;
    private TextView flagRankPriceView;
    private TextView flagRankLeftBadgeView;
    private TextView flagRankRightBadgeView;
    private TextView marketPriceView;

    /**
     * Built once with the default big image drawable and reused for every image load.
     */
    private DisplayImageOptions imageOptions;

    public RecommendGoodsView(Context context) {
        super(context);
    }

    public RecommendGoodsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendGoodsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In an editor preview the lookups are skipped, so every field stays null and the setters
        // would fail there.
        if (isInEditMode()) {
            return;
        }

        imageView = findViewById(R.id.iv_goods_image);
        priceContainer = findViewById(R.id.v_price_container);
        makerRankPriceView = findViewById(R.id.tv_maker_rank_price);
        flagRankPriceView = findViewById(R.id.tv_flag_rank_price);
        flagRankLeftBadgeView = findViewById(R.id.tv_flag_rank_price_left_badge);
        flagRankRightBadgeView = findViewById(R.id.tv_flag_rank_price_right_badge);
        marketPriceView = findViewById(R.id.tv_market_price);
        // The strike-through is set once here and stays through every later text change.
        AndroidUtils.setStrikeThrough(marketPriceView);

        imageOptions = ImageLoaderHelper.createOptions(R.drawable.icon_default_image_big);
    }

    public void setCenterInHorizontal(boolean center) {
        // Passing false clears the gravity to NO_GRAVITY rather than restoring any earlier value.
        priceContainer.setHorizontalGravity(center ? Gravity.CENTER_HORIZONTAL : Gravity.NO_GRAVITY);
    }

    public void setFlagRankPriceBold(boolean bold) {
        // The size is applied on every call (15sp bold, 12sp otherwise). The fake-bold flag is
        // only touched when it differs, and because a Paint change does not redraw the view by
        // itself, invalidate is called.
        flagRankPriceView.setTextSize(TypedValue.COMPLEX_UNIT_SP,  bold? 15 : 12);
        if (bold != flagRankPriceView.getPaint().isFakeBoldText()) {
            flagRankPriceView.getPaint().setFakeBoldText(bold);
            flagRankPriceView.invalidate();
        }
    }

    public void setMakerRankPriceBold(boolean bold) {
        // Same pattern as the flag-rank price: 15sp and fake bold when bold, 12sp otherwise.
        makerRankPriceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, bold? 15 : 12);
        if (bold != makerRankPriceView.getPaint().isFakeBoldText()) {
            makerRankPriceView.getPaint().setFakeBoldText(bold);
            makerRankPriceView.invalidate();
        }
    }

    public void setGoodsImage(@Nullable String imageUrl) {
        ImageLoaderHelper.getLoader().displayImage(imageUrl, imageView, imageOptions);
    }

    private void setPriceText(@NonNull TextView textView, @Nullable String priceText) {
        // The formatted text is set even for null or empty input, and then the view is hidden.
        // "99" is shown through the common_price format; "" or null leaves the view gone.
        textView.setText(ResourceUtils.getFormattedString(R.string.common_price, priceText));
        ViewUtils.setVisible(textView, !TextUtils.isEmpty(priceText));
    }

    public void setMakerRankPrice(@Nullable String priceText) {
        setPriceText(makerRankPriceView, priceText);
    }

    public void setMarketPrice(@Nullable String priceText) {
        setPriceText(marketPriceView, priceText);
    }

    public void setFlagRankPrice(@Nullable String priceText) {
        setPriceText(flagRankPriceView, priceText);
    }

    public void setFlagRankPriceLeftBadge(@Nullable String badgeText) {
        // A null or empty badge hides the view without clearing it, so the hidden view keeps its
        // previous text.
        ViewUtils.setVisible(flagRankLeftBadgeView, !TextUtils.isEmpty(badgeText));
        if (!TextUtils.isEmpty(badgeText)) {
            flagRankLeftBadgeView.setText(badgeText);
        }
    }

    public void setFlagRankPriceRightBadge(@Nullable String badgeText) {
        ViewUtils.setVisible(flagRankRightBadgeView, !TextUtils.isEmpty(badgeText));
        if (!TextUtils.isEmpty(badgeText)) {
            flagRankRightBadgeView.setText(badgeText);
        }
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
    }
}
