/*
 * A card view for one flash-sale product, with image, name, prices, stock, progress and rob and
 * share buttons. Some setters, such as setGoodsName and the price setters, write to their views at
 * once. remainCount, hot, progressRatio, imageUrl and imageOptions are package fields that take
 * effect only when refreshViews runs. Clicks on the rob button, the share button and the card
 * itself all pass through one onClick. That method sends the stored goodsId, goodsName and cardId
 * to the two listeners.
 */
package com.melrifen.app.business.home.model;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrifen.app.R;
import com.melrifen.app.business.user_home.view.RoundOutlineProvider;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.model.groupbuy.SeckillTime;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.ParseUtil;
import com.melrifen.base.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * <p>
 * 首页团购列表item View
 */
public class HomeSeckillItemView extends ConstraintLayout implements View.OnClickListener {

    /**
     * The nullable child views are null-checked wherever they are used. stockView, robButton,
     * progressBar, progressTextView, stockNumberView and shareButton are used without checks, so
     * the layout must contain them.
     */
    @Nullable
    private ImageView goodsImageView;
    @Nullable
    private ImageView cardImageView;
    private TextView stockView;
    @Nullable
    private TextView hotBadgeView;
    private TextView goodsNameView;
    private TextView groupPriceView;
    private TextView shopPriceView;
    private ProgressBar progressBar;
    private TextView progressTextView;
    private TextView stockNumberView;
    private TextView robButton;
    private ImageView shareButton;

    /**
     * cardId is passed as the sid argument of the ItemClickListener callbacks.
     */
    @Nullable
    String cardId;
    @Nullable
    String goodsId;
    @Nullable
    private String goodsName;

    /**
     * These options are used only for the card image. The goods image uses imageOptions instead.
     */
    private final DisplayImageOptions cardImageOptions =
            ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_banner);
    @Nullable
    DisplayImageOptions imageOptions;

    @Nullable
    String imageUrl;
    @Nullable
    ItemClickListener itemListener;
    @Nullable
    ShareListener shareListener;

    public void setCardImage(@Nullable String cardImage) {
        if (this.cardImageView != null) {
            ImageLoaderUtil.getInitializedLoader()
                    .displayImage(cardImage, this.cardImageView, this.cardImageOptions);
        }
    }

    public void setGoodsName(@Nullable String goodsName) {
        // The raw name is kept so click callbacks report it. The view shows an empty string when
        // the name is null or empty.
        this.goodsName = goodsName;
        if (this.goodsNameView != null) {
            this.goodsNameView.setText(TextUtils.isEmpty(goodsName) ? "" : goodsName);
        }
    }

    public void setGroupPrice(@Nullable String groupPrice) {
        if (this.groupPriceView != null) {
            this.groupPriceView.setText(AppTextCreator.createGroupBuyPriceSpan(true, groupPrice, R.color
                    .brand_pink));
        }
    }

    public void setShopPrice(@Nullable String shopPrice) {
        if (this.shopPriceView != null) {
            this.shopPriceView.setText(AppTextCreator.createGroupBuyPriceSpan(false, shopPrice, R.color
                    .brand_pink));
        }
    }

    /**
     * Only the drawables are cleared. setCardImage and refreshViews load new ones.
     */
    public void clearImages() {
        if (goodsImageView != null) {
            goodsImageView.setImageDrawable(null);
        }
        if (cardImageView != null) {
            cardImageView.setImageDrawable(null);
        }
    }

    public void setShowShare(boolean showShare) {
        ViewUtils.setVisibleOrGone(this.shareButton, showShare);
    }

    public void setLeftTopBadgeText(@Nullable CharSequence badge) {
        if(hotBadgeView != null) {
            hotBadgeView.setText(badge);
            // The badge is hidden when its text is null or empty.
            ViewUtils.setVisibleOrGone(hotBadgeView, !TextUtils.isEmpty(badge));
        }
    }


    /**
     * refreshViews reads these fields. Set them before calling it.
     */
    long remainCount;
    boolean hot;
    @Nullable
    String progressRatio;
    int position;


    public void refreshViews() {
        if (goodsImageView != null) {
            ImageLoaderUtil.getInitializedLoader()
                    .displayImage(imageUrl, goodsImageView, imageOptions);
        }
        // Example: with remainCount 0, the sold-out label shows, the rob button is disabled and
        // reads as no stock, and the remaining-count label is gone.
        boolean noStock = remainCount <= 0;
        ViewUtils.setVisibleOrGone(stockView, noStock);
        robButton.setEnabled(!noStock);
        progressTextView.setText(ResourceUtil.getFormattedString(R.string
                .group_buy_progress, progressRatio));
        // The ratio string is parsed as a float with a 0.0 default and cut to an int. For example,
        // "37.8" sets the progress to 37.
        progressBar.setProgress((int) ParseUtil.parseFloat(progressRatio, 0.0F));
        // The remaining count is shown only from 1 to 199. A count of 150 shows the label, while
        // 200 hides it, even though its text is still updated at the next line.
        ViewUtils.setVisibleOrGone(stockNumberView, remainCount < 200 && remainCount > 0);
        if (remainCount > 0) {
            stockNumberView.setText(ResourceUtil.getFormattedString(R.string
                            .group_buy_remain_count,
                    String.valueOf(remainCount)));
        }
        setStatus(noStock);
    }

    private void setStatus(boolean noStock) {
            // The progress views are made visible on every refresh, whatever the stock.
            ViewUtils.setVisibilityAll(View.VISIBLE, progressTextView, progressBar);
        // Button text priority is no stock first, then hot, then the normal rob text.
        if (noStock) {
            robButton.setText(R.string.group_buy_no_stock);
        } else if (hot) {
            robButton.setText(R.string.group_buy_hot_rob);
        } else {
            robButton.setText(R.string.group_buy_rob);
        }
    }

    public HomeSeckillItemView(Context context) {
        super(context);
    }

    public HomeSeckillItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeSeckillItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor the method returns before the lookups, so every child field stays
        // null.
        if (isInEditMode()) {
            return;
        }
        goodsImageView = findViewById(R.id.iv_goods_image);
        cardImageView = findViewById(R.id.iv_card_image);
        stockView = findViewById(R.id.tv_goods_stock);
        hotBadgeView = findViewById(R.id.tv_hot_badge);
        goodsNameView = findViewById(R.id.tv_goods_name);
        groupPriceView = findViewById(R.id.tv_group_price);
        shopPriceView = findViewById(R.id.tv_shop_price);
        progressBar = findViewById(R.id.pb_progress);
        progressTextView = findViewById(R.id.tv_progress);
        stockNumberView = findViewById(R.id.tv_stock_number);
        robButton = findViewById(R.id.tv_rob);
        shareButton = findViewById(R.id.iv_share);

        // The rob and share buttons get listeners without a null check, so both ids must be in the
        // layout.
        robButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        this.setOnClickListener(this);

        // The 4dp rounded-corner clipping uses outline APIs that exist only from Lollipop on.
        // Older versions show square corners.
        if (cardImageView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cardImageView.setOutlineProvider(new RoundOutlineProvider(AndroidUtil.dpToPxSystem(4.0F)));
                cardImageView.setClipToOutline(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.tv_rob:
                if (itemListener != null) {
                    itemListener.onRobClick(goodsId, goodsName, cardId);
                }
                break;
            case R.id.iv_share:
                if (shareListener != null) {
                    shareListener.onShare(goodsId);
                }
                break;
            // The default branch fires the item callback only when the card itself was clicked,
            // not some other child that shares this listener.
            default:
                if (v == this) {
                    if (itemListener != null) {
                        itemListener.onItemClick(goodsId, goodsName, cardId);
                    }
                }
                break;
        }
    }

    /**
     * This view calls only onItemClick and onRobClick. onSeckillSelected and onCountdownFinished
     * are never called from here.
     */
    public interface ItemClickListener {

        /**
         * 秒杀商品点击
         *
         * @param goodsId   商品id
         * @param goodsName 商品名
         * @param sid       秒杀标识
         */
        void onItemClick(String goodsId, String goodsName, String sid);

        /**
         * 秒杀商品"立即抢购"点击
         *
         * @param goodsId   商品id
         * @param goodsName 商品名
         * @param sid       秒杀标识
         */
        void onRobClick(String goodsId, String goodsName, String sid);

        /**
         * @param sid         秒杀标识
         * @param seckillTime 秒杀时间数据
         */
        void onSeckillSelected(String sid, SeckillTime seckillTime);

        /**
         * 当前秒杀倒计时结束
         */
        void onCountdownFinished();
    }

    /**
     * Share, collect and add-to-cart callbacks. This view calls only onShare.
     */
    public interface ShareListener {
        void onShare(String goodsId);
        void onAddToCart(String goodsId);
        void onCollectToggled(String goodsId, boolean collect);
    }
}
