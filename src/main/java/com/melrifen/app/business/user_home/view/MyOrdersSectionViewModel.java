/*
 * Builds an Epoxy row for an order-status section whose view is made in code, not inflated.
 * buildView creates a MyOrdersSectionView that fills the parent's width and wraps its height,
 * while layout and getDefaultLayout throw. The model holds three int badge counts and a comment
 * badge string, each with a chaining setter that marks a bit and calls onMutation. bind copies all
 * four to the view; the two-argument form copies only those that differ from the previous model.
 * equals and hashCode, together with the add and bind validation, let Epoxy notice changed or
 * wrongly mutated models.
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

import java.util.BitSet;

/**
 * Model for {@link com.melrifen.app.business.user_home.view.MyOrdersSectionView}.
 * <p>
 * You can override {@link #getSpanSize(int, int, int)} to customize how many spans this uses by default.
 *
 */
public class MyOrdersSectionViewModel extends com.melrifen.app.common.view.DividerModel<MyOrdersSectionView>
        implements com.airbnb.epoxy.GeneratedModel<MyOrdersSectionView> {
    /**
     * Given the model, the view and the position after each bind in handlePostBind; equality looks
     * only at whether it is set.
     */
    private OnModelBoundListener<MyOrdersSectionViewModel, MyOrdersSectionView> boundListener;
    /**
     * Notified from unbind once the superclass unbind has run.
     */
    private OnModelUnboundListener<MyOrdersSectionViewModel, MyOrdersSectionView> attachListener;
    /**
     * This listener and the next count only as null or non-null in equals and hashCode.
     */
    private OnModelVisibilityChangedListener<MyOrdersSectionViewModel, MyOrdersSectionView> visibilityStateListener;
    private OnModelVisibilityStateChangedListener<MyOrdersSectionViewModel, MyOrdersSectionView> visibilityChangedListener;
    /**
     * Bits 0 to 3 are set by the pay, ship, receive and comment badge setters, in that order.
     */
    private final BitSet setFlags = new BitSet(11);
    /**
     * The int badges default to 0, so an unset count binds as 0. The comment badge defaults to
     * null instead.
     */
    private int payBadge_Int = 0;
    private int shipBadge_Int = 0;
    private int receiveBadge_Int = 0;
    @Nullable
    private String commentBadge_String = null;

    @Override
    public void unbind(MyOrdersSectionView object) {
        super.unbind(object);
        if (attachListener != null) {
            attachListener.onModelUnbound(this, object);
        }
    }

    /**
     * 待付款数量
     */
    public MyOrdersSectionViewModel setPayBadge(int payBadge_Int) {
        // Marking the bit and calling onMutation before the store lets the pre-bind check catch a
        // call made after addTo.
        this.setFlags.set(0);
        onMutation();
        this.payBadge_Int = payBadge_Int;
        return this;
    }

    public MyOrdersSectionViewModel setReceiveBadge(int receiveBadge_Int) {
        // Uses bit 2: bits follow the order pay, ship, receive, comment, not the order in which
        // the setters appear in the class.
        this.setFlags.set(2);
        onMutation();
        this.receiveBadge_Int = receiveBadge_Int;
        return this;
    }

    /**
     * Every value that bind sends to the view is compared here as well, so a changed badge makes
     * the models unequal and Epoxy rebinds the row. Listeners are compared only by presence.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof MyOrdersSectionViewModel)) return false;
        if (!super.equals(o)) return false;
        MyOrdersSectionViewModel that = (MyOrdersSectionViewModel) o;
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
        // Plain int comparison; for example, a pay badge of 2 against 3 makes the models unequal.
        if (payBadge_Int != that.payBadge_Int) {
            return false;
        }
        if (shipBadge_Int != that.shipBadge_Int) {
            return false;
        }
        if (receiveBadge_Int != that.receiveBadge_Int) {
            return false;
        }
        // Null-safe: two null comment badges match, while null against "5" does not.
        if (commentBadge_String != null ? !commentBadge_String.equals(that.commentBadge_String) : that.commentBadge_String != null)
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
     * Uses the same fields in the same order as equals, each step computing 31 times the running
     * value plus the field's value. With every badge at 0 and all listeners null, those steps
     * contribute only the multiplications.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (attachListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + payBadge_Int;
        result = 31 * result + shipBadge_Int;
        result = 31 * result + receiveBadge_Int;
        result = 31 * result + (commentBadge_String != null ? commentBadge_String.hashCode() : 0);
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
     * The superclass string is appended after the closing brace.
     */
    @Override
    public String toString() {
        return "MyOrdersSectionViewModel_{" +
                "payBadge_Int=" + payBadge_Int +
                ", shipBadge_Int=" + shipBadge_Int +
                ", receiveBadge_Int=" + receiveBadge_Int +
                ", commentBadge_String=" + commentBadge_String +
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
     * The extra call records the model's state at add time for the validate calls in handlePreBind
     * and handlePostBind.
     */
    @Override
    public void addTo(com.airbnb.epoxy.EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    /**
     * 发货数量
     */
    public MyOrdersSectionViewModel setShipBadge(int shipBadge_Int) {
        // Bit 1; the value reaches the view through setShipBadge on the next bind.
        this.setFlags.set(1);
        onMutation();
        this.shipBadge_Int = shipBadge_Int;
        return this;
    }

    /**
     * The view is built in code from the parent's context. MarginLayoutParams give it the parent's
     * full width and a height set by its content, and margin-aware parents can read them.
     */
    @Override
    public MyOrdersSectionView buildView(ViewGroup parent) {
        MyOrdersSectionView v = new MyOrdersSectionView(parent.getContext());
        v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return v;
    }

    /**
     * Fails if a setter changed the model after addTo and before this bind.
     */
    @Override
    public void handlePreBind(final EpoxyViewHolder holder, final MyOrdersSectionView object, final int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * The divider state is bound first, then the comment badge, then the pay, ship and receive
     * counts.
     */
    @Override
    public void bind(MyOrdersSectionView object) {
        super.bind(object);
        object.setCommentBadge(commentBadge_String);
        object.setPayBadge(payBadge_Int);
        object.setShipBadge(shipBadge_Int);
        object.setReceiveBadge(receiveBadge_Int);
    }

    /**
     * Bind only the attributes that have changed since the model was last bound.
     */
    @Override
    public void bind(MyOrdersSectionView object, com.airbnb.epoxy.EpoxyModel other) {
        // A previous model of another class can't be diffed, so the full bind runs.
        if (!(other instanceof MyOrdersSectionViewModel)) {
            bind(object);
            return;
        }
        MyOrdersSectionViewModel that = (MyOrdersSectionViewModel) other;
        // The superclass bind always runs in full; only the four badges are diffed.
        super.bind(object);
        if (commentBadge_String != null ? !commentBadge_String.equals(that.commentBadge_String) : that.commentBadge_String != null)
            object.setCommentBadge(commentBadge_String);
        // Example: a previous pay badge of 2 and a new 2 skip setPayBadge, while 0 becoming 1
        // calls it.
        if (payBadge_Int != that.payBadge_Int) {
            object.setPayBadge(payBadge_Int);
        }
        if (shipBadge_Int != that.shipBadge_Int) {
            object.setShipBadge(shipBadge_Int);
        }
        if (receiveBadge_Int != that.receiveBadge_Int) {
            object.setReceiveBadge(receiveBadge_Int);
        }
    }

    /**
     * The listener runs first, so any change it makes to the model is caught by the check that
     * follows.
     */
    @Override
    public void handlePostBind(MyOrdersSectionView object, int index) {
        if (boundListener != null) {
            boundListener.onModelBound(this, object, index);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", index);
    }

    /**
     * 评价商品的数量
     */
    public MyOrdersSectionViewModel setCommentBadge(@Nullable String commentBadge) {
        // Bit 3. The value is a String, so the view receives exactly the text given, or null when
        // it is unset.
        this.setFlags.set(3);
        onMutation();
        this.commentBadge_String = commentBadge;
        return this;
    }

    /**
     * This and the other id and show overrides only return this class so that builder calls keep
     * chaining.
     */
    @Override
    public MyOrdersSectionViewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public MyOrdersSectionViewModel id(@Nullable CharSequence sequence) {
        super.id(sequence);
        return this;
    }

    @Override
    public MyOrdersSectionViewModel id(@Nullable CharSequence sequence, @Nullable CharSequence... otherSequences) {
        super.id(sequence, otherSequences);
        return this;
    }

    @Override
    public MyOrdersSectionViewModel id(@Nullable CharSequence sequence, long id) {
        super.id(sequence, id);
        return this;
    }

    /**
     * The view comes from buildView, so any call here throws instead of switching to a layout.
     */
    @Override
    public MyOrdersSectionViewModel layout(@LayoutRes int layoutRes) {
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }

    @Override
    public MyOrdersSectionViewModel spanSizeOverride(@Nullable com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback spanSizeLookup) {
        super.spanSizeOverride(spanSizeLookup);
        return this;
    }

    @Override
    public MyOrdersSectionViewModel show(boolean show) {
        super.show(show);
        return this;
    }

    /**
     * Returns 0 rather than a layout id, because getDefaultLayout has none to give.
     */
    @Override
    protected int getViewType() {
        return 0;
    }

    /**
     * Throws on any call, since this row has no layout resource.
     */
    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    /**
     * Takes the full span count, so the section fills a whole grid line; with 3 spans it uses 3.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }
}
