/*
 * Provides the Epoxy model for the goods comment header. It carries a nullable list of filter
 * tags, the selected tag index, a tag-selection listener, and divider fields inherited from
 * DividerModel. On a full bind it hands the listener, the tags and the selected index to the
 * GoodsCommentHeaderView. On a rebind against a previous header model it pushes only the values
 * that changed. Equality and hash cover the tags, the index and every divider field, so a diffing
 * controller rebinds when any of them changes. Each setter records a bit and calls onMutation
 * before assigning.
 */
package com.melrifen.app.business.goodsdetail.view;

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
import com.melrifen.app.common.view.DividerModel;
import com.melrifen.app.model.goodsdetail.GoodsCommentFilterTagItem;

import java.util.BitSet;
import java.util.List;

public class GoodsCommentHeaderViewModel extends DividerModel<GoodsCommentHeaderView>
        implements GeneratedModel<GoodsCommentHeaderView> {
    
    /**
     * Sized for ten properties. The setters in this class use bit 0 for tags, 1 for selectedTag, 2
     * for listener and 7 for setShowBottomDivider; no setter here touches the other bits.
     */
    private final BitSet changedFlags = new BitSet(10);
    private OnModelBoundListener<GoodsCommentHeaderViewModel, GoodsCommentHeaderView> boundListener;
    private OnModelUnboundListener<GoodsCommentHeaderViewModel, GoodsCommentHeaderView> unbindListener;
    @Nullable
    private List<GoodsCommentFilterTagItem> tags = null;
    /**
     * Defaults to 0 and is not range-checked here; any int, including a negative one, goes
     * straight to the view.
     */
    private int selectedTag = 0;
    private OnModelVisibilityChangedListener<GoodsCommentHeaderViewModel, GoodsCommentHeaderView> visibilityChangedListener;
    private OnModelVisibilityStateChangedListener<GoodsCommentHeaderViewModel, GoodsCommentHeaderView> visibilityStateListener;
    @Nullable
    private GoodsCommentHeaderView.OnTagSelectedListener listener = null;

    /**
     * After the base unbind and the optional unbind listener, the view's tag listener is cleared
     * so a recycled view holds no reference to this model's listener. The next full bind assigns
     * it again.
     */
    @Override
    public void unbind(GoodsCommentHeaderView object) {
        super.unbind(object);
        if (unbindListener != null) {
            unbindListener.onModelUnbound(this, object);
        }
        object.tagSelectedListener = null;
    }

    /**
     * Marks bit 1 and stores the index as given, then returns this for chaining.
     */
    public GoodsCommentHeaderViewModel setSelectedTag(int selectedTag) {
        changedFlags.set(1);
        onMutation();
        this.selectedTag = selectedTag;
        return this;
    }

    /**
     * Tags compare with List.equals, so both order and elements matter. The bound, unbind,
     * visibility and tag listeners compare only by whether each is set. The inherited divider
     * fields compare by value.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof GoodsCommentHeaderViewModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        GoodsCommentHeaderViewModel that = (GoodsCommentHeaderViewModel) o;
        if ((boundListener == null) != (that.boundListener == null)) {
            return false;
        }
        if ((unbindListener == null) != (that.unbindListener == null)) {
            return false;
        }
        if ((visibilityStateListener == null) != (that.visibilityStateListener == null)) {
            return false;
        }
        if ((visibilityChangedListener == null) != (that.visibilityChangedListener == null)) {
            return false;
        }
        if (tags != null ? !tags.equals(that.tags) : that.tags != null) {
            return false;
        }
        if (selectedTag != that.selectedTag) {
            return false;
        }
        if ((listener == null) != (that.listener == null)) {
            return false;
        }
        if (defaultDivider != that.defaultDivider) {
            return false;
        }
        if (dividerHeight != that.dividerHeight) {
            return false;
        }
        if (showInset != that.showInset) {
            return false;
        }
        if (insetType != that.insetType) {
            return false;
        }
        if (useHalfPixel != that.useHalfPixel) {
            return false;
        }
        if (insetStart != that.insetStart) {
            return false;
        }
        if (insetEnd != that.insetEnd) {
            return false;
        }
        return true;
    }

    /**
     * Follows equals term by term. A null tag list adds 0 at its step, while selectedTag is added
     * raw; for example, an index of 2 adds 2 after the running total is multiplied by 31.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unbindListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (tags != null ? tags.hashCode() : 0);
        result = 31 * result + selectedTag;
        result = 31 * result + (listener != null ? 1 : 0);
        result = 31 * result + (defaultDivider ? 1 : 0);
        result = 31 * result + (dividerHeight);
        result = 31 * result + (showInset ? 1 : 0);
        result = 31 * result + (insetType);
        result = 31 * result + (useHalfPixel ? 1 : 0);
        result = 31 * result + (insetStart);
        result = 31 * result + (insetEnd);
        return result;
    }

    /**
     * Divider fields print under the labels of their setters rather than their field names; for
     * example, useHalfPixel appears as showBottomDivider.
     */
    @Override
    public String toString() {
        return "GoodsCommentHeaderViewModel_{" +
                "tags_List=" + tags +
                ", selectedTag_Int=" + selectedTag +
                ", listener_Listener=" + listener +
                ", showBottomSpace=" + defaultDivider +
                ", bottomSpace=" + dividerHeight +
                ", fillBottomSpace=" + showInset +
                ", bottomSpaceFillStyle=" + insetType +
                ", showBottomDivider=" + useHalfPixel +
                ", dividerLeftMargin=" + insetStart +
                ", dividerRightMargin=" + insetEnd +
                "}" + super.toString();
    }

    /**
     * Always takes every span, so the header fills its row in a grid layout.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    /**
     * Registers with the controller, then records the model state for the validation done in
     * handlePreBind and handlePostBind.
     */
    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    /**
     * Checks that nothing changed between addTo and this bind, reporting the position if it did.
     */
    @Override
    public void handlePreBind(EpoxyViewHolder holder, GoodsCommentHeaderView object, int modelPosition) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.",
                modelPosition);
    }

    /**
     * The listener is assigned before the tags and the selection are applied, so it is already in
     * place when setTags and setSelectedTag run.
     */
    @Override
    public void bind(GoodsCommentHeaderView object) {
        super.bind(object);
        object.tagSelectedListener = listener;
        object.setTags(tags);
        object.setSelectedTag(selectedTag);
    }

    /**
     * A previous model of another type gets a full bind. For the listener, only a change between
     * null and non-null is pushed. Tags and selectedTag are each pushed only when they differ, and
     * tags are pushed before the selection.
     */
    @Override
    public void bind(GoodsCommentHeaderView object, EpoxyModel previousModel) {
        if (!(previousModel instanceof GoodsCommentHeaderViewModel)) {
            bind(object);
            return;
        }
        GoodsCommentHeaderViewModel that = (GoodsCommentHeaderViewModel) previousModel;
        super.bind(object);
        // Only push values that differ from the previously bound model
        if ((listener == null) != (that.listener == null)) {
            object.tagSelectedListener = listener;
        }
        if (tags != null ? !tags.equals(that.tags) : that.tags != null) {
            object.setTags(tags);
        }
        if (selectedTag != that.selectedTag) {
            object.setSelectedTag(selectedTag);
        }
    }

    /**
     * Notifies the optional bound listener, then validates again so a change made during binding
     * is reported with its position.
     */
    @Override
    public void handlePostBind(GoodsCommentHeaderView view, int modelPosition) {
        if (boundListener != null) {
            boundListener.onModelBound(this, view, modelPosition);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.",
                modelPosition);
    }

    /**
     * Marks bit 0 and keeps the list reference. Changing that list after the model is added
     * therefore changes what equals, hashCode and bind see.
     */
    public GoodsCommentHeaderViewModel setTags(@Nullable List<GoodsCommentFilterTagItem> tags) {
        changedFlags.set(0);
        onMutation();
        this.tags = tags;
        return this;
    }

    /**
     * Marks bit 2. After a full bind with null the view has no tag listener, and unbind clears it
     * in every case.
     */
    public GoodsCommentHeaderViewModel setListener(@Nullable GoodsCommentHeaderView.OnTagSelectedListener listener) {
        changedFlags.set(2);
        onMutation();
        this.listener = listener;
        return this;
    }

    /**
     * This overload and the ones after it only narrow the return type so chained calls stay on
     * this class.
     */
    @Override
    public GoodsCommentHeaderViewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public GoodsCommentHeaderViewModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public GoodsCommentHeaderViewModel id(@Nullable CharSequence key, @Nullable CharSequence... extraKeys) {
        super.id(key, extraKeys);
        return this;
    }

    @Override
    public GoodsCommentHeaderViewModel id(@Nullable CharSequence key, long extraKey) {
        super.id(key, extraKey);
        return this;
    }

    @Override
    public GoodsCommentHeaderViewModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public GoodsCommentHeaderViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public GoodsCommentHeaderViewModel show(boolean show) {
        super.show(show);
        return this;
    }

    /**
     * Writes the inherited useHalfPixel field and marks bit 7, then returns this.
     */
    public GoodsCommentHeaderViewModel setShowBottomDivider(boolean useHalfPixel) {
        changedFlags.set(7);
        onMutation();
        this.useHalfPixel = useHalfPixel;
        return this;
    }

    /**
     * Layout used when layout() has not set another resource.
     */
    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.view_goods_comment_header;
    }

}
