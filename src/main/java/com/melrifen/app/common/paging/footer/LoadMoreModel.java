/*
 * Epoxy model for the load-more footer. Callers set listeners, the hasMore/loading/failure flags,
 * the paddings and the no-more text through chaining setters. Each setter calls onMutation so
 * Epoxy can report changes after the model was added. Every value field takes part in equals and
 * hashCode, so any change makes the diff rebind the footer. The base class then picks which child
 * the animator shows. addTo records the hash, and the pre- and post-bind checks require that
 * nothing changes afterwards.
 */
package com.melrifen.app.common.paging.footer;

import androidx.annotation.NonNull;
import android.view.ViewParent;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.melrifen.app.R;

/**
 * 加载更多
 */
public class LoadMoreModel extends LoadMoreModelBase implements GeneratedModel<LoadMoreModelBase.LoadMoreHolder> {
    /**
     * Listener fields count in equals and hashCode only by presence.
     */
    private OnModelBoundListener<LoadMoreModel, LoadMoreModelBase.LoadMoreHolder> boundListener;
    private OnModelUnboundListener<LoadMoreModel, LoadMoreModelBase.LoadMoreHolder> unboundListener;
    private OnModelVisibilityStateChangedListener<LoadMoreModel, LoadMoreModelBase.LoadMoreHolder> visibilityStateChangedListener;
    private OnModelVisibilityChangedListener<LoadMoreModel, LoadMoreModelBase.LoadMoreHolder> visibilityChangedListener;

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof LoadMoreModel))
            return false;
        if (!super.equals(o))
            return false;
        LoadMoreModel other = (LoadMoreModel) o;
        if ((boundListener == null) != (other.boundListener == null))
            return false;
        if ((unboundListener == null) != (other.unboundListener == null))
            return false;
        if ((visibilityStateChangedListener == null) != (other.visibilityStateChangedListener == null))
            return false;
        if ((visibilityChangedListener == null) != (other.visibilityChangedListener == null))
            return false;
        // The click listeners are compared by presence only. Swapping one non-null handler for
        // another does not make the models differ.
        if ((loadMoreListener == null) != (other.loadMoreListener == null))
            return false;
        if ((retryListener == null) != (other.retryListener == null))
            return false;
        // Flags and paddings are compared by value, so flipping any of them causes a rebind that
        // can switch the displayed child.
        if (hasMore != other.hasMore)
            return false;
        if (isLoadingMore != other.isLoadingMore)
            return false;
        if (hasLoadFail != other.hasLoadFail)
            return false;
        if (paddingBottom != other.paddingBottom)
            return false;
        if (paddingTop != other.paddingTop)
            return false;
        // Null-safe comparison: two nulls match, while null and non-null differ. A String never
        // equals a non-String CharSequence even with the same characters.
        if (textNoMore != null ? !textNoMore.equals(other.textNoMore) : other.textNoMore != null)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Booleans add 1 or 0, paddings add their own value, and the text adds its hash or 0, each
        // after a multiply by 31. For example, with super hash h, no listeners, hasMore true,
        // other flags false, both paddings 0 and null text, the result is h*31^12 + 31^6, wrapping
        // on int overflow.
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (loadMoreListener != null ? 1 : 0);
        result = 31 * result + (retryListener != null ? 1 : 0);
        result = 31 * result + (hasMore ? 1 : 0);
        result = 31 * result + (isLoadingMore ? 1 : 0);
        result = 31 * result + (hasLoadFail ? 1 : 0);
        result = 31 * result + paddingBottom;
        result = 31 * result + paddingTop;
        result = 31 * result + (textNoMore != null ? textNoMore.hashCode() : 0);
        return result;
    }

    /**
     * Exposes the failure flag so callers can read the current state without rebinding.
     */
    public boolean hasLoadFail() {
        return hasLoadFail;
    }

    @Override
    public String toString() {
        // Lists every field so debug messages from the bind checks show the full footer state.
        return "ListDataLoadMoreModel_{"
                + "onLoadMore=" + loadMoreListener
                + ", onRetry=" + retryListener
                + ", hasMore=" + hasMore
                + ", isLoadingMore=" + isLoadingMore
                + ", hasLoadFail=" + hasLoadFail
                + ", paddingBottom=" + paddingBottom
                + ", paddingTop=" + paddingTop
                + ", textNoMore=" + textNoMore
                + "}" + super.toString();
    }

    /**
     * The parent is not used; the holder resolves its views in bindView.
     */
    @Override
    protected LoadMoreModelBase.LoadMoreHolder createNewHolder(@NonNull ViewParent parent) {
        return new LoadMoreModelBase.LoadMoreHolder();
    }

    /**
     * Unlike the other footer models, these overrides return LoadMoreModel, so chained calls keep
     * the subclass type and its setters.
     */
    @Override
    public LoadMoreModel id(long id) {
        idTyped(id);
        return this;
    }

    @Override
    public LoadMoreModel id(@Nullable CharSequence key) {
        idTyped(key);
        return this;
    }

    @Override
    public LoadMoreModel id(@Nullable CharSequence key, long secondaryKey) {
        idTyped(key, secondaryKey);
        return this;
    }

    /**
     * The varargs override accepts a null or empty array of extra keys and passes it on unchanged.
     */
    @Override
    public LoadMoreModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        idTyped(key, otherKeys);
        return this;
    }

    @Override
    public LoadMoreModel layout(@LayoutRes int layoutRes) {
        layoutTyped(layoutRes);
        return this;
    }

    @Override
    public LoadMoreModel show(boolean show) {
        showTyped(show);
        return this;
    }

    @Override
    public LoadMoreModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        spanSizeOverrideTyped(spanSizeOverride);
        return this;
    }

    /**
     * The model is added first and its hash recorded afterwards; that hash is the baseline for the
     * pre- and post-bind checks.
     */
    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    /**
     * Each setter calls onMutation before writing, so a change after the model was added to a
     * controller is reported. The value reaches the view only on the next bind.
     */
    public LoadMoreModel setOnLoadMore(View.OnClickListener loadMoreListener) {
        onMutation();
        this.loadMoreListener = loadMoreListener;
        return this;
    }

    public LoadMoreModel setOnRetry(View.OnClickListener retryListener) {
        onMutation();
        this.retryListener = retryListener;
        return this;
    }

    /**
     * hasMore starts true, and it only matters when isLoadingMore and hasLoadFail are both false.
     */
    public LoadMoreModel setHasMore(boolean hasMore) {
        onMutation();
        this.hasMore = hasMore;
        return this;
    }

    /**
     * Loading takes priority over every other flag in bind. While it stays true, neither the
     * failure view nor the no-more view can show.
     */
    public LoadMoreModel setLoadingMore(boolean isLoadingMore) {
        onMutation();
        this.isLoadingMore = isLoadingMore;
        return this;
    }

    /**
     * Failure shows the retry view only when isLoadingMore is false.
     */
    public LoadMoreModel setHasLoadFail(boolean hasLoadFail) {
        onMutation();
        this.hasLoadFail = hasLoadFail;
        return this;
    }

    /**
     * Both paddings are applied to the animator only when bind shows the no-more child.
     */
    public LoadMoreModel setPaddingBottom(int paddingBottom) {
        onMutation();
        this.paddingBottom = paddingBottom;
        return this;
    }

    public LoadMoreModel setPaddingTop(int paddingTop) {
        onMutation();
        this.paddingTop = paddingTop;
        return this;
    }

    /**
     * Null makes bind fall back to the pull_refresh_footer_no_more_text string resource.
     */
    public LoadMoreModel setTextNoMore(@Nullable CharSequence textNoMore) {
        onMutation();
        this.textNoMore = textNoMore;
        return this;
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, LoadMoreModelBase.LoadMoreHolder object, int position) {
        // Throws with this message and position if hashCode differs from the value recorded in
        // addTo.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public void handlePostBind(LoadMoreModelBase.LoadMoreHolder object, int position) {
        // The bound listener runs after the base bind has set the child and listeners; the
        // following check catches any model change made inside it.
        if (boundListener != null)
            boundListener.onModelBound(this, object, position);

        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public void unbind(LoadMoreModelBase.LoadMoreHolder object) {
        // Base unbind clears both click handlers before the unbound listener is told.
        super.unbind(object);
        if (unboundListener != null)
            unboundListener.onModelUnbound(this, object);
    }

    /**
     * Typed variant that the id overrides delegate to; it calls the EpoxyModel implementation and
     * returns this.
     */
    public LoadMoreModel idTyped(long id) {
        super.id(id);
        return this;
    }

    public LoadMoreModel idTyped(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    public LoadMoreModel idTyped(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    public LoadMoreModel idTyped(@Nullable CharSequence key, long secondaryKey) {
        super.id(key, secondaryKey);
        return this;
    }

    public LoadMoreModel layoutTyped(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    public LoadMoreModel spanSizeOverrideTyped(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    public LoadMoreModel showTyped(boolean show) {
        super.show(show);
        return this;
    }

    @LayoutRes
    @Override
    protected int getDefaultLayout() {
        // The root of this layout must be a BetterViewAnimator, because the holder casts itemView
        // to it.
        return R.layout.layout_common_load_more;
    }

}
