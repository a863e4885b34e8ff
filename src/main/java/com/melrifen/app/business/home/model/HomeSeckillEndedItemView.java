/*
 * Shows one goods card for a flash-sale item whose sale has ended, where the remaining stock
 * decides whether the buy button works. After the caller sets the fields and setters, refresh
 * loads the image. It then derives the sold-out label, the buy button's state and text, and a
 * low-stock count from remainCount. setShowCollect swaps the buy button for a collect toggle, and
 * clicks go to the item listener or to the cart listener for collect and add-to-cart, keyed by
 * seckillId.
 */
package com.melrifen.app.business.home.model;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrifen.app.R;
import com.melrifen.app.business.user_home.view.RoundOutlineProvider;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 已结束
 */
public class HomeSeckillEndedItemView extends ConstraintLayout implements View.OnClickListener {

    @Nullable
    private ImageView goodsImage;
    @Nullable
    private ImageView cardImage;
    /**
     * stockNumberText, buyButton, collectButton and cartButton are used without null checks, so
     * the layout must contain them and setters that touch them must run after inflation.
     */
    private TextView stockText;
    @Nullable
    private TextView hotBadge;
    private TextView goodsNameText;
    private TextView groupPriceText;
    private TextView shopPriceText;
    private TextView stockNumberText;
    private TextView buyButton;
    private TextView collectButton;
    private ImageView cartButton;

    private final DisplayImageOptions cardDisplayOptions = ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_banner);

    @Nullable
    HomeSeckillItemView.ItemClickListener itemClickListener;
    @Nullable
    HomeSeckillItemView.ShareListener cartClickListener;
    @Nullable
    DisplayImageOptions displayOptions;
    @Nullable
    String imageUrl;
    @Nullable
    String seckillId;
    @Nullable
    String goodsKey;
    @Nullable
    private String goodsName;
    int sourceType;
    long remainCount;
    /**
     * Last value given to setCollected; a collect click requests the opposite.
     */
    private boolean collected;
    @Nullable
    String sourceTag;

    public HomeSeckillEndedItemView(Context context) {
        super(context);
    }

    public HomeSeckillEndedItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeSeckillEndedItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sold out shows the no-stock text, otherwise the original-price text.
     */
    private void setStatus(boolean soldOutFlag) {
        buyButton.setText(soldOutFlag ? R.string.group_buy_no_stock : R.string.group_buy_original_price);
    }

    public void clearImages() {
        if (goodsImage != null) {
            goodsImage.setImageDrawable(null);
        }
        if (cardImage != null) {
            cardImage.setImageDrawable(null);
        }
    }

    /**
     * A remainCount of zero or less counts as sold out: the stock label shows and the buy button
     * is disabled with the no-stock text. The count label shows only for 1 to 199; e.g. 150 shows
     * it reading 150, while 500 hides it though its text is still set, and at zero or below the
     * hidden label keeps its old text.
     */
    public void refresh() {
        if (goodsImage != null) {
            ImageLoaderUtil.getInitializedLoader().displayImage(imageUrl, goodsImage, displayOptions);
        }

        boolean isSellOut = remainCount <= 0;
        ViewUtils.setVisibleOrGone(stockText, isSellOut);
        buyButton.setEnabled(!isSellOut);

        ViewUtils.setVisibleOrGone(stockNumberText, remainCount < 200 && remainCount > 0);
        if (remainCount > 0) {
            stockNumberText.setText(ResourceUtil.getFormattedString(R.string.group_buy_remain_count, String.valueOf(remainCount)));
        }

        setStatus(isSellOut);
    }

    /**
     * The collect toggle reports the requested new state without changing collected; the button
     * only changes when setCollected is called.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_buy) {
            if (itemClickListener != null) {
                itemClickListener.onRobClick(seckillId, goodsName, goodsKey);
            }
        } else if(id == R.id.tv_collect) {
            if (cartClickListener != null) {
                cartClickListener.onCollectToggled(seckillId, !collected);
            }
        } else if(id == R.id.iv_cart) {
            if (cartClickListener != null) {
                cartClickListener.onAddToCart(seckillId);
            }
        } else {
            // Only a tap on the card itself counts as an item click; clicks on other views are
            // ignored.
            if (view == HomeSeckillEndedItemView.this) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(seckillId, goodsName, goodsKey);
                }
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        goodsImage = (ImageView) findViewById(R.id.iv_goods_image);
        cardImage = (ImageView) findViewById(R.id.iv_card_image);
        stockText = (TextView) findViewById(R.id.tv_goods_stock);
        hotBadge = (TextView) findViewById(R.id.tv_hot_badge);
        goodsNameText = (TextView) findViewById(R.id.tv_goods_name);
        groupPriceText = (TextView) findViewById(R.id.tv_group_price);
        shopPriceText = (TextView) findViewById(R.id.tv_shop_price);
        stockNumberText = (TextView) findViewById(R.id.tv_stock_number);
        buyButton = (TextView) findViewById(R.id.tv_buy);
        collectButton = (TextView) findViewById(R.id.tv_collect);
        cartButton = (ImageView) findViewById(R.id.iv_cart);

        buyButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        cartButton.setOnClickListener(this);
        setOnClickListener(this);

        if (cardImage != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cardImage.setOutlineProvider(new RoundOutlineProvider(AndroidUtil.dpToPxSystem(4.0F)));
                cardImage.setClipToOutline(true);
            }
        }
    }

    public void setCardImage(@Nullable String cardImageUrl) {
        if (cardImage != null) {
            ImageLoaderUtil.getInitializedLoader().displayImage(cardImageUrl, cardImage, cardDisplayOptions);
        }
    }

    /**
     * Text, background and text colour switch together; the collected style reuses the coming-soon
     * cancel background.
     */
    public void setCollected(boolean collected) {
        this.collected = collected;
        collectButton.setText(collected ? R.string.group_buy_uncollect : R.string.group_buy_collect);
        collectButton.setBackgroundResource(collected ? R.drawable.selector_btn_group_buy_coming_cancel : R.drawable.selector_btn_group_buy_end);
        collectButton.setTextColor(ResourceUtil.getColorRes(collected ? R.color.gray4 : R.color.white));
    }

    public void setGoodsName(@Nullable String goodsName) {
        this.goodsName = goodsName;
        if (goodsNameText != null) {
            goodsNameText.setText(TextUtils.isEmpty(goodsName) ? "" : goodsName);
        }
    }

    public void setGroupPrice(@Nullable String groupPrice) {
        if (groupPriceText != null) {
            groupPriceText.setText(AppTextCreator.createBoldPriceSpan(groupPrice, R.color.brand_pink));
        }
    }

    public void setLeftTopBadgeText(@Nullable CharSequence text) {
        if (hotBadge != null) {
            hotBadge.setText(text);
            ViewUtils.setVisibleOrGone(hotBadge, !TextUtils.isEmpty(text));
        }
    }

    public void setShopPrice(@Nullable String shopPrice) {
        if (shopPriceText != null) {
            shopPriceText.setText(AppTextCreator.createGroupBuyPriceSpan(false, shopPrice, R.color.brand_pink));
        }
    }

    public void setShowCart(boolean showCart) {
        ViewUtils.setVisibleOrGone(cartButton, showCart);
    }

    /**
     * Buy and collect are mutually exclusive: exactly one of them is visible after this call.
     */
    public void setShowCollect(boolean showCollect) {
        ViewUtils.setVisibleOrGone(buyButton, !showCollect);
        ViewUtils.setVisibleOrGone(collectButton, showCollect);
    }
}
