/*
 * Epoxy model for the SKU selection row shown on a goods detail page. It holds an optional
 * description string and click listener, plus DividerModel's bottom-space and divider settings.
 * Setters mark a bit, call onMutation and store the value. bind passes the string and listener to
 * a GoodsDetailSkuSelectShowView, and a partial bind against a previous model of this type updates
 * only what differs. equals and hashCode feed Epoxy's diffing, and unbind detaches the click
 * listener from the view.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.melrifen.app.R;
import com.melrifen.app.common.view.DividerModel;

import java.util.BitSet;

/**
 * Shares DividerModel's divider fields, which are compared, hashed and printed here next to this
 * row's two attributes.
 */
public class GoodsDetailSkuSelectShowViewModel extends DividerModel<GoodsDetailSkuSelectShowView>
        implements GeneratedModel<GoodsDetailSkuSelectShowView> {
    /**
     * The lifecycle callbacks matter to equality and hashing only through whether each is null.
     */
    private OnModelUnboundListener<GoodsDetailSkuSelectShowViewModel, GoodsDetailSkuSelectShowView> onModelUnboundListener;
    private OnModelVisibilityChangedListener<GoodsDetailSkuSelectShowViewModel, GoodsDetailSkuSelectShowView> onModelVisibilityStateChangedListener;
    private OnModelVisibilityStateChangedListener<GoodsDetailSkuSelectShowViewModel, GoodsDetailSkuSelectShowView> onModelVisibilityChangedListener;
    private OnModelBoundListener<GoodsDetailSkuSelectShowViewModel, GoodsDetailSkuSelectShowView> onModelBoundListener;
    // Marks which attributes have been assigned
    private final BitSet assignedAttributes = new BitSet(9);
    /**
     * Text handed to the view's setSkuAttrDesc; compared by String equals, so two identical
     * strings count as unchanged.
     */
    @Nullable
    private String skuAttrDesc = null;
    /**
     * Set on the view as its click listener; like the callbacks, only its presence takes part in
     * equals and hashCode.
     */
    @Nullable
    private View.OnClickListener onClickListener = null;

    /**
     * The parent unbind and the optional unbound callback run while the click listener is still
     * attached.
     */
    @Override
    public void unbind(GoodsDetailSkuSelectShowView view) {
        super.unbind(view);
        if (onModelUnboundListener != null) {
            onModelUnboundListener.onModelUnbound(this, view);
        }
        // Removing the click listener keeps a recycled view from firing the click handler of the
        // model it showed before.
        view.setOnClickListener(null);
    }

    /**
     * Bit 3; the pixel height goes into the inherited dividerHeight field. As in the other
     * setters, onMutation runs before the store, so Epoxy can reject the change on an added model.
     */
    public GoodsDetailSkuSelectShowViewModel setBottomSpace(@Px int dividerHeight) {
        assignedAttributes.set(3);
        onMutation();
        this.dividerHeight = dividerHeight;
        return this;
    }

    /**
     * Order of checks: the base model's state, then callback presence, then the description by
     * value, then listener presence, then the seven inherited divider fields.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof GoodsDetailSkuSelectShowViewModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        GoodsDetailSkuSelectShowViewModel that = (GoodsDetailSkuSelectShowViewModel) o;
        if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
            return false;
        }
        if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
            return false;
        }
        if ((onModelVisibilityStateChangedListener == null) != (that.onModelVisibilityStateChangedListener == null)) {
            return false;
        }
        if ((onModelVisibilityChangedListener == null) != (that.onModelVisibilityChangedListener == null)) {
            return false;
        }
        // Null-safe: two null descriptions are equal, and a null against any string, even an empty
        // one, is a difference.
        if (skuAttrDesc != null ? !skuAttrDesc.equals(that.skuAttrDesc) : that.skuAttrDesc != null) {
            return false;
        }
        // A model with a listener and one without differ, but two different non-null listeners
        // compare equal.
        if ((onClickListener == null) != (that.onClickListener == null)) {
            return false;
        }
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
        return insetEnd == that.insetEnd;
    }

    /**
     * Built term by term in the same order as equals with multiplier 31, so equal models always
     * hash alike. The description adds its String hash, listeners add 1 or 0, and int overflow
     * wraps.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (skuAttrDesc != null ? skuAttrDesc.hashCode() : 0);
        result = 31 * result + (onClickListener != null ? 1 : 0);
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
     * Labels use the setter-facing names, e.g. fillBottomSpace prints showInset; the base model's
     * text is appended after the brace.
     */
    @Override
    public String toString() {
        return "GoodsDetailSkuSelectShowViewModel_{skuAttrDesc_String=" + skuAttrDesc
                + ", onClickListener_OnClickListener=" + onClickListener
                + ", showBottomSpace=" + defaultDivider + ", bottomSpace=" + dividerHeight
                + ", fillBottomSpace=" + showInset + ", bottomSpaceFillStyle=" + insetType
                + ", showBottomDivider=" + useHalfPixel + ", dividerLeftMargin=" + insetStart
                + ", dividerRightMargin=" + insetEnd + "}"
                + super.toString();
    }

    /**
     * Bit 4; stores the flag in the inherited showInset field.
     */
    public GoodsDetailSkuSelectShowViewModel setFillBottomSpace(boolean showInset) {
        assignedAttributes.set(4);
        onMutation();
        this.showInset = showInset;
        return this;
    }

    /**
     * addWithDebugValidation lets Epoxy capture the model's state at add time for the later
     * validation checks.
     */
    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    /**
     * Fails with this message if a setter changed the model between adding and binding.
     */
    @Override
    public void handlePreBind(EpoxyViewHolder holder, GoodsDetailSkuSelectShowView view, int position) {
        validateStateHasNotChangedSinceAdded(
                "The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * A full bind sets the listener before the text; the divider settings are applied by
     * super.bind first.
     */
    @Override
    public void bind(GoodsDetailSkuSelectShowView view) {
        super.bind(view);
        view.setOnClickListener(onClickListener);
        view.setSkuAttrDesc(skuAttrDesc);
    }

    /**
     * A previous model of another type gets a full bind. For this type, the click listener is
     * reset only when its presence changed, and the text only when it is no longer equal; e.g.
     * "Red" replaced by "Blue" triggers setSkuAttrDesc, and "Red" kept as "Red" does not.
     */
    @Override
    public void bind(GoodsDetailSkuSelectShowView view, EpoxyModel<?> previousModel) {
        if (!(previousModel instanceof GoodsDetailSkuSelectShowViewModel)) {
            bind(view);
            return;
        }
        GoodsDetailSkuSelectShowViewModel that = (GoodsDetailSkuSelectShowViewModel) previousModel;
        super.bind(view);
        if ((onClickListener == null) != (that.onClickListener == null)) {
            view.setOnClickListener(onClickListener);
        }
        if (skuAttrDesc != null ? !skuAttrDesc.equals(that.skuAttrDesc) : that.skuAttrDesc != null) {
            view.setSkuAttrDesc(skuAttrDesc);
        }
    }

    /**
     * The bound callback runs before the mutation check, so the check also catches changes that
     * callback makes.
     */
    @Override
    public void handlePostBind(GoodsDetailSkuSelectShowView view, int position) {
        if (onModelBoundListener != null) {
            onModelBoundListener.onModelBound(this, view, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * Bit 0; null is stored and later passed to the view unchanged.
     */
    public GoodsDetailSkuSelectShowViewModel setSkuAttrDesc(@Nullable String skuAttrDesc) {
        assignedAttributes.set(0);
        onMutation();
        this.skuAttrDesc = skuAttrDesc;
        return this;
    }

    /**
     * Bit 1; a null listener clears the view's listener on the next full bind.
     */
    public GoodsDetailSkuSelectShowViewModel setOnClickListener(@Nullable View.OnClickListener onClickListener) {
        assignedAttributes.set(1);
        onMutation();
        this.onClickListener = onClickListener;
        return this;
    }

    /**
     * These id, layout, spanSizeOverride and show overrides only return this model type for
     * chaining.
     */
    @Override
    public GoodsDetailSkuSelectShowViewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public GoodsDetailSkuSelectShowViewModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public GoodsDetailSkuSelectShowViewModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public GoodsDetailSkuSelectShowViewModel id(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public GoodsDetailSkuSelectShowViewModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public GoodsDetailSkuSelectShowViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
        super.spanSizeOverride(callback);
        return this;
    }

    @Override
    public GoodsDetailSkuSelectShowViewModel show(boolean show) {
        super.show(show);
        return this;
    }

    /**
     * Default layout resource, replaced when layout() is called with another one.
     */
    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.view_goods_detail_sku_select_show;
    }

    /**
     * Always returns the full span count, so in a three-column grid this row spans 3.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }
}
