/*
 * Epoxy model that binds a SearchHistory value, a last flag and an OnHistoryClickListener to a
 * SearchHistoryItemView, shown as a row that spans the full grid width. Each setter marks a bit in
 * changedAttributes and calls onMutation before it stores the value. A full bind pushes all three
 * values to the view. The diffing bind, given the previous model bound to the same view, pushes
 * only the values that differ, and unbind clears the view's click listener. addTo records the hash
 * so that handlePreBind and handlePostBind can detect changes made after adding or during binding.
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
import com.melrifen.app.model.search.SearchHistory;

import java.util.BitSet;

/**
 * The view itself serves as the holder, so the bind methods write straight to
 * SearchHistoryItemView's setters and fields.
 */
public class SearchHistoryItemViewModel extends EpoxyModel<SearchHistoryItemView>
        implements GeneratedModel<SearchHistoryItemView> {
    /**
     * These are lifecycle callbacks: unbind and handlePostBind invoke them only when they are
     * non-null, and equals and hashCode look only at whether each is null.
     */
    private OnModelBoundListener<SearchHistoryItemViewModel, SearchHistoryItemView> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<SearchHistoryItemViewModel, SearchHistoryItemView> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<SearchHistoryItemViewModel, SearchHistoryItemView> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<SearchHistoryItemViewModel, SearchHistoryItemView> onModelVisibilityChangedListener_epoxyGeneratedModel;
    /**
     * setData sets bit 0, setLast sets bit 1 and setListener sets bit 2. A bit stays set once its
     * setter has been called, even when the value passed is the default.
     */
    private final BitSet changedAttributes = new BitSet(3);
    /**
     * Defaults to null and is compared with equals, so two distinct SearchHistory objects with
     * equal content give equal models.
     */
    @Nullable
    private SearchHistory data_SearchHistory = null;
    private boolean last_Boolean = false;
    /**
     * Compared only by whether it is null, in equals, hashCode and the diffing bind alike.
     */
    @Nullable
    private SearchHistoryItemView.OnHistoryClickListener listener_Listener = null;

    @Override
    public void unbind(SearchHistoryItemView object) {
        super.unbind(object);
        if (onModelUnboundListener_epoxyGeneratedModel != null) {
            onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
        }
        // Cleared after the unbound callback so that a recycled view keeps no reference to this
        // model's listener.
        object.clickListener = null;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SearchHistoryItemViewModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        SearchHistoryItemViewModel that = (SearchHistoryItemViewModel) o;
        if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        // Null-safe comparison: two nulls are equal, a single null is unequal, and otherwise
        // SearchHistory.equals decides.
        if (data_SearchHistory != null ? !data_SearchHistory.equals(that.data_SearchHistory) : that.data_SearchHistory != null) {
            return false;
        }
        if (last_Boolean != that.last_Boolean) {
            return false;
        }
        if ((listener_Listener == null) != (that.listener_Listener == null)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        // SearchHistory's own hash feeds the result. If that hash depends on state changed after
        // addTo, the bind-time check reports it.
        result = 31 * result + (data_SearchHistory != null ? data_SearchHistory.hashCode() : 0);
        result = 31 * result + (last_Boolean ? 1 : 0);
        result = 31 * result + (listener_Listener != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SearchHistoryItemViewModel_{" +
                "data_SearchHistory=" + data_SearchHistory +
                ", last_Boolean=" + last_Boolean +
                ", listener_Listener=" + listener_Listener +
                "}" + super.toString();
    }

    public SearchHistoryItemViewModel setLast(boolean last) {
        // The bit is set and onMutation runs before the write, so the mutation check sees the
        // model before it changes.
        changedAttributes.set(1);
        onMutation();
        this.last_Boolean = last;
        return this;
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(final EpoxyViewHolder viewHolder, SearchHistoryItemView object, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void bind(final SearchHistoryItemView holder) {
        super.bind(holder);
        // Every value is pushed whether or not it changed. This path serves a new view, or a
        // previous model of another type.
        holder.setLast(last_Boolean);
        holder.setData(data_SearchHistory);
        holder.clickListener = listener_Listener;
    }

    @Override
    public void bind(SearchHistoryItemView holder, EpoxyModel<?> previousModel) {
        // A previous model of another type says nothing about what the view currently shows, so
        // everything is bound.
        if (!(previousModel instanceof SearchHistoryItemViewModel)) {
            bind(holder);
            return;
        }
        SearchHistoryItemViewModel that = (SearchHistoryItemViewModel) previousModel;
        // From here each value is pushed only if it differs from the previous model's. Example:
        // previous last=false with data X, new last=true with data equal to X; only
        // holder.setLast(true) is called.
        super.bind(holder);
        if (last_Boolean != that.last_Boolean) {
            holder.setLast(last_Boolean);
        }
        if (data_SearchHistory != null ? !data_SearchHistory.equals(that.data_SearchHistory) : that.data_SearchHistory != null) {
            holder.setData(data_SearchHistory);
        }
        // The listener is reassigned only when its presence differs, the same rule that equals
        // uses.
        if ((listener_Listener == null) != (that.listener_Listener == null)) {
            holder.clickListener = listener_Listener;
        }
    }

    @Override
    public void handlePostBind(final SearchHistoryItemView holder, int position) {
        // The bound callback runs before the final check, so a change made inside the callback is
        // reported.
        if (onModelBoundListener_epoxyGeneratedModel != null) {
            onModelBoundListener_epoxyGeneratedModel.onModelBound(this, holder, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    public SearchHistoryItemViewModel setData(@Nullable SearchHistory data) {
        changedAttributes.set(0);
        onMutation();
        this.data_SearchHistory = data;
        return this;
    }

    public SearchHistoryItemViewModel setListener(@Nullable SearchHistoryItemView.OnHistoryClickListener listener) {
        changedAttributes.set(2);
        onMutation();
        this.listener_Listener = listener;
        return this;
    }

    /**
     * The id, layout, spanSizeOverride and show overrides call the EpoxyModel version and return
     * this typed as this class, so setData, setLast and setListener stay reachable in a chain.
     */
    @Override
    public SearchHistoryItemViewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public SearchHistoryItemViewModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public SearchHistoryItemViewModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public SearchHistoryItemViewModel id(@Nullable CharSequence key, long secondaryId) {
        super.id(key, secondaryId);
        return this;
    }

    @Override
    public SearchHistoryItemViewModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public SearchHistoryItemViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public SearchHistoryItemViewModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // Epoxy uses this layout when none has been passed to layout().
        return R.layout.item_search_history_new;
    }

    // Takes up the whole span count, i.e. a full row.
    @Override
    public int getSpanSize(int spanCount, int position, int itemCount) {
        return spanCount;
    }
}
