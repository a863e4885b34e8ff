/*
 * Concrete Epoxy model for one bean detail row. It adds chainable setters, typed id and layout
 * variants, listener hooks and equality on top of BeanDetailItemModel. Each property setter calls
 * onMutation first, which is Epoxy's guard against changing a model after it has been added to a
 * controller. addTo, handlePreBind and handlePostBind together check that the state stays the same
 * from adding through binding, and the bound listener runs after bind. equals and hashCode decide
 * when Epoxy's diffing treats a row as changed.
 */
package com.melrifen.app.business.bean.adapter;

import android.view.View;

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
import com.melrifen.app.model.bean.BeanData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class BeanDetailItemEpoxyModel extends BeanDetailItemModel
        implements GeneratedModel<BeanDetailItemModel.BeanDetailItemHolder> {
    /**
     * Each listener takes part in equals and hashCode only by whether it is set, not by which
     * instance it is.
     */
    private OnModelBoundListener<BeanDetailItemEpoxyModel, BeanDetailItemHolder> boundListener;
    private OnModelVisibilityStateChangedListener<BeanDetailItemEpoxyModel, BeanDetailItemHolder> unboundListener;
    private OnModelUnboundListener<BeanDetailItemEpoxyModel, BeanDetailItemHolder> visibilityChangedListener;
    private OnModelVisibilityChangedListener<BeanDetailItemEpoxyModel, BeanDetailItemHolder> visibilityStateListener;

    @Override
    public void unbind(BeanDetailItemHolder object) {
        // super.unbind runs first; then the OnModelUnboundListener held in
        // visibilityChangedListener, if one is set, is told that the holder was released.
        super.unbind(object);
        if (visibilityChangedListener != null) {
            visibilityChangedListener.onModelUnbound(this, object);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof BeanDetailItemEpoxyModel)) {
            return false;
        }
        // super.equals compares the base model state before the row fields are checked.
        if (!super.equals(o)) {
            return false;
        }
        BeanDetailItemEpoxyModel that = (BeanDetailItemEpoxyModel) o;
        if ((boundListener == null) != (that.boundListener == null)) return false;
        if ((visibilityChangedListener == null) != (that.visibilityChangedListener == null))
            return false;
        if ((visibilityStateListener == null) != (that.visibilityStateListener == null))
            return false;
        if ((unboundListener == null) != (that.unboundListener == null)) return false;
        if (beanInfo != null ? !beanInfo.equals(that.beanInfo) : that.beanInfo != null)
            return false;
        // imageOptions counts only as present or absent, so replacing one non-null options object
        // with another does not make two models unequal.
        if ((this.imageOptions == null) != (that.imageOptions == null)) {
            return false;
        }
        if (isShowImg != that.isShowImg) return false;
        // isShowImg is compared by value and listener by its own equals, so a new listener
        // instance marks the row as changed unless the two listeners are equal.
        if (listener != null ? !listener.equals(that.listener) : that.listener != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Mirrors equals field by field: presence-only fields add 1 or 0, and the others add their
        // own hash. With every field null or false and a base hash h, the result is h times 31 to
        // the eighth power, wrapping on int overflow.
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (beanInfo != null ? beanInfo.hashCode() : 0);
        result = 31 * result + (this.imageOptions == null ? 0 : 1);
        result = 31 * result + (isShowImg == false ? 0 : 1);
        result = 31 * result + (listener != null ? listener.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "BeanDetailItemModel_{" +
                "item=" + beanInfo +
                ", mDisplayImageOptions=" + imageOptions +
                ", isShowImg=" + isShowImg +
                ", listener=" + listener +
                "}" + super.toString();
    }

    @Override
    protected BeanDetailItemHolder createNewHolder(android.view.ViewParent parent) {
        // Each view gets a fresh holder, whose child views are looked up later in bindView.
        return new BeanDetailItemHolder();
    }

    /**
     * Every setter calls onMutation() before assigning; new properties should keep the same order.
     */
    public BeanDetailItemEpoxyModel onBind(OnModelBoundListener<BeanDetailItemEpoxyModel, BeanDetailItemHolder> listener) {
        onMutation();
        this.boundListener = listener;
        return this;
    }

    public BeanDetailItemEpoxyModel beanInfo(@Nullable BeanData.BeanInfo beanInfo) {
        onMutation();
        this.beanInfo = beanInfo;
        return this;
    }

    public BeanDetailItemEpoxyModel imageOptions(DisplayImageOptions options) {
        onMutation();
        this.imageOptions = options;
        return this;
    }

    public BeanDetailItemEpoxyModel setShowImg(@Nullable boolean isShowImg) {
        onMutation();
        this.isShowImg = isShowImg;
        return this;
    }

    public BeanDetailItemEpoxyModel listener(@Nullable View.OnClickListener listener) {
        onMutation();
        this.listener = listener;
        return this;
    }


    /**
     * Each id overload of the base class forwards to a typed variant that calls the matching
     * super.id and returns this class, so chains such as idText(...).beanInfo(...) keep the
     * concrete type.
     */
    @Override
    public EpoxyModel id(long id) {
        idLong(id);
        return this;
    }

    public BeanDetailItemEpoxyModel idLong(long id) {
        super.id(id);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key) {
        idText(key);
        return this;
    }

    public BeanDetailItemEpoxyModel idText(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key, @Nullable CharSequence... suffixes) {
        idWithSuffixes(key, suffixes);
        return this;
    }

    public BeanDetailItemEpoxyModel idWithSuffixes(@Nullable CharSequence key, @Nullable CharSequence... suffixes) {
        super.id(key, suffixes);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key, long value) {
        idTextWithLong(key, value);
        return this;
    }

    public BeanDetailItemEpoxyModel idTextWithLong(@Nullable CharSequence key, long value) {
        super.id(key, value);
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // This layout is used unless layoutRes sets another.
        return R.layout.item_bean_detail;
    }

    @Override
    public EpoxyModel layout(@LayoutRes int layoutRes) {
        layoutRes(layoutRes);
        return this;
    }

    public BeanDetailItemEpoxyModel layoutRes(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public BeanDetailItemEpoxyModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    @Override
    public EpoxyModel show(boolean visible) {
        setVisible(visible);
        return this;
    }

    public BeanDetailItemEpoxyModel setVisible(boolean visible) {
        super.show(visible);
        return this;
    }

    @Override
    public void addTo(com.airbnb.epoxy.EpoxyController controller) {
        // addWithDebugValidation pairs with the validateStateHasNotChangedSinceAdded checks in the
        // bind hooks below.
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, BeanDetailItemHolder object, int position) {
        // Epoxy throws here if any property changed between addTo and this bind.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(BeanDetailItemHolder object, int position) {
        // The bound listener runs before the second check, so a listener that changes this model
        // is caught by that check.
        if (boundListener != null) {
            boundListener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }
}
