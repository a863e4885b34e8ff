/*
 * Describes one goods card in an Epoxy list, inflated from item_home_seckill and spanning the full
 * grid row, with divider settings inherited from DividerModel. Each chained setter marks a BitSet
 * bit, calls onMutation and stores its value. bind copies every value onto HomeSeckillItemView,
 * and the two-argument bind copies only values that differ from the previously bound model.
 * handlePostBind then runs the bound listener, checks that the model has not changed, and asks the
 * view to refresh. unbind drops the view's listener and image-option references and clears its
 * images.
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
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.melrifen.app.R;
import com.melrifen.app.common.view.DividerModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.BitSet;

public class HomeSeckillItemViewModel extends DividerModel<HomeSeckillItemView>
        implements GeneratedModel<HomeSeckillItemView> {

    // Bits mark which attributes have been set.
    private final BitSet assignedFields = new BitSet(23);
    @Nullable
    private String goodsId = null;
    @Nullable
    private String goodsImage = null;
    /**
     * Stored as a long and written into the view's remainCount field; equals and the diffing bind
     * compare it with ==, and hashCode folds its two halves.
     */
    private long goodsNumber = 0;
    private boolean showHotRob = false;
    @Nullable
    private String percentage = null;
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
    private boolean showShare = false;
    @Nullable
    private CharSequence leftTopBadgeText = null;
    /**
     * This field, actionListener and imageOptions count in equals, hashCode and the diffing bind
     * only by whether they are null, never by which instance they hold.
     */
    @Nullable
    private HomeSeckillItemView.ItemClickListener listener = null;
    @Nullable
    private HomeSeckillItemView.ShareListener actionListener = null;
    @Nullable
    private DisplayImageOptions imageOptions = null;
    /**
     * Model-level listeners, compared only by presence in equals and hashCode.
     */
    private OnModelBoundListener<HomeSeckillItemViewModel, HomeSeckillItemView> boundListener;
    private OnModelUnboundListener<HomeSeckillItemViewModel, HomeSeckillItemView> unboundListener;
    private OnModelVisibilityStateChangedListener<HomeSeckillItemViewModel, HomeSeckillItemView> visibilityStateChangedListener;
    private OnModelVisibilityChangedListener<HomeSeckillItemViewModel, HomeSeckillItemView> visibilityChangedListener;

    @Override
    public void unbind(HomeSeckillItemView object) {
        super.unbind(object);
        OnModelUnboundListener<HomeSeckillItemViewModel, HomeSeckillItemView> listener
                = this.unboundListener;
        if (listener != null) {
            listener.onModelUnbound(this, object);
        }

        // The view may be recycled for another item, so its click and share callbacks and image
        // options are cleared before clearImages runs.
        object.itemListener = null;
        object.shareListener = null;
        object.imageOptions = null;

        object.clearImages();
    }

    public HomeSeckillItemViewModel setGoodsImage(@Nullable String goodsImage) {
        // Sets bit 1 and calls onMutation before storing, so the mutation check fails before the
        // field changes; bind in this file never reads the bits, so a value that was never set
        // still reaches the view as null, 0 or false.
        this.assignedFields.set(1);
        onMutation();
        this.goodsImage = goodsImage;
        return this;
    }

    public HomeSeckillItemViewModel setPosition(int position) {
        // Position is part of equals and hashCode, so a card moving from position 2 to 3 counts as
        // changed, and the diffing bind writes object.position = 3.
        this.assignedFields.set(5);
        onMutation();
        this.position = position;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof HomeSeckillItemViewModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        } else {
            HomeSeckillItemViewModel that = (HomeSeckillItemViewModel) o;

            // Each listener is compared only by presence, matching hashCode, which adds 1 or 0 for
            // it.
            if ((boundListener == null) != (that.boundListener == null)) {
                return false;
            }
            if ((unboundListener == null) != (that.unboundListener == null)) {
                return false;
            }
            if ((visibilityStateChangedListener == null) != (that.visibilityStateChangedListener == null)) {
                return false;
            }
            if ((visibilityChangedListener == null) != (that.visibilityChangedListener == null)) {
                return false;
            }
            // String fields use the null-safe pattern: two nulls match, and a null against a
            // non-null value does not.
            if (goodsId != null ? !goodsId.equals(that.goodsId) : that.goodsId != null) {
                return false;
            }
            if (goodsImage != null ? !goodsImage.equals(that.goodsImage) : that.goodsImage != null) {
                return false;
            }
            if (goodsNumber != that.goodsNumber) {
                return false;
            }
            if (showHotRob != that.showHotRob) {
                return false;
            }
            if (percentage != null ? !percentage.equals(that.percentage) : that.percentage != null) {
                return false;
            }
            if (position != that.position) {
                return false;
            }
            if (startTime != null ? !startTime.equals(that.startTime) : that.startTime != null) {
                return false;
            }
            if (cardImage != null ? !cardImage.equals(that.cardImage) : that.cardImage != null) {
                return false;
            }
            if (goodsName != null ? !goodsName.equals(that.goodsName) : that.goodsName != null) {
                return false;
            }
            if (groupPrice != null ? !groupPrice.equals(that.groupPrice) : that.groupPrice != null) {
                return false;
            }
            if (shopPrice != null ? !shopPrice.equals(that.shopPrice) : that.shopPrice != null) {
                return false;
            }
            if (showShare != that.showShare) {
                return false;
            }
            if (leftTopBadgeText != null ? !leftTopBadgeText.equals(that.leftTopBadgeText) : that.leftTopBadgeText != null) {
                return false;
            }
            if (listener == null != (that.listener == null)) {
                return false;
            }
            if (actionListener == null != (that.actionListener == null)) {
                return false;
            }
            // The last check joins imageOptions presence with the seven divider fields inherited
            // from DividerModel; any change to a divider setting makes the models unequal, and
            // Epoxy rebinds.
            return !(imageOptions == null != (that.imageOptions == null))
                    && defaultDivider == that.defaultDivider
                    && dividerHeight == that.dividerHeight
                    && showInset == that.showInset
                    && insetType == that.insetType
                    && useHalfPixel == that.useHalfPixel
                    && insetStart == that.insetStart
                    && insetEnd == that.insetEnd;
        }

    }

    public HomeSeckillItemViewModel setPercentage(@Nullable String percentage) {
        // The percentage stays a String here and goes unparsed into the view's progressRatio
        // field.
        this.assignedFields.set(4);
        onMutation();
        this.percentage = percentage;
        return this;
    }

    public HomeSeckillItemViewModel setShopPrice(@Nullable String shopPrice) {
        this.assignedFields.set(10);
        onMutation();
        this.shopPrice = shopPrice;
        return this;
    }

    public HomeSeckillItemViewModel setStartTime(@Nullable String startTime) {
        this.assignedFields.set(6);
        onMutation();
        this.startTime = startTime;
        return this;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, in the same order, including the inherited divider
        // fields, so equal models hash the same.
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (goodsId != null ? goodsId.hashCode() : 0);
        result = 31 * result + (goodsImage != null ? goodsImage.hashCode() : 0);
        // Folds the high 32 bits into the low 32 bits, like Long.hashCode: goodsNumber 5 gives 5,
        // and 1L << 32 gives 1.
        result = 31 * result + (int) (goodsNumber ^ (goodsNumber >>> 32));
        result = 31 * result + (showHotRob ? 1 : 0);
        result = 31 * result + (percentage != null ? percentage.hashCode() : 0);
        result = 31 * result + position;
        result = 31 * result + (startTime != null ? startTime.hashCode() : 0);
        result = 31 * result + (cardImage != null ? cardImage.hashCode() : 0);
        result = 31 * result + (goodsName != null ? goodsName.hashCode() : 0);
        result = 31 * result + (groupPrice != null ? groupPrice.hashCode() : 0);
        result = 31 * result + (shopPrice != null ? shopPrice.hashCode() : 0);
        result = 31 * result + (showShare ? 1 : 0);
        result = 31 * result + (leftTopBadgeText != null ? leftTopBadgeText.hashCode() : 0);
        // The listener fields and imageOptions add only 1 or 0, because equals compares them by
        // presence.
        result = 31 * result + (listener != null ? 1 : 0);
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
        // The inherited divider fields are printed under other labels: defaultDivider as
        // showBottomSpace, dividerHeight as bottomSpace, showInset as fillBottomSpace, insetType
        // as bottomSpaceFillStyle, useHalfPixel as showBottomDivider, insetStart and insetEnd as
        // the divider margins.
        return "HomeSeckillItemViewModel_{" +
                "goodsId_String=" + this.goodsId +
                ", goodsImage_String=" + this.goodsImage +
                ", goodsNumber_Long=" + this.goodsNumber +
                ", showHotRob_Boolean=" + this.showHotRob +
                ", percentage_String=" + this.percentage +
                ", position_Int=" + this.position +
                ", startTime_String=" + this.startTime +
                ", cardImage_String=" + this.cardImage +
                ", goodsName_String=" + this.goodsName +
                ", groupPrice_String=" + this.groupPrice +
                ", shopPrice_String=" + this.shopPrice +
                ", showShare_Boolean=" + this.showShare +
                ", leftTopBadgeText_CharSequence=" + this.leftTopBadgeText +
                ", listener_Listener=" + this.listener +
                ", listener2_Listener2=" + this.actionListener +
                ", imageOptions_DisplayImageOptions=" + this.imageOptions +
                ", showBottomSpace=" + this.defaultDivider +
                ", bottomSpace=" + this.dividerHeight +
                ", fillBottomSpace=" + this.showInset +
                ", bottomSpaceFillStyle=" + this.insetType +
                ", showBottomDivider=" + this.useHalfPixel +
                ", dividerLeftMargin=" + this.insetStart +
                ", dividerRightMargin=" + this.insetEnd +
                "}" + super.toString();
    }

    public HomeSeckillItemViewModel setGroupPrice(@Nullable String groupPrice) {
        this.assignedFields.set(9);
        onMutation();
        this.groupPrice = groupPrice;
        return this;
    }

    public HomeSeckillItemViewModel setShowHotRob(boolean showHotRob) {
        this.assignedFields.set(3);
        onMutation();
        this.showHotRob = showHotRob;
        return this;
    }

    public HomeSeckillItemViewModel setGoodsName(@Nullable String goodsName) {
        this.assignedFields.set(8);
        onMutation();
        this.goodsName = goodsName;
        return this;
    }

    @Override
    public EpoxyModel id(long id) {
        // Forwards to setId, which calls the EpoxyModel id method and returns this model.
        setId(id);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key) {
        setIdFromCharSequence(key);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key, long secondaryKey) {
        setIdFromCharSequenceAndLong(key, secondaryKey);
        return this;
    }

    public HomeSeckillItemViewModel setDividerLeftMargin(@Px int dividerLeftMargin) {
        // Writes the inherited insetStart field under bit 21; setShowBottomDivider likewise writes
        // useHalfPixel under bit 20.
        this.assignedFields.set(21);
        onMutation();
        this.insetStart = dividerLeftMargin;
        return this;
    }

    public HomeSeckillItemViewModel setShowShare(boolean showShare) {
        this.assignedFields.set(11);
        onMutation();
        this.showShare = showShare;
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        setIdFromCharSequences(key, otherKeys);
        return this;
    }

    public HomeSeckillItemViewModel setGoodsId(@Nullable String goodsId) {
        this.assignedFields.set(0);
        onMutation();
        this.goodsId = goodsId;
        return this;
    }

    @Override
    public EpoxyModel layout(@LayoutRes int layoutRes) {
        // Unlike the carousel model, this one stores the resource through super.layout, replacing
        // the item_home_seckill default.
        setLayoutRes(layoutRes);
        return this;
    }

    @Override
    public EpoxyModel show(boolean show) {
        setShown(show);
        return this;
    }

    @Override
    public EpoxyModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        setSpanSizeOverride(spanSizeOverride);
        return this;
    }

    public HomeSeckillItemViewModel setGoodsNumber(long goodsNumber) {
        this.assignedFields.set(2);
        onMutation();
        this.goodsNumber = goodsNumber;
        return this;
    }

    @Override
    public void addTo(EpoxyController holder) {
        // No attribute is required, so nothing is checked after the model is recorded for later
        // validation.
        super.addTo(holder);
        addWithDebugValidation(holder);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, HomeSeckillItemView object, int position) {
        // Throws when the model's state differs from what addTo recorded, naming the adapter
        // position.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    public HomeSeckillItemViewModel setLeftTopBadgeText(@Nullable CharSequence leftTopBadgeText) {
        this.assignedFields.set(12);
        onMutation();
        this.leftTopBadgeText = leftTopBadgeText;
        return this;
    }

    /**
     * Several values go straight into view fields under other names: goodsNumber to remainCount,
     * showHotRob to hot, percentage to progressRatio, goodsImage to imageUrl, startTime to cardId,
     * position to position. The rest go through setters.
     */
    @Override
    public void bind(HomeSeckillItemView object) {
        // The parent bind runs first, then every value is copied whatever its assigned bit says,
        // so null strings, listeners and options are also written to the view.
        super.bind(object);
        object.setShowShare(showShare);
        object.setGoodsName(goodsName);
        object.setCardImage(cardImage);
        object.setLeftTopBadgeText(leftTopBadgeText);
        object.shareListener = actionListener;
        object.goodsId = goodsId;
        object.itemListener = listener;
        object.imageOptions = imageOptions;
        object.setGroupPrice(groupPrice);
        object.remainCount = goodsNumber;
        object.hot = showHotRob;
        object.progressRatio = percentage;
        object.setShopPrice(shopPrice);
        object.imageUrl = goodsImage;
        object.cardId = startTime;
        object.position = position;
    }

    public HomeSeckillItemViewModel setShowBottomDivider(boolean showBottomDivider) {
        this.assignedFields.set(20);
        onMutation();
        this.useHalfPixel = showBottomDivider;
        return this;
    }

    @Override
    public void bind(HomeSeckillItemView object, EpoxyModel<?> previousModel) {
        // Only a previous model of this class can be compared field by field; any other model
        // triggers the full bind.
        if (!(previousModel instanceof HomeSeckillItemViewModel)) {
            bind(object);
            return;
        }

        HomeSeckillItemViewModel that = (HomeSeckillItemViewModel) previousModel;
        super.bind(object);
        if (showShare != that.showShare) {
            object.setShowShare(showShare);
        }
        if (goodsName != null ? !goodsName.equals(that.goodsName) : that.goodsName != null) {
            object.setGoodsName(goodsName);
        }
        if (cardImage != null ? !cardImage.equals(that.cardImage) : that.cardImage != null) {
            object.setCardImage(cardImage);
        }
        if (leftTopBadgeText != null ? !leftTopBadgeText.equals(that.leftTopBadgeText) : that.leftTopBadgeText != null) {
            object.setLeftTopBadgeText(leftTopBadgeText);
        }
        // A listener is reassigned only when its presence differs from the previous model's, as in
        // equals; a new non-null listener following a non-null one is not written here.
        if (actionListener == null != (that.actionListener == null)) {
            object.shareListener = actionListener;
        }
        if (goodsId != null ? !goodsId.equals(that.goodsId) : that.goodsId != null) {
            object.goodsId = goodsId;
        }
        if (listener == null != (that.listener == null)) {
            object.itemListener = listener;
        }
        // imageOptions follows the same presence-only rule as the listeners.
        if (imageOptions == null != (that.imageOptions == null)) {
            object.imageOptions = imageOptions;
        }
        if (groupPrice != null ? !groupPrice.equals(that.groupPrice) : that.groupPrice != null) {
            object.setGroupPrice(groupPrice);
        }
        // Primitive fields are compared with != and strings with the null-safe equals, matching
        // equals.
        if (goodsNumber != that.goodsNumber) {
            object.remainCount = goodsNumber;
        }
        if (showHotRob != that.showHotRob) {
            object.hot = showHotRob;
        }
        if (percentage != null ? !percentage.equals(that.percentage) : that.percentage != null) {
            object.progressRatio = percentage;
        }
        if (shopPrice != null ? !shopPrice.equals(that.shopPrice) : that.shopPrice != null) {
            object.setShopPrice(shopPrice);
        }
        if (goodsImage != null ? !goodsImage.equals(that.goodsImage) : that.goodsImage != null) {
            object.imageUrl = goodsImage;
        }
        if (startTime != null ? !startTime.equals(that.startTime) : that.startTime != null) {
            object.cardId = startTime;
        }
        if (position != that.position) {
            object.position = position;
        }
    }

    @Override
    public void handlePostBind(HomeSeckillItemView object, int position) {
        // The bound listener and the validation both run before refreshViews. The validation fails if
        // the listener changed the model.
        OnModelBoundListener<HomeSeckillItemViewModel, HomeSeckillItemView> listener
                = boundListener;
        if (listener != null) {
            listener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
        // refreshViews runs after every field write of either bind path; it is still called when
        // the diffing bind wrote nothing.
        object.refreshViews();
    }

    public HomeSeckillItemViewModel setCardImage(@Nullable String cardImage) {
        // Bit 7; the value reaches the view through setCardImage in both bind paths.
        this.assignedFields.set(7);
        onMutation();
        this.cardImage = cardImage;
        return this;
    }

    public HomeSeckillItemViewModel setClickListener(@Nullable HomeSeckillItemView.ItemClickListener listener) {
        // Stored in the listener field and bound to the view's itemListener; bit 13.
        this.assignedFields.set(13);
        onMutation();
        this.listener = listener;
        return this;
    }

    public HomeSeckillItemViewModel setActionListener(@Nullable HomeSeckillItemView.ShareListener actionListener) {
        // Stored in actionListener and bound to the view's shareListener; bit 14.
        this.assignedFields.set(14);
        onMutation();
        this.actionListener = actionListener;
        return this;
    }

    public HomeSeckillItemViewModel setImageOptions(@Nullable DisplayImageOptions imageOptions) {
        // Bit 15; bound to the view's imageOptions field, which unbind sets back to null.
        this.assignedFields.set(15);
        onMutation();
        this.imageOptions = imageOptions;
        return this;
    }

    public HomeSeckillItemViewModel setId(long id) {
        // Each id setter calls the EpoxyModel id method and returns this model, so calls can be
        // chained.
        super.id(id);
        return this;
    }

    public HomeSeckillItemViewModel setIdFromCharSequence(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    public HomeSeckillItemViewModel setIdFromCharSequences(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    public HomeSeckillItemViewModel setIdFromCharSequenceAndLong(@Nullable CharSequence key, long secondaryKey) {
        super.id(key, secondaryKey);
        return this;
    }

    public HomeSeckillItemViewModel setLayoutRes(@LayoutRes int layoutRes) {
        // Passes the resource to EpoxyModel.layout, which replaces the default layout.
        super.layout(layoutRes);
        return this;
    }

    public HomeSeckillItemViewModel setSpanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    public HomeSeckillItemViewModel setShown(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // The layout used when layout was never called.
        return R.layout.item_home_seckill;
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // Returning the full span count makes each card take a whole grid row.
        return totalSpanCount;
    }
}
