/*
 * Shows one goods card in a search list: image, name with an optional keyword badge or platform
 * icon, price, market price, sales counts, tags, coupon, stock state and a shopping-cart button.
 * Callers push data through setters, and most of them update child views at once. setGoodsName,
 * setJxTag and setGoodsId only store values that setNameWithIcon, updateNameText and the cart
 * click read later, so they must run before those. Grid spacing is kept in topSpace, leftSpace and
 * rightSpace and applied at once as margins or padding, or, when useItemDecorationOffsets is set,
 * only through getItemOffsets. updateColumnSpaceListener picks the column side again on each
 * layout, using the GridLayoutManager span index.
 */
package com.melrifen.app.business.search.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.util.SpanBuilder;
import com.melrifen.app.common.view.CenteredImageSpan;
import com.melrifen.app.common.view.ItemOffsetDecorator;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.search.GoodsTag;
import com.melrifen.app.tagspan.RoundBackgroundSpan;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class GoodsItemView extends LinearLayout implements ItemOffsetDecorator, View.OnClickListener {
    /**
     * The id and name passed in are whatever setGoodsId and setGoodsName stored last; both are
     * null if those were never called.
     */
    public interface OnGoodsClickListener {
        void onShoppingCartClick(@Nullable String goodsId, @Nullable String goodsName);
    }

    /**
     * Used by setImageUrl; it stays null until setImageOptions is called.
     */
    private DisplayImageOptions imageOptions;
    /**
     * Created on first use by getTagImageOptions and reused for every top tag image after that.
     */
    private DisplayImageOptions tagImageOptions;

    private String jxTag;
    private OnGoodsClickListener listener;

    private String goodsId;
    private String goodsName;
    /**
     * When true, setShopPrice uses formatPrice, which makes the first character and the decimal
     * part smaller; when false it uses the plain formatted price string.
     */
    private boolean oldPriceStyle;

    /**
     * Style 2 means two columns: setStyle resizes the image to one column's width, and
     * setNameWithIcon then checks again whether the sales count fits.
     */
    private int style = 1;
    /**
     * Both stock flags are kept so that setHasStock or setIsOnSale can redraw the stock label
     * using the other, unchanged flag.
     */
    private boolean hasStock = true;
    private boolean onSale = true;

    /**
     * These values are stored even in decoration mode, so getItemOffsets can return them.
     */
    private int topSpace;
    private int leftSpace;
    private int rightSpace;
    /**
     * Height last passed to setImageViewSize, 0 until then; hasRoomForSalesNumber uses it as the
     * width available under the image.
     */
    private int imageHeight;
    /**
     * At most one listener is registered at a time: it is removed before a new one is added and
     * again on detach.
     */
    private View.OnLayoutChangeListener layoutChangeListener;
    // 是否使用 ItemDecoration 系列方法进行间距设置
    private boolean useItemDecorationOffsets;

    public ImageView imageView; // 大图
    public TextView nameView; // 名称
    public TextView priceView; // 价格
    public TextView priceDescView;
    public TextView marketPriceView; // 市场价
    public TextView salesNumberView; // 销量(数字)
    public View tagLayoutView; // 标签布局
    @Nullable
    public TextView tagView1; // 第一个标签
    @Nullable
    public TextView tagView2; // 第二个标签
    @Nullable
    public TextView tagView3; // 第三个标签
    @Nullable
    public TextView stockView; // 库存
    @Nullable
    public ImageView topTagView; //左上角的那个图标
    public View jxsgTagView; // 标签视图
    @Nullable
    private ImageView shoppingCartView; // 加入购物车图标(点击)
    private View platformTagView;
    private TextView platformTagText1;
    private TextView platformTagText2;
    private TextView platformSalesNumberView; // 平台销量(数字)

    private View platformCouponView;
    private TextView platformCouponNameView;
    private TextView platformCouponPriceView;

    public GoodsItemView(Context context) {
        super(context);
    }

    public GoodsItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor the lookups are skipped, so every view field stays null there.
        if (isInEditMode()) return;
        imageView = (ImageView) findViewById(R.id.iv_goods_image);
        stockView = (TextView) findViewById(R.id.tv_goods_stock);
        nameView = (TextView) findViewById(R.id.tv_goods_name);
        priceView = (TextView) findViewById(R.id.tv_goods_price);
        priceDescView = (TextView) findViewById(R.id.tv_price_desc);
        marketPriceView = (TextView) findViewById(R.id.tv_market_price);
        // The market price is struck through once, here; later setText calls keep that flag.
        AndroidUtil.setStrikeThrough(marketPriceView);

        salesNumberView = (TextView) findViewById(R.id.tv_sales_number);
        topTagView = (ImageView) findViewById(R.id.iv_top_tag);
        jxsgTagView = findViewById(R.id.v_jxsg_tag);

        tagLayoutView = findViewById(R.id.v_tag);
        tagView1 = (TextView) findViewById(R.id.tv_tag);
        tagView2 = (TextView) findViewById(R.id.tv_tag2);
        tagView3 = (TextView) findViewById(R.id.tv_tag3);

        platformTagView = findViewById(R.id.v_platform_tag);
        platformCouponView = findViewById(R.id.v_platform_coupon);
        platformCouponNameView = (TextView) findViewById(R.id.tv_platform_coupon_name);
        platformCouponPriceView = (TextView) findViewById(R.id.tv_platform_coupon_price);
        platformTagText1 = (TextView) findViewById(R.id.tv_platform_tag);
        platformTagText2 = (TextView) findViewById(R.id.tv_platform_tag1);
        platformSalesNumberView = (TextView) findViewById(R.id.tv_platform_sales_number);

        shoppingCartView = (ImageView) findViewById(R.id.iv_shopping_cart);
        // The cart icon is missing from some layouts, so the click is wired only when it exists.
        if (shoppingCartView != null) {
            shoppingCartView.setOnClickListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The layout listener is removed on detach so that a view removed from its window does not
        // keep recomputing its spacing; updateColumnSpaceListener has to be called again to
        // restore it.
        if (layoutChangeListener != null) {
            removeOnLayoutChangeListener(layoutChangeListener);
            layoutChangeListener = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * 设置点击监听
     */
    public void setListener(@Nullable OnGoodsClickListener listener) {
        this.listener = listener;
    }

    public void setStockAndSale(boolean isOnSale, boolean inStock) {
        this.onSale = isOnSale;
        this.hasStock = inStock;
        // Both flags are stored before the update, so later single-flag setters use these values.
        updateStockStatus(isOnSale, inStock);
    }

    private void updateStockStatus(boolean isOnSale, boolean inStock) {
        // Off-sale takes priority: isOnSale=false with inStock=false shows the off-sale text, not
        // the out-of-stock text.
        if (!isOnSale) {
            if (stockView != null) {
                stockView.setText(ResourceUtil.getStringRes(R.string.goods_detail_off_sale));
            }
            // The visibility helper is called even when stockView is null, because that field is
            // optional.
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

    @Override
    public void onClick(View v) {
        // Only the cart icon is registered with this listener in onFinishInflate.
        if (v == shoppingCartView) {
            if (listener != null) {
                listener.onShoppingCartClick(this.goodsId, this.goodsName);
            }
        }
    }

    public void setGoodsId(@Nullable String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setHasStock(boolean hasStock) {
        this.hasStock = hasStock;
        updateStockStatus(onSale, hasStock);
    }

    public void setImageOptions(DisplayImageOptions imageOptions) {
        this.imageOptions = imageOptions;
    }

    public void setImageUrl(String url) {
        // Passes the stored options to the image loader, which may be null if setImageOptions was
        // not called.
        ImageLoaderUtil.getInitializedLoader().displayImage(url, imageView, imageOptions);
    }

    public void setImageViewSize(int height) {
        // The height is written into the image's existing layout params and also stored for
        // hasRoomForSalesNumber.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = height;
        imageHeight = height;
        imageView.setLayoutParams(params);
    }

    public void setIsOnSale(boolean isOnSale) {
        this.onSale = isOnSale;
        updateStockStatus(isOnSale, hasStock);
    }

    public void setJxTag(String jxTag) {
        this.jxTag = jxTag;
    }

    public void setMarketPrice(String marketPrice) {
        // An empty price clears the text but leaves the view's visibility as it is.
        if (TextUtils.isEmpty(marketPrice)) {
            marketPriceView.setText(null);
            return;
        }
        marketPriceView.setText(ResourceUtil.getFormattedString(R.string.common_price, marketPrice));
    }

    public void setOldPriceStyle(boolean oldPriceStyle) {
        this.oldPriceStyle = oldPriceStyle;
    }

    public void setPriceDesc(String priceDesc) {
        // Hidden when the description is empty; the text is cleared as well so no earlier
        // description stays behind.
        ViewUtils.setVisibleOrGone(priceDescView, !TextUtils.isEmpty(priceDesc));
        if (priceDescView == null) {
            return;
        }
        if (TextUtils.isEmpty(priceDesc)) {
            priceDescView.setText(null);
        } else {
            priceDescView.setText(priceDesc);
        }
    }

    /**
     * 只设置第一个标签
     *
     * @param tag 标签文字，为空时隐藏
     */
    public void setOnlyTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            ViewUtils.setVisibleOrGone(tagView1, false);
        } else {
            ViewUtils.setVisibleOrGone(tagView1, true);
            if (tagView1 != null) {
                tagView1.setText(tag);
            }
        }
    }

    /**
     * 设置左侧间距
     *
     * @param space 左侧边距
     */
    public void setLeftSpace(int space) {
        // The value is stored first, so decoration mode still gets it through getItemOffsets.
        this.leftSpace = space;
        if (useItemDecorationOffsets) {
            return;
        }
        // A margin is used when the parent supplies margin params, otherwise padding. The
        // comparison skips setLayoutParams when nothing changed, because that call requests a new
        // layout.
        if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
            if (layoutParams.leftMargin != space) {
                layoutParams.leftMargin = space;
                setLayoutParams(layoutParams);
            }
        } else if (getPaddingLeft() != space) {
            setPadding(space, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
    }

    public void setLeftTopTag(String url) {
        if (topTagView == null) return;
        // Tag images use the cached tag options, not the main image options.
        ImageLoaderUtil.getInitializedLoader().displayImage(url, topTagView, getTagImageOptions());
    }

    public int getStyle() {
        return style;
    }

    /**
     * 设置样式
     *
     * @param style 样式，为 2 时按两列宽度设置图片大小
     */
    public void setStyle(int style) {
        this.style = style;
        // Three horizontal gaps (left, middle, right) are removed from the screen width before
        // splitting it; for example a 1080 px screen with 30 px gaps gives (1080 - 90) / 2 = 495
        // px.
        if (style == 2) {
            int space = getResources().getDimensionPixelSize(R.dimen.goods_item_grid_space_horizontal);
            // 图片高度取两列布局中单列的宽度
            setImageViewSize((AndroidUtil.getScreenWidth(getContext()) - space * 3) / 2);
        }
    }

    public void setJXSGTagVisible(boolean visible) {
        ViewUtils.setVisibleOrGone(jxsgTagView, visible);
    }

    public void setNameWithIcon(int platformTag, String platformTagIcon) {
        // Platform tag 0 means a keyword badge built from jxTag; any other value gets a leading
        // platform icon. Both paths read goodsName, so setGoodsName must come first.
        if (platformTag == 0) {
            nameView.setText(highlightKeyword(goodsName, jxTag));
        } else {
            Drawable icon = CommonHelper.getPlatformIcon(platformTag, platformTagIcon);
            nameView.setText(highlightWithIcon(goodsName, icon));
        }
        if (style == 2) {
            // In two-column style the sales count is shown only when hasRoomForSalesNumber says it
            // fits next to the tags.
            ViewUtils.setVisibleOrGone(salesNumberView, hasRoomForSalesNumber());
        }
    }

    public void setPlatformCoupon(String title, String money) {
        if (platformCouponNameView == null || platformCouponPriceView == null) {
            return;
        }
        // The coupon is hidden first, so an empty title or amount leaves it hidden instead of
        // showing old values.
        ViewUtils.setVisibilityAll(View.GONE, platformCouponView);
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(money)) {
            return;
        }
        ViewUtils.setVisibilityAll(View.VISIBLE, platformCouponView);
        platformCouponNameView.setText(title);
        // The amount goes through AppTextCreator.normalizeYen before it is shown.
        platformCouponPriceView.setText(AppTextCreator.normalizeYen(money));
    }

    public void setPlatformTagVisible(boolean visible) {
        ViewUtils.setVisibleOrGone(platformTagView, visible);
    }

    public void setPlatformTag(List<GoodsTag> tags) {
        // bindGoodsTag returns a boolean that becomes the visibility of each tag view; the first
        // two list entries fill the two platform tag views.
        ViewUtils.setVisibleOrGone(platformTagText1, CommonHelper.bindGoodsTag(platformTagText1, CollectionUtil.get(tags, 0)));
        ViewUtils.setVisibleOrGone(platformTagText2, CommonHelper.bindGoodsTag(platformTagText2, CollectionUtil.get(tags, 1)));
    }

    public void setPlatformSalesNumber(String salesNumber) {
        if (platformSalesNumberView == null) {
            return;
        }
        boolean isEmpty = TextUtils.isEmpty(salesNumber);
        ViewUtils.setVisibleOrGone(platformSalesNumberView, !isEmpty);
        if (isEmpty) {
            platformSalesNumberView.setText("");
        } else {
            platformSalesNumberView.setText(salesNumber);
        }
    }

    public void setSalesNumberVisible(boolean visible) {
        // The name is refreshed first, then the sales count is shown only if visible is true and
        // the room check passes.
        updateNameText();
        if (visible) {
            ViewUtils.setVisibleOrGone(salesNumberView, hasRoomForSalesNumber());
        } else {
            ViewUtils.setVisibleOrGone(salesNumberView, false);
        }
    }

    public void setSalesNumber(String salesNumber) {
        if (salesNumberView == null) {
            return;
        }
        boolean isEmpty = TextUtils.isEmpty(salesNumber);
        // This shows the count whenever it is not empty, without the room check;
        // refreshSalesNumber and setSalesNumberVisible apply that check.
        ViewUtils.setVisibleOrGone(salesNumberView, !isEmpty);
        if (isEmpty) {
            salesNumberView.setText("");
        } else {
            salesNumberView.setText(salesNumber);
        }
    }

    public void setShopPrice(String price) {
        if (oldPriceStyle) {
            // oldPriceStyle decides between the sized spans of formatPrice and the plain formatted
            // string.
            priceView.setText(formatPrice(price));
        } else {
            priceView.setText(ResourceUtil.getFormattedString(R.string.common_price, price));
        }
    }

    public void setShowShoppingCart(boolean show) {
        ViewUtils.setVisibleOrGone(shoppingCartView, show);
    }

    private DisplayImageOptions getTagImageOptions() {
        if (tagImageOptions != null) {
            return tagImageOptions;
        }
        // Built on the first call and cached, so later calls return the same object.
        tagImageOptions = ImageLoaderUtil.createRgb565Options(0);
        return tagImageOptions;
    }

    public void setSpaceByPosition(int positionInAdapter) {
        // Positions 0 and 1 form the first row and get no top gap. The position modulo 2 gives the
        // column, so position 5 goes to column 1 with a vertical gap above it.
        setTopSpace(positionInAdapter < 2 ? 0 : getResources().getDimensionPixelSize(R.dimen.goods_item_grid_space_vertical));
        setColumnSpace(positionInAdapter % 2);
        // In decoration mode the offsets are only stored, so no layout listener is needed.
        if (useItemDecorationOffsets) {
            return;
        }
        updateColumnSpaceListener();
    }

    /**
     * 按列设置左右间距
     *
     * @param columnIndex 列下标
     */
    void setColumnSpace(int columnIndex) {
        int space = getResources().getDimensionPixelSize(R.dimen.goods_item_grid_space_horizontal);
        // Column 0 gets the full gap on the left and half on the right, column 1 the reverse, and
        // any other index half on both sides. With a 30 px gap, column 0 gets 30 left and 15
        // right; integer division turns a 31 px gap into 15.
        if (columnIndex == 0) {
            setLeftSpace(space);
            setRightSpace(space / 2);
        } else if (columnIndex == 1) {
            setLeftSpace(space / 2);
            setRightSpace(space);
        } else {
            space /= 2;
            setLeftSpace(space);
            setRightSpace(space);
        }
    }

    public void setRightSpace(int space) {
        this.rightSpace = space;
        if (useItemDecorationOffsets) {
            return;
        }
        if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
            if (layoutParams.rightMargin != space) {
                layoutParams.rightMargin = space;
                setLayoutParams(layoutParams);
            }
        } else if (getPaddingRight() != space) {
            setPadding(getPaddingLeft(), getPaddingTop(), space, getPaddingBottom());
        }
    }

    public void setTags(List<GoodsTag> tags) {
        // The tag row is visible whenever the list is not empty, even if none of the three
        // bindings succeeds.
        ViewUtils.setVisibleOrGone(tagLayoutView, !CollectionUtil.isEmpty(tags));
        // Each of the three tag views is shown only when bindGoodsTag reports that it bound the
        // entry at that index.
        ViewUtils.setVisibleOrGone(tagView1, CommonHelper.bindGoodsTag(tagView1, CollectionUtil.get(tags, 0)));
        ViewUtils.setVisibleOrGone(tagView2, CommonHelper.bindGoodsTag(tagView2, CollectionUtil.get(tags, 1)));
        ViewUtils.setVisibleOrGone(tagView3, CommonHelper.bindGoodsTag(tagView3, CollectionUtil.get(tags, 2)));
    }

    public void setTopSpace(int space) {
        this.topSpace = space;
        if (useItemDecorationOffsets) {
            return;
        }
        if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
            if (layoutParams.topMargin != space) {
                layoutParams.topMargin = space;
                setLayoutParams(layoutParams);
            }
        } else if (getPaddingTop() != space) {
            // Padding is used only when the parent does not supply margin params, and it is
            // rewritten only when the value differs.
            setPadding(getPaddingLeft(), space, getPaddingRight(), getPaddingBottom());
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Outside decoration mode the offsets are zero, because the spacing is already applied as
        // margins or padding.
        if (!useItemDecorationOffsets) {
            outRect.set(0, 0, 0, 0);
        } else {
            // 不设置底部间距
            outRect.set(leftSpace, topSpace, rightSpace, 0);
        }
    }

    public void setUseItemDecorationOffsets(boolean useItemDecorationOffsets) {
        this.useItemDecorationOffsets = useItemDecorationOffsets;
    }

    public void updateColumnSpaceListener() {
        if (layoutChangeListener != null) {
            removeOnLayoutChangeListener(layoutChangeListener);
            layoutChangeListener = null;
        }
        // A listener is added only for views laid out by GridLayoutManager; for any other parent
        // the old listener is removed and none replaces it.
        if (!(getLayoutParams() instanceof GridLayoutManager.LayoutParams)) {
            return;
        }
        layoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (!(getLayoutParams() instanceof GridLayoutManager.LayoutParams)) {
                    return;
                }
                GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) getLayoutParams();
                // A span size of 0 or less, or a negative span index, means there is no usable
                // span yet, so the spacing stays as it is.
                if (lp.getSpanSize() <= 0 || lp.getSpanIndex() < 0) {
                    return;
                }
                // The span index divided by the span size gives the column, capped at 1. For
                // example, index 1 with size 1 gives column 1, and index 2 with size 2 also gives
                // column 1.
                int columnIndex = Math.min(lp.getSpanIndex() / lp.getSpanSize(), 1);
                // setColumnSpace rewrites params only when a value differs, so a layout pass that
                // changes nothing does not start another layout.
                setColumnSpace(columnIndex);
            }
        };
        addOnLayoutChangeListener(layoutChangeListener);
    }

    public void refreshSalesNumber() {
        updateNameText();
        ViewUtils.setVisibleOrGone(salesNumberView, hasRoomForSalesNumber());
    }

    private boolean hasRoomForSalesNumber() {
        // The image height is used as the card width, minus 26 dp. The first two tags, the sales
        // text and 18 dp more must fit inside it, so a 300 px area fails when they need 320 px.
        float imageWidthWithoutPadding = imageHeight - AndroidUtil.dpToPxSystem(26f);
        float labelWidth = 0;
        if (tagView1 != null) {
            labelWidth = AndroidUtil.measureTextWidth(tagView1, tagView1.getText().toString());
        }
        float labelWidth2 = 0;
        if (tagView2 != null) {
            labelWidth2 = AndroidUtil.measureTextWidth(tagView2, tagView2.getText().toString());
        }
        float salesWidth = 0;
        if (salesNumberView != null) {
            salesWidth = AndroidUtil.measureTextWidth(salesNumberView, salesNumberView.getText().toString());
        }
        return imageWidthWithoutPadding > (labelWidth + labelWidth2 + salesWidth) + AndroidUtil.dpToPxSystem(18f);
    }

    public void updateNameText() {
        if (TextUtils.isEmpty(jxTag)) {
            // With no jxTag the name is shown as plain text, without the badge.
            nameView.setText(goodsName);
        } else {
            nameView.setText(highlightKeyword(goodsName, jxTag));
        }
    }

    public void clearImages() {
        if (imageView != null) {
            // Both images are cleared to null drawables so a reused card does not show the
            // previous goods' pictures.
            imageView.setImageDrawable(null);
        }
        if (topTagView != null) {
            topTagView.setImageDrawable(null);
        }
    }

    private CharSequence highlightKeyword(String text, String keyword) {
        // An empty keyword returns the name unchanged, without any spans.
        if (TextUtils.isEmpty(keyword)) {
            return text;
        }
        SpanBuilder builder = new SpanBuilder();
        if (!TextUtils.isEmpty(keyword)) {
            int cornerRadius = AndroidUtil.dpToPxSystem(3.5f); // 圆角
            int horizontalPadding = AndroidUtil.dpToPxSystem(6.0f); // 空白
            int textSize = AndroidUtil.spToPx(AppGlobal.getContext(), 9); // 字体大小
            int lineHeight = textSize + AndroidUtil.dpToPxSystem(2.0f); // 文本行高
            int bgColor = ResourceUtil.getColorRes(R.color.brand_pink); // 背景颜色
            int txtColor = ResourceUtil.getColorRes(R.color.white); // 文本颜色
            // The keyword becomes a pink rounded badge with white 9 sp text, 6 dp padding and a
            // line height 2 dp above the text size.
            RoundBackgroundSpan.Builder spanBuilder = new RoundBackgroundSpan.Builder();
            spanBuilder.setRadius(cornerRadius);
            spanBuilder.setPaddingX(horizontalPadding);
            spanBuilder.setTextSize(textSize);
            spanBuilder.setHeight(lineHeight);
            spanBuilder.setColor(bgColor);
            spanBuilder.setTextColor(txtColor);
            builder.pushSpan(spanBuilder.build());
            builder.append(keyword);
            builder.popSpan();
            // A single space stretched 1.5 times horizontally separates the badge from the name.
            builder.pushSpan(new ScaleXSpan(1.5f));
            builder.append(" ");
            builder.popSpan();
        }
        builder.append(text);
        return builder.build();
    }

    private CharSequence highlightWithIcon(String text, @Nullable Drawable leadingDrawable) {
        SpanBuilder builder = new SpanBuilder();
        if (leadingDrawable != null) {
            // The icon is drawn in place of a single space character, followed by the same widened
            // space as the keyword badge.
            CenteredImageSpan imageSpan = new CenteredImageSpan(leadingDrawable);
            builder.pushSpan(imageSpan);
            builder.append(" ");
            builder.popSpan();
            builder.pushSpan(new ScaleXSpan(1.5f));
            builder.append(" ");
            builder.popSpan();
        }
        builder.append(text);
        return builder.build();
    }

    private CharSequence formatPrice(String price) {
        // An empty price gives an empty string, so no spans are built.
        if (TextUtils.isEmpty(price)) return "";

        Context context = AppGlobal.getContext();
        String text = context.getString(R.string.common_price, price);
        SpannableString spanString = new SpannableString(text);
        // 首个字符
        spanString.setSpan(new AbsoluteSizeSpan(AndroidUtil.spToPx(context, 10)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Everything from the first dot to the end is also set to 10 sp. For example, in the text
        // "X12.50" the "X" and ".50" are smaller while "12" keeps the view's own size.
        if (text.contains(".")) {
            spanString.setSpan(new AbsoluteSizeSpan(AndroidUtil.spToPx(context, 10)), text.indexOf("."), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanString;
    }


}
