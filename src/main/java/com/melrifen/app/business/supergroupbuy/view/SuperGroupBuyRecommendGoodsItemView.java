/*
 * Renders one recommended goods row on the group-buy detail page: image, name, a styled group-buy
 * price and a market-price line, plus an optional bottom divider. setGoodsData stores the item and
 * fills the views. The click handler for the whole row forwards that stored item to the listener.
 * buildPriceText builds the group-buy price text from a description and an amount.
 */
package com.melrifen.app.business.supergroupbuy.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.util.SpanBuilder;
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyRecommendGoodsItem;
import com.melrifen.base.util.ViewUtils;

/**
 * <p>
 * 超级团购详情页，推荐商品
 */
public class SuperGroupBuyRecommendGoodsItemView extends ConstraintLayout implements View.OnClickListener {

    public interface GoodsClickListener {
        void onGoodsClick(@NonNull SuperGroupBuyRecommendGoodsItem item);
    }

    @Nullable
    public GoodsClickListener listener;

    public SuperGroupBuyRecommendGoodsItemView(Context context) {
        super(context);
    }

    public SuperGroupBuyRecommendGoodsItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperGroupBuyRecommendGoodsItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private ImageView goodsImageView;
    private TextView goodsNameView;
    private TextView groupPriceView;
    private TextView marketPriceView;
    private View bottomLineView;

    /**
     * Kept so that clicks report the item last bound; while it is null, clicks do nothing.
     */
    @Nullable
    private SuperGroupBuyRecommendGoodsItem goodsItem;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        goodsImageView = findViewById(R.id.iv_goods_image);
        goodsNameView = findViewById(R.id.tv_goods_name);
        groupPriceView = findViewById(R.id.tv_group_buy_price);
        marketPriceView = findViewById(R.id.tv_market_price);
        bottomLineView = findViewById(R.id.v_bottom_line);

        // The listener is set on the whole row, not on a child view.
        setOnClickListener(this);
    }


    public void setGoodsData(@Nullable SuperGroupBuyRecommendGoodsItem goods) {
        this.goodsItem = goods;
        // A null item clears goodsItem but leaves the old image and text on screen.
        if (goods == null) {
            return;
        }
        ImageLoaderUtil.getLoader().displayImage(goods.getGoodsImg(), goodsImageView, ImageLoaderUtil.createOptions(R.drawable.icon_default_image_small));
        goodsNameView.setText(goods.getGoodsName());
        groupPriceView.setText(buildPriceText(goods.getTuanPriceDesc(), goods.getTuanPrice()));
        // The market-price line formats the shop price description and the shop price into one
        // string resource.
        marketPriceView.setText(ResourceUtil.getFormattedString(R.string.super_group_buy_market_price_list, goods.getShopPriceDesc(), goods.getShopPrice()));
    }

    /**
     * Output: priceDesc as plain text, then the amount symbol in bold brand_pink, then price in
     * bold brand_pink at 13dp. The spans nest, so the pops run in reverse order: size first, then
     * colour, then bold.
     */
    private CharSequence buildPriceText(String priceDesc, String price) {
        SpanBuilder builder = new SpanBuilder();
        builder.append(priceDesc);

        builder.pushSpan(new StyleSpan(Typeface.BOLD));
        builder.pushSpan(new ForegroundColorSpan(ResourceUtil.getColorRes(R.color.brand_pink)));
        builder.append(ResourceUtil.getStringRes(R.string.super_group_buy_amount_symbol));

        // With the second argument true, AbsoluteSizeSpan reads 13 as dp rather than pixels.
        builder.pushSpan(new AbsoluteSizeSpan(13, true));
        builder.append(price);
        builder.popSpan();

        builder.popSpan();
        builder.popSpan();
        return builder.build();
    }

    @Override
    public void onClick(View v) {
        if (goodsItem == null) {
            return;
        }
        if (listener != null) {
            listener.onGoodsClick(goodsItem);
        }
    }

    public void setShowBottomLine(boolean show) {
        ViewUtils.setVisibleOrGone(bottomLineView, show);
    }

}
