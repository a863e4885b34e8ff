/*
 * Shows one goods card, with its data staged in package-private fields and pushed into the child
 * views by a single bind() call. onFinishInflate looks up the child views, and each use is
 * null-checked because a given layout may lack some of them. It also registers the card and the
 * cart icon for clicks, and those events go to an OnItemActionListener after the stored item
 * passes through transformItem. bind() loads the images, then derives the stock label, the name
 * line, the tag and coupon row, and the cart icon's visibility. Prices, the sales count and the
 * price description are set directly by public setters. Sales-count visibility is re-checked on
 * attach, and layoutMode 1 differs from other modes for tags and sales count.
 */
package com.melrifen.app.business.search.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrifen.app.R;
import com.melrifen.app.UrlConstants;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.util.SpanBuilder;
import com.melrifen.app.common.view.CenteredImageSpan;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.search.GoodsTag;
import com.melrifen.app.tagspan.RoundBackgroundSpan;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class GoodsHorizontalItemView extends ConstraintLayout implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Gives default behaviour so subclasses need only implement onItemClick: the item passes
     * through unchanged, a long click is reported as not consumed, and cart clicks are ignored.
     */
    public static abstract class SimpleItemActionListener implements OnItemActionListener {

        @Override
        public  Object transformItem(Object item) {
            return item;
        }

        @Override
        public boolean onItemLongClick(Object model) {
            return false;
        }

        @Override
        public void onShoppingCartClick(@Nullable String skuId, @Nullable String name) {

        }
    }

    /**
     * transformItem is called before both onItemClick and onItemLongClick, and its result is what
     * they receive.
     */
    public interface OnItemActionListener {
        Object transformItem(Object item);
        void onItemClick(Object model);
        boolean onItemLongClick(Object model);
        void onShoppingCartClick(@Nullable String skuId, @Nullable String name);
    }

    /**
     * Set by the owner before bind or applyGridLayout; layoutMode 1 and 2 are handled specially
     * here and in the grid subclass.
     */
    int position;
    int layoutMode;

    private ImageView leftTopTagView;
    private ImageView rightTopTagView;
    protected ImageView goodsImageView;
    private TextView stockView;
    private TextView nameView;
    private TextView priceView;
    private TextView priceDescView;
    private TextView marketPriceView;
    protected TextView salesNumberView;
    protected View tagContainerView;
    protected TextView tagView;
    protected TextView tag2View;
    protected TextView tag3View;
    protected View couponContainerView;
    private TextView couponNameView;
    private TextView couponPriceView;
    private ImageView shoppingCartView;

    /**
     * Staged display data read by bind(); changing a field has no visible effect until bind runs
     * again.
     */
    int stockStatus;
    @Nullable String cartKey;
    @Nullable
    String leftTagImageUrl;
    @Nullable
    String rightTagImageUrl;
    @Nullable DisplayImageOptions leftTagImageOptions;
    @Nullable
    String goodsImageUrl;
    @Nullable DisplayImageOptions goodsImageOptions;
    @Nullable
    String badgeImageUrl;
    @Nullable
    String badgeText;
    @Nullable
    String nameText;
    boolean showSalesNumber = true;
    boolean inStock = true;
    boolean onSale = true;
    @Nullable List<GoodsTag> goodsTags;
    @Nullable String couponName;
    @Nullable String couponPrice;
    boolean showShoppingCart;

    /**
     * 商品类型
     */
    int productType;
    @Nullable OnItemActionListener itemListener;
    @Nullable View.OnLongClickListener longClickListener;
    /**
     * The raw item; clicks hand it through itemListener.transformItem, never directly.
     */
    @Nullable Object item;

    public GoodsHorizontalItemView(Context context) {
        super(context);
    }

    public GoodsHorizontalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsHorizontalItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Off-sale takes precedence over out-of-stock: with isSale false and inStock false, the
     * off-sale text is shown. The label is visible only in those two cases.
     */
    private void updateStockStatus(boolean isSale, boolean inStock) {
        // 先根据商品是否在售显示
        if (!isSale) {
            if (stockView != null) {
                stockView.setText(ResourceUtil.getStringRes(R.string.goods_detail_off_sale));
            }
            ViewUtils.setVisibleOrGone(stockView, true);
        } else if (!inStock) {
            if (stockView != null) {
                stockView.setText(ResourceUtil.getStringRes(R.string.goods_detail_no_stock));
            }
            ViewUtils.setVisibleOrGone(stockView, true);
        } else {
            ViewUtils.setVisibleOrGone(stockView, false);
        }
    }

    private void updateNameText(int stockStatus, int productType,@Nullable String badgeImageUrl, @Nullable String badgeText, @Nullable String name) {
        if (nameView == null) {
            return;
        }
        // The plain badge-text form is used only when productType is 0 and isNonZero(stockStatus)
        // is false; any other combination puts the platform icon from CommonHelper.getPlatformIcon
        // in front of the name.
        if (productType == 0 && !UrlConstants.NonZeroChecker.isNonZero(stockStatus)) {
            nameView.setText(buildNameText(name, badgeText));
        } else {
            Drawable drawable = CommonHelper.getPlatformIcon(productType, badgeImageUrl);
            nameView.setText(buildNameWithIcon(name, drawable));
        }
    }

    private void updateTags(List<GoodsTag> tags, String couponName, String couponPrice) {
        boolean tagsIsEmpty = CollectionUtil.isEmpty(tags);
        // A coupon counts as absent when its name or price is empty, or when
        // AppTextCreator.isZeroAmount reports the price as zero.
        boolean couponIsEmpty = TextUtils.isEmpty(couponName) || TextUtils.isEmpty(couponPrice);
        if (!couponIsEmpty && AppTextCreator.isZeroAmount(couponPrice)) {
            couponIsEmpty = true;
        }
        // In mode 1 the container shows only for tags or a coupon; in other modes showSalesNumber
        // alone also keeps it visible.
        if (layoutMode == 1) {
            ViewUtils.setVisibleOrGone(tagContainerView, !tagsIsEmpty || !couponIsEmpty);
        } else {
            ViewUtils.setVisibleOrGone(tagContainerView, !tagsIsEmpty || !couponIsEmpty || showSalesNumber);
        }

        // Only the first three tags are used; each slot is visible only when
        // CommonHelper.bindGoodsTag returns true for the tag at that index.
        ViewUtils.setVisibleOrGone(tagView, CommonHelper.bindGoodsTag(tagView, CollectionUtil.get(tags, 0)));
        ViewUtils.setVisibleOrGone(tag2View, CommonHelper.bindGoodsTag(tag2View, CollectionUtil.get(tags, 1)));
        ViewUtils.setVisibleOrGone(tag3View, CommonHelper.bindGoodsTag(tag3View, CollectionUtil.get(tags, 2)));

        updateCoupon(couponIsEmpty, couponName, couponPrice);
    }

    private void updateCoupon(boolean couponIsEmpty, String couponName, String couponPrice) {
        // Both coupon text views are required; if either is missing, even the container's
        // visibility is left untouched.
        if (couponNameView == null || couponPriceView == null) {
            return;
        }

        ViewUtils.setVisibleOrGone(couponContainerView, !couponIsEmpty);
        if (couponIsEmpty) {
            return;
        }
        couponNameView.setText(couponName);
        couponPriceView.setText(AppTextCreator.normalizeYen(couponPrice));
    }

    private CharSequence buildNameText(@Nullable String name, @Nullable String badgeText) {
        // An empty badge returns the name as it is, with no spans.
        if (TextUtils.isEmpty(badgeText)) {
            return name;
        }
        SpanBuilder sb = new SpanBuilder();
        if (!TextUtils.isEmpty(badgeText)) {
            RoundBackgroundSpan.Builder builder = new RoundBackgroundSpan.Builder();
            builder.setPaddingX(AndroidUtil.dpToPxSystem(3.5f));
            builder.setRadius(AndroidUtil.dpToPxSystem(6));
            // Builds the badge as a rounded pill whose height is the 9sp text plus 2dp.
            builder.setStrokeWidth((float) - AndroidUtil.dpToPxSystem(0.5f));
            builder.setTextSize(AndroidUtil.spToPx(AppGlobal.getApplication(), 9));
            builder.setHeight(AndroidUtil.spToPx(AppGlobal.getApplication(), 9) + AndroidUtil.dpToPxSystem(2));
            builder.setColor(ResourceUtil.getColorRes(R.color.brand_pink));
            builder.setTextColor(ResourceUtil.getColorRes(R.color.white));
            sb.pushSpan(builder.build());
            sb.append(badgeText);
            sb.popSpan();
            // The following space is stretched 1.5x horizontally so it works as a gap between the
            // pill and the name.
            sb.pushSpan(new ScaleXSpan(1.5f));
            sb.append(" ");
            sb.popSpan();
        }
        sb.append(name);

        return sb.build();
    }

    /**
     * The icon takes the place of a single space through CenteredImageSpan, followed by a
     * 1.5x-wide space as a gap; a null drawable leaves just the name.
     */
    private CharSequence buildNameWithIcon(@Nullable String name, @Nullable Drawable drawable) {
        SpanBuilder sb = new SpanBuilder();
        if (drawable != null) {
            sb.pushSpan(new CenteredImageSpan(drawable));
            sb.append(" ");
            sb.popSpan();
            sb.pushSpan(new ScaleXSpan(1.5f));
            sb.append(" ");
            sb.popSpan();
        }
        sb.append(name);

        return sb.build();
    }

    /**
     * 配置显示购物车
     */
    private void setShowShoppingCart(boolean show) {
        ViewUtils.setVisibleOrGone(shoppingCartView, show);
    }

    public void bind() {
        // A long-click listener is registered only when an item listener exists, while the plain
        // click listener is always set in onFinishInflate.
        if (itemListener != null) {
            setOnLongClickListener(this);
        }
        if (leftTopTagView != null) {
            ImageLoaderUtil.getInitializedLoader().displayImage(leftTagImageUrl, leftTopTagView, leftTagImageOptions);
        }
        if (rightTopTagView != null) {
            ImageLoaderUtil.getInitializedLoader().displayImage(rightTagImageUrl, rightTopTagView, leftTagImageOptions);
        }
        if (goodsImageView != null) {
            ImageLoaderUtil.getInitializedLoader().displayImage(goodsImageUrl, goodsImageView, goodsImageOptions);
        }
        updateStockStatus(onSale, inStock);
        updateNameText(stockStatus, productType, badgeImageUrl, badgeText, nameText);
        updateTags(goodsTags, couponName, couponPrice);
        // The cart icon appears only when requested and isNonZero(productType) is false.
        setShowShoppingCart(showShoppingCart &&
                !UrlConstants.NonZeroChecker.isNonZero(productType));
    }

    @Override
    protected void onAttachedToWindow() {
        // Visibility of the sales count is re-evaluated here because it depends on the line count,
        // which is only known once layout has happened.
        super.onAttachedToWindow();
        updateSalesNumber();
    }

    private void updateSalesNumber() {
        if (salesNumberView == null) {
            return;
        }
        // In mode 1 visibility simply follows showSalesNumber.
        if (layoutMode == 1) {
            ViewUtils.setVisibleOrGone(salesNumberView, showSalesNumber);
        } else {
            // Empty text returns early: setSalesNumber has already hidden the view in that case.
            if (TextUtils.isEmpty(salesNumberView.getText().toString())) {
                return;
            }
            if (showSalesNumber) {
                // A line count below 1 means the text has not been laid out yet, so the decision
                // waits one layout pass through a listener that removes itself after it runs.
                if (salesNumberView.getLineCount() < 1) {
                    // 尚未完成布局，等布局后按行数决定是否显示
                    salesNumberView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            if (salesNumberView == null) {
                                return;
                            }
                            salesNumberView.removeOnLayoutChangeListener(this);
                            int i = salesNumberView.getLineCount();
                            ViewUtils.setVisibleOrGone(salesNumberView, i <= 1);
                        }
                    });
                } else {
                    // The count is shown only if it fits on one line; wrapped to two lines, it is
                    // hidden.
                    ViewUtils.setVisibleOrGone(salesNumberView, salesNumberView.getLineCount() <= 1);
                }
            } else {
                ViewUtils.setVisibleOrGone(salesNumberView, false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A card click passes the transformed item; a cart click passes cartKey and nameText as
        // stored, without transformItem.
        if (v == this) {
            if (itemListener != null) {
                itemListener.onItemClick(itemListener.transformItem(item));
            }
        } else if (v == shoppingCartView) {
            if (itemListener != null) {
                itemListener.onShoppingCartClick(cartKey, nameText);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout preview nothing is looked up or registered.
        if (isInEditMode()) {
            return;
        }

        leftTopTagView = (ImageView) findViewById(R.id.iv_left_top_tag);
        rightTopTagView = (ImageView) findViewById(R.id.iv_right_top_tag);
        goodsImageView = (ImageView) findViewById(R.id.iv_goods_image);
        stockView = (TextView) findViewById(R.id.tv_goods_stock);
        nameView = (TextView) findViewById(R.id.tv_goods_name);
        priceView = (TextView) findViewById(R.id.tv_goods_price);
        priceDescView = (TextView) findViewById(R.id.tv_price_desc);
        marketPriceView = (TextView) findViewById(R.id.tv_market_price);
        // The market price is struck through once here; setMarketPrice only changes its text.
        AndroidUtil.setStrikeThrough(marketPriceView);
        salesNumberView = (TextView) findViewById(R.id.tv_sales_number);
        tagContainerView = findViewById(R.id.v_tag);
        tagView = (TextView) findViewById(R.id.tv_tag);
        tag2View = (TextView) findViewById(R.id.tv_tag2);
        tag3View = (TextView) findViewById(R.id.tv_tag3);
        couponContainerView = findViewById(R.id.v_coupon);
        couponNameView = (TextView) findViewById(R.id.tv_coupon_name);
        couponPriceView = (TextView) findViewById(R.id.tv_coupon_price);
        shoppingCartView = (ImageView) findViewById(R.id.iv_shopping_cart);
        if (shoppingCartView != null) {
            shoppingCartView.setOnClickListener(this);
        }
        setOnClickListener(this);
    }

    @Override
    public boolean onLongClick(View v) {
        if (itemListener != null && v == this) {
            // Returning true consumes the long press, so no click follows it.
            return itemListener.onItemLongClick(itemListener.transformItem(item));
        }
        return false;
    }

    /**
     * Drops the three image drawables; bind() reloads them from the staged URLs and options.
     */
    public void clearImages() {
        if (goodsImageView != null) {
            goodsImageView.setImageDrawable(null);
        }
        if (leftTopTagView != null) {
            leftTopTagView.setImageDrawable(null);
        }
        if (rightTopTagView != null) {
            rightTopTagView.setImageDrawable(null);
        }
    }

    public void setShopPrice(@Nullable String shopPriceText) {
        if (priceView != null) {
            // The price is always formatted through the common_price string, even when the text
            // passed in is null.
            priceView.setText(ResourceUtil.getFormattedString(R.string.common_price, shopPriceText));
        }
    }

    public void setSalesNumber(@Nullable String salesNumber) {
        if (salesNumberView != null) {
            // Hides the view when the text is empty. The text set here is what updateSalesNumber
            // later checks for emptiness and line count.
            boolean isEmpty = TextUtils.isEmpty(salesNumber);
            ViewUtils.setVisibleOrGone(salesNumberView, !isEmpty);
            salesNumberView.setText(isEmpty ? "" : salesNumber);
        }
    }

    public void setMarketPrice(@Nullable String marketPriceText) {
        if (marketPriceView == null) {
            return;
        }
        // An empty price clears the text but leaves the view's visibility as it was.
        marketPriceView.setText(TextUtils.isEmpty(marketPriceText) ? "" : ResourceUtil.getFormattedString(R.string.common_price, marketPriceText));
    }

    public void setPriceDesc(@Nullable String priceDescText) {
        if (priceDescView == null) {
            return;
        }
        boolean isEmpty = TextUtils.isEmpty(priceDescText);
        ViewUtils.setVisibleOrGone(priceDescView, !isEmpty);
        priceDescView.setText(isEmpty ? "" : priceDescText);
    }

}
