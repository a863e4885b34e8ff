/*
 * Describes a heading row for the hot-search section that carries no data of its own, so
 * everything it shows comes from the layout_search_hot_title layout. Its identity for Epoxy's
 * diffing is the superclass state plus which of the four callbacks are set. The bind path runs the
 * add-time check before binding and the bound callback and second check after it. Every row spans
 * the full width of the grid.
 */
package com.melrifen.app.business.search.model;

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
 * Epoxy model for a list item.
 */
public class SearchHotTitleModel
        extends EpoxyModel<SearchHotTitleView>
        implements GeneratedModel<SearchHotTitleView> {

    private final BitSet assignedFields = new BitSet(0);
    /**
     * Each callback field matters to equals and hashCode only by whether it is set.
     */
    private OnModelBoundListener<SearchHotTitleModel, SearchHotTitleView> onBoundListener;
    private OnModelUnboundListener<SearchHotTitleModel, SearchHotTitleView> onUnboundListener;
    private OnModelVisibilityChangedListener<SearchHotTitleModel, SearchHotTitleView> visibilityChangedListener;
    private OnModelVisibilityStateChangedListener<SearchHotTitleModel, SearchHotTitleView> visibilityStateListener;

    /**
     * Runs the superclass unbind, then the unbound callback if one is set; there is no view state
     * of its own to clear.
     */
    @Override
    public void unbind(SearchHotTitleView object) {
        super.unbind(object);
        if (onUnboundListener != null) {
            onUnboundListener.onModelUnbound(this, object);
        }
    }

    /**
     * With no data fields, two title models are equal when the superclass considers them equal and
     * they have the same pattern of set and unset callbacks.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SearchHotTitleModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        SearchHotTitleModel that = (SearchHotTitleModel) o;

        if ((onBoundListener == null) != (that.onBoundListener == null)) {
            return false;
        }
        if ((onUnboundListener == null) != (that.onUnboundListener == null)) {
            return false;
        }
        if ((visibilityChangedListener == null) != (that.visibilityChangedListener == null)) {
            return false;
        }
        return (visibilityStateListener == null) == (that.visibilityStateListener == null);
    }

    /**
     * Each callback adds 1 or 0, which keeps the hash consistent with the presence-only comparison
     * in equals.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onBoundListener != null ? 1 : 0);
        result = 31 * result + (onUnboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateListener != null ? 1 : 0);
        return result;
    }

    /**
     * Only the superclass state has anything to report, so the braces stay empty.
     */
    @Override
    public String toString() {
        return "SearchHotTitleViewModel_{" + "}" + super.toString();
    }

    /**
     * These overrides return the base type; the apply* methods below give the same effect with a
     * SearchHotTitleModel return type.
     */
    @Override
    public EpoxyModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public EpoxyModel layout(@LayoutRes int viewRes) {
        super.layout(viewRes);
        return this;
    }

    @Override
    public EpoxyModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public EpoxyModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    /**
     * Adding through addWithDebugValidation is what lets the handlePreBind and handlePostBind
     * checks detect later changes.
     */
    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    /**
     * The layout is fixed; applyLayout can still replace it through the superclass.
     */
    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.layout_search_hot_title;
    }

    /**
     * Fails the bind if the model changed between being added to the controller and being bound.
     */
    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, SearchHotTitleView object, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }


    /**
     * The bound callback runs before the check, so changes made inside it are also detected.
     */
    @Override
    public void handlePostBind(SearchHotTitleView object, int position) {
        if (onBoundListener != null) {
            onBoundListener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * Only the superclass bind runs, since there are no fields to push onto the view.
     */
    @Override
    public void bind(SearchHotTitleView object) {
        super.bind(object);
    }

    /**
     * A previous model of another type leads to the full bind; for a previous title model the
     * result is the same superclass bind, because there are no values to compare.
     */
    @Override
    public void bind(SearchHotTitleView object, EpoxyModel previousModel) {
        if (!(previousModel instanceof SearchHotTitleModel)) {
            bind(object);
            return;
        }
        SearchHotTitleModel that = (SearchHotTitleModel) previousModel;
        super.bind(object);
    }

    /**
     * Chainable wrapper around id(long).
     */
    public SearchHotTitleModel applyId(long id) {
        super.id(id);
        return this;
    }

    public SearchHotTitleModel applyIdText(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    public SearchHotTitleModel applyIdTexts(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    public SearchHotTitleModel applyTextWithId(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    public SearchHotTitleModel applyLayout(@LayoutRes int viewRes) {
        super.layout(viewRes);
        return this;
    }

    public SearchHotTitleModel applySpanSize(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    public SearchHotTitleModel applyShown(boolean show) {
        super.show(show);
        return this;
    }

    /**
     * Always takes every span, e.g. 2 of 2, so the title sits on its own row.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }
}
