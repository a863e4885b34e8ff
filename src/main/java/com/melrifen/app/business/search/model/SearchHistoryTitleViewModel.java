/*
 * Epoxy model for a SearchHistoryTitleView row that spans the full grid width and carries one
 * value, an OnClearHistoryListener, which it places in the view's clickListener field. setListener
 * marks bit 0 of changedAttributes and calls onMutation before it stores the value. bind writes
 * the listener, the diffing bind writes it only when its presence differs from the previous
 * model's, and unbind clears it. Because equals and hashCode see only whether each listener is
 * null, two title models with different non-null listeners count as the same content. addTo
 * records state for the pre-bind and post-bind checks.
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

public class SearchHistoryTitleViewModel extends EpoxyModel<SearchHistoryTitleView>
        implements GeneratedModel<SearchHistoryTitleView> {
    /**
     * These are lifecycle callbacks: unbind and handlePostBind invoke them only when they are
     * non-null, and equality looks only at their presence.
     */
    private OnModelBoundListener<SearchHistoryTitleViewModel, SearchHistoryTitleView> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<SearchHistoryTitleViewModel, SearchHistoryTitleView> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<SearchHistoryTitleViewModel, SearchHistoryTitleView> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<SearchHistoryTitleViewModel, SearchHistoryTitleView> onModelVisibilityChangedListener_epoxyGeneratedModel;
    /**
     * Holds one bit, which setListener sets.
     */
    private final BitSet changedAttributes = new BitSet(1);
    @Nullable
    private SearchHistoryTitleView.OnClearHistoryListener listener_Listener = null;

    @Override
    public void unbind(SearchHistoryTitleView object) {
        super.unbind(object);
        if (onModelUnboundListener_epoxyGeneratedModel != null) {
            onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
        }
        // Cleared after the unbound callback so that a recycled title view keeps no reference to
        // this model's listener.
        object.clickListener = null;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SearchHistoryTitleViewModel)) {
            return false;
        }
        // super.equals compares EpoxyModel's id, layout and shown state first. Beyond that, only
        // the presence of listeners is compared.
        if (!super.equals(o)) {
            return false;
        }
        SearchHistoryTitleViewModel that = (SearchHistoryTitleViewModel) o;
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
        // With no data fields, the hash depends only on super.hashCode and five presence terms.
        // Example: with only listener_Listener set, the last step gives 31 times the prior result
        // plus 1.
        result = 31 * result + (listener_Listener != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SearchHistoryTitleViewModel_{" +
                "listener_Listener=" + listener_Listener +
                "}" + super.toString();
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(final EpoxyViewHolder viewHolder, SearchHistoryTitleView object, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void bind(final SearchHistoryTitleView holder) {
        super.bind(holder);
        // The full bind always writes the listener, even when it is null.
        holder.clickListener = listener_Listener;
    }

    @Override
    public void bind(SearchHistoryTitleView holder, EpoxyModel<?> previousModel) {
        // A previous model of another type gives no basis for skipping work, so the full bind
        // runs.
        if (!(previousModel instanceof SearchHistoryTitleViewModel)) {
            bind(holder);
            return;
        }
        SearchHistoryTitleViewModel that = (SearchHistoryTitleViewModel) previousModel;
        super.bind(holder);
        // The field is written only when one model has a listener and the other does not, the same
        // test that equals uses.
        if ((listener_Listener == null) != (that.listener_Listener == null)) {
            holder.clickListener = listener_Listener;
        }
    }

    @Override
    public void handlePostBind(final SearchHistoryTitleView holder, int position) {
        // The bound callback runs before the final check, so a change made inside the callback is
        // reported.
        if (onModelBoundListener_epoxyGeneratedModel != null) {
            onModelBoundListener_epoxyGeneratedModel.onModelBound(this, holder, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * onMutation runs before the write, so Epoxy can report a change to a model that was already
     * added.
     */
    public SearchHistoryTitleViewModel setListener(@Nullable SearchHistoryTitleView.OnClearHistoryListener listener) {
        changedAttributes.set(0);
        onMutation();
        this.listener_Listener = listener;
        return this;
    }

    /**
     * The id, layout, spanSizeOverride and show overrides call the EpoxyModel version and return
     * this typed as this class, so setListener stays reachable in a chain.
     */
    @Override
    public SearchHistoryTitleViewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public SearchHistoryTitleViewModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public SearchHistoryTitleViewModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public SearchHistoryTitleViewModel id(@Nullable CharSequence key, long secondaryId) {
        super.id(key, secondaryId);
        return this;
    }

    @Override
    public SearchHistoryTitleViewModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public SearchHistoryTitleViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public SearchHistoryTitleViewModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // Epoxy uses this layout when none has been passed to layout().
        return R.layout.layout_search_history_title;
    }

    // Takes up the whole span count, i.e. a full row.
    @Override
    public int getSpanSize(int spanCount, int position, int itemCount) {
        return spanCount;
    }
}
