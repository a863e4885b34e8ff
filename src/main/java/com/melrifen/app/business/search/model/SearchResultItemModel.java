/*
 * Holds one search result for an Epoxy list (the item, its position, a view style, an adapter
 * mode, image options and a click listener) and passes bind lifecycle events to optional
 * listeners. Each setter calls onMutation before it writes a field, so Epoxy can reject changes to
 * a model that is already added. addTo registers the model with an EpoxyController. handlePreBind
 * and handlePostBind then check that its state has not changed since it was added, and unbind
 * tells the unbound listener after the superclass unbind has run. equals and hashCode compare data
 * fields by value, but listeners and image options only by whether they are set.
 */
package com.melrifen.app.business.search.model;

import android.view.View;
import android.view.ViewParent;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;
import com.melrifen.app.model.search.SearchResultItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class SearchResultItemModel extends SearchResultGoodsModel implements GeneratedModel<SearchResultGoodsModel.SearchResultGoodsHolder> {
    /**
     * Null means no listener is registered; equals and hashCode look only at whether each of these
     * is set, not at which listener it is.
     */
    private OnModelBoundListener<SearchResultItemModel, SearchResultGoodsModel.SearchResultGoodsHolder> onModelBoundListener;
    private OnModelUnboundListener<SearchResultItemModel, SearchResultGoodsModel.SearchResultGoodsHolder> onModelUnboundListener;
    private OnModelVisibilityChangedListener<SearchResultItemModel, SearchResultGoodsModel.SearchResultGoodsHolder> onModelVisibilityChangedListener;
    private OnModelVisibilityStateChangedListener<SearchResultItemModel, SearchResultGoodsModel.SearchResultGoodsHolder> onModelVisibilityStateChangedListener;

    @Override
    public void unbind(SearchResultGoodsModel.SearchResultGoodsHolder object) {
        // The superclass unbind runs first, so the listener sees the holder after the base model
        // has finished with it.
        super.unbind(object);
        if (onModelUnboundListener != null) {
            onModelUnboundListener.onModelUnbound(this, object);
        }
    }

    public SearchResultItemModel setViewType(int viewType) {
        // The value goes into the inherited style field, which toString labels as viewType.
        onMutation();
        this.style = viewType;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof SearchResultItemModel)) return false;
        if (!super.equals(o)) return false;
        SearchResultItemModel that = (SearchResultItemModel) o;
        // Two models whose bound listeners are different non-null objects still count as equal
        // here, so swapping one listener for another does not look like a change when models are
        // diffed.
        if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
            return false;
        }
        if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
            return false;
        }
        if ((onModelVisibilityChangedListener == null) != (that.onModelVisibilityChangedListener == null)) {
            return false;
        }
        if ((onModelVisibilityStateChangedListener == null) != (that.onModelVisibilityStateChangedListener == null)) {
            return false;
        }
        // The item is compared with its own equals; a null item only matches another null item.
        if (searchResult != null ? !searchResult.equals(that.searchResult) : that.searchResult != null) {
            return false;
        }
        // spacePosition, style and adapterMode are ints, so they are compared directly.
        if (spacePosition != that.spacePosition) return false;
        if (style != that.style) return false;
        if (adapterMode != that.adapterMode) return false;
        if ((clickListener == null) != (that.clickListener == null)) {
            return false;
        }
        // Replacing one non-null DisplayImageOptions with another leaves equals unchanged.
        if ((imageOptions == null) != (that.imageOptions == null)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // The hash follows equals field by field: a listener adds 1 when set and 0 when not, so
        // models that are equal under equals get the same hash.
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (searchResult != null ? searchResult.hashCode() : 0);
        result = 31 * result + spacePosition;
        result = 31 * result + style;
        result = 31 * result + adapterMode;
        result = 31 * result + (clickListener != null ? 1 : 0);
        result = 31 * result + (imageOptions != null ? 1 : 0);
        return result;
    }

    @Nullable
    public SearchResultItem getItem() {
        // Returns the stored item as it is; this is null until setItem is given a non-null value.
        return searchResult;
    }

    @Override
    public String toString() {
        // The labels here differ from the field names: info is searchResult, position is
        // spacePosition, viewType is style and platformType is adapterMode.
        return "SearchResultItemModel_{" +
                "info=" + searchResult +
                ", position=" + spacePosition +
                ", viewType=" + style +
                ", platformType=" + adapterMode +
                ", onClickListener=" + clickListener +
                ", imageOptions=" + imageOptions +
                "}" + super.toString();
    }

    @Override
    protected SearchResultGoodsModel.SearchResultGoodsHolder createNewHolder(ViewParent parent) {
        // Each call returns a new, empty holder.
        return new SearchResultGoodsModel.SearchResultGoodsHolder();
    }

    /**
     * The id, layout, show and spanSizeOverride overrides only delegate to super and return this
     * typed as EpoxyModel, so chaining one of them into this class's setters needs a cast or the
     * superSet methods below.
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

    public SearchResultItemModel setPosition(int position) {
        onMutation();
        this.spacePosition = position;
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
    public EpoxyModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public EpoxyModel show(boolean hidden) {
        // The flag is passed to super.show unchanged.
        super.show(hidden);
        return this;
    }

    @Override
    public EpoxyModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public void addTo(EpoxyController modelCollector) {
        // The superclass registers the model first; addWithDebugValidation comes after that, so it
        // applies to a model that is already added.
        super.addTo(modelCollector);
        addWithDebugValidation(modelCollector);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder,
                  SearchResultGoodsModel.SearchResultGoodsHolder object, int position) {
        // The position is passed to the check so a failure can be tied to the row being bound.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(SearchResultGoodsModel.SearchResultGoodsHolder holder,
                  int position) {
        // The bound listener runs before the check, so a listener that changes this model makes
        // the check fail with the during-bind message.
        if (onModelBoundListener != null) {
            onModelBoundListener.onModelBound(this, holder, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    public SearchResultItemModel setOnModelBoundListener(
            OnModelBoundListener<SearchResultItemModel, SearchResultGoodsModel.SearchResultGoodsHolder> onModelBoundListener) {
        onMutation();
        this.onModelBoundListener = onModelBoundListener;
        return this;
    }

    /**
     * Null is accepted and clears the item; equals and hashCode treat null as its own value.
     */
    public SearchResultItemModel setItem(@Nullable SearchResultItem item) {
        onMutation();
        this.searchResult = item;
        return this;
    }

    /**
     * A null listener clears the click listener; otherwise it is wrapped in WrappedEpoxyModelClickListener. This shares the
     * onClickListener field with setOnClickListener, so whichever setter runs last wins.
     */
    public SearchResultItemModel setClickModelListener(OnModelClickListener<SearchResultItemModel, SearchResultGoodsModel.SearchResultGoodsHolder> clickListener) {
        onMutation();
        if (clickListener == null) {
            this.clickListener = null;
        } else {
            this.clickListener = new WrappedEpoxyModelClickListener<>(clickListener);
        }
        return this;
    }

    public SearchResultItemModel setOnClickListener(View.OnClickListener onClickListener) {
        onMutation();
        // The plain View listener is stored without a wrapper, so it gets only the clicked view
        // and not the model or holder.
        this.clickListener = onClickListener;
        return this;
    }

    public SearchResultItemModel setImageOptions(DisplayImageOptions imageOptions) {
        onMutation();
        // The options are stored on the model; equals notices only a switch between null and
        // non-null.
        this.imageOptions = imageOptions;
        return this;
    }

    /**
     * The superSet methods call the base setters directly and return this class's type, so they
     * can be chained with the setters above.
     */
    public SearchResultItemModel superSetId(long id) {
        super.id(id);
        return this;
    }

    public SearchResultItemModel superSetText(@Nullable CharSequence key) {
        // Despite its name, this sets the model id from a key.
        super.id(key);
        return this;
    }

    public SearchResultItemModel superSetTextAndArray(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    public SearchResultItemModel superSetTextAndId(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    public SearchResultItemModel superSetLayout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    public SearchResultItemModel superSetSpanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    public SearchResultItemModel superSetHidden(boolean hidden) {
        // The flag is forwarded to super.show as it is.
        super.show(hidden);
        return this;
    }
}
