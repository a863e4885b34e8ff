/*
 * Concrete Epoxy model for the school home load-more footer. It adds to
 * SchoolHomeLoadMoreBaseModel chainable setters for its three state flags and two click listeners,
 * the default layout layout_goods_comment_load_more, and Epoxy's lifecycle hooks. Each setter
 * calls onMutation before writing; addTo records the model's hashCode and both bind hooks check
 * that it is unchanged, so the state must be set before the model is added to a controller. In
 * equals and hashCode the flags count by value and the listeners only by presence.
 */
package com.melrifen.app.business.business_school.view;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.GeneratedModel;
import com.melrifen.app.R;

public class SchoolHomeLoadMoreModel extends SchoolHomeLoadMoreBaseModel
        implements GeneratedModel<SchoolHomeLoadMoreBaseModel.SchoolHomeLoadMoreHolder> {
    /**
     * Lifecycle callbacks, compared only by whether they are null.
     */
    private OnModelBoundListener<SchoolHomeLoadMoreModel, SchoolHomeLoadMoreHolder> boundListener;
    private OnModelUnboundListener<SchoolHomeLoadMoreModel, SchoolHomeLoadMoreHolder> unboundListener;
    private OnModelVisibilityChangedListener<SchoolHomeLoadMoreModel, SchoolHomeLoadMoreHolder> visibilityChangedListener;
    private OnModelVisibilityStateChangedListener<SchoolHomeLoadMoreModel, SchoolHomeLoadMoreHolder> visibilityStateChangedListener;

    @Override
    public void unbind(SchoolHomeLoadMoreHolder object) {
        super.unbind(object);
        // The base unbind clears both click listeners before the unbound callback runs.
        if (unboundListener != null) {
            unboundListener.onModelUnbound(this, object);
        }
    }

    public SchoolHomeLoadMoreModel setHasMore(boolean hasMore) {
        onMutation();
        this.hasMore = hasMore;
        return this;
    }

    /**
     * loadingMore overrides the other two flags in bind, so it must be cleared before the retry or
     * load-more view can appear.
     */
    public SchoolHomeLoadMoreModel setLoadingMore(boolean isLoadingMore) {
        onMutation();
        this.loadingMore = isLoadingMore;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SchoolHomeLoadMoreModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        SchoolHomeLoadMoreModel that = (SchoolHomeLoadMoreModel) o;

        if ((boundListener == null) != (that.boundListener == null)) {
            return false;
        }
        if ((unboundListener == null) != (that.unboundListener == null)) {
            return false;
        }
        if ((visibilityChangedListener == null) != (that.visibilityChangedListener == null)) {
            return false;
        }
        if ((visibilityStateChangedListener == null) != (that.visibilityStateChangedListener == null)) {
            return false;
        }
        // Click listeners also count by presence only, so a new listener object does not by itself
        // force a rebind; the three flags below count by value, and a change in any of them does.
        if ((onLoadMoreClickListener == null) != (that.onLoadMoreClickListener == null)) {
            return false;
        }
        if ((onRetryClickListener == null) != (that.onRetryClickListener == null)) {
            return false;
        }
        if (hasMore != that.hasMore) {
            return false;
        }
        if (loadingMore != that.loadingMore) {
            return false;
        }
        return loadFailed == that.loadFailed;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, with each listener and flag contributing 1 or 0. For
        // example, with super hash h, no listeners and only hasMore true, the six listener steps
        // give h·31^6, hasMore gives h·31^7+1, and the next two steps give h·31^9+961, wrapping on
        // overflow.
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (onLoadMoreClickListener != null ? 1 : 0);
        result = 31 * result + (onRetryClickListener != null ? 1 : 0);
        result = 31 * result + (hasMore ? 1 : 0);
        result = 31 * result + (loadingMore ? 1 : 0);
        result = 31 * result + (loadFailed ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SchoolHomeLoadMoreModel_{" +
                "onLoadMore=" + onLoadMoreClickListener +
                ", onRetry=" + onRetryClickListener +
                ", hasMore=" + hasMore +
                ", isLoadingMore=" + loadingMore +
                ", hasLoadFail=" + loadFailed +
                "}" + super.toString();
    }

    @Override
    protected SchoolHomeLoadMoreHolder createNewHolder(android.view.ViewParent parent) {
        return new SchoolHomeLoadMoreHolder();
    }

    @Override
    public SchoolHomeLoadMoreModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public SchoolHomeLoadMoreModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    /**
     * Attached to the retry text view on bind; that view shows only when loadFailed is set and
     * loadingMore is not.
     */
    public SchoolHomeLoadMoreModel setOnRetryClickListener(View.OnClickListener onRetryClickListener) {
        onMutation();
        this.onRetryClickListener = onRetryClickListener;
        return this;
    }

    @Override
    public SchoolHomeLoadMoreModel id(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public SchoolHomeLoadMoreModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    /**
     * In bind this flag beats hasMore but not loadingMore.
     */
    public SchoolHomeLoadMoreModel setHasLoadFail(boolean loadFailed) {
        onMutation();
        this.loadFailed = loadFailed;
        return this;
    }

    @Override
    public SchoolHomeLoadMoreModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public SchoolHomeLoadMoreModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public SchoolHomeLoadMoreModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public void addTo(com.airbnb.epoxy.EpoxyController controller) {
        // super.addTo runs first, then addWithDebugValidation records the hashCode that both bind
        // hooks compare against.
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, SchoolHomeLoadMoreHolder object, int position) {
        // Throws with this message if a setter ran after the model was added, detected as a
        // hashCode mismatch.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(SchoolHomeLoadMoreHolder object, int position) {
        // The bound listener runs before the second check, so edits it makes to the model are
        // caught.
        if (boundListener != null) {
            boundListener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // Epoxy uses this layout unless layout(int) set another one. Its root must be a
        // BetterViewAnimator with the children tv_load_more, tv_load_fail_retry, pb_loading_more
        // and v_no_more.
        return R.layout.layout_goods_comment_load_more;
    }

    /**
     * Attached to tv_load_more on bind; that view shows when hasMore is set and neither of the
     * other flags is.
     */
    public SchoolHomeLoadMoreModel setOnLoadMoreClickListener(View.OnClickListener onClickListener) {
        onMutation();
        this.onLoadMoreClickListener = onClickListener;
        return this;
    }
}
