/*
 * Describes one full-width Epoxy row that shows a comment count and an extra text line on a
 * GoodsDetailCommentHeaderView. Callers chain the setters and then add the model to an
 * EpoxyController through addTo. When the row is shown, Epoxy runs handlePreBind, one of the two
 * bind methods, and then handlePostBind; unbind runs when the view is recycled. equals and
 * hashCode compare the two strings by value and the listeners only by whether they are set, and
 * this is what Epoxy's diffing uses to decide whether a row changed.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.view.View;

import androidx.annotation.LayoutRes;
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

import java.util.BitSet;

/**
 * Epoxy model that binds the comment count and extra text to a {@link GoodsDetailCommentHeaderView}.
 */
public class GoodsDetailCommentHeaderModel extends EpoxyModel<GoodsDetailCommentHeaderView>
        implements GeneratedModel<GoodsDetailCommentHeaderView> {

    // Records which props have been assigned.
    private final BitSet fieldsSet = new BitSet(3);

    @Nullable
    private String number = null;

    @Nullable
    private String extraText = null;

    @Nullable
    private View.OnClickListener clickListener = null;

    /**
     * These listener fields count in equals and hashCode only by whether they are null; the bound
     * and unbound ones are also called from handlePostBind and unbind.
     */
    private OnModelBoundListener<GoodsDetailCommentHeaderModel, GoodsDetailCommentHeaderView> onModelBoundListener;
    private OnModelUnboundListener<GoodsDetailCommentHeaderModel, GoodsDetailCommentHeaderView> onModelUnboundListener;
    private OnModelVisibilityChangedListener<GoodsDetailCommentHeaderModel, GoodsDetailCommentHeaderView> onModelVisibilityStateChangedListener;
    private OnModelVisibilityStateChangedListener<GoodsDetailCommentHeaderModel, GoodsDetailCommentHeaderView> onModelVisibilityChangedListener;

    /**
     * Returns this so calls can be chained, e.g. setNumber("12").setExtraText(...); bit 0 of
     * fieldsSet marks the count as assigned, and setExtraText uses bit 1.
     */
    public GoodsDetailCommentHeaderModel setNumber(@Nullable String number) {
        fieldsSet.set(0);
        // onMutation runs before the field is written, so Epoxy's check against changing an
        // already added model fires before the value is altered.
        onMutation();
        this.number = number;
        return this;
    }

    public GoodsDetailCommentHeaderModel setExtraText(@Nullable String extraText) {
        fieldsSet.set(1);
        onMutation();
        this.extraText = extraText;
        return this;
    }

    /**
     * Epoxy compares the model's current state with the state it had when it was added, and fails
     * with this message if a setter ran in between.
     */
    @Override
    public void handlePreBind(EpoxyViewHolder holder, GoodsDetailCommentHeaderView object, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * Full bind, used for a fresh view or when the previous model was of another type: all three
     * values are pushed, nulls included, so a recycled view keeps nothing from the row it showed
     * before.
     */
    @Override
    public void bind(GoodsDetailCommentHeaderView view) {
        super.bind(view);
        view.setOnClickListener(clickListener);
        view.setExtraText(extraText);
        view.setNumber(number);
    }

    /**
     * Partial bind for a view that last showed another GoodsDetailCommentHeaderModel: only values
     * that differ from that model are written to the view.
     */
    @Override
    public void bind(GoodsDetailCommentHeaderView view, EpoxyModel<?> previousModel) {
        if (!(previousModel instanceof GoodsDetailCommentHeaderModel)) {
            bind(view);
            return;
        }
        GoodsDetailCommentHeaderModel that = (GoodsDetailCommentHeaderModel) previousModel;
        super.bind(view);
        // The listener is reapplied only when it appears or disappears; going from one non-null
        // listener to another leaves the view's current listener in place.
        if ((clickListener == null) != (that.clickListener == null)) {
            view.setOnClickListener(clickListener);
        }
        // Null-safe comparison: "3" against "3" skips the call, "3" against "4" or "3" against
        // null sets the new text, and null against null skips.
        if (extraText != null ? !extraText.equals(that.extraText) : that.extraText != null) {
            view.setExtraText(extraText);
        }
        if (number != null ? !number.equals(that.number) : that.number != null) {
            view.setNumber(number);
        }
    }

    /**
     * The bound listener sees the view first, and then the state check fails if the model was
     * changed during binding, including by that listener.
     */
    @Override
    public void handlePostBind(GoodsDetailCommentHeaderView view, int position) {
        if (onModelBoundListener != null) {
            onModelBoundListener.onModelBound(this, view, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * The unbound listener runs before the click listener is cleared, so it still sees the view as
     * bound; clearing it stops a recycled view from calling back into this row.
     */
    @Override
    public void unbind(GoodsDetailCommentHeaderView object) {
        super.unbind(object);
        if (onModelUnboundListener != null) {
            onModelUnboundListener.onModelUnbound(this, object);
        }
        object.setOnClickListener(null);
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.layout_goods_detail_comment_header_show;
    }

    /**
     * The id, layout, span and show overrides only forward to EpoxyModel and return this with this
     * class's type, so they fit in the same call chain as the setters.
     */
    @Override
    public GoodsDetailCommentHeaderModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public GoodsDetailCommentHeaderModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public GoodsDetailCommentHeaderModel id(@Nullable CharSequence key, long secondaryKey) {
        super.id(key, secondaryKey);
        return this;
    }

    @Override
    public GoodsDetailCommentHeaderModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public GoodsDetailCommentHeaderModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public GoodsDetailCommentHeaderModel spanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    @Override
    public GoodsDetailCommentHeaderModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    /**
     * Strings are compared by value but listeners only by null or not, so two models that differ
     * only in which listener object they hold are equal and Epoxy does not rebind them.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GoodsDetailCommentHeaderModel)) return false;
        if (!super.equals(o)) return false;

        GoodsDetailCommentHeaderModel that = (GoodsDetailCommentHeaderModel) o;

        if ((onModelBoundListener == null) != (that.onModelBoundListener == null))
            return false;
        if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null))
            return false;
        if ((onModelVisibilityStateChangedListener == null) != (that.onModelVisibilityStateChangedListener == null))
            return false;
        if ((onModelVisibilityChangedListener == null) != (that.onModelVisibilityChangedListener == null))
            return false;
        if (number != null ? !number.equals(that.number) : that.number != null) return false;
        if (extraText != null ? !extraText.equals(that.extraText) : that.extraText != null)
            return false;
        return (clickListener == null) == (that.clickListener == null);
    }

    /**
     * Folds the same fields as equals with a multiplier of 31; each listener adds 1 if present and
     * 0 if not, so with everything null the result is the base hash times 31 seven times, wrapping
     * on overflow.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (number != null ? number.hashCode() : 0);
        result = 31 * result + (extraText != null ? extraText.hashCode() : 0);
        result = 31 * result + (clickListener != null ? 1 : 0);
        return result;
    }

    /**
     * With a grid of 2 spans this returns 2, so the header sits alone on its row.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    @Override
    public String toString() {
        return "GoodsDetailCommentHeaderViewModel_{" +
                "number_String=" + number +
                ", extraText_String=" + extraText +
                ", onClickListener_OnClickListener=" + clickListener +
                "}" + super.toString();
    }
}
