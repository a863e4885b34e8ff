/*
 * Epoxy model for the express section of the user home screen, built on DividerModel so it also
 * carries the inherited divider and inset settings. Two setters store an ExpressInfo value and a
 * click listener. bind pushes both to ExpressSectionView, or, when the previous model is of this
 * type, only the ones that changed, and unbind clears the listener. equals and hashCode combine
 * both values, listener and callback presence and the inherited divider fields, and Epoxy compares
 * that hash at add time, before bind and after bind. The section always spans the full grid width.
 */
package com.melrifen.app.business.user_home.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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
import com.melrifen.app.model.userhome.ExpressInfo;

import java.util.BitSet;

public class ExpressSectionViewModel extends DividerModel<ExpressSectionView> implements GeneratedModel<ExpressSectionView> {
    /**
     * Bits 0 and 1 are marked by the expressInfo and listener setters.
     */
    private final BitSet setFields = new BitSet(9);
    /**
     * Lifecycle callbacks count only by null-ness in equals and hashCode.
     */
    private OnModelBoundListener<ExpressSectionViewModel, ExpressSectionView> boundListener;
    private OnModelUnboundListener<ExpressSectionViewModel, ExpressSectionView> unbindListener;
    private OnModelVisibilityStateChangedListener<ExpressSectionViewModel, ExpressSectionView> visibilityStateChangedListener;
    private OnModelVisibilityChangedListener<ExpressSectionViewModel, ExpressSectionView> visibilityChangedListener;
    /**
     * Both values start null, so a model with no setters called binds a null info and a null
     * listener.
     */
    @Nullable
    private ExpressInfo expressInfo = null;
    @Nullable
    private ExpressSectionView.OnExpressClickListener listener = null;

    @Override
    public void addTo(EpoxyController epoxyController) {
        super.addTo(epoxyController);
        // Registers with the controller, then records the add-time state that the later hash
        // checks compare against.
        addWithDebugValidation(epoxyController);
    }

    @Override
    public void handlePreBind(@NonNull EpoxyViewHolder holder, @NonNull ExpressSectionView object, int position) {
        // Fails the bind if hashCode no longer matches the value taken at add time.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void bind(@NonNull ExpressSectionView object) {
        // DividerModel's bind runs first; then both values are written unconditionally, nulls
        // included, as a new or recycled view needs.
        super.bind(object);
        object.setListener(listener);
        object.setExpressInfo(expressInfo);
    }

    @Override
    public void bind(@NonNull ExpressSectionView object, @NonNull EpoxyModel previousModel) {
        // Without a previous model of this type there is nothing to compare, so fall back to the
        // full bind.
        if (!(previousModel instanceof ExpressSectionViewModel)) {
            bind(object);
            return;
        }
        ExpressSectionViewModel that = (ExpressSectionViewModel) previousModel;
        super.bind(object);
        // Only a switch between set and unset re-sets the listener; replacing one non-null
        // listener with another keeps the one already on the view.
        if (((listener == null) != (that.listener == null))) {
            object.setListener(listener);
        }
        // Uses ExpressInfo.equals, so an equal but distinct info object skips setExpressInfo; two
        // nulls count as equal.
        if ((expressInfo != null ? !expressInfo.equals(that.expressInfo) : that.expressInfo != null)) {
            object.setExpressInfo(expressInfo);
        }
    }

    @Override
    public void handlePostBind(@NonNull ExpressSectionView object, int position) {
        // Callback first, then the hash check, so a change made inside the callback is caught too.
        if (boundListener != null) {
            boundListener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void unbind(@NonNull ExpressSectionView object) {
        super.unbind(object);
        if (unbindListener != null) {
            unbindListener.onModelUnbound(this, object);
        }
        // Drops the listener so a recycled view cannot call this model's listener.
        object.setListener(null);
    }

    @Override
    public int getSpanSize(int spanCount, int position, int itemCount) {
        // Full-width span: returns the grid's span count, for example 3 in a 3-column grid.
        return spanCount;
    }

    public ExpressSectionViewModel expressInfo(@Nullable ExpressInfo expressInfo) {
        // onMutation precedes the assignment, so a rejected change to an added model leaves
        // expressInfo as it was.
        setFields.set(0);
        onMutation();
        this.expressInfo = expressInfo;
        return this;
    }

    public ExpressSectionViewModel listener(@Nullable ExpressSectionView.OnExpressClickListener listener) {
        // The stored listener counts only by presence in equals and hashCode.
        setFields.set(1);
        onMutation();
        this.listener = listener;
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // Layout inflated unless another one is set through layout(int).
        return R.layout.layout_user_home_express_section;
    }
    @Override
    public ExpressSectionViewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public ExpressSectionViewModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public ExpressSectionViewModel id(@Nullable CharSequence key1, long key2) {
        super.id(key1, key2);
        return this;
    }

    @Override
    public ExpressSectionViewModel id(@Nullable CharSequence key1, @Nullable CharSequence... key2) {
        super.id(key1, key2);
        return this;
    }

    @Override
    public ExpressSectionViewModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public ExpressSectionViewModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public ExpressSectionViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ExpressSectionViewModel)) return false;
        // After the base check come callback presence, expressInfo by equals, listener presence,
        // then each inherited divider and inset value; the last comparison is the result.
        if (!super.equals(o)) return false;
        ExpressSectionViewModel that = (ExpressSectionViewModel) o;
        if (((boundListener == null) != (that.boundListener == null))) {
            return false;
        }
        if (((unbindListener == null) != (that.unbindListener == null))) {
            return false;
        }
        if (((visibilityChangedListener == null) != (that.visibilityChangedListener == null))) {
            return false;
        }
        if (((visibilityStateChangedListener == null) != (that.visibilityStateChangedListener == null))) {
            return false;
        }
        if (expressInfo != null ? !expressInfo.equals(that.expressInfo) : that.expressInfo != null) {
            return false;
        }
        if (((listener == null) != (that.listener == null))) {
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

    @Override
    public int hashCode() {
        // Same order as equals, so equal models hash alike; expressInfo adds its own hashCode or
        // 0, and booleans add 1 or 0, so turning on useHalfPixel alone changes the final hash by
        // 961, 31 squared, because insetStart and insetEnd are chained after it.
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unbindListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (expressInfo != null ? expressInfo.hashCode() : 0);
        result = 31 * result + (listener != null ? 1 : 0);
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
        // Prints this model's two values, then the inherited fields under the labels shown, then
        // the superclass text.
        return "ExpressSectionViewModel_{" +
                "expressInfo_ExpressInfo=" + expressInfo +
                ", listener_Listener=" + listener +
                ", showBottomSpace=" + defaultDivider +
                ", bottomSpace=" + dividerHeight +
                ", fillBottomSpace=" + showInset +
                ", bottomSpaceFillStyle=" + insetType +
                ", showBottomDivider=" + useHalfPixel +
                ", dividerLeftMargin=" + insetStart +
                ", dividerRightMargin=" + insetEnd +
                "}" +
                super.toString();
    }

    @Override
    public ExpressSectionViewModel reset() {
        super.reset();
        return this;
    }
}
