/*
 * Concrete Epoxy model for a rebate order row, built on RebateOrderItemModel, which holds the
 * order, listener, image options and showLine fields written here. Every setter calls Epoxy's
 * onMutation before changing a field and returns this, so setters chain with the id, layout and
 * show overrides. addTo records the model's state, and handlePreBind and handlePostBind check that
 * nothing changed between adding and binding or during binding. The bound listener runs between
 * bind and the last check. equals and hashCode decide which field changes Epoxy treats as new
 * content that needs a rebind.
 */
package com.melrifen.app.business.rebate.model;

import android.view.ViewParent;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.GeneratedModel;
import com.melrifen.app.R;
import com.melrifen.app.model.rebate.RebateOrder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class RebateOrderItemModel2 extends RebateOrderItemModel
        implements GeneratedModel<RebateOrderItemModel.OrderItemHolder> {

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // Layout inflated for this row unless layout() was called with another resource.
        return R.layout.item_rebate_order;
    }

    /**
     * The parent's unbind runs first and the detach listener second, so the listener sees the holder
     * after the parent has handled it. The field is read into a local once before the null check.
     */
    @Override
    public void unbind(RebateOrderItemModel.OrderItemHolder holder) {
        super.unbind(holder);
        OnModelUnboundListener<RebateOrderItemModel2, RebateOrderItemModel.OrderItemHolder> detachedListener = this.detachedListener;
        if (detachedListener != null) {
            detachedListener.onModelUnbound(this, holder);
        }
    }

    @Override
    public boolean equals(Object o) {
        // Listeners and image options are compared only by whether they are null, so replacing one
        // non-null bound listener or options object with another leaves two models equal and Epoxy
        // does not rebind; order and listener use their own equals, and showLine must match.
        if (o == this) return true;
        if (!(o instanceof RebateOrderItemModel2)) return false;
        if (!super.equals(o)) return false;

        RebateOrderItemModel2 that = (RebateOrderItemModel2) o;

        if ((boundListener == null) != (that.boundListener == null)) return false;
        if ((detachedListener == null) != (that.detachedListener == null)) return false;
        if ((visibilityChangedListener == null)
                != (that.visibilityChangedListener == null)) return false;
        if ((visibilityStateChangedListener == null)
                != (that.visibilityStateChangedListener == null)) return false;
        if (order != null ? !order.equals(that.order) : that.order != null) return false;
        if (listener != null ? !listener.equals(that.listener) : that.listener != null)
            return false;
        if ((imageOptions == null) != (that.imageOptions == null)) return false;
        return showLine == that.showLine;

    }

    @Override
    public int hashCode() {
        // Uses the same fields and null-only rules as equals, so equal models get equal hashes;
        // with only showLine true and everything else null, each step multiplies by 31 and only
        // the last adds 1, giving 31^8 times the parent hash plus 1, wrapping on int overflow.
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (detachedListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (order != null ? order.hashCode() : 0);
        result = 31 * result + (listener != null ? listener.hashCode() : 0);
        result = 31 * result + (imageOptions != null ? 1 : 0);
        result = 31 * result + (showLine ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // The printed labels differ from the field names: info is order, smallImageOptions is
        // imageOptions and isShowDivider is showLine.
        return "RebateOrderItemModel_{" +
                "info=" + order +
                ", listener=" + listener +
                ", smallImageOptions=" + imageOptions +
                ", isShowDivider=" + showLine +
                "}" + super.toString();
    }

    @Override
    protected RebateOrderItemModel.OrderItemHolder createNewHolder(ViewParent parent) {
        // Returns a new holder with no views yet; the parent argument is not used.
        return new RebateOrderItemModel.OrderItemHolder();
    }

    /**
     * This and the overrides below only delegate to Epoxy and narrow the return type, so they
     * chain with this class's setters.
     */
    @Override
    public RebateOrderItemModel2 id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public RebateOrderItemModel2 id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public RebateOrderItemModel2 id(@Nullable CharSequence key, long secondaryKey) {
        super.id(key, secondaryKey);
        return this;
    }

    @Override
    public RebateOrderItemModel2 id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public RebateOrderItemModel2 layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public RebateOrderItemModel2 show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public RebateOrderItemModel2 spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    /**
     * showLine is part of equals and hashCode, so changing it counts as changed content for Epoxy.
     */
    public RebateOrderItemModel2 setShowDivider(@Nullable boolean isShowDivider){
        onMutation();
        this.showLine = isShowDivider;
        return this;
    }


    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // Epoxy's debug helper keeps the model's state at the time of adding, which the checks in
        // handlePreBind and handlePostBind compare against.
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder , RebateOrderItemModel.OrderItemHolder orderItemHolder, int i) {
        // Runs before bind and reports a setter call made after the model was added to the
        // controller.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.",i);
    }

    @Override
    public void handlePostBind(RebateOrderItemModel.OrderItemHolder holder, int i) {
        // Read into a local once, then called after the view is bound with adapter position i; the
        // check after it also catches a listener that changes this model.
        OnModelBoundListener<RebateOrderItemModel2, RebateOrderItemModel.OrderItemHolder>boundListener= this.boundListener;
        if (boundListener != null) {
            boundListener.onModelBound(this, holder,i);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.",i);

    }

    /**
     * Only whether each of these is null enters equals and hashCode.
     */
    private OnModelBoundListener<RebateOrderItemModel2, RebateOrderItemModel.OrderItemHolder> boundListener;
    private OnModelUnboundListener<RebateOrderItemModel2, RebateOrderItemModel.OrderItemHolder> detachedListener;
    private OnModelVisibilityChangedListener<RebateOrderItemModel2, RebateOrderItemModel.OrderItemHolder> visibilityChangedListener;
    private OnModelVisibilityStateChangedListener<RebateOrderItemModel2, RebateOrderItemModel.OrderItemHolder> visibilityStateChangedListener;

    /**
     * Register a listener to be called when this model is bound to a view. This is called after the
     * view has been bound.
     */
    public RebateOrderItemModel2 setBoundListener(OnModelBoundListener<RebateOrderItemModel2, RebateOrderItemModel.OrderItemHolder>boundListener){
        // onMutation runs before the write so Epoxy can report a change made after the model was
        // added.
        onMutation();
        this.boundListener = boundListener;
        return this;
    }

    /**
     * order is compared with its own equals, so a new but equal RebateOrder does not count as a
     * change.
     */
    public RebateOrderItemModel2 setInfo(@Nullable RebateOrder order){
        onMutation();
        this.order = order;
        return this;
    }

    public RebateOrderItemModel2 setListener(@Nullable RebateOrderItemModel.OrderActionListener listener){
        onMutation();
        this.listener = listener;
        return this;
    }

    /**
     * Only whether imageOptions is null is compared, so swapping one options object for another
     * does not make Epoxy rebind this row.
     */
    public RebateOrderItemModel2 setSmallImageOptions(DisplayImageOptions imageOptions){
        onMutation();
        this.imageOptions = imageOptions;
        return this;
    }

}
