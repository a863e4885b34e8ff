/*
 * Describes one full-width search list row that shows a word and a number and carries a click
 * listener, bound onto a SearchHotThesaurusItemView. Each setter marks its bit in assignedFields,
 * runs Epoxy's onMutation check, then stores the value. Epoxy compares models through equals and
 * hashCode to decide whether a row needs rebinding. The two-argument bind pushes only the values
 * that differ from the previous model. unbind clears the view's listener so a recycled view does
 * not keep it.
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
public class SearchHotThesaurusItemModel
        extends EpoxyModel<SearchHotThesaurusItemView>
        implements GeneratedModel<SearchHotThesaurusItemView> {

    /**
     * One bit per setter: bit 0 for setWord, bit 1 for setNumber and bit 2 for setListener; a bit
     * is set on every call, even when the value passed is null.
     */
    private final BitSet assignedFields = new BitSet(3);
    private OnModelBoundListener<SearchHotThesaurusItemModel, SearchHotThesaurusItemView> onBoundListener;
    private OnModelUnboundListener<SearchHotThesaurusItemModel, SearchHotThesaurusItemView> onUnboundListener;
    private OnModelVisibilityChangedListener<SearchHotThesaurusItemModel, SearchHotThesaurusItemView> visibilityChangedListener;
    private OnModelVisibilityStateChangedListener<SearchHotThesaurusItemModel, SearchHotThesaurusItemView> visibilityStateListener;
    /**
     * Stays null until setWord is called; bind passes null straight to the view.
     */
    @Nullable
    private String word = null;
    @Nullable
    private String number = null;
    @Nullable
    private SearchHotThesaurusItemView.OnWordClickListener listener = null;

    /**
     * Runs the superclass unbind first, then the unbound callback, and only then drops the
     * listener, so the callback still sees the view as it was bound.
     */
    @Override
    public void unbind(SearchHotThesaurusItemView object) {
        super.unbind(object);
        if (onUnboundListener != null) {
            onUnboundListener.onModelUnbound(this, object);
        }
        object.listener = null;
    }

    /**
     * Listeners count only by whether they are set, so models with word "a", number "3" and two
     * different non-null listeners compare equal. Word and number are compared with String.equals,
     * and two nulls count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SearchHotThesaurusItemModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        SearchHotThesaurusItemModel that = (SearchHotThesaurusItemModel) o;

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
        if (word != null ? !word.equals(that.word) : that.word != null) {
            return false;
        }
        if (number != null ? !number.equals(that.number) : that.number != null) {
            return false;
        }
        return (listener == null) == (that.listener == null);
    }

    /**
     * Mirrors equals: each listener adds 1 or 0 instead of its own hash, so equal models always
     * hash alike.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onBoundListener != null ? 1 : 0);
        result = 31 * result + (onUnboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateListener != null ? 1 : 0);
        result = 31 * result + (word != null ? word.hashCode() : 0);
        result = 31 * result + (number != null ? number.hashCode() : 0);
        result = 31 * result + (listener != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SearchHotThesaurusItemViewModel_{" + "word_String=" + word + ", number_String=" + number + ", listener_Listener=" + listener + "}" + super
                .toString();
    }

    /**
     * These id, layout, show and spanSizeOverride overrides return the base EpoxyModel type; the
     * apply* methods further down do the same work but return this class for chaining.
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
     * After the superclass adds the model, addWithDebugValidation lets the later
     * validateStateHasNotChangedSinceAdded calls detect changes made after the add.
     */
    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.item_search_hot_thesaurus;
    }

    /**
     * onMutation runs before the assignment, so if Epoxy rejects the change the old word is still
     * in place.
     */
    public SearchHotThesaurusItemModel setWord(@Nullable String word) {
        this.assignedFields.set(0);
        onMutation();
        this.word = word;
        return this;
    }

    public SearchHotThesaurusItemModel setNumber(@Nullable String number) {
        this.assignedFields.set(1);
        onMutation();
        this.number = number;
        return this;
    }

    public SearchHotThesaurusItemModel setListener(@Nullable SearchHotThesaurusItemView.OnWordClickListener listener) {
        this.assignedFields.set(2);
        onMutation();
        this.listener = listener;
        return this;
    }

    /**
     * Checks, before any view work, that the model has not changed since it was added to the
     * controller.
     */
    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, SearchHotThesaurusItemView object, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }


    /**
     * The bound callback runs before the check, so a change made inside the callback is caught as
     * well.
     */
    @Override
    public void handlePostBind(SearchHotThesaurusItemView object, int position) {
        if (onBoundListener != null) {
            onBoundListener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * A full bind sets all three values, nulls included, so no value from an earlier model
     * survives on the view.
     */
    @Override
    public void bind(SearchHotThesaurusItemView object) {
        super.bind(object);
        object.listener = listener;
        object.setWord(word);
        object.setNumber(number);
    }

    /**
     * If the previous model is of another type there is nothing to compare against, so this falls
     * back to the full bind. Otherwise only changed values are pushed: a previous word "a" and a
     * new word "b" call setWord("b"), while an unchanged number skips setNumber.
     */
    @Override
    public void bind(SearchHotThesaurusItemView object, EpoxyModel previousModel) {
        if (!(previousModel instanceof SearchHotThesaurusItemModel)) {
            bind(object);
            return;
        }
        SearchHotThesaurusItemModel that = (SearchHotThesaurusItemModel) previousModel;
        super.bind(object);
        // Uses the same rule as equals, so only a switch between null and non-null counts as a
        // change to the listener.
        if ((listener == null) != (that.listener == null)) {
            object.listener = listener;
        }
        if (word == null ? that.word != null : !word.equals(that.word)) {
            object.setWord(word);
        }
        if (number == null ? that.number != null : !number.equals(that.number)) {
            object.setNumber(number);
        }
    }

    /**
     * Chainable form of id(long) that keeps the SearchHotThesaurusItemModel return type.
     */
    public SearchHotThesaurusItemModel applyId(long id) {
        super.id(id);
        return this;
    }

    public SearchHotThesaurusItemModel applyIdText(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    public SearchHotThesaurusItemModel applyIdTexts(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    public SearchHotThesaurusItemModel applyTextWithId(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    public SearchHotThesaurusItemModel applyLayout(@LayoutRes int viewRes) {
        super.layout(viewRes);
        return this;
    }

    public SearchHotThesaurusItemModel applySpanSize(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    public SearchHotThesaurusItemModel applyShown(boolean show) {
        super.show(show);
        return this;
    }

    /**
     * Always fills the whole row: with a total of 4 spans this returns 4, at any position.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }
}
