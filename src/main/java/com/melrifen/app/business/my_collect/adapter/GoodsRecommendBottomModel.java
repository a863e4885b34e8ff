/*
 * Describes the bottom row of the recommended-goods list as an Epoxy model. It holds an optional
 * click listener, inflates item_collect_goods_recommend_bottom by default and takes its views from
 * CheckMoreHolder. Each setter calls onMutation before it writes. addTo saves the model's state,
 * and the pre-bind and post-bind hooks check against that saved state, so the model must be fully
 * set up before it is added. Equality and hashing count only whether each listener is present.
 */
package com.melrifen.app.business.my_collect.adapter;

import android.view.ViewParent;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import android.view.View;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.melrifen.app.R;

public class GoodsRecommendBottomModel extends CheckMoreModelBase implements GeneratedModel<CheckMoreModelBase.CheckMoreHolder> {
    private OnModelBoundListener<GoodsRecommendBottomModel, CheckMoreHolder> onModelBoundListener;
    private OnModelUnboundListener<GoodsRecommendBottomModel, CheckMoreHolder> onModelUnboundListener;

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // Saves the model's state as it joins the controller; both
        // validateStateHasNotChangedSinceAdded calls below compare against this saved state.
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, CheckMoreHolder holder, int position) {
        // Runs before bind, so a property changed after addTo fails here instead of showing stale
        // content, for example a click listener set where there was none.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(CheckMoreHolder holder, int position) {
        if (onModelBoundListener != null) {
            // The listener runs before the second check, so a listener that changes the model is
            // caught as well.
            onModelBoundListener.onModelBound(this, holder, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void unbind(CheckMoreHolder holder) {
        // The parent's unbind finishes before the unbound listener receives the holder.
        super.unbind(holder);
        if (onModelUnboundListener != null) {
            onModelUnboundListener.onModelUnbound(this, holder);
        }
    }

    public GoodsRecommendBottomModel onClickListener(View.OnClickListener listener) {
        // onMutation must come before the write so Epoxy can refuse a change to a model that is
        // already in a controller.
        onMutation();
        this.mOnClickListener = listener;
        return this;
    }

    @Override
    public GoodsRecommendBottomModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public GoodsRecommendBottomModel id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public GoodsRecommendBottomModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public GoodsRecommendBottomModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public GoodsRecommendBottomModel id(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public GoodsRecommendBottomModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public GoodsRecommendBottomModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
        super.spanSizeOverride(callback);
        return this;
    }

    @Override
    public GoodsRecommendBottomModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public GoodsRecommendBottomModel reset() {
        super.reset();
        return this;
    }

    @Override
    protected CheckMoreHolder createNewHolder(ViewParent parent) {
        return new CheckMoreHolder();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof GoodsRecommendBottomModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        GoodsRecommendBottomModel that = (GoodsRecommendBottomModel) o;
        if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
            return false;
        }
        if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
            return false;
        }
        // Click listeners are compared only by presence. Two models whose listeners are different
        // non-null objects are equal, so replacing the listener alone does not make the diff
        // rebind the row.
        return (mOnClickListener == null) == (that.mOnClickListener == null);
    }

    @Override
    public int hashCode() {
        // Follows the same presence rule as equals. With super hash h, no bound or unbound
        // listener and a click listener set: ((h*31+0)*31+0)*31+1 = h*29791+1.
        return ((super.hashCode() * 31 + (onModelBoundListener != null ? 1 : 0)) * 31
                + (onModelUnboundListener != null ? 1 : 0)) * 31 + (mOnClickListener != null ? 1 : 0);
    }

    @Override
    public String toString() {
        return "GoodsRecommendBottomModel_{mOnClickListener=" + mOnClickListener + "}" + super.toString();
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.item_collect_goods_recommend_bottom;
    }
}
