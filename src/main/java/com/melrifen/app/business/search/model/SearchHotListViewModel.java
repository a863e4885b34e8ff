/*
 * Epoxy model that feeds a list of SearchHotItem values and an OnHotTagClickListener to a
 * SearchHotListView, shown as one row that spans the full grid width. setData and setListener each
 * mark a bit in changedAttributes and call onMutation before they store the value. A full bind
 * pushes both values. The diffing bind pushes the list only when it differs from the previous
 * model's and the listener only when its presence differs, and unbind clears the view's listener.
 * Because the list's content feeds hashCode, the pre-bind and post-bind checks also catch a list
 * that was edited after the model was added.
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
import com.melrifen.app.model.search.SearchHotItem;

import java.util.BitSet;
import java.util.List;

public class SearchHotListViewModel extends EpoxyModel<SearchHotListView>
        implements GeneratedModel<SearchHotListView> {
    /**
     * These are lifecycle callbacks: unbind and handlePostBind invoke them only when they are
     * non-null, and equals and hashCode look only at whether each is null.
     */
    private OnModelBoundListener<SearchHotListViewModel, SearchHotListView> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<SearchHotListViewModel, SearchHotListView> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<SearchHotListViewModel, SearchHotListView> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<SearchHotListViewModel, SearchHotListView> onModelVisibilityChangedListener_epoxyGeneratedModel;
    /**
     * setData sets bit 0 and setListener sets bit 1.
     */
    private final BitSet changedAttributes = new BitSet(2);
    /**
     * Defaults to null. The model stores the reference it is given, and the bind methods pass that
     * same reference to the view.
     */
    @Nullable
    private List<SearchHotItem> data_List = null;
    @Nullable
    private SearchHotListView.OnHotTagClickListener listener_Listener = null;

    @Override
    public void unbind(SearchHotListView object) {
        super.unbind(object);
        if (onModelUnboundListener_epoxyGeneratedModel != null) {
            onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
        }
        // Cleared after the unbound callback so that a recycled view keeps no reference to this
        // model's listener.
        object.listener = null;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SearchHotListViewModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        SearchHotListViewModel that = (SearchHotListViewModel) o;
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
        // List.equals compares elements pairwise in order, so [a, b] and [b, a] differ, while two
        // distinct lists holding equal elements are equal. A null list matches only null.
        if (data_List != null ? !data_List.equals(that.data_List) : that.data_List != null) {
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
        // List.hashCode is computed from the elements, so adding to or removing from this list
        // object after addTo changes the hash and fails the bind-time check.
        result = 31 * result + (data_List != null ? data_List.hashCode() : 0);
        result = 31 * result + (listener_Listener != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SearchHotListViewModel_{" +
                "data_List=" + data_List +
                ", listener_Listener=" + listener_Listener +
                "}" + super.toString();
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(final EpoxyViewHolder viewHolder, SearchHotListView object, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void bind(final SearchHotListView holder) {
        super.bind(holder);
        // Always pushed on a full bind, including when it is null.
        holder.setData(data_List);
        holder.listener = listener_Listener;
    }

    @Override
    public void bind(SearchHotListView holder, EpoxyModel<?> previousModel) {
        // A previous model of another type gives no basis for skipping work, so the full bind
        // runs.
        if (!(previousModel instanceof SearchHotListViewModel)) {
            bind(holder);
            return;
        }
        SearchHotListViewModel that = (SearchHotListViewModel) previousModel;
        super.bind(holder);
        // Example: the previous data is [a, b] and the new data is a different list also holding
        // [a, b]. The lists are equal, so setData is skipped and the view keeps its current
        // content.
        if (data_List != null ? !data_List.equals(that.data_List) : that.data_List != null) {
            holder.setData(data_List);
        }
        // The listener is reassigned only when its presence differs, the same rule that equals
        // uses.
        if ((listener_Listener == null) != (that.listener_Listener == null)) {
            holder.listener = listener_Listener;
        }
    }

    @Override
    public void handlePostBind(final SearchHotListView holder, int position) {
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
    public SearchHotListViewModel setData(@Nullable List<SearchHotItem> data) {
        changedAttributes.set(0);
        onMutation();
        this.data_List = data;
        return this;
    }

    public SearchHotListViewModel setListener(@Nullable SearchHotListView.OnHotTagClickListener listener) {
        changedAttributes.set(1);
        onMutation();
        this.listener_Listener = listener;
        return this;
    }

    /**
     * The id, layout, spanSizeOverride and show overrides call the EpoxyModel version and return
     * this typed as this class, so setData and setListener stay reachable in a chain.
     */
    @Override
    public SearchHotListViewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public SearchHotListViewModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public SearchHotListViewModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public SearchHotListViewModel id(@Nullable CharSequence key, long secondaryId) {
        super.id(key, secondaryId);
        return this;
    }

    @Override
    public SearchHotListViewModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public SearchHotListViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public SearchHotListViewModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // Epoxy uses this layout when none has been passed to layout().
        return R.layout.layout_search_hot_list;
    }

    // Takes up the whole span count, i.e. a full row.
    @Override
    public int getSpanSize(int spanCount, int position, int itemCount) {
        return spanCount;
    }
}
