/*
 * Describes one full-width heading row of a product spec list for Epoxy. A controller sets a
 * string-resource title and an id, then adds the model, and Epoxy later binds it to a
 * GoodsDetailProductSpecHeaderView. The title is held as StringAttributeData and turned into text
 * only at bind time, using the view's Context. Equality covers the title, whether each listener is
 * set, and the divider fields inherited from DividerModel, and Epoxy's diffing uses it to decide
 * which rows to rebind. Validation calls before and after binding catch a model that was changed
 * after it was added.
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
import com.airbnb.epoxy.StringAttributeData;
import com.melrifen.app.R;
import com.melrifen.app.common.view.DividerModel;

import java.util.BitSet;

public class GoodsDetailProductSpecHeaderModel extends DividerModel<GoodsDetailProductSpecHeaderView> implements GeneratedModel<GoodsDetailProductSpecHeaderView> {

    /**
     * setTitleRes sets bit 0 to record that the title was assigned; the constructor argument is
     * only an initial capacity.
     */
    private final BitSet assignedFlags = new BitSet(8);
    /**
     * Starts with a null default, so the title stays empty until setTitleRes gives it a resource
     * id.
     */
    private StringAttributeData title = new StringAttributeData(null);
    private OnModelBoundListener<GoodsDetailProductSpecHeaderModel, GoodsDetailProductSpecHeaderView> boundListener;
    private OnModelUnboundListener<GoodsDetailProductSpecHeaderModel, GoodsDetailProductSpecHeaderView> unbindListener;
    private com.airbnb.epoxy.OnModelVisibilityChangedListener<GoodsDetailProductSpecHeaderModel, GoodsDetailProductSpecHeaderView> visibilityListener;
    private com.airbnb.epoxy.OnModelVisibilityStateChangedListener<GoodsDetailProductSpecHeaderModel, GoodsDetailProductSpecHeaderView> visibilityStateListener;

    @Override
    public void handlePostBind(GoodsDetailProductSpecHeaderView object, int position) {
        // The field is read into a local once, so the null check and the call see the same
        // listener.
        OnModelBoundListener<GoodsDetailProductSpecHeaderModel, GoodsDetailProductSpecHeaderView> listener = boundListener;
        if (listener != null) {
            listener.onModelBound(this, object, position);
        }
        // Runs after the bound listener, so a listener that changes this model during bind is
        // reported for this position.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void bind(GoodsDetailProductSpecHeaderView object) {
        super.bind(object);
        // The resource id is resolved with the view's own Context at each full bind, not stored as
        // text in the model.
        object.setTitle(title.toString(object.getContext()));
    }

    @Override
    public void bind(GoodsDetailProductSpecHeaderView object, EpoxyModel<?> previousModel) {
        // A previous model of another type gives nothing to diff against, so every property is
        // applied.
        if (!(previousModel instanceof GoodsDetailProductSpecHeaderModel)) {
            bind(object);
            return;
        }
        GoodsDetailProductSpecHeaderModel that = (GoodsDetailProductSpecHeaderModel) previousModel;
        // Divider state from DividerModel is always reapplied; only the title is diffed.
        super.bind(object);
        // This is a null-safe comparison. If both models hold the same resource id, nothing is
        // set. A different id, or only one side assigned, calls setTitle with freshly resolved
        // text.
        if (title != null ? !title.equals(that.title) : that.title != null) {
            object.setTitle(title.toString(object.getContext()));
        }
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // Adds the model to the controller and, when Epoxy's debug validation is on, records its
        // state so the later validation calls can detect changes.
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, GoodsDetailProductSpecHeaderView object, int position) {
        // Catches changes made between addTo and this bind.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.layout_goods_detail_spec_header;
    }

    public GoodsDetailProductSpecHeaderModel setTitleRes(@StringRes int title) {
        // Called before the value changes, so Epoxy can reject a change to a model that has
        // already been added. The method returns this for chaining.
        onMutation();
        assignedFlags.set(0);
        this.title.setValue(title);
        return this;
    }


    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // Always takes the whole row. With 2 spans the result is 2, whatever the position or item
        // count.
        return totalSpanCount;
    }

    /**
     * The id, layout, show and spanSizeOverride overrides only delegate and narrow the return
     * type, so builder chains keep this class.
     */
    @Override
    public GoodsDetailProductSpecHeaderModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public GoodsDetailProductSpecHeaderModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public GoodsDetailProductSpecHeaderModel id(@Nullable CharSequence key, long secondaryKey) {
        super.id(key, secondaryKey);
        return this;
    }

    @Override
    public GoodsDetailProductSpecHeaderModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public GoodsDetailProductSpecHeaderModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public GoodsDetailProductSpecHeaderModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public GoodsDetailProductSpecHeaderModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public void unbind(GoodsDetailProductSpecHeaderView object) {
        // DividerModel unbinds first, then the unbind listener runs if one is set.
        super.unbind(object);
        OnModelUnboundListener<GoodsDetailProductSpecHeaderModel, GoodsDetailProductSpecHeaderView> listener = unbindListener;
        if (listener != null) {
            listener.onModelUnbound(this, object);
        }

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GoodsDetailProductSpecHeaderModel)) return false;
        if (!super.equals(o)) return false;

        GoodsDetailProductSpecHeaderModel that = (GoodsDetailProductSpecHeaderModel) o;

        // Listeners count only by whether they are set. Two models with different non-null
        // listeners still compare equal, so swapping one listener for another does not cause a
        // rebind.
        if ((boundListener == null) != (that.boundListener == null)) {
            return false;
        }
        if ((unbindListener == null) != (that.unbindListener == null)) {
            return false;
        }
        if ((visibilityListener == null) != (that.visibilityListener == null)) {
            return false;
        }
        if ((visibilityStateListener == null) != (that.visibilityStateListener == null)) {
            return false;
        }
        if (title != null ? !title.equals(that.title) : that.title != null) {
            return false;
        }
        // Divider fields inherited from DividerModel take part, so a divider change alone makes
        // the models differ and triggers a rebind.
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

    @Override
    public int hashCode() {
        // Mirrors equals field for field, with listeners contributing 1 or 0, so equal models
        // always produce equal hashes.
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unbindListener != null ? 1 : 0);
        result = 31 * result + (visibilityListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateListener != null ? 1 : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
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
        // The debug text lists the title and the inherited divider fields, followed by the base
        // model's own string.
        return "GoodsDetailProductSpecHeaderViewModel_{" +
                "title_StringAttributeData=" + title +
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
