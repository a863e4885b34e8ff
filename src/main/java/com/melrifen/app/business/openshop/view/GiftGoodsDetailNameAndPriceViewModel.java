/*
 * Holds the content of one list row on a gift item's detail screen and copies it onto a
 * GiftGoodsDetailNameAndPriceView when Epoxy binds the row. The content is the goods name, shop
 * price, price description, recommendation reason, benefit text and a long-click listener for the
 * name. Chained setters fill the model before a controller adds it through addTo, and the pre-bind
 * and post-bind hooks then check that its state has not changed since it was added. On a rebind
 * against a previous model of the same class, only fields whose values differ are pushed to the
 * view. equals and hashCode cover these fields plus the divider settings inherited from
 * DividerModel, which Epoxy compares when diffing models.
 */
package com.melrifen.app.business.openshop.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.melrifen.app.R;
import com.melrifen.app.common.view.DividerModel;

import java.util.BitSet;

/**
 * Extends DividerModel, so besides its own fields it carries the inherited divider and
 * bottom-space settings, and both bind paths run the parent's bind before touching the content
 * fields.
 */
public class GiftGoodsDetailNameAndPriceViewModel extends DividerModel<GiftGoodsDetailNameAndPriceView>
        implements GeneratedModel<GiftGoodsDetailNameAndPriceView> {

    /**
     * These four callbacks are not assigned anywhere in this class. handlePostBind and unbind
     * invoke the bound and unbound ones when present, and equals and hashCode count all four only
     * by whether each is null.
     */
    private OnModelBoundListener<GiftGoodsDetailNameAndPriceViewModel, GiftGoodsDetailNameAndPriceView> boundListener;
    private OnModelUnboundListener<GiftGoodsDetailNameAndPriceViewModel, GiftGoodsDetailNameAndPriceView> unboundListener;
    private OnModelVisibilityChangedListener<GiftGoodsDetailNameAndPriceViewModel, GiftGoodsDetailNameAndPriceView> visibilityChangedListener;
    private OnModelVisibilityStateChangedListener<GiftGoodsDetailNameAndPriceViewModel, GiftGoodsDetailNameAndPriceView> visibilityStateChangedListener;
    private final BitSet changedFlags = new BitSet(13);
    /**
     * Display values start as null, and null is handed to the view setters unchanged, so the view
     * decides how an absent value looks.
     */
    @Nullable
    private String goodsName = null;
    @Nullable
    private String shopPrice = null;
    @Nullable
    private String priceDesc = null;
    @Nullable
    private String recommendReason = null;
    @Nullable
    private String benefit = null;
    @Nullable
    private GiftGoodsDetailNameAndPriceView.OnNameLongClickListener listener = null;

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // Used when no layout has been set through layout(), which routes to superLayout below.
        return R.layout.layout_gift_goods_detail_name_and_price;
    }

    @Override
    public int getSpanSize(int spanCount, int currentPosition, int itemCount) {
        // Always claims the whole row: with a grid of 2 spans this returns 2, so the row is never
        // placed beside another item.
        return spanCount;
    }

    @Override
    public void bind(GiftGoodsDetailNameAndPriceView object) {
        // The parent's divider setup runs first on a full bind, and every content field is then
        // written regardless of its previous state.
        super.bind(object);
        object.setGoodsName(goodsName);
        object.longClickListener = listener;
        object.setShopPrice(shopPrice);
        object.setPriceDesc(priceDesc);
        object.setBenefit(benefit);
        object.setRecommendReason(recommendReason);
    }

    @Override
    public void bind(GiftGoodsDetailNameAndPriceView object, EpoxyModel previousModel) {
        // With no usable previous state, for example a different model class at this position, the
        // view cannot be diffed and falls back to a full bind.
        if (!(previousModel instanceof GiftGoodsDetailNameAndPriceViewModel)) {
            bind(object);
            return;
        }
        GiftGoodsDetailNameAndPriceViewModel that = (GiftGoodsDetailNameAndPriceViewModel) previousModel;
        // The divider is re-applied on every diff bind, even when nothing in it changed.
        super.bind(object);
        // Null-safe comparison against the previous model: "A" to "A" skips the setter, null to
        // "A" calls it, and "A" to null calls it with null so the view can clear the old name.
        if (goodsName != null ? !goodsName.equals(that.goodsName) : that.goodsName != null) {
            object.setGoodsName(goodsName);
        }
        // Only a switch between null and non-null reassigns the field. When both models hold a
        // non-null listener, the view keeps the one already set.
        if ((listener == null) != (that.listener == null)) {
            object.longClickListener = listener;
        }
        if (shopPrice != null ? !shopPrice.equals(that.shopPrice) : that.shopPrice != null) {
            object.setShopPrice(shopPrice);
        }
        if (priceDesc != null ? !priceDesc.equals(that.priceDesc) : that.priceDesc != null) {
            object.setPriceDesc(priceDesc);
        }
        if (benefit != null ? !benefit.equals(that.benefit) : that.benefit != null) {
            object.setBenefit(benefit);
        }
        if (recommendReason != null ? !recommendReason.equals(that.recommendReason) : that.recommendReason != null) {
            object.setRecommendReason(recommendReason);
        }
    }

    @Override
    public void handlePostBind(GiftGoodsDetailNameAndPriceView object, int position) {
        // The bound callback runs before the check, so a callback that changes this model makes
        // the check below report it.
        if (boundListener != null) {
            boundListener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, GiftGoodsDetailNameAndPriceView object, int position) {
        // Runs before any bind work, so a change made after addTo is reported before the view
        // shows stale or mixed state.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * Each setter calls onMutation before writing the field, so when Epoxy rejects a change to a
     * model already added to a controller, the old value is still in place. Each returns this for
     * chaining.
     */
    public GiftGoodsDetailNameAndPriceViewModel goodsName(@Nullable String goodsName) {
        this.changedFlags.set(0);
        this.onMutation();
        this.goodsName = goodsName;
        return this;
    }

    public GiftGoodsDetailNameAndPriceViewModel shopPrice(@Nullable String shopPrice) {
        this.changedFlags.set(1);
        this.onMutation();
        this.shopPrice = shopPrice;
        return this;
    }

    public GiftGoodsDetailNameAndPriceViewModel priceDesc(@Nullable String priceDesc) {
        this.changedFlags.set(2);
        this.onMutation();
        this.priceDesc = priceDesc;
        return this;
    }

    public GiftGoodsDetailNameAndPriceViewModel recommendReason(@Nullable String recommendReason) {
        this.changedFlags.set(3);
        this.onMutation();
        this.recommendReason = recommendReason;
        return this;
    }

    public GiftGoodsDetailNameAndPriceViewModel benefit(@Nullable String benefit) {
        this.changedFlags.set(4);
        this.onMutation();
        this.benefit = benefit;
        return this;
    }

    public GiftGoodsDetailNameAndPriceViewModel listener(@Nullable GiftGoodsDetailNameAndPriceView.OnNameLongClickListener listener) {
        this.changedFlags.set(5);
        this.onMutation();
        this.listener = listener;
        return this;
    }

    /**
     * Stores the pixel size in the inherited dividerHeight field, which bind, equals and hashCode
     * then pick up.
     */
    public GiftGoodsDetailNameAndPriceViewModel bottomSpace(@Px int space) {
        changedFlags.set(7);
        onMutation();
        this.dividerHeight = space;
        return this;
    }

    /**
     * Stores the flag in the inherited showInset field.
     */
    public GiftGoodsDetailNameAndPriceViewModel fillBottomSpace(boolean fillBottomSpace) {
        changedFlags.set(8);
        onMutation();
        this.showInset = fillBottomSpace;
        return this;
    }

    /**
     * The super-prefixed helpers return this concrete type, so a chain like
     * superId(1).goodsName("x") keeps access to the setters of this class.
     */
    public GiftGoodsDetailNameAndPriceViewModel superLayout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    public GiftGoodsDetailNameAndPriceViewModel superId(long id) {
        super.id(id);
        return this;
    }

    public GiftGoodsDetailNameAndPriceViewModel superId(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    public GiftGoodsDetailNameAndPriceViewModel superId(@Nullable CharSequence key, long identifier) {
        super.id(key, identifier);
        return this;
    }

    public GiftGoodsDetailNameAndPriceViewModel superId(@Nullable CharSequence key, @Nullable CharSequence... extraKeys) {
        super.id(key, extraKeys);
        return this;
    }

    public GiftGoodsDetailNameAndPriceViewModel superSpanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    public GiftGoodsDetailNameAndPriceViewModel superShow(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public void addTo(EpoxyController modelCollector) {
        // The parent's addTo runs first, then addWithDebugValidation records the model's state for
        // the later pre-bind and post-bind checks.
        super.addTo(modelCollector);
        addWithDebugValidation(modelCollector);
    }

    @Override
    public EpoxyModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        // These overrides route EpoxyModel's own chaining calls through the super-prefixed
        // helpers, so both forms end in the parent implementation.
        return superSpanSizeOverride(spanSizeOverride);
    }

    @Override
    public EpoxyModel id(long id) {
        return superId(id);
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key) {
        return superId(key);
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key, long id) {
        return superId(key, id);
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key, @Nullable CharSequence[] otherKeys) {
        return superId(key, otherKeys);
    }

    @Override
    public EpoxyModel show(boolean show) {
        return superShow(show);
    }

    @Override
    public EpoxyModel layout(@LayoutRes int layoutRes) {
        return superLayout(layoutRes);
    }

    @Override
    public void unbind(GiftGoodsDetailNameAndPriceView object) {
        // The unbound callback runs after the parent's unbind but before the long-click listener
        // is cleared. Clearing it keeps a recycled view from calling back into this model.
        super.unbind(object);
        if (unboundListener != null) {
            unboundListener.onModelUnbound(this, object);
        }
        object.longClickListener = null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Both the class match and the parent's own equality must hold before any field is
        // compared here.
        if (!(o instanceof GiftGoodsDetailNameAndPriceViewModel) || !super.equals(o)) return false;

        GiftGoodsDetailNameAndPriceViewModel that = (GiftGoodsDetailNameAndPriceViewModel) o;

        // Listeners compare by presence only, matching hashCode's 1 or 0 per listener, so two
        // models with different non-null listeners can still be equal.
        if ((boundListener == null) != (that.boundListener == null)) {
            return false;
        }
        if ((unboundListener == null) != (that.unboundListener == null)) {
            return false;
        }
        if ((visibilityChangedListener == null) != (that.visibilityChangedListener == null)) {
            return false;
        }
        if ((visibilityStateChangedListener == null) != (that.visibilityStateChangedListener == null)) {
            return false;
        }
        if (goodsName != null ? !goodsName.equals(that.goodsName) : that.goodsName != null) {
            return false;
        }
        if (shopPrice != null ? !shopPrice.equals(that.shopPrice) : that.shopPrice != null) {
            return false;
        }
        if (priceDesc != null ? !priceDesc.equals(that.priceDesc) : that.priceDesc != null) {
            return false;
        }
        if (recommendReason != null ? !recommendReason.equals(that.recommendReason) : that.recommendReason != null) {
            return false;
        }
        if (benefit != null ? !benefit.equals(that.benefit) : that.benefit != null) {
            return false;
        }
        if ((listener == null) != (that.listener == null)) {
            return false;
        }
        // Inherited divider settings take part as well, so a change in bottom space alone makes
        // two rows unequal and triggers a rebind.
        if (this.defaultDivider != that.defaultDivider) return false;
        if (this.dividerHeight != that.dividerHeight) return false;
        if (this.showInset != that.showInset) return false;
        if (this.insetType != that.insetType) return false;
        if (this.useHalfPixel != that.useHalfPixel) return false;
        if (this.insetStart != that.insetStart) return false;
        //noinspection RedundantIfStatement
        if (this.insetEnd != that.insetEnd) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Mirrors equals field by field so equal models hash alike. A present listener adds 1 and
        // an absent one 0 at its step, and int overflow only wraps the result.
        int _result = super.hashCode();
        _result = 31 * _result + (boundListener != null ? 1 : 0);
        _result = 31 * _result + (unboundListener != null ? 1 : 0);
        _result = 31 * _result + (visibilityChangedListener != null ? 1 : 0);
        _result = 31 * _result + (visibilityStateChangedListener != null ? 1 : 0);
        _result = 31 * _result + (goodsName != null ? goodsName.hashCode() : 0);
        _result = 31 * _result + (shopPrice != null ? shopPrice.hashCode() : 0);
        _result = 31 * _result + (priceDesc != null ? priceDesc.hashCode() : 0);
        _result = 31 * _result + (recommendReason != null ? recommendReason.hashCode() : 0);
        _result = 31 * _result + (benefit != null ? benefit.hashCode() : 0);
        _result = 31 * _result + (listener != null ? 1 : 0);
        _result = 31 * _result + (defaultDivider ? 1 : 0);
        _result = 31 * _result + dividerHeight;
        _result = 31 * _result + (showInset ? 1 : 0);
        _result = 31 * _result + insetType;
        _result = 31 * _result + (useHalfPixel ? 1 : 0);
        _result = 31 * _result + insetStart;
        _result = 31 * _result + insetEnd;
        return _result;
    }

    @Override
    public String toString() {
        // Inherited fields print under labels that differ from their field names, for example
        // dividerHeight as bottomSpace and useHalfPixel as showBottomDivider.
        return "GiftGoodsDetailNameAndPriceViewModel_{" +
                "goodsName_String=" + goodsName +
                ", shopPrice_String=" + shopPrice +
                ", priceDesc_String=" + priceDesc +
                ", recommendReason_String=" + recommendReason +
                ", benefit_String=" + benefit +
                ", listener_Listener=" + listener +
                ", showBottomSpace=" + defaultDivider +
                ", bottomSpace=" + dividerHeight +
                ", fillBottomSpace=" + showInset +
                ", bottomSpaceFillStyle=" + insetType +
                ", showBottomDivider=" + useHalfPixel +
                ", dividerLeftMargin=" + insetStart +
                ", dividerRightMargin=" + insetEnd +
                "}" + super.toString();
    }
}
