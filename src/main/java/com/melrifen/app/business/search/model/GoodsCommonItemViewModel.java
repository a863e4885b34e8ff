/*
 * Epoxy model that carries one goods card's display data and pushes it onto a GoodsCommonItemView
 * inflated from item_goods_grid. The property setters mark a change bit, call onMutation before
 * storing the value, and return the model for chaining. When Epoxy binds a view, handlePreBind
 * checks that the model has not changed since it was added. One of the bind overloads then copies
 * values into the view, either all of them or only those that differ from the previously bound
 * model. handlePostBind runs the bound listener, checks again, and calls the view's bind() and
 * applyGridLayout(). equals and hashCode drive Epoxy's diffing, and unbind releases listeners and
 * images.
 */
package com.melrifen.app.business.search.model;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.melrifen.app.R;
import com.melrifen.app.model.search.GoodsTag;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.BitSet;
import java.util.List;

public class GoodsCommonItemViewModel extends EpoxyModel<GoodsCommonItemView>
        implements GeneratedModel<GoodsCommonItemView> {

    /**
     * 商品ID
     */
    @Nullable
    private String goodsId = null;
    /**
     * 左上角角标
     */
    @Nullable
    private String leftTopTag = null;
    /**
     * 右上角角标
     */
    @Nullable
    private String rightTopTag = null;
    /**
     * 角标图片参数
     */
    @Nullable
    private DisplayImageOptions tagImageOptions = null;
    /**
     * 商品图片
     */
    @Nullable
    private String goodsImage = null;
    /**
     * 图片参数
     */
    @Nullable
    private DisplayImageOptions imageOptions = null;
    /**
     * 是否是自有商品
     */
    @Nullable
    private String isOwner = null;
    /**
     * 商品名 标签
     */
    @Nullable
    private String goodNameTag = null;
    /**
     * 商品名
     */
    @Nullable
    private String goodsName = null;
    /**
     * 是否显示销售数量
     */
    private boolean isShowSalesNumber = false;
    /**
     * 是否有库存
     */
    private boolean hasStock = false;
    /**
     * 是否在售
     */
    private boolean isOnSale = false;
    /**
     * 电商平台类型
     */
    private int platformType = 0;
    /**
     * 搜索类型
     */
    private int searchType = 0;
    /**
     * 标签
     */
    @Nullable
    private List<GoodsTag> tags = null;
    /**
     * 优惠券名称
     */
    @Nullable
    private String couponName = null;
    /**
     * 优惠券金额
     */
    @Nullable
    private String couponPrice = null;
    /**
     * 是否显示购物车
     */
    private boolean showShoppingCart = false;
    /**
     * 位置
     */
    private int position = 0;
    /**
     * 视图类型
     */
    private int viewType = 0;
    /**
     * 数据源item
     */
    @Nullable
    private Object dataItem = null;
    /**
     * 监听
     */
    @Nullable
    private GoodsHorizontalItemView.OnItemActionListener listener = null;
    /**
     * 长按监听
     */
    @Nullable
    private View.OnLongClickListener onLongClickListener = null;
    /**
     * 商品售价
     */
    @Nullable
    private String shopPrice = null;
    /**
     * 商品售价描述
     */
    @Nullable
    private String priceDesc = null;
    /**
     * 商品市场价
     */
    @Nullable
    private String marketPrice = null;
    /**
     * 商品销售量
     */
    @Nullable
    private String salesNumber = null;

    /**
     * Set through setBoundListener. Called from handlePostBind after this model's values are on
     * the view but before the view's own bind() runs.
     */
    private OnModelBoundListener<GoodsCommonItemViewModel, GoodsCommonItemView>
            boundListener;


    /**
     * Called at the start of unbind, before the view's listeners and images are cleared.
     */
    private OnModelUnboundListener<GoodsCommonItemViewModel, GoodsCommonItemView>
            unbindListener;


    /**
     * This and visibilityListener count in equals and hashCode only by whether they are null.
     */
    private OnModelVisibilityStateChangedListener<GoodsCommonItemViewModel, GoodsCommonItemView>
            visibilityStateListener;


    private OnModelVisibilityChangedListener<GoodsCommonItemViewModel, GoodsCommonItemView>
            visibilityListener;

    /**
     * Epoxy inflates this layout unless layout(int) supplied another one.
     */
    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.item_goods_grid;
    }

    /**
     * Epoxy runs this before either bind overload. With debug validation on, it compares the
     * current hashCode with the one recorded in addTo and throws with this message if a setter ran
     * after the model was added.
     */
    @Override
    public void handlePreBind(EpoxyViewHolder holder, GoodsCommonItemView object, int modelPosition) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", modelPosition);
    }

    @Override
    public void handlePostBind(GoodsCommonItemView object, int modelPosition) {
        // The bound listener goes first, so the validation below also catches a listener that
        // calls a setter on this model.
        OnModelBoundListener<GoodsCommonItemViewModel, GoodsCommonItemView> l = boundListener;
        if (l != null) {
            l.onModelBound(this, object, modelPosition);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", modelPosition);
        // The view acts on its staged fields only after both checks pass; if validation throws,
        // object.bind() and applyGridLayout() are never reached.
        object.bind();
        object.applyGridLayout();
    }

    /**
     * Full bind, used for a fresh view or when the previous model was of another class: every one
     * of the 27 properties is copied across. Most are plain field writes; handlePostBind then
     * calls the view's bind() once all are in place. The view's names differ from the model's:
     * isOwner goes to badgeImageUrl, searchType to stockStatus, viewType to layoutMode and goodsId
     * to cartKey.
     */
    @Override
    public void bind(GoodsCommonItemView object) {
        super.bind(object);
        object.item = dataItem;
        object.setMarketPrice(marketPrice);
        object.leftTagImageUrl = leftTopTag;
        object.couponName = couponName;
        object.showSalesNumber = isShowSalesNumber;
        object.longClickListener = onLongClickListener;
        object.cartKey = goodsId;
        object.productType = platformType;
        object.itemListener = listener;
        object.badgeText = goodNameTag;
        object.badgeImageUrl = isOwner;
        object.setSalesNumber(salesNumber);
        object.leftTagImageOptions = tagImageOptions;
        object.goodsImageUrl = goodsImage;
        object.onSale = isOnSale;
        object.nameText = goodsName;
        object.inStock = hasStock;
        object.stockStatus = searchType;
        object.goodsImageOptions = imageOptions;
        object.goodsTags = tags;
        object.rightTagImageUrl = rightTopTag;
        object.layoutMode = viewType;
        object.setShopPrice(shopPrice);
        object.couponPrice = couponPrice;
        object.position = position;
        object.showShoppingCart = showShoppingCart;
        object.setPriceDesc(priceDesc);
    }

    /**
     * Partial bind for a view that last showed previousModel: a property is written only when it
     * differs from the previous model's, so unchanged values stay as the view already holds them.
     * For example, if only shopPrice moved from "9.9" to "8.8", setShopPrice is the single
     * property call made.
     */
    @Override
    public void bind(GoodsCommonItemView object, EpoxyModel<?> previousModel) {
        // A model of another class gives nothing to diff against, so every property is written
        // through the full bind.
        if (!(previousModel instanceof GoodsCommonItemViewModel)) {
            bind(object);
            return;
        }
        GoodsCommonItemViewModel that = (GoodsCommonItemViewModel) previousModel;
        // Calls the base bind directly rather than this class's one-argument bind, which would
        // rewrite every property and defeat the diff.
        super.bind(object);
        // Objects without value equality (listeners, image options) are compared only by whether
        // they are null, the same rule equals uses. dataItem is compared by reference.
        if (dataItem != that.dataItem) {
            object.item = dataItem;
        }
        if (marketPrice != null ? !marketPrice.equals(that.marketPrice) : that.marketPrice != null) {
            object.setMarketPrice(marketPrice);
        }
        if (leftTopTag != null ? !leftTopTag.equals(that.leftTopTag) : that.leftTopTag != null) {
            object.leftTagImageUrl = leftTopTag;
        }
        if (couponName != null ? !couponName.equals(that.couponName) : that.couponName != null) {
            object.couponName = couponName;
        }
        if (isShowSalesNumber != that.isShowSalesNumber) {
            object.showSalesNumber = isShowSalesNumber;
        }
        if ((onLongClickListener == null) != (that.onLongClickListener == null)) {
            object.longClickListener = onLongClickListener;
        }
        if (goodsId != null ? !goodsId.equals(that.goodsId) : that.goodsId != null) {
            object.cartKey = goodsId;
        }
        if (platformType != that.platformType) {
            object.productType = platformType;
        }
        if ((listener == null) != (that.listener == null)) {
            object.itemListener = listener;
        }
        if (goodNameTag != null ? !goodNameTag.equals(that.goodNameTag) : that.goodNameTag != null) {
            object.badgeText = goodNameTag;
        }
        if (isOwner != null ? !isOwner.equals(that.isOwner) : that.isOwner != null) {
            object.badgeImageUrl = isOwner;
        }
        if (salesNumber != null ? !salesNumber.equals(that.salesNumber) : that.salesNumber != null) {
            object.setSalesNumber(salesNumber);
        }
        if ((tagImageOptions == null) != (that.tagImageOptions == null)) {
            object.leftTagImageOptions = tagImageOptions;
        }
        if (goodsImage != null ? !goodsImage.equals(that.goodsImage) : that.goodsImage != null) {
            object.goodsImageUrl = goodsImage;
        }
        if (isOnSale != that.isOnSale) {
            object.onSale = isOnSale;
        }
        if (goodsName != null ? !goodsName.equals(that.goodsName) : that.goodsName != null) {
            object.nameText = goodsName;
        }
        if (hasStock != that.hasStock) {
            object.inStock = hasStock;
        }
        if (searchType != that.searchType) {
            object.stockStatus = searchType;
        }
        if ((imageOptions == null) != (that.imageOptions == null)) {
            object.goodsImageOptions = imageOptions;
        }
        // List.equals compares element by element in order using GoodsTag.equals, so a new list
        // holding equal tags counts as unchanged and is not reassigned.
        if (tags != null ? !tags.equals(that.tags) : that.tags != null) {
            object.goodsTags = tags;
        }
        if (rightTopTag != null ? !rightTopTag.equals(that.rightTopTag) : that.rightTopTag != null) {
            object.rightTagImageUrl = rightTopTag;
        }
        if (viewType != that.viewType) {
            object.layoutMode = viewType;
        }
        if (shopPrice != null ? !shopPrice.equals(that.shopPrice) : that.shopPrice != null) {
            object.setShopPrice(shopPrice);
        }
        if (couponPrice != null ? !couponPrice.equals(that.couponPrice) : that.couponPrice != null) {
            object.couponPrice = couponPrice;
        }
        // position is compared like any other int, so a card that only moved still gets its new
        // position written.
        if (position != that.position) {
            object.position = position;
        }
        if (showShoppingCart != that.showShoppingCart) {
            object.showShoppingCart = showShoppingCart;
        }
        if (priceDesc != null ? !priceDesc.equals(that.priceDesc) : that.priceDesc != null) {
            object.setPriceDesc(priceDesc);
        }
    }

    /**
     * Epoxy passes the total span count first, so returning it makes each goods card fill a whole
     * grid row.
     */
    @Override
    public int getSpanSize(int width, int height, int position) {
        return width;
    }

    /**
     * The unbind listener sees the view first. Then the action and long-click listeners this model
     * gave the view are dropped, and the view's clearImages() is called, so a recycled view does
     * not keep this model's callbacks.
     */
    @Override
    public void unbind(GoodsCommonItemView object) {
        super.unbind(object);
        OnModelUnboundListener<GoodsCommonItemViewModel, GoodsCommonItemView> l = unbindListener;
        if (l != null) {
            l.onModelUnbound(this, object);
        }
        // These are cleared only after the unbind listener has run, so that listener still finds
        // them on the view.
        object.itemListener = null;
        object.longClickListener = null;
        object.clearImages();
    }

    /**
     * Sets no change bit, but onMutation still applies Epoxy's check against changing a model that
     * was already added.
     */
    public GoodsCommonItemViewModel setBoundListener(OnModelBoundListener<GoodsCommonItemViewModel, GoodsCommonItemView> boundListener) {
        this.onMutation();
        this.boundListener = boundListener;
        return this;
    }

    /**
     * One bit per property, set by that property's setter: goodsId is bit 0 and salesNumber is bit
     * 26, so a capacity of 27 covers indices 0 to 26.
     */
    private final BitSet changedFields = new BitSet(27);

    /**
     * Every property setter follows this pattern. It marks the property's bit, then calls
     * onMutation, which lets Epoxy's validation reject a change made after the model was added. It
     * stores the value last and returns this for chaining.
     */
    public GoodsCommonItemViewModel setGoodsId(@Nullable String goodsId) {
        changedFields.set(0);
        onMutation();
        this.goodsId = goodsId;
        return this;
    }

    public GoodsCommonItemViewModel setLeftTopTag(@Nullable String leftTopTag) {
        changedFields.set(1);
        onMutation();
        this.leftTopTag = leftTopTag;
        return this;
    }

    public GoodsCommonItemViewModel setRightTopTag(@Nullable String rightTopTag) {
        changedFields.set(2);
        onMutation();
        this.rightTopTag = rightTopTag;
        return this;
    }

    public GoodsCommonItemViewModel setTagImageOptions(@Nullable DisplayImageOptions tagImageOptions) {
        changedFields.set(3);
        onMutation();
        this.tagImageOptions = tagImageOptions;
        return this;
    }

    public GoodsCommonItemViewModel setGoodsImage(@Nullable String goodsImage) {
        changedFields.set(4);
        onMutation();
        this.goodsImage = goodsImage;
        return this;
    }

    public GoodsCommonItemViewModel setImageOptions(@Nullable DisplayImageOptions imageOptions) {
        changedFields.set(5);
        onMutation();
        this.imageOptions = imageOptions;
        return this;
    }

    public GoodsCommonItemViewModel setIsOwner(@Nullable String isOwner) {
        changedFields.set(6);
        onMutation();
        this.isOwner = isOwner;
        return this;
    }

    public GoodsCommonItemViewModel setGoodNameTag(@Nullable String goodNameTag) {
        changedFields.set(7);
        onMutation();
        this.goodNameTag = goodNameTag;
        return this;
    }

    public GoodsCommonItemViewModel setGoodsName(@Nullable String goodsName) {
        changedFields.set(8);
        onMutation();
        this.goodsName = goodsName;
        return this;
    }

    public GoodsCommonItemViewModel setIsShowSalesNumber(boolean isShowSalesNumber) {
        changedFields.set(9);
        onMutation();
        this.isShowSalesNumber = isShowSalesNumber;
        return this;
    }

    public GoodsCommonItemViewModel setHasStock(boolean hasStock) {
        changedFields.set(10);
        onMutation();
        this.hasStock = hasStock;
        return this;
    }

    public GoodsCommonItemViewModel setIsOnSale(boolean isOnSale) {
        changedFields.set(11);
        onMutation();
        this.isOnSale = isOnSale;
        return this;
    }

    public GoodsCommonItemViewModel setPlatformType(int platformType) {
        changedFields.set(12);
        onMutation();
        this.platformType = platformType;
        return this;
    }

    public GoodsCommonItemViewModel setSearchType(int searchType) {
        changedFields.set(13);
        onMutation();
        this.searchType = searchType;
        return this;
    }

    public GoodsCommonItemViewModel setTags(@Nullable List<GoodsTag> tags) {
        changedFields.set(14);
        onMutation();
        this.tags = tags;
        return this;
    }

    public GoodsCommonItemViewModel setCouponName(@Nullable String couponName) {
        changedFields.set(15);
        onMutation();
        this.couponName = couponName;
        return this;
    }

    public GoodsCommonItemViewModel setCouponPrice(@Nullable String couponPrice) {
        changedFields.set(16);
        onMutation();
        this.couponPrice = couponPrice;
        return this;
    }

    public GoodsCommonItemViewModel setShowShoppingCart(boolean showShoppingCart) {
        changedFields.set(17);
        onMutation();
        this.showShoppingCart = showShoppingCart;
        return this;
    }

    public GoodsCommonItemViewModel setPosition(int position) {
        changedFields.set(18);
        onMutation();
        this.position = position;
        return this;
    }

    public GoodsCommonItemViewModel setViewType(int viewType) {
        changedFields.set(19);
        onMutation();
        this.viewType = viewType;
        return this;
    }

    /**
     * equals and hashCode see only whether dataItem is null, and the diffing bind compares it by
     * reference. A different non-null item object therefore leaves equality unchanged.
     */
    public GoodsCommonItemViewModel setDataItem(@Nullable Object dataItem) {
        changedFields.set(20);
        onMutation();
        this.dataItem = dataItem;
        return this;
    }

    /**
     * Only null versus non-null counts for equality, so replacing one non-null listener with
     * another does not by itself make Epoxy see the model as changed.
     */
    public GoodsCommonItemViewModel setListener(@Nullable GoodsHorizontalItemView.OnItemActionListener listener) {
        changedFields.set(21);
        onMutation();
        this.listener = listener;
        return this;
    }

    public GoodsCommonItemViewModel setShopPrice(@Nullable String shopPrice) {
        changedFields.set(23);
        onMutation();
        this.shopPrice = shopPrice;
        return this;
    }

    public GoodsCommonItemViewModel setPriceDesc(@Nullable String priceDesc) {
        changedFields.set(24);
        onMutation();
        this.priceDesc = priceDesc;
        return this;
    }

    public GoodsCommonItemViewModel setMarketPrice(@Nullable String marketPrice) {
        changedFields.set(25);
        onMutation();
        this.marketPrice = marketPrice;
        return this;
    }

    public GoodsCommonItemViewModel setSalesNumber(@Nullable String salesNumber) {
        changedFields.set(26);
        onMutation();
        this.salesNumber = salesNumber;
        return this;
    }

    /**
     * These overrides call the base method and narrow the return type to this class, so calls
     * chain with the property setters.
     */
    @Override
    public GoodsCommonItemViewModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public GoodsCommonItemViewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public GoodsCommonItemViewModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public GoodsCommonItemViewModel id(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public GoodsCommonItemViewModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public GoodsCommonItemViewModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public GoodsCommonItemViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    /**
     * super.addTo places the model in the controller. addWithDebugValidation then records the
     * hashCode that handlePreBind and handlePostBind compare against, which is why all setters
     * must run before this call.
     */
    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    /**
     * Epoxy's diffing uses this to decide whether a rebind is needed. super.equals checks the base
     * model's own state, such as its id, first. Strings, the tag list, booleans and ints compare
     * by value. The four model listeners, the two image options, dataItem, listener and
     * onLongClickListener compare only by whether they are null.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof GoodsCommonItemViewModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        GoodsCommonItemViewModel that = (GoodsCommonItemViewModel) o;
        if ((boundListener == null) != (that.boundListener == null)) {
            return false;
        }
        if ((unbindListener == null) != (that.unbindListener == null)) {
            return false;
        }
        if ((visibilityStateListener == null) != (that.visibilityStateListener == null)) {
            return false;
        }
        if ((visibilityListener == null) != (that.visibilityListener == null)) {
            return false;
        }
        if (goodsId != null ? !goodsId.equals(that.goodsId) : that.goodsId != null) {
            return false;
        }
        if (leftTopTag != null ? !leftTopTag.equals(that.leftTopTag) : that.leftTopTag != null) {
            return false;
        }
        if (rightTopTag != null ? !rightTopTag.equals(that.rightTopTag) : that.rightTopTag != null) {
            return false;
        }
        if ((tagImageOptions == null) != (that.tagImageOptions == null)) {
            return false;
        }
        if (goodsImage != null ? !goodsImage.equals(that.goodsImage) : that.goodsImage != null) {
            return false;
        }
        if ((imageOptions == null) != (that.imageOptions == null)) {
            return false;
        }
        if (isOwner != null ? !isOwner.equals(that.isOwner) : that.isOwner != null) {
            return false;
        }
        if (goodNameTag != null ? !goodNameTag.equals(that.goodNameTag) : that.goodNameTag != null) {
            return false;
        }
        if (goodsName != null ? !goodsName.equals(that.goodsName) : that.goodsName != null) {
            return false;
        }
        if (isShowSalesNumber != that.isShowSalesNumber) {
            return false;
        }
        if (hasStock != that.hasStock) {
            return false;
        }
        if (isOnSale != that.isOnSale) {
            return false;
        }
        if (platformType != that.platformType) {
            return false;
        }
        if (searchType != that.searchType) {
            return false;
        }
        if (tags != null ? !tags.equals(that.tags) : that.tags != null) {
            return false;
        }
        if (couponName != null ? !couponName.equals(that.couponName) : that.couponName != null) {
            return false;
        }
        if (couponPrice != null ? !couponPrice.equals(that.couponPrice) : that.couponPrice != null) {
            return false;
        }
        if (showShoppingCart != that.showShoppingCart) {
            return false;
        }
        if (position != that.position) {
            return false;
        }
        if (viewType != that.viewType) {
            return false;
        }
        if ((dataItem == null) != (that.dataItem == null)) {
            return false;
        }
        if ((listener == null) != (that.listener == null)) {
            return false;
        }
        if ((onLongClickListener == null) != (that.onLongClickListener == null)) {
            return false;
        }
        if (shopPrice != null ? !shopPrice.equals(that.shopPrice) : that.shopPrice != null) {
            return false;
        }
        if (priceDesc != null ? !priceDesc.equals(that.priceDesc) : that.priceDesc != null) {
            return false;
        }
        if (marketPrice != null ? !marketPrice.equals(that.marketPrice) : that.marketPrice != null) {
            return false;
        }
        return salesNumber != null ? salesNumber.equals(that.salesNumber) : that.salesNumber == null;
    }

    /**
     * Follows equals field by field with the usual result = 31 * result + h step. Null-only fields
     * and booleans add 1 or 0, and ints add their own value: with position 3, that step yields 31
     * * result + 3. Epoxy also compares this value with the one taken in addTo to detect mutation.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unbindListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateListener != null ? 1 : 0);
        result = 31 * result + (visibilityListener != null ? 1 : 0);
        result = 31 * result + (goodsId != null ? goodsId.hashCode() : 0);
        result = 31 * result + (leftTopTag != null ? leftTopTag.hashCode() : 0);
        result = 31 * result + (rightTopTag != null ? rightTopTag.hashCode() : 0);
        result = 31 * result + (tagImageOptions != null ? 1 : 0);
        result = 31 * result + (goodsImage != null ? goodsImage.hashCode() : 0);
        result = 31 * result + (imageOptions != null ? 1 : 0);
        result = 31 * result + (isOwner != null ? isOwner.hashCode() : 0);
        result = 31 * result + (goodNameTag != null ? goodNameTag.hashCode() : 0);
        result = 31 * result + (goodsName != null ? goodsName.hashCode() : 0);
        result = 31 * result + (isShowSalesNumber ? 1 : 0);
        result = 31 * result + (hasStock ? 1 : 0);
        result = 31 * result + (isOnSale ? 1 : 0);
        result = 31 * result + platformType;
        result = 31 * result + searchType;
        result = 31 * result + (tags != null ? tags.hashCode() : 0);
        result = 31 * result + (couponName != null ? couponName.hashCode() : 0);
        result = 31 * result + (couponPrice != null ? couponPrice.hashCode() : 0);
        result = 31 * result + (showShoppingCart ? 1 : 0);
        result = 31 * result + position;
        result = 31 * result + viewType;
        result = 31 * result + (dataItem != null ? 1 : 0);
        result = 31 * result + (listener != null ? 1 : 0);
        result = 31 * result + (onLongClickListener != null ? 1 : 0);
        result = 31 * result + (shopPrice != null ? shopPrice.hashCode() : 0);
        result = 31 * result + (priceDesc != null ? priceDesc.hashCode() : 0);
        result = 31 * result + (marketPrice != null ? marketPrice.hashCode() : 0);
        result = 31 * result + (salesNumber != null ? salesNumber.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Each property is labelled with a type suffix, and the base model's toString is appended
        // after the closing brace.
        return "GoodsCommonItemViewModel_{" +
                "goodsId_String=" + goodsId +
                ", leftTopTag_String=" + leftTopTag +
                ", rightTopTag_String=" + rightTopTag +
                ", tagImageOptions_DisplayImageOptions=" + tagImageOptions +
                ", goodsImage_String=" + goodsImage +
                ", imageOptions_DisplayImageOptions=" + imageOptions +
                ", isOwner_String=" + isOwner +
                ", goodNameTag_String=" + goodNameTag +
                ", goodsName_String=" + goodsName +
                ", isShowSalesNumber_Boolean=" + isShowSalesNumber +
                ", hasStock_Boolean=" + hasStock +
                ", isOnSale_Boolean=" + isOnSale +
                ", platformType_Int=" + platformType +
                ", searchType_Int=" + searchType +
                ", tags_List=" + tags +
                ", couponName_String=" + couponName +
                ", couponPrice_String=" + couponPrice +
                ", showShoppingCart_Boolean=" + showShoppingCart +
                ", position_Int=" + position +
                ", viewType_Int=" + viewType +
                ", dataItem_Object=" + dataItem +
                ", listener_Listener=" + listener +
                ", onLongClickListener_OnLongClickListener=" + onLongClickListener +
                ", shopPrice_String=" + shopPrice +
                ", priceDesc_String=" + priceDesc +
                ", marketPrice_String=" + marketPrice +
                ", salesNumber_String=" + salesNumber +
                "}" + super.toString();
    }

}
