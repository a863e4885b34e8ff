/*
 * Epoxy model for the name-and-price block of a rebate goods detail page; it extends DividerModel,
 * so it also carries divider settings. The setters store values and call onMutation. On bind the
 * values reach RebateGoodsDetailNameAndPriceView in two ways: shopType, priceType, listener and
 * goodsName are assigned as plain fields, and the rest go through view setters. handlePostBind
 * then calls refreshPriceTitle and refreshName once all fields, including the directly assigned
 * ones, are in place. equals and hashCode include the content properties and the inherited divider
 * fields, so a change to either makes the diff rebind the row.
 */
package com.melrifen.app.business.goodsdetail.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.melrifen.app.R;
import com.melrifen.app.common.view.DividerModel;
import com.melrifen.app.model.rebate.RebateCouponInfo;

import java.util.BitSet;
import java.util.List;

public class RebateGoodsDetailNameAndPriceViewModel extends DividerModel<RebateGoodsDetailNameAndPriceView> implements GeneratedModel<RebateGoodsDetailNameAndPriceView>{
    /**
     * Setters mark indices 0 to 7 for the content properties and 9 and 10 for the divider setters.
     */
    private final BitSet changedFlags = new BitSet(15);
    /**
     * Optional lifecycle listeners; equals and hashCode only check whether each one is null.
     */
    private OnModelBoundListener<RebateGoodsDetailNameAndPriceViewModel, RebateGoodsDetailNameAndPriceView> boundListener;
    private OnModelUnboundListener<RebateGoodsDetailNameAndPriceViewModel, RebateGoodsDetailNameAndPriceView> unboundListener;
    private com.airbnb.epoxy.OnModelVisibilityStateChangedListener<RebateGoodsDetailNameAndPriceViewModel, RebateGoodsDetailNameAndPriceView> visibilityStateChangedListener;
    private com.airbnb.epoxy.OnModelVisibilityChangedListener<RebateGoodsDetailNameAndPriceViewModel, RebateGoodsDetailNameAndPriceView> visibilityChangedListener;
    /**
     * Copied to the view's priceType field; a model that never calls setPlatformType passes 0.
     */
    private int platformType_Int = 0;
    @Nullable
    private String isOwner_String = null;
    @Nullable
    private String goodsName_String = null;
    @Nullable
    private String shopPrice_String = null;
    @Nullable
    private String normalPrice_String = null;
    @Nullable
    private List<String> tags_List = null;
    @Nullable
    private RebateCouponInfo coupon_RebateCouponInfo = null;
    /**
     * Compared only by nullness, so a new non-null listener replacing an old non-null one is not
     * reassigned by the diff bind.
     */
    @Nullable
    private RebateGoodsDetailNameAndPriceView.NameAndPriceListener listener_Listener = null;


    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(final EpoxyViewHolder holder, final RebateGoodsDetailNameAndPriceView object, final int position)  {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * Full bind: writes all eight content properties, four by direct field assignment and four
     * through view setters; used on a first bind or when the previous model is of another type.
     */
    @Override
    public void bind(RebateGoodsDetailNameAndPriceView object)  {
        super.bind(object);
        object.shopType = isOwner_String;
        object.setNormalPrice(normalPrice_String);
        object.setCoupon(coupon_RebateCouponInfo);
        object.priceType = platformType_Int;
        object.listener = listener_Listener;
        object.setShopPrice(shopPrice_String);
        object.setTags(tags_List);
        object.goodsName = goodsName_String;
    }

    /**
     * Diff bind: when the previous model is of this class, only differing properties are written.
     * Example: the same prices and tags but a new coupon, so only setCoupon runs.
     */
    @Override
    public void bind(RebateGoodsDetailNameAndPriceView object, EpoxyModel<?> previousModel) {
        if(!(previousModel instanceof RebateGoodsDetailNameAndPriceViewModel)) {
            bind(object);
            return;
        }
        RebateGoodsDetailNameAndPriceViewModel that = (RebateGoodsDetailNameAndPriceViewModel) previousModel;
        super.bind(object);
        if(isOwner_String != null ? !isOwner_String.equals(that.isOwner_String) : that.isOwner_String != null) {
            object.shopType = isOwner_String;
        }
        if(normalPrice_String != null ? !normalPrice_String.equals(that.normalPrice_String) : that.normalPrice_String != null) {
            object.setNormalPrice(normalPrice_String);
        }
        if(coupon_RebateCouponInfo != null ? !coupon_RebateCouponInfo.equals(that.coupon_RebateCouponInfo) : that.coupon_RebateCouponInfo != null) {
            object.setCoupon(coupon_RebateCouponInfo);
        }
        if(platformType_Int != that.platformType_Int) {
            object.priceType = platformType_Int;
        }
        // Reassigns the listener only when one side is null and the other is not.
        if((listener_Listener == null) != (that.listener_Listener == null)) {
            object.listener = listener_Listener;
        }
        if(shopPrice_String != null ? !shopPrice_String.equals(that.shopPrice_String) : that.shopPrice_String != null) {
            object.setShopPrice(shopPrice_String);
        }
        // List.equals compares the elements in order, so a new list holding the same strings
        // counts as unchanged and setTags is skipped.
        if(tags_List != null ? !tags_List.equals(that.tags_List) : that.tags_List != null) {
            object.setTags(tags_List);
        }
        if(goodsName_String != null ? !goodsName_String.equals(that.goodsName_String) : that.goodsName_String != null) {
            object.goodsName = goodsName_String;
        }
    }

    /**
     * The bound listener runs first, then the state is validated again; the two refresh calls come
     * last, so they see every value written by either bind path.
     */
    @Override
    public void handlePostBind(RebateGoodsDetailNameAndPriceView object, int position) {
        if (boundListener != null) {
            boundListener.onModelBound(this, object, position);
        }

        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
        object.refreshPriceTitle();
  object.refreshName();
    }

    /**
     * After the unbound listener is notified, the view's listener field is cleared so a recycled
     * view holds no reference to this row's listener.
     */
    @Override
    public void unbind(RebateGoodsDetailNameAndPriceView object) {
        super.unbind(object);
        if (unboundListener != null) {
            unboundListener.onModelUnbound(this, object);
        }
        object.listener = null;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.layout_rebate_goods_detail_name_and_price;
    }

    @Override
    public RebateGoodsDetailNameAndPriceViewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public RebateGoodsDetailNameAndPriceViewModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public RebateGoodsDetailNameAndPriceViewModel id(@Nullable CharSequence key, long secondaryKey) {
        super.id(key, secondaryKey);
        return this;
    }

    @Override
    public RebateGoodsDetailNameAndPriceViewModel id(@Nullable CharSequence key, @Nullable CharSequence... others) {
        super.id(key, others);
        return this;
    }

    @Override
    public RebateGoodsDetailNameAndPriceViewModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public RebateGoodsDetailNameAndPriceViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    /**
     * Always spans every column, so the block fills the full width in a grid.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    @Override
    public RebateGoodsDetailNameAndPriceViewModel show(boolean show) {
        super.show(show);
        return this;
    }

    /**
     * Each setter marks its bit, calls onMutation before the field changes, and returns this for
     * chaining.
     */
    public RebateGoodsDetailNameAndPriceViewModel setPlatformType(int platformType) {
        this.changedFlags.set(0);
        onMutation();
        this.platformType_Int = platformType;
        return this;
    }

    public RebateGoodsDetailNameAndPriceViewModel setIsOwner(@Nullable String isOwner) {
        this.changedFlags.set(1);
        onMutation();
        this.isOwner_String = isOwner;
        return this;
    }

    public RebateGoodsDetailNameAndPriceViewModel setGoodsName(@Nullable String goodsName) {
        this.changedFlags.set(2);
        onMutation();
        this.goodsName_String = goodsName;
        return this;
    }

    public RebateGoodsDetailNameAndPriceViewModel setShopPrice(@Nullable String shopPrice) {
        this.changedFlags.set(3);
        onMutation();
        this.shopPrice_String = shopPrice;
        return this;
    }

    public RebateGoodsDetailNameAndPriceViewModel setNormalPrice(@Nullable String normalPrice) {
        this.changedFlags.set(4);
        onMutation();
        this.normalPrice_String = normalPrice;
        return this;
    }

    public RebateGoodsDetailNameAndPriceViewModel setTags(@Nullable List<String> tags) {
        this.changedFlags.set(5);
        onMutation();
        this.tags_List = tags;
        return this;
    }

    public RebateGoodsDetailNameAndPriceViewModel setCoupon(@Nullable RebateCouponInfo coupon) {
        this.changedFlags.set(6);
        onMutation();
        this.coupon_RebateCouponInfo = coupon;
        return this;
    }

    public RebateGoodsDetailNameAndPriceViewModel setListener(@Nullable RebateGoodsDetailNameAndPriceView.NameAndPriceListener listener) {
        this.changedFlags.set(7);
        onMutation();
        this.listener_Listener = listener;
        return this;
    }


    /**
     * Compares the superclass state, listener nullness, every content property by null-safe
     * equals, and finally the seven inherited divider fields by value.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof RebateGoodsDetailNameAndPriceViewModel)) {
            return false;
        }

        if (!super.equals(o)) {
            return false;
        }

        RebateGoodsDetailNameAndPriceViewModel that = (RebateGoodsDetailNameAndPriceViewModel) o;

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
        if (platformType_Int != that.platformType_Int) {
            return false;
        }

        if (isOwner_String != null ? !isOwner_String.equals(that.isOwner_String) : that.isOwner_String != null) {
            return false;
        }

        if (goodsName_String != null ? !goodsName_String.equals(that.goodsName_String) : that.goodsName_String != null) {
            return false;
        }

        if (shopPrice_String != null ? !shopPrice_String.equals(that.shopPrice_String) : that.shopPrice_String != null) {
            return false;
        }

        if (normalPrice_String != null ? !normalPrice_String.equals(that.normalPrice_String) : that.normalPrice_String != null) {
            return false;
        }

        if (tags_List != null ? !tags_List.equals(that.tags_List) : that.tags_List != null) {
            return false;
        }

        if (coupon_RebateCouponInfo != null ? !coupon_RebateCouponInfo.equals(that.coupon_RebateCouponInfo) : that.coupon_RebateCouponInfo != null) {
            return false;
        }

        if ((listener_Listener == null) != (that.listener_Listener == null)) {
            return false;
        }
        // Divider fields come from DividerModel; including them means a change to spacing or inset
        // alone also marks the model as different.
        if (defaultDivider != that.defaultDivider) {
            return false;
        }


        if (dividerHeight != that.dividerHeight) {
            return false;
        }

        if (showInset != that.showInset) {
            return false;
        }

        if (insetType != that.insetType) {
            return false;
        }

        if (useHalfPixel != that.useHalfPixel) {
            return false;
        }

        if (insetStart != that.insetStart) {
            return false;
        }

        if (insetEnd != that.insetEnd) {
            return false;
        }

        return true;
    }

    /**
     * Mirrors equals: each listener adds 1 or 0 by nullness, strings, tags and coupon add their
     * hashes or 0, and the ints and booleans of the divider add their values or 1 or 0, each step
     * multiplying the running total by 31.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + platformType_Int;
        result = 31 * result + (isOwner_String != null ? isOwner_String.hashCode() : 0);
        result = 31 * result + (goodsName_String != null ? goodsName_String.hashCode() : 0);
        result = 31 * result + (shopPrice_String != null ? shopPrice_String.hashCode() : 0);
        result = 31 * result + (normalPrice_String != null ? normalPrice_String.hashCode() : 0);
        result = 31 * result + (tags_List != null ? tags_List.hashCode() : 0);
        result = 31 * result + (coupon_RebateCouponInfo != null ? coupon_RebateCouponInfo.hashCode() : 0);
        result = 31 * result + (listener_Listener != null ? 1 : 0);
        result = 31 * result + (defaultDivider ? 1 : 0);
        result = 31 * result + dividerHeight;
        result = 31 * result + (showInset ? 1 : 0);
        result = 31 * result + insetType;
        result = 31 * result + (useHalfPixel ? 1 : 0);
        result = 31 * result + insetStart;
        result = 31 * result + insetEnd;
        return result;
    }

    /**
     * Lists the content properties, then the inherited divider fields, then the superclass string.
     */
    @Override
    public String toString() {
        return "RebateGoodsDetailNameAndPriceViewModel_{" +
                "platformType_Int=" + platformType_Int +
                ", isOwner_String=" + isOwner_String +
                ", goodsName_String=" + goodsName_String +
                ", shopPrice_String=" + shopPrice_String +
                ", normalPrice_String=" + normalPrice_String +
                ", tags_List=" + tags_List +
                ", coupon_RebateCouponInfo=" + coupon_RebateCouponInfo +
                ", listener_Listener=" + listener_Listener +
                ", showBottomSpace=" + defaultDivider +
                ", bottomSpace=" + dividerHeight +
                ", fillBottomSpace=" + showInset +
                ", bottomSpaceFillStyle=" + insetType +
                ", showBottomDivider=" + useHalfPixel +
                ", dividerLeftMargin=" + insetStart +
                ", dividerRightMargin=" + insetEnd +
                "}" + super.toString();
    }

    /**
     * Writes the inherited dividerHeight in pixels under flag index 9; because equals and hashCode
     * include it, a new height makes the diff treat the row as changed.
     */
    public RebateGoodsDetailNameAndPriceViewModel setBottomSpace(@Px int dividerHeight) {
        this.changedFlags.set(9);
        onMutation();
        this.dividerHeight = dividerHeight;
        return this;
    }

    /**
     * Writes the inherited showInset flag under index 10; it also takes part in equals and
     * hashCode.
     */
    public RebateGoodsDetailNameAndPriceViewModel setFillBottomSpace(boolean showInset) {
        this.changedFlags.set(10);
        onMutation();
        this.showInset = showInset;
        return this;
    }

}
