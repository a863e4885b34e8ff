/*
 * Describes one full-width Epoxy row that shows an invalid-item tip on a
 * GoodsDetailInvalidTipView, holding tip text (a char sequence or string resource) and an optional
 * tip listener. The chained setters call onMutation and return this, so all values should be set
 * before the model is added. addTo records the model's state, and handlePreBind and handlePostBind
 * check that state is unchanged, so no changes may follow addTo. equals and hashCode drive that
 * check and Epoxy's diffing: text is compared by value, listeners only by whether they are null.
 */
package com.melrifen.app.business.goodsdetail.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.StringAttributeData;
import com.melrifen.app.R;

import java.util.BitSet;

public class GoodsDetailInvalidTipModel extends EpoxyModel<GoodsDetailInvalidTipView>
        implements GeneratedModel<GoodsDetailInvalidTipView> {
    /**
     * Bit 0 is set by text or textRes, bit 1 by setListener.
     */
    private final BitSet assignedAttributes = new BitSet(2);
    private OnModelBoundListener<GoodsDetailInvalidTipModel, GoodsDetailInvalidTipView>
            boundListener;
    /**
     * Holds either a char sequence or a string resource id; it is resolved against the view's
     * context only at bind time, so textRes needs no Context here.
     */
    private StringAttributeData textData = new StringAttributeData(null);
    @Nullable
    private GoodsDetailInvalidTipView.OnInvalidTipListener listener = null;
    private OnModelUnboundListener<GoodsDetailInvalidTipModel, GoodsDetailInvalidTipView>
            unboundListener;
    private OnModelVisibilityStateChangedListener<GoodsDetailInvalidTipModel, GoodsDetailInvalidTipView>
            visibilityStateListener;
    private OnModelVisibilityChangedListener<GoodsDetailInvalidTipModel, GoodsDetailInvalidTipView>
            visibilityListener;

    @Override
    public void unbind(GoodsDetailInvalidTipView object) {
        super.unbind(object);
        if (unboundListener != null) {
            unboundListener.onModelUnbound(this, object);
        }
        // Clears the view's listener so a recycled view cannot call back into this model's
        // listener after unbinding.
        object.listener = null;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof GoodsDetailInvalidTipModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        GoodsDetailInvalidTipModel that = (GoodsDetailInvalidTipModel) o;

        // Listeners count only by presence: two models with different non-null listeners of the
        // same kind are equal, so replacing one does not make Epoxy rebind the row.
        if (boundListener == null != (that.boundListener == null)) {
            return false;
        }

        if (unboundListener == null != (that.unboundListener == null)) {
            return false;
        }

        if (visibilityStateListener == null != (that.visibilityStateListener == null)) {
            return false;
        }

        if (visibilityListener == null != (that.visibilityListener == null)) {
            return false;
        }
        if (textData != null ? !textData.equals(that.textData) : that.textData != null) {
            return false;
        }
        return listener == null == (that.listener == null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Mirrors equals: a listener adds 1 if set and 0 if not, so swapping one listener object
        // for another leaves the hash unchanged.
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateListener != null ? 1 : 0);
        result = 31 * result + (visibilityListener != null ? 1 : 0);
        result = 31 * result + (textData != null ? textData.hashCode() : 0);
        result = 31 * result + (listener == null ? 0 : 1);
        return result;
    }

    @Override
    public String toString() {
        return "GoodsDetailInvalidTipViewModel_{"
                + "text_StringAttributeData=" + textData
                + ", listener_Listener=" + listener
                + "}" + super.toString();
    }

    @Override
    public GoodsDetailInvalidTipModel id(long id) {
        super.id(id);
        return this;
    }

    public GoodsDetailInvalidTipModel text(@Nullable CharSequence text) {
        // Called before the value changes so Epoxy can reject a change made after the model was
        // added to a controller.
        onMutation();
        assignedAttributes.set(0);
        textData.setValue(text);
        return this;
    }

    @Override
    public GoodsDetailInvalidTipModel id(@Nullable CharSequence charSequence) {
        super.id(charSequence);
        return this;
    }

    @Override
    public GoodsDetailInvalidTipModel id(
            @Nullable CharSequence charSequence,
            long id) {
        super.id(charSequence, id);
        return this;
    }

    @Override
    public GoodsDetailInvalidTipModel id(
            @Nullable CharSequence charSequence,
            @Nullable CharSequence... otherIds) {
        super.id(charSequence, otherIds);
        return this;
    }

    /**
     * Shares bit 0 and textData with text, so whichever of the two is called last wins.
     */
    public GoodsDetailInvalidTipModel textRes(@StringRes int stringRes) {
        onMutation();
        assignedAttributes.set(0);
        textData.setValue(stringRes);
        return this;
    }

    @Override
    public GoodsDetailInvalidTipModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public GoodsDetailInvalidTipModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public GoodsDetailInvalidTipModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // Records the model's state so the pre- and post-bind checks can detect a later change.
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(
            EpoxyViewHolder holder,
            GoodsDetailInvalidTipView object, int position) {
        // Runs before any field reaches the view, so a change made between addTo and binding is
        // caught first.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the "
                + "controller and being bound.", position);
    }

    @Override
    public void bind(GoodsDetailInvalidTipView view) {
        super.bind(view);

        view.listener = listener;
        view.setText(textData.toString(view.getContext()));
    }

    @Override
    public void bind(
            final GoodsDetailInvalidTipView view,
            EpoxyModel previousModel) {
        // A previous model of another type gives nothing to diff against, so every field is bound.
        if (!(previousModel instanceof GoodsDetailInvalidTipModel)) {
            bind(view);
            return;
        }

        GoodsDetailInvalidTipModel that = (GoodsDetailInvalidTipModel) previousModel;

        super.bind(view);

        // Reassigns the listener only when its presence changed; a different non-null listener is
        // left as it already is on the view.
        if ((listener == null) != (that.listener == null)) {
            view.listener = listener;
        }
        // Resolves and sets the text only when it differs from the previous model's text.
        if (textData != null ? !textData.equals(that.textData) : that.textData != null) {
            view.setText(textData.toString(view.getContext()));
        }
    }

    @Override
    public void handlePostBind(GoodsDetailInvalidTipView object, int position) {
        if (boundListener != null) {
            boundListener.onModelBound(this, object, position);
        }
        // Runs after the bound listener, so a change that listener makes to this model is caught
        // too.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    public GoodsDetailInvalidTipModel setListener(
            @Nullable GoodsDetailInvalidTipView.OnInvalidTipListener listener) {
        assignedAttributes.set(1);
        onMutation();
        this.listener = listener;
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.layout_goods_detail_invalid_tip;
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // Spans every column; e.g. with 2 columns it returns 2, giving the tip a whole row.
        return totalSpanCount;
    }
}
