/*
 * Holds the data for one home-screen list row and pushes it onto a HomeSeckillEndedItemView
 * through the Epoxy model lifecycle. Chained setters record each attribute and call onMutation,
 * and addTo then places the model in a controller. Epoxy next runs handlePreBind, one of the two
 * bind methods and handlePostBind, and calls unbind when the view is released. equals and hashCode
 * cover every attribute plus the inherited divider fields, so Epoxy's diffing can tell which rows
 * changed. The diffing bind then reapplies only the attributes that differ from the previous
 * model, and every row takes the full span of a grid.
 */
package com.melrifen.app.business.home.model;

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
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.BitSet;

/**
 * 首页限时秒杀结束项
 */
public class HomeSeckillEndedItemModel extends DividerModel<HomeSeckillEndedItemView>
        implements GeneratedModel<HomeSeckillEndedItemView> {
    /**
     * Lifecycle and visibility callbacks; only whether each one is null enters equals and
     * hashCode, and the bound and unbound ones are invoked from handlePostBind and unbind.
     */
    private OnModelUnboundListener<HomeSeckillEndedItemModel, HomeSeckillEndedItemView> unboundListener;
    private com.airbnb.epoxy.OnModelVisibilityChangedListener<HomeSeckillEndedItemModel, HomeSeckillEndedItemView> visibilityListener;
    private com.airbnb.epoxy.OnModelVisibilityStateChangedListener<HomeSeckillEndedItemModel, HomeSeckillEndedItemView> visibilityStateListener;
    private OnModelBoundListener<HomeSeckillEndedItemModel, HomeSeckillEndedItemView> boundListener;
    /**
     * Records which setters have been called, one bit per attribute. Bits 0 to 16 follow the order
     * of the fields below, and bits 21 and 22 are set by setShowBottomDivider and
     * setDividerLeftMargin.
     */
    private final BitSet assignedAttributes = new BitSet(24);

    @Nullable
    private String goodsId = null;
    @Nullable
    private String goodsImage = null;
    /**
     * Copied into view.remainCount by both bind methods; compared with != and folded from 64 to 32
     * bits in hashCode.
     */
    private long goodsNumber = 0;
    @Nullable
    private String percentage = null;
    /**
     * An attribute copied into view.sourceType, not the adapter position; it is unrelated to the
     * position parameter that handlePreBind and handlePostBind receive.
     */
    private int position = 0;
    @Nullable
    private String startTime = null;
    @Nullable
    private String cardImage = null;
    @Nullable
    private String goodsName = null;
    @Nullable
    private String groupPrice = null;
    @Nullable
    private String shopPrice = null;
    private boolean showCart = false;
    private boolean showCollect = false;
    private boolean collected = false;
    @Nullable
    private CharSequence leftTopBadgeText = null;
    @Nullable
    private HomeSeckillItemView.ItemClickListener listener = null;
    @Nullable
    private HomeSeckillItemView.ShareListener actionListener = null;
    @Nullable
    private DisplayImageOptions imageOptions = null;

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // Lets the later validateStateHasNotChangedSinceAdded calls compare the model against its
        // state at this moment.
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, HomeSeckillEndedItemView view, int position) {
        // Throws if a setter changed the model after addTo, before the view is bound.
        this.validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void bind(final HomeSeckillEndedItemView view, EpoxyModel<?> previousModel) {
        // Without a previous model of this same class there is nothing to diff against, so every
        // attribute is written through the full bind.
        if (!(previousModel instanceof HomeSeckillEndedItemModel)) {
            bind(view);
            return;
        }
        HomeSeckillEndedItemModel that = (HomeSeckillEndedItemModel) previousModel;
        // The base bind runs in full each time, so the divider settings are reapplied whatever the
        // diff finds.
        super.bind(view);

        // Each reference attribute uses the same null-safe test: a non-null value is compared with
        // equals, and a null value counts as changed only if the previous one was non-null. For
        // example, goodsName null against a previous "A" calls setGoodsName(null).
        if ((goodsName != null) ? !goodsName.equals(that.goodsName) : that.goodsName != null) {
            view.setGoodsName(goodsName);
        }
        if (collected != that.collected) {
            view.setCollected(collected);
        }
        if ((cardImage != null) ? !cardImage.equals(that.cardImage) : that.cardImage != null) {
            view.setCardImage(cardImage);
        }
        if ((leftTopBadgeText != null) ? !leftTopBadgeText.equals(that.leftTopBadgeText) : that.leftTopBadgeText != null) {
            view.setLeftTopBadgeText(leftTopBadgeText);
        }
        // Callbacks are reassigned only when their null-ness differs, which matches how equals
        // compares them.
        if ((actionListener == null) != (that.actionListener == null)) {
            view.cartClickListener = actionListener;
        }
        if ((goodsId != null) ? !goodsId.equals(that.goodsId) : that.goodsId != null) {
            view.seckillId = goodsId;
        }
        if (showCart != that.showCart) {
            view.setShowCart(showCart);
        }
        if ((listener == null) != (that.listener == null)) {
            view.itemClickListener = listener;
        }
        if ((imageOptions == null) != (that.imageOptions == null)) {
            view.displayOptions = imageOptions;
        }
        if ((groupPrice != null) ? !groupPrice.equals(that.groupPrice) : that.groupPrice != null) {
            view.setGroupPrice(groupPrice);
        }
        // Primitive attributes are compared directly with !=.
        if (goodsNumber != that.goodsNumber) {
            view.remainCount = goodsNumber;
        }
        if ((percentage != null) ? !percentage.equals(that.percentage) : that.percentage != null) {
            view.sourceTag = percentage;
        }
        if ((shopPrice != null) ? !shopPrice.equals(that.shopPrice) : that.shopPrice != null) {
            view.setShopPrice(shopPrice);
        }
        if ((goodsImage != null) ? !goodsImage.equals(that.goodsImage) : that.goodsImage != null) {
            view.imageUrl = goodsImage;
        }
        if ((startTime != null) ? !startTime.equals(that.startTime) : that.startTime != null) {
            view.goodsKey = startTime;
        }
        if (position != that.position) {
            view.sourceType = position;
        }
        if (showCollect != that.showCollect) {
            view.setShowCollect(showCollect);
        }
    }

    @Override
    public void bind(HomeSeckillEndedItemView view) {
        // Writes every attribute unconditionally, so a view that last showed a different model has
        // no stale values left.
        super.bind(view);

        view.setGoodsName(goodsName);
        view.setCollected(collected);
        view.setCardImage(cardImage);
        view.setLeftTopBadgeText(leftTopBadgeText);
        view.cartClickListener = actionListener;
        view.seckillId = goodsId;
        view.setShowCart(showCart);
        view.itemClickListener = listener;
        view.displayOptions = imageOptions;
        view.setGroupPrice(groupPrice);
        view.remainCount = goodsNumber;
        view.sourceTag = percentage;
        view.setShopPrice(shopPrice);
        view.imageUrl = goodsImage;
        view.goodsKey = startTime;
        view.sourceType = position;
        view.setShowCollect(showCollect);
    }

    @Override
    public void handlePostBind(HomeSeckillEndedItemView view, int position) {
        // The bound callback runs before the validation, so a callback that mutates the model
        // makes the check below throw.
        if (boundListener != null) {
            boundListener.onModelBound(this, view, position);
        }
        this.validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
        // Runs after every attribute, including those from the diffing bind, has been written to
        // the view.
        view.refresh();
    }

    @Override
    public void unbind(HomeSeckillEndedItemView view) {
        // The base unbind and the unbound callback run before the view's references are cleared,
        // so the callback still sees the view as it was bound.
        super.unbind(view);
        if (unboundListener != null) {
            unboundListener.onModelUnbound(this, view);
        }
        // Dropping the callbacks and options means a reused view keeps no reference to this
        // model's listeners until the next bind sets them again.
        view.itemClickListener = null;
        view.cartClickListener = null;
        view.displayOptions = null;
        view.clearImages();
    }

    public HomeSeckillEndedItemModel setGoodsId(@Nullable String goodsId) {
        // Every setter follows the same order: mark its bit, call onMutation, then assign. If
        // onMutation throws because the model is already in a controller, the field keeps its old
        // value.
        this.assignedAttributes.set(0);
        onMutation();
        this.goodsId = goodsId;
        return this;
    }

    public HomeSeckillEndedItemModel setGoodsImage(@Nullable String goodsImage) {
        this.assignedAttributes.set(1);
        onMutation();
        this.goodsImage = goodsImage;
        return this;
    }

    public HomeSeckillEndedItemModel setGoodsNumber(long goodsNumber) {
        this.assignedAttributes.set(2);
        onMutation();
        this.goodsNumber = goodsNumber;
        return this;
    }

    public HomeSeckillEndedItemModel setPercentage(@Nullable String percentage) {
        this.assignedAttributes.set(3);
        onMutation();
        this.percentage = percentage;
        return this;
    }

    /**
     * Sets the attribute that bind later copies into view.sourceType.
     */
    public HomeSeckillEndedItemModel setPosition(int position) {
        this.assignedAttributes.set(4);
        onMutation();
        this.position = position;
        return this;
    }

    public HomeSeckillEndedItemModel setStartTime(@Nullable String startTime) {
        this.assignedAttributes.set(5);
        onMutation();
        this.startTime = startTime;
        return this;
    }

    public HomeSeckillEndedItemModel setCardImage(@Nullable String cardImage) {
        this.assignedAttributes.set(6);
        onMutation();
        this.cardImage = cardImage;
        return this;
    }

    public HomeSeckillEndedItemModel setGoodsName(@Nullable String goodsName) {
        this.assignedAttributes.set(7);
        onMutation();
        this.goodsName = goodsName;
        return this;
    }

    public HomeSeckillEndedItemModel setGroupPrice(@Nullable String groupPrice) {
        this.assignedAttributes.set(8);
        onMutation();
        this.groupPrice = groupPrice;
        return this;
    }

    public HomeSeckillEndedItemModel setShopPrice(@Nullable String shopPrice) {
        this.assignedAttributes.set(9);
        onMutation();
        this.shopPrice = shopPrice;
        return this;
    }

    public HomeSeckillEndedItemModel setShowCart(boolean showCart) {
        this.assignedAttributes.set(10);
        onMutation();
        this.showCart = showCart;
        return this;
    }

    public HomeSeckillEndedItemModel setShowCollect(boolean showCollect) {
        this.assignedAttributes.set(11);
        onMutation();
        this.showCollect = showCollect;
        return this;
    }

    public HomeSeckillEndedItemModel setCollected(boolean collected) {
        this.assignedAttributes.set(12);
        onMutation();
        this.collected = collected;
        return this;
    }

    public HomeSeckillEndedItemModel setLeftTopBadgeText(@Nullable CharSequence leftTopBadgeText) {
        this.assignedAttributes.set(13);
        onMutation();
        this.leftTopBadgeText = leftTopBadgeText;
        return this;
    }

    /**
     * Stores into the field named listener, which bind copies into view.itemClickListener.
     */
    public HomeSeckillEndedItemModel setClickListener(@Nullable HomeSeckillItemView.ItemClickListener listener) {
        this.assignedAttributes.set(14);
        onMutation();
        this.listener = listener;
        return this;
    }

    /**
     * Takes a ShareListener even though bind applies it as the cart click listener.
     */
    public HomeSeckillEndedItemModel setActionListener(@Nullable HomeSeckillItemView.ShareListener actionListener) {
        this.assignedAttributes.set(15);
        onMutation();
        this.actionListener = actionListener;
        return this;
    }

    public HomeSeckillEndedItemModel setImageOptions(@Nullable DisplayImageOptions imageOptions) {
        // Only whether the options are null matters to equals, hashCode and the diffing bind.
        this.assignedAttributes.set(16);
        onMutation();
        this.imageOptions = imageOptions;
        return this;
    }

    /**
     * Decides whether Epoxy treats two models as the same content; any attribute left out of here
     * would not trigger a rebind when it changed.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof HomeSeckillEndedItemModel)) return false;
        // The base comparison runs first, so a mismatch there ends the check before any field is
        // read.
        if (!super.equals(o)) return false;
        HomeSeckillEndedItemModel that = (HomeSeckillEndedItemModel) o;
        // Callbacks compare by null-ness only, because two listener instances with the same
        // behaviour are not equal objects.
        if ((boundListener == null) != (that.boundListener == null)) {
            return false;
        }
        if ((unboundListener == null) != (that.unboundListener == null)) {
            return false;
        }
        if ((visibilityListener == null) != (that.visibilityListener == null)) {
            return false;
        }
        if ((visibilityStateListener == null) != (that.visibilityStateListener == null)) {
            return false;
        }
        if ((goodsId != null) ? !goodsId.equals(that.goodsId) : that.goodsId != null) {
            return false;
        }
        if ((goodsImage != null) ? !goodsImage.equals(that.goodsImage) : that.goodsImage != null) {
            return false;
        }
        if (goodsNumber != that.goodsNumber) {
            return false;
        }
        if ((percentage != null) ? !percentage.equals(that.percentage) : that.percentage != null) {
            return false;
        }
        if (position != that.position) return false;
        if ((startTime != null) ? !startTime.equals(that.startTime) : that.startTime != null) {
            return false;
        }
        if ((cardImage != null) ? !cardImage.equals(that.cardImage) : that.cardImage != null) {
            return false;
        }
        if ((goodsName != null) ? !goodsName.equals(that.goodsName) : that.goodsName != null) {
            return false;
        }
        if ((groupPrice != null) ? !groupPrice.equals(that.groupPrice) : that.groupPrice != null) {
            return false;
        }
        if ((shopPrice != null) ? !shopPrice.equals(that.shopPrice) : that.shopPrice != null) {
            return false;
        }
        if (showCart != that.showCart) return false;
        if (showCollect != that.showCollect) return false;
        if (collected != that.collected) return false;
        if ((leftTopBadgeText != null) ? !leftTopBadgeText.equals(that.leftTopBadgeText) : that.leftTopBadgeText != null) {
            return false;
        }
        if ((listener == null) != (that.listener == null)) {
            return false;
        }
        if ((actionListener == null) != (that.actionListener == null)) {
            return false;
        }
        if ((imageOptions == null) != (that.imageOptions == null)) {
            return false;
        }
        // Divider attributes inherited from DividerModel are compared here as well, so changing a
        // margin alone still counts as a change.
        if (defaultDivider != that.defaultDivider) return false;
        if (dividerHeight != that.dividerHeight) return false;
        if (showInset != that.showInset) return false;
        if (insetType != that.insetType) return false;
        if (useHalfPixel != that.useHalfPixel) return false;
        if (insetStart != that.insetStart) return false;
        return insetEnd == that.insetEnd;
    }

    @Override
    public int hashCode() {
        // Mirrors equals field for field. Callbacks add 1 or 0 so that the result agrees with
        // their null-ness comparison.
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateListener != null ? 1 : 0);
        result = 31 * result + (goodsId != null ? goodsId.hashCode() : 0);
        result = 31 * result + (goodsImage != null ? goodsImage.hashCode() : 0);
        // Folds the long into an int by XOR-ing the high and low halves. For example, goodsNumber
        // = 2^32 + 5 gives (2^32 + 5) ^ 1 = 2^32 + 4, which casts to 4.
        result = 31 * result + (int) (goodsNumber ^ (goodsNumber >>> 32));
        result = 31 * result + (percentage != null ? percentage.hashCode() : 0);
        result = 31 * result + position;
        result = 31 * result + (startTime != null ? startTime.hashCode() : 0);
        result = 31 * result + (cardImage != null ? cardImage.hashCode() : 0);
        result = 31 * result + (goodsName != null ? goodsName.hashCode() : 0);
        result = 31 * result + (groupPrice != null ? groupPrice.hashCode() : 0);
        result = 31 * result + (shopPrice != null ? shopPrice.hashCode() : 0);
        result = 31 * result + (showCart ? 1 : 0);
        result = 31 * result + (showCollect ? 1 : 0);
        result = 31 * result + (collected ? 1 : 0);
        result = 31 * result + (leftTopBadgeText != null ? leftTopBadgeText.hashCode() : 0);
        result = 31 * result + (listener != null ? 1 : 0);
        result = 31 * result + (actionListener != null ? 1 : 0);
        result = 31 * result + (imageOptions != null ? 1 : 0);
        result = 31 * result + (defaultDivider ? 1 : 0);
        result = 31 * result + dividerHeight;
        result = 31 * result + (showInset ? 1 : 0);
        // insetType and the margins are ints and are added as they are.
        result = 31 * result + insetType;
        result = 31 * result + (useHalfPixel ? 1 : 0);
        result = 31 * result + insetStart;
        result = 31 * result + insetEnd;
        return result;
    }

    @Override
    public String toString() {
        // Prints each attribute under its own label, followed by the base model's string.
        return "HomeSeckillEndedItemViewModel_{" +
                "goodsId_String=" + goodsId +
                ", goodsImage_String=" + goodsImage +
                ", goodsNumber_Long=" + goodsNumber +
                ", percentage_String=" + percentage +
                ", position_Int=" + position +
                ", startTime_String=" + startTime +
                ", cardImage_String=" + cardImage +
                ", goodsName_String=" + goodsName +
                ", groupPrice_String=" + groupPrice +
                ", shopPrice_String=" + shopPrice +
                ", showCart_Boolean=" + showCart +
                ", showCollect_Boolean=" + showCollect +
                ", collected_Boolean=" + collected +
                ", leftTopBadgeText_CharSequence=" + leftTopBadgeText +
                ", listener_Listener=" + listener +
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

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // Used whenever no layout was set through layout(int).
        return R.layout.item_home_seckill_ended;
    }

    // region override methods
    @Override
    public HomeSeckillEndedItemModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        // Each override only calls the base method and narrows the return type, so a chain of
        // calls can continue with this class's setters.
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public HomeSeckillEndedItemModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public HomeSeckillEndedItemModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public HomeSeckillEndedItemModel id(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public HomeSeckillEndedItemModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public HomeSeckillEndedItemModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public HomeSeckillEndedItemModel show(boolean show) {
        super.show(show);
        return this;
    }

    public HomeSeckillEndedItemModel setShowBottomDivider(boolean showDivider) {
        // Writes the inherited useHalfPixel field, which equals and hashCode compare.
        this.assignedAttributes.set(21);
        onMutation();
        this.useHalfPixel = showDivider;
        return this;
    }

    /**
     * The value is in pixels and goes into the inherited insetStart field.
     */
    public HomeSeckillEndedItemModel setDividerLeftMargin(@Px int insetStart) {
        this.assignedAttributes.set(22);
        onMutation();
        this.insetStart = insetStart;
        return this;
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // Ignores position and itemCount and always returns the whole span count; in a grid of 2
        // spans, every row takes both.
        return totalSpanCount;
    }
    // endregion
}
