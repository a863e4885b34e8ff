/*
 * Builds an Epoxy row for a services section whose view is made in code. buildView creates a
 * MyServicesSectionView with the parent's full width and a content-sized height, while layout and
 * getDefaultLayout throw. The model holds a coupon badge count, a list of UserHomeServiceItem and
 * a bottom-padding flag. bind passes the flag and the list through setters but writes the badge
 * straight into the view's public count field, and handlePostBind ends by calling refreshCount.
 * equals and hashCode, together with the validation in addTo, handlePreBind and handlePostBind,
 * follow the pattern of the other section models.
 */
package com.melrifen.app.business.user_home.view;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.melrifen.app.model.userhome.UserHomeServiceItem;

import java.util.BitSet;

/**
 * Model for {@link com.melrifen.app.business.user_home.view.MyServicesSectionView}.
 * <p>
 * You can override {@link #getSpanSize(int, int, int)} to customize how many spans this uses by default.
 *
 */
public class MyServicesSectionViewModel extends com.melrifen.app.common.view.DividerModel<MyServicesSectionView>
        implements com.airbnb.epoxy.GeneratedModel<MyServicesSectionView> {
    /**
     * Receives the model, the view and the position after each bind; equality looks only at
     * whether it is set.
     */
    private OnModelBoundListener<MyServicesSectionViewModel, MyServicesSectionView> boundListener;
    /**
     * Notified from unbind after the superclass unbind.
     */
    private OnModelUnboundListener<MyServicesSectionViewModel, MyServicesSectionView> attachListener;
    /**
     * This listener and the next enter equals and hashCode only as null or non-null.
     */
    private OnModelVisibilityChangedListener<MyServicesSectionViewModel, MyServicesSectionView> visibilityStateListener;
    private OnModelVisibilityStateChangedListener<MyServicesSectionViewModel, MyServicesSectionView> visibilityChangedListener;
    /**
     * Bit 0 is set by setCouponBadge and bit 1 by setServiceList.
     */
    private final BitSet setFlags = new BitSet(10);
    private int couponBadge_Int = 0;
    @Nullable
    private java.util.List<UserHomeServiceItem> serviceList_List = null;
    /**
     * Defaults to false and is passed to setShowBottomPadding on every full bind.
     */
    private boolean showBottomPadding_Boolean = false;

    @Override
    public void unbind(MyServicesSectionView object) {
        super.unbind(object);
        if (attachListener != null) {
            attachListener.onModelUnbound(this, object);
        }
    }

    /**
     * Calls onMutation before the store, so a call after addTo fails the next validation.
     */
    public MyServicesSectionViewModel setCouponBadge(int couponBadge_Int) {
        this.setFlags.set(0);
        onMutation();
        this.couponBadge_Int = couponBadge_Int;
        return this;
    }

    /**
     * Compares every value that bind sends to the view, plus the divider fields, so any change
     * among them makes Epoxy rebind the row. Listeners count only by presence.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof MyServicesSectionViewModel)) return false;
        if (!super.equals(o)) return false;
        MyServicesSectionViewModel that = (MyServicesSectionViewModel) o;
        if ((boundListener == null) != (that.boundListener == null)) {
            return false;
        }
        if ((attachListener == null) != (that.attachListener == null)) {
            return false;
        }
        if ((visibilityStateListener == null) != (that.visibilityStateListener == null)) {
            return false;
        }
        if ((visibilityChangedListener == null) != (that.visibilityChangedListener == null)) {
            return false;
        }
        // Example: a coupon badge of 1 against 2 makes the models unequal, which leads to a rebind
        // that writes count and then calls refreshCount.
        if (couponBadge_Int != that.couponBadge_Int) {
            return false;
        }
        // Compares element by element with UserHomeServiceItem.equals; two null lists match.
        if (serviceList_List != null ? !serviceList_List.equals(that.serviceList_List) : that.serviceList_List != null)
            return false;
        if (showBottomPadding_Boolean != that.showBottomPadding_Boolean)
            return false;
        if (defaultDivider != that.defaultDivider)
            return false;
        if (dividerHeight != that.dividerHeight)
            return false;
        if (showInset != that.showInset) return false;
        if (insetType != that.insetType)
            return false;
        if (useHalfPixel != that.useHalfPixel) return false;
        if (insetStart != that.insetStart)
            return false;
        return insetEnd == that.insetEnd;
    }

    /**
     * Folds in the same fields as equals, in the same order, with 31 as the multiplier; the flag
     * and each listener add 1 or 0.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (attachListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + couponBadge_Int;
        result = 31 * result + (serviceList_List != null ? serviceList_List.hashCode() : 0);
        result = 31 * result + (showBottomPadding_Boolean ? 1 : 0);
        result = 31 * result + (defaultDivider ? 1 : 0);
        result = 31 * result + dividerHeight;
        result = 31 * result + (showInset ? 1 : 0);
        result = 31 * result + insetType;
        result = 31 * result + (useHalfPixel ? 1 : 0);
        result = 31 * result + insetStart;
        result = 31 * result + insetEnd;
        return result;
    }

    /**
     * The superclass string follows the closing brace.
     */
    @Override
    public String toString() {
        return "MyServicesSectionViewModel_{" +
                "couponBadge_Int=" + couponBadge_Int +
                ", serviceList_List=" + serviceList_List +
                ", showBottomPadding_Boolean=" + showBottomPadding_Boolean +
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
     * Records the state at add time so later validation can detect setters called afterwards.
     */
    @Override
    public void addTo(com.airbnb.epoxy.EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    /**
     * The view is created from the parent's context and given MATCH_PARENT width with WRAP_CONTENT
     * height.
     */
    @Override
    public MyServicesSectionView buildView(ViewGroup parent) {
        MyServicesSectionView v = new MyServicesSectionView(parent.getContext());
        v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return v;
    }

    /**
     * Fails if the model changed between addTo and this bind.
     */
    @Override
    public void handlePreBind(final EpoxyViewHolder holder, final MyServicesSectionView object, final int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * The divider state is bound first, then the padding flag, the badge and the list.
     */
    @Override
    public void bind(MyServicesSectionView object) {
        super.bind(object);
        object.setShowBottomPadding(showBottomPadding_Boolean);
        // A plain field write runs no view code. The new count takes effect through refreshCount
        // in handlePostBind, which runs after this bind.
        object.count = couponBadge_Int;
        object.setServiceList(serviceList_List);
    }

    /**
     * Bind only the attributes that have changed since the model was last bound.
     */
    @Override
    public void bind(MyServicesSectionView object, com.airbnb.epoxy.EpoxyModel other) {
        // A previous model of another class can't be diffed, so the full bind runs.
        if (!(other instanceof MyServicesSectionViewModel)) {
            bind(object);
            return;
        }
        MyServicesSectionViewModel that = (MyServicesSectionViewModel) other;
        // The divider state is always bound in full; only the three fields of this class are
        // diffed.
        super.bind(object);
        if (showBottomPadding_Boolean != that.showBottomPadding_Boolean) {
            object.setShowBottomPadding(showBottomPadding_Boolean);
        }
        // When the badge is unchanged, count keeps its old value, yet refreshCount still runs
        // after every bind.
        if (couponBadge_Int != that.couponBadge_Int) {
            object.count = couponBadge_Int;
        }
        if (serviceList_List != null ? !serviceList_List.equals(that.serviceList_List) : that.serviceList_List != null)
            object.setServiceList(serviceList_List);
    }

    /**
     * Order matters here: the listener runs, then the state check, then refreshCount. If the check
     * throws, refreshCount is not reached for this bind.
     */
    @Override
    public void handlePostBind(MyServicesSectionView object, int index) {
        if (boundListener != null) {
            boundListener.onModelBound(this, object, index);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", index);
        // Makes the view act on the count that bind just wrote, for both the full and the diffed
        // bind.
        object.refreshCount();
    }

    /**
     * Only the reference is stored; later edits to the list go through no setter and do not call
     * onMutation.
     */
    public MyServicesSectionViewModel setServiceList(@Nullable java.util.List<UserHomeServiceItem> serviceList) {
        this.setFlags.set(1);
        onMutation();
        this.serviceList_List = serviceList;
        return this;
    }

    /**
     * These id, spanSizeOverride and show overrides narrow the return type so that builder calls
     * can chain.
     */
    @Override
    public MyServicesSectionViewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public MyServicesSectionViewModel id(@Nullable CharSequence sequence) {
        super.id(sequence);
        return this;
    }

    @Override
    public MyServicesSectionViewModel id(@Nullable CharSequence sequence, @Nullable CharSequence... otherSequences) {
        super.id(sequence, otherSequences);
        return this;
    }

    @Override
    public MyServicesSectionViewModel id(@Nullable CharSequence sequence, long id) {
        super.id(sequence, id);
        return this;
    }

    /**
     * The view comes from buildView, so this throws on any call.
     */
    @Override
    public MyServicesSectionViewModel layout(@LayoutRes int layoutRes) {
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }

    @Override
    public MyServicesSectionViewModel spanSizeOverride(@Nullable com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback spanSizeLookup) {
        super.spanSizeOverride(spanSizeLookup);
        return this;
    }

    @Override
    public MyServicesSectionViewModel show(boolean show) {
        super.show(show);
        return this;
    }

    /**
     * Returns 0, since there is no layout id to use as the view type.
     */
    @Override
    protected int getViewType() {
        return 0;
    }

    /**
     * Throws on any call, because this row has no layout resource.
     */
    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    /**
     * Returns the total span count, so the row fills a grid line; with 2 spans it takes both.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }
}
