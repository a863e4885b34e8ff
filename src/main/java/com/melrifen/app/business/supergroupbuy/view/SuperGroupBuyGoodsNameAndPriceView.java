/*
 * Fills the name, price and sales lines of the group-buy goods detail page from strings the caller
 * passes in. The price, subtitle and sales setters write to their TextViews at once. The name is
 * built from the goodsName and groupTag fields only when refreshNameAndPrice is called, so those
 * fields must be set first. A long press on the name reports the current goodsName to an optional
 * listener.
 */
package com.melrifen.app.business.supergroupbuy.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrifen.app.R;
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.util.SpanBuilder;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.tagspan.RoundBackgroundSpan;
import com.melrifen.base.util.AndroidUtil;

/**
 * <p>
 * 超级团购商品名字和价格，商品详情页中
 */
public class SuperGroupBuyGoodsNameAndPriceView extends ConstraintLayout implements View.OnLongClickListener {

    public SuperGroupBuyGoodsNameAndPriceView(Context context) {
        super(context);
    }

    public SuperGroupBuyGoodsNameAndPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperGroupBuyGoodsNameAndPriceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private TextView goodsNameView;
    private TextView groupPriceSubtitleView;
    private TextView groupPriceView;
    private TextView normalPriceSubtitleView;
    private TextView normalPriceView;
    private TextView salesNumberView;

    /**
     * Read by refreshNameAndPrice and by the long-click handler. It may be null, in which case the
     * listener receives null.
     */
    @Nullable
    String goodsName;

    /**
     * When null or empty, the name is shown without a tag badge.
     */
    @Nullable
    public String groupTag;


    @Nullable
    GoodsNameLongClickListener longClickListener;


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        // Only the name view gets the long-click listener; the price and sales views have none.
        goodsNameView = findViewById(R.id.tv_good_name);
        goodsNameView.setOnLongClickListener(this);
        groupPriceSubtitleView = findViewById(R.id.tv_group_price_subtitle);
        groupPriceView = findViewById(R.id.tv_group_price);
        normalPriceSubtitleView = findViewById(R.id.tv_normal_price_subtitle);
        normalPriceView = findViewById(R.id.tv_normal_price);
        salesNumberView = findViewById(R.id.tv_sales_number);
    }

    @Override
    public boolean onLongClick(View v) {
        if (longClickListener != null) {
            longClickListener.onGoodsNameLongClick(goodsName);
        }
        // Returning false reports the long click as not consumed.
        return false;
    }

    public void setGroupPrice(@Nullable String groupPrice) {
        // Formatting is left to AppTextCreator.createYenPriceSpan, and a null price is passed on
        // as is.
        groupPriceView.setText(AppTextCreator.createYenPriceSpan(getContext(), groupPrice, 12));
    }

    public void setGroupPriceSubtitle(@Nullable String groupPriceSubtitle) {
        groupPriceSubtitleView.setText(groupPriceSubtitle);
    }

    public void setNormalPrice(@Nullable String normalPrice) {
        normalPriceView.setText(AppTextCreator.createMarketPriceText(normalPrice));
    }

    public void setNormalPriceSubtitle(@Nullable String normalPriceSubtitle) {
        normalPriceSubtitleView.setText(normalPriceSubtitle);
    }

    public void setSalesNumber(@Nullable String salesNumber) {
        salesNumberView.setText(salesNumber);
    }


    /**
     * Example: tag X and name N give a badge reading X, then a space stretched to 1.5 times its
     * width, then N. An empty tag returns the name unchanged, with no span.
     */
    private static CharSequence buildNameSpan(String goodName, String groupTag) {
        if (TextUtils.isEmpty(groupTag)) {
            return goodName;
        }

        SpanBuilder builder = new SpanBuilder();
        if (!TextUtils.isEmpty(groupTag)) {
            RoundBackgroundSpan.Builder spanBuilder = new RoundBackgroundSpan.Builder();
            spanBuilder.setPaddingX(AndroidUtil.dpToPxSystem(2f));
            spanBuilder.setRadius(AndroidUtil.dpToPxSystem(1f));
            spanBuilder.setStrokeWidth((float) -AndroidUtil.dpToPxSystem(0.5f));
            // Badge text is 9sp and badge height is 11sp plus 2dp, both converted to pixels
            // against the application context.
            spanBuilder.setTextSize(AndroidUtil.spToPx(AppGlobal.getApplication(), 9));
            spanBuilder.setHeight(AndroidUtil.spToPx(AppGlobal.getApplication(), 11f) + AndroidUtil.dpToPxSystem(2f));
            // Background and stroke both use goods_tag_red, with white text on top.
            int bgColor = ResourceUtil.getColorRes(R.color.goods_tag_red);
            int strokeColor = ResourceUtil.getColorRes(R.color.goods_tag_red);
            spanBuilder.setColor(bgColor);
            spanBuilder.setStrokeColor(strokeColor);
            spanBuilder.setTextColor(Color.WHITE);
            builder.pushSpan(spanBuilder.build());
            builder.append(groupTag);
            builder.popSpan();

            builder.pushSpan(new ScaleXSpan(1.5f));
            builder.append(" ");
            builder.popSpan();
        }

        builder.append(goodName);
        return builder.build();
    }

    /**
     * Rebuilds only the name text from goodsName and groupTag; prices are set through their own
     * setters.
     */
    public void refreshNameAndPrice() {
        goodsNameView.setText(buildNameSpan(goodsName, groupTag));
    }


    public interface GoodsNameLongClickListener {
        void onGoodsNameLongClick(String goodsName);
    }
}
