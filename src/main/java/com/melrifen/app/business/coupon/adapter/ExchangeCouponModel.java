/*
 * Describes one exchange-coupon row in an Epoxy list: it carries a BeanCouponItem, a click
 * listener and the divider and inset settings it inherits from BaseCouponModel, and binds through
 * the item_exchange_coupon layout. Callers set it up with the chained setters, and addTo then
 * hands it to an EpoxyController. The controller calls handlePreBind, the bind itself,
 * handlePostBind and, later, unbind. equals and hashCode decide whether Epoxy treats two builds of
 * the list as the same row, and listeners count there only by being set or not.
 */
package com.melrifen.app.business.coupon.adapter;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.GeneratedModel;
import com.melrifen.app.R;
import com.melrifen.app.model.coupon.BeanCouponItem;

public class ExchangeCouponModel extends BaseCouponModel implements GeneratedModel<BaseCouponModel.Holder> {
    /**
     * Told after each bind, with the adapter position, when set through setOnModelBoundListener.
     */
    private OnModelBoundListener<ExchangeCouponModel, Holder> boundListener;
    private OnModelUnboundListener<ExchangeCouponModel, Holder> unboundListener;
    private OnModelVisibilityChangedListener<ExchangeCouponModel, Holder> visibilityChangedListener;
    private OnModelVisibilityStateChangedListener<ExchangeCouponModel, Holder> visibilityStateChangedListener;

    /**
     * The superclass does its unbind work first, so the listener runs only after it; a null
     * listener is skipped.
     */
    @Override
    public void unbind(Holder holder) {
        super.unbind(holder);
        OnModelUnboundListener<ExchangeCouponModel, Holder> l = this.unboundListener;
        if(l != null) {
            l.onModelUnbound(this, holder);
        }

    }



    /**
     * Listeners are compared only by whether they are null, so swapping one click listener for
     * another leaves the models equal, and Epoxy's diff will not rebind the row for that change
     * alone.
     */
    @Override
    public boolean equals(Object o) {
        if(o == this) {
            return true;
        } else if(!(o instanceof ExchangeCouponModel)) {
            return false;
        } else if(!super.equals(o)) {
            return false;
        } else {
            ExchangeCouponModel that = (ExchangeCouponModel)o;
            if(this.boundListener == null != (that.boundListener == null)) {
                return false;
            } else if(this.unboundListener == null != (that.unboundListener == null)) {
                return false;
            } else if(this.visibilityChangedListener == null != (that.visibilityChangedListener == null)) {
                return false;
            } else if(this.visibilityStateChangedListener == null != (that.visibilityStateChangedListener == null)) {
                return false;
            } else {
                // A null item equals only another null item; otherwise BeanCouponItem.equals
                // decides.
                if(this.item != null) {
                    if(!this.item.equals(that.item)) {
                        return false;
                    }
                } else if(that.item != null) {
                    return false;
                }

                if(this.clickListener == null != (that.clickListener == null)) {
                    return false;
                } else if(this.defaultDivider != that.defaultDivider) {
                    return false;
                } else if(this.dividerHeight != that.dividerHeight) {
                    return false;
                } else if(this.showInset != that.showInset) {
                    return false;
                } else if(this.insetType != that.insetType) {
                    return false;
                } else if(this.useHalfPixel != that.useHalfPixel) {
                    return false;
                } else if(this.insetStart != that.insetStart) {
                    return false;
                } else {
                    return this.insetEnd == that.insetEnd;
                }
            }
        }
    }

    /**
     * Mixes in the same fields that equals checks, so equal models hash alike. Each step is 31 *
     * result + term, and a listener adds 1 when set and 0 when null: with a superclass hash of 0
     * and only boundListener set, the first four steps give 1, 31, 961 and 29791.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (this.boundListener != null?1:0);
        result = 31 * result + (this.unboundListener != null?1:0);
        result = 31 * result + (this.visibilityChangedListener != null?1:0);
        result = 31 * result + (this.visibilityStateChangedListener != null?1:0);
        result = 31 * result + (this.item != null?this.item.hashCode():0);
        result = 31 * result + (this.clickListener != null?1:0);
        result = 31 * result + (this.defaultDivider?1:0);
        result = 31 * result + this.dividerHeight;
        result = 31 * result + (this.showInset?1:0);
        result = 31 * result + this.insetType;
        result = 31 * result + (this.useHalfPixel?1:0);
        result = 31 * result + this.insetStart;
        result = 31 * result + this.insetEnd;
        return result;
    }

    @Override
    public String toString() {
        return "ExchangeCouponModel_{item=" + this.item + ", clickListener=" + this.clickListener + ", showBottomSpace=" + this.defaultDivider + ", bottomSpace=" + this.dividerHeight + ", fillBottomSpace=" + this.showInset + ", bottomSpaceFillStyle=" + this.insetType + ", showBottomDivider=" + this.useHalfPixel + ", dividerLeftMargin=" + this.insetStart + ", dividerRightMargin=" + this.insetEnd + "}" + super.toString();
    }

    /**
     * Epoxy calls this when a new view needs a holder; the Holder type comes from BaseCouponModel.
     */
    @Override
    protected Holder createNewHolder(android.view.ViewParent parent) {
        return new Holder();
    }

    /**
     * These id, layout, show and span overrides go through the matching setter, which calls super;
     * if a setter called this.id instead, the two would call each other forever.
     */
    @Override
    public EpoxyModel id(long id) {
        this.setIdLong(id);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key) {
        this.setIdText(key);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key, long secondaryKey) {
        this.setIdTextAndLong(key, secondaryKey);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeyValues) {
        this.setIdTexts(key, otherKeyValues);
        return this;
    }

    @Override
    public EpoxyModel layout(@LayoutRes int layoutRes) {
        this.setLayoutRes(layoutRes);
        return this;
    }

    @Override
    public EpoxyModel show(boolean show) {
        this.setShownFlag(show);
        return this;
    }

    @Override
    public EpoxyModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        this.setSpanSizeCallback(spanSizeCallback);
        return this;
    }



    /**
     * After the superclass adds the model, Epoxy records its state so that handlePreBind and
     * handlePostBind can check it against that record.
     */
    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        this.addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, Holder boundObject, int position) {
        // If the model was changed after addTo, Epoxy's check reports it with this message and the
        // position.
        this.validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(Holder holder, int position) {
        if(this.boundListener != null) {
            this.boundListener.onModelBound(this, holder, position);
        }

        // This check runs after the bound listener, so a listener that changes the model's fields
        // is caught here as a change during bind.
        this.validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // Epoxy uses this layout when none was set through layout or setLayoutRes.
        return R.layout.item_exchange_coupon;
    }

    public ExchangeCouponModel setOnModelBoundListener(OnModelBoundListener<ExchangeCouponModel, Holder> boundListener) {
        this.onMutation();
        this.boundListener = boundListener;
        return this;
    }

    public ExchangeCouponModel setItem(@Nullable BeanCouponItem item) {
        // setItem, setClickListener and setOnModelBoundListener call onMutation() before writing their
        // field. The id, layout, span and shown setters go straight to the superclass instead.
        this.onMutation();
        this.item = item;
        return this;
    }

    public ExchangeCouponModel setClickListener(CouponClickListener clickListener) {
        this.onMutation();
        this.clickListener = clickListener;
        return this;
    }

    /**
     * These setters return ExchangeCouponModel rather than EpoxyModel, so a chain keeps access to
     * setItem and setClickListener, which the EpoxyModel-typed overrides above would lose.
     */
    public ExchangeCouponModel setIdLong(long id) {
        super.id(id);
        return this;
    }

    public ExchangeCouponModel setIdText(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    public ExchangeCouponModel setIdTexts(@Nullable CharSequence key, @Nullable CharSequence... otherKeyValues) {
        super.id(key, otherKeyValues);
        return this;
    }

    public ExchangeCouponModel setIdTextAndLong(@Nullable CharSequence key, long secondaryKey) {
        super.id(key, secondaryKey);
        return this;
    }

    public ExchangeCouponModel setLayoutRes(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    public ExchangeCouponModel setSpanSizeCallback(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }



    public ExchangeCouponModel setShownFlag(boolean flag) {
        super.show(flag);
        return this;
    }


}
