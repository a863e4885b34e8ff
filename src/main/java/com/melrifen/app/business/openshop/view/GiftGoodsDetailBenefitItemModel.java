/*
 * Epoxy model for one benefit entry, an icon and a line of text, whose view is built in code
 * rather than inflated from a layout resource. It holds the text and icon URL next to the divider
 * fields it inherits, and its setters call onMutation before writing so Epoxy can check whether
 * the model may still change. buildView creates the view, the full bind pushes both values onto
 * it, and the diffing bind pushes only values that differ from the previously bound model. equals
 * and hashCode cover the text, icon URL, divider fields and which listeners are set, and Epoxy's
 * diff relies on them to decide when a rebind is needed.
 */
package com.melrifen.app.business.openshop.view;

import android.view.ViewGroup;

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
import com.melrifen.app.common.view.DividerModel;

import java.util.BitSet;

public class GiftGoodsDetailBenefitItemModel extends DividerModel<GiftGoodsDetailBenefitItemView>
        implements GeneratedModel<GiftGoodsDetailBenefitItemView> {
    /**
     * setText sets bit 0 and setIconUrl sets bit 1 before their fields change.
     */
    private final BitSet setFlags = new BitSet(9);
    /**
     * The four listeners count only by whether they are null in equals and hashCode, so swapping
     * one non-null listener for another does not make the model unequal.
     */
    private OnModelBoundListener<GiftGoodsDetailBenefitItemModel, GiftGoodsDetailBenefitItemView> boundListener;
    private OnModelVisibilityChangedListener<GiftGoodsDetailBenefitItemModel, GiftGoodsDetailBenefitItemView> visibilityChangedListener;
    private OnModelUnboundListener<GiftGoodsDetailBenefitItemModel, GiftGoodsDetailBenefitItemView> unboundListener;
    private OnModelVisibilityStateChangedListener<GiftGoodsDetailBenefitItemModel, GiftGoodsDetailBenefitItemView> visibilityStateChangedListener;
    /**
     * Null is passed on to the view as is, so it replaces any text a reused view still shows.
     */
    @Nullable
    private CharSequence text = null;
    @Nullable
    private String iconUrl = null;

    @Override
    public void unbind(GiftGoodsDetailBenefitItemView object) {
        // The base class unbinds first, and the unbound listener is told only after that.
        super.unbind(object);
        if (unboundListener != null) {
            unboundListener.onModelUnbound(this, object);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof GiftGoodsDetailBenefitItemModel)) return false;
        if (!super.equals(o)) return false;
        GiftGoodsDetailBenefitItemModel that = (GiftGoodsDetailBenefitItemModel) o;
        if ((boundListener == null) != (that.boundListener == null)) return false;
        if ((unboundListener == null) != (that.unboundListener == null)) return false;
        if ((visibilityChangedListener == null) != (that.visibilityChangedListener == null))
            return false;
        if ((visibilityStateChangedListener == null) != (that.visibilityStateChangedListener == null)) return false;
        // CharSequence equality follows the concrete type, so a String and a styled text with the
        // same characters can compare unequal and force a rebind.
        if (text != null ? !text.equals(that.text) : that.text != null) return false;
        if (iconUrl != null ? !iconUrl.equals(that.iconUrl) : that.iconUrl != null) return false;
        // The inherited divider fields are compared too, so a change only to spacing or insets
        // still counts as a change.
        if (defaultDivider != that.defaultDivider) return false;
        if (dividerHeight != that.dividerHeight) return false;
        if (showInset != that.showInset) return false;
        if (insetType != that.insetType) return false;
        if (useHalfPixel != that.useHalfPixel) return false;
        if (insetStart != that.insetStart) return false;
        if (insetEnd != that.insetEnd) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Mixes the same fields as equals, in the same order, with the multiply-by-31 scheme, so
        // equal models hash equal; each listener and boolean adds 1 or 0, and int overflow just
        // wraps.
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (iconUrl != null ? iconUrl.hashCode() : 0);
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
        return "GiftGoodsDetailBenefitItemViewModel_{" +
                "text_CharSequence=" + text +
                ", iconUrl_String=" + iconUrl +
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
    protected int getViewType() {
        // Returns 0 because this model has no layout resource to stand for its view type.
        return 0;
    }

    /**
     * Delegates to the base reset and returns this model type so calls can be chained.
     */
    public GiftGoodsDetailBenefitItemModel reset() {
        super.reset();
        return this;
    }

    public GiftGoodsDetailBenefitItemModel setText(@Nullable CharSequence text) {
        // onMutation runs before the field changes, so Epoxy's check sees the model in its state
        // from before the write.
        setFlags.set(0);
        onMutation();
        this.text = text;
        return this;
    }

    public GiftGoodsDetailBenefitItemModel setIconUrl(@Nullable String iconUrl) {
        setFlags.set(1);
        onMutation();
        this.iconUrl = iconUrl;
        return this;
    }

    /**
     * These typed id setters forward to the base id methods and return this model type; the id
     * overrides below forward back to them, so both call styles end in the same base id logic.
     */
    public GiftGoodsDetailBenefitItemModel setId(long id) {
        super.id(id);
        return this;
    }

    public GiftGoodsDetailBenefitItemModel setIdString(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    public GiftGoodsDetailBenefitItemModel setIdWithArray(@Nullable CharSequence key, @Nullable CharSequence... extraKeys) {
        super.id(key, extraKeys);
        return this;
    }

    public GiftGoodsDetailBenefitItemModel setIdAndLong(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key) {
        setIdString(key);
        return this;
    }

    @Override
    public EpoxyModel id(long id) {
        setId(id);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key, @Nullable CharSequence... extraKeys) {
        setIdWithArray(key, extraKeys);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key, long id) {
        setIdAndLong(key, id);
        return this;
    }

    @Override
    public EpoxyModel layout(@LayoutRes int layoutRes) {
        setLayoutRes(layoutRes);
        throw null;
    }

    @Override
    public EpoxyModel show(boolean hidden) {
        // The two negations cancel: show(true) calls setHidden(false), which calls
        // super.show(true), so the argument keeps the base meaning of shown.
        setHidden(!hidden);
        return this;
    }

    @Override
    public EpoxyModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        setSpanSizeOverride(spanSizeOverride);
        return this;
    }

    /**
     * Throws for any value, because the view for this model is built in buildView.
     */
    public GiftGoodsDetailBenefitItemModel setLayoutRes(@LayoutRes int layoutRes) {
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // Throws for any call, for the same reason as setLayoutRes.
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    public GiftGoodsDetailBenefitItemModel setSpanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    public GiftGoodsDetailBenefitItemModel setHidden(boolean hidden) {
        super.show(!hidden);
        return this;
    }

    @Override
    public void addTo(EpoxyController controller) {
        // After the base adds the model, addWithDebugValidation records it for Epoxy's debug
        // checks, which handlePreBind and handlePostBind later run against its state at this
        // point.
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public GiftGoodsDetailBenefitItemView buildView(ViewGroup parent) {
        // Uses the parent's context so the view follows its theme; width fills the parent and
        // height wraps the content.
        GiftGoodsDetailBenefitItemView view = new GiftGoodsDetailBenefitItemView(parent.getContext());
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public void bind(GiftGoodsDetailBenefitItemView object, EpoxyModel previousModel) {
        // A previous model of another type cannot be compared field by field, so a full bind is
        // done instead.
        if (!(previousModel instanceof GiftGoodsDetailBenefitItemModel)) {
            bind(object);
            return;
        }

        GiftGoodsDetailBenefitItemModel that = (GiftGoodsDetailBenefitItemModel) previousModel;
        // The base bind runs every time, and only the icon and text are compared; for example, if
        // only the text changed from "A" to "B", setText runs and the icon is not loaded again.
        super.bind(object);
        if (iconUrl != null ? !iconUrl.equals(that.iconUrl) : that.iconUrl != null) {
            object.setIconUrl(iconUrl);
        }
        if (text != null ? !text.equals(that.text) : that.text != null) {
            object.setText(text);
        }
    }

    @Override
    public void bind(GiftGoodsDetailBenefitItemView object) {
        super.bind(object);
        // Both values are set even when null, so a recycled view has both overwritten.
        object.setIconUrl(iconUrl);
        object.setText(text);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, GiftGoodsDetailBenefitItemView object, int position) {

        // Runs before binding and compares the model with its state when it was added to the
        // controller, failing with this message if they differ.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(GiftGoodsDetailBenefitItemView object, int position) {
        // The bound listener runs before the second check, so a listener that changes the model is
        // reported as a change during bind.
        if (boundListener != null) {
            boundListener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }
}
