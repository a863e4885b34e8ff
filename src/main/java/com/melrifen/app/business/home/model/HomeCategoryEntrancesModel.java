/*
 * An Epoxy model that binds a nullable list of CateData straight into a HomeCategoryEntrancesView
 * inflated from layout_home_category_entrances, spanning the full grid width. setData marks the
 * field as assigned, calls onMutation and stores the list. bind pushes the list into the view,
 * while the two-argument bind compares it with the previous model's list so an unchanged list is
 * not set again. equals and hashCode compare data by value and the four lifecycle listeners only
 * by presence. addTo and the pre- and post-bind hooks check that the model did not change after it
 * was added.
 */
package com.melrifen.app.business.home.model;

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
import com.melrifen.app.model.home.CateData;

import java.util.BitSet;
import java.util.List;

/**
 * HomeCategoryEntrancesViewModel
 */
public class HomeCategoryEntrancesModel extends EpoxyModel<HomeCategoryEntrancesView>
        implements GeneratedModel<HomeCategoryEntrancesView> {
    /**
     * setData sets bit 0, recording that the list was assigned even when the value was null.
     */
    private final BitSet assignedFlags = new BitSet(1);
    /**
     * Called from handlePostBind with the view and adapter position after each bind.
     */
    private OnModelBoundListener<HomeCategoryEntrancesModel, HomeCategoryEntrancesView> clickListener;
    /**
     * Called from unbind, after the superclass unbind.
     */
    private OnModelUnboundListener<HomeCategoryEntrancesModel, HomeCategoryEntrancesView> attachListener;
    private OnModelVisibilityStateChangedListener<HomeCategoryEntrancesModel, HomeCategoryEntrancesView> visibilityListener;
    private OnModelVisibilityChangedListener<HomeCategoryEntrancesModel, HomeCategoryEntrancesView> visibilityStateListener;
    @Nullable
    private List<CateData> data = null;

    @Override
    public void unbind(HomeCategoryEntrancesView object) {
        super.unbind(object);
        if (attachListener != null) {
            attachListener.onModelUnbound(this, object);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof HomeCategoryEntrancesModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        HomeCategoryEntrancesModel that = (HomeCategoryEntrancesModel) o;
        // Listeners count only by whether they are set, so different listener instances leave two
        // models equal.
        if ((clickListener == null) != (that.clickListener == null)) {
            return false;
        }
        if ((attachListener == null) != (that.attachListener == null)) {
            return false;
        }
        if ((visibilityListener == null) != (that.visibilityListener == null)) {
            return false;
        }
        if ((visibilityStateListener == null) != (that.visibilityStateListener == null)) {
            return false;
        }
        // List.equals compares elements in order. A different list instance holding equal CateData
        // in the same order therefore counts as equal.
        if (data != null ? !data.equals(that.data) : that.data != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Presence checks add 0 or 1, matching equals. With only clickListener set, a running
        // result h becomes 31*h + 1 here.
        result = 31 * result + (clickListener != null ? 1 : 0);
        result = 31 * result + (attachListener != null ? 1 : 0);
        result = 31 * result + (visibilityListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateListener != null ? 1 : 0);
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "HomeCategoryEntrancesViewModel_{" +
                "data_List=" + data +
                "}" + super.toString();
    }

    @Override
    public EpoxyModel id(long id) {
        idLong(id);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key) {
        idCharSequence(key);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key, long secondaryKey) {
        idCharSequenceLong(key, secondaryKey);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key, @Nullable CharSequence... othersKeys) {
        idCharSequenceArray(key, othersKeys);
        return this;
    }

    @Override
    public EpoxyModel layout(@LayoutRes int res) {
        layoutRes(res);
        return this;
    }

    @Override
    public EpoxyModel show(boolean show) {
        showFlag(show);
        return this;
    }

    @Override
    public EpoxyModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
        spanSizeOverrideCallback(callback);
        return this;
    }

    @Override
    public void addTo(EpoxyController modelCollector) {
        super.addTo(modelCollector);
        addWithDebugValidation(modelCollector);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, HomeCategoryEntrancesView object, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void bind(HomeCategoryEntrancesView object) {
        super.bind(object);
        // Always pushes the list, including null, so a fresh or recycled view gets this model's
        // data.
        object.setData(data);
    }

    @Override
    public void bind(HomeCategoryEntrancesView object, EpoxyModel<?> previousModel) {
        // If the previous model has another type, there is nothing to compare, so a full bind is
        // done.
        if (!(previousModel instanceof HomeCategoryEntrancesModel)) {
            bind(object);
            return;
        }
        HomeCategoryEntrancesModel that = (HomeCategoryEntrancesModel) previousModel;
        // super.bind is called here directly because this path skips the one-argument bind.
        super.bind(object);
        // For example, if the previous list is [a, b] and this one is an equal [a, b], setData is
        // skipped and the view keeps its content. With [a] or null, setData is called.
        if (data != null ? !data.equals(that.data) : that.data != null) {
            object.setData(data);
        }
    }

    @Override
    public void handlePostBind(HomeCategoryEntrancesView object, int position) {
        if (clickListener != null) {
            // The bound listener runs before the check, so any change it makes to the model is
            // caught.
            clickListener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * 设置分类数据
     */
    public HomeCategoryEntrancesModel setData(@Nullable List<CateData> data) {
        // The flag is set before onMutation, marking the field as assigned.
        assignedFlags.set(0);
        // onMutation lets Epoxy reject the change if the model is already in a controller.
        onMutation();
        this.data = data;
        return this;
    }

    public HomeCategoryEntrancesModel idLong(long id) {
        // Calls super.id rather than id, so the call reaches EpoxyModel's implementation and does
        // not loop back into the forwarding override.
        super.id(id);
        return this;
    }

    public HomeCategoryEntrancesModel idCharSequence(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    public HomeCategoryEntrancesModel idCharSequenceArray(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    public HomeCategoryEntrancesModel idCharSequenceLong(@Nullable CharSequence key, long secondaryKey) {
        super.id(key, secondaryKey);
        return this;
    }

    public HomeCategoryEntrancesModel layoutRes(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    public HomeCategoryEntrancesModel spanSizeOverrideCallback(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    public HomeCategoryEntrancesModel showFlag(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // The default layout, which Epoxy uses unless layoutRes sets another.
        return R.layout.layout_home_category_entrances;
    }

    @Override
    public int getSpanSize(int spanCount, int position, int itemCount) {
        // Returning the full span count makes the entrances row take the whole grid width.
        return spanCount;
    }
}
