/*
 * Describes one full-width ad image row for an Epoxy list: the setters store an ad image, a link
 * URL and a click listener, and the bind methods copy them onto an OrderAdImageSectionView. Epoxy
 * calls addTo when the model joins a controller. Around each binding it then calls handlePreBind,
 * one of the two bind overloads and handlePostBind, and it calls unbind when the view is released.
 * Each setter calls onMutation before writing, so a change made after the model was added can be
 * caught; the two validate calls check the same thing at bind time. equals and hashCode cover the
 * values the diffing bind compares, plus the inherited divider fields.
 */
package com.melrifen.app.business.order.view;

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
import com.melrifen.app.business.order.common.OrderActionListener;
import com.melrifen.app.common.view.DividerModel;

import java.util.BitSet;

public class OrderAdImageSectionViewModel extends DividerModel<OrderAdImageSectionView> implements GeneratedModel<OrderAdImageSectionView> {
    /**
     * Optional callbacks. boundListener runs in handlePostBind and unboundListener runs in unbind,
     * while the two visibility listeners are only read by equals and hashCode, which look at
     * whether each is set.
     */
    private OnModelBoundListener<OrderAdImageSectionViewModel, OrderAdImageSectionView> boundListener;
    private OnModelUnboundListener<OrderAdImageSectionViewModel, OrderAdImageSectionView> unboundListener;
    private OnModelVisibilityStateChangedListener<OrderAdImageSectionViewModel, OrderAdImageSectionView> visibilityStateListener;
    private OnModelVisibilityChangedListener<OrderAdImageSectionViewModel, OrderAdImageSectionView> visibilityListener;
    /**
     * Setters mark their own bit here: 0 for the link URL, 1 for the image and 2 for the click
     * listener. A set bit only records that the setter ran, not that the value differs from null.
     */
    private final BitSet assignedFlags = new BitSet(10);

    @Nullable
    private String adLinkUrl = null;

    @Nullable
    private String adImage = null;

    @Nullable
    private OrderActionListener itemClickListener = null;

    @Override
    public void addTo(EpoxyController controller) {
        // The superclass adds the model to the controller first, and the debug validation that
        // handlePreBind and handlePostBind depend on starts from that point.
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, OrderAdImageSectionView object, int position) {
        // Checks that no setter changed the model between addTo and this binding, so the view is
        // never built from a state the controller did not see.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void bind(OrderAdImageSectionView object) {
        // The superclass bind runs before the ad fields are written, so its own state is applied
        // first on both the full and the diffing path.
        super.bind(object);

        object.setAdImage(adImage);
        object.adUrl = adLinkUrl;
        object.listener = itemClickListener;
    }

    @Override
    public void bind(OrderAdImageSectionView object, EpoxyModel previousModel) {
        // Epoxy passes the model that was last bound to this view. When that model is of another
        // type, nothing can be compared, so every field is written by the full bind.
        if (!(previousModel instanceof OrderAdImageSectionViewModel)) {
            bind(object);
            return;
        }

        OrderAdImageSectionViewModel that = (OrderAdImageSectionViewModel) previousModel;

        super.bind(object);

        // Each string is written only when it differs from the previous model's value. Two nulls
        // count as equal, so null to null leaves the view alone, while null to a URL writes it.
        if ((adImage != null) ? !adImage.equals(that.adImage) : that.adImage != null) {
            object.setAdImage(adImage);
        }
        if ((adLinkUrl != null) ? !adLinkUrl.equals(that.adLinkUrl) : that.adLinkUrl != null) {
            object.adUrl = adLinkUrl;
        }
        // The listener is reassigned only when it changes between set and unset, which is the same
        // presence test that equals uses.
        if ((itemClickListener == null) != (that.itemClickListener == null)) {
            object.listener = itemClickListener;
        }
    }

    @Override
    public void handlePostBind(final OrderAdImageSectionView object, int position) {
        // boundListener fires before the validation call, so any change it makes to the model is
        // caught by the check that follows.
        if (boundListener != null) {
            boundListener.onModelBound(this, object, position);
        }

        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void unbind(OrderAdImageSectionView object) {
        // After the unbound callback, the view's listener and image are cleared, so a view reused
        // for another row holds neither the old callback nor the old picture until it is bound
        // again.
        super.unbind(object);
        if (unboundListener != null) {
            unboundListener.onModelUnbound(this, object);
        }
        object.listener = null;
        object.clearImage();
    }

    /**
     * This override, and the other id overloads together with layout, spanSizeOverride and show,
     * only narrow the return type so that calls can be chained with the setters below.
     */
    @Override
    public OrderAdImageSectionViewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public OrderAdImageSectionViewModel id(@androidx.annotation.Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public OrderAdImageSectionViewModel id(@androidx.annotation.Nullable CharSequence key, long secondaryKey) {
        super.id(key, secondaryKey);
        return this;
    }

    @Override
    public OrderAdImageSectionViewModel id(@androidx.annotation.Nullable CharSequence key, @androidx.annotation.Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public OrderAdImageSectionViewModel layout(@androidx.annotation.LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public OrderAdImageSectionViewModel spanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    public OrderAdImageSectionViewModel setAdLinkUrl(@Nullable String adLinkUrl) {
        // The bit is marked and onMutation runs before the field is written, so a change to a
        // model that is already added can be refused before any state changes.
        assignedFlags.set(0);
        onMutation();
        this.adLinkUrl = adLinkUrl;
        return this;
    }

    public OrderAdImageSectionViewModel setAdImage(@Nullable String adImage) {
        assignedFlags.set(1);
        onMutation();
        this.adImage = adImage;
        return this;
    }

    public OrderAdImageSectionViewModel setItemClickListener(@Nullable OrderActionListener itemClickListener) {
        assignedFlags.set(2);
        onMutation();
        this.itemClickListener = itemClickListener;
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.layout_order_list_ad_image;
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // Returns the whole span count, so the row always takes the full width: in a 2-column grid
        // it gets 2 spans.
        return totalSpanCount;
    }

    @Override
    public OrderAdImageSectionViewModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Models compare equal only when both are this type, the superclass agrees, the listeners
        // match by presence, the two strings match by value and the inherited divider fields
        // match. The diffing bind depends on this result.
        if (o == this) {
            return true;
        }
        if (!(o instanceof OrderAdImageSectionViewModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        OrderAdImageSectionViewModel that = (OrderAdImageSectionViewModel) o;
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
        if ((adLinkUrl != null) ? !adLinkUrl.equals(that.adLinkUrl) : that.adLinkUrl != null) {
            return false;
        }
        if ((adImage != null) ? !adImage.equals(that.adImage) : that.adImage != null) {
            return false;
        }
        if ((itemClickListener == null) != (that.itemClickListener == null)) {
            return false;
        }
        // Inherited divider values also count, so changing only one of them still makes the models
        // unequal and gets the row rebound.
        if (defaultDivider != that.defaultDivider) return false;
        if (dividerHeight != that.dividerHeight) return false;
        if (showInset != that.showInset) return false;
        if (insetType != that.insetType) return false;
        if (useHalfPixel != that.useHalfPixel) return false;
        if (insetStart != that.insetStart) return false;
        if (insetEnd != that.insetEnd) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Follows equals field by field. Each step multiplies the running total by 31 and adds the
        // next part: 1 or 0 for a listener that is set or unset, the string hash or 0 for null, 1
        // or 0 for booleans, and the value itself for ints.
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateListener != null ? 1 : 0);
        result = 31 * result + (visibilityListener != null ? 1 : 0);
        result = 31 * result + (adLinkUrl != null ? adLinkUrl.hashCode() : 0);
        result = 31 * result + (adImage != null ? adImage.hashCode() : 0);
        result = 31 * result + (itemClickListener != null ? 1 : 0);
        result = 31 * result + (defaultDivider ? 1 : 0);
        result = 31 * result + dividerHeight;
        result = 31 * result + (showInset ? 1 : 0);
        result = 31 * result + insetType;
        result = 31 * result + (useHalfPixel ? 1 : 0);
        result = 31 * result + insetStart;
        result = 31 * result + insetEnd;
        return result;
    }

    @Override
    public String toString() {
        // Prints this model's values, then appends the superclass description.
        return "OrderAdImageSectionViewModel_{"
                + "adLinkUrl_String=" + adLinkUrl
                + ", adImage_String=" + adImage
                + ", listener_OrderItemClickListener=" + itemClickListener
                + ", showBottomSpace=" + defaultDivider
                + ", bottomSpace=" + dividerHeight
                + ", fillBottomSpace=" + showInset
                + ", bottomSpaceFillStyle=" + insetType
                + ", showBottomDivider=" + useHalfPixel
                + ", dividerLeftMargin=" + insetStart
                + ", dividerRightMargin=" + insetEnd
                + "}"
                + super.toString();
    }
}
