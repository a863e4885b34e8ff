/*
 * Extends the goods item model with chainable setters, bound and unbound listeners and state
 * checks around binding. Each property setter calls onMutation before writing its field. The id,
 * layout, span and show overrides forward to setters that return this class, so calls can be
 * chained. addTo registers the model with debug validation; handlePreBind and handlePostBind then
 * check that the model has not changed since it was added. handlePostBind also notifies
 * boundListener, and unbind notifies unboundListener after the base cleanup. equals and hashCode
 * compare goodsInfo, position and viewType by value, but compare listeners and imageOptions only
 * by whether they are null.
 */
package com.melrifen.app.business.material.model;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import android.view.View;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.melrifen.app.model.goodsrecommend.GoodsInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class GoodsItemEpoxyModel
        extends com.melrifen.app.business.material.model.BaseGoodsItemModel
        implements com.airbnb.epoxy.GeneratedModel<com.melrifen.app.business.material.model.BaseGoodsItemModel.GoodsItemHolder> {

    /**
     * boundListener is called from handlePostBind; unboundListener is called from
     * unbind(GoodsItemHolder) after the view has been cleared.
     */
    private OnModelBoundListener<GoodsItemEpoxyModel, BaseGoodsItemModel.GoodsItemHolder> boundListener;
    private OnModelUnboundListener<GoodsItemEpoxyModel, BaseGoodsItemModel.GoodsItemHolder> unboundListener;

    /**
     * The cast call dispatches to this class's unbind(GoodsItemHolder), so the unbound listener
     * runs on every unbind path.
     */
    @Override
    public void unbind(Object object) {
        unbind((com.melrifen.app.business.material.model.BaseGoodsItemModel.GoodsItemHolder) object);
    }

    /**
     * Each id overload forwards to a setter that calls super.id rather than this method, which
     * avoids recursion and returns this class's type.
     */
    @Override
    public EpoxyModel id(long id) {
        return setId(id);
    }

    @Override
    public EpoxyModel id(long id1, long id2) {
        return setIdRange(id1, id2);
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key) {
        return setId(key);
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key, @Nullable CharSequence[] otherKeys) {
        return setId(key, otherKeys);
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key, long id) {
        return setId(key, id);
    }

    @Override
    public EpoxyModel layout(@LayoutRes int layoutRes) {
        return setLayoutRes(layoutRes);
    }

    @Override
    public EpoxyModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback c) {
        return setSpanSizeOverride(c);
    }

    @Override
    public EpoxyModel show(boolean hidden) {
        // The argument goes straight to setShown, so passing true makes the model shown.
        return setShown(hidden);
    }

    @Override
    public void unbind(EpoxyHolder holder) {
        unbind((com.melrifen.app.business.material.model.BaseGoodsItemModel.GoodsItemHolder) holder);
    }

    @Override
    protected EpoxyHolder createNewHolder(android.view.ViewParent parent) {
        // The new holder's itemView stays null until bindView runs on an inflated view.
        return createHolder();
    }

    @Override
    public void addTo(com.airbnb.epoxy.EpoxyController controller) {
        super.addTo(controller);
        // This registers the model with debug validation, which lets the state checks in
        // handlePreBind and handlePostBind detect later changes.
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, com.melrifen.app.business.material.model.BaseGoodsItemModel.GoodsItemHolder holder, int position) {
        // Fails if a setter changed the model after addTo and before this bind.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(com.melrifen.app.business.material.model.BaseGoodsItemModel.GoodsItemHolder holder, int position) {
        if (boundListener != null) {
            // The listener runs before the second check, so a listener that changes this model
            // causes that check to fail.
            boundListener.onModelBound(this, holder, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * Every property setter calls onMutation() before writing its field. New setters should keep the same
     * order.
     */
    public GoodsItemEpoxyModel setBoundListener(OnModelBoundListener<GoodsItemEpoxyModel, BaseGoodsItemModel.GoodsItemHolder> listener) {
        onMutation();
        boundListener = listener;
        return this;
    }

    @Override
    public void unbind(GoodsItemHolder holder) {
        // super.unbind runs first, so the listener receives a holder whose goodsInfo is already
        // null and whose view listener, tag and image are cleared.
        super.unbind(holder);
        if (unboundListener != null) {
            unboundListener.onModelUnbound(this, holder);
        }
    }

    /**
     * Passing null is allowed; bind then skips the view entirely.
     */
    public GoodsItemEpoxyModel setGoodsInfo(@Nullable GoodsInfo infoJsBean) {
        onMutation();
        this.goodsInfo = infoJsBean;
        return this;
    }

    public GoodsItemEpoxyModel setPosition(int position) {
        onMutation();
        this.position = position;
        return this;
    }

    public GoodsItemEpoxyModel setViewType(int viewType) {
        onMutation();
        this.viewType = viewType;
        return this;
    }

    public GoodsItemEpoxyModel setClickListener(View.OnClickListener onClickListener) {
        onMutation();
        this.onClickListener = onClickListener;
        return this;
    }

    public GoodsItemEpoxyModel setImageOptions(DisplayImageOptions imageOptions) {
        onMutation();
        this.imageOptions = imageOptions;
        return this;
    }

    public GoodsItemEpoxyModel setId(long id) {
        super.id(id);
        return this;
    }

    public GoodsItemEpoxyModel setIdRange(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    public GoodsItemEpoxyModel setId(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    public GoodsItemEpoxyModel setId(
            @Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    public GoodsItemEpoxyModel setId(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    public GoodsItemEpoxyModel setLayoutRes(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    public GoodsItemEpoxyModel setSpanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    public GoodsItemEpoxyModel setShown(boolean shown) {
        super.show(shown);
        return this;
    }

    public GoodsItemEpoxyModel hide() {
        super.hide();
        return this;
    }

    protected BaseGoodsItemModel.GoodsItemHolder createHolder() {
        return new BaseGoodsItemModel.GoodsItemHolder();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof GoodsItemEpoxyModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        GoodsItemEpoxyModel that = (GoodsItemEpoxyModel) o;
        // Listeners are compared only by presence, so two models that differ only in which
        // listener instance they hold compare equal.
        if ((boundListener == null) != (that.boundListener == null)) {
            return false;
        }
        if ((unboundListener == null) != (that.unboundListener == null)) {
            return false;
        }
        // goodsInfo is compared through its own equals, so its content decides equality here.
        if (goodsInfo != null ? !goodsInfo.equals(that.goodsInfo) : that.goodsInfo != null) {
            return false;
        }
        if (position != that.position) {
            return false;
        }
        if (viewType != that.viewType) {
            return false;
        }
        // onClickListener and imageOptions are also compared only by being null or non-null, not
        // by identity or content.
        if ((onClickListener == null) != (that.onClickListener == null)) {
            return false;
        }
        if ((imageOptions == null) != (that.imageOptions == null)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Each presence-only field adds 1 or 0, which mirrors equals and keeps the hashes of equal
        // models equal.
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (goodsInfo != null ? goodsInfo.hashCode() : 0);
        result = 31 * result + position;
        result = 31 * result + viewType;
        result = 31 * result + (onClickListener != null ? 1 : 0);
        result = 31 * result + (imageOptions != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // The base model's toString is appended after the closing brace, so its fields follow this
        // model's own.
        return "GoodsItemModel_{"
                + "info=" + goodsInfo
                + ", position=" + position
                + ", viewType=" + viewType
                + ", onClickListener=" + onClickListener
                + ", imageOptions=" + imageOptions
                + "}"
                + super.toString();
    }
}
