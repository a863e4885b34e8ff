/*
 * The concrete model for the empty-results row. Its setters each run Epoxy's onMutation check and
 * then store into the base model's keyword, platformType and matchParent fields, which the
 * inherited bind turns into text and a height. equals and hashCode include those three values, so
 * a change in any of them makes Epoxy rebind the row. createNewHolder supplies the holder, which
 * Epoxy fills from the layout_search_result_empty layout. Bind-time checks reject changes made
 * after the model was added to a controller.
 */
package com.melrifen.app.business.search.model;

import android.view.ViewParent;

import androidx.annotation.NonNull;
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

/**
 * Epoxy model for a list item.
 */
public class SearchResultEmptyModel
        extends SearchResultEmptyBaseModel
        implements GeneratedModel<SearchResultEmptyBaseModel.SearchResultEmptyHolder> {

    /**
     * Each callback affects equals and hashCode only by whether it is set.
     */
    private OnModelBoundListener<SearchResultEmptyModel, SearchResultEmptyBaseModel.SearchResultEmptyHolder> onBoundListener;
    private OnModelUnboundListener<SearchResultEmptyModel, SearchResultEmptyBaseModel.SearchResultEmptyHolder> onUnboundListener;
    private OnModelVisibilityChangedListener<SearchResultEmptyModel, SearchResultEmptyBaseModel.SearchResultEmptyHolder> visibilityChangedListener;
    private OnModelVisibilityStateChangedListener<SearchResultEmptyModel, SearchResultEmptyBaseModel.SearchResultEmptyHolder> visibilityStateListener;

    /**
     * The superclass unbind runs before the unbound callback is notified.
     */
    @Override
    public void unbind(SearchResultEmptyBaseModel.SearchResultEmptyHolder object) {
        super.unbind(object);
        if (onUnboundListener != null) {
            onUnboundListener.onModelUnbound(this, object);
        }
    }

    /**
     * Compares the three display values that bind reads: keyword with null-aware String.equals,
     * and platformType and matchParent directly. Callbacks count only by whether they are set.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SearchResultEmptyModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        SearchResultEmptyModel that = (SearchResultEmptyModel) o;

        if ((onBoundListener == null) != (that.onBoundListener == null)) {
            return false;
        }
        if ((onUnboundListener == null) != (that.onUnboundListener == null)) {
            return false;
        }
        if ((visibilityChangedListener == null) != (that.visibilityChangedListener == null)) {
            return false;
        }
        if ((visibilityStateListener == null) != (that.visibilityStateListener == null)) {
            return false;
        }
        if (keyword != null ? !keyword.equals(that.keyword) : that.keyword != null) {
            return false;
        }
        if (platformType != that.platformType) {
            return false;
        }
        return matchParent == that.matchParent;
    }

    /**
     * platformType adds its raw int value and matchParent adds 1 or 0, so models that are equal
     * under equals hash alike.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onBoundListener != null ? 1 : 0);
        result = 31 * result + (onUnboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateListener != null ? 1 : 0);
        result = 31 * result + (keyword != null ? keyword.hashCode() : 0);
        result = 31 * result + platformType;
        result = 31 * result + (matchParent ? 1 : 0);
        return result;
    }

    /**
     * Lists the display values first and appends the superclass description.
     */
    @Override
    public String toString() {
        return "SearchResultEmptyModel_{" + "keyword=" + keyword + ", " + "platformType="
                + platformType + ", " + "matchParent=" + matchParent + "}" + super.toString();
    }

    /**
     * These overrides return the base type; the apply* methods below return SearchResultEmptyModel
     * for chaining.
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
     * Adding through addWithDebugValidation is what allows the pre-bind and post-bind checks to
     * detect later changes.
     */
    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    /**
     * Used unless applyLayout sets another layout.
     */
    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.layout_search_result_empty;
    }

    /**
     * Stops the bind if the model changed after being added to the controller.
     */
    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, SearchResultEmptyBaseModel.SearchResultEmptyHolder object, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }


    /**
     * The bound callback runs before the check, so a change made inside the callback is also
     * caught.
     */
    @Override
    public void handlePostBind(SearchResultEmptyBaseModel.SearchResultEmptyHolder object, int position) {
        if (onBoundListener != null) {
            onBoundListener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }


    /**
     * A null or empty keyword makes the base bind show the plain message with no highlighted
     * keyword.
     */
    public SearchResultEmptyModel setKeyword(String keyword) {
        onMutation();
        this.keyword = keyword;
        return this;
    }


    /**
     * Chainable wrapper around id(long).
     */
    public SearchResultEmptyModel applyId(long id) {
        super.id(id);
        return this;
    }

    public SearchResultEmptyModel applyIdText(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    public SearchResultEmptyModel applyIdTexts(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    public SearchResultEmptyModel applyTextWithId(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    /**
     * 0 selects the search_result_empty message format; any other value selects
     * search_result_empty3.
     */
    public SearchResultEmptyModel setPlatformType(int platformType) {
        onMutation();
        this.platformType = platformType;
        return this;
    }

    /**
     * Returns an empty holder; its message view is filled in when Epoxy binds it to the inflated
     * view.
     */
    @Override
    protected SearchResultEmptyBaseModel.SearchResultEmptyHolder createNewHolder(@NonNull ViewParent parent) {
        return new SearchResultEmptyBaseModel.SearchResultEmptyHolder();
    }


    /**
     * true stretches the row to its parent's height; false wraps it to its content.
     */
    public SearchResultEmptyModel setMatchParent(boolean matchParent){
        onMutation();
        this.matchParent = matchParent;
        return this;
    }

    /**
     * Replaces the default layout; the new layout still needs the tv_search_result_empty view for
     * the message to show.
     */
    public SearchResultEmptyModel applyLayout(@LayoutRes int viewRes) {
        super.layout(viewRes);
        return this;
    }

    public SearchResultEmptyModel applySpanSize(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    public SearchResultEmptyModel applyShown(boolean show) {
        super.show(show);
        return this;
    }
}
