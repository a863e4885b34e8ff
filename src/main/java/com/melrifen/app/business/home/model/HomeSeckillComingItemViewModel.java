/*
 * Describes one full-width "coming" seckill item on the home screen: it holds the item's display
 * values, listeners and image options, then copies them onto a HomeSeckillComingItemView when the
 * item is bound. Callers chain the setters, and each setter marks a bit in assignedFlags and calls
 * onMutation before storing its value. Binding runs in a fixed order: handlePreBind checks the
 * model, then bind pushes all fields (or only changed ones when a previous model is given), then
 * handlePostBind runs the bound listener and calls refresh on the view. unbind drops the listeners
 * and image options and clears images. equals and hashCode cover the divider fields inherited from
 * DividerModel as well as the item fields, so any change to either counts as a different model.
 */
package com.melrifen.app.business.home.model;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.melrifen.app.common.view.DividerModel;

import java.util.BitSet;

/**
 * Epoxy model that feeds a HomeSeckillComingItemView from the item_home_seckill_coming layout and
 * always takes the whole grid row.
 */
public class HomeSeckillComingItemViewModel extends DividerModel<HomeSeckillComingItemView>
        implements com.airbnb.epoxy.GeneratedModel<HomeSeckillComingItemView> {
    /**
     * Of the four listener fields, only boundListener (in handlePostBind) and unboundListener (in
     * unbind) are called here. All four count in equals and hashCode only by whether they are
     * null.
     */
    private com.airbnb.epoxy.OnModelUnboundListener<HomeSeckillComingItemViewModel, HomeSeckillComingItemView> unboundListener;
    private com.airbnb.epoxy.OnModelVisibilityStateChangedListener<HomeSeckillComingItemViewModel, HomeSeckillComingItemView> visibilityStateListener;
    private com.airbnb.epoxy.OnModelVisibilityChangedListener<HomeSeckillComingItemViewModel, HomeSeckillComingItemView> visibilityListener;
    private com.airbnb.epoxy.OnModelBoundListener<HomeSeckillComingItemViewModel, HomeSeckillComingItemView> boundListener;
    // Tracks which attributes have been assigned.
    private final BitSet assignedFlags = new BitSet(24);
    @Nullable
    private String goodsImage = null;
    @Nullable
    private String goodsId = null;
    /**
     * Copied to the view's remainTime field on bind, not to a field named after the goods number.
     */
    private long goodsNumber = 0L;
    /**
     * Model field copied to the view's stockCount. It is separate from the adapter position
     * parameter that the bind hooks receive.
     */
    private int position = 0;
    /**
     * Copied to the view's sourceTag field on bind.
     */
    @Nullable
    private String startTime = null;
    @Nullable
    private com.melrifen.app.model.groupbuy.SeckillTime seckillTime = null;
    @Nullable
    private androidx.lifecycle.LifecycleOwner lifecycleOwner = null;
    @Nullable
    private com.trello.rxlifecycle3.LifecycleProvider<androidx.lifecycle.Lifecycle.Event> lifecycleProvider = null;
    @Nullable
    private String cardImage = null;
    @Nullable
    private String goodsName = null;
    @Nullable
    private String groupPrice = null;
    @Nullable
    private String shopPrice = null;
    private boolean showCart = false;
    @Nullable
    private CharSequence leftTopBadgeText = null;
    @Nullable
    private HomeSeckillItemView.ItemClickListener itemClickListener = null;
    @Nullable
    private HomeSeckillItemView.ShareListener actionListener = null;
    @Nullable
    private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions = null;

    @Override
    public void handlePreBind(final com.airbnb.epoxy.EpoxyViewHolder holder, final com.melrifen.app.business.home.model.HomeSeckillComingItemView object, final int position) {
        // Runs before any field is copied, so a model mutated after it was added to the controller
        // is reported before it reaches the view.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(final com.melrifen.app.business.home.model.HomeSeckillComingItemView object, int position) {
        // The bound listener runs after bind has pushed every field, so it sees the view in its
        // new state.
        if (boundListener != null) {
            boundListener.onModelBound(this, object, position);
        }
        // Checked again after bind and the listener, which catches a listener or bind step that
        // changes this model.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
        // refresh runs last, after all fields and setters have been applied to the view.
        object.refresh();
    }

    @Override
    public void bind(com.melrifen.app.business.home.model.HomeSeckillComingItemView object) {
        // Lets DividerModel apply its divider settings before the item fields are set.
        super.bind(object);
        object.seckillTime = seckillTime;
        object.setGoodsName(goodsName);
        object.lifecycleEvents = lifecycleProvider;
        object.setCardImage(cardImage);
        object.setLeftTopBadgeText(leftTopBadgeText);
        object.cartClickListener = actionListener;
        object.seckillId = goodsId;
        object.setShowCart(showCart);
        object.itemClickListener = itemClickListener;
        object.displayOptions = imageOptions;
        object.setGroupPrice(groupPrice);
        object.remainTime = goodsNumber;
        object.lifecycleOwner = lifecycleOwner;
        object.setShopPrice(shopPrice);
        object.imageUrl = goodsImage;
        object.sourceTag = startTime;
        object.stockCount = position;
    }

    @Override
    public void bind(com.melrifen.app.business.home.model.HomeSeckillComingItemView object, com.airbnb.epoxy.EpoxyModel previousModel) {
        // A null previous model or one of another class gives no safe base for comparison, so
        // every field is written with a full bind.
        if (!(previousModel instanceof HomeSeckillComingItemViewModel)) {
            bind(object);
            return;
        }
        HomeSeckillComingItemViewModel that = (HomeSeckillComingItemViewModel) previousModel;
        // The divider settings are always reapplied through super.bind, even when no item field
        // differs.
        super.bind(object);
        // Nullable object fields use null-safe equals: a value is pushed when exactly one side is
        // null, or when both are non-null and not equal.
        if ((seckillTime != null ? !seckillTime.equals(that.seckillTime) : that.seckillTime != null)) {
            object.seckillTime = seckillTime;
        }
        if ((goodsName != null ? !goodsName.equals(that.goodsName) : that.goodsName != null)) {
            object.setGoodsName(goodsName);
        }
        // The lifecycle provider, listeners, image options and lifecycle owner count as changed
        // only when their null-ness differs. For example, an old and a new non-null listener
        // compare as equal here, and the view keeps the one it already holds.
        if ((lifecycleProvider != null ? 1 : 0) != (that.lifecycleProvider != null ? 1 : 0)) {
            object.lifecycleEvents = lifecycleProvider;
        }
        if ((cardImage != null ? !cardImage.equals(that.cardImage) : that.cardImage != null)) {
            object.setCardImage(cardImage);
        }
        if ((leftTopBadgeText != null ? !leftTopBadgeText.equals(that.leftTopBadgeText) : that.leftTopBadgeText != null)) {
            object.setLeftTopBadgeText(leftTopBadgeText);
        }
        if ((actionListener != null ? 1 : 0) != (that.actionListener != null ? 1 : 0)) {
            object.cartClickListener = actionListener;
        }
        if ((goodsId != null ? !goodsId.equals(that.goodsId) : that.goodsId != null)) {
            object.seckillId = goodsId;
        }
        // Primitive fields are compared by value; for example, showCart going from false to true
        // calls setShowCart(true).
        if (showCart != that.showCart) {
            object.setShowCart(showCart);
        }
        if ((itemClickListener != null ? 1 : 0) != (that.itemClickListener != null ? 1 : 0)) {
            object.itemClickListener = itemClickListener;
        }
        if ((imageOptions != null ? 1 : 0) != (that.imageOptions != null ? 1 : 0)) {
            object.displayOptions = imageOptions;
        }
        if ((groupPrice != null ? !groupPrice.equals(that.groupPrice) : that.groupPrice != null)) {
            object.setGroupPrice(groupPrice);
        }
        if (goodsNumber != that.goodsNumber) {
            object.remainTime = goodsNumber;
        }
        if ((lifecycleOwner != null ? 1 : 0) != (that.lifecycleOwner != null ? 1 : 0)) {
            object.lifecycleOwner = lifecycleOwner;
        }
        if ((shopPrice != null ? !shopPrice.equals(that.shopPrice) : that.shopPrice != null)) {
            object.setShopPrice(shopPrice);
        }
        if ((goodsImage != null ? !goodsImage.equals(that.goodsImage) : that.goodsImage != null)) {
            object.imageUrl = goodsImage;
        }
        if ((startTime != null ? !startTime.equals(that.startTime) : that.startTime != null)) {
            object.sourceTag = startTime;
        }
        if (position != that.position) {
            object.stockCount = position;
        }
    }

    @Override
    public void unbind(com.melrifen.app.business.home.model.HomeSeckillComingItemView object) {
        // Super unbind runs first, then the unbound listener, while the view still holds this
        // item's listeners and image options.
        super.unbind(object);
        if (unboundListener != null) {
            unboundListener.onModelUnbound(this, object);
        }
        // Nulling these fields drops the view's references to this item's callbacks and image
        // options before the view is recycled for another model.
        object.itemClickListener = null;
        object.cartClickListener = null;
        object.displayOptions = null;
        object.clearImages();
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // Ignores position and itemCount and returns the full span count, so with 2 spans per row
        // this item takes both.
        return totalSpanCount;
    }

    public HomeSeckillComingItemViewModel setGoodsImage(@Nullable String goodsImage) {
        // Every setter follows the same order: set the flag bit, call onMutation so Epoxy can
        // report changes to a model already added to a controller, store the value, and return
        // this for chaining.
        this.assignedFlags.set(0);
        this.onMutation();
        this.goodsImage = goodsImage;
        return this;
    }

    public HomeSeckillComingItemViewModel setGoodsId(@Nullable String goodsId) {
        this.assignedFlags.set(1);
        this.onMutation();
        this.goodsId = goodsId;
        return this;
    }

    public HomeSeckillComingItemViewModel setGoodsNumber(long goodsNumber) {
        this.assignedFlags.set(2);
        this.onMutation();
        this.goodsNumber = goodsNumber;
        return this;
    }

    public HomeSeckillComingItemViewModel setPosition(int position) {
        this.assignedFlags.set(3);
        this.onMutation();
        this.position = position;
        return this;
    }

    public HomeSeckillComingItemViewModel setStartTime(@Nullable String startTime) {
        this.assignedFlags.set(4);
        this.onMutation();
        this.startTime = startTime;
        return this;
    }

    public HomeSeckillComingItemViewModel setSeckillTime(@Nullable	com.melrifen.app.model.groupbuy.SeckillTime seckillTime) {
        this.assignedFlags.set(5);
        this.onMutation();
        this.seckillTime = seckillTime;
        return this;
    }

    public HomeSeckillComingItemViewModel setLifecycleOwner(@Nullable	androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        this.assignedFlags.set(6);
        this.onMutation();
        this.lifecycleOwner = lifecycleOwner;
        return this;
    }

    public HomeSeckillComingItemViewModel setLifecycleProvider(@Nullable	com.trello.rxlifecycle3.LifecycleProvider<androidx.lifecycle.Lifecycle.Event> lifecycleProvider) {
        this.assignedFlags.set(7);
        this.onMutation();
        this.lifecycleProvider = lifecycleProvider;
        return this;
    }

    public HomeSeckillComingItemViewModel setCardImage(@Nullable String cardImage) {
        this.assignedFlags.set(8);
        this.onMutation();
        this.cardImage = cardImage;
        return this;
    }

    public HomeSeckillComingItemViewModel setGoodsName(@Nullable String goodsName) {
        this.assignedFlags.set(9);
        this.onMutation();
        this.goodsName = goodsName;
        return this;
    }

    public HomeSeckillComingItemViewModel setGroupPrice(@Nullable String groupPrice) {
        this.assignedFlags.set(10);
        this.onMutation();
        this.groupPrice = groupPrice;
        return this;
    }

    public HomeSeckillComingItemViewModel setShopPrice(@Nullable String shopPrice) {
        this.assignedFlags.set(11);
        this.onMutation();
        this.shopPrice = shopPrice;
        return this;
    }

    public HomeSeckillComingItemViewModel setShowCart(boolean showCart) {
        this.assignedFlags.set(12);
        this.onMutation();
        this.showCart = showCart;
        return this;
    }

    public HomeSeckillComingItemViewModel setLeftTopBadgeText(@Nullable CharSequence leftTopBadgeText) {
        this.assignedFlags.set(13);
        this.onMutation();
        this.leftTopBadgeText = leftTopBadgeText;
        return this;
    }

    /**
     * The stored field is itemClickListener and the flag bit is 14. On bind this listener goes to
     * the view's itemClickListener.
     */
    public HomeSeckillComingItemViewModel setClickListener(@Nullable HomeSeckillItemView.ItemClickListener listener) {
        this.assignedFlags.set(14);
        this.onMutation();
        this.itemClickListener = listener;
        return this;
    }

    /**
     * A ShareListener that bind copies into the view's cartClickListener, not into a field named
     * after actions.
     */
    public HomeSeckillComingItemViewModel setActionListener(@Nullable HomeSeckillItemView.ShareListener actionListener) {
        this.assignedFlags.set(15);
        this.onMutation();
        this.actionListener = actionListener;
        return this;
    }

    /**
     * The options reach the view's displayOptions. Because only null-ness counts in equals,
     * swapping one non-null options object for another does not make the model differ.
     */
    public HomeSeckillComingItemViewModel setImageOptions(@Nullable	com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions) {
        this.assignedFlags.set(16);
        this.onMutation();
        this.imageOptions = imageOptions;
        return this;
    }

    @Override
    public void addTo(com.airbnb.epoxy.EpoxyController modelCollector) {
        // Super addTo runs first, and then addWithDebugValidation puts the model into the
        // controller with Epoxy's debug mutation checks.
        super.addTo(modelCollector);
        addWithDebugValidation(modelCollector);
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // Layout used unless layout() below sets another resource.
        return com.melrifen.app.R.layout.item_home_seckill_coming;
    }

    @Override
    public HomeSeckillComingItemViewModel id(@Nullable CharSequence key) {
        // The id and layout overloads only call the super method and return this as
        // HomeSeckillComingItemViewModel, so chained setters keep this type.
        super.id(key);
        return this;
    }

    @Override
    public HomeSeckillComingItemViewModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public HomeSeckillComingItemViewModel id(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public HomeSeckillComingItemViewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public HomeSeckillComingItemViewModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public HomeSeckillComingItemViewModel spanSizeOverride(@Nullable com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public HomeSeckillComingItemViewModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Checks identity, then class, then DividerModel's equals, then each field in turn, and
        // stops at the first difference.
        if (this == o) {
            return true;
        } else if (!(o instanceof HomeSeckillComingItemViewModel)) {
            return false;
        } else if (!super.equals(o)) {
            return false;
        } else {
            HomeSeckillComingItemViewModel that = (HomeSeckillComingItemViewModel) o;
            // Listeners, lifecycle objects and image options are compared by null-ness only,
            // matching hashCode so that equal models give equal hashes.
            if ((boundListener == null) != (that.boundListener == null)) {
                return false;
            } else if ((unboundListener == null) != (that.unboundListener == null)) {
                return false;
            } else if ((visibilityStateListener == null) != (that.visibilityStateListener == null)) {
                return false;
            } else if ((visibilityListener == null) != (that.visibilityListener == null)) {
                return false;
            } else if ((goodsImage != null ? !goodsImage.equals(that.goodsImage) : that.goodsImage != null)) {
                return false;
            } else if ((goodsId != null ? !goodsId.equals(that.goodsId) : that.goodsId != null)) {
                return false;
            } else if (goodsNumber != that.goodsNumber) {
                return false;
            } else if (position != that.position) {
                return false;
            } else if ((startTime != null ? !startTime.equals(that.startTime) : that.startTime != null)) {
                return false;
            } else if ((seckillTime != null ? !seckillTime.equals(that.seckillTime) : that.seckillTime != null)) {
                return false;
            } else if ((lifecycleOwner != null ? 1 : 0) != (that.lifecycleOwner != null ? 1 : 0)) {
                return false;
            } else if ((lifecycleProvider != null ? 1 : 0) != (that.lifecycleProvider != null ? 1 : 0)) {
                return false;
            } else if ((cardImage != null ? !cardImage.equals(that.cardImage) : that.cardImage != null)) {
                return false;
            } else if ((goodsName != null ? !goodsName.equals(that.goodsName) : that.goodsName != null)) {
                return false;
            } else if ((groupPrice != null ? !groupPrice.equals(that.groupPrice) : that.groupPrice != null)) {
                return false;
            } else if ((shopPrice != null ? !shopPrice.equals(that.shopPrice) : that.shopPrice != null)) {
                return false;
            } else if (showCart != that.showCart) {
                return false;
            } else if ((leftTopBadgeText != null ? !leftTopBadgeText.equals(that.leftTopBadgeText) : that.leftTopBadgeText != null)) {
                return false;
            } else if ((itemClickListener != null ? 1 : 0) != (that.itemClickListener != null ? 1 : 0)) {
                return false;
            } else if ((actionListener != null ? 1 : 0) != (that.actionListener != null ? 1 : 0)) {
                return false;
            } else if ((imageOptions != null ? 1 : 0) != (that.imageOptions != null ? 1 : 0)) {
                return false;
            } else if (defaultDivider != that.defaultDivider) {
                return false;
            } else if (dividerHeight != that.dividerHeight) {
                return false;
            } else if (showInset != that.showInset) {
                return false;
            } else if (insetType != that.insetType) {
                return false;
            } else if (useHalfPixel != that.useHalfPixel) {
                return false;
            } else if (insetStart != that.insetStart) {
                return false;
            } else {
                return insetEnd == that.insetEnd;
            }
        }
    }

    @Override
    public int hashCode() {
        // Starts from DividerModel's hash and folds each field in with a multiplier of 31, in the
        // same order as equals. Listener-type fields add 1 or 0 by null-ness, and booleans add 1
        // for true.
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateListener != null ? 1 : 0);
        result = 31 * result + (visibilityListener != null ? 1 : 0);
        result = 31 * result + (goodsImage != null ? goodsImage.hashCode() : 0);
        result = 31 * result + (goodsId != null ? goodsId.hashCode() : 0);
        // Folds the long into an int by XOR-ing its high and low halves. For example, 4294967297
        // (2^32 + 1) XOR 1 gives 4294967296, which casts to 0.
        result = 31 * result + (int) (goodsNumber ^ (goodsNumber >>> 32));
        result = 31 * result + position;
        result = 31 * result + (startTime != null ? startTime.hashCode() : 0);
        result = 31 * result + (seckillTime != null ? seckillTime.hashCode() : 0);
        result = 31 * result + (lifecycleOwner != null ? 1 : 0);
        result = 31 * result + (lifecycleProvider != null ? 1 : 0);
        result = 31 * result + (cardImage != null ? cardImage.hashCode() : 0);
        result = 31 * result + (goodsName != null ? goodsName.hashCode() : 0);
        result = 31 * result + (groupPrice != null ? groupPrice.hashCode() : 0);
        result = 31 * result + (shopPrice != null ? shopPrice.hashCode() : 0);
        result = 31 * result + (showCart ? 1 : 0);
        result = 31 * result + (leftTopBadgeText != null ? leftTopBadgeText.hashCode() : 0);
        result = 31 * result + (itemClickListener != null ? 1 : 0);
        result = 31 * result + (actionListener != null ? 1 : 0);
        result = 31 * result + (imageOptions != null ? 1 : 0);
        result = 31 * result + (defaultDivider ? 1 : 0);
        result = 31 * result + dividerHeight;
        result = 31 * result + (showInset ? 1 : 0);
        result = 31 * result + insetType;
        result = 31 * result + (useHalfPixel ? 1 : 0);
        result = 31 * result + insetStart;
        result = 31 * result + insetEnd;
        return result;
    }

    @Override
    public String toString() {
        // Lists every item field and inherited divider field under its own label, then appends
        // DividerModel's string.
        return "HomeSeckillComingItemViewModel_{" +
                "goodsImage_String=" + goodsImage +
                ", goodsId_String=" + goodsId +
                ", goodsNumber_Long=" + goodsNumber +
                ", position_Int=" + position +
                ", startTime_String=" + startTime +
                ", seckillTime_SeckillTime=" + seckillTime +
                ", lifecycleOwner_LifecycleOwner=" + lifecycleOwner +
                ", lifecycleProvider_LifecycleProvider=" + lifecycleProvider +
                ", cardImage_String=" + cardImage +
                ", goodsName_String=" + goodsName +
                ", groupPrice_String=" + groupPrice +
                ", shopPrice_String=" + shopPrice +
                ", showCart_Boolean=" + showCart +
                ", leftTopBadgeText_CharSequence=" + leftTopBadgeText +
                ", listener_Listener=" + itemClickListener +
                ", listener2_Listener2=" + actionListener +
                ", imageOptions_DisplayImageOptions=" + imageOptions +
                ", showBottomSpace=" + defaultDivider +
                ", bottomSpace=" + dividerHeight +
                ", fillBottomSpace=" + showInset +
                ", bottomSpaceFillStyle=" + insetType +
                ", showBottomDivider=" + useHalfPixel +
                ", dividerLeftMargin=" + insetStart +
                ", dividerRightMargin=" + insetEnd +
                "}" + super.toString();
    }

    public HomeSeckillComingItemViewModel setShowBottomDivider(boolean enable) {
        // Writes the inherited useHalfPixel field and marks bit 21. Like the other setters, it
        // calls onMutation before the write.
        assignedFlags.set(21);
        this.onMutation();
        super.useHalfPixel = enable;
        return this;
    }

    public HomeSeckillComingItemViewModel setDividerLeftMargin(@Px int horizontalMargin) {
        // The margin is a pixel value, stored in the inherited insetStart field under bit 22. It
        // is compared in equals, so changing it makes the model differ.
        assignedFlags.set(22);
        this.onMutation();
        super.insetStart = horizontalMargin;
        return this;
    }
}
