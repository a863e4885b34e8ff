/*
 * Carries a goods name, a tag list, a share text given as a string resource, and a click listener
 * into a GoodsDetailNameAndTagsView that fills a whole row of an Epoxy list. Callers set
 * attributes through chained setters; each setter marks the attribute index and calls onMutation
 * before writing the field. The controller then takes the model through addTo. Binding either
 * writes every attribute or, when the previous model has this class, only the attributes that
 * differ. equals and hashCode drive that comparison: data fields count by value, while the four
 * lifecycle listeners and the view listener count only by whether they are null.
 */
package com.melrifen.app.business.goodsdetail.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.StringAttributeData;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.melrifen.app.R;
import com.melrifen.app.model.search.GoodsTag;

import java.util.BitSet;
import java.util.List;

public class GoodsDetailNameAndTagsViewModel extends EpoxyModel<GoodsDetailNameAndTagsView>
        implements GeneratedModel<GoodsDetailNameAndTagsView> {

    // Marks which attributes have been assigned, by attribute index.
    private final BitSet assignedAttributes = new BitSet(4);
    /**
     * Invoked in handlePostBind after every bind, just before the post-bind state check.
     */
    private OnModelBoundListener<GoodsDetailNameAndTagsViewModel, GoodsDetailNameAndTagsView> boundListener;
    /**
     * Invoked in unbind after the base unbind and before the view's listener field is cleared.
     */
    private OnModelUnboundListener<GoodsDetailNameAndTagsViewModel, GoodsDetailNameAndTagsView> unboundListener;
    /**
     * Like the other lifecycle listeners, it takes part in equals and hashCode only by whether it
     * is null.
     */
    private OnModelVisibilityChangedListener<GoodsDetailNameAndTagsViewModel, GoodsDetailNameAndTagsView> visibilityStateListener;
    private OnModelVisibilityStateChangedListener<GoodsDetailNameAndTagsViewModel, GoodsDetailNameAndTagsView> visibilityListener;
    @Nullable
    private String goodsName_String = null;
    @Nullable
    private List<GoodsTag> tags_List = null;
    /**
     * Starts with a null default and is never reassigned, only updated through setValue, so bind
     * can call toString on it without a null check.
     */
    private StringAttributeData shareText_StringAttributeData = new StringAttributeData(null);
    /**
     * Counted only by null-ness, so replacing one non-null listener with another keeps two models
     * equal, and the diffing bind leaves the view's old listener in place.
     */
    @Nullable
    private GoodsDetailNameAndTagsView.OnNameAndTagsListener listener_Listener = null;

    @Override
    protected int getDefaultLayout() {
        // Used by the base class when withLayout has not set another layout.
        return R.layout.layout_goods_detail_name_and_tags;
    }

    @Override
    public void handlePreBind(EpoxyViewHolder epoxyViewHolder, GoodsDetailNameAndTagsView goodsDetailNameAndTagsView, int position) {
        // Runs before the bind; it checks the model's state against the state it had when added,
        // so a setter called in between is reported with this message and the position.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(GoodsDetailNameAndTagsView goodsDetailNameAndTagsView, int position) {
        // The bound listener runs before the check below, so any change it makes to the model is
        // caught as a change during bind.
        if (boundListener != null) {
            boundListener.onModelBound(this, goodsDetailNameAndTagsView, position);
        }

        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // The base addTo registers the model first. addWithDebugValidation, from the base class,
        // then sets up the checks that handlePreBind and handlePostBind run later.
        addWithDebugValidation(controller);
    }

    public GoodsDetailNameAndTagsViewModel setGoodsName(@Nullable String goodsName_String) {
        // Index 0 of the assigned-attribute bits. onMutation runs before the field is written, so
        // the base class can check that the change is still allowed. Null is accepted and passed
        // to the view as is.
        this.assignedAttributes.set(0);
        onMutation();
        this.goodsName_String = goodsName_String;
        return this;
    }

    public GoodsDetailNameAndTagsViewModel setTags(@Nullable List<GoodsTag> tags_List) {
        // Index 1. The list is stored by reference and compared with List.equals when diffing, so
        // the order and equality of its elements decide whether the view gets setTags again.
        this.assignedAttributes.set(1);
        onMutation();
        this.tags_List = tags_List;
        return this;
    }

    public GoodsDetailNameAndTagsViewModel setShareTextRes(@StringRes int resId) {
        // Index 2. Only the resource id is stored here; it becomes text at bind time through the
        // view's context.
        onMutation();
        this.assignedAttributes.set(2);
        this.shareText_StringAttributeData.setValue(resId);
        return this;
    }

    public GoodsDetailNameAndTagsViewModel setListener(@Nullable GoodsDetailNameAndTagsView.OnNameAndTagsListener listener_Listener) {
        // Index 3. During bind the listener goes straight into the view's listener field rather
        // than through a setter.
        this.assignedAttributes.set(3);
        onMutation();
        this.listener_Listener = listener_Listener;
        return this;
    }

    public GoodsDetailNameAndTagsViewModel withId(long id) {
        // Calls the base id directly. If it called id(long) instead, the two methods would loop,
        // because id(long) delegates back here.
        super.id(id);
        return this;
    }

    // Always takes the full span count.
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    @Override
    public EpoxyModel id(long id) {
        // Declared to return the base type, so further chained calls lose this class's setters;
        // withId keeps the concrete type.
        withId(id);
        return this;
    }

    public GoodsDetailNameAndTagsViewModel withSequence(@Nullable CharSequence sequence) {
        super.id(sequence);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence modelId) {
        withSequence(modelId);
        return this;
    }

    /**
     * Each CharSequence-based with-method pairs with an id override in the same way as withId and
     * id(long): the override delegates to it, and it calls the base id.
     */
    public GoodsDetailNameAndTagsViewModel withSequences(@Nullable CharSequence sequence, @Nullable CharSequence... modelIds) {
        super.id(sequence, modelIds);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence modelId, long sequence) {
        withSequenceAndId(modelId, sequence);
        return this;
    }

    public GoodsDetailNameAndTagsViewModel withSequenceAndId(@Nullable CharSequence sequence, long id) {
        super.id(sequence, id);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence modelId, @Nullable CharSequence... otherIds) {
        withSequences(modelId, otherIds);
        return this;
    }

    public GoodsDetailNameAndTagsViewModel withLayout(@LayoutRes int layoutRes) {
        // Replaces the layout from getDefaultLayout for this model only.
        super.layout(layoutRes);
        return this;
    }

    @Override
    public EpoxyModel layout(@LayoutRes int resId) {
        withLayout(resId);
        return this;
    }

    public GoodsDetailNameAndTagsViewModel withSpanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public EpoxyModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        withSpanSizeOverride(spanSizeCallback);
        return this;
    }

    public GoodsDetailNameAndTagsViewModel withHidden(boolean hasFixedSize) {
        // Passes the flag unchanged to the base show and returns this class, so chaining can
        // continue.
        super.show(hasFixedSize);
        return this;
    }

    @Override
    public EpoxyModel show(boolean hasFixedSize) {
        withHidden(hasFixedSize);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof GoodsDetailNameAndTagsViewModel)) {
            return false;
        }
        // Base equality runs first and covers state held by the base class, such as the id.
        if (!super.equals(o)) {
            return false;
        }
        GoodsDetailNameAndTagsViewModel that = (GoodsDetailNameAndTagsViewModel) o;
        // Two models whose bound listeners are different non-null objects still pass this check.
        if ((boundListener == null) != (that.boundListener == null)) {
            return false;
        }
        if ((unboundListener == null) != (that.unboundListener == null)) {
            return false;
        }
        if ((visibilityStateListener == null) != (that.visibilityStateListener == null)) {
            return false;
        }
        if ((visibilityListener == null) != (that.visibilityListener == null)) {
            return false;
        }
        // Null-safe comparison. Two nulls match, but null against "A", or "A" against null, does
        // not.
        if (goodsName_String != null ? !goodsName_String.equals(that.goodsName_String) : that.goodsName_String != null) {
            return false;
        }
        if (tags_List != null ? !tags_List.equals(that.tags_List) : that.tags_List != null) {
            return false;
        }
        // Goes through StringAttributeData.equals, so two models holding the same resource id
        // match here.
        if (shareText_StringAttributeData != null ? !shareText_StringAttributeData.equals(that.shareText_StringAttributeData) : that.shareText_StringAttributeData != null) {
            return false;
        }
        if ((listener_Listener == null) != (that.listener_Listener == null)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields in the same order as equals, multiplying by 31 at each step. A set
        // listener adds 1 and an unset one adds 0. For example, a base hash of 5 with only
        // boundListener set gives 31*5+1 = 156 after the first step.
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateListener != null ? 1 : 0);
        result = 31 * result + (visibilityListener != null ? 1 : 0);
        result = 31 * result + (goodsName_String != null ? goodsName_String.hashCode() : 0);
        result = 31 * result + (tags_List != null ? tags_List.hashCode() : 0);
        result = 31 * result + (shareText_StringAttributeData != null ? shareText_StringAttributeData.hashCode() : 0);
        result = 31 * result + (listener_Listener != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Shows the data fields and the view listener but none of the four lifecycle listeners.
        // The base toString is appended after the closing brace.
        return "GoodsDetailNameAndTagsViewModel_{" +
                "goodsName_String=" + goodsName_String +
                ", tags_List=" + tags_List +
                ", shareText_StringAttributeData=" + shareText_StringAttributeData +
                ", listener_Listener=" + listener_Listener +
                "}" + super.toString();
    }


    @Override
    public void unbind(GoodsDetailNameAndTagsView goodsDetailNameAndTagsView) {
        // The base unbind and the unbound listener run first, so the unbound listener still sees
        // the view with its listener field set.
        super.unbind(goodsDetailNameAndTagsView);
        if (unboundListener != null) {
            unboundListener.onModelUnbound(this, goodsDetailNameAndTagsView);
        }
        // Drops the view's reference to the listener once the model is unbound; a later full bind
        // writes it again.
        goodsDetailNameAndTagsView.listener = null;
    }

    // Only pushes the attributes that differ from the previously bound model.
    @Override
    public void bind(GoodsDetailNameAndTagsView object, EpoxyModel previousModel) {
        // Any other previous model, null included, gets a full bind, because there are no matching
        // fields to compare against.
        if (!(previousModel instanceof GoodsDetailNameAndTagsViewModel)) {
            bind(object);
            return;
        }

        GoodsDetailNameAndTagsViewModel that = (GoodsDetailNameAndTagsViewModel) previousModel;
        // The base bind runs exactly once on this path as well as on the full-bind path.
        super.bind(object);
        // Each attribute is written only when it differs from the previous model. For example,
        // name "A" after "A" skips setGoodsName, while "A" after null calls it with "A".
        if (goodsName_String != null ? !goodsName_String.equals(that.goodsName_String) : that.goodsName_String != null) {
            object.setGoodsName(goodsName_String);
        }
        // Only a switch between set and unset reassigns the field. A non-null listener that
        // replaces another non-null one is not written here.
        if ((listener_Listener == null) != (that.listener_Listener == null)) {
            object.listener = listener_Listener;
        }
        if (tags_List != null ? !tags_List.equals(that.tags_List) : that.tags_List != null) {
            object.setTags(tags_List);
        }
        if (shareText_StringAttributeData != null ? !shareText_StringAttributeData.equals(that.shareText_StringAttributeData) : that.shareText_StringAttributeData != null) {
            // The resource id is resolved to text with the view's context each time this write
            // happens.
            object.setShareText(shareText_StringAttributeData.toString(object.getContext()));
        }
    }

    @Override
    public void bind(GoodsDetailNameAndTagsView object) {
        // Writes all four attributes in the order name, listener, tags, share text, nulls
        // included, with no comparison.
        super.bind(object);
        object.setGoodsName(goodsName_String);
        object.listener = listener_Listener;
        object.setTags(tags_List);
        object.setShareText(shareText_StringAttributeData.toString(object.getContext()));
    }
}
